package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Breadth-first search radio: disables the depth-first options and enables breadth-first's partial
 * order reduction.
 */
class BreadthFirstRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    BreadthFirstRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // Index 1 is breadth-first. This radio's deselection event is ignored, so only the
        // depth-first listener restores the depth-first options.
        if (page.btnDepthBreadthFirstSearch[1].getSelection()) {
            page.hideDepthFirstSearchOptions();
            page.usePartialOrderBFS.setEnabled(true);
        }
    }
}
