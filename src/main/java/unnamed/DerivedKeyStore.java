package unnamed;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Makes the password of a backup from its words, in the form the backup screen shows them: the
 * words in order, separated by spaces.
 */
public final class DerivedKeyStore {
    public final Context context;

    public DerivedKeyStore(Context context) {
        this.context = context;
    }

    public byte[] computePassword(List<String> words) {
        return String.join(" ", words).getBytes(StandardCharsets.UTF_8);
    }
}
