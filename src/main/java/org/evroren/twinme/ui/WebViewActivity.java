/*
 * Shows a title from the intent, then fills the web view from one of two sources: a raw resource
 * read whole into a UTF-8 string, or a URL loaded directly. When both are given, the resource
 * wins. When neither is given, the page stays blank.
 */
package org.evroren.twinme.ui;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import mobi.skred.app.R;

import unnamed.TwinmeActivity;

/**
 * Shows a web page, or an HTML text of the application's raw resources, under a toolbar with a
 * title and a back button.
 */
public class WebViewActivity extends TwinmeActivity {

    /**
     * The extra keys under which callers pass the page, the resource and the toolbar title; a
     * missing title shows as an empty string.
     */
    private static final String EXTRA_URL = "org.evroren.device.android.evroren.Url";
    private static final String EXTRA_RESOURCE_ID = "org.evroren.device.android.evroren.ResourceId";
    private static final String EXTRA_TITLE = "org.evroren.device.android.twinme.Title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.web_view_activity);

        Toolbar toolbar = findViewById(R.id.web_view_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title != null ? title : "");

        WebView webView = findViewById(R.id.web_view_activity_web_view);
        // 0 is the default and means no resource was passed, so the URL is tried next.
        int resourceId = getIntent().getIntExtra(EXTRA_RESOURCE_ID, 0);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (resourceId != 0) {
            webView.loadDataWithBaseURL(null, readResource(resourceId), "text/html", "utf-8", null);
        } else if (url != null) {
            webView.loadUrl(url);
        }
    }

    private String readResource(int resourceId) {
        try (InputStream input = getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }
            // Decoding all the bytes at once keeps a multi-byte UTF-8 character intact when it is
            // split across two 8192-byte reads.
            return output.toString(StandardCharsets.UTF_8.name());
        } catch (IOException exception) {
            // A resource that cannot be read yields an empty page rather than a crash.
            return "";
        }
    }
}
