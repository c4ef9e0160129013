/*
 * Opens a file dialog filtered to .ltl never claim files and, if one is picked, writes its full
 * path into the never claim file field.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Browse button of the never claim file: fills the field with the file picked.
 */
class NeverClaimFileBrowseButtonListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    NeverClaimFileBrowseButtonListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // A new dialog replaces the one in the page's shared field on each click and is parented
        // on the page's shell.
        page.fd = new FileDialog(page.sh, SWT.OPEN);
        page.fd.setText("Select a never claim file");
        page.fd.setFilterNames(new String[] { "Never Claim Files (*.ltl)", "All Files (*.*)" });
        page.fd.setFilterExtensions(new String[] { "*.ltl", "*.*" });
        String path = page.fd.open();
        // open returns null when cancelled, so the field keeps its previous text.
        if (path != null)
            page.neverClaimFilenameText.setText(path);
    }
}
