/*
 * Handles clicks on links in the call screen. A link whose authority is the invitation host opens
 * AcceptInvitationActivity with the link as data and no transition animation. Any other link goes
 * to the activity's openUrl. Both kind branches behave the same.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import org.evroren.twinme.ui.AcceptInvitationActivity;
import org.evroren.twinme.ui.CallActivity;

public final class LinkOpener extends UrlClickMovement {

    public final byte kind;
    public final CallActivity activity;

    public LinkOpener(CallActivity activity, byte kind) {
        super((byte) 0);
        this.kind = kind;
        this.activity = activity;
    }

     @Override
     public final void onUrlClick(String url) {
         switch (kind){
             case 0:
                 Uri uri = Uri.parse(url);
                   // getAuthority includes any port or user info, so only the bare host matches. A
                   // link with no authority returns null here and goes to openUrl.
                   if ("invite.app.example".equals(uri.getAuthority())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.setClass(activity, AcceptInvitationActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);

            } else {
                activity.openUrl(url);
            }
               return;
             default:
                 Uri uriSkred = Uri.parse(url);
                   if ("invite.app.example".equals(uriSkred.getAuthority())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uriSkred);
                intent.setClass(activity, AcceptInvitationActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);

            } else {
                activity.openUrl(url);
            }

             }
         }
}
