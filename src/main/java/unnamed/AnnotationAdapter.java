/*
 * Shows a message's reactions as a RecyclerView row of icons, one per distinct reaction with a
 * count, plus optional forward and edit buttons. setItems groups raw reactions into Binding
 * entries and refreshes the list, and setEditEnabled toggles the edit button. getItemCount both
 * counts rows and writes the button positions into two static fields that onBindViewHolder then
 * reads. For outgoing messages the buttons come before the reactions; for incoming ones they
 * follow them.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mobi.skred.app.R;

public final class AnnotationAdapter extends RecyclerView.Adapter {
    /**
     * Shared by every instance and rewritten on each getItemCount call; -1 means no forward
     * button. editPosition below follows the same rule.
     */
    public static int forwardPosition = -1;
    public static int editPosition = -1;
    /**
     * Binding entries built by setItems, one per distinct reaction, in the order setItems produced
     * them.
     */
    public final ArrayList items;
    public final ConversationItemBase activity;
    /**
     * Chooses button placement: at the front of the row when true, after the reactions when false.
     */
    public final boolean isOutgoing;
    public boolean hasForward = false;
    public boolean hasEdit = false;
    public DescriptorId sourceType;

    public AnnotationAdapter(ConversationItemBase activity, boolean outgoing) {
        super();
        this.activity = activity;
        this.items = new ArrayList();
        this.isOutgoing = outgoing;
    }

    @Override
    public int getItemCount() {
        // Reset first so that a disabled button leaves its position at -1 rather than a value left
        // by another adapter.
        AnnotationAdapter.forwardPosition = -1;
        AnnotationAdapter.editPosition = -1;
        int forwardPositionTmp = -1;

        int size;
        if (this.hasForward) {
            if (this.isOutgoing) {
                AnnotationAdapter.forwardPosition = 0;
                forwardPositionTmp = 0;
            } else {
                // Incoming example: with 3 reactions the forward button sits at position 3, right
                // after the last reaction.
                AnnotationAdapter.forwardPosition = this.items.size();
                forwardPositionTmp = AnnotationAdapter.forwardPosition;
            }

            size = 1;
        } else {
            size = 0;
        }

        if (this.hasEdit) {
            ++size;
            if (this.isOutgoing) {
                if (forwardPositionTmp != -1) {
                    // Edit directly follows forward when both are shown. Outgoing gives forward 0
                    // and edit 1; incoming with 3 reactions gives forward 3 and edit 4.
                    AnnotationAdapter.editPosition = forwardPositionTmp + 1;
                } else {
                    AnnotationAdapter.editPosition = 0;
                }
            } else if (forwardPositionTmp != -1) {
                AnnotationAdapter.editPosition = forwardPositionTmp + 1;
            } else {
                // Incoming without forward: edit takes the slot after the last reaction, e.g.
                // position 3 for 3 reactions.
                AnnotationAdapter.editPosition = this.items.size();
            }
        }

        // Total rows are the reactions plus one per enabled button, e.g. 3 reactions with both
        // buttons give 5.
        return this.items.size() + size;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationAnnotationHolder annotationHolder = (LocationAnnotationHolder) holder;
        // Recount so the shared button positions describe this adapter before they are read.
        this.getItemCount();
        if (this.hasForward && position == AnnotationAdapter.forwardPosition) {
            // Button rows show only an icon and return before any reaction lookup or layout
            // sizing.
            Drawable forwardDrawable = this.activity.getResources().getDrawable(R.drawable.forward_icon, this.activity.getTheme());
            annotationHolder.bindImage(forwardDrawable, this.isOutgoing);
            return;
        }

        if (this.hasEdit && position == AnnotationAdapter.editPosition) {
            Drawable forwardDrawable = this.activity.getResources().getDrawable(R.drawable.edit_annotation_icon, this.activity.getTheme());
            annotationHolder.bindImage(forwardDrawable, this.isOutgoing);
            return;
        }

        // Outgoing reactions start after the buttons, so the position shifts down by one per
        // enabled button; with both buttons, position 2 reads item 0. Incoming reactions already
        // start at 0 because the buttons follow them.
        int pos = position;
        if (this.isOutgoing) {
            if (this.hasEdit) {
                pos = position - 1;
            }

            if (this.hasForward) {
                pos -= 1;
            }
        }

        Binding bind = (Binding) this.items.get(pos);
        Drawable image = null;
        int imageIndex = 0;
        // Ids outside the ReactionType range, including negative ones, fall back to the unknown
        // icon and its tint.
        if (bind.target.reactionId >= 0L && bind.target.reactionId < (long) ReactionType.values().length) {
            // values()[id].ordinal() equals id, so this switches on the id itself; id 0 and any id
            // above 11 get the like icon.
            switch (ReactionType.values()[((int) bind.target.reactionId)].ordinal()) {
                default:
                    image = this.activity.getResources().getDrawable(R.drawable.reaction_like, this.activity.getTheme());
                    break;
                case 1:
                    image = this.activity.getResources().getDrawable(R.drawable.reaction_unlike, this.activity.getTheme());
                    break;
                case 2:
                    image = this.activity.getResources().getDrawable(R.drawable.reaction_love, this.activity.getTheme());
                    break;
                case 3:
                    image = this.activity.getResources().getDrawable(R.drawable.reaction_cry, this.activity.getTheme());
                    break;
                case 4:
                    image = this.activity.getResources().getDrawable(R.drawable.reaction_hunger, this.activity.getTheme());
                    break;
                case 5:
                    image = this.activity.getResources().getDrawable(R.drawable.reaction_surprised, this.activity.getTheme());
                    break;
                case 6:
                    image = this.activity.getResources().getDrawable(R.drawable.reaction_screaming, this.activity.getTheme());
                    break;
                case 7:
                    image = this.activity.getResources().getDrawable(R.drawable.reaction_fire, this.activity.getTheme());
                    break;
                case 8:
                    image = this.activity.getResources().getDrawable(R.drawable.reaction_thanks, this.activity.getTheme());
                    break;
                case 9:
                    image = this.activity.getResources().getDrawable(R.drawable.reaction_angry, this.activity.getTheme());
                    break;
                case 10:
                    image = this.activity.getResources().getDrawable(R.drawable.reaction_celebration, this.activity.getTheme());
                    break;
                case 11:
                    image = this.activity.getResources().getDrawable(R.drawable.reaction_applause, this.activity.getTheme());
                    break;
            }
        } else {
            image = this.activity.getResources().getDrawable(R.drawable.reaction_unknown, this.activity.getTheme());
            // Used as the color filter below; known reactions keep 0.
            imageIndex = Theme.unknownTint;
        }

        int count = bind.index;
        int margin = LocationAnnotationHolder.IMAGE_MARGIN;
        ImageView imageView = annotationHolder.imageView;
        View containerView = annotationHolder.container;
        TextView counterView = annotationHolder.countView;
        // The holder keeps the source passed to the last setItems call.
        annotationHolder.item = this.sourceType;
        if (!this.isOutgoing) {
            // Align incoming annotations to the end of the row.
            RelativeLayout.LayoutParams alignParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
            // Both rules are set: END follows the layout direction, while RIGHT is absolute.
            alignParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            alignParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        ViewGroup.MarginLayoutParams imageParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        ViewGroup.LayoutParams itemParams = annotationHolder.itemView.getLayoutParams();
        ViewGroup.LayoutParams containerParams = containerView.getLayoutParams();
        // Counts above one widen the item and container and show the number. The image loses its
        // end margin and the counter gets half a margin, e.g. a margin of 8 gives the counter 4.
        if (count > 1) {
            itemParams.width = LocationAnnotationHolder.TITLE_WIDTH;
            annotationHolder.itemView.setLayoutParams(itemParams);
            containerParams.width = LocationAnnotationHolder.WIDE_WIDTH;
            containerView.setLayoutParams(containerParams);
            counterView.setVisibility(View.VISIBLE);
            counterView.setText(String.format("%d", Integer.valueOf(count)));
            imageParams.leftMargin = margin;
            imageParams.rightMargin = 0;
            imageParams.setMarginStart(margin);
            imageParams.setMarginEnd(0);
            ViewGroup.MarginLayoutParams counterParams = (ViewGroup.MarginLayoutParams) counterView.getLayoutParams();
            counterParams.rightMargin = margin / 2;
            counterParams.setMarginEnd(counterParams.rightMargin);
        } else {
            itemParams.width = LocationAnnotationHolder.ITEM_WIDTH;
            annotationHolder.itemView.setLayoutParams(itemParams);
            containerParams.width = LocationAnnotationHolder.CONTAINER_WIDTH;
            containerView.setLayoutParams(containerParams);
            counterView.setVisibility(View.GONE);
            imageParams.leftMargin = margin;
            imageParams.rightMargin = margin;
            imageParams.setMarginStart(margin);
            imageParams.setMarginEnd(margin);
            ViewGroup.MarginLayoutParams counterParams = (ViewGroup.MarginLayoutParams) counterView.getLayoutParams();
            counterParams.rightMargin = 0;
            counterParams.setMarginEnd(0);
        }
        ViewGroup.LayoutParams imageSizeParams = imageView.getLayoutParams();
        // The square image size is applied on every bind, whichever branch ran.
        imageSizeParams.height = imageSizeParams.width = LocationAnnotationHolder.IMAGE_SIZE;
        imageView.setImageDrawable(image);
        imageView.setColorFilter(imageIndex);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Nothing to release for annotation items.
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        // Inflated with the parent only for layout params and not attached; RecyclerView adds the
        // view itself.
        View view = inflater.inflate(R.layout.base_item_activity_annotation_item, parent, false);

        return new LocationAnnotationHolder(this.activity, view);
    }

    public void setEditEnabled(boolean enabled) {
        // The flag changes before the refresh, so the next getItemCount adds or drops the edit row
        // and shifts the button positions.
        this.hasEdit = enabled;
        synchronized (this) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * Merges equal reactions (by AnnotationEntry equals and hashCode) into one entry with a count. For
     * example, two likes and one love give two entries with counts 2 and 1. Entry order follows
     * HashMap iteration and is not defined.
     */
    public void setItems(ArrayList<AnnotationEntry> reactions, DescriptorId source) {
        this.sourceType = source;
        // Earlier entries are discarded; each call rebuilds the list from the given reactions
        // alone.
        this.items.clear();
        HashMap regroup = new HashMap();
        for (AnnotationEntry item : reactions) {
            Integer counter = (Integer) regroup.get(item);
            if (counter == null) {
                counter = 0;
            }

            regroup.put(item, counter + 1);
        }

        // Each distinct reaction becomes one Binding carrying its counted total.
        for (Map.Entry item : (Set<Map.Entry>) regroup.entrySet()) {
            Binding bind = new Binding((AnnotationEntry) item.getKey(), (Integer) item.getValue());
            this.items.add(bind);
        }

        synchronized (this) {
            this.notifyDataSetChanged();
        }
    }
}
