/*
 * Describes a shared geographic location as a conversation descriptor: five coordinate values, an
 * optional file path, a modified mark and a copy-allowed flag. Two serializers register the same
 * schema id, at versions 2 and 1. Location changes go through setLocation or updateFrom. Both
 * overwrite only the values that differ and set modified when anything changed. copyWith carries
 * the location into a new descriptor, and deleteFiles removes the attached file.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.UUID;

public final class GeolocationDescriptor extends Descriptor {

    @NonNull
    public static final UUID schemaId = UUID.fromString("753da853-a54d-4cc5-b8b6-dec3855d8e08");

    public static final int SCHEMA_VERSION_2 = 2;

    @SuppressWarnings({"WeakerAccess", "unused", "RedundantSuppression"})
    @NonNull
    public static final RecordSerializer serializer = new RecordSerializer(schemaId, SCHEMA_VERSION_2, ObjectDescriptor.class, (byte) 1);

    /**
     * SCHEMA_VERSION_2 - 1 gives version 1, so this serializer and the one above share the schema
     * id but differ in version and in the trailing byte (3 against 1).
     */
    @NonNull
    public static final TypedObjectSerializer descriptor = new TypedObjectSerializer(schemaId, SCHEMA_VERSION_2 - 1, ObjectDescriptor.class, (byte) 3);

    //
    // Object fields
    //

    public double latitude;
    public double longitude;
    public double altitude;
    public double accuracy;
    public double speed;
    /**
     * Null unless the full constructor supplies a path; the first constructor and copyWith both
     * leave it null.
     */
    public String filePath;
    /**
     * setLocation and updateFrom set this to true on any change; no method here sets it back to
     * false.
     */
    public boolean modified;
    /**
     * getFlags reports this as 1 when true and 0 when false; copyWith fills it from copyAllowed.
     */
    public boolean fileFlag;

    //
    // Constructors
    //

    @SuppressWarnings("unused")
    public GeolocationDescriptor(@NonNull DescriptorId descriptorId, long createdTimestamp, long expireTimeout, double latitude, double longitude, double altitude, double accuracy, double speed, boolean fileFlag) {

        // Passes no sendTo or replyTo to the base, and starts with no file path and modified
        // false.
        super(descriptorId, createdTimestamp, expireTimeout, null, null);

        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.speed = speed;
        this.filePath = null;
        this.modified = false;
        this.fileFlag = fileFlag;
    }

    /**
     * The next three constructors set only base fields, so the location values stay 0.0, filePath
     * stays null and both flags stay false until assigned.
     */
    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    public GeolocationDescriptor(@NonNull Descriptor descriptor) {

        super(descriptor);
    }

    @SuppressWarnings("unused")
    public GeolocationDescriptor(@NonNull DescriptorId descriptorId, long createdTimestamp, long expireTimeout, @Nullable UUID sendTo, @Nullable DescriptorId replyTo) {

        super(descriptorId, createdTimestamp, expireTimeout, sendTo, replyTo);
    }

    public GeolocationDescriptor(@NonNull DescriptorId descriptorId, long cid, @NonNull UUID twincodeOutboundId, @Nullable DescriptorId sequenceId, long createdTimestamp, long sendTimestamp, long receiveTimestamp, long readTimestamp, long peerDeleteTimestamp, long deleteTimestamp, long expireTimeout, long flags) {

        super(descriptorId, cid, twincodeOutboundId, sequenceId, createdTimestamp, sendTimestamp, receiveTimestamp, readTimestamp, peerDeleteTimestamp, deleteTimestamp, expireTimeout, flags);
    }

    @SuppressWarnings({"CopyConstructorMissesField", "unused", "RedundantSuppression"})
    public GeolocationDescriptor(@NonNull UUID schemaId, long schemaVersion, long createdTimestamp, @Nullable UUID sendTo, @NonNull DescriptorId descriptorId,
                                  long sendTimestamp, long expireTimeout, double latitude, double longitude, double altitude, double accuracy, double speed,
                                  boolean modified, String filePath, boolean fileFlag) {

        super(schemaId, schemaVersion, createdTimestamp, sendTo, descriptorId, sendTimestamp, expireTimeout);

        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.speed = speed;
        this.filePath = filePath;
        this.modified = modified;
        this.fileFlag = fileFlag;
    }

    //
    // Override Object methods
    //

    @NonNull
    @Override
    public final String toString() {

        return "";
    }

    //
    // Override: Descriptor methods
    //

    @NonNull
    @Override
    public final ExportFile getType() {

        return ExportFile.GEOLOCATION_DESCRIPTOR;
    }

    @Override
    public final int getFlags() {

        return fileFlag ? 1 : 0;
    }

    //
    // Override Descriptor Methode
    //

    @Override
    public final void deleteFiles(File file) {

        // Deletes the file or directory at filePath through FileUtils.deleteRecursively; with no
        // path set, nothing is removed.
        final String filePath = this.filePath;
        if (filePath != null) {
            FileUtils.deleteRecursively(new File(filePath));
        }
    }

    @Nullable
    @Override
    public final Descriptor copyWith(@NonNull DescriptorId descriptorId, long timestamp, boolean copyAllowed) {

        // The copy uses the given id and timestamp as its creation time, with no expiry (0) and no
        // sendTo or replyTo; a new object is always returned.
        GeolocationDescriptor geolocationDescriptor = new GeolocationDescriptor(descriptorId, timestamp, 0, null, null);
        geolocationDescriptor.latitude = this.latitude;
        geolocationDescriptor.longitude = this.longitude;
        geolocationDescriptor.altitude = this.altitude;
        geolocationDescriptor.accuracy = this.accuracy;
        geolocationDescriptor.speed = this.speed;
        // The attached file is not carried over and modified starts false, so the copy begins as
        // an unedited location.
        geolocationDescriptor.filePath = null;
        geolocationDescriptor.modified = false;
        // fileFlag comes from copyAllowed, not from this descriptor's own fileFlag.
        geolocationDescriptor.fileFlag = copyAllowed;

        return geolocationDescriptor;
    }

    //
    // Override Descriptor methods
    //

    @Override
    public final void appendTo(@NonNull StringBuilder stringBuilder) {
    }

    @Nullable
    @Override
    public final String getDescription() {

        // Appends the five values, each followed by a newline, and then the file path via
        // appendToString. For latitude 48.5, longitude 2.25, altitude 30.0, accuracy 5.0 and speed
        // 0.0, the text starts with those five numbers on separate lines.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.latitude);
        stringBuilder.append("\n");
        stringBuilder.append(this.longitude);
        stringBuilder.append("\n");
        stringBuilder.append(this.altitude);
        stringBuilder.append("\n");
        stringBuilder.append(this.accuracy);
        stringBuilder.append("\n");
        stringBuilder.append(this.speed);
        stringBuilder.append("\n");
        appendToString(this.filePath, stringBuilder);
        return stringBuilder.toString();
    }

    public final void setLocation(double latitude, double longitude, double altitude, double accuracy, double speed) {

        // Each value is compared with != and replaced only when it differs. NaN compares unequal
        // to itself, so a NaN argument always counts as a change. modified is set when any value
        // changed and is left as it was otherwise.
        boolean change = false;
        if (latitude != this.latitude) {
            this.latitude = latitude;
            change = true;
        }
        if (longitude != this.longitude) {
            this.longitude = longitude;
            change = true;
        }
        if (altitude != this.altitude) {
            this.altitude = altitude;
            change = true;
        }
        if (accuracy != this.accuracy) {
            this.accuracy = accuracy;
            change = true;
        }
        if (speed != this.speed) {
            this.speed = speed;
            change = true;
        }
        if (change) {
            this.modified = true;
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public final boolean updateFrom(@NonNull GeolocationDescriptor descriptor) {

        // Uses the same field-by-field comparison as setLocation, copying from another descriptor
        // and returning whether anything changed. For example, if only speed differs, speed is
        // copied, modified becomes true and the result is true.
        boolean change = false;
        if (descriptor.latitude != this.latitude) {
            this.latitude = descriptor.latitude;
            change = true;
        }
        if (descriptor.longitude != this.longitude) {
            this.longitude = descriptor.longitude;
            change = true;
        }
        if (descriptor.altitude != this.altitude) {
            this.altitude = descriptor.altitude;
            change = true;
        }
        if (descriptor.accuracy != this.accuracy) {
            this.accuracy = descriptor.accuracy;
            change = true;
        }
        if (descriptor.speed != this.speed) {
            this.speed = descriptor.speed;
            change = true;
        }
        if (change) {
            this.modified = true;
        }
        return change;
    }

    // Whether the location was changed here and not yet sent.
    public boolean dirty;
}
