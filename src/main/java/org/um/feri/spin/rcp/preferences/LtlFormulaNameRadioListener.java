/*
 * Handles radio index 0 of the four ltlButton choices, enabling the formula name field and
 * disabling the text field and both file fields with their Browse buttons, so only the name
 * applies.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * In-model LTL formula/claim name radio: enables only the name field.
 */
class LtlFormulaNameRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    LtlFormulaNameRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // Runs only for the selected radio, because the radio just deselected raises an event too.
        if (page.ltlButton[0].getSelection()) {
            page.LTLFormulaName.setEnabled(true);
            page.LTLFormulaText.setEnabled(false);
            page.oneLineLTLFormulaFileNameText.setEnabled(false);
            page.oneLineLTLFormulaFileNameButton.setEnabled(false);
            page.neverClaimFilenameText.setEnabled(false);
            page.neverClaimFilenameButton.setEnabled(false);
        }
    }
}
