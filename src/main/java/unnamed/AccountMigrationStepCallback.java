/*
 * Receives the results of asynchronous account-migration steps, records them on the service and
 * then advances it with runNextStep. The byte code picks the step: 0 stores the primary event
 * data, 1 stores the secondary event data, and any other value only marks the account step. Each
 * path sets its own bit in service.state before calling runNextStep, so the service can tell which
 * steps have completed.
 */
package unnamed;

import java.util.UUID;

import org.evroren.twinme.services.AccountMigrationService;

public final class AccountMigrationStepCallback implements SubscriptionMarker {
    public final byte action;
    public final AccountMigrationService service;

    public AccountMigrationStepCallback(AccountMigrationService service, byte action) {
        this.action = action;
        this.service = service;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object obj) {

        switch (this.action) {
            case 0:

                EventData event = (EventData) obj;
                AccountMigrationService ourService = this.service;
                ourService.primaryEventData = event;
                // On failure or a null result, the pending request is released, the status becomes
                // "error" and bit 1048576 is added to errors. The state bit below is still set, so
                // the step counts as done either way.
                if (errorCode != ErrorCode.SUCCESS || event == null) {
                    ourService.migrationManager.release(ourService.primaryRequest);
                    ourService.updateStatus("error");
                    ourService.errors |= 1048576;
                } else {
                    Connection2 outbound = event.twincodeOutbound;
                    if (outbound != null) {
                        // twincodeInfo is only replaced when an outbound twincode is present;
                        // otherwise it keeps its earlier value.
                        ourService.twincodeInfo = MiscUtils.fromTwincode(outbound);
                    }
                }
                ourService.state |= 2;
                ourService.runNextStep();
                break;


            case 1:

                EventData twinTwo = (EventData) obj;
                AccountMigrationService twoService = this.service;
                twoService.secondaryEventData = twinTwo;
                if (errorCode != ErrorCode.SUCCESS || twinTwo == null) {
                    twoService.migrationManager.release(twoService.secondaryRequest);
                    twoService.updateStatus("error");
                    twoService.errors |= 1048576;
                } else {
                    Connection2 outboundTwo = twinTwo.twincodeOutbound;
                    if (outboundTwo != null) {
                        twoService.twincodeInfo = MiscUtils.fromTwincode(outboundTwo);
                    }
                }
                // Bit 8 marks the secondary step, while case 0 uses bit 2 and the default case
                // uses 32768.
                twoService.state |= 8;
                twoService.runNextStep();
                break;

            default:

                UUID accountId = (UUID) obj;
                AccountMigrationService thisService = this.service;
                // Unlike the other two cases, errorCode is not consulted here, and bit 32768 is
                // set for any result.
                thisService.state |= 32768;
                thisService.runNextStep();

        }
    }
}
