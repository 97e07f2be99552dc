/*
 * Eleven permission kinds; ordinal() follows declaration order, so CAMERA is 0 and READ_CONTACTS
 * is 10.
 */
package unnamed;

/**
 * Permission types.
 */
public enum PermissionType {
    CAMERA,
    RECORD_AUDIO,
    READ_EXTERNAL_STORAGE,
    WRITE_EXTERNAL_STORAGE,
    BLUETOOTH_CONNECT,
    ACCESS_FINE_LOCATION,
    ACCESS_COARSE_LOCATION,
    READ_MEDIA_AUDIO,
    POST_NOTIFICATIONS,
    ACCESS_BACKGROUND_LOCATION,
    READ_CONTACTS
}
