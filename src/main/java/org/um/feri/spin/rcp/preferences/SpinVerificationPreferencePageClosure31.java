package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Bounded context switching checkbox: the bound label and field follow it.
 */
class SpinVerificationPreferencePageClosure31 extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    SpinVerificationPreferencePageClosure31(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        page.bound.setEnabled(page.boundedContextSwitching.getSelection());
        page.boundText.setEnabled(page.boundedContextSwitching.getSelection());
    }
}
