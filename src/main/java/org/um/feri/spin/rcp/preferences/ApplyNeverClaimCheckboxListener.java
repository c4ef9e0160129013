/*
 * The checkbox's state is applied to the radio buttons and the input fields on each click.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Apply never claim" checkbox: enables the four never claim sources and the field of the selected
 * one, or disables them all.
 */
class ApplyNeverClaimCheckboxListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    ApplyNeverClaimCheckboxListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        boolean apply = page.btnApplyNC.getSelection();
        // All the radio buttons follow the checkbox; the lines below index at least four of them.
        for (int i = 0; i < page.ltlButton.length; i++)
            page.ltlButton[i].setEnabled(apply);
        // Index 0 pairs with the formula name, 1 with the formula text, 2 with the one-line file
        // field and its button, and 3 with the never claim file field and its button. For example,
        // with the checkbox on and button 2 selected, only the one-line file field and its button
        // are enabled.
        page.LTLFormulaName.setEnabled(apply && page.ltlButton[0].getSelection());
        page.LTLFormulaText.setEnabled(apply && page.ltlButton[1].getSelection());
        page.oneLineLTLFormulaFileNameText.setEnabled(apply && page.ltlButton[2].getSelection());
        page.oneLineLTLFormulaFileNameButton.setEnabled(apply && page.ltlButton[2].getSelection());
        page.neverClaimFilenameText.setEnabled(apply && page.ltlButton[3].getSelection());
        page.neverClaimFilenameButton.setEnabled(apply && page.ltlButton[3].getSelection());
    }
}
