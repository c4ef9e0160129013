/*
 * Disables the error number spinner when the "don't stop" radio becomes selected;
 * StopAtErrorRadioListener enables it again from the other radio of the pair.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Don't stop at errors" radio: disables the error number spinner.
 */
class DontStopAtErrorsRadioListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    DontStopAtErrorsRadioListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // The deselected radio fires as well, so only a selected one acts.
        if (page.btnStopDont[1].getSelection())
            page.stopError.setEnabled(false);
    }
}
