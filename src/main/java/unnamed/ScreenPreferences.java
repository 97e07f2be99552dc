package unnamed;

import android.content.Context;

/**
 * The screens' numbered on/off options, such as "show this notice again", kept in the
 * application's preferences.
 */
public class ScreenPreferences {
    public final Context context;

    public ScreenPreferences(Context context) {
        this.context = context;
    }

    public void setOption(int option, boolean value) {
        this.context.getSharedPreferences("screen_options", Context.MODE_PRIVATE).edit().putBoolean("option" + option, value).apply();
    }
}
