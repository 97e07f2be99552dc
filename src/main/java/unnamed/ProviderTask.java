package unnamed;

/**
 * Puts a setting back to its default (kind 8): its stored value is removed, so the next read gives
 * the default.
 */
public final class ProviderTask implements Runnable {
    public final ServiceProvider provider;
    public final SettingItem item;
    public final long requestId;
    public final byte kind;

    public ProviderTask(ServiceProvider provider, SettingItem item, long requestId, byte kind) {
        this.provider = provider;
        this.item = item;
        this.requestId = requestId;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!(item.key instanceof BasePreference)) {
            return;
        }
        BasePreference preference = (BasePreference) item.key;
        preference.cachedValue = null;
        PreferenceStore2 store = AppSettings.preferenceStore;
        if (store != null) {
            store.getEditor().remove(preference.key);
            store.apply();
        }
    }
}
