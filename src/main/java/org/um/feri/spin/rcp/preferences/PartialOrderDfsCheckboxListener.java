package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Depth-first partial order checkbox: the breadth-first one follows it, as one setting is stored for
 * both.
 */
class PartialOrderDfsCheckboxListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    PartialOrderDfsCheckboxListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // Setting the selection in code sends no selection event, so the two partial order
        // listeners never call each other.
        page.usePartialOrderBFS.setSelection(page.usePartialOrderDFS.getSelection());
    }
}
