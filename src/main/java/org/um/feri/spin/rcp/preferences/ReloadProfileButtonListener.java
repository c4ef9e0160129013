package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Reload button: loads the profile last imported again, dropping the changes made since.
 */
class ReloadProfileButtonListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    ReloadProfileButtonListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    /**
     * Uses the folder and the file name that the Import button stores together on the page.
     */
    public void widgetSelected(SelectionEvent e) {
        // A page opened anew knows the profile only by the name in the store, not by its file.
        if (page.verificationProfileFilename != null)
            page.doLoadProfile(page.filename, page.verificationProfileFilename);
    }
}
