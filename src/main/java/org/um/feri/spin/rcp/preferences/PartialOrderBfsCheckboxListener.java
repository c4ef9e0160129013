package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Breadth-first partial order checkbox: the depth-first one follows it, as one setting is stored for
 * both.
 */
class PartialOrderBfsCheckboxListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    PartialOrderBfsCheckboxListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // Setting the selection in code sends no selection event, so the two partial order
        // listeners never call each other.
        page.usePartialOrderDFS.setSelection(page.usePartialOrderBFS.getSelection());
    }
}
