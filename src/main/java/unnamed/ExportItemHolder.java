package unnamed;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;

import org.evroren.twinme.ui.exportActivity.ExportActivity;

/**
 * The export screen's list: a row a kind of content, the export's progress and its button; its
 * listener leads to the screen, and a tap on a row chooses that content or not.
 */
public final class ExportItemHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The icons of the kinds of content, by the kind of their row. */
    private static final int[] KIND_ICONS = {R.drawable.tab_bar_chat_grey, R.drawable.toolbar_picture_grey, R.drawable.toolbar_camera_grey, R.drawable.toolbar_microphone_grey, R.drawable.file_icon};

    public final TypedHolder listener;

    public ExportItemHolder(ExportActivity activity) {
        this.listener = new TypedHolder(activity, (byte) 4);
    }

    @Override
    public int getItemCount() {
        return ((ExportActivity) this.listener.target).items.size() + 2;
    }

    /**
     * 0 for a kind of content, 1 for the progress below them, 2 for the button last.
     */
    @Override
    public int getItemViewType(int position) {
        int count = ((ExportActivity) this.listener.target).items.size();
        return position < count ? 0 : position == count ? 1 : 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ExportActivity activity = (ExportActivity) this.listener.target;
        LayoutInflater inflater = activity.getLayoutInflater();
        if (viewType == 0) {
            return new ExportItemViewHolder(inflater.inflate(R.layout.export_activity_content_item, parent, false));
        } else if (viewType == 1) {
            return new ExportProgressHolder(inflater.inflate(R.layout.export_activity_progress_item, parent, false));
        }
        return new ExportActionViewHolder(inflater.inflate(R.layout.export_activity_action_item, parent, false), activity);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ExportActivity activity = (ExportActivity) this.listener.target;
        if (holder instanceof ExportItemViewHolder) {
            SelectableItem item = activity.items.get(position);
            // The holder reads a kind as its label's constant (ordinal plus one), the count as
            // lastSeenTime and the size as totalTime.
            FrameStats stats = new FrameStats(item.kind + 1, KIND_ICONS[item.kind], item.selected);
            stats.lastSeenTime = item.count;
            stats.totalTime = item.size;
            ExportItemViewHolder itemViewHolder = (ExportItemViewHolder) holder;
            itemViewHolder.applyState(Theme.itemBackgroundColor, 1, position > 0, position + 1 < activity.items.size());
            itemViewHolder.bind(stats, activity.getResources().getDrawable(stats.sequence, activity.getTheme()));
            holder.itemView.setOnClickListener(new ClickDispatcher(this, item, (byte) 9));
        } else if (holder instanceof ExportProgressHolder) {
            ExportProgressHolder progressHolder = (ExportProgressHolder) holder;
            progressHolder.progressBar.setProgress(activity.progress);
            progressHolder.progressText.setText(Formatter.formatShortFileSize(activity, activity.selectedSize));
            progressHolder.messageText.setText(activity.getStateText());
        }
    }
}
