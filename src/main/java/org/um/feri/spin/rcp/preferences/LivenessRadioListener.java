package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Liveness radio: enables the liveness options and disables the safety checkboxes.
 */
class LivenessRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    LivenessRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // Index 1 is liveness. The check ignores the event sent when this radio is deselected.
        if (page.leftBasRadio[1].getSelection())
            page.showLiveness();
    }
}
