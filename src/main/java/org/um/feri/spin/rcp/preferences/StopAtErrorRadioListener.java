/*
 * Enables the error number spinner when the "stop at error nr" radio is selected, undoing what
 * DontStopAtErrorsRadioListener disabled.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Stop at error nr" radio: enables the error number spinner.
 */
class StopAtErrorRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    StopAtErrorRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // The deselected radio also fires, so the check keeps only the selected radio acting.
        if (page.btnStopDont[0].getSelection())
            page.stopError.setEnabled(true);
    }
}
