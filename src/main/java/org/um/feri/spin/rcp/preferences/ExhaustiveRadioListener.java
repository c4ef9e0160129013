/*
 * When the exhaustive storage radio is selected, asks the page to show the compression options and
 * withdraws the bitstate refinement controls; the static helper is shared with
 * HashCompactRadioListener.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Exhaustive radio: enables the compression options and withdraws the bitstate search refinement.
 */
class ExhaustiveRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    ExhaustiveRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        if (page.btnSearchESH[0].getSelection()) {
            page.showCompression();
            // Both exhaustive and hash-compact storage leave bitstate storage, so both withdraw
            // the refinement.
            withdrawRefinement(page);
        }
    }

    /** The iterative/swarm refinement is offered only with bitstate storage. */
    static void withdrawRefinement(SpinVerificationPreferencePage page) {
        // The checkbox is unticked as well as disabled, so a refinement ticked under bitstate
        // storage is not kept. SWT's setSelection raises no selection event, so
        // SearchRefinementCheckboxListener does not run and the radios and run-count fields below
        // must be disabled here directly.
        page.applyIterativeBitstateSearchRefinement.setSelection(false);
        page.applyIterativeBitstateSearchRefinement.setEnabled(false);
        page.biterateSwarm[0].setEnabled(false);
        page.biterateSwarm[1].setEnabled(false);
        page.numberOfParallelRuns.setEnabled(false);
        page.numberOfParallelRunsText.setEnabled(false);
        page.incrementWEveryMRuns.setEnabled(false);
        page.incrementWEveryMRunsText.setEnabled(false);
    }
}
