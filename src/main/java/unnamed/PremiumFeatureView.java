package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * A panel that presents a premium service: its icon, title, subtitle and features. Mode 1 offers
 * the service: the confirm button goes to the observer, which opens the premium services.
 */
public class PremiumFeatureView extends ChildView {

    public final byte mode;

    public PremiumFeatureView(Context context, byte mode) {

        super(context);

        this.mode = mode;
        if (mode != 1) {
            hideCancelView();
        }
    }

    /**
     * Shows the service's content; the features are listed under the subtitle, one a line.
     */
    public void setContent(PremiumServiceContent content, Object owner) {

        if (content.iconRes != 0) {
            setImage(ContextCompat.getDrawable(getContext(), content.iconRes));
        }
        setTitle(content.title);
        StringBuilder message = new StringBuilder(content.subtitle != null ? content.subtitle : "");
        for (Object feature : content.features) {
            message.append('\n').append(((NameCount) feature).name);
        }
        setMessage(message.toString());
    }
}
