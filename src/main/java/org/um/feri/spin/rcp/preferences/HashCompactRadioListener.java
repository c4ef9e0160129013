/*
 * When the hash-compact storage radio is selected, hides the compression options and withdraws the
 * bitstate refinement controls using ExhaustiveRadioListener's shared helper.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Hash-compact radio: disables the compression options and withdraws the bitstate search refinement.
 */
class HashCompactRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    HashCompactRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        if (page.btnSearchESH[2].getSelection()) {
            page.hideCompression();
            // The helper unticks and disables the refinement, its radios and the run-count fields.
            ExhaustiveRadioListener.withdrawRefinement(page);
        }
    }
}
