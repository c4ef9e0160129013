/*
 * One of four listeners over the ltlButton radios: formula name at index 0, text at 1, file at 2,
 * never claim at 3. Each enables only its own controls and disables the other three sources, so
 * one source is editable at a time.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * LTL formula in a 1-line file radio: enables only the file field and its Browse button.
 */
class LtlFormulaFileRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    LtlFormulaFileRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // Index 2 is the file radio; a deselection event fails this check.
        if (page.ltlButton[2].getSelection()) {
            page.LTLFormulaName.setEnabled(false);
            page.LTLFormulaText.setEnabled(false);
            page.oneLineLTLFormulaFileNameText.setEnabled(true);
            page.oneLineLTLFormulaFileNameButton.setEnabled(true);
            page.neverClaimFilenameText.setEnabled(false);
            page.neverClaimFilenameButton.setEnabled(false);
        }
    }
}
