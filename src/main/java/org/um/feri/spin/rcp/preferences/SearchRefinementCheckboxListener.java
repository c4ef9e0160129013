package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Iterative/swarm refinement checkbox: its two radios follow it; the run-count fields are enabled
 * only while it is ticked and Swarm is selected.
 */
class SearchRefinementCheckboxListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    SearchRefinementCheckboxListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        boolean refine = page.applyIterativeBitstateSearchRefinement.getSelection();
        // Swarm counts only while refinement is ticked, so a Swarm radio left selected under an
        // unticked box does not enable the run-count fields.
        boolean swarm = refine && page.biterateSwarm[1].getSelection();
        // Both radios follow the checkbox, whichever of them is selected.
        page.biterateSwarm[0].setEnabled(refine);
        page.biterateSwarm[1].setEnabled(refine);
        page.numberOfParallelRuns.setEnabled(swarm);
        page.numberOfParallelRunsText.setEnabled(swarm);
        page.incrementWEveryMRuns.setEnabled(swarm);
        page.incrementWEveryMRunsText.setEnabled(swarm);
    }
}
