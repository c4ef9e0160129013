package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Verify listener of the run-time field: warns while a user parameter is missing.
 */
class RunTimeTextVerifyListener implements Listener {

    final SpinVerificationPreferencePage page;

    RunTimeTextVerifyListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void handleEvent(Event event) {
        // Runs on every verify event. It blocks no edit and only refreshes the missing-parameter
        // warning.
        page.showParametersWarn();
    }
}
