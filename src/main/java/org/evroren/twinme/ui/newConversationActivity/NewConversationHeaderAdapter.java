/*
 * Builds a fixed two-row header for a RecyclerView. Each row's view type equals its position: type
 * 0 builds the tappable new-group row and any other type builds a section-title holder.
 * onBindViewHolder then fills in only the title holder, with the contacts heading.
 */
package org.evroren.twinme.ui.newConversationActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import unnamed.BaseCallActivity;
import unnamed.ClickDispatcher3;
import unnamed.HeaderHolder;
import unnamed.NewGroupItem;
import unnamed.SectionTitleViewHolder;
import unnamed.Theme;

/**
 * The first two rows of the new-conversation list: the new-group row, then the title over the contacts.
 */
public final class NewConversationHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final BaseCallActivity activity;

    public NewConversationHeaderAdapter(BaseCallActivity activity) {

        this.activity = activity;
    }

    @Override
    public int getItemCount() {

        // The count is always two, so adding a row also needs matching branches in
        // onCreateViewHolder and onBindViewHolder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Using the position as the view type (0 = new-group row, 1 = title) keeps one row's
        // holder from being recycled into the other.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(this.activity);
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.new_conversation_activity_new_group_item, parent, false);
            // The row's height comes from Theme, replacing the height set in the layout file.
            view.getLayoutParams().height = Theme.itemViewHeight;
            ((TextView) view.findViewById(R.id.new_conversation_activity_new_group_title_view)).setTextColor(Theme.textColor);
            // A tap on the row opens the group creation for result 1.
            view.setOnClickListener(new ClickDispatcher3(new NewGroupItem(this.activity), (byte) 11));
            return new HeaderHolder(view);
        }
        // Any type other than 0, which here is only 1, gets the section-title holder.
        return new SectionTitleViewHolder(inflater.inflate(R.layout.section_title_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The new-group row needs no binding, because its text colour and click listener are set
        // once when it is created.
        if (holder instanceof SectionTitleViewHolder) {
            ((SectionTitleViewHolder) holder).setTitle(this.activity.getString(R.string.contacts_view_title), false);
        }
    }
}
