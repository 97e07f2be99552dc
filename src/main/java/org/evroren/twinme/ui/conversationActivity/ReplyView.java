/*
 * Shows which message is being replied to and a preview of it: text for messages, links, files and
 * documents, a thumbnail for images and videos, and a fixed label for audio and location items.
 * The two-argument constructor inflates the layout and styles the title, content, image and
 * overlay views. bindReply then fills them for a given conversation item. Clicks on the close
 * button and on the overlay go to ReplyClickListener.
 */
package org.evroren.twinme.ui.conversationActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.percentlayout.widget.PercentRelativeLayout;

import java.io.File;

import mobi.skred.app.R;

import unnamed.BufferUtils;
import unnamed.ClipboardHelper;
import unnamed.ConversationItem;
import unnamed.DocumentItem;
import unnamed.FileItem;
import unnamed.ImageConversationItem;
import unnamed.LinkItem;
import unnamed.MediaDescriptor;
import unnamed.MessageListItem;
import unnamed.PeerImageItem;
import unnamed.PeerLinkItem;
import unnamed.PeerMessageItem;
import unnamed.PeerVideoItem;
import unnamed.ReplyClickListener;
import unnamed.Theme;
import unnamed.VideoItem;

public class ReplyView extends PercentRelativeLayout {

    public TextView titleView;
    public TextView contentView;
    public ImageView imageView;
    public View overlayView;

    /**
     * Mid gray used for the preview text under the title.
     */
    public static final int GRAY_TEXT_COLOR = Color.argb(255, 110, 110, 110);

    /**
     * The construction context, cast; every string, cached bitmap and files-directory lookup in
     * bindReply goes through it.
     */
    @NonNull
    public ConversationActivity conversationActivity;

    /**
     * Fixed from the Theme scale when the class is first initialized: with a scaleHeight of 2.0
     * the title margin is 24 px and the image is 180 px tall.
     */
    public static final int TITLE_TOP_MARGIN = (int) (12 * Theme.scaleHeight);
    public static final int CONTENT_TOP_MARGIN = (int) (6 * Theme.scaleHeight);
    public static final int IMAGE_HEIGHT = (int) (90 * Theme.scaleHeight);
    public static final int IMAGE_WIDTH = (int) (90 * Theme.scaleWidth);

    public ReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The cast throws ClassCastException for any other context, so this view can only be built
        // inside ConversationActivity.
        this.conversationActivity = (ConversationActivity) context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the view stays empty and its fields stay null.
        if (inflater == null) {
            return;
        }

        // getParent() is still null here, so the layout is inflated detached and then added as a
        // child below.
        View view = inflater.inflate(R.layout.conversation_activity_reply_view, (ViewGroup) getParent());
        PercentRelativeLayout.LayoutParams layoutParams = new PercentRelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        view.setLayoutParams(layoutParams);
        addView(view);

        this.setBackgroundColor(Theme.backgroundColor);

        this.titleView = findViewById(R.id.conversation_activity_reply_view_title);
        Theme.applyFont(this.titleView, Theme.defaultFont);
        this.titleView.setTextColor(Theme.titleColor);

        // Both text views get the same padding; at a Theme.scale of 1.5 it is 36 and 39 px.
        int textXMargin = (int) (24 * Theme.scale);
        int textYMargin = (int) (26 * Theme.scale);
        BufferUtils.setTextPadding(this.titleView, textXMargin, textYMargin);

        ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) this.titleView.getLayoutParams();
        titleLayoutParams.topMargin = TITLE_TOP_MARGIN;

        this.contentView = findViewById(R.id.conversation_activity_reply_view_content);
        Theme.applyFont(this.contentView, Theme.defaultFont);
        this.contentView.setTextColor(GRAY_TEXT_COLOR);

        BufferUtils.setTextPadding(this.contentView, textXMargin, textYMargin);

        ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) this.contentView.getLayoutParams();
        contentLayoutParams.topMargin = CONTENT_TOP_MARGIN;

        this.imageView = findViewById(R.id.conversation_activity_reply_view_image);
        ViewGroup.MarginLayoutParams imageViewLayoutParams = (ViewGroup.MarginLayoutParams) this.imageView.getLayoutParams();
        imageViewLayoutParams.topMargin = CONTENT_TOP_MARGIN;

        final View closeView = findViewById(R.id.conversation_activity_reply_view_close);
        closeView.setOnClickListener(new ReplyClickListener(this, (byte) 0));

        this.overlayView = findViewById(R.id.conversation_activity_reply_view_overlay_view);
        this.overlayView.setBackgroundColor(Theme.overlayColor);
        this.overlayView.setOnClickListener(new ReplyClickListener(this, (byte) 1));
    }

    /**
     * Builds no children, so the fields stay null and bindReply needs the two-argument
     * constructor.
     */
    public ReplyView(Context context) {
        super(context);
    }

    /**
     * The title is set first, with the name put into the localized reply-to format. The preview is
     * then chosen from the item kind, and each case casts to the class that kind implies, so a
     * type that does not match the item's class throws ClassCastException.
     */
    public final void bindReply(@NonNull ConversationItem conversationItem, String name) {

        int imageHeight = IMAGE_HEIGHT;
        int imageWidth = IMAGE_WIDTH;

        this.titleView.setText(String.format(this.conversationActivity.getString(R.string.conversation_view_reply_to), name));

        Bitmap bitmap;
        String videoPath;

        // The item kind is matched by its position in the kind enumeration.
        switch (conversationItem.type.ordinal()) {
            // Text and link items, sent or received, show their content as plain text and hide the
            // image.
            case 8:
                MessageListItem textMessageItem = (MessageListItem) conversationItem;
                this.contentView.setText(textMessageItem.content);
                this.contentView.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.GONE);
                break;

            case 9:
                PeerMessageItem messageListItem = (PeerMessageItem) conversationItem;
                this.contentView.setText(messageListItem.content);
                this.contentView.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.GONE);
                break;

            case 10:
                LinkItem subjectItem = (LinkItem) conversationItem;
                this.contentView.setText(subjectItem.content);
                this.contentView.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.GONE);
                break;

            case 11:
                PeerLinkItem linkItem = (PeerLinkItem) conversationItem;
                this.contentView.setText(linkItem.content);
                this.contentView.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.GONE);
                break;

            case 12: {
                ImageConversationItem photoItem = (ImageConversationItem) conversationItem;
                MediaDescriptor mediaDescriptor = photoItem.descriptor;
                String imagePath = mediaDescriptor.getPath();

                // The activity's in-memory bitmap is tried first. Otherwise the stored path is
                // resolved under the app's files directory and decoded with IMAGE_WIDTH and
                // IMAGE_HEIGHT as the target size. If both fail, no bitmap is set, but the image
                // view is still shown.
                bitmap = conversationActivity.findBitmap(mediaDescriptor);
                if (bitmap != null) {
                    this.imageView.setImageBitmap(bitmap);

                } else {
                    File file = new File(conversationActivity.getFilesDir(), imagePath);
                    BitmapDrawable bitmapDrawable = ClipboardHelper.loadScaledDrawable(conversationActivity, imageWidth, imageHeight, file.getPath());

                    if (bitmapDrawable != null) {
                        this.imageView.setImageBitmap(bitmapDrawable.getBitmap());
                    }
                }

                this.contentView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.VISIBLE);
                break;
            }

            case 13: {
                // Same lookup as for a sent image, reading the peer item's imageDescriptor.
                PeerImageItem imageItem = (PeerImageItem) conversationItem;
                MediaDescriptor mediaDescriptor = imageItem.imageDescriptor;
                String imagePath = mediaDescriptor.getPath();

                bitmap = conversationActivity.findBitmap(mediaDescriptor);
                if (bitmap != null) {
                    this.imageView.setImageBitmap(bitmap);

                } else {
                    File file = new File(conversationActivity.getFilesDir(), imagePath);
                    BitmapDrawable bitmapDrawable = ClipboardHelper.loadScaledDrawable(conversationActivity, imageWidth, imageHeight, file.getPath());

                    if (bitmapDrawable != null) {
                        this.imageView.setImageBitmap(bitmapDrawable.getBitmap());
                    }
                }

                this.contentView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.VISIBLE);
                break;
            }

            // Audio items have no text, so a fixed label is shown.
            case 14:
            case 15:
                this.contentView.setText(conversationActivity.getResources().getString(R.string.conversation_view_audio_message));
                this.contentView.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.GONE);
                break;

            case 16: {
                VideoItem videoItem = (VideoItem) conversationItem;
                MediaDescriptor videoDescriptor = videoItem.mVideoDescriptor;
                videoPath = videoDescriptor.getPath();

                bitmap = conversationActivity.findBitmap(videoDescriptor);
                if (bitmap == null) {
                    // MINI_KIND asks for a reduced-size frame. The video path is used as stored,
                    // unlike image paths, which are joined to the files directory.
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                }

                if (bitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(this.conversationActivity.getResources(), bitmap);
                    this.imageView.setImageBitmap(bitmapDrawable.getBitmap());
                }

                this.contentView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.VISIBLE);
                break;
            }

            case 17: {
                // Same as for a sent video, using the peer item's videoDescriptor.
                PeerVideoItem videoItem = (PeerVideoItem) conversationItem;
                MediaDescriptor videoDescriptor = videoItem.videoDescriptor;
                videoPath = videoDescriptor.getPath();

                bitmap = conversationActivity.findBitmap(videoDescriptor);
                if (bitmap == null) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                }

                if (bitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(this.conversationActivity.getResources(), bitmap);
                    this.imageView.setImageBitmap(bitmapDrawable.getBitmap());
                }

                this.contentView.setVisibility(View.GONE);
                this.imageView.setVisibility(View.VISIBLE);
                break;
            }

            // File and document items are shown by their descriptor name.
            case 18:
                FileItem fileItem = (FileItem) conversationItem;
                this.contentView.setText(fileItem.descriptor.name);
                this.contentView.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.GONE);
                break;

            case 19:
                DocumentItem documentItem = (DocumentItem) conversationItem;
                this.contentView.setText(documentItem.descriptor.name);
                this.contentView.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.GONE);
                break;

            // Location items show the generic location label.
            case 29:
            case 30:
                this.contentView.setText(this.conversationActivity.getResources().getString(R.string.application_location));
                this.contentView.setVisibility(View.VISIBLE);
                this.imageView.setVisibility(View.GONE);
                break;

            // Other kinds change nothing, so the previous preview and visibility stay in place.
            default:
                break;
        }
    }
}
