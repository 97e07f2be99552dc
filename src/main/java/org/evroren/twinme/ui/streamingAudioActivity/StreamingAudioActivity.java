/*
 * Shows the device's music in a two-column grid and lets the user mark one track. Tracks arrive
 * from a background thread in batches through addMusicItems. Each batch is appended to musicItems,
 * and filter rebuilds shownItems from it using the search text. The adapter reads only shownItems,
 * so every change to the list or the query must go through filter before the grid can show it. The
 * track tapped is kept in selectedTrack.
 */
package org.evroren.twinme.ui.streamingAudioActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import mobi.skred.app.R;
import unnamed.AudioSelectionClickListener;
import unnamed.DispatchRunnable3;
import unnamed.MusicItem;
import unnamed.StreamingMusicViewHolder;
import unnamed.TwinmeActivity;

/**
 * Lists the music of the device, filtered by the search field, and returns the track picked.
 */
public class StreamingAudioActivity extends TwinmeActivity {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<MusicItem> musicItems = new ArrayList<>();
    /**
     * The tracks currently matching the search, in scan order. Adapter positions index this list,
     * not musicItems.
     */
    private final ArrayList<MusicItem> shownItems = new ArrayList<>();
    /**
     * Compared by identity when rows are bound, so it marks exactly one MusicItem object.
     */
    public MusicItem selectedTrack;
    public EditText searchEditText;
    public View clearView;
    private RecyclerView.Adapter<StreamingMusicViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.streaming_audio_activity);

        Toolbar toolbar = findViewById(R.id.streaming_audio_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.conversation_view_audio_message);

        searchEditText = findViewById(R.id.streaming_audio_activity_search_view);
        clearView = findViewById(R.id.streaming_audio_activity_clear_view);
        // The clear button starts hidden and is shown only while the search field holds text.
        clearView.setVisibility(View.GONE);
        clearView.setOnClickListener(new AudioSelectionClickListener(this, (byte) 1));
        findViewById(R.id.streaming_audio_activity_select_view).setOnClickListener(new AudioSelectionClickListener(this, (byte) 0));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                // Every edit, including clearing the field, rebuilds the shown list from all
                // tracks scanned so far.
                filter();
            }
        });

        adapter = new RecyclerView.Adapter<StreamingMusicViewHolder>() {
            @NonNull
            @Override
            public StreamingMusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new StreamingMusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.streaming_music_item, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull StreamingMusicViewHolder holder, int position) {
                MusicItem item = shownItems.get(position);
                // Only the row holding the very same object as selectedTrack is drawn as selected.
                holder.bind(item, item == selectedTrack);
                holder.itemView.setOnClickListener(view -> {
                    selectedTrack = item;
                    // Every row is rebound, so the previously marked row loses its mark as well.
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                return shownItems.size();
            }
        };
        RecyclerView listView = findViewById(R.id.streaming_audio_activity_list_view);
        // Two columns per row.
        listView.setLayoutManager(new GridLayoutManager(this, 2));
        listView.setAdapter(adapter);

        // The library is scanned off the main thread; the tracks come back in batches.
        new Thread(new DispatchRunnable3(this, (byte) 12)).start();
    }

    /**
     * A batch of scanned tracks: they join the list, and the ones matching the search are shown.
     */
    public void addMusicItems(ArrayList<MusicItem> musics) {
        // Batches accumulate and are never replaced. This updates the adapter through filter, so
        // it is expected to run on the main thread.
        musicItems.addAll(musics);
        filter();
    }

    private void filter() {
        // The query is lower-cased with the same default locale as the fields in contains. For
        // example, typing "Bea" becomes "bea", which matches a title "Beat It".
        String query = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
        shownItems.clear();
        for (MusicItem item : musicItems) {
            // An empty query keeps every track. Otherwise a match in any one of title, artist or
            // album is enough.
            if (query.isEmpty() || contains(item.metaData.title, query) || contains(item.metaData.artist, query) || contains(item.metaData.album, query)) {
                shownItems.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static boolean contains(String value, String query) {
        // A missing title, artist or album never matches, so null fields are simply skipped.
        return value != null && value.toLowerCase(Locale.getDefault()).contains(query);
    }
}
