/*
 * Adapts one object to several callback interfaces from Media3, the Android UI and the app: each
 * instance stores a target, an int value and a byte mode, and each interface method casts the
 * target to the type it needs and passes the value along. Only onApplyInsets and invoke read the
 * mode; the other methods ignore it, so whoever creates an instance must pair each mode with a
 * target of the matching type. The largest path, onResult, takes a scanned code on the main screen
 * and opens an invitation, resolves a link, asks to confirm a proxy or opens the migration
 * scanner.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.GlTextureInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.effect.GlTextureProducer;
import androidx.media3.effect.MultipleInputVideoGraph;
import androidx.media3.exoplayer.PlayerMessage;
import androidx.media3.transformer.CompositionPlayer;
import androidx.media3.ui.TrackSelectionDialogBuilder;

import java.util.ArrayList;
import java.util.Map;

import mobi.skred.app.R;

import org.evroren.kreds.ui.wallet.WalletActivity;
import org.evroren.twinme.ui.AcceptInvitationActivity;
import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationActivity;
import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.AcceptInvitationSubscriptionActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;

public final class CallbackAdapter implements WindowInsetsListener, PlayerMessage.Target, ValueConsumer, RequestResultCallback, GlTextureProducer.Listener, ListenerSet.Event, TrackSelectionDialogBuilder.DialogCallback {
   /**
    * Selects the branch: 0 for wallet insets and 6 for a media item transition, while any other
    * value falls to the default branch of each switch.
    */
   public final byte mode;
   public final Object target;
   /**
    * Its meaning depends on the callback used: a background color for insets, a track type for
    * track selection, an expected code kind for scan results, and an event reason for player
    * listeners.
    */
   public final int value;

   public CallbackAdapter(Object target, int value, byte mode) {
      this.mode = mode;
      this.target = target;
      this.value = value;
   }

   @Override
   public void accept(Object object) {
      // The value is forwarded unchanged alongside the entry, and nothing happens while the
      // service has no activity.
      ConversationActivityService service = (ConversationActivityService)this.target;
      CacheEntry entry = (CacheEntry)object;
      ConversationActivity activity = service.activity;
      if (activity != null) {
         activity.updateCacheEntry(entry, this.value);
      }
   }

   @Override
   public RectProvider onApplyInsets(View view, RectProvider windowInsets) {
      // Mode 0 lays out the wallet screen, any other mode the account migration screen.
      switch (this.mode) {
         case 0:
            WalletActivity walletActivity = (WalletActivity)this.target;
            // Here the value is the color painted behind the wallet content.
            int color = this.value;
            Insets2 insets = windowInsets.getInsets(655);
            view.setBackgroundColor(color);
            int top = insets.top;
            int right = insets.right;
            int bottom = insets.bottom;

            // The toolbar is pushed below the top inset, while the list view takes the right and
            // bottom insets so its content is padded away from those edges.
            View toolBar = walletActivity.findViewById(R.id.wallet_activity_tool_bar);
            if (toolBar != null) {
               ((ViewGroup.MarginLayoutParams)toolBar.getLayoutParams()).topMargin = insets.top;
            }

            View listView = walletActivity.findViewById(R.id.wallet_activity_list_view);
            if (listView != null) {
               listView.setPadding(0, 0, right, bottom);
            }

            // The root takes only the right inset, because the toolbar and the list already handle
            // the top and bottom.
            view.setPadding(0, 0, right, 0);
            return RectProvider.CONSUMED;
         default:
            AccountMigrationActivity migrationActivity = (AccountMigrationActivity)this.target;
            int backgroundColor = this.value;
            Insets2 systemInsets = windowInsets.getInsets(655);
            view.setBackgroundColor(backgroundColor);
            int containerBottom = systemInsets.bottom;

            // The bottom inset goes to the container and the left and right insets go to the root;
            // the top inset is not applied.
            View containerView = migrationActivity.findViewById(R.id.account_migration_activity_container_view);
            if (containerView != null) {
               containerView.setPadding(0, 0, 0, systemInsets.bottom);
            }

            view.setPadding(systemInsets.left, 0, systemInsets.right, 0);
            return RectProvider.CONSUMED;
      }
   }

   public void flush() {
   }

   @Override
   public void handleMessage(int messageType, Object payload) {
      // Passes the value, the message type and the payload to the player's static helper, so this
      // adapter keeps no state of its own.
      CompositionPlayer.v0((CompositionPlayer)this.target, this.value, messageType, payload);
   }

   @Override
   public void invoke(Object listener) {
      switch (this.mode) {
         // Mode 6 expects a MediaItem target and reports a transition, with the value as the
         // Media3 transition reason.
         case 6:
            ((Player.Listener)listener).onMediaItemTransition((MediaItem)this.target, this.value);
            return;
         // Any other mode expects a SimpleBasePlayer.State target and reports its timeline, with
         // the value as the change reason.
         default:
            ((Player.Listener)listener).onTimelineChanged(((SimpleBasePlayer.State)this.target).timeline, this.value);
      }
   }

   @Override
   public void onResult(ErrorCode errorCode, Object object) {
      MainActivity activity = (MainActivity)this.target;
      int expectedKind = this.value;
      BarcodeResult result = (BarcodeResult)object;
      // A failed scan or a missing result skips every branch and reaches the error message at the
      // end.
      if (errorCode == ErrorCode.SUCCESS && result != null) {
         int kind = result.kind;
         // Kind 1 is an invitation link.
         if (kind == 1 && expectedKind == kind) {
            Intent intent = new Intent("android.intent.action.VIEW");
            // A result that carries a parameter goes to the subscription variant of the invitation
            // screen.
            if (result.parameter != null) {
               intent.setClass(activity, AcceptInvitationSubscriptionActivity.class);
            } else {
               intent.setClass(activity, AcceptInvitationActivity.class);
            }
            intent.putExtra("org.evroren.device.android.twinme.TrustMethod", TrustMethod.LINK);
            intent.setData(Uri.parse(result.link));
            activity.startActivity(intent);
            return;
         }
         if (kind == 6) {
            LinkResolver linkResolver = activity.linkResolver;
            Uri uri = Uri.parse(result.link);
            // The link resolves to an invitation (kind 1), which comes back here to be opened.
            RequestResultCallback callback = new CallbackAdapter(activity, 1, (byte)25);
            // The mode 25 given above is not read by onResult, which uses only the activity and
            // the expected kind 1.
            linkResolver.resolve(uri, new ResolverCallback(linkResolver, callback, (byte)0));
            return;
         }
         // Kind 8 is a proxy to add, at most 4 proxies are kept.
         if (kind == 8) {
            String proxy = result.parameter;
            // The pending proxy scan flag is cleared before either check, so it is off even when
            // the proxy is rejected.
            activity.pendingProxyScan = false;
            ArrayList proxies = activity.twinmeContext.evroren.proxyManager.getProxies();
            // With four proxies already kept, the limit message is shown with 4 filled in and
            // nothing is added; with three, the scan goes on to the duplicate check.
            if (proxies.size() >= 4) {
               activity.showMessage(String.format(activity.getString(R.string.proxy_view_limit), Integer.valueOf(4)));
               return;
            }
            int size = proxies.size();
            int index = 0;
            while (index < size) {
               Object item = proxies.get(index);
               index++;
               // Duplicates are found by comparing each proxy's URL with the scanned text while
               // ignoring case, so an entry that differs only in letter case is reported as
               // already in use.
               if (((ServerAddress)item).toUrl().equalsIgnoreCase(proxy)) {
                  activity.showMessage(activity.getString(R.string.proxy_view_already_use));
                  return;
               }
            }
            ConfirmView confirmView = new ConfirmView(activity);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(activity.getString(R.string.proxy_view_title));
            // Sets the title color span on the text so far and appends a blank line; the proxy
            // highlight then runs from the returned offset to the end, so it covers the proxy
            // text.
            int start = SpanHelper.setSpanAndAppend(builder, new ForegroundColorSpan(Theme.TITLE_COLOR), 0, 33, "\n\n");
            builder.append(proxy);
            builder.setSpan(new ForegroundColorSpan(Theme.HIGHLIGHT_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            confirmView.setSpannableTitle(builder);
            confirmView.setMessage(activity.getString(R.string.proxy_view_url));
            Resources resources = activity.getResources();
            confirmView.setImage(resources.getDrawable(2131231545, null));
            confirmView.setConfirmTitle(activity.getString(R.string.proxy_view_enable));
            confirmView.setCancelTitle(activity.getString(R.string.application_cancel));
            // The observer gets the view, the scanned proxy and the same list that was checked
            // above.
            confirmView.setObserver(new LoadState(activity, confirmView, proxy, proxies, (byte)18));
            activity.rootLayout.addView(confirmView);
            confirmView.show();
            // While the confirm view is shown, the status bar takes the overlay color, and the
            // other bar colors come from a blend of the popup and background colors together with
            // the overlay color.
            activity.applyStatusBarColor(Theme.OVERLAY_VIEW_COLOR);
            activity.applyBarColors(ColorMixer.blend(Theme.POPUP_BACKGROUND_COLOR, Theme.BACKGROUND_COLOR), Theme.OVERLAY_VIEW_COLOR);
            return;
         }
         // Reached for kinds other than 6 and 8, or for a kind 1 that was not expected; the
         // scanner opens when either the scanned kind or the expected kind is 5, and any other
         // case shows the message for that kind.
         if (kind != 5 && expectedKind != 5) {
            activity.showMessage(activity.messageForKind(kind, R.string.add_contact_view_scan_error_incorrect_link));
            return;
         }
         // Kind 5 opens the account migration scanner.
         Intent scannerIntent = new Intent();
         scannerIntent.putExtra("org.evroren.device.android.twinme.MigrationScannerMode", ScanType.SCAN);
         scannerIntent.setClass(activity, AccountMigrationScannerActivity.class);
         activity.startActivity(scannerIntent);
         return;
      }
      // Non-success codes and null results get a message chosen from the error code.
      activity.showMessage(activity.messageForError(errorCode, R.string.add_contact_view_scan_error_incorrect_link));
   }

   @Override
   public void onTextureRendered(GlTextureProducer producer, GlTextureInfo textureInfo, long presentationTimeUs, long syncObject) {
      MultipleInputVideoGraph.d((MultipleInputVideoGraph)this.target, this.value, producer, textureInfo, presentationTimeUs, syncObject);
   }

   @Override
   public void onTracksSelected(boolean isDisabled, Map overrides) {
      // The player's track type (value) is turned on or off and takes the chosen overrides.
      Player player = (Player)this.target;
      TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon();
      builder.setTrackTypeDisabled(this.value, isDisabled);
      // Overrides of this type are cleared before the new ones are added, so a track chosen
      // earlier does not stay selected, and an empty map leaves the type with no overrides.
      builder.clearOverridesOfType(this.value);
      for (Object override : overrides.values()) {
         builder.addOverride((TrackSelectionOverride)override);
      }
      // The player changes only once the rebuilt parameters are set here.
      player.setTrackSelectionParameters(builder.build());
   }
}
