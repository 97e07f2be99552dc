/*
 * Holds the reaction list for an item's reaction row. It starts empty, setReactions replaces it,
 * and getText shows its current count.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

/**
 * The row with the reactions and reads of the item, filled once they are loaded.
 */
public class ReactionItem extends ItemDescriptor {

    @NonNull
    private List<?> reactions = new ArrayList<>();

    public ReactionItem(@NonNull ItemDescriptor item) {

        super(Kind.REACTION, item.descriptor, null);
    }

    public void setReactions(@NonNull List<?> reactions) {

        // Keeps a reference to the caller's list, so later changes to that list show in
        // getReactions and getText.
        this.reactions = reactions;
    }

    @NonNull
    public List<?> getReactions() {

        return this.reactions;
    }

    @Override
    public String getText(@NonNull Context context) {

        // Until setReactions is called, the count passed to the string is 0.
        return context.getString(R.string.info_item_reactions, this.reactions.size());
    }
}
