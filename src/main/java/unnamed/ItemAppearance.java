package unnamed;

/**
 * The colours of the conversation's bubbles, text and borders; mode 1 takes them from the theme.
 */
public final class ItemAppearance {
    public final byte mode;

    public ItemAppearance(byte mode) {
        this.mode = mode;
    }

    /**
     * The bubble of our own items.
     */
    public int getBackgroundColor() {
        return Theme.accentColor;
    }

    public int backgroundColor() {
        return getBackgroundColor();
    }

    public int getMessageBackgroundColor() {
        return getBackgroundColor();
    }

    /**
     * The bubble of the peer's items.
     */
    public int getColor() {
        return getPeerMessageBackgroundColor();
    }

    public int getTextColor() {
        return Theme.textColor;
    }

    public int textColor() {
        return getTextColor();
    }

    public int getMessageTextColor() {
        return getTextColor();
    }

    /**
     * 0 draws no border.
     */
    public int getBorderColor() {
        return Theme.borderColor;
    }

    public int strokeColor() {
        return getBorderColor();
    }

    public int getStrokeColor() {
        return getBorderColor();
    }

    public int getMessageBorderColor() {
        return getBorderColor();
    }

    public int getPeerMessageTextColor() {
        return Theme.peerMessageTextColor;
    }

    public int getPeerMessageBackgroundColor() {
        return Theme.peerMessageBackgroundColor;
    }

    public int getPeerMessageBorderColor() {
        return Theme.peerMessageBorderColor;
    }
}
