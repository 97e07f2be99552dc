package unnamed;

/**
 * The user's own settings (a copy of the default space's) as the messages settings screen edits them.
 */
public class UserSettings extends ServerConnection {

    public UserSettings(ServerConnection settings) {
        super(settings.name);
        this.databaseId = settings.databaseId;
        this.id = settings.id;
        bindServerConnection(settings);
    }

    public void setString(String name, String value) {
        putString(name, value);
    }
}
