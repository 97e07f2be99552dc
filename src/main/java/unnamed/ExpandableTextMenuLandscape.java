package unnamed;

import android.content.Context;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * The help panel that offers a premium service: its icon, its title and a message made of its
 * subtitle and the lines of its features.
 */
public class ExpandableTextMenuLandscape extends ExpandableTextMenu {

    public ExpandableTextMenuLandscape(Context context) {
        super(context);
    }

    public void setPremiumFeature(PremiumServiceContent content) {
        setTitle(content.title);
        StringBuilder message = new StringBuilder(content.subtitle == null ? "" : content.subtitle);
        for (Object feature : content.features) {
            message.append("\n\n").append(((NameCount) feature).name);
        }
        setMessage(message.toString());
        if (content.iconRes != 0) {
            setImage(AppCompatResources.getDrawable(getContext(), content.iconRes));
        }
    }
}
