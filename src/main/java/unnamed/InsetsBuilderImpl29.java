/*
 * Builds window insets on the platform WindowInsets.Builder. It starts from the given compat
 * insets when b() on them yields platform insets, and from an empty builder otherwise. d and e
 * forward stable and system-window insets to that builder. b first calls the inherited a, then
 * wraps the built platform insets, clears two values with null and copies the inherited a and b
 * onto the result.
 */
package unnamed;

import android.view.WindowInsets;

public class InsetsBuilderImpl29 extends cq3 {
    public final WindowInsets.Builder platformBuilder;

    public InsetsBuilderImpl29(oq3 insetsCompat) {
        super(insetsCompat);
        WindowInsets insets = insetsCompat.b();
        this.platformBuilder = insets != null ? WindowInsetsBuilderCompat.createBuilder(insets) : WindowInsetsBuilderCompat.createBuilder();
    }

    @Override
    public oq3 b() {
        a();
        oq3 result = oq3.c(this.platformBuilder.build(), null);
        result.a.u(null);
        lq3 impl = result.a;
        impl.t(null);
        impl.y(this.a);
        result.a.z(this.b);
        return result;
    }

    @Override
    public void d(ve1 insets) {
        this.platformBuilder.setStableInsets(insets.c());
    }

    @Override
    public void e(ve1 insets) {
        this.platformBuilder.setSystemWindowInsets(insets.c());
    }

    public InsetsBuilderImpl29() {
        this.platformBuilder = WindowInsetsBuilderCompat.createBuilder();
    }
}
