package models;

import org.evroren.evroren.Twincode;

/**
 * A contact or profile as the presenters hand it to a screen: its name and its twincode.
 */
public class ContactListener {

    private final String name;
    private final Twincode twincode;

    public ContactListener(String name, Twincode twincode) {

        this.name = name;
        this.twincode = twincode;
    }

    public String getName() {

        return name;
    }

    public Twincode getTwincode() {

        return twincode;
    }
}
