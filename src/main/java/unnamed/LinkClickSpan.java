/*
 * Handles clicks on links in a help dialog. Four fixed URLs open outside the app through an
 * ACTION_VIEW intent, three others are handled inside the app, and any other URL does nothing.
 * Both paths need the dialog's Context, and when getContext returns null the click is ignored.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.ui.FeedbackActivity;
import org.evroren.twinme.ui.WebViewActivity;
import org.evroren.twinme.ui.settingsActivity.FAQActivity;

public final class LinkClickSpan extends ClickableSpan {

    public final URLSpan span;
    public final HelpDialog host;

    public LinkClickSpan(HelpDialog parentFragment, URLSpan urlSpan) {
        this.host = parentFragment;
        this.span = urlSpan;
    }

    @Override
    public void onClick(View view) {

        String url = this.span.getURL();
        // The comparison is exact, so a trailing slash or a change of case sends a URL to the
        // in-app switch instead.
        if (!url.equals("https://youtu.be/uj2bFKQ_L60") && !url.equals("https://www.youtube.com/embed/BZCIT-g5tBo/") && !url.equals("https://dontkillmyapp.com/") && !url.equals("https://github.com/example-org")) {
            Context context = this.host.getContext();
            if (context != null) {

                switch (url) {
                    case "https://app.example/support/connect-people":
                        SpaceSelectionHandler selectionHandler = this.host.selectionHandler;
                        // The selection handler's owner must be a FAQActivity, or this cast
                        // throws.
                        FAQActivity faqActivity = (FAQActivity) selectionHandler.owner;
                        if (url.equals("https://app.example/support/connect-people")) {
                            // Show the first FAQ item of type 9.
                            ArrayList sections = faqActivity.sections;
                            // The labelled break leaves both loops at the first match, so at most
                            // one item is shown. If no item has type 9, nothing is shown, but the
                            // dialog still closes.
                            search:
                            for (Object section : sections) {
                                for (Object entry : ((FaqSection) section).items) {
                                    FaqItem item = (FaqItem) entry;
                                    if (item.type == 9) {
                                        faqActivity.showItem(item);
                                        break search;
                                    }
                                }
                            }
                        }
                        this.host.close();
                        break;

                    case "https://app.example/privacy-policy/":
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // The intent carries a raw resource id and a title instead of the URL
                        // itself.
                        intent.putExtra("org.evroren.device.android.evroren.ResourceId", R.raw.privacy_policy);
                        intent.putExtra("org.evroren.device.android.twinme.Title", context.getString(R.string.about_view_privacy_policy));
                        context.startActivity(intent);
                        break;

                    case "https://app.example/en/contact/":
                        Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
                        context.startActivity(feedbackIntent);
                        break;
                }
            }
        } else {
            Context context1 = this.host.getContext();
            if (context1 != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context1.startActivity(intent);
            }
        }
    }
}
