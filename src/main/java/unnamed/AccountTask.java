package unnamed;

import java.util.UUID;

/** Runs on the main thread after the account's context removed an object: the account screen drops it (kind 4). */
public final class AccountTask implements Runnable {
    public final byte kind;
    public final AccountService service;
    public final UUID id;

    public AccountTask(AccountService service, UUID id, byte kind) {
        this.kind = kind;
        this.service = service;
        this.id = id;
    }

    @Override
    public void run() {
        service.removeView(service.view, id);
    }
}
