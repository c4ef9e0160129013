/*
 * Keeps the bound label and its text field enabled exactly while the bounded context switching
 * checkbox is ticked, by copying the checkbox state to both on every click.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Bounded context switching checkbox: the bound label and field follow it.
 */
class BoundedContextSwitchingCheckboxListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    BoundedContextSwitchingCheckboxListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // Both read the checkbox at event time, so ticking enables the pair and unticking disables
        // it; DepthFirstRadioListener applies the same rule.
        page.bound.setEnabled(page.boundedContextSwitching.getSelection());
        page.boundText.setEnabled(page.boundedContextSwitching.getSelection());
    }
}
