// Stand-in for WebRTC's org.webrtc.Size (libwebrtc's Java API): no registry here serves the WebRTC
// Android library and its natives don't load on the JVM.
package org.webrtc;

/** A width and a height. */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Size)) {
            return false;
        }
        Size size = (Size) other;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        return 1 + 65537 * width + height;
    }
}
