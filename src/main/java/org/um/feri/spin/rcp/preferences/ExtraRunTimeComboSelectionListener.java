package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener of the extra run-time options combo: appends the picked item to
 * the options kept so far and selects a '?' it brings, e.g. kept "-O2" and picked "-DNFAIR=?" give
 * "-O2 -DNFAIR=?".
 */
class ExtraRunTimeComboSelectionListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    ExtraRunTimeComboSelectionListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // -1 means no item is selected, and then the text is left untouched.
        if (page.extraRunTimeCombo.getSelectionIndex() != -1) {
            // The kept text is read because the combo text has been replaced by the picked item.
            String present = page.extraRunTimeText;
            String selected = page.extraRunTimeCombo.getItem(page.extraRunTimeCombo.getSelectionIndex());
            // Trimming drops a kept trailing space so only one space separates the items, e.g.
            // kept "-E " and picked "-a" give "-E -a".
            if (present.length() > 0)
                page.extraRunTimeCombo.setText(present.trim() + " " + selected);
            else
                page.extraRunTimeCombo.setText(selected + " ");
            // Kept again so a further pick appends to this result instead of replacing it.
            page.extraRunTimeText = page.extraRunTimeCombo.getText();
            page.checkComboParameters();
        }
    }
}
