/*
 * A call-screen panel that lists audio sources in a vertical RecyclerView over a clickable
 * overlay. The constructor inflates the layout, scales the container margins by the Theme ratios,
 * and binds an adapter that starts with an empty list. setAudioSources replaces the adapter's list
 * and sizes the container to the number of sources. fadeItems animates the alpha of the views in
 * itemViews one after another, and FadeAnimationListener receives the direction when the set
 * finishes. update pushes entries through the same path and can fade the rows in.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.CallActivity;

public final class AudioSourceSelectView extends RelativeLayout {
    public final View containerView;
    public final ActivityHolder adapter;
    /**
     * fadeItems animates every view this list holds; when it is empty, the animator set has
     * nothing to play.
     */
    public final ArrayList itemViews;
    public AudioSourceSelectListener listener;
    /**
     * While this is true, fadeItems returns without starting anything; the constructor starts it
     * at false.
     */
    public boolean animating;

    public AudioSourceSelectView(CallActivity activity) {
        super(activity, null);
        itemViews = new ArrayList();
        animating = false;
        ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.call_activity_select_audio_source_view, this, true);
        findViewById(R.id.call_activity_select_audio_source_overlay_view).setOnClickListener(new ClickDispatcher3(this, (byte) 27));
        View container = findViewById(R.id.call_activity_select_audio_source_container_view);
        containerView = container;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        // Margins are design values scaled by the Theme ratios and truncated by the int cast. For
        // example, with a widthRatio of 0.5 the side margins of 34 become 17 pixels.
        int leftMargin = (int) (34.0F * Theme.widthRatio);
        lp.leftMargin = leftMargin;
        lp.rightMargin = leftMargin;
        lp.bottomMargin = (int) (Theme.heightRatio * 186.0F);
        ArrayList items = new ArrayList();
        CallbackDispatcher2 callback = new CallbackDispatcher2(this, (byte) 27);
        // The adapter starts with an empty list; setAudioSources later swaps in the real one.
        adapter = new ActivityHolder(activity, callback, items, (byte) 13);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the list is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), 1, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.call_activity_select_audio_source_list_view);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyDataSetChanged swaps the rows without the default change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    public final void fadeItems(boolean fadeOut) {
        if (!animating) {
            // The default is a fade in from 0 to 1; fadeOut replaces it with 1 to 0.
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{0.0F, 1.0F});
            if (fadeOut) {
                alphaHolder = PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{1.0F, 0.0F});
            }

            ArrayList animators = new ArrayList();
            Iterator iterator = itemViews.iterator();

            while(iterator.hasNext()) {
                Object obj = iterator.next();
                View view = (View)obj;
                ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, new PropertyValuesHolder[]{alphaHolder});
                // Each view gets 50 ms and the set plays them one after another, so four views
                // take 200 ms in all.
                anim.setDuration(50L);
                animators.add(anim);
            }

            AnimatorSet set = new AnimatorSet();
            set.playSequentially(animators);
            set.start();
            set.addListener(new FadeAnimationListener(this, fadeOut));
        }
    }

    public void setAudioSources(List<AudioSourceItem> audioSources) {
        // The adapter keeps the given list itself, not a copy, so later edits to that list appear
        // on the next notify.
        adapter.items = audioSources;
        synchronized(adapter) {
            adapter.notifyDataSetChanged();
        }

        View view = containerView;
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int maxCount = audioSources.size();
            // The height is 124 design units per source, scaled by heightRatio. Three sources at a
            // ratio of 1.0 give 372 px, and an empty list gives 0.
            int height = (int)(124 * maxCount * Theme.heightRatio);
            lp.height = height;
        }
    }

    public void setSelectAudioSourceListener(AudioSourceSelectListener listener) {
        this.listener = listener;
    }

    /** Whether the list shows every source or only the selected one. */
    public boolean expanded;
    /** The sources the list shows. */
    public final ArrayList entries = new ArrayList();
    /** The source in use, the one the collapsed list keeps. */
    public AudioSourceItem selectedEntry;

    /**
     * Shows the entries: the adapter takes them and the panel its height; animated fades the rows
     * in.
     */
    public void update(boolean animated) {
        // Passing entries makes the adapter share this live ArrayList.
        setAudioSources(entries);
        if (animated) {
            fadeItems(false);
        }
    }
}
