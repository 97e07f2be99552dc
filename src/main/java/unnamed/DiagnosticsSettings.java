/*
 * Builds one titled group of diagnostic items for the diagnostics screen. The list position is
 * turned into a section number, and that number picks the group's title string and which
 * DiagnosticItem kinds go into the items list, in display order.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.twinme.ui.settingsActivity.DiagnosticsActivity;

public final class DiagnosticsSettings extends SettingsGroup {

    @NonNull
    public final ArrayList items = new ArrayList();

    public DiagnosticsSettings(@NonNull DiagnosticsActivity diagnosticsActivity, int position) {

        // Sections 0 to 3 each fill the group. Any other section number falls to the default
        // branch, which leaves an empty title and no items.
        int section = DrawableUtils.getSection(position);
        switch (section) {
            case 0: {

                this.title = diagnosticsActivity.getString(R.string.settings_advanced_view_status_connection_title);
                items.add(new DiagnosticItem(diagnosticsActivity, 1));
                return;
            }
            case 1: {

                this.title = diagnosticsActivity.getString(R.string.settings_view_authorization_title);
                // Items are added in the order 4, 2, 3, 5, 6, and the list keeps that order rather
                // than numeric order.
                items.add(new DiagnosticItem(diagnosticsActivity, 4));
                items.add(new DiagnosticItem(diagnosticsActivity, 2));
                items.add(new DiagnosticItem(diagnosticsActivity, 3));
                items.add(new DiagnosticItem(diagnosticsActivity, 5));
                items.add(new DiagnosticItem(diagnosticsActivity, 6));
                return;
            }
            case 2: {

                this.title = diagnosticsActivity.getString(R.string.notifications_view_title);
                items.add(new DiagnosticItem(diagnosticsActivity, 7));
                return;
            }
            case 3: {

                this.title = diagnosticsActivity.getString(R.string.diagnostics_view_keystore);
                items.add(new DiagnosticItem(diagnosticsActivity, 8));
                return;
            }
            default: {

                // An unknown section gives an empty title and an empty item list, not an
                // exception.
                this.title = "";
            }
        }
    }
}
