/*
 * Holds the views of one file or document message row and fills them from a conversation item. The
 * constructor looks up each view by id and sizes and pads it from PhotoViewHolder and Theme
 * values. It gives the file, reply and reply image areas their own GradientDrawable backgrounds,
 * and attaches click and long-click listeners only when withActions and withAnnotations ask for
 * them. bind sets name, size, icon, reply preview, ephemeral countdown and overlay from the item.
 * reset cancels the countdown and clears the delete state so the holder can be reused, and
 * onContentBound runs the delete progress animation at most once between resets.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.ui.baseItemActivity.DeleteProgressView;
import org.evroren.twinme.utils.EphemeralView;
import org.evroren.twinme.utils.RoundedImageView;

public final class FileItemViewHolder extends MessageViewHolder {
   /**
    * Created by bind only when none exists and the item's state is 4; reset cancels it and sets it
    * back to null.
    */
   public ItemCountDownTimer ephemeralTimer;
    /**
     * Set on each bind from the item's file descriptor and used to pick the file icon.
     */
    public String filePath;
   public final View fileView;
   public final GradientDrawable fileBackground;
   public final ImageView iconView;
   public final TextView nameView;
   public final TextView sizeView;
   public final View replyView;
   public final TextView replyTextView;
   public final RoundedImageView replyImageView;
   public final GradientDrawable replyBackground;
   public final View replyImageContentView;
   public final GradientDrawable replyImageBackground;
   public final DeleteProgressView deleteProgressView;
   public final EphemeralView ephemeralView;
   // Set once the delete countdown runs, until reset.
   public boolean deleting;

   public FileItemViewHolder(ConversationItemBase activity, View view, boolean withActions, boolean withAnnotations) {
     // The ids passed up name this layout's container, state, state avatar, overlay, annotation,
     // selected, selected image and error image views.
     super(activity, view, R.id.base_item_activity_file_item_container, R.id.base_item_activity_file_item_state_view, R.id.base_item_activity_file_item_state_avatar_view, R.id.base_item_activity_file_item_overlay_view, R.id.base_item_activity_file_item_annotation_view, R.id.base_item_activity_file_item_selected_view, R.id.base_item_activity_file_item_selected_image_view, R.id.base_item_activity_file_item_error_image_view);


      this.fileView = view.findViewById(R.id.base_item_activity_file_item_view);

        // The file view gets the tablet divider width as left and right padding and the divider
        // width as top and bottom padding.
        int paddingX = PhotoViewHolder.dividerWidthTablet;
        int paddingY = PhotoViewHolder.dividerWidth;
        this.fileView.setPadding(paddingX, paddingY, paddingX, paddingY);

        this.fileView.setClickable(false);
        this.fileBackground = new GradientDrawable();
        // mutate() gives this drawable its own state, so the corner radii, colour and stroke that
        // bind sets change this row only.
        this.fileBackground.mutate();
        DrawableUtils.setupBackground(this.fileBackground, Theme.defaultBackgroundColor, 0, this.fileView, this.fileBackground);
        this.nameView = view.findViewById(R.id.base_item_activity_file_name_view);
        Theme.setFont(this.nameView, Theme.fontMedium);
        this.nameView.setTextColor(activity.getAppearance().getTextColor());
        this.sizeView = view.findViewById(R.id.base_item_activity_file_size_view);
        Theme.setFont(this.sizeView, Theme.fontSmall);
        this.sizeView.setTextColor(activity.getAppearance().getTextColor());
        this.iconView = view.findViewById(R.id.base_item_activity_file_item_image_view);

        this.replyTextView = view.findViewById(R.id.base_item_activity_file_item_reply_text);

        paddingX = PhotoViewHolder.replyTextPaddingX;
        paddingY = PhotoViewHolder.replyTextPaddingY;
        this.replyTextView.setPadding(paddingX, paddingY, paddingX, paddingY);

        this.replyTextView.setTypeface(activity.getTextStyle().typeface);
        this.replyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getTextStyle().size);
        this.replyTextView.setTextColor(Theme.replyTextColor);
        // Reply text is cut to three lines, with an ellipsis at the end.
        this.replyTextView.setMaxLines(3);
        this.replyTextView.setEllipsize(TextUtils.TruncateAt.END);

        this.replyView = view.findViewById(R.id.base_item_activity_file_item_reply_view);
        // The reply text area and the reply image area get ReplyClickListener kinds 0 and 1.
        this.replyView.setOnClickListener(new ReplyClickListener(this, (byte) 0));

        this.replyBackground = new GradientDrawable();
        this.replyBackground.mutate();
        DrawableUtils.setupBackground(this.replyBackground, Theme.replyBackgroundColor, 0, this.replyView, this.replyBackground);
        this.replyImageView = view.findViewById(R.id.base_item_activity_file_item_reply_image_view);

        ViewGroup.LayoutParams imageLayoutParams = this.replyImageView.getLayoutParams();
        imageLayoutParams.width = PhotoViewHolder.photoWidthTablet;
        imageLayoutParams.height = PhotoViewHolder.photoWidth;

        View replyContainerView = view.findViewById(R.id.base_item_activity_file_item_reply_container_image_view);
        paddingX = PhotoViewHolder.iconPaddingTablet;
        paddingY = PhotoViewHolder.iconPadding;

        replyContainerView.setPadding(paddingX, paddingY, paddingX, paddingY);
        this.replyImageContentView = view.findViewById(R.id.base_item_activity_file_item_reply_image_content_view);
        this.replyImageContentView.setOnClickListener(new ReplyClickListener(this, (byte) 1));

        this.replyImageBackground = new GradientDrawable();
        this.replyImageBackground.mutate();
        DrawableUtils.setupBackground(this.replyImageBackground, Theme.replyBackgroundColor, 0, this.replyImageContentView, this.replyImageBackground);
        this.deleteProgressView = view.findViewById(R.id.base_item_activity_file_item_delete_view);

        if (withActions) {
            // setOnClickListener makes the file view clickable again, undoing setClickable(false)
            // above, but only when withActions is true.
            this.fileView.setOnClickListener(new ClickDispatcher(this,
                    activity, (byte) 14));
        }

        if (withAnnotations) {
            // Long-click listeners for the file, reply image and reply text areas carry kinds 0, 1
            // and 2.
            this.fileView.setOnLongClickListener(new ItemLongClickListener(this, activity, (byte) 0));
            this.replyImageContentView.setOnLongClickListener(new ItemLongClickListener(this, activity, (byte) 1));
            this.replyView.setOnLongClickListener(new ItemLongClickListener(this, activity, (byte) 2));
        }

        this.ephemeralView = view.findViewById(R.id.base_item_activity_file_item_ephemeral_view);
        this.ephemeralView.setColor(Color.WHITE);
        View ephemeral = (View) this.ephemeralView;
        // Sizes scale with Theme ratios: with heightRatio 2.0 and widthRatio 1.5 the height is 56
        // px, top and bottom margins 8 px, left and right margins 6 px.
        ephemeral.getLayoutParams().height = (int) (Theme.heightRatio * (float) 28);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ephemeral.getLayoutParams();
        marginLayoutParams.rightMargin = marginLayoutParams.leftMargin = (int) (Theme.widthRatio * (float) 4);
        marginLayoutParams.bottomMargin = marginLayoutParams.topMargin = (int) (Theme.heightRatio * (float) 4);

   }

    @Override
    public final List getTouchViews() {
      TouchViewList touchViews = new TouchViewList();
      touchViews.add(this.fileView);
      touchViews.add(this.touchTarget);
      return touchViews;
   }

    @Override
    public final void bind(ConversationItem conversationItem) {

      // Any other item type returns before super.bind, leaving every view as the last bind left
      // it.
      if (!(conversationItem instanceof FileItem || conversationItem instanceof DocumentItem)) {
         return;
      } else {
      CacheEntry replyCopy = conversationItem.replyDescriptor;
      super.bind(conversationItem);

      // One set of corner radii shapes the file, reply and reply image backgrounds alike.
      float[] cornerRadii = this.getCornerRadii();
      this.fileBackground.setCornerRadii(cornerRadii);
      this.fileBackground.setColor(this.listener.getAppearance().getBackgroundColor());
      // A border colour of 0 means no stroke is set on this bind.
      if (this.listener.getAppearance().getBorderColor() != 0) {
         this.fileBackground.setStroke(2, this.listener.getAppearance().getBorderColor());
      }

      // FileItem and DocumentItem keep their NamedFileDescriptor in differently named fields; the
      // type check above ensures one of the two casts applies.
      NamedFileDescriptor namedFileDescriptor = conversationItem instanceof FileItem ? ((FileItem) conversationItem).namedFile : ((DocumentItem) conversationItem).namedFileDescriptor;
      filePath = getFilePath(namedFileDescriptor);
      this.nameView.setText(namedFileDescriptor.name);

      // The screen serves as the Context. The byte count is formatted as a localized size string
      // with units.
      String formatted = Formatter.formatFileSize(this.listener, namedFileDescriptor.length);
      this.sizeView.setText(formatted);
      // The icon is chosen from the file path set just above, not from the display name.
      int icon = FileItem.getFileIcon(this.filePath);
      this.iconView.setImageResource(icon);
      this.replyBackground.setCornerRadii(cornerRadii);
      this.replyImageBackground.setCornerRadii(cornerRadii);
      // All reply views are hidden first so a recycled holder does not keep the previous item's
      // reply; the switch below shows only the views this reply needs.
      this.replyView.setVisibility(View.GONE);
      this.replyTextView.setVisibility(View.GONE);
      this.replyImageContentView.setVisibility(View.GONE);
      this.replyImageView.setVisibility(View.GONE);

      if (replyCopy != null) {
         RelativeLayout.LayoutParams fileLayout = (RelativeLayout.LayoutParams) this.fileView.getLayoutParams();
         // Ordinals 1, 5, 7 and 9 show a text reply (description, audio label, file name, location
         // label), while 4 and 6 show a fitted image from a video or image descriptor. Any other
         // ordinal leaves the reply hidden. Rule 3 is RelativeLayout.BELOW, placing the file view
         // under the shown reply.
         switch (replyCopy.getType().ordinal()) {
            case 1:
               this.replyView.setVisibility(View.VISIBLE);
               this.replyTextView.setVisibility(View.VISIBLE);
               fileLayout.addRule(3, R.id.base_item_activity_file_item_reply_text);
               this.replyTextView.setText(((ObjectDescriptor) replyCopy).description);
               break;

            case 6:
               this.replyImageContentView.setVisibility(View.VISIBLE);
               this.replyImageView.setVisibility(View.VISIBLE);
               fileLayout.addRule(3, R.id.base_item_activity_file_item_reply_container_image_view);
               PhotoViewHolder.fitImage(this.replyImageView, (ImageMedia) replyCopy);
               break;

            case 4:
               this.replyImageContentView.setVisibility(View.VISIBLE);
               this.replyImageView.setVisibility(View.VISIBLE);
               fileLayout.addRule(3, R.id.base_item_activity_file_item_reply_container_image_view);
               PhotoViewHolder.fitImage(this.replyImageView, (VideoDescriptor) replyCopy);

               break;

            case 7:
               this.replyView.setVisibility(View.VISIBLE);
               this.replyTextView.setVisibility(View.VISIBLE);
               fileLayout.addRule(3, R.id.base_item_activity_file_item_reply_text);
               this.replyTextView.setText(((NamedFileDescriptor) replyCopy).name);
               break;

            case 5:
               this.replyView.setVisibility(View.VISIBLE);
               this.replyTextView.setVisibility(View.VISIBLE);
               fileLayout.addRule(3, R.id.base_item_activity_file_item_reply_text);
               this.replyTextView.setText(this.listener.getString(R.string.conversation_view_audio_message));
               break;

            case 9:
               this.replyView.setVisibility(View.VISIBLE);
               this.replyTextView.setVisibility(View.VISIBLE);
               fileLayout.addRule(3, R.id.base_item_activity_file_item_reply_text);
               this.replyTextView.setText(this.listener.getResources().getString(R.string.application_location));
               break;
         }
      }

      if (conversationItem.isEphemeral()) {
         this.ephemeralView.setVisibility(View.VISIBLE);
         // A countdown starts only when no timer exists yet and the item's state is 4; in every
         // other ephemeral case the indicator is drawn full at 1.0, even while a timer already
         // runs.
         if (this.ephemeralTimer == null && this.item.state == 4) {
            this.ephemeralTimer = new ItemCountDownTimer(this, this.item.expireTimeout, (byte) 0);
            this.ephemeralTimer.start();
         } else {
            this.ephemeralView.setProgress(1.0F);
         }
      } else {
         this.ephemeralView.setVisibility(View.GONE);
      }

      ViewGroup.LayoutParams overlayLayoutParams = this.actionView.getLayoutParams();
      // getWidth and getHeight return 0 for a view not yet laid out, so the overlay takes the
      // touch target's size from its latest layout.
      overlayLayoutParams.width = this.touchTarget.getWidth();
      int containerHeight;
      if (this.listener.isItemVisible()) {
         ViewGroup.MarginLayoutParams containerLayoutParams = (ViewGroup.MarginLayoutParams) this.touchTarget.getLayoutParams();
         containerHeight = this.touchTarget.getHeight();
         // The overlay covers the container plus its vertical margins, e.g. a height of 120 px
         // with top and bottom margins of 8 px gives 136 px.
         overlayLayoutParams.height = containerHeight + containerLayoutParams.topMargin + containerLayoutParams.bottomMargin;
         this.actionView.setVisibility(View.VISIBLE);
         // A highlighted item shows the selected background colour and hides the overlay.
         if (this.listener.isHighlighted(this.item.descriptorId)) {
            this.itemView.setBackgroundColor(Theme.selectedBackgroundColor);
            this.actionView.setVisibility(View.INVISIBLE);
         }
      } else {
         // When the listener reports the item as not visible, the overlay collapses to
         // smallSpacing, is hidden, and the row background turns transparent.
         overlayLayoutParams.height = PhotoViewHolder.smallSpacing;
         this.actionView.setVisibility(View.INVISIBLE);
         this.itemView.setBackgroundColor(Color.TRANSPARENT);
      }

      // setLayoutParams applies the changed width and height and asks for a new layout.
      this.actionView.setLayoutParams(overlayLayoutParams);
      }
      }

    @Override
    public final void reset() {
      // Undoes what bind and onContentBound started, so the holder can be bound to another item.
      super.reset();
      this.replyImageView.setImage(null, null);
      this.deleteProgressView.setVisibility(View.GONE);
      this.deleteProgressView.setOnDeleteProgressListener(null);
      this.deleting = false;
      // Cancelling stops the countdown ticking for whichever item is bound next; clearing the
      // field lets bind start a new one.
      CountDownTimer timer = this.ephemeralTimer;
      if (timer != null) {
         timer.cancel();
         this.ephemeralTimer = null;
      }

   }

    @Override
    public final void onContentBound() {
      // The deleting flag keeps repeat calls from restarting the animation until reset clears it.
      if (!this.deleting) {
         this.deleting = true;
         this.deleteProgressView.setVisibility(View.VISIBLE);
         ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.deleteProgressView.getLayoutParams();
         // The delete overlay takes the file view's current size and the same corner radii, so it
         // covers the file bubble.
         layoutParams.width = this.fileView.getWidth();
         layoutParams.height = this.fileView.getHeight();
         this.deleteProgressView.setLayoutParams(layoutParams);
         this.deleteProgressView.setCornerRadii(this.getCornerRadii());
         // ListDecorator kind 23 receives the delete view's progress events.
         this.deleteProgressView.setOnDeleteProgressListener(new ListDecorator(this, (byte) 23));

         // Resume the 5 second delete animation from the progress already reached.
         float deleteProgress = this.item.deletePercent;
         float startProgress = 0.0F;
         int duration;
          // deletePercent runs from 0 to 100: at 40 the animation starts at 0.4 and runs 5000 −
          // 40·5000/100 = 3000 ms; at 100 it starts at 1.0 with a duration of 0.
          if (deleteProgress > 0.0F) {
              startProgress = deleteProgress / 100.0F;
              duration = (int) (5000.0 - deleteProgress * 5000.0F / 100.0);
          } else {
              duration = 5000;
          }

         this.deleteProgressView.animateProgress(startProgress, duration);
      }

   }


}
