package unnamed;

import android.graphics.Bitmap;

/**
 * Someone who voted for a choice of a poll: the name and avatar shown in the poll's results.
 */
public final class VoterInfo {
    public final String name;
    public final Bitmap avatar;

    public VoterInfo(String name, Bitmap avatar) {
        this.name = name;
        this.avatar = avatar;
    }
}
