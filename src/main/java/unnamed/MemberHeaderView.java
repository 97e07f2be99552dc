/*
 * Builds, in code, a horizontal row with a square avatar beside a name sized to its text, both
 * centered vertically; update replaces the name and the avatar together.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The head of the group member screen: the member's avatar and name.
 */
public final class MemberHeaderView extends LinearLayout {

    public final ImageView avatarView;
    public final TextView nameView;

    public MemberHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp converted to pixels, for example 96 px at density 2.0.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        this.avatarView = new ImageView(context);
        addView(this.avatarView, new LayoutParams(size, size));
        this.nameView = new TextView(context);
        addView(this.nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void update(String name, Bitmap avatar) {
        this.nameView.setText(name);
        this.avatarView.setImageBitmap(avatar);
    }
}
