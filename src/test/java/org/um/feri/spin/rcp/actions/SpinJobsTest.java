/*
 * Drives the Spin menu's jobs end to end against real models, each written by the support class's
 * model helper into its own workspace project, which also points the compiler, dot and
 * selected-model preferences at it. Each test runs a job object directly, then checks problem
 * markers, files written beside the model and the text that the job's named console eventually
 * holds. Preferences changed through the support class's set are put back after every test, so a
 * test can break the Spin, compiler or dot path without affecting the next one. Dialogs that a job
 * raises are answered through TestUtil.answerDialog, which is registered before the call that
 * opens them.
 */
package org.um.feri.spin.rcp.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.um.feri.spin.rcp.actions.SpinJobTestSupport.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.um.feri.spin.rcp.preferences.PreferenceConstants;
import org.um.feri.spin.rcp.tests.TestUtil;

class SpinJobsTest {

	@AfterEach
	void restore() {
		// Runs after every test, including failing ones, and resets only the keys that went
		// through the support class's set.
		restoreDefaults();
	}

	@Test
	void syntaxCheckMarksTheErrorLineThenClearsItAndWritesPanC() throws Exception {
		IFile file = model("syntax", SYNTAX_ERROR);
		SyntaxCheck check = new SyntaxCheck("Syntax Check");
		check.setResourceAndPath(file, path(file));
		// checkSyntax returns true when Spin reported an error.
		assertTrue(check.checkSyntax());
		// DEPTH_ZERO limits the search to the model file itself, and true includes subtypes of the
		// problem marker.
		IMarker[] markers = file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length);
		assertEquals(4, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
		assertTrue(markers[0].getAttribute(IMarker.MESSAGE, "").contains("undeclared variable: y"));

		// Overwrites the same resource with the valid model, so the second check must remove the
		// marker the first one left.
		TestUtil.write(file.getProject(), "model.pml", OK);
		assertFalse(syntaxCheck("Syntax Check", file));
		assertEquals(0, file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO).length);
		// A check without errors leaves Spin's generated pan.c in the model's folder.
		assertTrue(beside(file, "pan.c").exists());
		// console waits up to ten seconds for the text and fails with the console's contents if it
		// never appears.
		console("Syntax Check", file, "No Syntax Error.");
	}

	@Test
	void syntaxCheckWithoutSpinWarnsAndStops() throws Exception {
		IFile file = model("nospin", OK);
		set(PreferenceConstants.S_SPIN_PATH, "no-such-spin");
		// A one-element array lets the dialog callback record that it ran, because a lambda can
		// capture only effectively final locals.
		boolean[] warned = { false };
		// Registered before the check, so the modal error dialog is answered instead of blocking
		// the test.
		TestUtil.answerDialog("Error - Spin path not set", shell -> {
			warned[0] = true;
			TestUtil.press(shell, "OK");
		});
		// A Spin path that cannot run counts as an error: the check returns true and generates
		// nothing.
		assertTrue(syntaxCheck("Syntax Check", file));
		assertTrue(warned[0]);
		assertFalse(beside(file, "pan.c").exists());
		console("Syntax Check", file, "Spin path is not set!");
	}

	@Test
	void redundancyCheckPrintsSpinsAnswer() throws Exception {
		// The failing-assertion model is still syntactically valid, so the redundancy check runs
		// and returns false.
		IFile file = model("redundancy", FAILING);
		RedundancyCheck check = new RedundancyCheck("Redundancy Check");
		check.setResourceAndPath(file, path(file));
		assertFalse(check.checkRedundancy());
		String text = console("Redundancy Check", file, "spin: no redundancies found");
		// The console echoes the command it ran, with the model passed by its bare file name
		// rather than its full path.
		assertTrue(text.contains("spin -A model.pml"), text);
	}

	@Test
	void symbolTablePrintsTheModelsSymbols() throws Exception {
		IFile file = model("symbols", OK);
		SymbolTable table = new SymbolTable("Symbol Table");
		table.setResourceAndPath(file, path(file));
		assertFalse(table.symbolTable());
		// Waiting for the proctype row ensures the table is written before the regex looks for the
		// global x row.
		String text = console("Symbol Table", file, "proctype\tmain");
		// The \s+ parts accept whatever tabs or spaces separate the columns of the x row.
		assertTrue(Pattern.compile("int\\s+x\\s+0\\s+<:global:>").matcher(text).find(), text);
	}

	@Test
	void automataViewWritesOneImagePerProctypeAndOffersOneButtonEach() throws Exception {
		// Two active proctypes, so there is one automaton for each.
		IFile file = model("automata", "int x;\nactive proctype main() {\n  x = 1\n}\nactive proctype other() {\n  x = 2\n}\n");
		set(PreferenceConstants.A_AUTOMATA_FILE_FORMAT, "png");
		// As in the menu, the syntax check runs before the view is built, and false means the
		// model is clean.
		assertFalse(syntaxCheck("Automata View", file));
		List<String> buttons = new ArrayList<>();
		// The selection dialog's button labels are recorded in widget order before Quit closes it.
		TestUtil.answerDialog("Select the automaton to view", shell -> {
			// Every child of the dialog's shell is cast to Button, so the dialog must hold nothing
			// but buttons.
			for (Control child : shell.getChildren())
				buttons.add(((Button) child).getText());
			TestUtil.press(shell, "Quit");
		});
		// The constructor does all the work: it fills automata, writes the images and opens the
		// dialog answered above.
		AutomataView view = new AutomataView(path(file));
		assertEquals(Arrays.asList("p_main", "p_other"), view.automata);
		assertEquals(Arrays.asList("p_main", "p_other", "Quit"), buttons);
		assertTrue(beside(file, "model-automata.png").exists());
		// dot -O names its outputs after the input file and inserts .2 before the extension for
		// the second graph, so two proctypes give model-automata.png and model-automata.2.png.
		assertTrue(beside(file, "model-automata.2.png").exists());
		console("Automata View", file, "dot -O -Tpng model-automata");
	}

	@Test
	void stateTablesPrintTheRealignedTableUnderItsHeader() throws Exception {
		IFile file = model("statetables", OK);
		assertFalse(syntaxCheck("State Tables", file));
		// StateTables returns nothing, so its result is read from its console.
		new StateTables(path(file));
		// Waiting for this text means the table output has reached the console before its layout
		// is checked.
		String text = console("State Tables", file, "Transition Type:");
		int header = text.indexOf("From State");
		int row = text.indexOf("\tstate ");
		// The header must come before the first state row, and neither may be at the very start of
		// the console text.
		assertTrue(header > 0 && row > header, text);
		// the [id .. tp ..] column is left out and the source line moved right
		assertTrue(Pattern.compile("\tstate +\\d+  -\\(tr +\\d+\\)->  state +\\d+  \\[----G\\]     model\\.pml:4 => ")
				.matcher(text).find(), text);
		// The skipped [id ..] column must be absent from the whole text, not only from the matched
		// row.
		assertFalse(text.contains("[id "), text);
	}

	@Test
	void aModelFileNameWithASpaceReachesSpinAndDotAsOneArgument() throws Exception {
		// The name contains a space, so every tool below must receive the path as one argument for
		// its checks to pass.
		IFile file = model("spaced", "my model.pml", SYNTAX_ERROR);
		assertTrue(syntaxCheck("Syntax Check", file));
		// The same line-4 error as in the first test, now reported against the spaced name.
		assertEquals(4, file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO)[0].getAttribute(IMarker.LINE_NUMBER, -1));
		// Replaced by the failing model, which has no syntax error, so the remaining jobs can run.
		TestUtil.write(file.getProject(), "my model.pml", FAILING);
		set(PreferenceConstants.A_AUTOMATA_FILE_FORMAT, "png");
		assertFalse(syntaxCheck("Syntax Check", file));
		assertTrue(beside(file, "pan.c").exists());
		RedundancyCheck redundancy = new RedundancyCheck("Redundancy Check");
		redundancy.setResourceAndPath(file, path(file));
		assertFalse(redundancy.checkRedundancy());
		console("Redundancy Check", file, "spin: no redundancies found");
		SymbolTable table = new SymbolTable("Symbol Table");
		table.setResourceAndPath(file, path(file));
		assertFalse(table.symbolTable());
		console("Symbol Table", file, "proctype\tmain");
		// The check is repeated under the Automata View console name before the view is built, as
		// the menu does.
		assertFalse(syntaxCheck("Automata View", file));
		TestUtil.answerDialog("Select the automaton to view", shell -> TestUtil.press(shell, "Quit"));
		new AutomataView(path(file));
		// The image takes the model's base name with its space kept.
		assertTrue(beside(file, "my model-automata.png").exists());
	}

	@Test
	void aCompilerOrDotThatCannotStartIsReportedAndOffersNoAutomata() throws Exception {
		// The model is valid, and only the compiler is made unrunnable.
		IFile file = model("nostart", OK);
		set(PreferenceConstants.S_C_COMPILER_PATH, "no-such-cc");
		// The syntax check still passes, so the failure below comes from the State Tables job
		// itself.
		assertFalse(syntaxCheck("State Tables", file));
		new StateTables(path(file));
		// The failed launch is reported in the console with the exception's message, and nothing
		// reaches the test as an exception.
		console("State Tables", file, "State Tables: Compile-Time Error - Cannot run program \"no-such-cc\"");

		assertFalse(syntaxCheck("Automata View", file));
		TestUtil.answerDialog("Select the automaton to view", shell -> TestUtil.press(shell, "Quit"));
		// When compilation fails, the list of automata stays empty.
		assertEquals(List.of(), new AutomataView(path(file)).automata);
		console("Automata View", file, "Automata View: Compile-Time Error - Cannot run program \"no-such-cc\"");

		set(PreferenceConstants.S_C_COMPILER_PATH, "gcc");
		set(PreferenceConstants.S_DOT_PATH, "no-such-dot");
		// With a working compiler but no dot, the failure moves to graph generation, and again no
		// automata are listed.
		TestUtil.answerDialog("Select the automaton to view", shell -> TestUtil.press(shell, "Quit"));
		assertEquals(List.of(), new AutomataView(path(file)).automata);
		console("Automata View", file, "Automata View: Generate-Graph Error - Cannot run program \"no-such-dot\"");
	}

	@Test
	void redundancyCheckKeepsAnErrorThatAWarningFollows() throws Exception {
		// The real Spin is replaced by a shell script that prints a version line and, unless it is
		// given -V, an error followed by a warning.
		IFile file = model("redundancy-warning", OK);
		// Spin's lines in this order, as its buffered errors and unbuffered warnings can interleave
		File spin = beside(file, "spin.sh");
		// The -V guard makes a version query answer with the version line only.
		Files.writeString(spin.toPath(), "#!/bin/sh\necho 'Spin Version 6.5.2'\n[ \"$1\" = -V ] && exit\n"
				+ "echo 'spin: pan_in.pml:3, Error: undeclared variable: y'\n"
				+ "echo 'spin: pan_in.pml:5, warning: x in array bound evaluated as 8'\n");
		// The script must be executable for the process launch to run it.
		spin.setExecutable(true);
		set(PreferenceConstants.S_SPIN_PATH, spin.getPath());
		RedundancyCheck check = new RedundancyCheck("Redundancy Check");
		check.setResourceAndPath(file, path(file));
		// True means the error was kept although a warning came after it.
		assertTrue(check.checkRedundancy());
	}
}
