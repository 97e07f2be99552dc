package models;

import java.util.UUID;

/**
 * A card opened from its link: the twincode that the card publishes, read under the card's id.
 */
public class Card {

    public final UUID id;
    public final Object twincode;

    public Card(UUID id, Object twincode) {

        this.id = id;
        this.twincode = twincode;
    }
}
