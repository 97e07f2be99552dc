package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.evroren.twinme.ui.authenticator.AuthenticatorRequestActivity;

/**
 * Keeps the authenticator requests that were sent to the server, so that their answers find them,
 * and opens the screen where the user answers a service's request with its code.
 */
public class AuthenticatorService {
    public final ArrayList<AuthenticatorRequest> requests = new ArrayList<>();

    public synchronized void register(AuthenticatorRequest request) {
        requests.add(request);
    }

    /**
     * A service invoked one of our twincodes: "auth::bind" on an invitation pairs it, as an
     * authenticator made and kept with the service's twincode as its peer; "auth::authenticate" on
     * an authenticator's twincode asks for an authentication. Either way the request screen opens.
     */
    public void onRequest(TwinmeContext twinmeContext, ContactEntry object, String action, List attributes) {
        String deadline = AttributeNameValue.getString("deadline", attributes);
        long deadlineTime = deadline != null ? Long.parseLong(deadline) : 0L;
        if ("auth::authenticate".equals(action) && object instanceof Authenticator) {
            openRequest(twinmeContext, (Authenticator) object, false, deadlineTime);
            return;
        }
        if (!"auth::bind".equals(action) || !(object instanceof PeerInfo)) {
            return;
        }
        AuthenticatorBindRequest request = new AuthenticatorBindRequest((PeerInfo) object, attributes);
        if (request.serviceTwincodeId == null) {
            return;
        }
        register(request);
        twinmeContext.services.twincodeOutboundService.getTwincode(request.serviceTwincodeId, 1, (errorCode, service) -> {
                if (errorCode != ErrorCode.SUCCESS || !(service instanceof Connection2)) {
                return;
            }
            ArrayList<AttributeNameValue> names = new ArrayList<>();
            names.add(new StringAttribute("name", ((Connection2) service).name));
            twinmeContext.services.twincodeFactoryService.createFactory(names, null, new ArrayList<>(), Authenticator.SCHEMA_ID, (createError, created) -> {
                                if (!(created instanceof Authenticator)) {
                    return;
                }
                Authenticator authenticator = (Authenticator) created;
                authenticator.setPeerTwincodeOutbound((Connection2) service);
                authenticator.setConnection(twinmeContext.currentSpace);
                twinmeContext.services.repositoryService.updateObject(authenticator, (updateError, updated) -> openRequest(twinmeContext, authenticator, true, deadlineTime));
            });
        });
    }

    private static void openRequest(TwinmeContext twinmeContext, Authenticator authenticator, boolean bindRequest, long deadline) {
        Intent intent = new Intent(twinmeContext.context, AuthenticatorRequestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("org.evroren.device.android.twinme.AuthenticatorId", authenticator.id.toString());
        intent.putExtra("org.evroren.device.android.twinme.AuthenticatorName", authenticator.getName());
        intent.putExtra("org.evroren.device.android.twinme.AuthenticatorBindRequest", bindRequest);
        intent.putExtra("org.evroren.device.android.twinme.AuthenticateDeadline", deadline);
        twinmeContext.context.startActivity(intent);
    }
}
