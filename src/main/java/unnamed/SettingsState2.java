/*
 * Groups settings, profile, avatar, capabilities and an items list with a changed flag. clone
 * makes a shallow copy, so the original and the copy share those objects.
 */
package unnamed;

import java.util.ArrayList;

public final class SettingsState2 implements Cloneable {

	public boolean changed;
    public ArrayList items;
    public Capabilities2 capabilities;
    public Avatar avatar;
    public ValueEncoder2 profile;
    public Settings2 settings;

    public SettingsState2() {
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
