package org.evroren.twinme.ui.spaces;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import helpers.AvatarPicker;

import java.io.File;
import java.util.UUID;

import org.evroren.evroren.util.UuidUtils;

import mobi.skred.app.R;
import unnamed.SpaceCounterTextWatcher;
import unnamed.DeleteSpaceConfirmView;
import unnamed.ScrollToBottomRunnable;
import unnamed.TaggedDispatcher;
import unnamed.Theme;
import unnamed.EditSpaceService;
import unnamed.EventRouter;
import unnamed.Space;
import unnamed.AbstractScrollActivity;
import unnamed.ErrorCode;
import unnamed.SpaceService;
import unnamed.StringUtils;
import unnamed.TaggedCallback;

/**
 * Edits a space's avatar, name and description.
 */
public class EditSpaceActivity extends AbstractScrollActivity {

    public static final int DESIGN_VERSION = 1;
    public static final int DESIGN_SIZE = 120;
    public static int avatarSize = (int) (DESIGN_SIZE * Theme.designRatio);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_space_activity);

        Toolbar toolbar = findViewById(R.id.edit_space_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.edit_space_activity_title);
        scrollView = findViewById(R.id.edit_space_activity_scroll_view);
        photoPicker = new AvatarPicker(this);
        contentView = findViewById(R.id.edit_space_activity_content_view);
        previewView = findViewById(R.id.edit_space_activity_avatar_view);
        previewView.setImageBitmap(getTwinmeContext().getDefaultAvatar());
        previewView.setOnClickListener(v -> photoPicker.openPicker(false, true));
        firstEditText = findViewById(R.id.edit_space_activity_name_view);
        secondEditText = findViewById(R.id.edit_space_activity_description_view);
        bottomView = findViewById(R.id.edit_space_activity_save_view);
        bottomView.setOnClickListener(v -> save());
        nameCounterView = findViewById(R.id.edit_space_activity_name_counter_view);
        descriptionCounterView = findViewById(R.id.edit_space_activity_description_counter_view);
        firstEditText.addTextChangedListener(new SpaceCounterTextWatcher(this, (byte) 0));
        secondEditText.addTextChangedListener(new SpaceCounterTextWatcher(this, (byte) 1));
        // The keyboard of the description must not hide the save button.
        secondEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                scrollView.post(new ScrollToBottomRunnable(this, (byte) 0));
            }
        });
        removeView = findViewById(R.id.edit_space_activity_remove_view);
        removeView.setOnClickListener(v -> showDeleteConfirmation());
        spaceService = new EditSpaceService(this, getTwinmeContext(), this);
        contentService = new SpaceService("EditSpaceService", this, getTwinmeContext(), null);
        contentService.twinmeContextObserver = new EventRouter(contentService, (byte) 8);
        getTwinmeContext().addObserver(contentService.twinmeContextObserver);

        // The space named by the caller is shown once the context has it; a space that is gone
        // closes the screen. Opened from a template, without a space, the screen makes a new one.
        UUID spaceId = UuidUtils.parse(getIntent().getStringExtra("org.evroren.device.android.twinme.SpaceId"));
        if (spaceId == null) {
            int template = getIntent().getIntExtra("org.evroren.device.android.twinme.SpaceSelection", -1);
            if (template >= 0) {
                firstEditText.setText(TemplateSpaceActivity.TEMPLATE_NAMES[template]);
            }
            return;
        }
        getTwinmeContext().getSpace(spaceId, (errorCode, result) -> runOnUiThread(() -> {
            if (errorCode != ErrorCode.SUCCESS || !(result instanceof Space)) {
                finish();
                return;
            }
            space = (Space) result;
            firstEditText.setText(space.getSettings().name);
            secondEditText.setText(space.getDescription());
            contentService.getImage(space, image -> {
                if (image != null && avatarBitmap == null) {
                    previewView.setImageBitmap((Bitmap) image);
                }
            });
        }));
        // A space can be deleted while another one is left to go on in.
        getTwinmeContext().fetchSpaces((errorCode, result) -> runOnUiThread(() -> {
            if (result instanceof java.util.List) {
                spaceService.spaces.addAll((java.util.List) result);
                removeView.setVisibility(spaceService.spaces.size() > 1 ? View.VISIBLE : View.GONE);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        spaceService.dispose();
        contentService.dispose();
        super.onDestroy();
    }

    /** The counters of the name and description, and the control that deletes the space. */
    public TextView nameCounterView;
    public TextView descriptionCounterView;
    public View removeView;

    /** The space can be saved while it has a name. */
    public void updateSaveState() {
        saveEnabled = !StringUtils.getTrimmedText(firstEditText).isEmpty();
        bottomView.setAlpha(saveEnabled ? 1.0f : 0.5f);
    }

    /**
     * Asks before the space and all that it holds are deleted.
     */
    public void showDeleteConfirmation() {
        ViewGroup layout = findViewById(R.id.edit_space_activity_layout);
        DeleteSpaceConfirmView confirmView = new DeleteSpaceConfirmView(this);
        confirmView.setInitials(space.getSettings().name, space.getStyle());
        confirmView.setAvatar(null);
        confirmView.setMessage(getString(R.string.edit_space_activity_delete_message));
        confirmView.setObserver(new TaggedDispatcher(this, confirmView, layout, (byte) 4));
        layout.addView(confirmView);
        confirmView.show();
    }

    // Takes the new avatar; the picked file, the avatar made from it and its dark-mode form.
    public AvatarPicker photoPicker;
    public File avatarFile;
    public Bitmap avatarBitmap;
    public Bitmap customAvatar;
    public boolean saveEnabled;

    /** Something was changed: the changes can be saved. */
    public void enableSaveAction() {
        saveEnabled = true;
    }

    /**
     * A picked photo becomes the avatar once it is processed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        photoPicker.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            photoPicker.loadImage(new TaggedCallback(this, (byte) 20)::onImageProcessed);
        }
    }

    /**
     * The presenter that deletes the space, the one that creates the space or stores its content,
     * and the space edited.
     */
    public EditSpaceService spaceService;
    public SpaceService contentService;
    public Space space;

    /** Shows the avatar just picked. */
    @Override
    public void refreshViews() {
        if (avatarBitmap != null) {
            previewView.setImageBitmap(avatarBitmap);
        }
    }

    /**
     * Gives the space the typed name, description and picked avatar, keeps it in the context and goes
     * back; an empty name keeps the space's name. Without a space, a space of that name is created
     * with them.
     */
    public void save() {
        String name = StringUtils.getTrimmedText(firstEditText);
        String description = StringUtils.getTrimmedText(secondEditText);
        // The service stores the content on this space; without one it creates the space first.
        contentService.space = space;
        if (space == null) {
            if (!name.isEmpty()) {
                contentService.setContent(name, description, avatarBitmap, avatarFile, false);
                finish();
            }
            return;
        }
        if (name.isEmpty()) {
            name = space.getSettings().name;
        }
        space.update(name, description, null, System.currentTimeMillis());
        contentService.setContent(name, description, avatarBitmap, avatarFile, false);
        finish();
    }
}
