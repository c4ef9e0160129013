package org.um.feri.spin.rcp.preferences;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Key listener of the extra verifier generation options combo: checks the text for a '?' and keeps
 * it, so a picked item is appended to what was typed.
 */
class ExtraVerifierComboKeyUpListener implements Listener {

    final SpinVerificationPreferencePage page;

    ExtraVerifierComboKeyUpListener(SpinVerificationPreferencePage page) {
        this.page = page;
    }

    public void handleEvent(Event event) {
        // The '?' check sees the text before the space below is added.
        page.checkComboParameters();
        // Kept before the trailing space is added, so typed "-E" is kept as "-E" while the combo
        // shows "-E ".
        page.extraVerifierText = page.extraVerifierCombo.getText();
        // A space after a two-character option such as "-E" separates the next one picked.
        if (page.extraVerifierCombo.getText().length() == 2)
            page.extraVerifierCombo.setText(page.extraVerifierCombo.getText() + " ");
    }
}
