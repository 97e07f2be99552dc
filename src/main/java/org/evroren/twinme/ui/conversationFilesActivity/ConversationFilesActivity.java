/*
 * Shows the attachments of one contact or group under three tab filters and lets the user select,
 * share or delete them. A ConversationFilesLoader supplies the data. Its callbacks (onItemsLoaded,
 * onDescriptorsDeleted, showContent, setSelectedIds) change attachments or selectedItems and then
 * call updateItems. updateItems rebuilds the flat file list, fileItems and mediaGroups from
 * attachments and points the list view at either the flat adapter or SectionMediaAdapter. openItem
 * either toggles an item's selection or opens the file. The loader is created at the end of
 * onCreate, after the views and adapters it reports to exist, and is disposed in onDestroy.
 */
package org.evroren.twinme.ui.conversationFilesActivity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import mobi.skred.app.R;

import unnamed.BaseConversationActivity;
import unnamed.CacheEntry;
import unnamed.ClickRouter2;
import unnamed.Descriptor;
import unnamed.DescriptorId;
import unnamed.ImageMedia;
import unnamed.ConversationFilesAdapter;
import unnamed.ConversationFilesLoader;
import unnamed.ConversationItem;
import unnamed.FileGroup;
import unnamed.TabItem;
import unnamed.ItemSelectedObserver;
import unnamed.ItemType;
import unnamed.MediaDescriptor;
import unnamed.TabSelectedListener;
import unnamed.ScrollCallback;
import unnamed.Theme;

/**
 * The files of a conversation: its documents, images, videos and links, by filter, with a selection mode.
 */
public class ConversationFilesActivity extends BaseConversationActivity implements TabSelectedListener, ItemSelectedObserver {

    /**
     * Raised in onCreate and lowered in onDestroy.
     */
    public static int instanceCount = 0;

    // Filters of the tab bar; 3 lists documents.
    public static final int FILTER_MEDIA = 0;
    /**
     * Documents sit at 3 and links at 2; matchesFilter treats any value other than 0 and 3 as
     * links.
     */
    public static final int FILTER_LINKS = 2;
    public static final int FILTER_DOCUMENTS = 3;

    /**
     * Items the user has selected, in tap order; each one also has its selected flag set.
     */
    public final ArrayList<ConversationItem> selectedItems = new ArrayList<>();
    /**
     * Raw list holding the same items that updateItems puts in the flat adapter's file list.
     */
    public final ArrayList fileItems = new ArrayList();
    /**
     * One FileGroup per run of same-month items, read live by SectionMediaAdapter.
     */
    public final ArrayList<FileGroup> mediaGroups = new ArrayList<>();

    /**
     * Once onCreate ends, filesService, filesState and the inherited conversation field all hold
     * the same loader.
     */
    public ConversationFilesLoader filesService;
    public ConversationFilesLoader filesState;
    public ConversationFilesAdapter adapter;
    public SectionMediaAdapter sectionAdapter;
    public RecyclerView listView;
    public ItemSelectedActionView actionMenuView;
    public Menu menu;
    public UUID contactId;
    /**
     * Either id is null when its extra is missing, and it is then left out of the intent that
     * openItem sends.
     */
    public UUID groupId;
    public int selectedFilter = FILTER_MEDIA;
    public int bottomInset;
    /**
     * When true, taps in openItem toggle selection instead of opening the file.
     */
    public boolean selectMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceCount++;

        Intent intent = getIntent();
        // A present but malformed extra makes UUID.fromString throw here, inside onCreate.
        this.contactId = toUuid(intent.getStringExtra("org.evroren.device.android.twinme.ContactId"));
        this.groupId = toUuid(intent.getStringExtra("org.evroren.device.android.twinme.GroupId"));

        setContentView(R.layout.conversation_files_activity);
        setToolBar(R.id.conversation_files_activity_tool_bar);
        showBackButton(true);

        this.listView = findViewById(R.id.conversation_files_activity_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        this.listView.setLayoutManager(layoutManager);
        // The flat adapter needs fileList before updateItems first writes into its files.
        this.adapter = new ConversationFilesAdapter(this, (byte) 0);
        this.adapter.fileList = new FileGroup(getString(R.string.conversation_files_view_title));
        this.sectionAdapter = new SectionMediaAdapter(this);
        // Media is the starting filter, so the sectioned adapter is attached first.
        this.listView.setAdapter(this.sectionAdapter);
        this.listView.addOnScrollListener(new ScrollCallback(this, layoutManager, (byte) 0));

        this.actionMenuView = findViewById(R.id.conversation_files_activity_item_selected_action_view);
        // Starts hidden; this activity receives its taps as the observer.
        this.actionMenuView.setVisibility(View.GONE);
        this.actionMenuView.setObserver(this);

        ArrayList<TabItem> tabs = new ArrayList<>();
        // Tab ids are the filter constants, so onResult can store tab.id directly in
        // selectedFilter.
        tabs.add(new TabItem(getString(R.string.conversation_files_view_medias), FILTER_MEDIA, true));
        tabs.add(new TabItem(getString(R.string.conversation_files_view_documents), FILTER_DOCUMENTS, false));
        tabs.add(new TabItem(getString(R.string.conversation_files_view_links), FILTER_LINKS, false));
        ((CustomTabView) findViewById(R.id.conversation_files_activity_tab_view)).setTabs(tabs, this);

        // Created after the views and adapters that its callbacks touch.
        this.filesService = new ConversationFilesLoader(this, getTwinmeContext(), this, null, this.contactId, this.groupId);
        this.filesState = this.filesService;
        this.conversation = this.filesService;
    }

    @Override
    public void onDestroy() {
        instanceCount--;
        // The null check covers a destroy before onCreate reached the loader.
        if (this.filesService != null) {
            this.filesService.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        this.menu = menu;
        getMenuInflater().inflate(R.menu.conversation_files_menu, menu);
        // The cast assumes the menu resource gives select_action a TextView as its action view.
        TextView selectView = (TextView) menu.findItem(R.id.select_action).getActionView();
        selectView.setTypeface(Theme.FONT_MENU_ACTION.typeface);
        selectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.FONT_MENU_ACTION.size);
        selectView.setTextColor(Color.WHITE);
        selectView.setText(getString(R.string.application_select));
        selectView.setPadding(0, 0, Theme.ACTION_PADDING, 0);
        // An action view takes its own clicks: the tap toggles the selection mode.
        selectView.setOnClickListener(new ClickRouter2(this, (byte) 14));
        return true;
    }

    /**
     * The selected files go to the app that the user picks.
     */
    @Override
    public void onShareActionClick() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (ConversationItem item : this.selectedItems) {
            // An item is shared only if it has a media descriptor, is displayable and is not
            // share-forbidden, and, when it came from the peer, only if copying is allowed.
            if (item.descriptor instanceof MediaDescriptor && isDisplayable(item) && !item.isShareForbidden() && (!item.isPeerItem() || item.copyAllowed)) {
                uris.add(getAttachmentUri(item.getPath()));
            }
        }
        // With nothing shareable, no chooser opens and the selection stays as it is.
        if (uris.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Grants the chosen app read access to the content URIs in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.conversation_view_menu_item_view_share_title)));
    }

    /**
     * The engine deletes the selected files; each deletion comes back through onDescriptorsDeleted.
     */
    @Override
    public void onDeleteActionClick() {
        // Iterates a copy, so removals from selectedItems during the loop cannot break it.
        for (ConversationItem item : new ArrayList<>(this.selectedItems)) {
            this.filesService.deleteDescriptor(item.descriptorId);
        }
    }

    /**
     * Shows the files that the loader has added, filtered by the selected tab: media in sections,
     * one a month, documents and links as rows.
     */
    public final void updateItems() {
        // All three outputs are rebuilt from attachments on every call, so none keeps items from
        // an earlier filter.
        ArrayList files = this.adapter.fileList.files;
        files.clear();
        this.fileItems.clear();
        this.mediaGroups.clear();
        // month holds year*12 + month index. A new group starts whenever that value differs from
        // the previous matching item's, e.g. items in months 5, 5, 6, 5 of one year make three
        // groups, so there is one group per month only when attachments come in time order.
        Calendar date = Calendar.getInstance();
        int month = -1;
        for (Object attachment : this.attachments) {
            ConversationItem item = (ConversationItem) attachment;
            if (matchesFilter(item)) {
                files.add(item);
                this.fileItems.add(item);
                date.setTimeInMillis(item.timestamp);
                if (date.get(Calendar.YEAR) * 12 + date.get(Calendar.MONTH) != month) {
                    month = date.get(Calendar.YEAR) * 12 + date.get(Calendar.MONTH);
                    this.mediaGroups.add(new FileGroup(getString(R.string.conversation_files_view_title)));
                }
                // The current group is always the last one added.
                this.mediaGroups.get(this.mediaGroups.size() - 1).files.add(item);
            }
        }
        // Media uses sections, while documents and links use the flat adapter; grouping runs for
        // every filter, though only media shows it.
        RecyclerView.Adapter<?> shown = this.selectedFilter == FILTER_MEDIA ? this.sectionAdapter : this.adapter;
        // setAdapter is called only when the adapter changes; otherwise the current one is just
        // notified.
        if (this.listView.getAdapter() != shown) {
            this.listView.setAdapter(shown);
        }
        shown.notifyDataSetChanged();
    }

    /**
     * A tab of the tab bar is selected: the files of its filter are shown.
     */
    @Override
    public void onResult(@NonNull TabItem tab) {
        // tab.id is one of the filter constants set in onCreate.
        this.selectedFilter = tab.id;
        updateItems();
    }

    @Nullable
    private static UUID toUuid(@Nullable String value) {
        // Returns null for a missing extra.
        return value != null ? UUID.fromString(value) : null;
    }

    private boolean matchesFilter(@NonNull ConversationItem item) {
        // The peer and own variants of each type count alike.
        boolean document = item.type == ItemType.FILE || item.type == ItemType.PEER_FILE;
        boolean link = item.type == ItemType.LINK || item.type == ItemType.PEER_LINK;
        switch (this.selectedFilter) {
            case FILTER_DOCUMENTS:
                return document;
            case FILTER_MEDIA:
                return item.type == ItemType.IMAGE || item.type == ItemType.PEER_IMAGE || item.type == ItemType.VIDEO || item.type == ItemType.PEER_VIDEO;
            // Any filter other than documents or media, including 2, selects links.
            default:
                return link;
        }
    }

    /**
     * In selection mode a tap toggles the item; otherwise images and videos open full screen and
     * other files in the app that views them.
     */
    public final void openItem(@NonNull ConversationItem item) {
        // selectedItems and each item's flag are kept in step, and the action bar's count follows
        // the list's size.
        if (this.selectMode) {
            item.selected = !item.selected;
            if (item.selected) {
                this.selectedItems.add(item);
            } else {
                this.selectedItems.remove(item);
            }
            this.actionMenuView.setSelectedCount(this.selectedItems.size());
            this.listView.getAdapter().notifyDataSetChanged();
            return;
        }
        if (item.type == ItemType.IMAGE || item.type == ItemType.PEER_IMAGE || item.type == ItemType.VIDEO || item.type == ItemType.PEER_VIDEO) {
            Intent intent = new Intent(this, FullscreenMediaActivity.class);
            // indexOf gives -1 if the item is no longer in attachments.
            intent.putExtra("org.evroren.device.android.twinme.ItemIndex", this.attachments.indexOf(item));
            intent.putExtra("org.evroren.device.android.twinme.DescriptorId", item.descriptorId.toString());
            if (this.contactId != null) {
                intent.putExtra("org.evroren.device.android.twinme.ContactId", this.contactId.toString());
            }
            if (this.groupId != null) {
                intent.putExtra("org.evroren.device.android.twinme.GroupId", this.groupId.toString());
            }
            startActivity(intent);
            return;
        }
        // Other files open through their content URI, with read permission granted to the viewing
        // app.
        Intent intent = new Intent(Intent.ACTION_VIEW, getAttachmentUri(item.getPath()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException exception) {
            // No installed app shows this file: the screen stays as it is.
        }
    }

    /**
     * Images go through the base's check of who sent them; other files are listed as they come.
     */
    @Override
    public void onItemsLoaded(@NonNull List<CacheEntry> cacheEntries) {
        for (CacheEntry entry : cacheEntries) {
            // ImageMedia is tested first, so an entry that matches both types takes this branch.
            if (entry instanceof ImageMedia) {
                addDescriptorItem((ImageMedia) entry);
            } else if (entry instanceof Descriptor) {
                // The second argument is true when the conversation says the entry is not from the
                // sender; when create returns null, the entry is dropped.
                ConversationItem item = ConversationItem.create((Descriptor) entry, !this.conversation.isFromSender(entry));
                if (item != null) {
                    this.attachments.add(item);
                }
            }
        }
        // Redraws once per batch, not once per entry.
        updateItems();
    }

    @Override
    public void onDescriptorDeleted(@NonNull CacheEntry descriptor) {
        // Wraps the single id so that both delete callbacks share one path.
        onDescriptorsDeleted(new java.util.HashSet<>(java.util.Collections.singletonList(((Descriptor) descriptor).descriptorId)));
    }

    @Override
    public void onDescriptorsDeleted(@NonNull Set<DescriptorId> descriptors) {
        // Walks backwards so that removing by index does not skip the next item.
        for (int i = this.attachments.size() - 1; i >= 0; i--) {
            ConversationItem item = this.attachments.get(i);
            if (descriptors.contains(item.descriptorId)) {
                this.attachments.remove(i);
                this.selectedItems.remove(item);
            }
        }
        // The count is redrawn because deleted items may have been selected.
        this.actionMenuView.setSelectedCount(this.selectedItems.size());
        updateItems();
    }

    @Override
    public void showContent(@NonNull CacheEntry descriptorImpl) {
        // The argument is not used; the list is rebuilt from attachments.
        updateItems();
    }

    /**
     * The profiles of the group's members only decide the names shown with the files; the list is
     * redrawn with them.
     */
    @Override
    public void showProfiles(@NonNull List contacts) {
        // Notifies whichever adapter is attached at the moment.
        this.listView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Items removed elsewhere leave the selection.
     */
    @Override
    public void setSelectedIds(@Nullable Set selectedIds) {
        for (int i = this.selectedItems.size() - 1; i >= 0; i--) {
            ConversationItem item = this.selectedItems.get(i);
            // A null set clears the whole selection; otherwise only items whose descriptorId is
            // absent from the set leave it.
            if (selectedIds == null || !selectedIds.contains(item.descriptorId)) {
                item.selected = false;
                this.selectedItems.remove(i);
            }
        }
        this.actionMenuView.setSelectedCount(this.selectedItems.size());
        updateItems();
    }
}
