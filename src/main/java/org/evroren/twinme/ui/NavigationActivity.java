/*
 * Shows a navigation menu as one list of section headers and entries, built from the fixed
 * MENU_ITEMS table. MenuAdapter renders each item according to its level. MenuItemClickListener
 * maps an entry's action either to an activity launch or to two confirmation dialogs for deleting
 * the account. The AccountService created in onCreate is handed to that listener, which calls
 * deleteAccount on it. When the service calls onDeletedAccount, the whole task is replaced by the
 * deleted-account screen.
 */
package org.evroren.twinme.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.skred.app.R;

import unnamed.Theme;
import unnamed.AccountService;
import unnamed.SettingsService;
import org.evroren.twinme.ui.settingsActivity.SettingsActivity;
import org.evroren.twinme.utils.ConfirmDialog;
import unnamed.TwinmeActivity;

public class NavigationActivity extends TwinmeActivity implements AccountService.AccountServiceListener {

    /**
     * The level picks a row's style, height and view type. In MENU_ITEMS every LEVEL1 item carries
     * NO_ACTION and every LEVEL2 item carries a real action.
     */
    private enum MenuLevel {
        LEVEL1,
        LEVEL2
    }

    /**
     * NO_ACTION marks rows whose click is ignored; each other value maps to one case in
     * MenuItemClickListener.onItemClick.
     */
    private enum MenuAction {
        NO_ACTION,
        HELP,
        SETTINGS,
        ABOUT_TWINME,
        FEEDBACK,
        ACCOUNT
    }

    /**
     * Fields are final, so an item never changes after MENU_ITEMS is built.
     */
    private static class MenuItem {
        private final MenuLevel level;
        final int labelRes;
        final MenuAction action;

        MenuItem(MenuLevel level, int labelRes, MenuAction action) {
            this.level = level;
            this.labelRes = labelRes;
            this.action = action;
        }
    }

    /**
     * Serves the fixed menu to the ListView. Its items list is filled once in the constructor and
     * never modified afterwards.
     */
    private static class MenuAdapter implements ListAdapter {
        final NavigationActivity activity;
        final List<MenuItem> items = new ArrayList<>();

        private MenuAdapter(NavigationActivity activity) {

            this.activity = activity;
            // Copies the static table, so list position equals the index in MENU_ITEMS.
            items.addAll(Arrays.asList(MENU_ITEMS));
        }

        // Data set observer and listeners
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        /**
         * Neither observer method stores the observer, so the ListView is never told of changes.
         * This holds up only because items never changes.
         */
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        //
        // ListAdapter Methods
        //

        @Override
        public boolean areAllItemsEnabled() {
            // Header rows are enabled and clickable too, but their NO_ACTION makes the click do
            // nothing.
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Using the position as the id stays stable, as hasStableIds claims, because the list
            // never reorders.
            return position;
        }

        @Override
        public boolean hasStableIds() {

            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A view is inflated only when the ListView has none to recycle.
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(R.layout.navigation_activity_child, parent, false);
            }

            TextView labelView = null;
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            MenuItem item = items.get(position);
            // Recycling is grouped by getItemViewType, so a reused convertView always comes from a
            // row of the same level, whose label was already made visible.
            switch (item.level) {
                case LEVEL1:
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                    // At a density of 0.5 a header row is 45 px high (91 × 0.5 = 45.5, truncated).
                    layoutParams.height = (int) (91 * Theme.DENSITY);
                    labelView = convertView.findViewById(R.id.navigation_activity_child_level1);
                    labelView.setTypeface(Theme.LEVEL1_STYLE.typeface);
                    labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.LEVEL1_STYLE.textSize);
                    labelView.setTextColor(Theme.TEXT_COLOR);
                    break;

                case LEVEL2:
                    convertView.setBackgroundColor(Theme.LEVEL2_BACKGROUND_COLOR);
                    // At a density of 0.5 an entry row is 70 px high (141 × 0.5 = 70.5,
                    // truncated).
                    layoutParams.height = (int) (141 * Theme.DENSITY);
                    labelView = convertView.findViewById(R.id.navigation_activity_child_level2);
                    labelView.setTypeface(Theme.SECONDARY_STYLE.typeface);
                    labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.SECONDARY_STYLE.textSize);
                    labelView.setTextColor(Theme.TEXT_COLOR);
                    break;
            }

            convertView.setLayoutParams(layoutParams);
            // labelView is non-null here because MenuLevel has only these two values and both
            // cases assign it.
            labelView.setText(item.labelRes);
            labelView.setVisibility(View.VISIBLE);

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {

            // Returns 0 for headers and 1 for entries, which must stay below the count of 2 given
            // by getViewTypeCount.
            MenuItem item = items.get(position);
            switch (item.level) {
                case LEVEL1:
                    return 0;

                case LEVEL2:
                default:
                    return 1;
            }
        }

        @Override
        public int getViewTypeCount() {

            return 2;
        }

        @Override
        public boolean isEmpty() {

            // Always false, matching the eight entries in MENU_ITEMS.
            return false;
        }
    }

    private AccountService service;

    /**
     * Array order is display order: three LEVEL1 headers, each followed by its LEVEL2 entries,
     * five entries in all.
     */
    private static final MenuItem MENU_ITEMS[] = {
            new MenuItem(MenuLevel.LEVEL1, R.string.navigation_activity_settings, MenuAction.NO_ACTION),
            new MenuItem(MenuLevel.LEVEL2, R.string.navigation_activity_settings, MenuAction.SETTINGS),
            new MenuItem(MenuLevel.LEVEL1, R.string.navigation_activity_about, MenuAction.NO_ACTION),
            new MenuItem(MenuLevel.LEVEL2, R.string.navigation_activity_help, MenuAction.HELP),
            new MenuItem(MenuLevel.LEVEL2, R.string.navigation_activity_feedback, MenuAction.FEEDBACK),
            new MenuItem(MenuLevel.LEVEL2, R.string.navigation_activity_about_twinme, MenuAction.ABOUT_TWINME),
            new MenuItem(MenuLevel.LEVEL1, R.string.navigation_activity_account, MenuAction.NO_ACTION),
            new MenuItem(MenuLevel.LEVEL2, R.string.navigation_activity_delete_account_title, MenuAction.ACCOUNT)
    };

    private static class MenuItemClickListener implements AdapterView.OnItemClickListener {
        final SettingsService settingsService;
        final Activity activity;
        final MenuAdapter adapter;
        final AccountService manager;
        /**
         * True while a delete-account dialog is open. It blocks every menu click until a cancel
         * path clears it.
         */
        private boolean busy;

        MenuItemClickListener(SettingsService settingsService, Activity activity, MenuAdapter adapter, AccountService manager) {

            this.settingsService = settingsService;
            this.activity = activity;
            this.adapter = adapter;
            this.manager = manager;
            this.busy = false;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            // While busy, taps on any row, not only the account row, are dropped.
            if (busy) {
                return;
            }

            final Intent intent = new Intent();
            // The adapter returns MenuItem objects, so the cast holds for every position.
            final MenuItem item = (MenuItem) adapter.getItem(index);
            switch (item.action) {
                case SETTINGS:
                    intent.setClass(activity, SettingsActivity.class);
                    activity.startActivity(intent);
                    break;

                case HELP:
                    intent.putExtra("org.evroren.device.android.evroren.Url", "https://app.example/help");

                    intent.setClass(activity, WebViewActivity.class);
                    activity.startActivity(intent);
                    break;

                case ABOUT_TWINME:
                    intent.putExtra("org.evroren.device.android.evroren.Url", "https://app.example/about");

                    intent.setClass(activity, WebViewActivity.class);
                    activity.startActivity(intent);
                    break;

                case FEEDBACK:
                    intent.setClass(activity, FeedbackActivity.class);
                    activity.startActivity(intent);
                    break;

                case ACCOUNT:
                    // busy is set before the dialog opens, so a quick second tap cannot open
                    // another one.
                    busy = true;
                    showDeleteAccountDialog();
                    break;

                case NO_ACTION:
                    break;
            }
        }

        private void showDeleteAccountDialog() {
            // Both dialogs share this listener, so dismissing either with back or an outside tap
            // releases busy.
            final DialogInterface.OnCancelListener onCancelListener = dialog -> busy = false;

            final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setOnCancelListener(onCancelListener);

            // The first action runs for the first label. Here the first label is Cancel and the
            // second is OK.
            confirmDialog.setup(activity.getString(R.string.navigation_activity_delete_account_title),
                    Html.fromHtml(activity.getString(R.string.navigation_activity_delete_account)),
                    activity.getString(R.string.application_cancel), activity.getString(R.string.application_ok),
                    () -> {

                        //
                        // Cancel button: release the busy flag
                        //

                        confirmDialog.dismiss();
                        busy = false;
                    },
                    () -> {

                        //
                        // Ok button: close this dialog and show a second dialog to confirm the deletion of the account
                        //

                        confirmDialog.dismiss();

                        final ConfirmDialog confirmationDialog = new ConfirmDialog(activity);
                        confirmationDialog.setOnCancelListener(onCancelListener);

                        // The label order is reversed from the first dialog: OK comes first here,
                        // and the deleting action is listed first to match it.
                        confirmationDialog.setup(activity.getString(R.string.navigation_activity_delete_account_title),
                                Html.fromHtml(activity.getString(R.string.navigation_activity_delete_account_confirmation)),
                                activity.getString(R.string.application_ok), activity.getString(R.string.application_cancel),
                                () -> {

                                    //
                                    // Ok Button: request account service to delete account.
                                    //

                                    confirmationDialog.dismiss();
                                    // After deletion is requested, busy stays set, so the menu
                                    // remains locked.
                                    manager.deleteAccount();
                                    settingsService.onDeleteAccount();
                                },
                                () -> {

                                    //
                                    // Cancel Button: release the busy flag
                                    //

                                    confirmationDialog.dismiss();
                                    busy = false;
                                });

                        confirmationDialog.show();
                    });

            confirmDialog.show();
        }
    }

    /**
     * Defined as an inner class so that it can reach the enclosing activity's onBackClick.
     */
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            NavigationActivity.this.onBackClick();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        setContentView(R.layout.navigation_activity);

        View contentView = findViewById(R.id.navigation_activity_content_view);
        contentView.setBackgroundColor(Theme.BACKGROUND_COLOR);

        TextView backView = findViewById(R.id.navigation_activity_back_text_view);
        backView.setTypeface(Theme.SECONDARY_STYLE.typeface);
        backView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.SECONDARY_STYLE.textSize);
        backView.setTextColor(Theme.TEXT_COLOR);

        View backClickableView = findViewById(R.id.navigation_activity_back_clickable_view);
        backClickableView.setOnClickListener(new BackClickListener());

        TextView titleView = findViewById(R.id.navigation_activity_title_view);
        titleView.setTypeface(Theme.NAME_STYLE.typeface);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.NAME_STYLE.textSize);
        titleView.setTextColor(Theme.TEXT_COLOR);

        progressBar = findViewById(R.id.navigation_activity_progress_bar);

        ListView listMenuView = findViewById(R.id.list_menu_view);

        MenuAdapter adapter = new MenuAdapter(this);
        listMenuView.setAdapter(adapter);

        // The listener keeps the service reference it is given here, so service must be assigned
        // before initViews runs.
        listMenuView.setOnItemClickListener(new MenuItemClickListener(getSettingsService(), this, adapter, service));
    }

    //
    // Implement AccountServiceListener methods
    //

    @Override
    public void onDeletedAccount() {
        //
        // When the account is successfully deleted, we show the deleted account screen.
        //

        Intent intent = new Intent();
        // NEW_TASK with CLEAR_TASK empties the current task, so back cannot return to earlier
        // screens. NO_HISTORY keeps the deleted-account screen itself out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, DeletedAccountActivity.class);
        startActivity(intent);
    }

    //
    // Lifecycle
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is created before initViews because the click listener built there keeps
        // this reference.
        service = new AccountService(this, getTwinmeContext(), this);
        initViews();
    }
}
