/*
 * Enables the parallel-run count and the run-increment controls, with their text fields, when the
 * biterateSwarm radio at index 1 becomes selected.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Swarm (parallel runs) radio: enables the run-count fields.
 */
class SwarmRunRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    SwarmRunRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // SWT radios also fire when they lose selection, so the state is checked first; this
        // listener never disables the controls.
        if (page.biterateSwarm[1].getSelection()) {
            page.numberOfParallelRuns.setEnabled(true);
            page.numberOfParallelRunsText.setEnabled(true);
            page.incrementWEveryMRuns.setEnabled(true);
            page.incrementWEveryMRunsText.setEnabled(true);
        }
    }
}
