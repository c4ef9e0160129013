/*
 * Handles radio index 1 of the four ltlButton choices, enabling the formula text field and
 * disabling the name field and both file fields with their Browse buttons, so only the typed
 * formula applies.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * LTL formula in the text field radio: enables only the formula field.
 */
class LtlFormulaTextRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    LtlFormulaTextRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // Runs only for the selected radio, because the radio just deselected raises an event too.
        if (page.ltlButton[1].getSelection()) {
            page.LTLFormulaName.setEnabled(false);
            page.LTLFormulaText.setEnabled(true);
            page.oneLineLTLFormulaFileNameText.setEnabled(false);
            page.oneLineLTLFormulaFileNameButton.setEnabled(false);
            page.neverClaimFilenameText.setEnabled(false);
            page.neverClaimFilenameButton.setEnabled(false);
        }
    }
}
