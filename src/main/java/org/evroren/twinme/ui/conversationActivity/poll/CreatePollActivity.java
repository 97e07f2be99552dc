/*
 * Builds a poll from a question field and a list of editable choices, and allows saving only once
 * there is a question and two written choices. The question's watcher writes into title, and each
 * choice editor's watcher writes into the PollOption bound to that editor; both then call
 * refreshTitle and refreshButtons, so the toolbar count and the save button's alpha follow every
 * keystroke. The adapter reads the shared options list directly. After a change to that list,
 * refresh redraws the rows and also redoes the title and save state, while update only redraws the
 * rows.
 */
package org.evroren.twinme.ui.conversationActivity.poll;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import unnamed.BaseCallActivity;
import unnamed.ClickRouter2;
import unnamed.PollEditorActionListener;
import unnamed.PollEditorPresenter;
import unnamed.PollOption;

/**
 * The screen that writes a poll: its question and up to ten choices; the poll goes back to the conversation.
 */
public class CreatePollActivity extends BaseCallActivity {

    /**
     * Shown as the denominator of the toolbar count, e.g. "(3/10)".
     */
    public static final int MAX_OPTIONS = 10;
    /**
     * Raised in onCreate and lowered in onDestroy, so it counts the live screens of this class in
     * the process.
     */
    public static int instanceCount = 0;

    /**
     * The choices in display order; adapter positions index straight into it.
     */
    public final ArrayList<PollOption> options = new ArrayList<>();
    /**
     * optionList and choices are the same list object as options, not copies, so a change through
     * any of the three shows in all.
     */
    public final ArrayList<PollOption> optionList = this.options;
    public final ArrayList<PollOption> choices = this.options;
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public OptionAdapter adapter;
    public View rootView;
    public View saveView;
    public EditText titleView;
    /**
     * Starts empty rather than null, so refreshButtons can trim it before the watcher has ever
     * fired.
     */
    public String title = "";
    /**
     * multipleChoice and pollSettings both mirror the checkbox state.
     */
    public boolean multipleChoice;
    public boolean pollSettings;
    /**
     * Set only by refreshButtons; the save view's alpha shows it.
     */
    public boolean canSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceCount++;

        setContentView(R.layout.create_poll_activity);
        setToolBar(R.id.create_poll_activity_tool_bar);
        showBackButton(true);

        this.rootView = findViewById(R.id.create_poll_activity_layout);
        this.titleView = findViewById(R.id.create_poll_activity_title_view);
        // Each edit of the question updates title and then the save state; the count in the screen
        // title depends only on choices, so it is not redrawn here.
        this.titleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                title = s.toString();
                refreshButtons();
            }
        });

        CompoundButton multipleView = findViewById(R.id.create_poll_activity_multiple_choice_view);
        // The switch only records the flags; it changes neither the list nor the save state.
        multipleView.setOnCheckedChangeListener((button, isChecked) -> {
            multipleChoice = isChecked;
            pollSettings = isChecked;
        });

        // A poll starts with two empty choices.
        this.options.add(new PollOption(0));
        this.options.add(new PollOption(1));

        RecyclerView listView = findViewById(R.id.create_poll_activity_list_view);
        listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.adapter = new OptionAdapter();
        listView.setAdapter(this.adapter);

        this.saveView = findViewById(R.id.create_poll_activity_save_view);
        this.saveView.setOnClickListener(new ClickRouter2(this, (byte) 18));
        // Both refreshes run after saveView is found, since refreshButtons sets its alpha; with
        // two empty choices the title reads 0 of MAX_OPTIONS and save is dimmed.
        refreshTitle();
        refreshButtons();
    }

    @Override
    public void onDestroy() {
        // Pairs with the increment in onCreate.
        instanceCount--;
        super.onDestroy();
    }

    /**
     * The screen's title counts the choices written so far.
     */
    public final void refreshTitle() {
        // Only non-blank choices are counted, so two choices with one of them blank give "(1/10)".
        setTitle(getString(R.string.create_poll_view_title) + " (" + filledCount() + "/" + MAX_OPTIONS + ")");
    }

    /**
     * A poll can be saved once it has a question and two choices.
     */
    public final void refreshButtons() {
        // Trimming makes a question of spaces count as empty; e.g. question "Lunch?" with choices
        // "Yes", " " and "No" gives filledCount 2, so canSave is true.
        this.canSave = !this.title.trim().isEmpty() && filledCount() >= 2;
        // Only the alpha changes here; the view is not disabled.
        this.saveView.setAlpha(this.canSave ? 1.0f : 0.5f);
    }

    /**
     * Choices whose text is null (never typed) or only whitespace are not counted.
     */
    private int filledCount() {
        int count = 0;
        for (PollOption option : this.options) {
            if (option.text != null && !option.text.trim().isEmpty()) {
                count++;
            }
        }
        return count;
    }

    /**
     * One editor per choice; the selected choice has the focus.
     */
    public final class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Used after the list itself changes: redraws the rows and recomputes the count and the
         * save state.
         */
        public final void refresh() {
            notifyDataSetChanged();
            refreshTitle();
            refreshButtons();
        }

        /**
         * Redraws the rows only; the title and save state stay as they were.
         */
        public final void update() {
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a bare EditText made in code, and its one watcher and one action
            // listener are attached here once for the row's lifetime.
            EditText editText = new EditText(parent.getContext());
            editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // IME_ACTION_NEXT together with single-line mode puts a Next key on the keyboard;
            // PollEditorActionListener receives that key.
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            editText.setSingleLine(true);
            PollEditorPresenter holder = new PollEditorPresenter(editText);
            editText.setOnEditorActionListener(new PollEditorActionListener(holder, CreatePollActivity.this));
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A recycled editor keeps its one watcher; only the bound option takes the text.
                    Object tag = editText.getTag();
                    // A null tag, set during binding, makes the watcher skip the setText of the
                    // newly bound option's own text.
                    if (tag instanceof PollOption) {
                        ((PollOption) tag).text = s.toString();
                        refreshTitle();
                        refreshButtons();
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            EditText editText = (EditText) holder.itemView;
            PollOption option = options.get(position);
            ((PollEditorPresenter) holder).selectedOption = option;
            // Clearing the tag first keeps the setText below from writing text back through the
            // watcher and refreshing in the middle of a bind; the tag is then set to the new
            // option.
            editText.setTag(null);
            editText.setText(option.text);
            editText.setHint(getString(R.string.create_poll_view_choice));
            editText.setTag(option);
            if (option.selected) {
                editText.requestFocus();
            }
        }

        @Override
        public int getItemCount() {
            // One row per option, blank ones included.
            return options.size();
        }
    }
}
