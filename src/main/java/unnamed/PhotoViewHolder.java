/*
 * Lays out and binds RecyclerView rows that show an ImageMedia or VideoDescriptor, with optional
 * touch, action, avatar and checkmark views. Each subclass picks one of three constructors, which
 * wire the views its layout has and leave the others null. bind must run first: it stores the item
 * and copies its corner bits into flags, which getCornerRadii and bindPhoto use to round the image
 * and its placeholder. Clicks and selection go to the ConversationItemBase listener, and fitImage
 * and bindPhoto size the image from the media's stated width and height before Glide loads it.
 */
package unnamed;

import androidx.percentlayout.widget.PercentRelativeLayout;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import mobi.skred.app.R;

import org.evroren.twinme.utils.RoundedImageView;

public abstract class PhotoViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder
{

  /**
   * Each size is a base value times Theme.heightRatio or Theme.widthRatio, computed once when the
   * class is initialized, so later changes to the ratios do not reach these constants.
   */
  public static final float cornerRadiusLarge = 8.0F * Theme.heightRatio;
  public static final float cornerRadiusSmall = 38.0F * Theme.heightRatio;
  public static final float cornerRadiusMedium = 6.0F * Theme.heightRatio;
  public static final int paddingSmall = (int) (4.0F * Theme.heightRatio);
  public static final int paddingLarge = (int) (18.0F * Theme.heightRatio);
  public static final int marginSmall = paddingSmall;
  public static final int marginLarge = paddingLarge;
  public static final int buttonSize = (int) (56.0F * Theme.heightRatio);
  public static final int iconSize = (int) (36.0F * Theme.heightRatio);
  public static final int thumbSize = (int) (100.0F * Theme.heightRatio);
  public static final int spacing = (int) (10.0F * Theme.heightRatio);
  public static final int avatarSize = (int) (32.0F * Theme.widthRatio);
  public static final int maxWidthWide = (int) (540.0F * Theme.widthRatio);
  public static final int photoWidth = (int) (290.0F * Theme.heightRatio);
  public static final int photoWidthTablet = (int) (290.0F * Theme.widthRatio);
  public static final int iconPadding = (int) (28.0F * Theme.heightRatio);
  public static final int iconPaddingTablet = (int) (28.0F * Theme.widthRatio);
  public static final int dividerWidth = (int) (20.0F * Theme.heightRatio);
  public static final int dividerWidthTablet = (int) (20.0F * Theme.widthRatio);
  public static final int dialogWidth = (int) (342.0F * Theme.widthRatio);
  public static final int maxHeightTablet = (int) (588.0F * Theme.widthRatio);
  public static final int smallSpacing = (int) (10.0F * Theme.heightRatio);
  public static final int maxImageHeight = (int) (400.0F * Theme.widthRatio);
  public static final int maxDialogWidthTablet = (int) (600.0F * Theme.heightRatio);
  public static final int gutter = (int) (20.0F * Theme.heightRatio);
  public static final int inset = (int) (26.0F * Theme.widthRatio);
  public static final int rowHeight = (int) (44.0F * Theme.heightRatio);
  public static final int replyTextPaddingX = avatarSize;
  public static final int replyTextPaddingY = spacing;

  public final ConversationItemBase listener;
  public final View actionView;
  public final View touchTarget;
  public final View avatarContainer;
  public final ImageView checkmark;

  /**
   * Corner bits copied from item.corners by bind; bits 1, 2, 4 and 8 each switch one corner in
   * getCornerRadii to cornerRadiusSmall.
   */
  public int flags;
  public ConversationItem item;
  // Set by a long press, so that the release that ends it opens no link.
  public boolean longPressed;

  public PhotoViewHolder(ConversationItemBase listener, View view, int touchTargetId,
                         int actionId, int avatarId, int checkmarkId)
  {

    super(view);

    this.listener = listener;

    touchTarget = view.findViewById(touchTargetId);
    touchTarget.setOnTouchListener(new ItemTouchListener(this));
    touchTarget.setOnClickListener(new ItemClickListener(this, (byte) 1));
    // setOnClickListener makes a view clickable, so this call must come after it for the touch
    // target to stay non-clickable.
    touchTarget.setClickable(false);

    actionView = view.findViewById(actionId);
    actionView.setBackgroundColor(Theme.itemBackgroundColor);
    actionView.setOnClickListener(new ItemClickListener(this, (byte) 2));

    avatarContainer = view.findViewById(avatarId);
    ViewGroup.LayoutParams layoutParams = avatarContainer.getLayoutParams();
    layoutParams.height = rowHeight;
    // This is the same params object as above; both the relative start margin and the absolute
    // left margin are set to inset.
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)avatarContainer.getLayoutParams();
    params.setMarginStart(params.leftMargin = inset);

    checkmark = (ImageView) view.findViewById(checkmarkId);
    checkmark.setColorFilter(Theme.accentColor);
  }

  /**
   * For rows with only an action view; bind then skips the avatar and checkmark, and bindPhoto,
   * which takes its Context from touchTarget, needs a holder built by the six-argument
   * constructor.
   */
  public PhotoViewHolder(ConversationItemBase listener, View view, int actionId)
  {

    super(view);

    this.listener = listener;

    touchTarget = null;
    actionView = view.findViewById(actionId);
    actionView.setBackgroundColor(Theme.itemBackgroundColor);
    actionView.setOnClickListener(new ItemClickListener(this, (byte) 0));

    avatarContainer = null;
    checkmark = null;
  }

  /**
   * For rows with none of the shared views; all four view fields stay null.
   */
  public PhotoViewHolder(ConversationItemBase listener, View view)
  {

    super(view);

    this.listener = listener;

    touchTarget = null;
    actionView = null;
    avatarContainer = null;
    checkmark = null;
  }

  public static void fitImage(RoundedImageView imageView, MediaDescriptor mediaObject)
  {

    PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) imageView.getLayoutParams();

    int imageWidth;
    int imageHeight;
    if (mediaObject instanceof ImageMedia) {
      ImageMedia imageMedia = (ImageMedia) mediaObject;
      imageWidth = imageMedia.x;
      imageHeight = imageMedia.y;
    } else if (mediaObject instanceof VideoDescriptor) {
      VideoDescriptor videoDescriptor = (VideoDescriptor) mediaObject;
      imageWidth = videoDescriptor.x;
      imageHeight = videoDescriptor.y;
    } else {
      // Any other descriptor type leaves the view and its layout untouched.
      return;
    }

    int maxHeight = photoWidth;
    int maxWidth = photoWidthTablet;

    // Unknown dimensions fall back to the maximum frame.
    if (imageWidth <= 0 || imageHeight <= 0) {
      imageHeight = maxHeight;
      imageWidth = maxWidth;
    }

    float aspectRatio = (imageHeight == 0) ? 1.0F : ((float)imageWidth / imageHeight);
    if (layoutParams.getPercentLayoutInfo().aspectRatio != aspectRatio)
      layoutParams.getPercentLayoutInfo().aspectRatio = aspectRatio;

    // Caps height first, then width, keeping the ratio: with both Theme ratios at 1 the frame is
    // 290 by 290, so a 1000 by 500 image becomes 290 high and 580 wide, then 290 wide and 145
    // high.
    if (imageHeight <= maxHeight) {
      layoutParams.height = imageHeight;
      layoutParams.width = imageWidth;
    } else {
      layoutParams.height = maxHeight;
      imageWidth = (int) (maxHeight * aspectRatio);
      layoutParams.width = imageWidth;
    }

    if (imageWidth > maxWidth) {
      layoutParams.width = maxWidth;
      layoutParams.height = (int) (maxWidth / aspectRatio);
    }

    imageView.setLayoutParams(layoutParams);
    imageView.setVisibility(View.VISIBLE);

    float[] radii = new float[8];
    Arrays.fill(radii, cornerRadiusMedium);
    imageView.setCornerRadii(radii);

    // Glide decodes at the final frame size and center-crops to it.
    com.bumptech.glide.Glide.with(imageView).load(mediaObject).override(layoutParams.width, layoutParams.height).centerCrop().into(imageView);
  }

  public void reset()
  {
  }

  public List<View> getTouchViews()
  {
    return new TouchViewList();
  }

  public final void deleteMessage(ConversationItem item)
  {

    listener.showMessage(listener.getString(R.string.conversation_view_delete_message));
    listener.deleteDescriptor(item.messageId);
  }

  /**
   * Takes screen coordinates and returns the first view in getTouchViews order whose on-screen
   * bounds strictly contain the point, so a point exactly on an edge matches nothing; returns null
   * when no view matches.
   */
  public final View findViewAt(int x, int y)
  {

    List<View> touchViews = getTouchViews();
    for (View view: touchViews) {
      float[] pos = { x, y };
      int[] viewPos = new int[2];
      view.getLocationOnScreen(viewPos);
      if (pos[0] > viewPos[0] && pos[0] < (viewPos[0] + view.getWidth()) && pos[1] > viewPos[1]
              && pos[1] < (viewPos[1] + view.getHeight()))
        return view;
    }
    return null;
  }

  /**
   * Returns the path in the form java.io.File normalizes it to, for example without a trailing
   * separator.
   */
  public final String getFilePath(MediaDescriptor mediaObject)
  {
    // The descriptor's copy in the conversation's folder, which its path names (its file name is the name shown).
    File filePath = new File(mediaObject.getPath());
    return filePath.getPath();
  }

  /**
   * The eight values are x and y radii for top-left, top-right, bottom-right and bottom-left, as
   * GradientDrawable.setCornerRadii reads them; in left-to-right layouts bits 1, 2, 4 and 8 map to
   * those corners in order.
   */
  public final float[] getCornerRadii()
  {
    float[] radii = new float[8];
    Arrays.fill(radii, cornerRadiusLarge);

    // The corner flags are mirrored when the layout direction is reversed.
    if (ClipboardHelper.isRtl()) {
      if ((flags & 2) != 0) {
        radii[0] = cornerRadiusSmall;
        radii[1] = cornerRadiusSmall;
      }
      if ((flags & 1) != 0) {
        radii[2] = cornerRadiusSmall;
        radii[3] = cornerRadiusSmall;
      }
      if ((flags & 8) != 0) {
        radii[4] = cornerRadiusSmall;
        radii[5] = cornerRadiusSmall;
      }
      if ((flags & 4) != 0) {
        radii[6] = cornerRadiusSmall;
        radii[7] = cornerRadiusSmall;
      }
    } else {
      if ((flags & 1) != 0) {
        radii[0] = cornerRadiusSmall;
        radii[1] = cornerRadiusSmall;
      }
      if ((flags & 2) != 0) {
        radii[2] = cornerRadiusSmall;
        radii[3] = cornerRadiusSmall;
      }
      if ((flags & 4) != 0) {
        radii[4] = cornerRadiusSmall;
        radii[5] = cornerRadiusSmall;
      }
      if ((flags & 8) != 0) {
        radii[6] = cornerRadiusSmall;
        radii[7] = cornerRadiusSmall;
      }
    }
    return radii;
  }

  /**
   * Must run before the click, selection and photo methods, which read item and flags; checkmark
   * is set only together with avatarContainer, so one null check covers both.
   */
  public void bind(ConversationItem item)
  {

    this.item = item;
    this.flags = item.corners;

    if (avatarContainer != null) {
      // INVISIBLE rather than GONE keeps the avatar's space, so rows stay aligned either way.
      if (listener.isEphemeral())
        avatarContainer.setVisibility(View.VISIBLE);
      else
        avatarContainer.setVisibility(View.INVISIBLE);

      if (this.item.selected)
        checkmark.setVisibility(View.VISIBLE);
      else
        checkmark.setVisibility(View.INVISIBLE);
    }
  }

  public final void handleClick()
  {

    // In ephemeral mode only holders with an avatar container report onUnbind; in the other mode
    // every holder reports onContentClick.
    if (listener.isEphemeral()) {
      if (avatarContainer != null)
        listener.onUnbind(item);
    } else
      listener.onContentClick();
  }

  public final void openContent()
  {

    // A non-null descriptor is cast to DescriptorImpl; a null descriptor or a null id opens no
    // menu.
    Descriptor descriptor = item.descriptor;
    DescriptorId descriptorId;
    if (descriptor == null)
      descriptorId = null;
    else
      descriptorId = ((DescriptorImpl) descriptor).descriptorId;
    if (descriptorId != null)
      listener.onMenu(descriptorId);
  }

  public final void bindPhoto(RoundedImageView imageView, MediaDescriptor mediaDescriptor)
  {

    PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) imageView.getLayoutParams();

    int imageWidth;
    int imageHeight;
    if (mediaDescriptor instanceof ImageMedia) {
      ImageMedia imageMedia = (ImageMedia) mediaDescriptor;
      imageWidth = imageMedia.x;
      imageHeight = imageMedia.y;
    } else if (mediaDescriptor instanceof VideoDescriptor) {
      VideoDescriptor videoDescriptor = (VideoDescriptor) mediaDescriptor;
      imageWidth = videoDescriptor.x;
      imageHeight = videoDescriptor.y;
    } else {
      return;
    }

    // Unknown or non-positive dimensions fall back to a square ratio of 1.
    float aspectRatio = (imageWidth <= 0 || imageHeight <= 0) ? 1.0F : ((float)imageWidth / (float) imageHeight);
    if (layoutParams.getPercentLayoutInfo().aspectRatio != aspectRatio)
      layoutParams.getPercentLayoutInfo().aspectRatio = aspectRatio;

    imageView.setLayoutParams(layoutParams);
    imageView.setVisibility(View.VISIBLE);

    float[] radii = getCornerRadii();
    imageView.setCornerRadii(radii);

    com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(imageView).load(mediaDescriptor);

    // Placeholder: a filled rounded frame with the add-photo icon centered in it.
    GradientDrawable gradient = DrawableUtils.newGradientDrawable();
    gradient.setColor(Theme.accentColor);
    gradient.setShape(GradientDrawable.RECTANGLE);
    gradient.setStroke(2, 0);
    gradient.setCornerRadii(radii);
    gradient.setSize(imageWidth, imageHeight);
    Drawable addPhoto = touchTarget.getContext().getDrawable(R.drawable.add_photo);
    LayerDrawable ld = new LayerDrawable(new Drawable[] { gradient, addPhoto });
    int addPhotoSize = (int) (Math.min(imageWidth, imageHeight) * 0.2164F);
    int inset1 = (imageWidth - addPhotoSize) / 2;
    int inset2 = (imageHeight - addPhotoSize) / 2;
    ld.setLayerInset(1, inset1, inset2, inset1, inset2);

    // The placeholder shows until the load ends; if it fails, the error request loads the same
    // descriptor again with Glide's disk cache turned off.
    request.placeholder(ld).error(com.bumptech.glide.Glide.with(imageView).load(mediaDescriptor).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)).into(imageView);
  }

  public final void clearBottomCorners()
  {
    // Clears only bit 4 and keeps every other bit, so flags 13 (1, 4 and 8) become 9; this affects
    // the next getCornerRadii call until bind copies item.corners again.
    flags &= 0xfffffffb;
  }

  /**
   * Selects or unselects the row's item, as a click on its overlay does in selection mode.
   */
  public final void toggleSelection()
  {

    // Reads item.descriptor, so bind must have run first.
    listener.onSelect(item.descriptor);
  }

  /**
   * Called when the delete animation of the item has run to its end: the item's descriptor is
   * deleted.
   */
  public void showDeleteMessage(ConversationItem item) {
    // Unlike deleteMessage, this shows no message and deletes by the argument's descriptorId
    // rather than its messageId.
    this.listener.deleteDescriptor(item.descriptorId);
  }

  /** Whether a tap on the item restarts its content rather than starting it. */
  public boolean refreshable;

  /**
   * A click on the row's action, its reply: the listener opens the item replied to.
   */
  public final void handleAction()
  {

    // Does nothing before bind or when replyTo is null or any type other than DescriptorImpl,
    // since instanceof is false for null.
    if (item != null && item.replyTo instanceof DescriptorImpl)
      listener.onMenu(((DescriptorImpl) item.replyTo).descriptorId);
  }
}
