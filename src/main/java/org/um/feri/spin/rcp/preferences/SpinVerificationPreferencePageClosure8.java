package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Hash-compact radio: disables the compression options and withdraws the bitstate search refinement.
 */
class SpinVerificationPreferencePageClosure8 extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    SpinVerificationPreferencePageClosure8(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        if (page.btnSearchESH[2].getSelection()) {
            page.hideCompression();
            // The iterative/swarm refinement is offered only with bitstate storage.
            page.applyIterativeBitstatetSearchRefinement.setSelection(false);
            page.applyIterativeBitstatetSearchRefinement.setEnabled(false);
            page.biterateSwarm[0].setEnabled(false);
            page.biterateSwarm[1].setEnabled(false);
            page.numberOfParallelRuns.setEnabled(false);
            page.numberOfParallelRunsText.setEnabled(false);
            page.incrementWEveryMRuns.setEnabled(false);
            page.incrementWEveryMRunsText.setEnabled(false);
        }
    }
}
