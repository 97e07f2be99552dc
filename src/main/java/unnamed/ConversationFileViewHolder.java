/*
 * Holds the views of one file row in the conversation files list. The constructor fixes the row
 * height, styles the title, gives the type badge a rounded grey background and tints the selection
 * mark. bind then fills the title with the file name and size, picks an icon from the file path,
 * and shows or hides the selection views according to the activity's select mode.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import mobi.skred.app.R;

import org.evroren.twinme.ui.conversationFilesActivity.ConversationFilesActivity;

public final class ConversationFileViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public static final int BACKGROUND_COLOR = Color.rgb(0xe5, 0xe5, 0xe5);
    /**
     * This is 252 design units scaled by the theme's height ratio and truncated to whole pixels.
     */
    public static final int ITEM_HEIGHT = (int) (Theme.HEIGHT_RATIO * 252f);

    public final TextView titleView;
    public final ImageView imageView;
    public final View selectedView;
    public final ImageView selectedImageView;

    public ConversationFileViewHolder(View itemView) {

        super(itemView);

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.height = ITEM_HEIGHT;

        titleView = (TextView) DrawableUtils.setLayoutAndFindView(itemView, layoutParams, 0, R.id.conversation_files_activity_document_item_title_view);
        Theme.applyFont(titleView, Theme.DOCUMENT_TITLE_FONT);
        titleView.setTextColor(Theme.PRIMARY_TEXT_COLOR);

        View typeView = itemView.findViewById(R.id.conversation_files_activity_document_item_type_view);

        // Converts six density-independent pixels to pixels. The eight values are x and y radii
        // for the four corners, and the null inner arguments give a solid rounded rectangle.
        float radius = 6f * Resources.getSystem().getDisplayMetrics().density;
        float outerRadii[] = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        shapeDrawable.getPaint().setColor(BACKGROUND_COLOR);
        typeView.setBackground(shapeDrawable);

        imageView = itemView.findViewById(R.id.conversation_files_activity_document_item_image_view);
        selectedView = itemView.findViewById(R.id.conversation_files_activity_document_item_selected_view);
        selectedImageView = itemView.findViewById(R.id.conversation_files_activity_document_item_selected_image_view);
        selectedImageView.setColorFilter(Theme.ACCENT_COLOR);
    }

    public final void bind(ConversationItem conversationItem, ConversationFilesActivity conversationFilesActivity) {

        final NamedFileDescriptor namedFileDescriptor;

        // Only a peer item that is a DocumentItem takes the first branch; everything else is cast
        // to FileItem, and a type that isn't one fails with a ClassCastException.
        if (conversationItem.isPeerItem() && conversationItem instanceof DocumentItem) {
            namedFileDescriptor = ((DocumentItem) conversationItem).namedFileDescriptor;
        } else {
            namedFileDescriptor = ((FileItem) conversationItem).namedFileDescriptor;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(namedFileDescriptor.name);
        builder.setSpan(new ForegroundColorSpan(Theme.PRIMARY_TEXT_COLOR), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\n");

        String fileSize = Formatter.formatFileSize(conversationFilesActivity, namedFileDescriptor.length);

        // The size span starts after the name and the newline, so a 10-character name puts it at
        // 11; the size is drawn in the detail colour at 70% of the text size.
        int pos = builder.length();
        builder.append(fileSize);
        builder.setSpan(new ForegroundColorSpan(Theme.DETAIL_TEXT_COLOR), pos, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(0.7f), pos, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(builder);

        String path = namedFileDescriptor.getPath();
        // The descriptor path is resolved under the app's private files directory before the icon
        // is chosen.
        File file = new File(conversationFilesActivity.getFilesDir(), path);

        imageView.setImageResource(FileItem.getFileIcon(file.getPath()));

        // Every branch sets visibility explicitly because holders are reused across rows;
        // INVISIBLE keeps the views' layout space, so the row does not reflow.
        if (conversationFilesActivity.selectMode) {
            selectedView.setVisibility(View.VISIBLE);

            if (conversationItem.selected) {
                selectedImageView.setVisibility(View.VISIBLE);
            } else {
                selectedImageView.setVisibility(View.INVISIBLE);
            }
        } else {
            selectedView.setVisibility(View.INVISIBLE);
        }
    }

}
