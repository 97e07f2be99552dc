/*
 * A horizontal strip of reaction choices. The constructor inflates the layout, attaches an
 * ActivityHolder adapter to the reactions list, sizes and rounds the content panel, and sets
 * fading gradients at both edges. updateReactions later refills that same list, ordering reactions
 * by the order the application has saved. It needs a ConversationActivity context.
 */
package org.evroren.twinme.ui.conversationActivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobi.skred.app.R;

import unnamed.ActivityHolder;
import unnamed.CallbackDispatcher2;
import unnamed.MenuReactionChildViewHolder;
import unnamed.Reaction;
import unnamed.Theme;

public class MenuReactionView extends RelativeLayout {
    public static final int DEFAULT_INDEX = 0;

    //
    // Fields
    //

    @Nullable
    public ConversationActivity conversationActivity;

    @Nullable
    public MenuReactionContentView contentView;

    @Nullable
    public LinearLayoutManager layoutManager;

    @Nullable
    public ActivityHolder adapter;


    public final ArrayList reactionViews = new ArrayList<View>();
    /**
     * The adapter's backing list, cleared and refilled in place by updateReactions.
     */
    public final ArrayList reactions = new ArrayList<>();

    public boolean needsRefresh = false;

    public MenuReactionView(Context context) {
        super(context);
    }

    //
    // Constructor
    //

    public MenuReactionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        conversationActivity = (ConversationActivity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            // getParent() is null during construction, so the inflated view comes back unattached
            // and is added here.
            View view = inflater.inflate(R.layout.conversation_activity_menu_reaction_view, (ViewGroup) this.getParent());
            view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            this.addView(view);

            contentView = findViewById(R.id.menu_reaction_content_view);

            CallbackDispatcher2 callback = new CallbackDispatcher2(this, (byte) 3);
            adapter = new ActivityHolder(conversationActivity, callback, reactions, (byte) 8);

            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            RecyclerView listView = findViewById(R.id.menu_reaction_list_view);
            listView.setBackgroundColor(Color.TRANSPARENT);
            listView.setLayoutManager(layoutManager);
            listView.setItemAnimator(null);
            listView.setAdapter(adapter);

            // Puts 12 width-scaled pixels of padding at each end; getMenuWidth adds the same
            // amount twice.
            int spacing = ((int)(Theme.WIDTH_RATIO*12));
            listView.setPadding(spacing, 0, spacing, 0);

            ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
            contentParams.width = getMenuWidth();
            // The height scales with the screen: 92 pixels at HEIGHT_RATIO 1.
            contentParams.height = (int)(Theme.HEIGHT_RATIO*92);

            float dpDensity = Resources.getSystem().getDisplayMetrics().density;
            float cornerRadius = dpDensity * 11;
            // The same 11 dp radius drives the child clipping and the background shape, so the
            // content and background corners line up.
            contentView.setCornerRadius(cornerRadius);
            float[] corners = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
            RoundRectShape contentRound = new RoundRectShape(corners, null, null);
            ShapeDrawable contentShape = new ShapeDrawable(contentRound);
            contentShape.getPaint().setColor(Theme.MENU_BACKGROUND_COLOR);
            contentView.setBackground(contentShape);

            View leftGradient = findViewById(R.id.menu_reaction_left_gradient);
            View rightGradient = findViewById(R.id.menu_reaction_right_gradient);
            int color = Theme.MENU_BACKGROUND_COLOR;
            // The edge color is the menu background at 80% of its alpha; an opaque background
            // (alpha 255) gives 204.
            int fullColor = Color.argb((int) (Color.alpha(color) * 0.8F), Color.red(color), Color.green(color), Color.blue(color));
            // The left strip fades from that color to transparent going right, and the right strip
            // from transparent to that color, so list items fade at both edges.
            int[] leftGradientColors = {fullColor, Color.TRANSPARENT};
            GradientDrawable leftGradientShape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, leftGradientColors);
            int[] gradientColors = {Color.TRANSPARENT, fullColor};
            GradientDrawable rightGradientShape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
            leftGradient.setBackground(leftGradientShape);
            rightGradient.setBackground(rightGradientShape);

            ViewGroup.LayoutParams leftParams = leftGradient.getLayoutParams();
            // Both strips are 32 width-scaled pixels wide.
            int width = (int)(32 * Theme.WIDTH_RATIO);
            leftParams.width = width;
            ViewGroup.LayoutParams rightParams = rightGradient.getLayoutParams();
            rightParams.width = width;
        }
    }

    //
    // Public methods
    //

    /**
     * Fills the strip with the reactions: the most recently used first, in the order that the
     * application keeps, then the others in their own order.
     */
    public final void updateReactions() {
        ArrayList<Integer> order = conversationActivity.application.loadReactionOrder();
        ArrayList<Reaction> all = new ArrayList<>();
        // Creates reactions by rising index until one has a null type, building each index twice:
        // once for the test and once for the list.
        for (int index = 0; new Reaction(index).type != null; index++) {
            all.add(new Reaction(index));
        }
        // List.sort is stable, and distinct ordinals get distinct ranks, with saved positions
        // before all others. Example with order [3, 0]: ordinal 3 ranks 0, ordinal 0 ranks 1,
        // ordinal 1 ranks 2 + 1 = 3, and ordinal 2 ranks 4.
        all.sort((first, second) -> Integer.compare(rank(order, first), rank(order, second)));
        reactions.clear();
        reactions.addAll(all);
        adapter.notifyDataSetChanged();
    }

    /**
     * indexOf finds the first match, so a repeated entry in the saved order counts only at its
     * first position; an empty order ranks every reaction by its ordinal.
     */
    private static int rank(ArrayList<Integer> order, Reaction reaction) {
        int position = order.indexOf(reaction.type.ordinal());
        return position < 0 ? order.size() + reaction.type.ordinal() : position;
    }

    /**
     * Room for 7.5 reaction cells plus the list padding on both sides; with CHILD_WIDTH 100 and
     * WIDTH_RATIO 1 that is 750 + 24 = 774.
     */
    public int getMenuWidth() {
        return (int)(MenuReactionChildViewHolder.CHILD_WIDTH*7.5F) + (int)(Theme.WIDTH_RATIO*12.0F*2.0F);
    }
}
