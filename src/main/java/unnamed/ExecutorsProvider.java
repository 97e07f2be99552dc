/*
 * Firebase Provider whose get() result depends on the kind byte. Kind 0 gives the immutable empty
 * set, while kinds 1 to 3 and every other value call four different static ExecutorsRegistrar
 * methods.
 */
package unnamed;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class ExecutorsProvider implements Provider {
    public final byte kind;
    public ExecutorsProvider(byte b) {
        this.kind = b;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return Collections.EMPTY_SET;
            case 1:
                return ExecutorsRegistrar.f();
            case 2:
                return ExecutorsRegistrar.c();
            case 3:
                return ExecutorsRegistrar.h();
            default:
                return ExecutorsRegistrar.b();
        }
    }
}
