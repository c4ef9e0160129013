/*
 * Opens a file dialog filtered to .prp files and, if one is picked, writes its full path into the
 * 1-line LTL formula file field.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Browse button of the 1-line LTL formula file: fills the field with the file picked.
 */
class LtlFormulaFileBrowseButtonListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    LtlFormulaFileBrowseButtonListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // A new dialog replaces the one in the page's shared field on each click and is parented
        // on the page's shell.
        page.fd = new FileDialog(page.sh, SWT.OPEN);
        page.fd.setText("Select a 1-line LTL formula file");
        page.fd.setFilterNames(new String[] { "LTL Formula Files (*.prp)", "All Files (*.*)" });
        page.fd.setFilterExtensions(new String[] { "*.prp", "*.*" });
        String path = page.fd.open();
        // open returns null when cancelled, so the field keeps its previous text.
        if (path != null)
            page.oneLineLTLFormulaFileNameText.setText(path);
    }
}
