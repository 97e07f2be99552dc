/*
 * Answers an incoming request described by a DescriptorInfo and returns an ErrorCode, with kind
 * choosing both the action and what target holds. Target is a ConversationManager for kinds 0 to 2
 * and a TwinmeContext for any other kind. Kind 0 refreshes the subject's inbound twincode once the
 * peer is trusted, kind 1 invokes a twincode with the request's payload, and kind 2 resets a
 * conversation. Other kinds handle conference start, join and stop for call receivers. QUEUED
 * means the work continues in a callback that carries the request.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mobi.skred.app.R;

import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.externalCallActivity.ShowExternalCallActivity;

public final class ConversationActionHandler implements RequestHandler {
    public final byte kind;
    /**
     * Kinds 0 to 2 cast this to ConversationManager and the default case casts it to
     * TwinmeContext, so it must match the kind given at construction.
     */
    public final Object target;

    public ConversationActionHandler(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override // unnamed.RequestHandler
    public final ErrorCode handle(DescriptorInfo info) {
        byte kind = this.kind;
        // Stays null unless the request's attributes carry a memberTwincodeOutboundId.
        UUID memberTwincodeId = null;
        switch (kind) {
            case 0:
                {
                    ConversationManager manager = (ConversationManager) this.target;
                    // EXPIRED is the answer when the subject lacks either twincode, when a member
                    // id points to no group member, or when no peer twincode is found.
                    ErrorCode result = ErrorCode.EXPIRED;
                    RepositoryObject subject = info.subject;
                    TwincodeOutbound twincodeOutbound = subject.getTwincodeOutbound();
                    TwincodeInbound twincodeInbound = subject.getTwincodeInbound();
                    if (twincodeOutbound != null && twincodeInbound != null) {
                        List attributes = info.attributes;
                        if (attributes != null) {
                            memberTwincodeId = AttributeUtils.getUUID("memberTwincodeOutboundId", attributes);
                        }
                        TwincodeOutbound peerTwincodeOutbound;
                        // A member id routes the check to that member's peer twincode inside the
                        // group conversation; without one, the subject's own peer is used.
                        if (memberTwincodeId != null) {
                            Conversation conversation = manager.conversationStore.findConversation(subject);
                            if (!(conversation instanceof GroupConversation)) {
                                return result;
                            }
                            GroupMemberConversation member = ((GroupConversation) conversation).getMember(memberTwincodeId);
                            if (member == null) {
                                return result;
                            }
                            peerTwincodeOutbound = member.peerTwincodeOutbound;
                        } else {
                            peerTwincodeOutbound = subject.getPeerTwincodeOutbound();
                        }
                        if (peerTwincodeOutbound != null) {
                            // An untrusted peer is refused. A trusted one leads to a refresh whose
                            // outcome is delivered through RefreshCallback.
                            if (!peerTwincodeOutbound.isTrusted()) {
                                result = ErrorCode.NOT_AUTHORIZED_OPERATION;
                            } else {
                                ArrayList list = new ArrayList<>();
                                // The only attribute sent is requestTimestamp, which is the
                                // current wall-clock time in milliseconds.
                                list.add(new AttributeValue("requestTimestamp", Long.valueOf(System.currentTimeMillis())));
                                manager.twincodeService.refreshTwincode(twincodeInbound, new RefreshCallback(this, info, twincodeOutbound, peerTwincodeOutbound, list));
                                result = ErrorCode.QUEUED;
                            }
                        }
                    }
                    return result;
                }
            case 1:
                {
                    // Payload, twincodeId and attributes must all be present; otherwise the
                    // request stays BAD_REQUEST.
                    ErrorCode result = ErrorCode.BAD_REQUEST;
                    TwincodeOutbound twincodeOutbound = info.subject.getTwincodeOutbound();
                    UUID twincodeId = info.twincodeId;
                    if (info.payload != null && twincodeId != null && info.attributes != null) {
                        if (twincodeOutbound == null) {
                            result = ErrorCode.EXPIRED;
                        } else if (info.secret != null || info.action.equals("evroren::conversation::validate-secret")) {
                            ((ConversationManager) this.target).twincodeService.invokeTwincode(twincodeId, info.payload, info.options, info.secret, Origin.PEER, new HandlerCallback(this, info, twincodeOutbound, (byte) 15));
                            // The invocation above runs with Origin.PEER and the request's secret.
                            // A request without a secret is accepted only for the validate-secret
                            // action, and any other such request stays BAD_REQUEST.
                            result = ErrorCode.QUEUED;
                        }
                    }
                    return result;
                }
            case 2:
                {
                    ConversationManager manager = (ConversationManager) this.target;
                    // Returned when the subject lacks its own or its peer twincode, or when the
                    // conversation checks below fail.
                    ErrorCode result = ErrorCode.EXPIRED;
                    RepositoryObject subject = info.subject;
                    TwincodeOutbound twincodeOutbound = subject.getTwincodeOutbound();
                    TwincodeOutbound peerTwincodeOutbound = subject.getPeerTwincodeOutbound();
                    if (twincodeOutbound != null && peerTwincodeOutbound != null) {
                        List attributes = info.attributes;
                        if (attributes != null) {
                            memberTwincodeId = AttributeUtils.getUUID("memberTwincodeOutboundId", attributes);
                        }
                        // With a member id, only that member's conversation inside the group is
                        // reset. Otherwise the subject's own conversation must be a MemberConversation.
                        if (memberTwincodeId != null) {
                            Conversation conversation = manager.conversationStore.findConversation(subject);
                            if (!(conversation instanceof GroupConversation)) {
                                return result;
                            }
                            GroupMemberConversation member = ((GroupConversation) conversation).getMember(memberTwincodeId);
                            if (member == null) {
                                return result;
                            }
                            manager.resetConversation(member);
                        } else {
                            Conversation conversation = manager.getConversation(subject, true);
                            if (!(conversation instanceof MemberConversation)) {
                                return result;
                            }
                            manager.resetConversation((MemberConversation) conversation);
                        }
                        // Reached only after one of the two resets has run.
                        result = ErrorCode.SUCCESS;
                    }
                    return result;
                }
            default:
                {
                    // SUCCESS is both the default answer and the value that conference results are
                    // compared against below.
                    ErrorCode result = ErrorCode.SUCCESS;
                    if (info.subject.getTwincodeOutbound() == null) {
                        result = ErrorCode.EXPIRED;
                    } else {
                        RepositoryObject subject = info.subject;
                        // Anything other than a CallReceiver with attributes is a BAD_REQUEST. A
                        // CallReceiver without capability flag 18 gets SUCCESS with nothing done.
                        if (subject instanceof CallReceiver && info.attributes != null) {
                            CallReceiver callReceiver = (CallReceiver) subject;
                            if (callReceiver.getCapabilities().hasFlag(18)) {
                                ConversationManager manager = ((TwinmeContext) this.target).services.conversationManager;
                                // A missing date attribute reads as 0.
                                long date = AttributeUtils.getLong(0L, "date", info.attributes);
                                ErrorCode conferenceResult;
                                switch (info.action) {
                                    case "conference::start":
                                        // A start records date as the start time, with 0 as the
                                        // end.
                                        conferenceResult = manager.recordConference(callReceiver, date, 0L);
                                        if (conferenceResult == result) {
                                            TwinmeApplicationImpl application = ((TwinmeContext) this.target).notificationCenter.application;
                                        }
                                        break;
                                    case "conference::join":
                                        {
                                            // Joining posts a notification instead of recording
                                            // anything. It answers SUCCESS even when no
                                            // notification is built.
                                            NotificationCenter notificationCenter = ((TwinmeContext) this.target).notificationCenter;
                                            Context context = notificationCenter.application;
                                            if (callReceiver.getCapabilities().hasFlag(18)) {
                                                String name = callReceiver.getName();
                                                Bitmap bitmap = notificationCenter.getAvatar(callReceiver);
                                                // Tapping the notification opens the external call
                                                // screen for this call receiver, which is identified
                                                // by its id passed as a string extra.
                                                Intent intent = new Intent(context, ShowExternalCallActivity.class);
                                                intent.putExtra("org.evroren.device.android.twinme.CallReceiverId",
                                                        callReceiver.id.toString());
                                                PendingIntent pendingIntent = notificationCenter.createPendingIntent(0, 134217728, intent);
                                                NotificationBuilder builder = new NotificationBuilder(context, notificationCenter.channelId);
                                                // Falls back to the application name when the call
                                                // receiver has no name.
                                                if (!TextUtils.isEmpty(name)) {
                                                    builder.setContentTitle(name);
                                                } else {
                                                    builder.setContentTitle(context.getString(R.string.application_name));
                                                }
                                                // When settings entry 3 is enabled, the vibration
                                                // pattern waits 0 ms and then vibrates for 500 ms.
                                                if (notificationCenter.settings.isEnabled(3)) {
                                                    builder.notification.vibrate = new long[]{0L, 500L};
                                                }
                                                builder.contentIntent = pendingIntent;
                                                builder.setContentText(context.getString(R.string.notification_center_conference_join_call));
                                                builder.setAutoCancel(true);
                                                builder.notification.icon = 2131231261;
                                                builder.setLargeIcon(bitmap);
                                                builder.setLights(Theme.LIGHTS_COLOR, 1000, 500);
                                                builder.category = "event";
                                                builder.priority = 2;
                                                builder.visibility = 1;
                                                notificationCenter.postNotification(notificationCenter.newNotificationId(), builder.build());
                                            }
                                            return result;
                                        }
                                    case "conference::stop":
                                        // A stop records the startDate attribute as the start and
                                        // date as the end. For example, startDate 1000 and date
                                        // 5000 give recordConference(receiver, 1000, 5000).
                                        conferenceResult = manager.recordConference(callReceiver, AttributeUtils.getLong(0L, "startDate", info.attributes), date);
                                        if (conferenceResult == result) {
                                            TwinmeApplicationImpl application = ((TwinmeContext) this.target).notificationCenter.application;
                                        }
                                        break;
                                    default:
                                        // An unrecognised action is answered with LIBRARY_ERROR.
                                        return ErrorCode.LIBRARY_ERROR;
                                }
                                // The answer is whatever recordConference returned.
                                result = conferenceResult;
                            }
                        } else {
                            result = ErrorCode.BAD_REQUEST;
                        }
                    }
                    return result;
                }
        }
    }
}
