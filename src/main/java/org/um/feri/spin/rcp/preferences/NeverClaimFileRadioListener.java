/*
 * Handles radio index 3 of the four ltlButton choices, enabling the never claim file field and its
 * Browse button and disabling the name, text and 1-line formula file controls.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Never claim in a file radio: enables only the file field and its Browse button.
 */
class NeverClaimFileRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    NeverClaimFileRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // Runs only for the selected radio, because the radio just deselected raises an event too.
        if (page.ltlButton[3].getSelection()) {
            page.LTLFormulaName.setEnabled(false);
            page.LTLFormulaText.setEnabled(false);
            page.oneLineLTLFormulaFileNameText.setEnabled(false);
            page.oneLineLTLFormulaFileNameButton.setEnabled(false);
            page.neverClaimFilenameText.setEnabled(true);
            page.neverClaimFilenameButton.setEnabled(true);
        }
    }
}
