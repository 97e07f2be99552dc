/*
 * Wraps an appcompat Toolbar as a DecorToolbar. The constructor takes the title, subtitle and
 * navigation icon from the toolbar. Then it applies the action-bar style attributes when asked, or
 * else picks display options from whether a navigation icon exists. The displayOptions bitmask
 * decides what the toolbar shows: setDisplayOptions acts only on bits that change, while
 * updateLogo and updateNavigationDescription read the mask when they run. The navigation button
 * gets an OverflowMenuClickListener bound to this wrapper.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import mobi.skred.app.R;

public final class ToolbarDecor implements DecorToolbar {
    public final Toolbar toolbar;
    /**
     * Starts at 0, so style values read in the constructor are only stored until setDisplayOptions
     * turns their bits on.
     */
    public int displayOptions;
    public View customView;
    public CharSequence title;
    public CharSequence subtitle;
    public boolean titleSet;
    public Drawable logo;
    public Drawable navigationIcon;
    public Drawable defaultLogo;
    public Drawable defaultNavigationIcon;
    public int navigationDescriptionRes = 0;
    public CharSequence navigationDescription;
    public Window.Callback windowCallback;
    public boolean menuPrepared;
    public androidx.appcompat.view.menu.BaseMenuPresenter menuPresenter;

    public ToolbarDecor(Toolbar toolbar, boolean applyStyle) {
        Drawable fallbackIcon;
        this.toolbar = toolbar;
        this.title = toolbar.getTitle();
        this.subtitle = toolbar.getSubtitle();
        this.titleSet = this.title != null;
        this.navigationIcon = toolbar.getNavigationIcon();
        ActionDispatcher attrs = ActionDispatcher.obtain(toolbar.getContext(), null, StyleableAttrs.ATTRS_GROUP_A, R.attr.actionBarStyle);
        // Attributes are read against actionBarStyle, with indexes into
        // StyleableAttrs.ATTRS_GROUP_A; the array is recycled once read.
        TypedArray typedArray = (TypedArray) attrs.secondary;
        this.defaultNavigationIcon = attrs.resolveDrawable(15);
        if (applyStyle) {
            CharSequence text = typedArray.getText(27);
            if (!TextUtils.isEmpty(text)) {
                this.titleSet = true;
                this.title = text;
                // displayOptions is still 0 here, so the title is not pushed yet.
                // setDisplayOptions below pushes it when the style turns bit 8 on. Example: style
                // options 8 give changed = 0 ^ 8 = 8, and setTitle(title) and
                // setSubtitle(subtitle) follow.
                if ((this.displayOptions & 8) != 0) {
                    this.toolbar.setTitle(text);
                    if (this.titleSet) {
                        ViewCompat.setAccessibilityPaneTitle(this.toolbar.getRootView(), text);
                    }
                }
            }
            CharSequence text2 = typedArray.getText(25);
            if (!TextUtils.isEmpty(text2)) {
                this.subtitle = text2;
                if ((this.displayOptions & 8) != 0) {
                    this.toolbar.setSubtitle(text2);
                }
            }
            Drawable resolveDrawable = attrs.resolveDrawable(20);
            if (resolveDrawable != null) {
                this.logo = resolveDrawable;
                // With displayOptions at 0, both updateLogo calls set no logo; the drawables wait
                // for bits 1 and 2.
                updateLogo();
            }
            Drawable resolveDrawable2 = attrs.resolveDrawable(17);
            if (resolveDrawable2 != null) {
                this.defaultLogo = resolveDrawable2;
                updateLogo();
            }
            // The style's default icon fills in only when the toolbar had none; with
            // displayOptions at 0 the toolbar icon is cleared until bit 4 is applied.
            if (this.navigationIcon == null && (fallbackIcon = this.defaultNavigationIcon) != null) {
                this.navigationIcon = fallbackIcon;
                if ((this.displayOptions & 4) != 0) {
                    this.toolbar.setNavigationIcon(fallbackIcon);
                } else {
                    this.toolbar.setNavigationIcon(null);
                }
            }
            // Applies the styled options, 0 when absent, which pushes the title, icon and logo for
            // the bits now on.
            setDisplayOptions(typedArray.getInt(10, 0));
            int resourceId = typedArray.getResourceId(9, 0);
            if (resourceId != 0) {
                // The view is inflated without attaching. An old view is removed only if bit 16
                // showed it. Bit 16 is then forced on: if it was off, setDisplayOptions adds the
                // view, and if it was on, the view was added just above, so it is added once
                // either way.
                View inflate = LayoutInflater.from(this.toolbar.getContext()).inflate(resourceId, this.toolbar, false);
                View view = this.customView;
                if (view != null && (this.displayOptions & 16) != 0) {
                    this.toolbar.removeView(view);
                }
                this.customView = inflate;
                if (this.customView != null && (this.displayOptions & 16) != 0) {
                    this.toolbar.addView(this.customView);
                }
                setDisplayOptions(this.displayOptions | 16);
            }
            int layoutDimension = typedArray.getLayoutDimension(13, 0);
            // Only a positive styled height replaces the layout height.
            if (layoutDimension > 0) {
                ViewGroup.LayoutParams layoutParams = this.toolbar.getLayoutParams();
                layoutParams.height = layoutDimension;
                this.toolbar.setLayoutParams(layoutParams);
            }
            int dimensionPixelOffset = typedArray.getDimensionPixelOffset(7, -1);
            int dimensionPixelOffset2 = typedArray.getDimensionPixelOffset(3, -1);
            // -1 marks an absent inset, and if either inset is given the other becomes 0. Example:
            // start 16 with end absent gives insets (16, 0).
            if (dimensionPixelOffset >= 0 || dimensionPixelOffset2 >= 0) {
                int start = Math.max(dimensionPixelOffset, 0);
                int end = Math.max(dimensionPixelOffset2, 0);
                this.toolbar.setContentInsetsRelative(start, end);
            }
            // A resource id of 0 means the attribute is absent, here and in the next two checks.
            int resourceId2 = typedArray.getResourceId(28, 0);
            if (resourceId2 != 0) {
                Context context = this.toolbar.getContext();
                this.toolbar.setTitleTextAppearance(context, resourceId2);
            }
            int resourceId3 = typedArray.getResourceId(26, 0);
            if (resourceId3 != 0) {
                Toolbar toolbar2 = this.toolbar;
                Context context2 = toolbar2.getContext();
                toolbar2.setSubtitleTextAppearance(context2, resourceId3);
            }
            int resourceId4 = typedArray.getResourceId(22, 0);
            if (resourceId4 != 0) {
                this.toolbar.setPopupTheme(resourceId4);
            }
        } else {
            // Without style, a toolbar icon becomes the default icon with options 15 (bits 1, 2, 4
            // and 8); otherwise the options are 11, the same without 4. They are stored directly,
            // not applied through setDisplayOptions.
            if (this.toolbar.getNavigationIcon() != null) {
                this.defaultNavigationIcon = this.toolbar.getNavigationIcon();
                this.displayOptions = 15;
            } else {
                this.displayOptions = 11;
            }
        }
        attrs.recycleAttributes();
        // The up-description resource is recorded, and applied only when the toolbar has no
        // navigation description of its own; the resulting text is then cached.
        if (R.string.abc_action_bar_up_description != this.navigationDescriptionRes) {
            this.navigationDescriptionRes = R.string.abc_action_bar_up_description;
            if (TextUtils.isEmpty(this.toolbar.getNavigationContentDescription())) {
                setNavigationDescriptionRes(this.navigationDescriptionRes);
            }
        }
        this.navigationDescription = this.toolbar.getNavigationContentDescription();
        this.toolbar.setNavigationOnClickListener(new OverflowMenuClickListener(this));
    }

    // Bits: 1 and 2 select the logo, 4 the navigation icon, 8 title and subtitle, 16 the custom view.
    public final void setDisplayOptions(int options) {
        // XOR finds the bits that differ, so only those parts are touched. Example: going from 11
        // to 15 gives changed 4, so the navigation description is refreshed and the own or default
        // icon is set, while the logo, title and custom view stay as they are.
        int changed = this.displayOptions ^ options;
        this.displayOptions = options;
        if (changed != 0) {
            if ((changed & 4) != 0) {
                if ((options & 4) != 0) {
                    updateNavigationDescription();
                }
                if ((this.displayOptions & 4) != 0) {
                    Drawable drawable = this.navigationIcon;
                    if (drawable == null) {
                        drawable = this.defaultNavigationIcon;
                    }
                    this.toolbar.setNavigationIcon(drawable);
                } else {
                    this.toolbar.setNavigationIcon(null);
                }
            }
            // A change in either logo bit redraws the logo.
            if ((changed & 3) != 0) {
                updateLogo();
            }
            if ((changed & 8) != 0) {
                if ((options & 8) != 0) {
                    this.toolbar.setTitle(this.title);
                    this.toolbar.setSubtitle(this.subtitle);
                } else {
                    this.toolbar.setTitle(null);
                    this.toolbar.setSubtitle(null);
                }
            }
            if ((changed & 16) != 0) {
                View view = this.customView;
                if (view != null) {
                    if ((options & 16) != 0) {
                        this.toolbar.addView(view);
                    } else {
                        this.toolbar.removeView(view);
                    }
                }
            }
        }
    }

    public final void setNavigationDescriptionRes(int resId) {
        // Resource 0 clears the text, and the update then falls back to navigationDescriptionRes.
        this.navigationDescription = resId == 0 ? null : this.toolbar.getContext().getString(resId);
        updateNavigationDescription();
    }

    public final void updateNavigationDescription() {
        // Does nothing while bit 4 is off; an empty text makes it use the resource id instead.
        if ((this.displayOptions & 4) != 0) {
            if (TextUtils.isEmpty(this.navigationDescription)) {
                this.toolbar.setNavigationContentDescription(this.navigationDescriptionRes);
            } else {
                this.toolbar.setNavigationContentDescription(this.navigationDescription);
            }
        }
    }

    public final void updateLogo() {
        Drawable drawable = null;
        // With bit 2 off there is no logo. With 2 on, bit 1 picks logo, falling back to
        // defaultLogo, and without bit 1 defaultLogo is used. Example: options 3 with logo null
        // show defaultLogo, and options 2 show defaultLogo even when logo is set.
        if ((this.displayOptions & 2) != 0) {
            drawable = (this.displayOptions & 1) != 0 ? this.logo != null ? this.logo : this.defaultLogo : this.defaultLogo;
        }
        this.toolbar.setLogo(drawable);
    }
}
