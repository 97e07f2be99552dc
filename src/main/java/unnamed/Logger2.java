package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.premiumServicesActivity.PremiumServicesActivity;
import org.evroren.twinme.ui.settingsActivity.FAQActivity;

/**
 * List adapter of its owner screen, with one row kind per kind of item (the FAQ's search lists its
 * questions), and the app's exception logger.
 */
public final class Logger2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "Logger2";

    // Row kinds: an annotation info row, a premium service card, a plain text row for any other item.
    private static final int ANNOTATION = 0;
    private static final int PREMIUM_SERVICE = 1;
    private static final int TEXT = 2;
    private static final int FAQ = 3;
    private static final int SHORTCUT = 4;

    public final Object owner;
    public final Object activity;
    public List items;
    public Object viewHolder;

    public Logger2(Object owner) {
        this(owner, new ArrayList());
    }

    public Logger2(Object owner, List items) {
        this.owner = owner;
        this.activity = owner;
        this.items = items;
    }

    public static void logException(Throwable exception) {
        Log.e(LOG_TAG, "exception", exception);
    }

    /**
     * Shows the given items in place of the current ones.
     */
    public void reset(List items) {
        this.items = items == null ? new ArrayList() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The shortcut menu of a conversation: silent mode, reactions, open and cancel.
        if (owner instanceof ConversationShortcutMenuView) {
            return 4;
        }
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (owner instanceof ConversationShortcutMenuView) {
            return position < 2 ? SHORTCUT : TEXT;
        }
        Object item = items.get(position);
        if (item instanceof InfoItem) {
            return ANNOTATION;
        }
        if (item instanceof FaqItem) {
            return FAQ;
        }
        return item instanceof PremiumServiceContent ? PREMIUM_SERVICE : TEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ANNOTATION) {
            return new AnnotationInfoItemHolder(inflater.inflate(R.layout.annotation_info_item, parent, false));
        }
        if (viewType == SHORTCUT) {
            return new SwitchViewHolder(inflater.inflate(R.layout.settings_activity_item_switch, parent, false), (key, value) -> onShortcutChanged(Integer.parseInt(key), value));
        }
        if (viewType == FAQ) {
            return new SectionViewHolder(inflater.inflate(R.layout.settings_activity_item_section, parent, false));
        }
        if (viewType == PREMIUM_SERVICE) {
            return new PremiumServicesViewHolder(inflater.inflate(R.layout.premium_services_activity_item, parent, false), false);
        }
        View view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (owner instanceof ConversationShortcutMenuView) {
            ConversationShortcutMenuView menu = (ConversationShortcutMenuView) owner;
            Context context = holder.itemView.getContext();
            viewHolder = menu;
            if (position > 1) {
                // Open: the conversation's contact, group or room screen; the last row cancels.
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(position == 2 ? R.string.conversation_view_menu_item_view_info_title : R.string.application_cancel);
                holder.itemView.setOnClickListener(new ShortcutMenuClickListener(this, (byte) (position == 2 ? 0 : 2)));
            } else if (position == 0) {
                ((SwitchViewHolder) holder).bind("0", context.getString(R.string.conversation_notifications_view_silent_mode), menu.silentMode);
            } else {
                ((SwitchViewHolder) holder).bind("1", context.getString(R.string.conversation_notifications_view_reactions), menu.notificationReaction);
            }
            return;
        }
        Object item = items.get(position);
        viewHolder = holder;
        if (holder instanceof AnnotationInfoItemHolder) {
            Context context = holder.itemView.getContext();
            ((AnnotationInfoItemHolder) holder).bind(context, (InfoItem) item, position, position + 1 < getItemCount());
        } else if (item instanceof FaqItem) {
            // A question found by the FAQ's search opens as one of its list does.
            ((SectionViewHolder) holder).bindTitle(((FaqItem) item).question, true);
            holder.itemView.setOnClickListener(new ClickDispatcher(((FAQActivity) owner).questionsAdapter, item, (byte) 11));
        } else if (holder instanceof PremiumServicesViewHolder) {
            ((PremiumServicesViewHolder) holder).bind((PremiumServicesActivity) owner, (PremiumServiceContent) item);
        } else {
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(String.valueOf(item));
        }
    }

    /**
     * A switch of the shortcut menu: silent mode is switched on through its menu, which asks for
     * how long; switched off, and the reactions, are stored at once.
     */
    private void onShortcutChanged(int position, boolean value) {
        ConversationShortcutMenuView menu = (ConversationShortcutMenuView) owner;
        LoadState observer = (LoadState) menu.observer;
        if (position == 0 && value) {
            observer.openValueMenu();
        } else if (position == 0) {
            menu.silentMode = false;
            observer.updateConversationFlag("ConversationSilentMode", false);
        } else {
            menu.notificationReaction = value;
            observer.updateConversationFlag("ConversationNotificationReaction", value);
        }
    }
}
