package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Use these parameters" checkbox: only the compile-time and run-time fields stay editable while it
 * is ticked; unticking brings the option controls back.
 */
class UserParametersCheckboxListener extends SelectionAdapter {

    final SpinVerificationPreferencePage page;

    UserParametersCheckboxListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void widgetSelected(SelectionEvent e) {
        // getSelection gives the state after the click, so each tick disables the option controls
        // and shows the parameters warning again.
        if (page.userParametersUse.getSelection()) {
            page.setDisabled();
            page.showParametersWarn();
        } else {
            page.setEnabled();
            // setEnabled makes the page valid; a '?' still left in a combo makes it invalid again.
            page.checkComboParameters();
        }
    }
}
