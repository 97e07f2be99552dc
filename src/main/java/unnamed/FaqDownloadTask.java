/*
 * Fetches the FAQ JSON in the device's language. On a 200 reply it stores the text in the shared
 * FaqModel and serializes that model to faq.json in the cache directory. Success or failure, it
 * then asks the activity to refresh if the activity is still alive.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.evroren.twinme.ui.settingsActivity.FAQActivity;

/**
 * Downloads the FAQ and caches it locally.
 */
public final class FaqDownloadTask extends BaseTask {

    /**
     * The setting (a system property) that points the FAQ's address elsewhere, as at this machine.
     */
    public static final String FAQ_SETTING = "evroren.faq";

    /**
     * Held weakly, so a running download does not keep a closed screen reachable.
     */
    public final WeakReference<FAQActivity> activityRef;
    public final File cacheDir;
    public final FaqModel faqModel;

    public FaqDownloadTask(FAQActivity faqActivity, FaqModel faqModel) {
        super(faqActivity.services, 30000);
        this.activityRef = new WeakReference<>(faqActivity);
        // Resolved while the activity is at hand; saveFaq uses only this directory.
        this.cacheDir = faqActivity.services.evrorenContext.context.getCacheDir();
        this.faqModel = faqModel;
    }

    @Override
    public final void fetchFaq() {
            HttpURLConnection conn = null;
            try {


                    URL url = new URL(System.getProperty(FAQ_SETTING, "https://app.example/download/faq-app.json"));
                    conn = (HttpURLConnection) url.openConnection();
                    // The locale's underscore form, e.g. en_US, becomes en-US for the header.
                    String language = Locale.getDefault().toString().replace('_', '-');
                    conn.setRequestProperty("Accept-Language", language);
                    conn.setConnectTimeout(30000);
                    conn.connect();

                    int retCode = conn.getResponseCode();
                    // Any other status skips saving, so the earlier cache and model content stay
                    // as they were.
                    if (retCode == HttpURLConnection.HTTP_OK) {

                        try (InputStream is = conn.getInputStream()) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                            // Every line gets a newline, the last one included. The text is saved
                            // only when readLine returns null at the end of the stream.
                            for (StringBuilder data = new StringBuilder(); ; ) {
                                String line = reader.readLine();
                                if (line == null) {
                                    saveFaq(data.toString());
                                    break;
                                }
                                data.append(line).append("\n");
                            }
                        }
                    }
                
            } catch (Exception exception) {
                // Download errors are ignored.
            } finally {
                if (conn != null)
                    conn.disconnect();
            }

            // Runs after failures too, since errors are swallowed above; if the activity has been
            // collected, there is no refresh.
            final EvrorenContext activity = (EvrorenContext) activityRef.get();
            if (activity != null) {
                activity.onRefresh();
            }
    }

    public final void saveFaq(String content) {
        // The model is updated before the file write, so the in-memory FAQ changes even if caching
        // fails.
        this.faqModel.content = content;

        final File jsonFile = new File(cacheDir, "faq.json");
            try(FileOutputStream fos = new FileOutputStream(jsonFile)) {
                // Serializes the whole model, replacing any earlier faq.json. If the model is not
                // Serializable, writeObject throws, and that is swallowed.
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(this.faqModel);
            } catch (Exception exception) {
                // Caching errors are ignored.
        }

    }

}
