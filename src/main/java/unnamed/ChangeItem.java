package unnamed;

/** A row of the wallet's subscription panel: one offered change of subscription. */
public final class ChangeItem {

    public final ChangeInfo change;

    public ChangeItem(ChangeInfo change) {
        this.change = change;
    }

    @Override
    public String toString() {
        return String.valueOf(this.change);
    }
}
