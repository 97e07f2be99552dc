/*
 * Reports the current system time in milliseconds and creates view models by class; the overloads
 * that take extras or a ClassReference ignore the extras and all end in
 * ViewModelInstantiator.create.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.internal.play_billing.zzkw;

/**
 * Clock based on the system time, also used to create view models from their class.
 */
public class DefaultClock implements Clock, ViewModelFactory, Transformer {

    public static DefaultClock INSTANCE;

    @Override
    public ViewModel createModel(@NonNull Class modelClass) {
        return ViewModelInstantiator.create(modelClass);
    }

    @Override
    public ViewModel createWithDefaults(@NonNull Class modelClass, @NonNull LinkedHashCopy extras) {
        return createModel(modelClass);
    }

    @Override
    public ViewModel createForOwner(@NonNull ClassReference modelClass, @NonNull LinkedHashCopy extras) {
        // The ClassReference is turned into its Java class first, so this path builds the same
        // model as createModel.
        return createWithDefaults(ClassReferences.toJavaClass(modelClass), extras);
    }

    @Override
    public Object apply(Object obj) {
        // Any argument that is not a zzkw throws ClassCastException.
        return ((zzkw) obj).zzQ();
    }

    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
