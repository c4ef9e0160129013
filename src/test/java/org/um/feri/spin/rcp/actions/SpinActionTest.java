/*
 * Drives the workbench's Spin menu end to end. With no editor open, an item only shows a dialog.
 * With a model open, each item runs its job and writes the expected text to its console. The test
 * then introduces an error into the open document and checks that Syntax Check saves it and leaves
 * a problem marker and a ruler annotation. After each test, all editors are closed and the
 * defaults are restored.
 */
package org.um.feri.spin.rcp.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.um.feri.spin.rcp.actions.SpinJobTestSupport.*;

import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.MarkerAnnotation;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.um.feri.spin.rcp.preferences.PreferenceConstants;
import org.um.feri.spin.rcp.tests.TestUtil;

class SpinActionTest {

	/**
	 * Taken when the instance is created, so the tests need a running workbench with an active
	 * window.
	 */
	private final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	private final IWorkbenchPage page = window.getActivePage();

	@AfterEach
	void close() {
		// false closes without saving, so edits made in a test are dropped.
		page.closeAllEditors(false);
		restoreDefaults();
	}

	/**
	 * Finds the first item with this label in the menu at path "spin"; the cast requires every
	 * item there to be an action contribution.
	 */
	private IAction menuItem(String job) {
		IMenuManager spin = ((WorkbenchWindow) window).getMenuBarManager().findMenuUsingPath("spin");
		for (IContributionItem item : spin.getItems())
			if (((ActionContributionItem) item).getAction().getText().equals(job))
				return ((ActionContributionItem) item).getAction();
		throw new AssertionError("no " + job + " in the Spin menu");
	}

	@Test
	void withoutAPromelaEditorTheMenuOnlyTellsSo() {
		page.closeAllEditors(false);
		boolean[] told = { false };
		TestUtil.answerDialog("Verification", shell -> {
			told[0] = true;
			TestUtil.press(shell, "OK");
		});
		menuItem("Verification").run();
		assertTrue(told[0]);
	}

	@Test
	void eachItemRunsItsJobOnTheSavedModelOfTheActiveEditor() throws Exception {
		IFile file = model("menu", OK);
		set(PreferenceConstants.SIM_SELECTED_MODEL, "");
		ITextEditor editor = (ITextEditor) IDE.openEditor(page, file);
		// Each pair is a menu label and a text expected in that job's console output.
		String[][] jobs = { { "Syntax Check", "No Syntax Error." }, { "Redundancy Check", "spin -A model.pml" },
				{ "Symbol Table", "proctype\tmain" }, { "Verification", "errors: 0" },
				{ "Automata View", "dot -O -Tpdf model-automata" }, { "State Tables", "Transition Type:" } };
		for (String[] job : jobs) {
			// Quit dismisses the automaton question; the pdf check below still expects the file to
			// exist.
			if (job[0].equals("Automata View"))
				TestUtil.answerDialog("Select the automaton to view", shell -> TestUtil.press(shell, "Quit"));
			menuItem(job[0]).run();
			console(job[0], file, job[1]);
		}
		// The model setting was emptied above, so this proves the jobs stored the active editor's
		// file path.
		assertEquals(path(file), STORE.getString(PreferenceConstants.SIM_SELECTED_MODEL));
		assertTrue(beside(file, "model-automata.pdf").exists());

		// an unsaved error is saved first, then marked in the editor's ruler
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		document.replace(document.get().indexOf("x++"), 1, "y");
		menuItem("Syntax Check").run();
		assertFalse(editor.isDirty());
		IMarker[] markers = file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
		assertEquals(1, markers.length, Arrays.toString(markers));
		// -1 is the fallback when the marker has no line attribute, so a missing line fails the
		// assertion as well.
		assertEquals(4, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		IAnnotationModel annotations = editor.getDocumentProvider().getAnnotationModel(editor.getEditorInput());
		// Polls for up to 5000 ms, since the ruler's annotation may appear after the marker.
		TestUtil.waitUntil(() -> {
			for (Iterator<?> i = annotations.getAnnotationIterator(); i.hasNext();)
				if (i.next() instanceof MarkerAnnotation)
					return true;
			return false;
		}, 5000);
	}
}
