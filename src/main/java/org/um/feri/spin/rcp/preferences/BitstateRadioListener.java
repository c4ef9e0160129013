package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Bitstate hashing radio: disables the compression options and offers the iterative/swarm search
 * refinement.
 */
class BitstateRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    BitstateRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // Index 1 is the bitstate radio. The check skips the event SWT also sends when this radio
        // loses its selection.
        if (page.btnSearchESH[1].getSelection()) {
            page.hideCompression();
            page.applyIterativeBitstateSearchRefinement.setEnabled(true);
        }
    }
}
