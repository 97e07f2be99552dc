/*
 * Shows release notes as a full-screen dialog of pages, each a message with an optional image.
 * configure styles the views and picks the message list by comparing stored and new version
 * numbers. A single page is shown at once; several pages get one progress segment each and start
 * with showPage. showPage advances pageIndex, wraps after the last page, loads the page's image
 * and text and animates its segment for five seconds. next cancels once finished and otherwise
 * resets the current segment and advances; focus loss and onStop reset segments, and regained
 * focus advances again.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

public final class WhatsNewDialog extends Dialog implements PageObserver {
    /**
     * Posted on the main looper 100 ms after configure finds no texts to show.
     */
    public Runnable onDismissed;
    public TextView messageText;
    public RelativeLayout progressContainer;
    public ImageView pageImage;
    public TextView negativeButtonTitle;

    /**
     * Filled once in configure from the chosen texts; an image URL is attached only when the
     * counts match.
     */
    public final ArrayList<WhatsNewPage> pages = new ArrayList<>();
    public boolean isUpdate;

    /**
     * -1 means no page has been shown yet; that is the state for empty and single-page dialogs,
     * where showPage is never called.
     */
    public int pageIndex = -1;
    /**
     * One segment per page at the same index; stays empty for single-page dialogs.
     */
    public final ArrayList<CustomProgressBar> pageViews = new ArrayList<>();
    /**
     * Set on the last page, or at once for one page or none; the next button tap then cancels
     * instead of advancing.
     */
    public boolean finished = false;
    /**
     * Set when focus is lost, so the next focus gain calls showPage.
     */
    public boolean pendingReshow = false;
    /**
     * When true, upgrade messages are used and the version comparison is skipped.
     */
    public final boolean useAlternatePages;

    public WhatsNewDialog(BaseCallActivity activity, boolean useAlternateList) {
        super(activity);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.useAlternatePages = useAlternateList;
    }

    /**
     * Lays the text out at the given width with the message font, single line spacing and no extra
     * padding, and returns the resulting pixel height. configure uses it to fix the message
     * height.
     */
    public static int measureTextHeight(int widthPx, String text) {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(Theme.MESSAGE_FONT.size);
        textPaint.setTypeface(Theme.MESSAGE_FONT.typeface);

        StaticLayout staticLayout = new StaticLayout(text, textPaint, widthPx, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return staticLayout.getHeight();
    }

    /**
     * Must only run after configure has filled pages and views. The index is incremented before
     * the activity check, so a destroyed activity still advances the index.
     */
    public final void showPage() {

        // 0. increment index
        pageIndex++;

        // 1. check activity context
        Context context = getContext();
        // The dialog context can be a wrapper around the activity; one level is unwrapped before
        // the isDestroyed check.
        if (context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        if (!(context instanceof Activity) || ((Activity) context).isDestroyed()) return;

        // 2. Reset progress bar(s)
        if (pageIndex == pages.size()) {
            pageIndex = 0;

            for (CustomProgressBar customProgressBar : pageViews) {
                if (customProgressBar == null) continue;

                View progressView = customProgressBar.progressView;
                if (progressView == null) continue;

                ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
                layoutParams.width = 0;
                customProgressBar.progressView.setLayoutParams(layoutParams);
            }
        }

        // 3. Start new page animation
        if (pageIndex < pages.size()) {

            final WhatsNewPage current = pages.get(pageIndex);

            // load image
            if (current.imageUrl != null) {
                // Glide loads the page image by URL; a page without a URL shows the placeholder
                // bitmap.
                RequestManager requestManager = Glide.with(context);
                requestManager.load(current.imageUrl)
                        .into(pageImage);
            } else {
                Bitmap bitmapImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile_placeholder);
                pageImage.setImageBitmap(bitmapImage);
            }

            // update message
            messageText.setText(current.text);

            // start the progress animation of the current page
            if (pageIndex < pageViews.size()) {
                CustomProgressBar customProgressBar = pageViews.get(pageIndex);
                if (customProgressBar != null) {
                    long startTime = System.currentTimeMillis();
                    // The fill animates from 0 to the segment's width over 5000 ms; the listener
                    // is given the start time.
                    customProgressBar.animator = ValueAnimator.ofInt(0, customProgressBar.width);
                    customProgressBar.animator.addUpdateListener(new ProgressUpdateListener(customProgressBar, startTime, (byte) 1));
                    customProgressBar.animator.setDuration(5000L);
                    customProgressBar.animator.start();
                }
            }

        }

        // 4. Set proper button title on the last page
        if (pageIndex + 1 == pages.size()) {
            negativeButtonTitle.setText(isUpdate ? getContext().getString(R.string.update_app_view_update_title) : getContext().getString(R.string.application_ok));
            finished = true;
        }
    }

    public final void next() {

        // 1. on the last page a click closes the dialog
        if (finished) {
            // cancel fires the OnCancelListener installed in configure.
            cancel();
            return;
        }

        // 2. reset progress
        if (pageIndex < pageViews.size()) {
            // The current segment is reset before showPage increments the index, so only the new
            // segment animates.
            CustomProgressBar customProgressBar = pageViews.get(pageIndex);
            if (customProgressBar != null) {
                customProgressBar.resetProgress();
            }
        }
        // 3. show next in sequence
        showPage();
    }

    /**
     * Must run before the dialog is used: every view field, the pages and the segments are set
     * here. When isUpdate is false it also saves the new version to AppSettings as a side effect.
     */
    public final void configure(final AppVersion whatsNew, Runnable onDismissed, final boolean isUpdate) {

        this.onDismissed = onDismissed;
        this.isUpdate = isUpdate;
        this.setContentView(R.layout.whatsnew_dialog);

        Window window;
        if ((window = getWindow()) != null) {
            // No dimming and a transparent background: the overlay view supplies the tint, and the
            // window fills the screen from the top.
            window.setDimAmount(0.0f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

            layoutParams.y = (int) (Theme.WIDTH_RATIO * 100);
            layoutParams.gravity = Gravity.TOP;
            window.setAttributes(layoutParams);
        }

        // Set overlay background color and tap gesture
        View overlayView = findViewById(R.id.whats_new_dialog_overlay_view);
        overlayView.setBackgroundColor(Theme.OVERLAY_COLOR);
        // The overlay's click listener is tagged 0; the image, button and cancel view get 1, 2 and
        // 3.
        overlayView.setOnClickListener(new WhatsNewClickListener(this, (byte) 0));

        // Set dialog container BG
        View container;
        container = (RelativeLayout) findViewById(R.id.whats_new_dialog_container);
        // setOnClickListener(null) still marks the container clickable, so taps on it do not pass
        // to views behind it.
        container.setOnClickListener(null);
        // A 40 dp radius applies to the top corners only; the last four radii, the bottom corners,
        // are 0. At density 2.0 the radius is 80 px.
        float radius = 40 * Resources.getSystem().getDisplayMetrics().density;
        float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shape.getPaint().setColor(Theme.POPUP_BACKGROUND_COLOR);
        container.setBackground(shape);

        // Set slide mark
        View slideMarkView = findViewById(R.id.whats_new_dialog_slide_mark_view);
        ViewGroup.LayoutParams layoutParams;
        layoutParams = slideMarkView.getLayoutParams();
        layoutParams.width = Theme.SLIDE_MARK_WIDTH;
        layoutParams.height = Theme.SLIDE_MARK_HEIGHT;
        GradientDrawable gradientDrawable = DrawableUtils.newGradientDrawable();
        DrawableUtils.setColor(244, 244, 244, gradientDrawable, 0);
        slideMarkView.setBackground(gradientDrawable);
        ViewGroup.MarginLayoutParams marginLayoutParams;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) DrawableUtils.setCornerRadius(Theme.SLIDE_MARK_HEIGHT / 2.0F, Resources.getSystem().getDisplayMetrics().density, gradientDrawable, slideMarkView);
        marginLayoutParams.topMargin = Theme.SLIDE_MARK_TOP;

        // Set title
        TextView titleText = (TextView) findViewById(R.id.whats_new_dialog_title);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 60);
        marginLayoutParams.leftMargin = (int) (Theme.WIDTH_RATIO * 52);
        marginLayoutParams.rightMargin = (int) (Theme.WIDTH_RATIO * 52);
        titleText.setLayoutParams(marginLayoutParams);

        progressContainer = findViewById(R.id.whats_new_dialog_progress_container_view);
        // The width is the display width minus the 52-unit left and right margins. Example: with a
        // 1080 px display and ratio 1.0 it is 1080 - 104 = 976 px.
        int progressContainerWidth = (int) (Theme.DISPLAY_WIDTH - 104.0F * Theme.WIDTH_RATIO);
        int progressContainerHeight = (int) (Theme.HEIGHT_RATIO * 8.0F);
        // Stays hidden unless the multi-page path below shows it.
        progressContainer.setVisibility(View.GONE);
        layoutParams = progressContainer.getLayoutParams();
        layoutParams.width = progressContainerWidth;
        layoutParams.height = progressContainerHeight;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) progressContainer.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (Theme.WIDTH_RATIO * 52);
        marginLayoutParams.rightMargin = (int) (Theme.WIDTH_RATIO * 52);
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 30);

        messageText = findViewById(R.id.whats_new_dialog_message);
        marginLayoutParams = (ViewGroup.MarginLayoutParams) messageText.getLayoutParams();
        marginLayoutParams.leftMargin = (int) (Theme.WIDTH_RATIO * 52);
        marginLayoutParams.rightMargin = (int) (Theme.WIDTH_RATIO * 52);
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 30);
        messageText.setLayoutParams(marginLayoutParams);

        Theme.applyFont(titleText, Theme.TITLE_FONT);
        titleText.setTextColor(Theme.TITLE_COLOR);
        titleText.setText(whatsNew.version);

        Theme.applyFont(messageText, Theme.MESSAGE_FONT);
        messageText.setTextColor(Theme.TEXT_COLOR);
        messageText.setMovementMethod(new ScrollingMovementMethod());

        // The message is capped at the display height minus 962 scaled units; longer text scrolls
        // through the ScrollingMovementMethod.
        messageText.setMaxHeight((int) (Theme.DISPLAY_HEIGHT - 962.0F * Theme.HEIGHT_RATIO));

        pageImage = findViewById(R.id.whats_new_dialog_image);
        pageImage.setOnClickListener(new WhatsNewClickListener(this, (byte) 1));

        layoutParams = pageImage.getLayoutParams();
        layoutParams.width = (int) (410 * Theme.WIDTH_RATIO);
        layoutParams.height = (int) (360 * Theme.HEIGHT_RATIO);
        pageImage.setLayoutParams(layoutParams);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) pageImage.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 60);
        pageImage.setLayoutParams(marginLayoutParams);

        // Set negative button background color and gesture
        View negativeButton = findViewById(R.id.whats_new_dialog_negative_button);
        // The button uses an 11 dp radius on all four corners.
        float radiusButton = 11 * Resources.getSystem().getDisplayMetrics().density;
        float[] radiiButton = {radiusButton, radiusButton, radiusButton, radiusButton,
                radiusButton, radiusButton, radiusButton, radiusButton};
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radiiButton, null, null));
        layoutParams = StringUtils.applyBackground(shapeDrawable.getPaint(), Theme.BUTTON_COLOR, negativeButton, shapeDrawable);
        layoutParams.width = Theme.BUTTON_WIDTH;
        layoutParams.height = Theme.BUTTON_HEIGHT;
        negativeButton.setMinimumHeight(Theme.BUTTON_HEIGHT);

        marginLayoutParams = (ViewGroup.MarginLayoutParams) negativeButton.getLayoutParams();
        marginLayoutParams.topMargin = (int) (Theme.HEIGHT_RATIO * 60);

        negativeButtonTitle = findViewById(R.id.whats_new_dialog_negative_button_title);
        Theme.applyFont(negativeButtonTitle, Theme.BUTTON_FONT);
        negativeButtonTitle.setAllCaps(false);
        negativeButtonTitle.setTextColor(Color.WHITE);
        negativeButton.setOnClickListener(new WhatsNewClickListener(this, (byte) 2));

        // Handle dialog cancellation
        this.setOnCancelListener(new CancelDispatcher(this, (byte) 1));

        // Set cancel view tap gesture and dimensions
        View cancelView = findViewById(R.id.whats_new_dialog_cancel_view);
        cancelView.setOnClickListener(new WhatsNewClickListener(this, (byte) 3));

        layoutParams = cancelView.getLayoutParams();
        layoutParams.width = Theme.DISPLAY_WIDTH;
        layoutParams.height = (int) (Theme.HEIGHT_RATIO * 120);

        TextView cancelView2 = findViewById(R.id.whats_new_dialog_cancel_text_view);
        Theme.applyFont(cancelView2, Theme.BUTTON_FONT);
        cancelView2.setAllCaps(false);
        cancelView2.setTextColor(Theme.TITLE_COLOR);

        // Without an update the cancel view is hidden and the 80-unit bottom margin goes on the
        // button instead.
        if (!isUpdate) {
            cancelView.setVisibility(View.GONE);

            marginLayoutParams = (ViewGroup.MarginLayoutParams) negativeButton.getLayoutParams();
            marginLayoutParams.bottomMargin = (int) (Theme.HEIGHT_RATIO * 80);
        } else {

            marginLayoutParams = (ViewGroup.MarginLayoutParams) cancelView.getLayoutParams();
            marginLayoutParams.bottomMargin = (int) (Theme.HEIGHT_RATIO * 80);
        }

        //
        // Data Population
        //

        ArrayList<String> pageTexts = null;

        if (!useAlternatePages) {

            if (whatsNew.versionParts != null) {

                final int[] storedVersionParts;
                // For a normal showing, the stored version parts are captured before the new
                // version is saved and becomes the current one. The comparison below therefore
                // uses the old value; update dialogs compare against parsed 26.1 instead.
                if (!isUpdate) {
                    storedVersionParts = AppVersion.VERSION_PARTS;
                    AppSettings.VERSION.setValue(whatsNew.version);
                    AppSettings.preferenceStore.apply();
                    AppVersion.VERSION_PARTS = whatsNew.versionParts;
                } else {
                    storedVersionParts = AppVersion.parseVersion("26.1");
                }

                // Upgrade messages are chosen when the new major is higher, or the majors are
                // equal and the new minor is higher. Both versions need at least two parts.
                // Example: stored 25.4 and new 26.0 gives upgrade messages; stored 26.3 and new
                // 26.1 gives the regular ones.
                if (storedVersionParts.length > 1 && whatsNew.versionParts.length > 1 && (storedVersionParts[0] < whatsNew.versionParts[0] || storedVersionParts[0] <= whatsNew.versionParts[0] && storedVersionParts[1] < whatsNew.versionParts[1])) {
                    pageTexts = whatsNew.upgradeMessages;
                } else {
                    pageTexts = whatsNew.messages;
                }

            } else {
                pageTexts = whatsNew.messages;
            }
        } else {
            pageTexts = whatsNew.upgradeMessages;
        }

        // With no texts, nothing is built, pageIndex stays -1, and onDismissed runs 100 ms later.
        if (pageTexts == null || pageTexts.isEmpty()) {
            finished = true;
            new Handler(Looper.getMainLooper()).postDelayed(this.onDismissed, 100L);
            return;
        }

        for (String pageText : pageTexts) {
            pages.add(new WhatsNewPage(pageText));
        }

        // System mode follows the night bit of the configuration; light and unknown values give
        // light, and dark gives dark.
        int uiMode = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int theme = AppSettings.themeSetting.getValue();
        boolean isColorSchemaDark = switch (theme) {
            case Theme.DISPLAY_MODE_SYSTEM -> uiMode == Configuration.UI_MODE_NIGHT_YES;
            case Theme.DISPLAY_MODE_LIGHT -> false;
            case Theme.DISPLAY_MODE_DARK -> true;
            default -> false;
        };

        // Set images
        List<String> imageUrls;
        // Dark images are only used when that list has entries; otherwise the regular list is
        // used.
        if (isColorSchemaDark && !whatsNew.darkImageUrls.isEmpty()) {
            imageUrls = whatsNew.darkImageUrls;
        } else {
            imageUrls = whatsNew.imageUrls;
        }

        // Images are attached only when there is exactly one per page; with 3 pages and 2 URLs the
        // image view is hidden for every page.
        if (imageUrls != null && !imageUrls.isEmpty() && imageUrls.size() == pages.size()) {

            for (int i = 0; i < imageUrls.size(); i++) {
                WhatsNewPage whatsNewPage = pages.get(i);
                whatsNewPage.imageUrl = imageUrls.get(i);
            }

        } else {
            pageImage.setVisibility(View.GONE);
        }

        final ViewGroup.LayoutParams layoutParams2 = messageText.getLayoutParams();

        // One page is shown here without segments or showPage. finished is set, so the first
        // button tap cancels. pageIndex stays -1, so focus changes never re-show it.
        if (pages.size() == 1) {
            finished = true;
            final WhatsNewPage whatsNewPage = pages.get(0);


            if (whatsNewPage.imageUrl != null) {

                Context context = getContext();
                RequestManager requestManager = Glide.with(context);
                requestManager.load(whatsNewPage.imageUrl)
                        .into(pageImage);
            } else {
                Bitmap bitmapImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.profile_placeholder);
                pageImage.setImageBitmap(bitmapImage);
            }

            messageText.setText(whatsNewPage.text);
            progressContainer.setVisibility(View.GONE);

            negativeButtonTitle.setText(isUpdate ? getContext().getString(R.string.update_app_view_update_title) : getContext().getString(R.string.application_ok));

            // The height is measured at the progress container width, the same width the message
            // gets between its margins.
            layoutParams2.height = measureTextHeight(progressContainerWidth, whatsNewPage.text);

            return;
        }

        uiMode = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        theme = AppSettings.themeSetting.getValue();
        final boolean isColorSchemaDark2 = switch (theme) {
            case Theme.DISPLAY_MODE_SYSTEM -> uiMode == Configuration.UI_MODE_NIGHT_YES;
            case Theme.DISPLAY_MODE_LIGHT -> false;
            case Theme.DISPLAY_MODE_DARK -> true;
            default -> false;
        };

        // Several pages show the segment row, and the button reads enter until showPage reaches
        // the last page.
        progressContainer.setVisibility(View.VISIBLE);

        negativeButtonTitle.setText(getContext().getString(R.string.welcome_view_enter));

        int spacingTotalInPx = (int) (Theme.WIDTH_RATIO * 10.0F);
        // Segments share the width minus the gaps, using integer division. Example: 976 px, 10 px
        // gaps and 4 pages gives (976 - 30) / 4 = 236 px, placed at x = 0, 246, 492 and 738.
        int singleWidth = (progressContainerWidth - (pages.size() - 1) * spacingTotalInPx) / pages.size();
        int singleHeightPx = progressContainerHeight;

        int neededTextHeightPx = 0;

        int spaceBetweenX = 0;
        for (WhatsNewPage whatsNewPage : pages) {
            // The tallest page text sets the message height, so it stays the same on every page.
            int heightPx = measureTextHeight(progressContainerWidth, whatsNewPage.text);

            if (heightPx > neededTextHeightPx) {
                neededTextHeightPx = heightPx;
            }

            final int gravity = spaceBetweenX == 0 ? 0 : spaceBetweenX * spacingTotalInPx + spaceBetweenX * singleWidth;
            CustomProgressBar customProgressBar = new CustomProgressBar(getContext());
            // The dialog is each segment's PageObserver.
            customProgressBar.setObserver(this);

            ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(
                    singleWidth, singleHeightPx
            );

            customProgressBar.setDarkMode(isColorSchemaDark2);
            customProgressBar.setLayoutParams(layoutParams1);
            customProgressBar.setX(gravity);
            customProgressBar.width = singleWidth;
            customProgressBar.height = singleHeightPx;

            // A segment whose progress view is not built yet gets its drawables created before
            // being added.
            if (customProgressBar.progressView == null) {
                customProgressBar.updateDrawables();
            }

            pageViews.add(customProgressBar);
            progressContainer.addView(customProgressBar);

            spaceBetweenX++;
        }

        layoutParams2.height = neededTextHeightPx;
        // Shows the first page: the index goes from -1 to 0.
        showPage();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Stops and resets every segment when the dialog stops.
        for (CustomProgressBar customProgressBar : pageViews) {
            if (customProgressBar == null) continue;

            customProgressBar.resetProgress();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {

            // Nothing is re-shown for empty or single-page dialogs, whose index stays -1.
            if (pageIndex == -1) return;

            if (pendingReshow) {
                // showPage increments the index, so regaining focus moves to the following page,
                // wrapping after the last, rather than replaying the current one.
                showPage();
            }

        } else {
            // On focus loss all segments are reset and a re-show is marked for the next focus
            // gain.
            pendingReshow = true;

            for (CustomProgressBar customProgressBar : pageViews) {
                if (customProgressBar == null) continue;

                customProgressBar.resetProgress();
            }
        }
    }
}
