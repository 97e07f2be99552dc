package menu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.DescriptorId;

/**
 * A choice made in an item's menu: the action and the item it applies to.
 */
public final class MenuEvent {

    /**
     * The actions of the item menu.
     */
    public enum Action {
        COPY, SHARE, FORWARD, DELETE
    }

    @NonNull
    public final Action action;
    @Nullable
    public final DescriptorId descriptorId;

    public MenuEvent(@NonNull Action action, @Nullable DescriptorId descriptorId) {

        this.action = action;
        this.descriptorId = descriptorId;
    }
}
