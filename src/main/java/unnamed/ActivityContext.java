package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/** Activity state its helpers share: the dialog it shows (guarded by lock) and the application's services. */
public abstract class ActivityContext extends AppCompatActivity {

    public final Object lock = new Object();
    @Nullable
    public Dialog dialog; // Protected with synchronized(lock)
    public TwinmeApplicationImpl service;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = (TwinmeApplicationImpl) getApplication();
    }
}
