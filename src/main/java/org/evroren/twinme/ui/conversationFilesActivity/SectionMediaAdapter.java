/*
 * Adapts the activity's mediaGroups to rows, each row a SectionMediaViewHolder with a title and
 * its own inner media adapter. The count and the groups are read from the activity on every call,
 * so the activity has to notify this adapter after rebuilding mediaGroups, as updateItems does.
 */
package org.evroren.twinme.ui.conversationFilesActivity;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import unnamed.FileGroup;
import unnamed.SectionMediaViewHolder;

/**
 * The media of the conversation as sections, one a month: each a title over a grid of its files.
 */
public final class SectionMediaAdapter extends RecyclerView.Adapter<SectionMediaViewHolder> {

    /**
     * Source of both the groups and the layout inflater.
     */
    private final ConversationFilesActivity activity;

    public SectionMediaAdapter(ConversationFilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return this.activity.mediaGroups.size();
    }

    @NonNull
    @Override
    public SectionMediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SectionMediaViewHolder(this.activity.getLayoutInflater().inflate(R.layout.conversation_files_activity_section_media_item, parent, false), this.activity);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionMediaViewHolder holder, int position) {
        FileGroup group = this.activity.mediaGroups.get(position);
        holder.titleView.setText(group.getTitle(this.activity));
        // A recycled row gets the new group, and its inner adapter is notified so it does not keep
        // showing the previous group's files.
        holder.mediaAdapter.fileList = group;
        holder.mediaAdapter.notifyDataSetChanged();
    }
}
