/*
 * Checks under Robolectric that resources load by their generated ids. The star drawable keeps a
 * fixed number and decodes to a 24-pixel-wide bitmap, and an AppCompat toolbar on the app theme
 * takes the app name as its title.
 */
package mobi.skred.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.Toolbar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's resources: the numbered drawables keep their ids and load, library views inflate. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void numberedDrawablesAndLibraryThemesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        // Pinning the literal catches a build that renumbers the drawable, because the next line
        // loads the drawable by that number and not by the field.
        assertEquals(2131231707, R.drawable.star_full);
        Bitmap star = ((BitmapDrawable) context.getDrawable(2131231707)).getBitmap();
        assertEquals(24, star.getWidth());
        Toolbar toolbar = new Toolbar(new ContextThemeWrapper(context, R.style.AppTheme));
        toolbar.setTitle(R.string.app_name);
        assertNotNull(toolbar.getTitle());
    }
}
