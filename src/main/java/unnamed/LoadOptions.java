/*
 * A set of option values used as part of a cache key. getValue falls back to an option's own value
 * when none is stored. updateDigest feeds every entry into a MessageDigest through that option's
 * validator. equals and hashCode both rest on the map alone, so a LoadOptions can serve as a map
 * key.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class LoadOptions implements KeyPart {
    public final CachedHashCodeArrayMap values = new CachedHashCodeArrayMap();

    @Nullable
    public Object getValue(@NonNull Option option) {
        Object result;
        // containsKey is checked instead of testing for null, so a null stored explicitly is
        // returned instead of the default.
        if (values.containsKey(option)) {
            result = values.get(option);
        } else {
            result = option.value;
        }

        return result;
    }

    @Override // unnamed.KeyPart
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Entries are digested in the map's index order, and each is hashed with its own option's
        // validator.
        for (int i = 0; i < values.size(); i++) {
            Option key = (Option) values.keyAt(i);
            Object value = values.valueAt(i);
            DigestUpdater callback = key.validator;
            // Key bytes are encoded once and cached on the option itself, so every LoadOptions
            // holding that option shares them.
            if (key.keyBytes == null) {
                key.keyBytes = key.key.getBytes(KeyPart.CHARSET);
            }
            callback.update(key.keyBytes, value, messageDigest);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LoadOptions) {
            LoadOptions other = (LoadOptions) o;
            // Two LoadOptions are equal when their maps hold equal entries.
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + values + "}";
    }
}
