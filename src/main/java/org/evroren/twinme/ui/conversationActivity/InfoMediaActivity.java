/*
 * Info screen built on InfoItemActivity: it gives the id of its item list view and, in
 * setupContent, sets its own layout, toolbar, back button, loading state, title and inset padding.
 */
package org.evroren.twinme.ui.conversationActivity;

import org.evroren.twinme.ui.InfoItemActivity;

import mobi.skred.app.R;

import unnamed.Theme;

public class InfoMediaActivity extends InfoItemActivity {
    @Override
    public final int getInfoListViewId() {
        return R.id.info_media_activity_item_info_list_view;
    }

    @Override
    public final void setupContent() {
        this.applyTheme(this.application);
        // The layout is set before the toolbar, title and inset calls, which all refer to view ids
        // inside it.
        this.setContentView(R.layout.info_media_activity);
        this.resetStatusBar();
        this.styleToolbar(R.id.info_media_activity_tool_bar);
        this.setLoadingVisible(true);
        this.setupBackButton(true);
        this.setTitle(this.getString(R.string.conversation_view_menu_item_view_info_title));
        this.applyInsetsPadding(R.id.info_media_activity_layout, R.id.info_media_activity_tool_bar, R.id.info_media_activity_item_info_list_view, Theme.BACKGROUND_COLOR, false);
    }
}
