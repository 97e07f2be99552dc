/*
 * Keeps the last seen app version record across launches as a serialized object in the cache
 * directory. load first sets the static VERSION_PARTS from the stored version setting, then reads
 * lastVersion.dat, falling back to a fresh 1.0.0 record; save stamps the date and writes the same
 * file. isOutdated compares the record's parsed parts against 26.1.
 */
package unnamed;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

public final class AppVersion implements Serializable {
    /**
     * Parts of the version setting, or 0.0.0 when it is unset; rewritten by each load call.
     */
    public static int[] VERSION_PARTS;

    // The pages of the dialog: their texts, those shown after an upgrade, and their images.
    public ArrayList messages;
    public ArrayList upgradeMessages;
    public ArrayList imageUrls;
    public ArrayList darkImageUrls;
    /**
     * isOutdated returns false unless the device SDK level is at least this value.
     */
    public int minSdk;
    public Date date;
    public int[] versionParts;
    public String version;

    public static AppVersion load(TwinmeApplicationImpl twinmeApplicationImpl) {
        String currentVersion = AppSettings.VERSION.getString();
        if (currentVersion != null) {
            VERSION_PARTS = AppVersion.parseVersion(currentVersion);
        } else {
            VERSION_PARTS = new int[]{0, 0, 0};
        }

        File file = new File(twinmeApplicationImpl.getCacheDir(), "lastVersion.dat");

        AppVersion appServiceBase;
        try (FileInputStream fileInputStream = new FileInputStream(file); ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);) {
            appServiceBase = (AppVersion) objectInputStream.readObject();
        } catch (Exception e) {
            appServiceBase = new AppVersion();
            appServiceBase.version = "1.0.0";
            appServiceBase.versionParts = AppVersion.parseVersion("1.0.0");
            FileUtils.deleteRecursively(file);
        }

        return appServiceBase;
    }

    /**
     * Splits on dots and parses each part; a non-numeric part becomes 0, so "2.x.5" gives [2, 0,
     * 5]. A null string throws.
     */
    public static int[] parseVersion(String version) {
        String[] parts = version.split("\\.");
        int[] ints = new int[parts.length];

        int i = 0;

        for (int partCount = parts.length; i < partCount; ++i) {
            try {
                ints[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                ints[i] = 0;
            }
        }

        return ints;
    }

    /**
     * True only for a first part over 26, or for exactly two parts with 26 first and a second part
     * over 1. So 27.0 and 26.2 give true, while 26.1, 25.9 and 26.1.5 give false; a null
     * versionParts gives false.
     */
    public final boolean isOutdated() {
        if (this.minSdk <= Build.VERSION.SDK_INT && this.versionParts != null) {
            int[] reference = AppVersion.parseVersion("26.1");

            for (int i = 0; i < reference.length - 1; ++i) {
                if (this.versionParts.length <= i) {
                    break;
                }

                int part = this.versionParts[i];
                int referencePart = reference[i];
                if (part > referencePart) {
                    return true;
                }

                if (part < referencePart) {
                    break;
                }
            }
        }

        // The first loop has already returned for a first part over 26, so this pass can return
        // true only for the two-part 26.x case with x over 1.
        if (this.minSdk <= Build.VERSION.SDK_INT && this.versionParts != null) {
            int[] reference = AppVersion.parseVersion("26.1");
            int i = 0;

            while (true) {
                if (i < reference.length - 1) {
                    if (this.versionParts.length <= i) {
                        return false;
                    }

                    int part = this.versionParts[i];
                    int referencePart = reference[i];
                    if (part <= referencePart) {
                        if (part < referencePart) {
                            return false;
                        }

                        ++i;
                        continue;
                    }

                    return false;
                }

                if (reference.length == this.versionParts.length && reference[reference.length - 1] < this.versionParts[reference.length - 1]) {
                    return true;
                }

                return false;
            }
        } else {
            return false;
        }
    }

    public final void save(File cacheDir) {
        File lastVersion = new File(cacheDir, "lastVersion.dat");
        // Stamps the write time into the serialized record; write errors are swallowed, so the
        // caller gets no sign of failure.
        date = new Date();
        try (FileOutputStream fileOutputStream = new FileOutputStream(lastVersion)) {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(this);
            objectOutputStream.flush();
        } catch (Exception ignored) {
        }

    }
}
