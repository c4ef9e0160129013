/*
 * Checks the preference initializer's defaults and drives two preference pages inside the real
 * preferences dialog. The dialog is opened without blocking so the test can set widgets and press
 * its buttons. Where a page should show a value, the value is put into the store before the page
 * opens, and results are read back after Apply and Close. After each test the dialog is closed if
 * it is still up, and the keys the tests write are reset to their defaults.
 */
package org.um.feri.spin.rcp.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.tests.TestUtil;

class PreferencePagesTest {

	private final IPreferenceStore store = Activator.getDefault().getPreferenceStore();
	private PreferenceDialog dialog;

	@AfterEach
	void closeDialog() {
		// Apply and Close may already have disposed the dialog, leaving its shell null, and then
		// close is skipped.
		if (dialog != null && dialog.getShell() != null)
			dialog.close();
		for (String key : new String[] { "stringSimRandomGuided", "stringSimSeedValue", "maximumNumberOfSteps",
				"suppressDetails", "cCompilerPath", "stringDotPath" })
			store.setToDefault(key);
	}

	private PreferenceDialog open(String pageId) {
		dialog = PreferencesUtil.createPreferenceDialogOn(TestUtil.workbenchShell(), pageId, null, null);
		// A non-blocking open returns at once and leaves the dialog up for the test to drive.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@Test
	void initializerDefaultsAreInForce() {
		assertEquals("spin", store.getString(PreferenceConstants.S_SPIN_PATH));
		assertEquals(10000, store.getInt(PreferenceConstants.SIM_MAX_NO_STEPS));
		assertEquals(1, store.getInt(PreferenceConstants.SIM_TRACK_GLOBAL_VARIABLES));
		assertEquals("-O2", store.getString(PreferenceConstants.V_EXTRA_COMPILE_TIME));
		assertTrue(store.getBoolean(PreferenceConstants.M_MSCVIEWER_PARAMETER_ENABLED));
		assertEquals(new RGB(42, 0, 255), PreferenceConverter.getColor(store, PreferenceConstants.C_COMMENTS));
		// The control-flow keyword list is one long string, so only one known entry is checked.
		assertTrue(store.getString(PreferenceConstants.S_CONTROL_FLOW).contains("d_step"));
	}

	@Test
	void simulationPageShowsStoredValuesAndOkWritesTheEditedOnes() {
		// The page reads the store when it is built, so these values must be set before open, and
		// a stored 1 shows as the guided radio.
		store.setValue("stringSimRandomGuided", 1);
		store.setValue("stringSimSeedValue", 77);
		store.setValue("maximumNumberOfSteps", 500);
		open("org.um.feri.spin.rcp.preferences.SpinSimulationPreferencePage");
		SpinSimulationPreferencePage page = (SpinSimulationPreferencePage) dialog.getSelectedPage();
		assertTrue(page.guidedButton.getSelection());
		assertFalse(page.randomButton.getSelection());
		assertEquals(77, page.seedValueSpinner.getSelection());
		assertEquals(500, page.maxNoStepsSpinner.getSelection());

		page.guidedButton.setSelection(false);
		page.interactiveButton.setSelection(true);
		page.maxNoStepsSpinner.setSelection(250);
		page.suppressDetails.setSelection(true);
		TestUtil.press(dialog.getShell(), "Apply and Close");

		// Interactive mode is stored as 2 and the suppress-details check box as 1, both as ints
		// rather than booleans.
		assertEquals(2, store.getInt("stringSimRandomGuided"));
		assertEquals(250, store.getInt("maximumNumberOfSteps"));
		assertEquals(1, store.getInt("suppressDetails"));
	}

	@Test
	void spinPageStoresThePaths() {
		open("org.um.feri.spin.rcp.preferences.SpinPreferencePage");
		// Each text field is found by the label just before it, so the label's wording must match
		// exactly.
		textAfter(dialog.getShell(), "C compiler path:").setText("/usr/bin/gcc");
		textAfter(dialog.getShell(), "Graphviz dot path:").setText("/usr/bin/dot");
		TestUtil.press(dialog.getShell(), "Apply and Close");
		assertEquals("/usr/bin/gcc", store.getString(PreferenceConstants.S_C_COMPILER_PATH));
		assertEquals("/usr/bin/dot", store.getString(PreferenceConstants.S_DOT_PATH));
	}

	/**
	 * Depth-first search for a Label with the given text that returns the next control in the same
	 * parent, which must exist and be a Text for the cast and index to succeed; returns null when
	 * no such label is found at any depth.
	 */
	private static Text textAfter(Composite parent, String label) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Label && label.equals(((Label) children[i]).getText()))
				return (Text) children[i + 1];
			if (children[i] instanceof Composite) {
				Text found = textAfter((Composite) children[i], label);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
