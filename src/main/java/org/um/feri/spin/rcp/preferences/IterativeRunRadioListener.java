/*
 * When the iterative radio of the refinement pair is selected, disables the parallel-run count and
 * the W increment fields, which SearchRefinementCheckboxListener enables only with Swarm selected.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Iterative (sequential runs) radio: disables the run-count fields.
 */
class IterativeRunRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    IterativeRunRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // The deselected radio also fires, so the state is checked before acting.
        if (page.biterateSwarm[0].getSelection()) {
            page.numberOfParallelRuns.setEnabled(false);
            page.numberOfParallelRunsText.setEnabled(false);
            page.incrementWEveryMRuns.setEnabled(false);
            page.incrementWEveryMRunsText.setEnabled(false);
        }
    }
}
