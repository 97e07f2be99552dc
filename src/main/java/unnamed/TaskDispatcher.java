/*
 * Sends many unrelated callbacks through one class. Each instance holds a target and a kind byte,
 * and each callback casts the target to the type that kind implies and acts on it. The kind chosen
 * at construction must match the target's type, or the cast throws ClassCastException. Methods
 * that switch on kind have a default branch, so any kind not listed falls into that branch's cast.
 * Many results are passed on to the target's executor, to posted runnables or to the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.media3.datasource.ByteArrayDataSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.RankingDataComparator;

import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;
import org.evroren.twinme.ui.authenticator.AuthenticatorActivity;
import org.evroren.twinme.ui.authenticator.AuthenticatorRequestActivity;
import org.evroren.twinme.ui.backupActivity.BackupsActivity;
import org.evroren.twinme.ui.callActivity.AddCallParticipantActivity;
import org.evroren.twinme.ui.groups.AddGroupMemberActivity;
import org.evroren.twinme.ui.AddProfileActivity;
import org.evroren.twinme.ui.rooms.AdminRoomActivity;
import org.evroren.twinme.ui.settingsActivity.AddProxyActivity;

public final class TaskDispatcher implements UriCallback, ActivityCallback, RequestResultCallback, ValueConsumer, ImagePickerObserver, Runnable, SubscriptionMarker, RankingDataComparator.InvalidationListener, ByteArrayDataSource.UriResolver, GoogleMap.OnCameraMoveStartedListener {
	/**
	 * Picks the branch in each switch. Its meaning is per method: e.g. 14 means an authenticator
	 * executor in onResult.
	 */
	public final byte kind;
	/**
	 * Gets every callback and is cast per branch. onUriSelected, onCameraMoveStarted, the ranking
	 * listener and resolve ignore kind and cast it without a check.
	 */
	public final Object target;

	public TaskDispatcher(Object target, byte kind) {
		super();
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onUriSelected(Object o) {
		BaseScannerActivity activity = (BaseScannerActivity)this.target;
		Uri uri = (Uri)o;
		// A null uri returns before any scanner is made or task started.
		if (uri == null) {
			return;
		}
		// The scanner is made on first use and reused for later picks.
		if (activity.imageScanner == null) {
			activity.imageScanner = new ImageScanner(activity);
		}
		// The picked image is read and scanned for a code in the background.
		activity.getTwinmeContext().runTask(new ActionTask(activity, uri, (byte) 3));
	}

	@Override
	public void accept(Object o) {
		byte kind = this.kind;
		Object owner = this.target;
		switch (kind) {
			case 4: {
				AddCallParticipantActivity activity = (AddCallParticipantActivity)owner;
				Bitmap bitmap = (Bitmap)o;
				activity.spaceAvatarView.setImageBitmap(bitmap);
				break;
			}
			case 5: {
				AddGroupMemberActivity activity = (AddGroupMemberActivity)owner;
				Bitmap bitmap = (Bitmap)o;
				// The space's avatar takes the place of the default one in the selected strip.
				activity.selectedAdapter.headerBitmap = bitmap;
				break;
			}
			case 9: {
				ServiceHolder holder = (ServiceHolder)owner;
				String token = (String)o;
				// A blank or whitespace-only token is not sent. Instead, if the management service
				// is on, a PUSH_TOKEN event with the value 1 is reported.
				if (token != null && !token.trim().isEmpty()) {
					((TwinmeContext)holder.service).evroren.eventListener.updatePushToken("Firebase", token);
				} else {
					ManagementService managementService = ((TwinmeContext)holder.service).evroren.eventListener;
					if (managementService.serviceOn) {
						EventType pushType = EventType.PUSH_TOKEN;
						MetadataList metadata = DrawableUtils.metadataFor(ManagementService.class);
						metadata.add(1L);
						managementService.report(pushType, metadata);
					}
				}
				break;
			}
			// Kinds other than 4, 5 and 9 treat the target as a CallsFragment and the value as a
			// bitmap for the call dialog.
			default: {
				CallsFragment fragment = (CallsFragment)owner;
				Bitmap bitmap = (Bitmap)o;
				HostActivity hostActivity = fragment.activity;
				// A fragment with no host activity builds no dialog.
				if (hostActivity == null) {
					break;
				}
				ViewGroup group = (DrawerLayout)hostActivity.findViewById(R.id.main_activity_drawer_layout);
				PanelLayout dialog = new CallDialog(fragment.activity);
				dialog.setTitle(fragment.call.contact.name);
				// True when the bitmap is null or equals the application's default avatar; e.g.
				// null gives true, any other bitmap gives false.
				boolean isDefaultAvatar = !(bitmap != null && !bitmap.equals(fragment.activity.application.getDefaultAvatar()));
				dialog.avatar = bitmap;
				dialog.isDefaultAvatar = isDefaultAvatar;
				if (fragment.call.getCallInfo().isVideo) {
					dialog.setMessage(fragment.getString(R.string.conversation_view_video_call));
					dialog.setIcon(R.drawable.video_call);
				} else {
					dialog.setMessage(fragment.getString(R.string.conversation_view_audio_call));
					dialog.setIcon(R.drawable.audio_call);
				}
				dialog.setObserver((CallActionCallbacks) new MultiHandler(fragment, dialog, group, (byte) 27));
				group.addView(dialog);
				dialog.show();
				// Once the dialog is shown, the status bar takes the overlay colour laid over the
				// background colour.
				int color = ColorHelper.compositeOver(Theme.BACKGROUND_COLOR, Theme.OVERLAY_COLOR);
				fragment.activity.setStatusBarColor(color, Theme.OVERLAY_BAR_COLOR);
				break;
			}
		}
	}

	@Override
	public void onImagesSaved(String path, Bitmap thumbnail, Bitmap largeImage) {
		byte kind = this.kind;
		Object owner = this.target;
		switch (kind) {
			case 6: {
				AddProfileActivity activity = (AddProfileActivity)owner;
				activity.avatar = thumbnail;
				activity.largeAvatar = largeImage;
				activity.avatarFile = new File(path);
				// Gone, the placeholder also stops taking layout space once a real
				// avatar exists.
				activity.avatarPlaceholder.setVisibility(View.GONE);
				activity.updateViews();
				break;
			}
			// Any kind but 6 treats the target as an AdminRoomActivity, which keeps only the
			// thumbnail and not the large image.
			default: {
				AdminRoomActivity activity = (AdminRoomActivity)owner;
				activity.avatarFile = new File(path);
				activity.avatar = thumbnail;
				// Name and avatar are refreshed before the save state is worked out again.
				activity.updateNameAndAvatar();
				activity.updateSaveState();
				break;
			}
		}
	}

	/**
	 * A PasteEditText runs its paste observer when text is pasted.
	 */
	@Override
	public void run() {
		onPasteRequested();
	}

	/**
	 * Kind 7 edits a proxy field. Every other kind fills six code boxes from the clipboard.
	 */
	public void onPasteRequested() {
		byte kind = this.kind;
		Object owner = this.target;
		switch (kind) {
			case 7: {
				AddProxyActivity activity = (AddProxyActivity)owner;
				if (activity.proxyView.getText() == null) {
					break;
				}
				String text = activity.proxyView.getText().toString();
				// The field is rewritten only when the fixed prefix occurs. replace drops every
				// occurrence and keeps the rest of the text.
				if (text.contains("proxy.app.example/")) {
					String proxy = text.replace("proxy.app.example/", "");
					activity.proxyView.setText(proxy);
				}
				break;
			}
			default: {
				AuthenticatorRequestActivity activity = (AuthenticatorRequestActivity)owner;
				android.content.ClipboardManager clipboard = (ClipboardManager)activity.getSystemService("clipboard");
				// The clip is read only when it exists, has a description, is of plain-text or
				// HTML type, and is non-null.
				if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription() != null && (clipboard.getPrimaryClipDescription().hasMimeType("text/plain") || clipboard.getPrimaryClipDescription().hasMimeType("text/html")) && clipboard.getPrimaryClip() != null) {
					String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
					// Needs at least six characters and uses only the first six; e.g. "123456789"
					// fills the boxes with 1 to 6, and "12345" fills none.
					if (code.length() > 5) {
						activity.codeDigit1.setText(code.substring(0, 1));
						activity.codeDigit2.setText(code.substring(1, 2));
						activity.codeDigit3.setText(code.substring(2, 3));
						activity.codeDigit4.setText(code.substring(3, 4));
						activity.codeDigit5.setText(code.substring(4, 5));
						activity.codeDigit6.setText(code.substring(5, 6));
					}
				}
			}
		}
	}

	@Override
	public void onResult(ErrorCode errorCode, Object o) {
		byte kind = this.kind;
		Object owner = this.target;
		switch (kind) {
			// Only a successful result of type 5 with a non-null id starts migration. Every other
			// outcome shows the incorrect-code error.
			case 3:
				BarcodeResult barcode = (BarcodeResult)o;
				if (errorCode == ErrorCode.SUCCESS && barcode != null) {
					if (barcode.type == 5) {
						UUID migrationId = barcode.id;
						if (migrationId != null) {
							MigrationController controller = ((AccountMigrationScannerActivity)owner).migrationController;
							controller.migrationId = migrationId;
							// The id and flags are set before update() and runNext(), so those
							// calls see them; e.g. work 0x35 becomes 0x05.
							controller.state |= 0x10;
							controller.work &= ~0x30;
							controller.update();
							controller.runNext();
							return;
						}
					}
					((AccountMigrationScannerActivity)owner).showError(((AccountMigrationScannerActivity)owner).getErrorMessage(errorCode, R.string.capture_view_incorrect_qrcode));
				} else {
					((AccountMigrationScannerActivity)owner).showError(((AccountMigrationScannerActivity)owner).getErrorMessage(errorCode, R.string.capture_view_incorrect_qrcode));
				}
				break;
			case 10:
				UpdateExecutor updateExecutor = (UpdateExecutor)owner;
				// Flag 8 is set even on failure, so onOperation still runs after the error is
				// reported.
				updateExecutor.state |= 8;
				if (errorCode != ErrorCode.SUCCESS) {
					updateExecutor.onError(4, errorCode, null);
				}
				updateExecutor.onOperation();
				break;
			case 11:
				ContactExecutor contactExecutor = (ContactExecutor)owner;
				ContactChange change = (ContactChange)o;
				// Flag 2 is set first. With a change, both small images (size 1) are posted
				// together, then each large image (size 2) is posted on its own, only when its id
				// and bitmap exist.
				contactExecutor.state |= 2;
				if (change != null) {
					contactExecutor.serviceProvider.assertEqual(ErrorReason.INVALID_ID, change.getId(), contactExecutor.requestContext);
					ImageServiceImpl imageService = contactExecutor.serviceProvider.services.imageService;
					ImageRowId avatarId = change.getAvatarId();
					Bitmap avatar = avatarId != null ? imageService.getImage(avatarId, 1) : null;
					ImageRowId identityAvatarId = change.getIdentityAvatarId();
					Bitmap identityAvatar = identityAvatarId != null ? imageService.getImage(identityAvatarId, 1) : null;
					contactExecutor.post(new AvatarsRunnable(contactExecutor, change, avatar, identityAvatar));
					if (avatarId != null) {
						Bitmap largeAvatar = imageService.getImage(avatarId, 2);
						if (largeAvatar != null) {
							contactExecutor.post(new TaskRunnable(contactExecutor, change, largeAvatar, (byte) 14));
						}
					}
					if (identityAvatarId != null) {
						Bitmap largeAvatar = imageService.getImage(identityAvatarId, 2);
						if (largeAvatar != null) {
							contactExecutor.post(new DispatchRunnable(contactExecutor, change, largeAvatar));
						}
					}
				} else {
					// A null change reports error 1, but onOperation still runs.
					contactExecutor.onError(1, errorCode, null);
				}
				contactExecutor.onOperation();
				break;
			case 13:
				RemoveExecutor removeExecutor = (RemoveExecutor)owner;
				UUID removedId = (UUID) o;
				// Unlike kind 10, flag 8 and onOperation come only on success with a non-null id.
				// A failure only reports error 4.
				if (errorCode == ErrorCode.SUCCESS && removedId != null) {
					removeExecutor.state |= 8;
					removeExecutor.onOperation();
				} else {
					removeExecutor.onError(4, errorCode, null);
				}
				break;
			case 14:
				AuthenticatorExecutor authenticatorExecutor = (AuthenticatorExecutor)owner;
				Authenticator resultEntry = (Authenticator) o;
				// The pending request is cleared on both outcomes, and onOperation runs after
				// either runnable is posted.
				authenticatorExecutor.state |= 0x10;
				authenticatorExecutor.pendingRequest = null;
				if (errorCode == ErrorCode.SUCCESS && resultEntry != null) {
					authenticatorExecutor.post(new ActionRunnable(authenticatorExecutor, resultEntry));
					authenticatorExecutor.onOperation();
				} else {
					authenticatorExecutor.post(new UiRunnable(authenticatorExecutor, errorCode, (byte) 6));
					authenticatorExecutor.onOperation();
				}
				break;
			case 15:
				AuthenticatorActivity authenticatorActivity = (AuthenticatorActivity)owner;
				List<Authenticator> entries = (List<Authenticator>)o;
				ArrayList activityEntries = authenticatorActivity.items;
				// A null list leaves both lists and the adapter alone. Otherwise the adapter gets
				// one header tagged 1 and one item tagged 2 per entry; e.g. three entries give
				// four items, and none gives an empty list.
				if (entries != null) {
					activityEntries.clear();
					activityEntries.addAll(entries);
					CapabilitiesAdapter capabilitiesAdapter = authenticatorActivity.adapter;
					ArrayList items = (ArrayList)capabilitiesAdapter.items;
					items.clear();
					if (!activityEntries.isEmpty()) {
						items.add(new IndexedValue(1, null));
						int count = activityEntries.size();
						for (int index = 0; index < count; index++) {
							Authenticator entry = (Authenticator)activityEntries.get(index);
							items.add(new IndexedValue(2, entry));
						}
					}
					capabilitiesAdapter.notifyDataSetChanged();
				}
				break;
			case 18: {
				BackupExecutor backupExecutor = (BackupExecutor) owner;
				BackupFileInfo info = (BackupFileInfo) o;
				// Handling goes on as a kind-19 task on the backup executor's executor.
				backupExecutor.executor.execute(new TaskRunnable(backupExecutor, errorCode, info, (byte) 19));
				break;
			}
			case 19:
				BackupsActivity backupsActivity = (BackupsActivity)owner;
				// On failure or a destroyed activity, the list and the saved time stay as they
				// are.
				if (errorCode != ErrorCode.SUCCESS) {
					return;
				}
				if (backupsActivity.isDestroyed()) {
					return;
				}
				backupsActivity.backups.clear();
				Analytics lastBackup = AppSettings.lastBackupTime;
				// The last-backup time is set to 0 and saved after the list is cleared.
				lastBackup.setValue(0L);
				lastBackup.save();
				backupsActivity.runOnUiThread(new BackupsRunnable(backupsActivity, (byte) 0));
				break;
			case 20:
				BackupsListener listener = (BackupsListener)owner;
				List<BackupInfo> backupInfos = (List<BackupInfo>)o;
				BackupsActivity ownerActivity = listener.activity;
				if (errorCode != ErrorCode.SUCCESS) {
					return;
				}
				if (backupInfos == null) {
					return;
				}
				if (ownerActivity.isDestroyed()) {
					return;
				}
				ownerActivity.backupsLoaded = true;
				for (BackupInfo backupInfo : backupInfos) {
					UUID backupId = backupInfo.id;
					long date = backupInfo.date;
					TimestampedId item = new TimestampedId(date, backupId);
					ArrayList backups = ownerActivity.backups;
					int size = backups.size();
					int position = 0;
					// Keep the list sorted from the most recent to the oldest backup.
					do {
						if (position < size) {
							TimestampedId existing = (TimestampedId)backups.get(position);
							// Only a strictly newer timestamp goes in front, so equal ones follow
							// existing entries; e.g. inserting 20 into [30, 20, 10] places it
							// after the existing 20.
							if (item.timestamp > existing.timestamp) {
								backups.add(position, item);
								break;
							} else {
								++position;
								continue;
							}
						} else {
							backups.add(item);
							break;
						}
					} while (true);
				}
				ownerActivity.runOnUiThread(new BackupsRunnable(ownerActivity, (byte) 1));
				break;
			case 22:
				LoadState helper = (LoadState)owner;
				List<PurchaseRecord> purchases = (List<PurchaseRecord>)o;
				if (errorCode == ErrorCode.SUCCESS && purchases != null) {
					// Products are matched on the purchase's first product id only. The first
					// match in state 1 is posted to the UI and returns. A match in any other state
					// skips to the next purchase.
					nextPurchase: for (PurchaseRecord purchase : purchases) {
						ArrayList products = (ArrayList)helper.resource;
						if (!products.isEmpty() && !purchase.getProducts().isEmpty()) {
							int size = products.size();
							for (int index = 0; index < size; index++) {
								SubscriptionProduct product = (SubscriptionProduct)products.get(index);
								if (product.productId.equals(purchase.getProducts().get(0))) {
									int state;
									// The state is read while holding the purchase's lock.
									synchronized (purchase) {
										state = purchase.purchaseState;
									}
									if (state == 1) {
										((BaseCallActivity)helper.primary).runOnUiThread(new UiRunnable(helper, purchase, (byte) 14));
										return;
									}
									continue nextPurchase;
								}
							}
						}
					}
				}
				// Reached on failure, a null list, or when no matching purchase has state 1; the
				// callback is then run on the UI thread.
				Activity activity = (BaseCallActivity)helper.primary;
				PurchaseCallback callback = (PurchaseCallback)helper.secondary;
				activity.runOnUiThread(new ActionRunnable(callback, (byte) 27));
				break;
			case 24:
				CallSession2 callState = (CallSession2)owner;
				BarcodeResult invitation = (BarcodeResult)o;
				if (invitation == null) {
					return;
				}
				UUID twincodeId = invitation.id;
				UUID schemaId = PeerInfo.SCHEMA_ID;
				BinaryOrText data = invitation.data;
				UUID sessionId = callState.sessionId;
				// Each invitation takes a new value from the session's atomic counter as its
				// descriptor sequence.
				long sequence = callState.callIdCounter.incrementAndGet();
				DescriptorId descriptorId = new DescriptorId(0L, sessionId, sequence);
				callState.dispatchFunctionCall(new InvitationDescriptor(descriptorId, 0L, null, twincodeId, schemaId, data, true));
				break;
			// Other kinds apply a camera switch for a CallDataHolder. Failure, an inactive
			// connection, a null value or a locked camera each return without change.
			default:
				CallDataHolder connection = (CallDataHolder)owner;
				Boolean frontCamera = (Boolean)o;
				ErrorCode success = ErrorCode.SUCCESS;
				if (errorCode != success) {
					return;
				}
				if (!connection.active) {
					return;
				}
				if (frontCamera == null) {
					return;
				}
				if (connection.session.isCameraLocked()) {
					return;
				}
				CallSession2 peerState = connection.session;
				// The front camera maps to 1 and any other camera to 2, and the same value goes
				// out with the update.
				peerState.cameraFacing = frontCamera.booleanValue() ? 1 : 2;
				peerState.observer.onChanged("cameraSwitch");
				connection.sendUpdate(success, 3L, frontCamera.booleanValue() ? 1 : 2, 100000L);
				break;
		}
	}

	@Override
	public void onCameraMoveStarted(int reason) {
		PositionedPanel panel = (PositionedPanel)this.target;
		// Reason 1 is REASON_GESTURE, so only a user's drag or zoom turns auto-centering off.
		// Moves the app starts keep it on.
		if (reason == 1) {
			panel.autoCenter = false;
		}
	}

	/**
	 * The preload manager recomputes its ranking when the comparator reports it is no longer
	 * valid.
	 */
	@Override
	public void onRankingDataComparatorInvalidated() {
		((BasePreloadManager)this.target).invalidate();
	}

	@Override
	public byte[] resolve(Uri uri) {
		// The same bytes serve every uri.
		return (byte[]) this.target;
	}
}
