package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Verify listener of the compile-time field: warns while a user parameter is missing.
 */
class SpinVerificationPreferencePageClosure10 implements Listener {

    final SpinVerificationPreferencePage page;

    SpinVerificationPreferencePageClosure10(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void handleEvent(Event event) {
        page.showParametersWarn();
    }
}
