package unnamed;

/**
 * What an avatar loader shows the avatar of: a contact, a group or an image, by its avatar.
 */
public interface AvatarModel {

    ImageRowId getAvatarId();
}
