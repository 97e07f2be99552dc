/*
 * Serves many lists through one RecyclerView adapter, and the constructor that is called fixes the
 * mode. The constructor also decides from its argument types whether the rows are words,
 * templates, settings or calls. That mode then drives getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder, and each of them casts the elements of items to the row
 * type the mode expects. Clicks go out through listener objects that get this adapter, a holder or
 * an item, and a byte code. In mode 0 the instance holds only a thread pool and shows no rows.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import mobi.skred.app.R;

import org.evroren.twinme.ui.spaces.TemplateSpaceActivity;

/** List adapter of several screens, one mode per screen; in mode 0 the thread pool of the task runner. */
public final class ActivityHolder extends RecyclerView.Adapter {

    /**
     * Each switch compares against these values. A mode that is not named in onBindViewHolder's
     * switch falls to its default branch, which binds rows as external call settings, so a new
     * mode needs its own cases.
     */
    public static final byte MODE_EXECUTOR = 0;
    public static final byte MODE_WORDS = 1;
    public static final byte MODE_TEMPLATES = 2;
    public static final byte MODE_LAST_CALLS = 3;
    public static final byte MODE_SETTINGS = 4;
    public static final byte MODE_MENU_ICONS = 5;
    public static final byte MODE_CONVERSATIONS = 6;
    public static final byte MODE_MENU_ITEMS = 7;
    public static final byte MODE_REACTIONS = 8;
    public static final byte MODE_AUDIO_SOURCES = 13;
    public static final byte MODE_SPACES = 14;
    public static final byte MODE_HELP = 15;
    public static final byte MODE_FAQ = 16;

    /**
     * Set once by a constructor and never changed, so an instance serves a single kind of list for
     * its whole life.
     */
    public final byte mode;
    // The screen (or view) that shows the list.
    public final Object owner;
    // The callback of the screen that clicks are handed to, under the names its users read.
    public Object listener;
    /**
     * The constructors copy the same listener, items or owner into these fields. wrapper is later
     * cast to BaseService for conversations, and dispatcher to PeerListener for settings or
     * CallbackDispatcher2 for menu items.
     */
    public Object callback;
    public Object wrapper;
    public Object dispatcher;
    public Object first;
    public Object second;
    public Object third;
    // The rows: items (lists), words (completion), content (settings state).
    public Object items;
    /**
     * Starts empty so that a word list counts zero rows before any words arrive; getItemCount also
     * guards against null.
     */
    public List<String> words = new ArrayList<>();
    public Object content;
    /**
     * Set only by the thread factory constructor; every other mode leaves it null.
     */
    public Object executor;
    // The appearance screen's click consumer, whose target is the screen (PersonalizationClickListener).
    public Object adapter;
    // The screen that rows of a clean-up's types hand their clicks to (an ActivityLink).
    public Object delegate;

    /** Word completion (owner a WordCompletionView) or the call templates of an external call screen. */
    public ActivityHolder(Object owner, DispatchAdapter listener) {

        // The owner's type picks the mode. In the template branch, first and items point at the
        // same new list, so a caller that fills first also fills the rows.
        this.owner = owner;
        this.listener = listener;
        if (owner instanceof View) {
            this.mode = MODE_WORDS;
            this.first = listener;
        } else {
            this.mode = MODE_TEMPLATES;
            this.items = new ArrayList();
            this.first = this.items;
            this.second = listener;
        }
    }

    /** The last calls list (content is the list of CallItem) or the settings of an external call. */
    public ActivityHolder(Object owner, Object content, Object listener) {

        this.owner = owner;
        this.listener = listener;
        this.wrapper = listener;
        this.dispatcher = listener;
        // A WeekPickerModel means settings, and the rows are the model's own items list, so later
        // changes reach the adapter through bind.
        if (content instanceof WeekPickerModel) {
            this.mode = MODE_SETTINGS;
            this.content = content;
            this.items = ((WeekPickerModel) content).items;
        } else {
            // The listener's type decides between the menu icons and the last calls when content
            // is a plain list.
            this.mode = listener instanceof TaskDispatcher ? MODE_MENU_ICONS : MODE_LAST_CALLS;
            this.items = content;
        }
        this.first = this.items;
        this.second = owner;
    }

    /** Menus and pickers of the conversation and call screens; mode says which rows they show. */
    public ActivityHolder(Object owner, Object listener, Object items, byte mode) {

        // The caller's mode is taken as given without a check, so items must hold the row type
        // that this mode's binding casts to.
        this.owner = owner;
        this.mode = mode;
        this.listener = listener;
        this.dispatcher = listener;
        this.items = items;
        this.first = items;
        this.second = owner;
        this.third = listener;
    }

    /** The pool on which the task runner starts its coordinators; idle threads end after a minute. */
    public ActivityHolder(ThreadFactory factory) {

        this.owner = null;
        this.mode = MODE_EXECUTOR;
        // A SynchronousQueue holds no tasks. Each submitted task is therefore handed to an idle
        // thread or starts a new one, and the maximum of Integer.MAX_VALUE puts no bound on how
        // many threads that creates.
        this.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), factory);
    }

    /** Shows the given settings state again. */
    public final void bind(WeekPickerModel state) {

        // Replaces the state and its rows together. notifyDataSetChanged then rebinds every
        // visible row, because the count and the kinds of rows may both differ from the old state.
        this.content = state;
        this.items = state.items;
        this.first = this.items;
        notifyDataSetChanged();
    }

    /**
     * Does the same as updateState: both only call bind.
     */
    public final void setCapabilities(WeekPickerModel state) {

        bind(state);
    }

    /**
     * Counts the rows. Every mode but words reads the size of items, and a value that is not a
     * List counts as empty apart from the title row.
     */
    @Override
    public final int getItemCount() {

        if (mode == MODE_WORDS) {
            // Word completion counts its words list and ignores items.
            return words == null ? 0 : words.size();
        }
        // The screens may give the adapter a new list at any time.
        first = items;
        // The spaces of the main screen come after a title row.
        int titleRows = mode == MODE_SPACES ? 1 : 0;
        // For example, spaces with 3 items give 4 rows, and positions 1 to 3 show items 0 to 2.
        return items instanceof List ? ((List) items).size() + titleRows : titleRows;
    }

    /**
     * The view types returned here are the ones onCreateViewHolder branches on in the spaces and
     * settings modes; every other mode uses type 0 and ignores it.
     */
    @Override
    public final int getItemViewType(int position) {

        if (mode == MODE_SETTINGS) {
            // An external call's settings: kinds 7 and 8 are switches (2), 4 and 5 a start and an end (3), 6 the week days (4), the others text rows.
            int kind = ((ExternalCallSettingLabel) ((List) items).get(position)).kind;
            return kind >= 7 ? 2 : kind == 4 || kind == 5 ? 3 : kind == 6 ? 4 : 0;
        }
        // Only the spaces title at position 0 gets type 1, and every other row is type 0.
        return mode == MODE_SPACES && position == 0 ? 1 : 0;
    }

    /**
     * Picks the row layout and holder by mode. Only spaces and settings look at viewType as well.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (mode) {
            case MODE_WORDS:
                return new WordViewHolder(inflater.inflate(R.layout.word_completion_item, parent, false));
            case MODE_LAST_CALLS:
                return new LastCallsItemViewHolder(inflater.inflate(R.layout.last_calls_activity_item, parent, false));
            case MODE_MENU_ICONS:
                return new MenuIconItemHolder(inflater.inflate(R.layout.menu_icon_item, parent, false));
            case MODE_MENU_ITEMS:
                return new MenuItemChildViewHolder(inflater.inflate(R.layout.menu_item_child, parent, false));
            case MODE_REACTIONS:
                return new MenuReactionChildViewHolder(inflater.inflate(R.layout.menu_reaction_child, parent, false));
            case MODE_AUDIO_SOURCES:
                return new AudioSourceHolder(inflater.inflate(R.layout.call_activity_audio_source_item, parent, false));
            case MODE_TEMPLATES:
                if (owner instanceof TemplateSpaceActivity) {
                    return new TemplateSpaceHolder(inflater.inflate(R.layout.template_space_activity_item, parent, false));
                }
                // Templates outside the template space screen reuse the word completion row
                // layout.
                return new TemplateItemHolder(inflater.inflate(R.layout.word_completion_item, parent, false));
            case MODE_SPACES:
                if (viewType == 1) {
                    return new SectionTitleViewHolder(inflater.inflate(R.layout.section_title_item, parent, false));
                }
                // In spaces mode the listener must be a ProfileListAdapterOwner, because the
                // holder takes its activity from it.
                return new ProfileViewHolder(inflater.inflate(R.layout.default_profile_item, parent, false), ((ProfileListAdapterOwner) listener).activity);
            case MODE_CONVERSATIONS: {
                View row = inflater.inflate(R.layout.conversations_fragment_conversation_item, parent, false);
                // The holder gets the avatar view found inside the row it wraps.
                return new ContactView(row, row.findViewById(R.id.conversations_fragment_conversation_item_avatar_view));
            }
            case MODE_HELP:
            case MODE_FAQ:
                return new SectionViewHolder(inflater.inflate(R.layout.settings_activity_item_section, parent, false));
            case MODE_SETTINGS:
                if (viewType == 2) {
                    // The switch row reports its position, kept as its description.
                    return new SwitchViewHolder(inflater.inflate(R.layout.settings_activity_item_switch, parent, false),
                            (key, value) -> ((PeerListener) dispatcher).onPeerUpdated((ExternalCallSettingLabel) ((List) items).get(Integer.parseInt(key)), value));
                }
                // A settings text row (type 0) passes all three checks and falls into default. It
                // gets the generic holder, whose word completion layout provides the text view
                // that onBindViewHolder's default branch looks up.
                if (viewType == 3) {
                    return new ScheduleItemViewHolder(inflater.inflate(R.layout.contact_capabilities_activity_schedule_item, parent, false));
                }
                if (viewType == 4) {
                    return new WeekScheduleHolder(inflater.inflate(R.layout.create_external_call_activity_weekly_schedule_item, parent, false));
                }
            default:
                // A plain holder with no fields of its own; the binding finds its views by id.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.word_completion_item, parent, false)) { };
        }
    }

    /**
     * Fills a row for the mode and sets its click handlers. Each handler gets this adapter, then a
     * holder, item or word, and a byte that names the action.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        View row = holder.itemView;
        switch (mode) {
            case MODE_WORDS: {
                String word = words.get(position);
                ((WordViewHolder) holder).textView.setText(word);
                // The click carries the word itself, not its position.
                row.setOnClickListener(new ActionClickListener4(this, word, (byte) 21));
                return;
            }
            case MODE_LAST_CALLS: {
                LastCallsItemViewHolder callHolder = (LastCallsItemViewHolder) holder;
                // In this mode items must hold CallItem entries.
                CallDescriptor call = ((CallItem) ((List) items).get(position)).getCallDescriptor();
                callHolder.typeImage.setImageResource(call.video ? R.drawable.video_call : R.drawable.audio_call);
                callHolder.typeText.setText(call.video ? R.string.conversation_view_video_call : R.string.conversation_view_audio_call);
                // formatElapsedTime takes seconds, hence the division: a duration of 83000 ms
                // gives 83, shown as 01:23. A call that was not accepted shows the missed text
                // instead of a duration.
                callHolder.durationText.setText(call.callAccepted ? DateUtils.formatElapsedTime(call.duration / 1000) : row.getContext().getString(R.string.conversation_view_call_missed));
                callHolder.dateText.setText(DateUtils.formatDateTime(row.getContext(), call.createdTime, DateUtils.FORMAT_SHOW_DATE));
                callHolder.timeText.setText(DateUtils.formatDateTime(row.getContext(), call.createdTime, DateUtils.FORMAT_SHOW_TIME));
                // The last row hides its separator. With 5 calls, position 4 gives 5 < 5, which is
                // false, so its separator is GONE.
                callHolder.separatorView.setVisibility(position + 1 < getItemCount() ? View.VISIBLE : View.GONE);
                row.setOnClickListener(new ClickDispatcher(this, holder, (byte) 21));
                return;
            }
            case MODE_MENU_ICONS:
                ((MenuIconItemHolder) holder).bind((MenuEntry) ((List) items).get(position), position + 1 == getItemCount());
                row.setOnClickListener(new ClickDispatcher(this, holder, (byte) 28));
                return;
            case MODE_MENU_ITEMS: {
                MenuItemChildViewHolder itemHolder = (MenuItemChildViewHolder) holder;
                MenuActionItem item = (MenuActionItem) ((List) items).get(position);
                itemHolder.titleView.setText(item.title);
                itemHolder.imageView.setImageResource(item.icon);
                itemHolder.separatorView.setVisibility(position + 1 < getItemCount() ? View.VISIBLE : View.GONE);
                // An action not allowed on the item shows dimmed, and a tap on it runs nothing.
                row.setAlpha(item.enabled ? 1.0f : 0.5f);
                row.setEnabled(item.enabled);
                // The conversation's attachment menu (over a ContainerRelativeLayout) runs its own actions.
                row.setOnClickListener(new ClickDispatcher(this, holder, ((CallbackDispatcher2) this.dispatcher).target instanceof ContainerRelativeLayout ? (byte) 24 : (byte) 26));
                return;
            }
            case MODE_REACTIONS:
                ((MenuReactionChildViewHolder) holder).image.setImageResource(((Reaction) ((List) items).get(position)).iconResId);
                row.setOnClickListener(new ClickDispatcher(this, holder, (byte) 27));
                return;
            case MODE_AUDIO_SOURCES:
                ((AudioSourceHolder) holder).nameView.setText(String.valueOf(((AudioSourceItem) ((List) items).get(position)).device));
                // Audio source rows use ActionClickListener4 with code 10 rather than
                // ClickDispatcher.
                row.setOnClickListener(new ActionClickListener4(this, holder, (byte) 10));
                return;
            case MODE_TEMPLATES:
                ((TextView) row.findViewById(R.id.word_completion_item_text)).setText(String.valueOf(((List) items).get(position)));
                // The code tells the template space screen's rows apart from the external call
                // screen's rows.
                row.setOnClickListener(new ActionClickListener4(this, holder, owner instanceof TemplateSpaceActivity ? (byte) 19 : (byte) 18));
                return;
            case MODE_SPACES: {
                if (position == 0) {
                    ((SectionTitleViewHolder) holder).bind(row.getContext().getString(R.string.spaces_view_title), false);
                    return;
                }
                ProfileViewHolder spaceHolder = (ProfileViewHolder) holder;
                // Subtracting 1 skips the title row, so position 1 shows item 0.
                ProfileItem item = (ProfileItem) ((List) items).get(position - 1);
                // A space without its own avatar shows the application's default avatar, rounded
                // in the same way.
                spaceHolder.avatarView.setImageData(spaceHolder.activity, null, new RoundedBitmapTransform(item.avatar != null ? item.avatar : spaceHolder.activity.application.getDefaultAvatar(), 0.5f));
                spaceHolder.nameView.setText(item.name);
                row.setSelected(item.selected);
                // A tap and a long press on a space both get the holder, so they can read its
                // current position.
                row.setOnClickListener(new ProfileClickListener(this, spaceHolder, 0));
                row.setOnLongClickListener(new SpaceLongClickListener(this, spaceHolder, 0));
                return;
            }
            case MODE_CONVERSATIONS: {
                // A conversation of the main screen: its avatar, name and last message; a tap
                // opens it, a long press its shortcut menu.
                ContactView conversationHolder = (ContactView) holder;
                SuggestionEntry entry = (SuggestionEntry) ((List) items).get(position);
                TwinmeActivity activity = (TwinmeActivity) owner;
                conversationHolder.entry = entry;
                ((TextView) row.findViewById(R.id.conversations_fragment_conversation_item_name_view)).setText(entry.contact.name);
                ((TextView) row.findViewById(R.id.conversations_fragment_conversation_item_message_view)).setText(entry.getText(activity));
                // The avatar falls back in order: the contact's own image, then the default group
                // avatar for a Group, then the default avatar.
                Bitmap avatar = entry.contact.avatar != null ? entry.contact.avatar : entry.contact.contact instanceof Group ? activity.application.getDefaultGroupAvatar() : activity.application.getDefaultAvatar();
                conversationHolder.avatarView.setImageData(activity, null, new RoundedBitmapTransform(avatar, 0.5f));
                // Without an avatar, the placeholder is shown at once and the service is asked for
                // the image. A null result changes nothing, and a loaded image goes to
                // TaskCallback with the holder, entry and activity.
                if (entry.contact.avatar == null) {
                    ((BaseService) wrapper).loadImageOf(entry.contact.contact, image -> {
                        if (image != null) {
                            new TaskCallback(conversationHolder, entry, activity, (byte) 2).accept(image);
                        }
                    });
                }
                row.setOnClickListener(new ClickDispatcher(this, holder, (byte) 6));
                row.setOnLongClickListener(new ContextMenuLongClickListener(this, holder, (byte) 4));
                return;
            }
            case MODE_HELP: {
                HelpMenuItem item = (HelpMenuItem) ((List) items).get(position);
                ((SectionViewHolder) holder).bindTitle(item.title, true);
                // Help and FAQ rows hand over the item itself, not the holder.
                row.setOnClickListener(new ClickDispatcher(this, item, (byte) 18));
                return;
            }
            case MODE_FAQ: {
                FaqItem item = (FaqItem) ((List) items).get(position);
                ((SectionViewHolder) holder).bindTitle(item.question, true);
                row.setOnClickListener(new ClickDispatcher(this, item, (byte) 11));
                return;
            }
            // Reached by settings rows and by any mode that has no case above. Content must then
            // be the WeekPickerModel that bind or the constructor stored.
            default: {
                ExternalCallSettingLabel setting = (ExternalCallSettingLabel) ((List) items).get(position);
                WeekPickerModel state = (WeekPickerModel) content;
                if (holder instanceof SwitchViewHolder) {
                    // Kind 7 shows flagD and kind 8 flagE, which onPeerUpdated sets.
                    ((SwitchViewHolder) holder).bind(String.valueOf(position), setting.label, setting.kind == 7 ? state.flagD : state.flagE);
                    return;
                }
                if (holder instanceof ScheduleItemViewHolder) {
                    // Kind 4 is the start and 5 the end: their date opens onPeerAdded's picker (a weekly schedule has none), their time onPeerClosed's.
                    PeerListener listener = (PeerListener) dispatcher;
                    boolean start = setting.kind == 4;
                    ((ScheduleItemViewHolder) holder).bind((BaseCallActivity) owner, setting.kind - 3, start ? state.startDate : state.endDate, start ? state.startTime : state.endTime,
                            state.weekCount == 3 ? null : () -> listener.onPeerAdded(setting), () -> listener.onPeerClosed(setting));
                    return;
                }
                if (holder instanceof WeekScheduleHolder) {
                    // The week days of the schedule; a tapped day goes to onMessageReceived.
                    WeekdayAdapter days = ((WeekScheduleHolder) holder).adapter;
                    // The nested day list is given the state's labels and listener on every bind,
                    // so a recycled row never shows an older state's days.
                    days.items = state.weekdayLabels;
                    days.listener = (PeerListener) dispatcher;
                    days.notifyDataSetChanged();
                    return;
                }
                ((TextView) row.findViewById(R.id.word_completion_item_text)).setText(setting.label);
                row.setOnClickListener(new ClickDispatcher(this, setting, (byte) 10));
            }
        }
    }

    /** Shows the settings of the given state again. */
    public final void updateState(WeekPickerModel state) {

        // Takes the same path as setCapabilities: bind replaces the rows and redraws them all.
        bind(state);
    }
}
