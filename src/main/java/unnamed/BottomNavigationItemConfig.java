/*
 * Supplies the bottom-navigation item layout and default margin resource ids to
 * BaseNavigationItemConfig through its two overrides.
 */
package unnamed;

import android.content.Context;

import mobi.skred.app.R;

public final class BottomNavigationItemConfig extends BaseNavigationItemConfig {
   @Override
   public int getItemLayoutResId() {
      return R.layout.design_bottom_navigation_item;
   }

   @Override
   public int getItemDefaultMarginResId() {
      return R.dimen.design_bottom_navigation_margin;
   }

   public BottomNavigationItemConfig(Context context) {
      super(context);
   }
}
