/*
 * Marker subtype of ActivityCallback that adds no members of its own.
 */
package unnamed;

public interface ContentCallback extends ActivityCallback {}
