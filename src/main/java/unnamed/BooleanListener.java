/*
 * Single-method callback that receives one boolean, the new enabled value.
 */
package unnamed;

public interface BooleanListener {
    void onEnabledChanged(boolean enabled);
}
