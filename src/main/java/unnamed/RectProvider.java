package unnamed;

import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

/**
 * Window insets handed to a WindowInsetsListener: a wrapper around the platform insets of a view.
 */
public class RectProvider {

    public static final RectProvider CONSUMED = new RectProvider(WindowInsets.CONSUMED, null);

    private final WindowInsets insets;
    // The view the insets were dispatched to, or null when they came from no view.
    public final View view;

    public RectProvider() {
        this(null, null);
    }

    public RectProvider(WindowInsets insets, View view) {
        this.insets = insets;
        this.view = view;
    }

    public static RectProvider create(WindowInsets insets, View view) {
        return new RectProvider(Objects.requireNonNull(insets), view);
    }

    public static RectProvider wrap(WindowInsets insets, View view) {
        return create(insets, view);
    }

    public static RectProvider fromInsets(WindowInsets insets, View view) {
        return create(insets, view);
    }

    /**
     * The platform insets, or null for empty insets.
     */
    public WindowInsets getInsets() {
        return this.insets;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof RectProvider && Objects.equals(this.insets, ((RectProvider) o).insets);
    }

    @Override
    public int hashCode() {
        return this.insets == null ? 0 : this.insets.hashCode();
    }

    /**
     * The insets of the types in typeMask (the WindowInsets.Type bits), none for empty insets.
     */
    public Insets2 getInsets(int typeMask) {
        return this.insets == null ? Insets2.NONE : Insets2.fromPlatform(this.insets.getInsets(typeMask));
    }
}
