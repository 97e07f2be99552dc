/*
 * Fills StaticLayout settings from a TextView by calling its getters through ReflectiveCall.
 * FIRSTSTRONG_LTR and false are passed as the defaults for text direction and horizontal
 * scrolling.
 */
package unnamed;

import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

public class TextLayoutHelper {
    public void applyTextDirection(StaticLayout.Builder builder, TextView view) {
        TextDirectionHeuristic heuristic = (TextDirectionHeuristic) ReflectiveCall.callOrDefault(view,
                TextDirectionHeuristics.FIRSTSTRONG_LTR, "getTextDirectionHeuristic");
        builder.setTextDirection(heuristic);
    }

    public boolean isHorizontallyScrolling(TextView view) {
        return ((Boolean) ReflectiveCall.callOrDefault(view, Boolean.FALSE, "getHorizontallyScrolling"));
    }
}
