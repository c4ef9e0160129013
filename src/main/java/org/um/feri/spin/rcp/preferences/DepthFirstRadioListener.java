package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Depth-first search radio: enables the depth-first options, the bound only with bounded context
 * switching, and disables breadth-first's partial order reduction.
 */
class DepthFirstRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    DepthFirstRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        if (page.btnDepthBreadthFirstSearch[0].getSelection()) {
            page.showDepthFirstSearchOptions();
            // The bound label and field are enabled only while bounded context switching is
            // ticked, as that checkbox's own listener also does.
            page.bound.setEnabled(page.boundedContextSwitching.getSelection());
            page.boundText.setEnabled(page.boundedContextSwitching.getSelection());
            // Breadth-first partial order reduction applies only to breadth-first search.
            page.usePartialOrderBFS.setEnabled(false);
        }
    }
}
