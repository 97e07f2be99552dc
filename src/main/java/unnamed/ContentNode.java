/*
 * Marker interface joining vi1 and d80 into one type, adding no members of its own.
 */
package unnamed;

public interface ContentNode extends vi1, d80 {
}
