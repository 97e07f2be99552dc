/*
 * When executed, generates a result key from the activity, registers the callback and launcher
 * factory under that key with whatever the contract's apply() returns, and publishes the resulting
 * launcher through the shared AtomicReference. Code holding that reference reads the launcher from
 * it after execute has run.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A task that registers an activity result launcher and stores it.
 */
public final class RegisterLauncherTask extends RegisterTaskBase {

    @NonNull
    public final androidx.fragment.app.l activity;

    @NonNull
    public final AtomicReference resultLauncher;

    @NonNull
    public final ActivityCallback callback;

    @NonNull
    public final LauncherFactory launcherFactory;

    @NonNull
    public final ResultProvider contract;

    public RegisterLauncherTask(@NonNull androidx.fragment.app.l activity, @NonNull ResultProvider contract, @NonNull AtomicReference resultLauncher, @NonNull ActivityCallback callback, @NonNull LauncherFactory launcherFactory) {
        this.activity = activity;
        this.contract = contract;
        this.resultLauncher = resultLauncher;
        this.callback = callback;
        this.launcherFactory = launcherFactory;
    }

    @Override
    public final void execute() {
        // A new key is generated on each execution, so every run registers a separate entry.
        String key = this.activity.generateActivityResultKey();

        ResultLauncher launcher = this.contract.apply().register(key, this.activity, this.callback, this.launcherFactory);
        // set replaces any launcher published by an earlier run.
        this.resultLauncher.set(launcher);
    }
}
