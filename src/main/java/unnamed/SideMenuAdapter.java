/*
 * RecyclerView adapter for the main activity's side drawer. buildItems fills the item list with
 * profile, wallet and fixed menu entries. getItemViewType maps each item's type through
 * DrawableUtils.ordinalOf to one of five view types, which onCreateViewHolder inflates and
 * onBindViewHolder fills. Binding attaches click listeners that carry the item, rounds card
 * corners according to whether the neighbouring rows are menu-type rows, and gives the first row a
 * top margin. Recycling clears the listeners and avatars that binding set.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.utils.CircularImageView;

public final class SideMenuAdapter extends RecyclerView.Adapter {
  public final MainActivity activity;
  public final boolean subscribed;
  public final MainMenuNavigator listener;
  public final ArrayList items = new ArrayList();
  /**
   * Null until assigned from outside, so the constructor's buildItems call produces the
   * add-profile variant. buildItems must be called again after assigning it.
   */
  public ProfileItem profile = null;

  public SideMenuAdapter(MainActivity activity, MainMenuNavigator listener) {
    this.activity = activity;
    this.subscribed = activity.appState.isSubscribed();
    this.listener = listener;

    // Without stable ids, RecyclerView cannot match rows across notifyDataSetChanged and rebinds
    // every visible row.
    this.setHasStableIds(false);

    buildItems();
  }

  /**
   * True for every view type except the section title (1). Binding uses this to decide whether a
   * card joins the rows above and below it.
   */
  public final boolean isMenuRowType(int pos) {
    int type = getItemViewType(pos);

    return type == 2 || type == 3 || type == 0 || type == 4;
  }

  public final void buildItems() {
    // Clearing first lets repeated calls rebuild the list instead of appending to it.
    this.items.clear();

    // A profile whose space has a profile gets a profile entry and an add-contact entry. Otherwise
    // a single add-profile entry is shown.
    if (profile != null && profile.space.profile != null) {
      items.add(new unnamed.DrawerItem(activity.getString(R.string.application_profile), 13));
      items.add(new unnamed.DrawerItem(activity.getString(R.string.main_view_add_contact), 2));
    } else {
      items.add(new unnamed.DrawerItem(activity.getString(R.string.profile_view_add_profile), 2));
    }

    // The two wallet entries appear only when the app state reports a wallet.
    if (activity.appState.hasWallet()) {
      items.add(new unnamed.DrawerItem(activity.getString(R.string.application_kreds), 1));
      items.add(new unnamed.DrawerItem(activity.getString(R.string.wallet_view_title), 16));
    }

    items.add(new unnamed.DrawerItem(activity.getString(R.string.navigation_view_application_settings), 1));
    items.add(new unnamed.DrawerItem(activity.getString(R.string.application_appearance), 7));
    items.add(new unnamed.DrawerItem(activity.getString(R.string.conversations_view_title), 12));
    items.add(new unnamed.DrawerItem(activity.getString(R.string.settings_view_application_notifications), 9));
    items.add(new unnamed.DrawerItem(activity.getString(R.string.settings_view_sounds_and_effects_title), 8));
    items.add(new unnamed.DrawerItem(activity.getString(R.string.privacy_view_title), 10));
    items.add(new unnamed.DrawerItem(activity.getString(R.string.settings_advanced_view_title), 11));
    items.add(new unnamed.DrawerItem(activity.getString(R.string.navigation_view_support), 1));
    items.add(new unnamed.DrawerItem(activity.getString(R.string.navigation_view_subscribe), 15));
    items.add(new unnamed.DrawerItem(activity.getString(R.string.navigation_view_help), 3));
    items.add(new unnamed.DrawerItem(activity.getString(R.string.account_view_title), 5));
    items.add(new unnamed.DrawerItem(activity.getString(R.string.diagnostics_view_title), 6));
    items.add(new unnamed.DrawerItem(activity.getString(R.string.navigation_view_about_twinme), 4));

    // Every row is refreshed, since the whole list may have changed.
    notifyDataSetChanged();
  }

  @Override
  public final int getItemCount() {
    return this.items.size();
  }

  // View types: 0 profile, 1 section title, 2 menu row, 3 subscribe, 4 wallet.
  @Override
  public final int getItemViewType(int position) {
    // Ordinals 0, 12, 14 and 15 get special layouts, and every other ordinal falls back to the
    // menu row (2).
    switch (DrawableUtils.ordinalOf(((unnamed.DrawerItem) items.get(position)).type)) {
      case 0:
        return 1;
      case 12:
        return 0;
      case 14:
        return 3;
      case 15:
        return 4;
    }

    return 2;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    int type = getItemViewType(position);
    DrawerItem data = (DrawerItem) this.items.get(position);

    // Set to true when the menu row's badge should be shown.
    boolean identity = false;
    // Each branch also checks the holder's class, so a holder that does not match its view type is
    // left unfilled by these branches.
    if (type == 1 && viewHolder instanceof SectionTitleViewHolder) {

      SectionTitleViewHolder sectionTitleViewHolder = (SectionTitleViewHolder)viewHolder;

      sectionTitleViewHolder.bind(data.title, true);

    } else if (type == 2 && viewHolder instanceof SideMenuViewHolder) {

      SideMenuViewHolder rowViewHolder = (SideMenuViewHolder)viewHolder;

      View v = rowViewHolder.actionView;
      TextView txtName = rowViewHolder.titleView;

      txtName.setText(ClipboardHelper.format(data.title));

      int imageResource = data.iconResId;
      ImageView avatarView = rowViewHolder.iconView;

      // An icon id of 0 clears the drawable and hides the icon, so a recycled view shows no stale
      // image.
      if (imageResource != 0) {
        avatarView.setImageResource(imageResource);
        avatarView.setVisibility(View.VISIBLE);
      } else {
        avatarView.setImageDrawable(null);
        avatarView.setVisibility(View.GONE);
      }

      // The row and its action view get separate listeners, told apart by the last byte: 0 for the
      // row and 1 for the action view.
      viewHolder.itemView.setOnClickListener(new ClickActionListener(listener, data, (byte)0));
      v.setOnClickListener(new ClickActionListener(listener, data, (byte)1));

      int dataType = data.type;
      unnamed.AppVersion outdatedAppVersion;

      // The badge shows for type 4 when the app version exists and is outdated (a null version
      // gives no badge), or for type 5 when the account has an alert.
      if ((dataType == 4 && (outdatedAppVersion = activity.appState.getAppVersion()) != null
              && outdatedAppVersion.isOutdated())
              || (dataType == 5 && activity.appState.hasAccountAlert())) {
        identity = true;
      }

      rowViewHolder.badgeView.setVisibility(identity ? View.VISIBLE : View.GONE);
      // The action view is shown only on type 5 rows.
      v.setVisibility(dataType == 5 ? View.VISIBLE : View.GONE);

      txtName.setTextColor(Theme.textColor);
      avatarView.setColorFilter(Theme.iconColor);

    } else if (type == 0 && viewHolder instanceof ProfileViewHolder) {
      ProfileViewHolder profileViewHolder = (ProfileViewHolder) viewHolder;
      ProfileItem profile = this.profile;

      CircularImageView mAvatarView = profileViewHolder.avatarView;
      TextView txtName = profileViewHolder.nameView;
      MainActivity activity = profileViewHolder.activity;

      // Uses the same test as buildItems: a profile with a space profile shows its avatar and
      // name, and otherwise the default avatar and an add-profile label are shown.
      if (profile != null && profile.space.profile != null) {
        Bitmap avatar = profile.avatar;
        mAvatarView.setImageData(activity, null, new RoundedBitmapTransform(avatar, 0.5F));
        txtName.setText(profile.name);
      } else {
        Bitmap avatar = activity.appState.getDefaultAvatar();
        mAvatarView.setImageData(activity, null, new RoundedBitmapTransform(avatar, 0.5F));
        txtName.setText(activity.getResources().getString(R.string.profile_view_add_profile));
      }

      txtName.setTextColor(Theme.textColor);
      viewHolder.itemView.setOnClickListener(new ClickActionListener(listener, data, (byte)0));

    } else if (type == 3 && viewHolder instanceof SubscribeItemViewHolder) {
      SubscribeItemViewHolder subscribeItemViewHolder = (SubscribeItemViewHolder)viewHolder;
      // Read at bind time, so the title and status reflect the current subscription each time the
      // row binds.
      boolean subscribed = activity.appState.isSubscribed();

      TextView titleView = subscribeItemViewHolder.titleView;

      int value = subscribed ? R.string.in_app_subscription_view_title : R.string.navigation_view_subscribe;

      titleView.setText(value);

      View statusView = subscribeItemViewHolder.statusView;

      statusView.setVisibility(subscribed ? View.VISIBLE : View.GONE);
      viewHolder.itemView.setOnClickListener(new ClickActionListener(listener, data, (byte)1));


      titleView.setTextColor(Theme.textColor);

      // col1 is whether the row above is a menu-type row, and col2 whether the row below is.
      // Bounds are checked first, so row 0 has no row above and the last row has none below.
      boolean col1 = position > 0 && isMenuRowType(position - 1);
      int nCol2 = position + 1;
      boolean col2 = nCol2 < items.size() && isMenuRowType(nCol2);

      // Applied here with 1. If this holder is also a RoundedCardHolder, the block below applies
      // the state again with 2.
      subscribeItemViewHolder.applyState(Theme.cardColor, 1, col1, col2);

    } else if (type == 4 && viewHolder instanceof WalletViewHolder) {

      WalletViewHolder walletViewHolder = (WalletViewHolder)viewHolder;

      float balance = WalletFormatter.getBalance();
      boolean mock = WalletFormatter.isMock();

      TextView reimbursedLabel = walletViewHolder.titleView;
      TextView balanceValue = walletViewHolder.balanceView;
      View mockView = walletViewHolder.mockView;

      mockView.setVisibility(mock ? View.VISIBLE : View.GONE);

      balanceValue.setText(WalletFormatter.format(balance));

      reimbursedLabel.setTextColor(Theme.textColor);
      balanceValue.setTextColor(Theme.textColor);

      Theme.applyFont(reimbursedLabel, Theme.labelFont);
      Theme.applyFont(balanceValue, Theme.valueFont);

      // The wallet row's listener receives the adapter itself rather than the menu listener, with
      // byte 14.
      viewHolder.itemView.setOnClickListener(new ActionClickListener4(this, data, (byte)14));
    }

    // Runs after the branches above for any holder of this class, whatever its view type.
    if (viewHolder instanceof RoundedCardHolder) {
      RoundedCardHolder baseViewHolder = (RoundedCardHolder)viewHolder;

      boolean col1 = position > 0 && isMenuRowType(position - 1);
      int nCol2 = position + 1;
      boolean col2 = nCol2 < items.size() && isMenuRowType(nCol2);


      baseViewHolder.applyState(Theme.cardColor, 2, col1, col2);
    }

    // The drawer opens with the first row, whichever it is, 160 scaled units above the list's top
    // (ActivitySlideListener): the row lies below them.
    ((ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams()).topMargin = position == 0 ? (int) (Theme.verticalScale * 160) : 0;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    MainActivity activity = this.activity;
    RecyclerView.ViewHolder viewHolder;

    if (viewType == 0) {
      // Layouts are inflated with attachToRoot false because RecyclerView attaches the views
      // itself.
      viewHolder = new ProfileViewHolder(activity.getLayoutInflater().inflate(R.layout.default_profile_item, parent, false), activity);
    } else if (viewType == 1) {
      viewHolder = new SectionTitleViewHolder(activity.getLayoutInflater().inflate(R.layout.section_title_item, parent, false));
    } else if (viewType == 3) {
      viewHolder = new SubscribeItemViewHolder(activity.getLayoutInflater().inflate(R.layout.subscribe_item, parent, false));
    } else  if (viewType == 4) {
      viewHolder = new WalletViewHolder(activity.getLayoutInflater().inflate(R.layout.wallet_item, parent, false));
    } else {
      viewHolder = new SideMenuViewHolder(activity.getLayoutInflater().inflate(R.layout.side_menu_item, parent, false));
    }

    return viewHolder;
  }

  @Override
  public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
    // Profile holders reset their avatar view. Menu row holders drop both click listeners so a
    // recycled view no longer refers to its old item.
    if (viewHolder instanceof ProfileViewHolder) {
      ProfileViewHolder profileViewHolder = (ProfileViewHolder)viewHolder;

      profileViewHolder.avatarView.reset();
    } else if (viewHolder instanceof SideMenuViewHolder) {
      SideMenuViewHolder sideMenuViewHolder = (SideMenuViewHolder) viewHolder;

      sideMenuViewHolder.itemView.setOnClickListener(null);
      sideMenuViewHolder.actionView.setOnClickListener(null);
    }

    super.onViewRecycled(viewHolder);
  }
}
