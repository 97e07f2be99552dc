package unnamed;

import android.graphics.Bitmap;

/**
 * A list entry that shows someone's avatar: the member it stands for, its avatar row and the image.
 */
public class AvatarItem {
    public ContactChange member;
    public BadgeAwareAvatar avatar;
    public Bitmap bitmap;
}
