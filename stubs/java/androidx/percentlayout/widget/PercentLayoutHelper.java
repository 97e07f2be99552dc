// Stand-in for androidx.percentlayout's PercentLayoutHelper: no registry here serves
// androidx.percentlayout (1.0.0 and its release candidate were asked for and refused). It sizes
// and places the children of a layout by percentages of the layout's own size, as the library does.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Applies the percent sizes and margins of a layout's children before the layout measures them. */
public class PercentLayoutHelper {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /** Layout params that carry percent information. */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /** Percent sizes and margins of one child; a negative value is unset. */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;
        public float startMarginPercent = -1f;
        public float endMarginPercent = -1f;
        public float aspectRatio;

        // The child's own values before percentages replaced them.
        final ViewGroup.MarginLayoutParams preservedParams = new ViewGroup.MarginLayoutParams(0, 0);

        /** Sets width and height from the percentages, keeping the originals. */
        public void fillLayoutParams(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            preservedParams.width = params.width;
            preservedParams.height = params.height;
            // Here a size counts as unset whenever its percentage is negative; the library also
            // requires the child's own width or height to be 0, or taken from the aspect ratio on
            // an earlier pass, before the ratio fills it in.
            boolean widthNotSet = widthPercent < 0;
            boolean heightNotSet = heightPercent < 0;
            if (widthPercent >= 0) {
                params.width = Math.round(widthHint * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(heightHint * heightPercent);
            }
            if (aspectRatio >= 0 && aspectRatio != 0) {
                if (widthNotSet && !heightNotSet) {
                    params.width = Math.round(params.height * aspectRatio);
                } else if (heightNotSet && !widthNotSet) {
                    params.height = Math.round(params.width / aspectRatio);
                }
            }
        }

        /** Sets size and margins from the percentages, keeping the originals. */
        public void fillMarginLayoutParams(ViewGroup.MarginLayoutParams params, int widthHint, int heightHint) {
            fillLayoutParams(params, widthHint, heightHint);
            preservedParams.leftMargin = params.leftMargin;
            preservedParams.topMargin = params.topMargin;
            preservedParams.rightMargin = params.rightMargin;
            preservedParams.bottomMargin = params.bottomMargin;
            preservedParams.setMarginStart(params.getMarginStart());
            preservedParams.setMarginEnd(params.getMarginEnd());
            if (leftMarginPercent >= 0) {
                params.leftMargin = Math.round(widthHint * leftMarginPercent);
            }
            if (topMarginPercent >= 0) {
                params.topMargin = Math.round(heightHint * topMarginPercent);
            }
            if (rightMarginPercent >= 0) {
                params.rightMargin = Math.round(widthHint * rightMarginPercent);
            }
            if (bottomMarginPercent >= 0) {
                params.bottomMargin = Math.round(heightHint * bottomMarginPercent);
            }
            if (startMarginPercent >= 0) {
                params.setMarginStart(Math.round(widthHint * startMarginPercent));
            }
            if (endMarginPercent >= 0) {
                params.setMarginEnd(Math.round(widthHint * endMarginPercent));
            }
        }

        /** Puts back the margins and size the child had before. */
        public void restoreMarginLayoutParams(ViewGroup.MarginLayoutParams params) {
            restoreLayoutParams(params);
            params.leftMargin = preservedParams.leftMargin;
            params.topMargin = preservedParams.topMargin;
            params.rightMargin = preservedParams.rightMargin;
            params.bottomMargin = preservedParams.bottomMargin;
            params.setMarginStart(preservedParams.getMarginStart());
            params.setMarginEnd(preservedParams.getMarginEnd());
        }

        /** Puts back the size the child had before. */
        public void restoreLayoutParams(ViewGroup.LayoutParams params) {
            // Both sizes are always put back here; the library leaves a width or height that was
            // computed from the aspect ratio in place, and only clears that mark.
            params.width = preservedParams.width;
            params.height = preservedParams.height;
        }
    }

    /** Applies the percentages of each child for the given measure specs. */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0, n = host.getChildCount(); i < n; i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        info.fillMarginLayoutParams((ViewGroup.MarginLayoutParams) params, widthHint, heightHint);
                    } else {
                        info.fillLayoutParams(params, widthHint, heightHint);
                    }
                }
            }
        }
    }

    /** Puts back each child's own size and margins after measuring. */
    public void restoreOriginalParams() {
        for (int i = 0, n = host.getChildCount(); i < n; i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        info.restoreMarginLayoutParams((ViewGroup.MarginLayoutParams) params);
                    } else {
                        info.restoreLayoutParams(params);
                    }
                }
            }
        }
    }

    /** Lets a child whose percent size is too small for its content wrap it; true if any did. */
    public boolean handleMeasuredStateTooSmall() {
        boolean needsSecondMeasure = false;
        for (int i = 0, n = host.getChildCount(); i < n; i++) {
            View view = host.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    if ((view.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL) != 0 && info.widthPercent >= 0
                            && info.preservedParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        needsSecondMeasure = true;
                    }
                    if ((view.getMeasuredHeightAndState() & View.MEASURED_STATE_TOO_SMALL) != 0 && info.heightPercent >= 0
                            && info.preservedParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        needsSecondMeasure = true;
                    }
                }
            }
        }
        return needsSecondMeasure;
    }

    /** The percent attributes (app:layout_widthPercent="50%" …) of a child's XML; null when none. */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        PercentLayoutInfo info = new PercentLayoutInfo();
        boolean any = false;
        float value;
        if ((value = percent(attrs, "layout_widthPercent")) >= 0) { info.widthPercent = value; any = true; }
        if ((value = percent(attrs, "layout_heightPercent")) >= 0) { info.heightPercent = value; any = true; }
        if ((value = percent(attrs, "layout_marginPercent")) >= 0) {
            info.leftMarginPercent = info.topMarginPercent = info.rightMarginPercent = info.bottomMarginPercent = value;
            any = true;
        }
        if ((value = percent(attrs, "layout_marginLeftPercent")) >= 0) { info.leftMarginPercent = value; any = true; }
        if ((value = percent(attrs, "layout_marginTopPercent")) >= 0) { info.topMarginPercent = value; any = true; }
        if ((value = percent(attrs, "layout_marginRightPercent")) >= 0) { info.rightMarginPercent = value; any = true; }
        if ((value = percent(attrs, "layout_marginBottomPercent")) >= 0) { info.bottomMarginPercent = value; any = true; }
        if ((value = percent(attrs, "layout_marginStartPercent")) >= 0) { info.startMarginPercent = value; any = true; }
        if ((value = percent(attrs, "layout_marginEndPercent")) >= 0) { info.endMarginPercent = value; any = true; }
        if ((value = percent(attrs, "layout_aspectRatio")) >= 0) { info.aspectRatio = value; any = true; }
        return any ? info : null;
    }

    private static float percent(AttributeSet attrs, String name) {
        // Only the attribute's own text in the res-auto namespace is read, so a value set through
        // a style or theme gives -1 here; the library reads these attributes through
        // obtainStyledAttributes, which also sees styled values.
        String text = attrs.getAttributeValue(RES_AUTO, name);
        if (text == null) {
            return -1f;
        }
        text = text.trim();
        try {
            return text.endsWith("%") ? Float.parseFloat(text.substring(0, text.length() - 1)) / 100f : Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return -1f;
        }
    }
}
