/*
 * Carries asynchronous results back to a SpaceService. The kind given at construction picks which
 * result the object expects and which step bit it sets in the service's state. Most paths hand the
 * value to the service's descriptor listener, either directly or through the UI thread. Every path
 * then calls runStateMachine so the service can start its next step. accept takes lists; onResult
 * takes a map, lists, a contact, contact info or a space.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class ServiceResultHandler implements SubscriptionMarker, ValueConsumer, RequestResultCallback {
    public final byte kind;
    public final SpaceService service;

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 2:
                SpaceService spaceService = this.service;
                spaceService.onGetList((SpaceListener) spaceService.descriptor, (List) obj);
                spaceService.runStateMachine();
                return;
            default:
                SpaceService spaceService2 = this.service;
                spaceService2.onGetList((SpaceListener) spaceService2.descriptor, (List) obj);
                spaceService2.state |= 134217728;
                spaceService2.runStateMachine();
                return;
        }
    }

    @Override
    public void onResult(ErrorCode errorCode, Object obj) {
        switch (this.kind) {
            case 0:
                Map map = (Map) obj;
                SpaceService spaceService = this.service;
                // The map is applied on the UI thread, while the step bit is set and the machine
                // resumed at once.
                spaceService.runOnUiThread(new MapUpdateRunnable(spaceService, map, (byte) 25));
                spaceService.state |= 131072;
                spaceService.runStateMachine();
                return;
            case 1:
                SpaceService spaceService2 = this.service;
                List list = (List) obj;
                // The step is marked done even for a null list. The list reaches the listener only
                // when both it and the descriptor are present.
                spaceService2.state |= 2;
                if (list != null && spaceService2.descriptor != null) {
                    spaceService2.runOnUiThread(new ActionRunnable((SpaceListener) spaceService2.descriptor, list, (byte) 7));
                }
                spaceService2.runStateMachine();
                return;
            case 3:
                SpaceService spaceService4 = this.service;
                ContactInfo contactInfo = (ContactInfo) obj;
                spaceService4.state |= 8388608;
                // A found value goes to the listener and ITEM_NOT_FOUND to the not-found callback.
                // Any other error goes to onError with 4194304 (1 << 22) as the operation. The
                // done bit is set in every case.
                if (contactInfo != null) {
                    spaceService4.onGetContactInfo((SpaceListener) spaceService4.descriptor, contactInfo, null);
                } else if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                    spaceService4.onContactInfoNotFound((SpaceListener) spaceService4.descriptor);
                } else {
                    spaceService4.onError(4194304, errorCode, null);
                }
                spaceService4.runStateMachine();
                return;
            case 4:
                SpaceService spaceService5 = this.service;
                Contact contact = (Contact) obj;
                // Same pattern as kind 3, using bits 8192 and 4096.
                spaceService5.state |= 8192;
                if (contact != null) {
                    spaceService5.onGetContact((SpaceListener) spaceService5.descriptor, contact, null);
                } else if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                    spaceService5.onContactNotFound((SpaceListener) spaceService5.descriptor);
                } else {
                    spaceService5.onError(4096, errorCode, null);
                }
                spaceService5.runStateMachine();
                return;
            case 5:
                SpaceService spaceService6 = this.service;
                List list2 = (List) obj;
                if (list2 != null && spaceService6.descriptor != null) {
                    spaceService6.runOnUiThread(new ActionRunnable((SpaceListener) spaceService6.descriptor, list2, (byte) 7));
                }
                // Same as kind 1, except the bit is set after the list is posted.
                spaceService6.state |= 2;
                spaceService6.runStateMachine();
                return;
            case 6:
                SpaceService spaceService7 = this.service;
                // The space is passed on as given, null included, and errorCode is not checked.
                // Kind 6 and every other kind, 2 included, share this path.
                spaceService7.onGetSpace((SpaceListener) spaceService7.descriptor, (Space) obj, null);
                spaceService7.state |= 32;
                spaceService7.runStateMachine();
                return;
            default:
                SpaceService spaceService8 = this.service;
                spaceService8.onGetSpace((SpaceListener) spaceService8.descriptor, (Space) obj, null);
                spaceService8.state |= 32;
                spaceService8.runStateMachine();
                return;
        }
    }

    public ServiceResultHandler(SpaceService spaceService, byte kind) {
        this.kind = kind;
        this.service = spaceService;
    }
}
