package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Import button: picks a profile file and loads it into the page; the folder and name are kept for
 * Reload.
 */
class ImportProfileButtonListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    ImportProfileButtonListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // Each press creates a new open dialog, replacing any earlier one held in fd.
        page.fd = new FileDialog(page.sh, SWT.OPEN);
        page.fd.setText("Import verification profile");
        page.fd.setFilterNames(new String[] { "Verification Profiles (*.xml)", "All Files (*.*)" });
        page.fd.setFilterExtensions(new String[] { "*.xml", "*.*" });
        // open() returns null when the dialog is cancelled, and then nothing is loaded.
        if (page.fd.open() != null) {
            // The folder and the name are read separately. After open, the dialog holds the chosen
            // file's folder as its filter path.
            page.filename = page.fd.getFilterPath();
            page.verificationProfileFilename = page.fd.getFileName();
            page.doLoadProfile(page.filename, page.verificationProfileFilename);
        }
    }
}
