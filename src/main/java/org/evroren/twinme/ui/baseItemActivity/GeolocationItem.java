/*
 * Wraps a location descriptor as an item row whose text is its latitude and longitude. The
 * protected constructor lets the peer's subclass give its own kind.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import unnamed.Descriptor;
import unnamed.GeolocationDescriptor;

/**
 * A shared location sent by the user.
 */
public class GeolocationItem extends ItemDescriptor {

    @NonNull
    protected final GeolocationDescriptor geolocationDescriptor;

    public GeolocationItem(@NonNull GeolocationDescriptor descriptor, @Nullable Descriptor replyTo) {

        this(Kind.LOCATION, descriptor, replyTo);
    }

    protected GeolocationItem(@NonNull Kind kind, @NonNull GeolocationDescriptor descriptor, @Nullable Descriptor replyTo) {

        super(kind, descriptor, replyTo);
        this.geolocationDescriptor = descriptor;
    }

    @Override
    public String getText(@NonNull Context context) {

        // Locale.US keeps the decimal point whatever the device's language, and each value is
        // rounded to five decimals: latitude 1.5 and longitude -0.25 show as 1.50000, -0.25000.
        return String.format(Locale.US, "%.5f, %.5f", this.geolocationDescriptor.latitude, this.geolocationDescriptor.longitude);
    }
}
