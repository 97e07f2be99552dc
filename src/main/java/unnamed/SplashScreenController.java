/*
 * Controls a splash screen that is backed by the platform SplashScreenView: it exposes that view
 * as the platform view and detaches it when the splash is removed. On releases below Android 13 it
 * then applies the activity theme's system bar appearance to the window's decor view again. Start
 * needs no work here.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.window.SplashScreenView;

import org.evroren.twinme.ui.SplashScreenActivity;

public final class SplashScreenController extends SplashScreenHandler {
   /**
    * Must be set before removeSplash runs, because that method calls remove on it without a null
    * check.
    */
   public SplashScreenView platformView;

   @Override
   public final ViewGroup getPlatformView() {
      return this.platformView;
   }

   @Override
   public final void removeSplash() {
      SplashScreenActivity activity = (SplashScreenActivity)this.activity;
      this.platformView.remove();
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
         Resources.Theme theme = activity.getTheme();
         View decorView = activity.getWindow().getDecorView();
         // Apply the theme's system bar appearance to the decor view again.
         SplashThemeHelper.applySystemBarAppearance(theme, decorView, new TypedValue());
      }
   }

   public SplashScreenController(SplashScreenActivity activity) {
      super(activity);
   }

   @Override
   public final void onStart() {
   }
}
