package unnamed;

import android.graphics.Bitmap;

/**
 * A row that shows a contact of an external call: its code, name and avatar.
 */
public class ContactCallItem extends ExternalCallItem {

    public final int code;
    public String name;
    public Bitmap bitmap;

    public ContactCallItem(int type, int code) {
        super(type);
        this.code = code;
    }
}
