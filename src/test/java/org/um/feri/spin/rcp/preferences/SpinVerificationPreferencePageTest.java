/*
 * Exercises the verification preference page: how its radios, check boxes and combos enable one
 * another, how profiles are exported, imported and reloaded, how its options become Verification's
 * parameters, and how Apply writes a never claim for a formula. Most tests build the page on a
 * shell of their own through open(). User input is simulated with click, pick and type, which
 * change a widget and then fire the event a user's action would, so the page's listeners run.
 * Before and after each test, any shell left open is disposed, and every V_ preference, the
 * selected model and the compiler path return to their defaults.
 */
package org.um.feri.spin.rcp.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.um.feri.spin.rcp.editors.PromelaEditor;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.spin_comm.Verification;
import org.um.feri.spin.rcp.tests.TestUtil;

class SpinVerificationPreferencePageTest {

	IPreferenceStore store = Activator.getDefault().getPreferenceStore();
	Shell shell;
	SpinVerificationPreferencePage page;
	// profiles are written beside the test workspace's projects
	Path dir = Path.of(ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString());

	/**
	 * Running both before and after gives each test defaults even when an earlier one stopped
	 * before its own cleanup.
	 */
	@BeforeEach
	@AfterEach
	void defaults() throws Exception {
		if (shell != null)
			shell.dispose();
		// Reflection resets every public field whose name starts with V_, so such fields must be
		// static and hold String keys.
		for (Field f : PreferenceConstants.class.getFields())
			if (f.getName().startsWith("V_"))
				store.setToDefault((String) f.get(null));
		store.setToDefault("stringSelectedModel");
		store.setToDefault("cCompilerPath");
	}

	/** The page as the preference dialog builds it, on a shell of its own. */
	void open() {
		if (shell != null)
			shell.dispose();
		// The page is hosted on a child of the workbench shell, and FillLayout gives the page's
		// control the whole shell.
		shell = new Shell(TestUtil.workbenchShell());
		shell.setLayout(new FillLayout());
		page = new SpinVerificationPreferencePage();
		// init is called before createControl, in the order the workbench uses.
		page.init(PlatformUI.getWorkbench());
		page.createControl(shell);
	}

	/** Clicks a check box or radio as a user does; a radio deselects the selected one of its group. */
	static void click(Button button) {
		// A disabled control is refused, so a test cannot pass by changing a widget a user could
		// not reach.
		assertTrue(button.isEnabled(), button.getText() + " is disabled");
		// setSelection does not clear the other radios of a group, so any selected radio in the
		// same parent is cleared and notified first.
		if ((button.getStyle() & SWT.RADIO) != 0) {
			for (Control c : button.getParent().getChildren())
				if (c != button && c instanceof Button && (c.getStyle() & SWT.RADIO) != 0 && ((Button) c).getSelection()) {
					((Button) c).setSelection(false);
					c.notifyListeners(SWT.Selection, new Event());
				}
			button.setSelection(true);
		} else
			button.setSelection(!button.getSelection());
		// The clicked button is notified last, after any deselection events.
		button.notifyListeners(SWT.Selection, new Event());
	}

	static void pick(Combo combo, String item) {
		// The item is selected by its text, and indexOf gives -1 for an unknown item, which select
		// ignores.
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	static void type(Combo combo, String text) {
		combo.setText(text);
		// setText fires no key events, so a KeyUp is sent to make the page react as if the text
		// had been typed.
		combo.notifyListeners(SWT.KeyUp, new Event());
	}

	/**
	 * Every control must match the expected enabled state, and the failure message names the
	 * control that did not.
	 */
	static void enabled(boolean expected, Control... controls) {
		for (Control c : controls)
			assertEquals(expected, c.isEnabled(), c + " enabled");
	}

	@Test
	void dialogShowsThePageOnThreeTabsAndOkStoresWhatVerificationTurnsIntoOptions() throws Exception {
		// The real dialog is used to check the page's tabs and that Apply and Close stores the
		// chosen options.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(TestUtil.workbenchShell(),
				"org.um.feri.spin.rcp.preferences.SpinVerificationPreferencePage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			page = (SpinVerificationPreferencePage) dialog.getSelectedPage();
			Control c = page.physicalMemoryText;
			// Walks up from a control known to sit on the page until it reaches the TabFolder that
			// holds it.
			while (!(c instanceof TabFolder))
				c = c.getParent();
			assertEquals("[Basic Options, Advanced Options, Iterative/Swarm Run]",
					Arrays.toString(Arrays.stream(((TabFolder) c).getItems()).map(TabItem::getText).toArray()));
			click(page.leftBasRadio[1]);
			click(page.btnLiveness[0]);
			click(page.btnWithWeak);
			click(page.btnSearchESH[1]);
			click(page.btnDepthBreadthFirstSearch[1]);
			click(page.btnStopDont[1]);
			page.physicalMemoryText.setText("2048");
			page.maximumSearchDepthsText.setText("5000");
			type(page.extraRunTimeCombo, "-x");
			TestUtil.press(dialog.getShell(), "Apply and Close");
		} finally {
			dialog.close();
		}
		// Each radio group is stored as the index of its selected button, here 1 for the second
		// one.
		assertEquals(1, store.getInt("stringSafetyLiveness"));
		assertEquals(1, store.getInt("stringExhaustiveSupertraceHash"));
		// Verification reads its options from the store; without a C compiler it stops at a warning
		store.setValue("cCompilerPath", "");
		// Registered before Verification is built, because its constructor raises this warning
		// when the compiler path is empty.
		TestUtil.answerDialog("Error - Spin or C compiler path", s -> TestUtil.press(s, "OK"));
		Verification verification = new Verification(dir.resolve("m.pml").toString());
		// The memory text becomes -DMEMLIM=2048, bitstate storage -DBITSTATE, breadth-first -DBFS,
		// and the stored extra compile-time value -O2 comes last.
		assertEquals("-DMEMLIM=2048 -DNP -DNOCLAIM -DXUSAFE -DBITSTATE -DBFS -O2",
				verification.getClickedCompileTimeParameters());
		// 5000 becomes -m5000, -l and -f come from the liveness and weak-fairness buttons, -c0
		// comes from the second stop button, and the typed -x is appended last.
		assertEquals("-m5000 -k3 -w20 -l -f -c0 -x", verification.getRuntimeParameters());
	}

	@Test
	void exportThenImportAndReloadRestoreTheSettings() throws Exception {
		open();
		// The formula holds <, > and &&, so the export must escape them as XML entities.
		String formula = "[] (a < b && <> (c > d))";
		click(page.leftBasRadio[1]);
		click(page.btnWithWeak);
		click(page.btnApplyNC);
		click(page.ltlButton[1]);
		page.LTLFormulaText.setText(formula);
		click(page.btnSearchESH[1]);
		click(page.applyIterativeBitstateSearchRefinement);
		click(page.biterateSwarm[1]);
		page.numberOfParallelRunsText.setText("8");
		click(page.btnDepthBreadthFirstSearch[1]);
		page.extraRunTimeCombo.setText("-x");
		// saveProfile takes the full output path directly, with no file picker.
		page.saveProfile(dir.resolve("p.xml").toString()); // as Export does with the file picked
		String xml = Files.readString(dir.resolve("p.xml"));
		// The profile's creation date is written before the first option.
		assertTrue(xml.indexOf("DATE_OF_CREATION") < xml.indexOf("SAFETY_LIVENESS"), xml);
		assertTrue(xml.contains("[] (a &lt; b &amp;&amp; &lt;&gt; (c &gt; d))"), xml);

		open(); // a new page shows the stored defaults
		assertTrue(page.leftBasRadio[0].getSelection());
		// doLoadProfile takes the folder and the file name separately.
		page.doLoadProfile(dir.toString(), "p.xml"); // as Import does with the file picked
		// The profile field names the file and its creation date in year-month-day form.
		assertTrue(page.profileText.getText().matches("p\\.xml \\(created on \\d{4}-\\d\\d-\\d\\d .*\\)"),
				page.profileText.getText());
		assertNull(page.getErrorMessage());
		assertTrue(page.reload.isEnabled());
		assertTrue(page.leftBasRadio[1].getSelection() && page.btnWithWeak.getSelection());
		// Loading also reapplies the enabling rules, so dependent controls follow the loaded
		// selections as well as their values.
		enabled(true, page.btnLiveness[0], page.btnWithWeak, page.LTLFormulaText);
		enabled(false, page.btnSafety[0], page.usePartialOrderDFS);
		assertEquals(formula, page.LTLFormulaText.getText());
		assertTrue(page.ltlButton[1].getSelection() && page.btnSearchESH[1].getSelection());
		assertTrue(page.applyIterativeBitstateSearchRefinement.getSelection() && page.biterateSwarm[1].getSelection());
		enabled(true, page.numberOfParallelRunsText);
		assertEquals("8", page.numberOfParallelRunsText.getText());
		assertTrue(page.btnDepthBreadthFirstSearch[1].getSelection());
		assertEquals("-x", page.extraRunTimeCombo.getText());

		page.filename = dir.toString(); // kept by Import
		page.verificationProfileFilename = "p.xml";
		// Two settings are changed after the load, so the reload below has to restore them from
		// the file.
		click(page.btnDepthBreadthFirstSearch[0]);
		page.LTLFormulaText.setText("");
		// Firing the reload button's selection event runs its listener directly.
		page.reload.notifyListeners(SWT.Selection, new Event());
		assertTrue(page.btnDepthBreadthFirstSearch[1].getSelection());
		assertEquals(formula, page.LTLFormulaText.getText());

		page.saveAllButtons(); // as OK does: the profile's name is stored, not its folder
		open();
		assertTrue(page.reload.isEnabled());
		// A new page still finds p.xml through the stored name, and reloading it restores the
		// formula.
		page.reload.notifyListeners(SWT.Selection, new Event());
		assertEquals(formula, page.LTLFormulaText.getText());
	}

	@Test
	void brokenProfileFallsBackToTheDefaults() throws Exception {
		open();
		click(page.leftBasRadio[1]);
		page.physicalMemoryText.setText("4096");
		// The second object has no value element, which makes the whole profile fail to load even
		// though its first entry is complete.
		Files.writeString(dir.resolve("broken.xml"), "<profile><object><name>SAFETY_LIVENESS</name><value>1</value>"
				+ "</object><object><name>ASSERTIONS</name></object></profile>");
		// A failed load resets the whole page to defaults, which discards the liveness and memory
		// changes above, and disables reload.
		page.doLoadProfile(dir.toString(), "broken.xml");
		assertEquals("Could not load profile. Default profile loaded instead.", page.getErrorMessage());
		assertEquals("Default", page.profileText.getText());
		assertFalse(page.reload.isEnabled());
		assertTrue(page.leftBasRadio[0].getSelection());
		// 1024 is the default memory value the page falls back to.
		assertEquals("1024", page.physicalMemoryText.getText());
	}

	@Test
	void questionMarkLeftInAComboKeepsThePageInvalidUntilReplaced() {
		open();
		pick(page.extraCompileTimeCombo, "-DNFAIR=?"); // appended to the stored "-O2"
		assertEquals("-O2 -DNFAIR=?", page.extraCompileTimeCombo.getText());
		// A '?' left in a combo keeps the page invalid, so the dialog cannot store a placeholder.
		assertFalse(page.isValid());
		assertEquals("Please check parameters (change '?' to a valid parameter)", page.getErrorMessage());
		type(page.extraCompileTimeCombo, "-O2 -DNFAIR=3");
		assertTrue(page.isValid());
		assertNull(page.getErrorMessage());
		assertEquals("-O2", store.getString("stringExtraCompileTime")); // stored on OK or Apply only
		// Typing a whole option into the run-time combo leaves a trailing space before the next
		// one.
		type(page.extraRunTimeCombo, "-E");
		assertEquals("-E ", page.extraRunTimeCombo.getText());
		pick(page.extraRunTimeCombo, "-x");
		// Picking an item appends it after the trailing space instead of replacing the text.
		assertEquals("-E -x", page.extraRunTimeCombo.getText());
		pick(page.extraVerifierCombo, "-o3");
		assertEquals("-o3 ", page.extraVerifierCombo.getText());
		// A pick in the verifier combo is not stored either until Apply.
		assertEquals("", store.getString("stringExtraVerifier"));
	}

	@Test
	void refinementIsOfferedOnlyWithBitstateStorage() {
		open(); // exhaustive
		// With exhaustive storage, both refinement and its iterate or swarm choice are disabled.
		enabled(false, page.applyIterativeBitstateSearchRefinement, page.biterateSwarm[0]);
		click(page.btnSearchESH[1]);
		// Bitstate storage disables both compression options, and the iterate or swarm choice
		// stays off until refinement is ticked.
		enabled(false, page.btnCompression[0], page.btnCompression[1], page.biterateSwarm[0]);
		click(page.applyIterativeBitstateSearchRefinement);
		enabled(true, page.biterateSwarm[0], page.biterateSwarm[1]);
		enabled(false, page.numberOfParallelRunsText, page.incrementWEveryMRunsText); // iterative
		// Choosing swarm enables the run count and the increment settings together with their
		// labels.
		click(page.biterateSwarm[1]);
		enabled(true, page.numberOfParallelRuns, page.numberOfParallelRunsText, page.incrementWEveryMRuns,
				page.incrementWEveryMRunsText);
		// Leaving bitstate for the third storage mode unticks refinement as well as disabling it.
		click(page.btnSearchESH[2]);
		assertFalse(page.applyIterativeBitstateSearchRefinement.getSelection());
		enabled(false, page.applyIterativeBitstateSearchRefinement, page.biterateSwarm[0], page.biterateSwarm[1],
				page.numberOfParallelRunsText, page.incrementWEveryMRuns, page.btnCompression[0]);
		// Only refinement was cleared, so ticking it again brings back the earlier swarm choice.
		click(page.btnSearchESH[1]);
		click(page.applyIterativeBitstateSearchRefinement);
		enabled(true, page.numberOfParallelRunsText); // swarm is still selected
		click(page.biterateSwarm[0]);
		enabled(false, page.numberOfParallelRuns, page.numberOfParallelRunsText);
		// Going back to exhaustive re-enables compression and clears refinement again.
		click(page.btnSearchESH[0]);
		enabled(true, page.btnCompression[0], page.btnCompression[1]);
		assertFalse(page.applyIterativeBitstateSearchRefinement.getSelection());
		enabled(false, page.applyIterativeBitstateSearchRefinement, page.biterateSwarm[0]);
	}

	@Test
	void correctnessSearchModeAndErrorTrappingGovernTheirOptions() {
		open();
		// Liveness enables its own buttons and disables the safety ones, and safety does the
		// reverse.
		click(page.leftBasRadio[1]);
		enabled(true, page.btnLiveness[0], page.btnLiveness[1], page.btnWithWeak);
		enabled(false, page.btnSafety[0], page.btnSafety[1]);
		click(page.leftBasRadio[0]);
		enabled(false, page.btnLiveness[0], page.btnLiveness[1], page.btnWithWeak);
		enabled(true, page.btnSafety[0], page.btnSafety[1]);

		// Breadth-first disables the depth-first-only options and the bound, and enables the
		// breadth-first partial order box.
		click(page.btnDepthBreadthFirstSearch[1]);
		enabled(false, page.usePartialOrderDFS, page.iterativeSearchForShortTrail, page.boundedContextSwitching,
				page.boundText);
		enabled(true, page.usePartialOrderBFS);
		click(page.usePartialOrderBFS); // both partial order checkboxes are one setting
		assertFalse(page.usePartialOrderDFS.getSelection());
		click(page.btnDepthBreadthFirstSearch[0]);
		enabled(true, page.usePartialOrderDFS, page.iterativeSearchForShortTrail, page.boundedContextSwitching);
		enabled(false, page.usePartialOrderBFS, page.bound, page.boundText);
		// Ticking the depth-first box ticks the breadth-first one too, so the link holds in both
		// directions.
		click(page.usePartialOrderDFS);
		assertTrue(page.usePartialOrderBFS.getSelection());
		// The bound controls follow bounded context switching and are enabled only while it is
		// ticked.
		click(page.boundedContextSwitching);
		enabled(true, page.bound, page.boundText);
		click(page.boundedContextSwitching);
		enabled(false, page.bound, page.boundText);

		// The stop-on-error control is usable only with the first error-trapping choice.
		click(page.btnStopDont[1]);
		enabled(false, page.stopError);
		click(page.btnStopDont[0]);
		enabled(true, page.stopError);
	}

	@Test
	void neverClaimSourcesEnableOnlyTheirOwnField() {
		open(); // never claim not applied
		// Order matters: copyOfRange below picks entries 1 to 5, all but the in-model name, and 0
		// to 3, all but the never-claim file controls.
		Control[] fields = { page.LTLFormulaName, page.LTLFormulaText, page.oneLineLTLFormulaFileNameText,
				page.oneLineLTLFormulaFileNameButton, page.neverClaimFilenameText, page.neverClaimFilenameButton };
		// With no never claim applied, the source radios and all the fields are disabled.
		enabled(false, page.ltlButton);
		enabled(false, fields);
		// Applying a never claim enables the source radios and only the field of the selected
		// source.
		click(page.btnApplyNC);
		enabled(true, page.ltlButton);
		enabled(true, page.LTLFormulaName); // in-model name is selected
		enabled(false, Arrays.copyOfRange(fields, 1, 6));
		// Each source radio enables only its own field and button.
		click(page.ltlButton[2]);
		enabled(true, page.oneLineLTLFormulaFileNameText, page.oneLineLTLFormulaFileNameButton);
		enabled(false, page.LTLFormulaName, page.LTLFormulaText, page.neverClaimFilenameText,
				page.neverClaimFilenameButton);
		click(page.ltlButton[3]);
		enabled(true, page.neverClaimFilenameText, page.neverClaimFilenameButton);
		enabled(false, Arrays.copyOfRange(fields, 0, 4));
		click(page.ltlButton[1]);
		enabled(true, page.LTLFormulaText);
		enabled(false, page.LTLFormulaName, page.oneLineLTLFormulaFileNameText, page.neverClaimFilenameButton);
		// Unticking apply disables everything again.
		click(page.btnApplyNC);
		enabled(false, page.ltlButton);
		enabled(false, fields);
	}

	@Test
	void userParametersLockTheOptionsAndWarnWhileEmpty() {
		open();
		// User parameters disable the page's own options and enable the two free text fields.
		click(page.userParametersUse);
		enabled(true, page.compileTimeText, page.runTimeText);
		enabled(false, page.leftBasRadio[0], page.btnApplyNC, page.btnSearchESH[1], page.extraRunTimeCombo,
				page.btnDepthBreadthFirstSearch[1], page.applyIterativeBitstateSearchRefinement);
		// While both fields are empty, the page shows an error.
		assertEquals("Please enter user parameters.", page.getErrorMessage());
		page.compileTimeText.insert("-DSAFETY"); // typed: each change is verified
		page.runTimeText.insert("-");
		// A lone '-' in the run-time field still counts as missing, and the error clears only once
		// it reads -E.
		assertEquals("Please enter user parameters.", page.getErrorMessage());
		page.runTimeText.insert("E");
		assertNull(page.getErrorMessage());
		// Unticking restores the options and disables the two text fields.
		click(page.userParametersUse);
		enabled(true, page.leftBasRadio[0], page.btnApplyNC, page.btnSearchESH[1], page.extraRunTimeCombo);
		enabled(false, page.compileTimeText, page.runTimeText);

		// Ticked again with an empty run-time field, Apply warns but still stores the flag and
		// both texts, the empty one included.
		click(page.userParametersUse);
		page.runTimeText.setText("");
		TestUtil.answerDialog("Warning - Compile-Time and/or Run-Time", s -> TestUtil.press(s, "OK"));
		page.performApply();
		assertEquals(1, store.getInt("stringUserParams"));
		assertEquals("-DSAFETY", store.getString("stringCompileTime"));
		assertEquals("", store.getString("stringRunTime"));
	}

	@Test
	void applyWithAFormulaWritesTheNeverClaimOfTheModelOpenInAPromelaEditor() throws Exception {
		// The model lives in a workspace project, so it can be opened in a Promela editor later.
		IFile model = TestUtil.write(TestUtil.project("verificationprefs"), "m.pml",
				"byte x;\nactive proctype p() { do :: x < 3 -> x++ :: else -> x = 0 od }\n");
		String path = model.getRawLocation().toOSString();
		// The claim is written next to the model with .ltl appended, and deleting it first makes
		// the existence checks below meaningful.
		File claim = new File(path + ".ltl");
		claim.delete();
		store.setValue("stringSelectedModel", path);
		open();
		click(page.btnApplyNC);
		click(page.ltlButton[1]);
		page.LTLFormulaText.setText("[] (x < 3 && x >= 0)");
		// With the model selected but no Promela editor open, Apply only warns and writes no
		// claim.
		TestUtil.answerDialog("Warning - No Promela model is open", s -> TestUtil.press(s, "OK"));
		page.performApply();
		assertFalse(claim.exists());

		IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart editor = IDE.openEditor(workbenchPage, model);
		// beside a model opened from outside the workspace, which is only edited
		Path outside = dir.resolveSibling("outside.pml");
		Files.writeString(outside, "active proctype q() { skip }\n");
		// Opened by URI with the Promela editor's id, which gives a second Promela editor on a
		// file outside the workspace.
		IEditorPart other = IDE.openEditor(workbenchPage, outside.toUri(), "org.um.feri.spin.rcp.editors.PromelaEditor", true);
		try {
			assertTrue(editor instanceof PromelaEditor && other instanceof PromelaEditor);
			// Opening a Promela editor selects its file, so the workspace model is selected again
			// before Apply.
			store.setValue("stringSelectedModel", path);
			page.performApply();
			String never = Files.readString(claim.toPath());
			// The claim starts with a never header that quotes the formula, followed by the
			// accept_init label.
			assertTrue(never.startsWith("never  {    /* [] (x < 3 && x >= 0) */\naccept_init:"), never);
			MessageConsole console = null;
			// The console is found by a name built from the claim file's absolute path.
			for (IConsole c : ConsolePlugin.getDefault().getConsoleManager().getConsoles())
				if (c.getName().equals("Never Claim Generation [" + claim.getAbsolutePath() + "]"))
					console = (MessageConsole) c;
			// Copied into an effectively final local so the lambda below can capture it.
			MessageConsole shown = console;
			TestUtil.waitUntil(() -> shown.getDocument().get().contains("Never claim written in file " + path + ".ltl"),
					5000);

			page.LTLFormulaText.setText("[] (x < 3 &&"); // Spin rejects it
			boolean[] reported = { false };
			TestUtil.answerDialog("Error - Never claim not generated", s -> {
				reported[0] = true;
				TestUtil.press(s, "OK");
			});
			// Apply with an invalid formula reports the failure in a dialog rather than throwing.
			page.performApply();
			assertTrue(reported[0]);
		} finally {
			// Both editors are closed unsaved even when an assertion fails, so later tests start
			// with no Promela editor open.
			workbenchPage.closeEditor(other, false);
			workbenchPage.closeEditor(editor, false);
		}
	}
}
