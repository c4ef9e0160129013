package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Safety radio: enables the safety checkboxes and disables the liveness options.
 */
class SafetyRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    SafetyRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    /**
     * In this radio group, index 0 is safety; index 1, liveness, has its own listener.
     */
    public void widgetSelected(SelectionEvent e) {
        // Radios also report being deselected; only the selected one acts.
        if (page.leftBasRadio[0].getSelection())
            page.showSafety();
    }
}
