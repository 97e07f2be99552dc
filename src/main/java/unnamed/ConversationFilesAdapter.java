/*
 * RecyclerView adapter for a conversation's shared files, working in two modes picked by kind:
 * kind 0 shows document or link rows, and any other kind shows media cells. Rows come from
 * fileList.files, each cast to ConversationItem, and the item's id is the stable id. The activity
 * supplies the layout inflater and the current filter that sets kind 0's row type, and it is
 * passed to each holder's bind. Each created row gets a ClickDispatcher that holds this adapter
 * and its holder, with a byte tag per row layout.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.conversationFilesActivity.ConversationFilesActivity;

public final class ConversationFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ConversationFilesActivity activity;
    public final byte kind;
    /**
     * Null until assigned; while null the adapter reports no rows, and RecyclerView must be
     * notified after it is replaced.
     */
    public FileGroup fileList;

    public ConversationFilesAdapter(ConversationFilesActivity activity, byte kind) {

        this.kind = kind;
        this.activity = activity;
        // Stable ids let RecyclerView keep holders matched to items across changes, which relies
        // on getItemId giving each item a distinct id.
        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {

        FileGroup fileGroup;

        switch (this.kind) {
            case 0:
                fileGroup = this.fileList;
                // Both kinds count the same list; a null fileList gives 0, so RecyclerView does
                // not call the methods that index files.
                return fileGroup != null ? fileGroup.files.size() : 0;
            default:
                fileGroup = this.fileList;
                return fileGroup != null ? fileGroup.files.size() : 0;
        }
    }

    @Override
    public final long getItemId(int position) {

        switch (this.kind) {
            case 0:
                // Indexes files without a null check, which holds only while getItemCount is above
                // zero.
                return ((ConversationItem) this.fileList.files.get(position)).id;
            default:
                return ((ConversationItem) this.fileList.files.get(position)).id;
        }
    }

    @Override
    public int getItemViewType(int position) {

        switch (this.kind) {
            case 0:
                // The view type depends on the activity's filter, not on the row. Documents give
                // type 0 (document) and every other filter gives type 1 (link).
                return this.activity.selectedFilter == ConversationFilesActivity.FILTER_DOCUMENTS ? 0 : 1;
            default:
                // Media mode uses the single default view type.
                return super.getItemViewType(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {

        ConversationFilesActivity activity;

        switch (this.kind) {
            case 0:
                activity = this.activity;
                // A type-1 position is bound as a link only when the holder really is a
                // LinkViewHolder; any other holder falls through and is bound as a document row.
                if (getItemViewType(position) == 1 && genericHolder instanceof LinkViewHolder) {

                    LinkViewHolder linkHolder = (LinkViewHolder) genericHolder;

                    ConversationItem linkItem = (ConversationItem) this.fileList.files.get(position);

                    linkHolder.bind(linkItem, activity);
                    return;
                }
                ConversationFileViewHolder fileHolder = (ConversationFileViewHolder) genericHolder;
                
                ConversationItem fileItem = (ConversationItem) this.fileList.files.get(position);
                
                fileHolder.bind(fileItem, activity);
                return;
            default:
                ConversationFilesMediaViewHolder mediaHolder = (ConversationFilesMediaViewHolder) genericHolder;
                activity = this.activity;
                
                ConversationItem mediaItem = (ConversationItem) this.fileList.files.get(position);
                
                mediaHolder.bind(mediaItem, activity);
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Activity activity;

        switch (this.kind) {
            case 0:
                activity = ((Activity) this.activity);
                LayoutInflater mInflater = activity.getLayoutInflater();
                RecyclerView.ViewHolder holder;
                View itemView;

                // viewType 1 inflates a link row; any other value, including 0, inflates a
                // document row, and each gets its own ClickDispatcher tag.
                if (viewType == 1) {

                    itemView = mInflater.inflate(R.layout.conversation_files_activity_link_item, parent, false);
                    holder = new LinkViewHolder(itemView);
                    itemView.setOnClickListener(new ClickDispatcher(this, holder, (byte) 12));

                } else {

                    itemView = mInflater.inflate(R.layout.conversation_files_activity_document_item, parent, false);
                    holder = new ConversationFileViewHolder(itemView);
                    itemView.setOnClickListener(new ClickDispatcher(this, holder, (byte) 13));
                }
                return holder;
            default:
                activity = this.activity;
                // Inflated with attachToRoot false so RecyclerView attaches the view itself while
                // the parent still supplies its layout params.
                View mediaView = activity.getLayoutInflater().inflate(R.layout.conversation_files_activity_media_item, parent, false);
                ConversationFilesMediaViewHolder mediaHolder = new ConversationFilesMediaViewHolder(mediaView);
                mediaView.setOnClickListener(new ClickDispatcher(this, mediaHolder, (byte) 23));
                return mediaHolder;
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder genericHolder) {

        switch (this.kind) {
            case 0:
                ConversationFilesActivity activity = this.activity;
                // A holder with no adapter position is left as it is.
                int position = genericHolder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {

                    // Recycling rebinds the holder to the item still at its position, with the
                    // same type check as onBindViewHolder.
                    if (getItemViewType(position) == 1 && genericHolder instanceof LinkViewHolder) {

                        LinkViewHolder linkHolder = (LinkViewHolder) genericHolder;

                        ConversationItem linkItem = (ConversationItem) this.fileList.files.get(position);

                        linkHolder.bind(linkItem, activity);
                        return;
                    }
                    ConversationFileViewHolder fileHolder = (ConversationFileViewHolder) genericHolder;
                    
                    ConversationItem fileItem = (ConversationItem) this.fileList.files.get(position);
                    
                    fileHolder.bind(fileItem, activity);
                    return;
                }
                return;
            default:
                int position2 = genericHolder.getBindingAdapterPosition();
                // Media holders are rebound only when they still have a position and are of the
                // media holder type.
                if (position2 != RecyclerView.NO_POSITION && (genericHolder instanceof ConversationFilesMediaViewHolder)) {

                    ConversationFilesMediaViewHolder mediaHolder = (ConversationFilesMediaViewHolder) genericHolder;
                    // The previous bitmap is dropped before bind runs.
                    mediaHolder.imageView.setImageBitmap(null);

                    ConversationItem mediaItem = (ConversationItem) this.fileList.files.get(position2);

                    mediaHolder.bind(mediaItem, this.activity);
                    return;
                }
                return;
        }
    }
}
