/*
 * Declares the callbacks a space screen receives: space info and updates, tab selection, lists of
 * contacts, profiles and groups, avatars, item selection and removal, a color index and the
 * selected ids.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Extends six listener interfaces, so an implementor must also supply all of their methods.
 */
public interface SpaceContentListener extends ActivityCallback, EventListener3, ListCallback, BitmapLoadListener, ItemListenerBase, ImageLoadListener {

    void setSpaceInfo(CallDescriptor callDescriptor);

    void showTabAt(ConversationEvent conversationEvent, int selectedTab);

    void showContacts(List list);

    void onItemSelected(CallReceiver callReceiver);

    void setProfileAvatar(Contact contact, Bitmap avatar);

    void setItemAvatar(CallReceiver profile, Bitmap avatar);

    void onSpaceIdChanged(UUID spaceId);

    void setColorIndex(int colorIndex);

    void onItemRemoved(CallReceiver item);

    void showProfiles(List profiles);

    void showGroups(List groups);

    void onSpaceUpdated(CallDescriptor callDescriptor);

    void setSelectedIds(Set set);

    /** Both parents declare it; the screens implement it. */
    @Override
    void onEvent(Space space);
}
