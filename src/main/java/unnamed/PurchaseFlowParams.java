package unnamed;

import java.util.List;

/**
 * What a purchase asks of the store: the products with their offers (TaggedValue), whether they
 * name their package, the replaced subscription's mode and extra parameters.
 */
public final class PurchaseFlowParams {
    public boolean hasPackageName;
    public ModeSwitch mode;
    public List extraParams;
    public List productParams;
}
