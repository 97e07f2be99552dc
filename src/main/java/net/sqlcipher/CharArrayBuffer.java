/*
 * Pairs a char array, either newly allocated at a given capacity or the caller's own array stored
 * by reference, with a count sizeCopied that starts at zero.
 */
package net.sqlcipher;

public final class CharArrayBuffer {
    public CharArrayBuffer(int capacity) {
        this.data = new char[capacity];
    }

    public CharArrayBuffer(char[] data) {
        this.data = data;
    }

    public char[] data;
    public int sizeCopied;
}
