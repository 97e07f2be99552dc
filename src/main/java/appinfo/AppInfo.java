package appinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server tells of the latest version of the application: its title, its texts, its
 * pictures, and whether updating to it may wait.
 */
public class AppInfo {

    private final String title;
    private final String description;
    private final String updateDescription;
    private final List<String> imageUrls = new ArrayList<>();
    // Null when the server did not say whether the update may wait.
    private final Boolean updateOptional;

    public AppInfo(String title, String description, String updateDescription, List<String> imageUrls, Boolean updateOptional) {
        this.title = title;
        this.description = description;
        this.updateDescription = updateDescription;
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        this.updateOptional = updateOptional;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Whether the update may wait; defaultValue when the server did not say.
     */
    public boolean isUpdateOptional(boolean defaultValue) {
        return updateOptional != null ? updateOptional : defaultValue;
    }

    /**
     * Whether the info panel shows the short text or, extended, what the update brings too.
     */
    public unnamed.ThemeMode mode = unnamed.ThemeMode.DEFAULT;
}
