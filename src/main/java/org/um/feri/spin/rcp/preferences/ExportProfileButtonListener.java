/*
 * Opens a save dialog filtered to XML profiles and, unless it is cancelled, has the page save its
 * current settings to the chosen path.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Export button: writes the page's current settings to the profile file picked in a save dialog.
 */
class ExportProfileButtonListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    ExportProfileButtonListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // A new dialog, parented on the page's shell, replaces the one in the page's shared field
        // on every click.
        page.fd = new FileDialog(page.sh, SWT.SAVE);
        page.fd.setText("Export verification profile");
        page.fd.setFilterNames(new String[] { "Verification Profiles (*.xml)", "All Files (*.*)" });
        page.fd.setFilterExtensions(new String[] { "*.xml", "*.*" });
        String path = page.fd.open();
        // open returns null on cancel, and then nothing is written.
        if (path != null)
            page.saveProfile(path);
    }
}
