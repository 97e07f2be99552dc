/*
 * Feeds a RecyclerView screen for editing conversation colours. The constructor fills items with
 * fixed codes and labels, getItemViewType maps each code to one of six view types,
 * onCreateViewHolder inflates the matching row, and onBindViewHolder paints it from palette and
 * backgroundBitmap. Colour rows get a click listener when they are bound, and again on attach and
 * recycle through bindColorClick. palette and backgroundBitmap are public and mutable, and nothing
 * here refreshes the rows, so a change to either only shows once the affected rows are bound
 * again. The owning activity supplies strings, the layout inflater and the defaultSpaceSettings
 * flag that is read at bind time.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import mobi.skred.app.R;

import org.evroren.twinme.ui.spaces.ConversationAppearanceActivity;

public final class ConversationAppearanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row heights scale with the screen height ratio and are truncated to whole pixels. With a
     * heightRatio of 1.5, for example, subsection rows are 120 px and item rows are 180 px.
     */
    public static final int subsectionHeight;
    public static final int itemHeight;

    static {
        subsectionHeight = (int) (80 * Theme.heightRatio);
        itemHeight = (int) (120 * Theme.heightRatio);
    }

    /**
     * Supplies strings and the layout inflater. Its defaultSpaceSettings flag chooses which
     * default-value message the information rows show.
     */
    @NonNull
    public final ConversationAppearanceActivity activity;

    /**
     * The order of this list is the adapter order, so a row's position is its index here. The list
     * is filled only by the constructor through addItem.
     */
    @NonNull
    public final ArrayList<CodeLabelHolder> items = new ArrayList<>();

    @NonNull
    public final CacheFileHelper appearance;

    /**
     * Source of every swatch colour and of the preview. It can be replaced after construction, and
     * rows show the new values only once they are rebound.
     */
    @NonNull
    public AppearanceSettings palette;

    /**
     * Used only by the swatch whose code is 8 and by the preview. When it is null, the preview
     * falls back to the palette background colour.
     */
    @Nullable
    public Bitmap backgroundBitmap;

    /**
     * Adds codes 1 to 17 in order. When defaultSpaceSettings is true, codes 2 and 3 are skipped,
     * so the list holds 15 entries instead of 17.
     */
    public ConversationAppearanceAdapter(@NonNull ConversationAppearanceActivity activity, @NonNull CacheFileHelper appearance, @NonNull AppearanceSettings palette, boolean defaultSpaceSettings) {

        this.activity = activity;
        this.appearance = appearance;
        this.palette = palette;
        this.backgroundBitmap = null;
        // Stable IDs are off, so RecyclerView identifies rows by position alone.
        setHasStableIds(false);

        addItem(1, null);

        if (!defaultSpaceSettings) {
            addItem(2, R.string.space_appearance_view_general_title);
            addItem(3, R.string.space_appearance_view_theme);
        }

        addItem(4, R.string.space_appearance_view_preview_title);
        addItem(5, null);

        addItem(6, R.string.space_appearance_view_background_title);
        addItem(7, R.string.space_appearance_view_background_message);

        addItem(8, R.string.application_color);
        addItem(9, R.string.space_appearance_view_background_text_title);

        addItem(10, R.string.space_appearance_view_container_title);
        addItem(11, R.string.space_appearance_view_container_background_message);
        addItem(12, R.string.space_appearance_view_container_background_peer_message);
        addItem(13, R.string.space_appearance_view_container_border_message);
        addItem(14, R.string.space_appearance_view_container_border_peer_message);
        addItem(15, R.string.space_appearance_view_container_text_message);
        addItem(16, R.string.space_appearance_view_container_text_peer_message);
        addItem(17, null);
    }

    /**
     * Resolves the string resource straight away. A null id gives a null label, as for codes 1, 5
     * and 17.
     */
    public final void addItem(int code, @Nullable Integer id) {
        CodeLabelHolder codeLabelItem = new CodeLabelHolder(code, id == null ? null : activity.getString(id));
        items.add(codeLabelItem);
    }

    /**
     * Reattaches the swatch click listener and rebinds the swatch from the current palette. Only
     * holders whose position is still valid, whose view type is 3 and that are ColorItemViewHolder
     * instances are touched.
     */
    public final void bindColorClick(@NonNull RecyclerView.ViewHolder holder) {

        // A holder that is being removed or not yet laid out has no adapter position, and indexing
        // items with it would fail.
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        int itemType = getItemViewType(position);
        if (itemType != 3) {
            return;
        }

        if (!(holder instanceof ColorItemViewHolder)) {
            return;
        }

        CodeLabelHolder codeLabelItem = items.get(position);
        int color = getItemColor(codeLabelItem.code);
        int textColor = getItemTextColor(codeLabelItem.code);
        String label = codeLabelItem.label;
        // Gets the same listener as onBindViewHolder, except that the last argument is 1 here
        // instead of 0.
        holder.itemView.setOnClickListener(new AppearanceItemClickListener(this, codeLabelItem, color, textColor, (byte) 1));

        ColorItemViewHolder colorItemViewHolder = (ColorItemViewHolder) holder;

        colorItemViewHolder.bind(color, codeLabelItem.code == 8 ? backgroundBitmap : null, label);
    }

    /**
     * Maps the ordinal that IntEnums.ordinal gives for a code to a palette getter. Ordinals
     * without a swatch colour, for example section titles or the preview, give Color.TRANSPARENT.
     */
    public final int getItemColor(int code) {

        switch (IntEnums.ordinal(code)) {
            case 2:
                return palette.getMainColor();
            case 7:
                return palette.getBackgroundColor();
            case 8:
                return palette.getBackgroundTextColor();
            case 10:
                return palette.getMessageBackgroundColor();
            case 11:
                return palette.getPeerMessageBackgroundColor();
            case 12:
                return palette.getMessageBorderColor();
            case 13:
                return palette.getPeerMessageBorderColor();
            case 14:
                return palette.getMessageTextColor();
            case 15:
                return palette.getPeerMessageTextColor();
        }

        return Color.TRANSPARENT;
    }

    /**
     * Gives the companion colour that is passed to the click listener next to the swatch colour.
     * Some ordinals take it from the palette, others from Theme defaults or fixed colours.
     * Ordinals 12 and 13, and any ordinal not listed, give transparent.
     */
    public final int getItemTextColor(int code) {

        switch (IntEnums.ordinal(code)) {
            case 2:
                return palette.getMainColor();
            case 7:
                return Theme.defaultBackgroundColor;
            case 8:
                return Theme.defaultBackgroundTextColor;
            case 10:
                // Compares the theme's hex text with a fixed value, not the resolved colour, so
                // the exact string form decides which branch is taken.
                if ("#FB1C5B".equals(Theme.mainColorHex)) {
                    return Theme.defaultMessageColor;
                } else {
                    return Theme.mainColor;
                }
            case 11:
                // Palette mode 2 chooses white here and black for ordinal 15. Any other mode gives
                // the opposite pair.
                if (palette.mode == 2) {
                    return Color.WHITE;
                } else {
                    return Color.parseColor("#484848");
                }
            case 12:
            case 13:
                return Color.TRANSPARENT;
            case 14:
                return Color.WHITE;
            case 15:
                if (palette.mode == 2) {
                    return Color.BLACK;
                } else {
                    return Color.parseColor("#ffffff");
                }
        }
        return Color.TRANSPARENT;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Ordinal 1 becomes a section title (0); ordinals 3, 5 and 9 become subsection labels (1); 4
     * becomes the preview (2); 0 and 6 become information rows (5); 16 becomes the reset row (4).
     * Every other ordinal becomes a colour swatch (3).
     */
    @Override
    public final int getItemViewType(int position) {
        CodeLabelHolder codeLabelItem = items.get(position);
        switch (IntEnums.ordinal(codeLabelItem.code)) {
            case 0: {
                return 5;
            }
            case 1: {
                return 0;
            }
            case 3:
            case 5:
            case 9: {
                return 1;
            }
            case 4: {
                return 2;
            }
            case 6: {
                return 5;
            }
            case 16: {
                return 4;
            }
        }
        return 3;
    }

    /**
     * Dispatches on view type. Each branch checks the holder class first, so a holder of an
     * unexpected class is left unbound instead of failing a cast.
     */
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int itemViewType = getItemViewType(position);
        CodeLabelHolder item = items.get(position);
        if (itemViewType == 5) {
            if (holder instanceof InformationViewHolder) {
                // Only the information row whose code is 7 shows its own label. The other
                // information row shows a default-value message, worded for default or per-space
                // settings.
                if (item.code == 0x07) {
                    InformationViewHolder sectionTitleViewHolder = (InformationViewHolder) holder;
                    sectionTitleViewHolder.bind(item.label, true);
                } else {
                    InformationViewHolder sectionTitleViewHolder = (InformationViewHolder) holder;
                    if (activity.defaultSpaceSettings) {
                        sectionTitleViewHolder.bind(activity.getString(R.string.settings_view_default_value_message), false);
                    } else {
                        sectionTitleViewHolder.bind(activity.getString(R.string.settings_space_view_default_value_message), false);
                    }
                }
            }
        } else if (itemViewType == 0) {
            if (holder instanceof SectionTitleViewHolder) {
                SectionTitleViewHolder sectionTitleViewHolder = (SectionTitleViewHolder) holder;
                sectionTitleViewHolder.bind(item.label, false);
            }
        } else if (itemViewType == 1) {
            if (holder instanceof LabelViewHolder) {
                LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
                String label = item.label;

                labelViewHolder.textView.setText(label);

                // Subsection rows are restyled on every bind, and their separator is hidden each
                // time.
                labelViewHolder.labelView.setVisibility(View.GONE);

                labelViewHolder.itemView.setBackgroundColor(Theme.subsectionBackgroundColor);
                labelViewHolder.textView.setTextColor(Theme.subsectionTextColor);
                Theme.applyFont(labelViewHolder.textView, Theme.subsectionTitleFont);
            }
        } else if (itemViewType == 2) {
            if (holder instanceof AppearancePreviewHolder) {
                AppearancePreviewHolder previewViewHolder = (AppearancePreviewHolder) holder;

                AppearanceSettings appearancePalette = palette;
                Bitmap backgroundBitmap = this.backgroundBitmap;
                GradientDrawable messageBackground = previewViewHolder.messageBackground;
                GradientDrawable peerMessageBackground = previewViewHolder.peerMessageBackground;
                ImageView backgroundImage = previewViewHolder.backgroundImage;

                // A bitmap takes priority over the palette background. When there is no bitmap,
                // the image view is hidden so that the item's background colour shows through.
                if (backgroundBitmap != null) {
                    backgroundImage.setImageBitmap(backgroundBitmap);
                    backgroundImage.setVisibility(View.VISIBLE);
                } else {
                    previewViewHolder.itemView.setBackgroundColor(appearancePalette.getBackgroundColor());
                    backgroundImage.setVisibility(View.GONE);
                }

                previewViewHolder.timeView.setTextColor(appearancePalette.getBackgroundTextColor());

                // GradientDrawable takes eight radii, an x and a y value for each corner, starting
                // top-left and going clockwise. The peer bubble rounds all four corners equally.
                float[] radius = new float[8];
                Arrays.fill(radius, AppearancePreviewHolder.AVATAR_WIDTH);
                peerMessageBackground.setCornerRadii(radius);
                peerMessageBackground.setColor(appearancePalette.getPeerMessageBackgroundColor());
                peerMessageBackground.setStroke(2, appearancePalette.getPeerMessageBorderColor());

                float[] radii = new float[8];
                Arrays.fill(radii, AppearancePreviewHolder.AVATAR_WIDTH);
                // Indices 4 and 5 are the bottom-right corner, so the user's own bubble differs
                // from the peer bubble only at that corner.
                radii[4] = AppearancePreviewHolder.CORNER_RADIUS;
                radii[5] = AppearancePreviewHolder.CORNER_RADIUS;
                messageBackground.setCornerRadii(radii);
                messageBackground.setColor(appearancePalette.getMessageBackgroundColor());
                messageBackground.setStroke(2, appearancePalette.getMessageBorderColor());

                previewViewHolder.peerMessageView.setTextColor(appearancePalette.getPeerMessageTextColor());
                previewViewHolder.messageView.setTextColor(appearancePalette.getMessageTextColor());
            }
        } else if (itemViewType == 3) {
            if (holder instanceof ColorItemViewHolder) {
                int color = getItemColor(item.code);
                int textColor = getItemTextColor(item.code);
                String label = item.label;

                ColorItemViewHolder colorItemViewHolder = (ColorItemViewHolder) holder;

                // A swatch gets a new listener on every bind, so the listener carries the colours
                // of the current palette.
                holder.itemView.setOnClickListener(new AppearanceItemClickListener(this, item, color, textColor, (byte) 0));

                if (item.code == 8) {
                    colorItemViewHolder.bind(color, backgroundBitmap, label);
                } else {
                    colorItemViewHolder.bind(color, null, label);
                }
            }
        } else if (itemViewType == 4) {
            if (holder instanceof ResetAppearanceViewHolder) {
                ResetAppearanceViewHolder resetAppearanceViewHolder = (ResetAppearanceViewHolder) holder;
                resetAppearanceViewHolder.itemView.setOnClickListener(new ClickRouter2(new AppearanceResetHolder(resetAppearanceViewHolder.itemView, this), (byte) 13));
            }
        }

        // Neighbouring swatch rows join into one card. For example, a row whose previous row is a
        // swatch and whose next row is not gets previousItem true and nextItem false, which leaves
        // its bottom edge open to being styled as the end of the group.
        if (holder instanceof RoundedCardHolder) {

            RoundedCardHolder cardHolder = (RoundedCardHolder) holder;
            boolean previousItem = position > 0 && getItemViewType(position - 1) == 3;
            boolean nextItem = position + 1 < items.size() && getItemViewType(position + 1) == 3;
            cardHolder.applyState(Theme.cardColor, 1, previousItem, nextItem);
        }
    }

    /**
     * View types 0, 1, 2 and 5 return early. Type 4 and the default case (type 3) fall through to
     * shared height code and then choose between the reset holder and the swatch holder.
     */
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        int constraintHeight = itemHeight;
        View view;

        switch (viewType) {
            case 0: {
                view = inflater.inflate(R.layout.section_title_item, parent, false);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = constraintHeight;
                view.setLayoutParams(params);
                return new SectionTitleViewHolder(view);
            }

            case 1: {
                view = inflater.inflate(R.layout.space_appearance_activity_subsection_item, parent, false);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = subsectionHeight;
                view.setLayoutParams(params);
                LabelViewHolder labelViewHolder = new LabelViewHolder(view);
                params = view.getLayoutParams();
                params.height = LabelViewHolder.ITEM_SIZE;
                view.setLayoutParams(params);
                labelViewHolder.textView = view.findViewById(R.id.space_appearance_activity_subsection_item_title_view);
                labelViewHolder.textView.setTextColor(Theme.subsectionTextColor);
                Theme.applyFont(labelViewHolder.textView, Theme.subsectionTitleFont);
                labelViewHolder.labelView = view.findViewById(R.id.space_appearance_activity_subsection_item_separator_view);
                return labelViewHolder;
            }

            case 2: {
                view = inflater.inflate(R.layout.space_appearance_activity_preview_appearance_item, parent, false);
                return new AppearancePreviewHolder(view);
            }

            // Falls through to the shared code below, which sets the height to itemHeight before
            // the reset holder is built.
            case 4: {
                view = inflater.inflate(R.layout.space_appearance_activity_reset_appearance_item, parent, false);
            }
            break;

            case 5: {
                view = inflater.inflate(R.layout.settings_room_activity_information_item, parent, false);
                return new InformationViewHolder(view);
            }

            default: {
                view = inflater.inflate(R.layout.space_appearance_activity_appearance_color_item, parent, false);
            }
            break;
        }

        // Both the reset row and the swatch rows get the itemHeight row height.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = constraintHeight;
        view.setLayoutParams(params);

        if (viewType == 4) {
            return new ResetAppearanceViewHolder(view);

        }

        return new ColorItemViewHolder(view);
    }

    /**
     * Rows that come back on screen without a new bind still get a listener built from the current
     * palette.
     */
    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        bindColorClick(holder);
    }

    /**
     * Calls bindColorClick on the holder that is being recycled, and does not call the superclass
     * method.
     */
    @Override
    public final void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        bindColorClick(holder);
    }
}
