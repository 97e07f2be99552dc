/*
 * Three sound categories: notification, audio and video.
 */
package unnamed;

public enum SoundType {
    SOUND_NOTIFICATION,

    SOUND_AUDIO,

    SOUND_VIDEO
}
