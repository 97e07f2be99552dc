package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.ui.backupActivity.RestoreActivity;

/**
 * The words of a backup's password: on the restore screen, its message and then the grid of the
 * twelve words (row 1); in the grid (kind 0), one row a word, its number first.
 */
public final class WordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final byte KIND_GRID = 0;
    public static final byte KIND_RESTORE = 1;

    public final byte kind;
    public final BaseCallActivity activity;
    // The grid's words (MessageItem); on the restore screen, the screen's own list.
    public ArrayList items;
    // Set when the word picked on the restore screen changed, so that the grid is bound again.
    public boolean selectionChanged;

    public WordsAdapter(RestoreActivity activity) {
        this.kind = KIND_RESTORE;
        this.activity = activity;
        this.items = activity.wordList;
    }

    public WordsAdapter(BaseCallActivity activity, ArrayList items, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
    }

    /** The words were replaced: the list is drawn again. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.kind == KIND_GRID ? this.items.size() : 2;
    }

    @Override
    public int getItemViewType(int position) {
        return this.kind == KIND_GRID ? 0 : position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (this.kind == KIND_GRID) {
            return new WordItemViewHolder(inflater.inflate(R.layout.create_backup_activity_word_item, parent, false));
        }
        if (viewType == 1) {
            return new BackupWordsViewHolder(this.activity, inflater.inflate(R.layout.create_backup_activity_words_item, parent, false));
        }
        return new SectionViewHolder(inflater.inflate(R.layout.settings_activity_item_section, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.kind == KIND_GRID) {
            String word = ((MessageItem) this.items.get(position)).word;
            ((WordItemViewHolder) holder).textView.setText((position + 1) + ". " + (word == null ? "" : word));
        } else if (holder instanceof BackupWordsViewHolder) {
            WordsAdapter grid = ((BackupWordsViewHolder) holder).wordsAdapter;
            grid.items = this.items;
            grid.refresh();
            this.selectionChanged = false;
        } else {
            ((SectionViewHolder) holder).bindTitle(this.activity.getString(R.string.restore_view_words_message), false);
            ((SectionViewHolder) holder).accessoryView.setVisibility(View.GONE);
        }
    }
}
