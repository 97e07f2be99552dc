package org.evroren.twinme.ui.groups;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.UUID;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

import unnamed.BaseCallActivity;
import unnamed.ContactInfo;
import unnamed.GroupDescriptor;
import unnamed.Theme;

/**
 * Base of the group screens: the group shown, the application, whether the
 * screen is in front, and the toolbar and content helpers that the screens call.
 */
public abstract class AbstractGroupActivity extends BaseCallActivity {

    public ContactInfo contact;
    public TwinmeApplicationImpl context;
    // True between onResume and onPause.
    public boolean active = false;
    // The root layout given to setContentLayout, -1 before.
    private int contentLayoutId = -1;

    // The hooks below do nothing here: each screen overrides those it uses.

    public void initSizes() {
    }

    public void applyTypography() {
    }

    public void showFallbackView() {
    }

    public void updateActionAlpha() {
    }

    // What the group service reports.

    public void onGroupDeleted(ContactInfo contact, UUID groupId) {
    }

    public void onUpdateGroup(ContactInfo contact, List callConnections, GroupDescriptor groupDescriptor) {
    }

    public void onGroupAvatar(ContactInfo contact, Bitmap bitmap) {
    }

    public void onGroupRemoved(UUID groupId) {
    }

    public void onContactsSelected(List contactList) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getTwinmeApplication();
    }

    @Override
    public void onResume() {
        super.onResume();

        active = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        active = false;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * Computes the sizes that the layout code reads; runs before the layout is built.
     */
    @Override
    public void initViews() {
        initSizes();
    }

    public final void initContext(TwinmeApplicationImpl application) {
        applyTheme(application);
    }

    public final void setToolbar(int toolbarId) {
        setToolBar(toolbarId);
    }

    public final void setBusy(boolean visible) {
        setLoadingVisible(visible);
    }

    public final void setBackVisible(boolean visible) {
        showBackButton(visible);
    }

    public final void setContentLayout(int contentViewId, int topViewId, int bottomViewId, int color, boolean fullscreen) {
        contentLayoutId = contentViewId;
        setupContent(contentViewId, topViewId, bottomViewId, color, fullscreen);
    }

    public void updateColors() {
        updateToolbar();
    }

    public final void updateToolbar() {
        if (getToolbar() != null) {
            setToolBarColor(Theme.TOOLBAR_COLOR);
        }
    }

    /**
     * Gives the view last added to the content layout (an overlay) the bottom margin.
     */
    public final void setBottomMargin(int margin) {
        ViewGroup layout = contentLayoutId != -1 ? findViewById(contentLayoutId) : null;
        if (layout == null || layout.getChildCount() == 0) {
            return;
        }
        View view = layout.getChildAt(layout.getChildCount() - 1);
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = margin;
            view.requestLayout();
        }
    }
}
