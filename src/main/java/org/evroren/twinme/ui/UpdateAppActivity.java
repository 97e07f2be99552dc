/*
 * Shows a screen telling the user an app update is available. When the launching intent sets the
 * NeedsUpdate extra to false, it instead shows an informational screen with the update and later
 * buttons hidden. onCreate reads that flag into needsUpdate before initViews builds the layout, so
 * every view choice and the update button's action depend on it being set first. Title,
 * description and image come from the application's update info. The first image URL, if any, is
 * fetched off the main thread by BitmapLoadTask and shown only if decoding succeeds.
 */
package org.evroren.twinme.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.io.InputStream;
import java.net.URL;

import appinfo.AppInfo;
import mobi.skred.app.R;
import unnamed.Theme;
import unnamed.TwinmeActivity;

public class UpdateAppActivity extends TwinmeActivity {

    /**
     * Defaults to true and is overwritten in onCreate from the intent extra, which itself defaults
     * to true, so a launch without the extra shows the update variant.
     */
    private boolean needsUpdate = true;

    //
    // Private Methods
    //

    private void initViews() {

        setContentView(R.layout.update_app_activity);

        setStatusBarColor(Theme.BACKGROUND_COLOR_WHITE);

        View closeActionView = findViewById(R.id.update_app_close_action_view);
        closeActionView.setOnClickListener(this::onCloseClick);

        TextView titleView = findViewById(R.id.update_app_title_view);
        titleView.setTypeface(Theme.FONT_LARGE.typeface);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_LARGE.size);
        titleView.setTextColor(Theme.FONT_COLOR_DEFAULT);

        // May be null; each use below checks it, leaving the layout's own texts in place when it
        // is absent.
        AppInfo twinmeApplicationInfo = getMainApplication().getUpdateInfo();

        TextView descriptionTitleView = findViewById(R.id.update_app_description_title_view);
        descriptionTitleView.setTypeface(Theme.FONT_MEDIUM.typeface);
        descriptionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_MEDIUM.size);
        descriptionTitleView.setTextColor(Theme.ATTACHED_COLOR_WHITE);

        if (twinmeApplicationInfo != null && twinmeApplicationInfo.getTitle() != null) {
            descriptionTitleView.setText(twinmeApplicationInfo.getTitle());
        }

        ImageView descriptionImageView = findViewById(R.id.update_app_description_image_view);
        // Only the first URL is loaded; a null or empty list leaves the image view as the layout
        // defines it.
        if (twinmeApplicationInfo != null && twinmeApplicationInfo.getImageUrls() != null && twinmeApplicationInfo.getImageUrls().size() > 0) {
            String[] params = new String[1];
            params[0] = twinmeApplicationInfo.getImageUrls().get(0);
            // The download runs in the task's background step so network access stays off the UI
            // thread; the image is applied in onPostExecute on the UI thread.
            new BitmapLoadTask(descriptionImageView).execute(params);
        }

        TextView descriptionView = findViewById(R.id.update_app_description_view);
        descriptionView.setTypeface(Theme.FONT_MEDIUM.typeface);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_MEDIUM.size);
        descriptionView.setTextColor(Theme.FONT_COLOR_DEFAULT);

        if (twinmeApplicationInfo != null) {
            // The update-specific text is shown only when an update is needed and
            // isUpdateOptional(false) returns false; every other case uses the general
            // description.
            if (this.needsUpdate && !twinmeApplicationInfo.isUpdateOptional(false)) {
                descriptionView.setText(twinmeApplicationInfo.getUpdateDescription());
            } else {
                descriptionView.setText(twinmeApplicationInfo.getDescription());
            }
        }

        View updateView = findViewById(R.id.update_app_update_view);
        updateView.setOnClickListener(this::onUpdateClick);

        // 11 dp converted to pixels with the system density, e.g. density 2.0 gives 22 px,
        // repeated eight times as the x and y radius of all four corners.
        float cornerRadius = 11 * Resources.getSystem().getDisplayMetrics().density;
        float[] outerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        RoundRectShape roundRectCentralShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable updateDrawable = new ShapeDrawable(roundRectCentralShape);
        updateDrawable.getPaint().setColor(Theme.getMainColor());
        ViewCompat.setBackground(updateView, updateDrawable);

        ViewGroup.LayoutParams updateLayoutParams = updateView.getLayoutParams();
        // The design size is scaled by the theme ratios, e.g. a width ratio of 0.5 gives 384 * 0.5
        // = 192 px.
        updateLayoutParams.width = (int) (Theme.WIDTH_RATIO * 384);
        updateLayoutParams.height = (int) (Theme.HEIGHT_RATIO * 100);

        TextView updateTextView = findViewById(R.id.update_app_update_text_view);
        updateTextView.setTypeface(Theme.FONT_LARGE.typeface);
        updateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_LARGE.size);
        updateTextView.setTextColor(Color.WHITE);

        View laterView = findViewById(R.id.update_app_later_view);
        laterView.setOnClickListener(this::onLaterClick);

        TextView laterTextView = findViewById(R.id.update_app_later_text_view);
        laterTextView.setTypeface(Theme.FONT_SMALL.typeface);
        laterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_SMALL.size);
        laterTextView.setTextColor(Theme.FONT_COLOR_DEFAULT);
        laterTextView.setPaintFlags(laterTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        RelativeLayout.LayoutParams descriptionLayoutParams = (RelativeLayout.LayoutParams) descriptionView.getLayoutParams();
        // Anchoring the description above the update button and ellipsizing its end keeps long
        // text from running under the buttons.
        descriptionLayoutParams.addRule(RelativeLayout.ABOVE, R.id.update_app_update_view);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);

        if (needsUpdate) {
            titleView.setText(getString(R.string.update_app_activity_all_need_update));
            updateTextView.setText(getString(R.string.update_app_activity_update));

        } else {
            titleView.setText(getString(R.string.update_app_activity_alpha_test));
            updateTextView.setText(getString(R.string.application_ok));
            // In the informational variant both action views are hidden, so only the close view
            // dismisses the screen.
            laterView.setVisibility(View.GONE);
            updateView.setVisibility(View.GONE);
        }
    }

    //
    // Private Methods
    //

    private void onCloseClick(View view) {

        finishActivity();
    }

    private void onUpdateClick(View view) {

        openStore();
    }

    private void onLaterClick(View view) {

        finishActivity();
    }

    private void finishActivity() {
        //
        // Finish the activity
        //

        finish();
    }

    private void openStore() {

        // Without an update to install, the button behaves like close.
        if (needsUpdate) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(R.string.application_id))));
            } catch (android.content.ActivityNotFoundException ex) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.application_id))));
            }
        } else {
            finish();
        }
    }

    //
    // Override Activity methods
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before initViews, which uses it for the title, the description choice and
        // which buttons stay visible.
        this.needsUpdate = this.getIntent().getBooleanExtra("org.evroren.device.android.twinme.NeedsUpdate", true);

        initViews();
    }

    //
    // Override Activity methods
    //

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    /**
     * Static, so it carries no implicit reference to the activity, only to the image view passed
     * in.
     */
    private static class BitmapLoadTask extends AsyncTask<Object, Void, Bitmap> {

        ImageView imageView;
        public BitmapLoadTask(ImageView imageView){
            this.imageView = imageView;
        }

        protected Bitmap loadBitmap(String... args) {
            String urlDisplay = args[0];
            Bitmap bitmap = null;
            // try-with-resources closes the stream whether decoding succeeds or fails; any
            // exception, such as a malformed URL or network error, is printed and leaves the
            // result null.
            try (InputStream in = new URL(urlDisplay).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void showBitmap(Bitmap bitmap) {
            // A null result from a failed download or undecodable data leaves the image view
            // unchanged.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        protected Bitmap doInBackground(Object[] args) {
            // execute passes the String array built in initViews through as the varargs array, so
            // for that caller the cast holds.
            return loadBitmap((String[])args);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }
    }
}
