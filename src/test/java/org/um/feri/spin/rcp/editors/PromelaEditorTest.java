/*
 * Opens models in the Promela editor and checks the foreground colour that its highlighting gives
 * to comments, keywords, control-flow words and plain names. It also checks that whichever Promela
 * editor is active, whether newly opened or reactivated, becomes the selected model in the
 * preference store. After each test every editor is closed without saving and the changed
 * preferences are restored.
 */
package org.um.feri.spin.rcp.editors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.um.feri.spin.rcp.actions.SpinJobTestSupport.*;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.um.feri.spin.rcp.preferences.PreferenceConstants;
import org.um.feri.spin.rcp.tests.TestUtil;

class PromelaEditorTest {

	/**
	 * Taken from the running workbench's active window when the test instance is created.
	 */
	private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

	@AfterEach
	void close() {
		page.closeAllEditors(false);
		restoreDefaults();
	}

	@Test
	void coloursKeywordsAndCommentsAndSelectsTheActiveModel() throws Exception {
		set(PreferenceConstants.C_CONTROL_FLOW, "0,128,0");
		// Holds both a line comment and a two-line block comment, so both comment forms are
		// checked.
		String model = "// a comment\nint x;\n/* two\nlines */\nactive proctype main() {\n  do\n  :: x < 3 -> x++\n  od\n}\n";
		IFile first = model("editor-first", model);
		IFile second = model("editor-second", OK);
		IEditorPart editor = IDE.openEditor(page, first);
		assertTrue(editor instanceof PromelaEditor);
		// model() also sets the selected model, so after the two calls above it named the second
		// file, and opening the first editor must switch it back.
		assertEquals(path(first), STORE.getString(PreferenceConstants.SIM_SELECTED_MODEL));

		StyledText text = (StyledText) editor.getAdapter(Control.class);
		// Styles may not be applied yet when openEditor returns, so the test waits until offset 0
		// has a style range.
		TestUtil.waitUntil(() -> text.getStyleRangeAtOffset(0) != null, 5000);
		assertEquals(new RGB(42, 0, 255), colour(text, model, "a comment"));
		assertEquals(new RGB(42, 0, 255), colour(text, model, "lines */"));
		assertEquals(new RGB(127, 0, 85), colour(text, model, "proctype"));
		// The do keyword's colour comes from the C_CONTROL_FLOW value set at the start of the
		// test.
		assertEquals(new RGB(0, 128, 0), colour(text, model, "do\n"));
		assertEquals(new RGB(0, 0, 0), colour(text, model, "main"));

		IEditorPart other = IDE.openEditor(page, second);
		assertEquals(path(second), STORE.getString(PreferenceConstants.SIM_SELECTED_MODEL));
		// Activating an editor that is already open must also update the selection.
		page.activate(editor);
		assertEquals(path(first), STORE.getString(PreferenceConstants.SIM_SELECTED_MODEL));
		page.activate(other);
		assertEquals(path(second), STORE.getString(PreferenceConstants.SIM_SELECTED_MODEL));
	}

	private static RGB colour(StyledText text, String model, String word) {
		// The index in the model string equals the editor offset, because the editor shows exactly
		// that text.
		StyleRange range = text.getStyleRangeAtOffset(model.indexOf(word));
		return range.foreground.getRGB();
	}
}
