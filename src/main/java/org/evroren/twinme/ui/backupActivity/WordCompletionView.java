/*
 * A card-styled view that lists word suggestions inside a RestoreActivity. Only the constructor
 * that takes attributes, which layout inflation uses, inflates the content, builds the adapter and
 * stores the host. With the plain constructor, restoreActivity and wordAdapter stay null, so
 * setWordsSuggestions would fail. New suggestions replace the adapter's list and trigger a full
 * refresh.
 */
package org.evroren.twinme.ui.backupActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.List;

import mobi.skred.app.R;

import unnamed.ActivityHolder;
import unnamed.DispatchAdapter;
import unnamed.Theme;

public class WordCompletionView extends RelativeLayout {
    public static final int DEFAULT_INDEX = 0;

    public RestoreActivity restoreActivity;
    public ActivityHolder wordAdapter;

    public WordCompletionView(@NonNull Context context) {
        super(context);
    }

    public WordCompletionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The hosting context must be a RestoreActivity; any other context throws
        // ClassCastException here.
        restoreActivity = (RestoreActivity) context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.word_completion_view, this, true);

        MaterialCardView materialCardView = findViewById(R.id.word_completion_card_view);

        materialCardView.setRadius(11F);
        materialCardView.setStrokeWidth(2);
        materialCardView.setStrokeColor(Theme.BORDER_COLOR);
        materialCardView.setBackgroundColor(Theme.BACKGROUND_COLOR);

        DispatchAdapter observer = new DispatchAdapter(this, (byte) 28);
        // Row events from the list reach this view through the DispatchAdapter observer.
        this.wordAdapter = new ActivityHolder(this, observer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        RecyclerView listView = findViewById(R.id.word_completion_list_view);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(this.wordAdapter);
        listView.setItemAnimator(null);
    }

    public void setWordsSuggestions(@NonNull List<String> suggestions) {
        // The caller's list is stored by reference, so later changes to it are seen on the next
        // refresh; the whole list is redrawn each time.
        this.wordAdapter.words = suggestions;

        this.wordAdapter.notifyDataSetChanged();
    }
}
