package unnamed;

import android.content.Context;

import appinfo.AppInfo;

/** A panel that tells what the server says of the application's latest version, short or extended. */
public class InfoView extends ChildView {

    public AppInfo appInfo;

    public InfoView(Context context) {

        super(context);

        hideCancelView();
    }

    public void setAppInfo(AppInfo appInfo) {

        this.appInfo = appInfo;
        refresh();
    }

    /**
     * Shows the title and the description; the extended mode adds what the update brings.
     */
    public void refresh() {

        if (appInfo == null) {
            return;
        }
        setTitle(appInfo.getTitle());
        String message = appInfo.getDescription();
        if (appInfo.mode == ThemeMode.EXTEND && appInfo.getUpdateDescription() != null) {
            message = message != null ? message + "\n\n" + appInfo.getUpdateDescription() : appInfo.getUpdateDescription();
        }
        setMessage(message);
    }
}
