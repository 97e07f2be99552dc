package mobi.skred.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.evroren.twinme.ui.WebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A screen on TwinmeActivity shows its toolbar with its title and finishes on back. */
@RunWith(RobolectricTestRunner.class)
public class ScreenBaseTest {

    @Test
    public void screenShowsToolbarAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.Title", "Terms");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();

        assertEquals(View.VISIBLE, activity.getToolbar().getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("Terms", activity.getToolbar().getTitle().toString());
        assertFalse(activity.isFinishing());

        activity.onBackClick();
        assertTrue(activity.isFinishing());
    }
}
