package models;

/**
 * Something an avatar belongs to, as the account screen is told when the avatar has loaded.
 */
public interface Subject {
}
