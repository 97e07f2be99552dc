/*
 * Clears the application's launcher shortcuts through the platform shortcut manager, using the
 * application as the context that owns them.
 */
package unnamed;

import androidx.core.content.pm.ShortcutManagerCompat;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * The launcher shortcuts of the application, published through the system's shortcut manager.
 */
public final class ConversationShortcutsImpl implements ConversationShortcuts {
    public final TwinmeApplicationImpl application;
    public final TwinmeContext twinmeContext;

    public ConversationShortcutsImpl(TwinmeApplicationImpl application, TwinmeContext twinmeContext) {
        this.application = application;
        this.twinmeContext = twinmeContext;
    }

    @Override
    public void removeAllShortcuts() {
        // Removes only dynamic shortcuts; shortcuts declared in the manifest stay, and ones the
        // user pinned are kept by the launcher.
        ShortcutManagerCompat.removeAllDynamicShortcuts(application);
    }
}
