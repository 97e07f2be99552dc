package unnamed;

/**
 * A picture or video of a conversation as the image loader takes it (its descriptor): the file
 * that it is kept in.
 */
public interface MediaObject {

    String getPath();
}
