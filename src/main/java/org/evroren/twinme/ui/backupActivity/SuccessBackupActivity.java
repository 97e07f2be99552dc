/*
 * Shows the recovery words of a finished backup as a list. Once the screen is ready, it records
 * the backup time and overlays a success panel that offers to save the backup file. onCreate reads
 * the file path and the space-separated words from the launching intent, and closes the screen at
 * once if no path was given. The backupSaved flag is shared by onContentReady and onResume, so one
 * instance stores the time and shows the panel once, whichever of the two runs first.
 * openSaveDocumentPicker opens the system create-document picker, and onActivityResult passes the
 * chosen destination and the backup file to FileSaveTask.
 */
package org.evroren.twinme.ui.backupActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import mobi.skred.app.R;

import unnamed.ActionDispatcher;
import unnamed.AppSettings;
import unnamed.Analytics;
import unnamed.BaseCallActivity;
import unnamed.ColorHelper;
import unnamed.ExpandableTextMenu;
import unnamed.FileSaveTask;
import unnamed.MessageItem;
import unnamed.RowClickListener;
import unnamed.Theme;
import unnamed.WeekdayAdapter;

public class SuccessBackupActivity extends BaseCallActivity {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Request code that links the picker launched in openSaveDocumentPicker to its result in
     * onActivityResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Set after the first time is recorded, so later passes through onContentReady or onResume
     * store nothing and add no second panel; it is not kept in the saved state, so a recreated
     * screen starts again at false.
     */
    public boolean backupSaved = false;
    public String backupFilePath;
    /**
     * Holds one item per recovery word, tagged with its zero-based position, in the order the
     * words arrived.
     */
    public final ArrayList<MessageItem> passwordWords = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        backupFilePath = intent.getStringExtra("backupFilePath");
        // Without a path there is no file to save, so the screen closes; the return keeps the
        // layout from being inflated for a finishing activity.
        if (backupFilePath == null) {
            finish();
            return;
        }

        final String passwordWordsString = intent.getStringExtra("passwordWords");
        if (passwordWordsString != null) {
            // Splits on single spaces: "alpha beta gamma" gives three items with indexes 0, 1 and
            // 2, while two spaces in a row add an empty word.
            final String[] passwordWords = passwordWordsString.split(" ");
            int index = 0;
            for (final String passwordWord : passwordWords) {
                this.passwordWords.add(new MessageItem(passwordWord, index++));
            }
        }

        applyTheme(application);

        setContentView(R.layout.success_backup_activity);
        resetStatusBar();
        styleToolbar(R.id.success_backup_activity_tool_bar);
        setLoadingVisible(true);

        setupBackButton(true);
        setBackgroundColorValue(Theme.BACKGROUND_COLOR);
        setTitle(getString(R.string.backup_view_title));

        applyInsetsPadding(R.id.success_backup_activity_layout, R.id.success_backup_activity_tool_bar, R.id.success_backup_activity_list_view, Theme.TOOLBAR_COLOR, false);

        WeekdayAdapter wordAdapter = new WeekdayAdapter(this, passwordWords);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView listView = findViewById(R.id.success_backup_activity_list_view);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(wordAdapter);
        listView.setItemAnimator(null);
        listView.setBackgroundColor(Theme.LIST_BACKGROUND_COLOR);
    }

    @Override
    public final void onContentReady() {
        if (!backupSaved) {
            Analytics backupTimeSetting = AppSettings.lastBackupTime;
            // Stores whole seconds: the millisecond clock is divided by 1000 with integer
            // division, so 5432 ms becomes 5.
            backupTimeSetting.setValue(new Date().getTime() / 1000);
            backupTimeSetting.save();
            backupSaved = true;

            showSuccessDialog();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns a code other than RESULT_OK and is ignored, as is any result
        // for another request code.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EXTERNAL_STORAGE) {
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }
            if (uri != null) {
                // backupFilePath is set here, because onCreate finishes the screen when it is
                // missing; FileSaveTask receives the source file and the destination picked by the
                // user.
                File file = new File(backupFilePath);
                new FileSaveTask(this, file, uri).start();
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.onboarding_menu, menu);
        MenuItem itemToAdd = menu.findItem(R.id.info_action);
        ImageView infoIcon = (ImageView) itemToAdd.getActionView();
        if (infoIcon != null) {
            infoIcon.setImageDrawable(getResources().getDrawable(R.drawable.onboarding_info_icon, null));
            infoIcon.setColorFilter(Color.WHITE);
            infoIcon.setPadding(Theme.STANDARD_MARGIN, 0, Theme.STANDARD_MARGIN, 0);
            infoIcon.setOnClickListener(new RowClickListener(this, (byte) 7));
        }

        return true;
    }


    @Override
    public final void onResume() {
        super.onResume();

        // Below API 35 the time is recorded and the panel shown on resume; from API 35 on, only
        // onContentReady does this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM && !backupSaved) {
            Analytics backupTimeSetting = AppSettings.lastBackupTime;
            backupTimeSetting.setValue(new Date().getTime() / 1000);
            backupTimeSetting.save();
            backupSaved = true;

            showSuccessDialog();
        }
    }

    public final void openSaveDocumentPicker() {
        File fileToCopy = new File(backupFilePath);
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // Offers the backup file's own name as the suggested document name.
        intent.putExtra(Intent.EXTRA_TITLE, fileToCopy.getName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // EXTRA_INITIAL_URI is honoured only from API 26, so older devices open the picker at
            // its default location.
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, application.getInitialUri());
        }

        startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE);
    }

    public final void showSuccessDialog() {
        ViewGroup rootView = findViewById(R.id.success_backup_activity_layout);
        ExpandableTextMenu expandableTextMenu = new ExpandableTextMenu(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        expandableTextMenu.setLayoutParams(layoutParams);
        String title = getString(R.string.backup_view_success);
        // Joins the save hint and the verification hint with a blank line between them.
        String message = getString(R.string.backup_view_save_file_message) + "\n\n" + getString(R.string.backup_view_verify_message);
        expandableTextMenu.setTitle(title);
        expandableTextMenu.setImage(getResources().getDrawable(2131231534, null));
        expandableTextMenu.setMessage(message);
        expandableTextMenu.setConfirmTitle(getString(R.string.application_save));

        expandableTextMenu.setObserver(new ActionDispatcher(this, expandableTextMenu, rootView, (byte) 17));

        // The panel fills the root layout through MATCH_PARENT and has to be added before show()
        // is called.
        rootView.addView(expandableTextMenu);

        expandableTextMenu.show();

        // The system bars are tinted with the blend of the overlay and toolbar colours so they
        // match the screen while the panel is up.
        final int resizeColor = ColorHelper.blend(Theme.OVERLAY_COLOR, Theme.TOOLBAR_COLOR);
        setBarColors(resizeColor, Theme.OVERLAY_BAR_COLOR);
    }
}
