package unnamed;

/**
 * Which part of media handling failed: the player, or the transformer that converts media.
 */
public enum MediaErrorType {
    MEDIA_PLAYER_ERROR, TRANSFORMER_ERROR
}
