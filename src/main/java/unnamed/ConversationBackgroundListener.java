/*
 * Completion callback for a conversation background presenter. Each result it receives is stored
 * on a shared holder, a done bit is set in holder.state, and holder.onOperation() is called. The
 * settings result can start loading a saved light or dark background image. A new image reference
 * replaces the stored image id in settings, and the holder's work bits record which step follows.
 * Whenever a work bit is set, the code also clears the matching pair of bits in state.
 */
package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.UUID;

/**
 * The value field selects how obj is cast: 0 Space, 1 ConversationItemRef, 2 ImageRowId,
 * anything else ServerConnection.
 */
public final class ConversationBackgroundListener implements SubscriptionMarker, RequestResultCallback {
    /**
     * Shared holder that every result is written into. Fields such as state, work, settings,
     * lightMode and imagePending are set by one case and read by another, so the order in which
     * results arrive changes the outcome.
     */
    public final ConversationPresenterHolder eventType;
    public final byte value;

    public ConversationBackgroundListener(ConversationPresenterHolder conversation, byte value) {
        this.value = value;
        this.eventType = conversation;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object obj) {
        byte b = this.value;
        ErrorCode errorCode2 = ErrorCode.SUCCESS;
        ConversationPresenterHolder conversationPresenterHolder = this.eventType;
        switch (b) {
            case 0:
                // Unlike the other cases, errorCode is not checked here; bit 2 marks the space
                // result as received.
                conversationPresenterHolder.space = (Space) obj;
                conversationPresenterHolder.onGetSpace(conversationPresenterHolder.activity, conversationPresenterHolder.space, null);
                conversationPresenterHolder.state = 2 | conversationPresenterHolder.state;
                conversationPresenterHolder.onOperation();
                return;
            case 1:
                ConversationItemRef conversationItemRef = (ConversationItemRef) obj;
                // Bit 32 is set before the success check, so the step counts as done even when it
                // failed or returned nothing.
                conversationPresenterHolder.state |= 32;
                if (errorCode == errorCode2 && conversationItemRef != null) {
                    UUID conversationId = conversationItemRef.id;
                    if (conversationPresenterHolder.lightMode) {
                        // The previous light image id is read before the new id overwrites it
                        // under the same key, and the light background colour property is removed.
                        UUID imageId = conversationPresenterHolder.settings.getUuid("ConversationBackgroundImage");
                        conversationPresenterHolder.settings.removeProperty("ConversationBackgroundColor");
                        ServerConnection settings = conversationPresenterHolder.settings;
                        // settings.content is created on demand, so the first put on settings
                        // without content needs this map.
                        if (settings.content == null) {
                            settings.content = new HashMap<>();
                        }
                        ((HashMap) settings.content).put("ConversationBackgroundImage", conversationId.toString());
                        // When a previous image id existed, it is loaded and no next step is
                        // chosen here. Otherwise the next step is chosen through the work bits
                        // below.
                        if (imageId != null) {
                            conversationPresenterHolder.loadImage(imageId);
                        } else {
                            if (conversationPresenterHolder.customImage != null) {
                                // Leaving lightMode means a later result in this case takes the
                                // dark branch.
                                conversationPresenterHolder.lightMode = false;
                                conversationPresenterHolder.work |= 16;
                                // -49 is ~48 and clears state bits 16 and 32. Likewise, -13 clears
                                // 4 and 8, and -769 clears 256 and 512. Each pair matches the work
                                // bit just set.
                                conversationPresenterHolder.state &= -49;
                            } else if (conversationPresenterHolder.space != null) {
                                conversationPresenterHolder.work |= 4;
                                conversationPresenterHolder.state &= -13;
                            } else {
                                conversationPresenterHolder.work |= 256;
                                conversationPresenterHolder.state &= -769;
                            }
                            conversationPresenterHolder.onOperation();
                        }
                    } else {
                        // Mirrors the light branch under the Dark keys but has no custom image
                        // step.
                        UUID darkImageId = conversationPresenterHolder.settings.getUuid("DarkConversationBackgroundImage");
                        conversationPresenterHolder.settings.removeProperty("DarkConversationBackgroundColor");
                        ServerConnection darkSettings = conversationPresenterHolder.settings;
                        if (darkSettings.content == null) {
                            darkSettings.content = new HashMap<>();
                        }
                        ((HashMap) darkSettings.content).put("DarkConversationBackgroundImage", conversationId.toString());
                        if (darkImageId != null) {
                            conversationPresenterHolder.loadImage(darkImageId);
                        } else {
                            if (conversationPresenterHolder.space != null) {
                                conversationPresenterHolder.work |= 4;
                                conversationPresenterHolder.state &= -13;
                            } else {
                                conversationPresenterHolder.work |= 256;
                                conversationPresenterHolder.state &= -769;
                            }
                            conversationPresenterHolder.onOperation();
                        }
                    }
                }
                // Runs on every outcome, including after the branches above have already called
                // onOperation().
                conversationPresenterHolder.onOperation();
                return;
            case 2:
                ImageRowId image = (ImageRowId) obj;
                // Bit 128 marks the image result as received, whether or not it succeeded.
                conversationPresenterHolder.state |= 128;
                if (errorCode == errorCode2 && image != null) {
                    // imagePending is set by the settings result when it starts a restore. With
                    // restoreDark also set, the saved dark image loads next, and clearing the flag
                    // means this path runs only once per restore.
                    if (conversationPresenterHolder.imagePending && conversationPresenterHolder.restoreDark) {
                        UUID darkImageId = conversationPresenterHolder.settings.getUuid("DarkConversationBackgroundImage");
                        if (darkImageId != null) {
                            conversationPresenterHolder.imagePending = false;
                            conversationPresenterHolder.loadImage(darkImageId);
                            conversationPresenterHolder.onOperation();
                            return;
                        }
                    } else if (conversationPresenterHolder.lightMode && conversationPresenterHolder.customImage != null) {
                        conversationPresenterHolder.lightMode = false;
                        conversationPresenterHolder.work |= 16;
                        conversationPresenterHolder.state &= -49;
                        conversationPresenterHolder.onOperation();
                        conversationPresenterHolder.onOperation();
                        return;
                    }
                    // Reached when no saved dark image id remains or when neither earlier branch
                    // applied.
                    if (conversationPresenterHolder.space != null) {
                        conversationPresenterHolder.work |= 4;
                        conversationPresenterHolder.state &= -13;
                    } else {
                        conversationPresenterHolder.work |= 256;
                        conversationPresenterHolder.state &= -769;
                    }
                    conversationPresenterHolder.onOperation();
                }
                conversationPresenterHolder.onOperation();
                return;
            default:
                // On failure or a null result nothing is recorded: bit 512 stays unset and
                // onOperation() is not called.
                ServerConnection serverConnection = (ServerConnection) obj;
                if (errorCode == errorCode2 && serverConnection != null) {
                    conversationPresenterHolder.state |= 512;
                    conversationPresenterHolder.settings = serverConnection;
                    // Each saved image id is removed from settings before its load starts, and
                    // imagePending marks the restore. Returning here skips both the dark restore
                    // and finishing the activity. The dark image is picked up later by the
                    // imagePending and restoreDark check in case 2.
                    if (conversationPresenterHolder.restoreLight) {
                        UUID lightImageId = serverConnection.getUuid("ConversationBackgroundImage");
                        conversationPresenterHolder.settings.removeProperty("ConversationBackgroundImage");
                        if (lightImageId != null) {
                            conversationPresenterHolder.imagePending = true;
                            conversationPresenterHolder.loadImage(lightImageId);
                            return;
                        }
                    }
                    if (conversationPresenterHolder.restoreDark) {
                        UUID darkImageId = conversationPresenterHolder.settings.getUuid("DarkConversationBackgroundImage");
                        conversationPresenterHolder.settings.removeProperty("DarkConversationBackgroundImage");
                        if (darkImageId != null) {
                            conversationPresenterHolder.imagePending = true;
                            conversationPresenterHolder.loadImage(darkImageId);
                            return;
                        }
                    }
                    // With no image to restore, the activity is finished before onOperation()
                    // runs.
                    Activity activity = conversationPresenterHolder.activity;
                    if (activity != null) {
                        activity.finish();
                    }
                    conversationPresenterHolder.onOperation();
                    return;
                }
                return;
        }
    }
}
