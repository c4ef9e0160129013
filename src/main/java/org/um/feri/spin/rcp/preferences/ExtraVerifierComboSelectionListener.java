package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener of the extra verifier generation options combo: appends the picked item to
 * the options kept so far and selects a '?' it brings, e.g. kept "-O2" and picked "-DNFAIR=?" give
 * "-O2 -DNFAIR=?".
 */
class ExtraVerifierComboSelectionListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    ExtraVerifierComboSelectionListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // -1 means no item is selected, and then the text is left untouched.
        if (page.extraVerifierCombo.getSelectionIndex() != -1) {
            // The kept text is read because the combo text has been replaced by the picked item.
            String present = page.extraVerifierText;
            String selected = page.extraVerifierCombo.getItem(page.extraVerifierCombo.getSelectionIndex());
            // Trimming drops a kept trailing space so only one space separates the items, e.g.
            // kept "-E " and picked "-a" give "-E -a".
            if (present.length() > 0)
                page.extraVerifierCombo.setText(present.trim() + " " + selected);
            else
                page.extraVerifierCombo.setText(selected + " ");
            // Kept again so a further pick appends to this result instead of replacing it.
            page.extraVerifierText = page.extraVerifierCombo.getText();
            page.checkComboParameters();
        }
    }
}
