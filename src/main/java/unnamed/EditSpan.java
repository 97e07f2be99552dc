package unnamed;

/** A run of items the same in the old and the new list: where it starts in each, and how long it is. */
public final class EditSpan {
    public final int oldPos;
    public final int newPos;
    public final int length;

    public EditSpan(int oldPos, int newPos, int length) {
        this.oldPos = oldPos;
        this.newPos = newPos;
        this.length = length;
    }
}
