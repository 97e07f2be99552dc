package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.FontsContractCompat.FontInfo;

import java.util.ArrayList;
import java.util.List;

/** Fetches the font families of a list of requests from their font providers. */
public final class FontProvider {

    private FontProvider() {
    }

    /**
     * The result holds the fonts of each request in order; its flag tells that a provider did not
     * answer with STATUS_OK, and the families after it are not fetched.
     */
    public static MenuCallbackWrapper requestFonts(Context context, List<FontRequest> requests)
            throws PackageManager.NameNotFoundException {
        List<FontInfo[]> families = new ArrayList<>(requests.size());
        boolean error = false;
        for (FontRequest request : requests) {
            FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
            if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
                error = true;
                break;
            }
            families.add(result.getFonts());
        }
        MenuCallbackWrapper wrapper = new MenuCallbackWrapper((Object) families);
        wrapper.inProgress = error;
        return wrapper;
    }
}
