package org.um.feri.spin.rcp.actions;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.preferences.PreferenceConstants;
import org.um.feri.spin.rcp.tests.TestUtil;

/**
 * Models, preferences and consoles for the tests of the Spin menu's jobs.
 */
public final class SpinJobTestSupport {

	public static final String OK = "int x;\nactive proctype main() {\n  do\n  :: x < 3 -> x++\n  :: x == 3 -> x = 0\n  od\n}\n";
	public static final String FAILING = "int x;\nactive proctype main() {\n  x = 1;\n  assert(x == 2)\n}\n";
	/** Undeclared variable on line 4. */
	public static final String SYNTAX_ERROR = "int x;\nactive proctype main() {\n  x = 1;\n  y = 2\n}\n";

	public static final IPreferenceStore STORE = Activator.getDefault().getPreferenceStore();
	/**
	 * Only keys changed through set are reset. A set keeps each key once, however often it is
	 * changed.
	 */
	private static final Set<String> changed = new HashSet<>();

	private SpinJobTestSupport() {
	}

	/** Sets a preference for one test; restoreDefaults puts it back. */
	public static void set(String key, String value) {
		STORE.setValue(key, value);
		changed.add(key);
	}

	public static void set(String key, int value) {
		set(key, Integer.toString(value));
	}

	public static void restoreDefaults() {
		// Resets each changed key to its default, then forgets it so the next test starts empty.
		for (String key : changed)
			STORE.setToDefault(key);
		changed.clear();
	}

	/**
	 * Writes the model into its own project, sets the C compiler and dot paths and selects the
	 * model as the Spin menu does.
	 */
	public static IFile model(String project, String contents) throws CoreException {
		return model(project, "model.pml", contents);
	}

	public static IFile model(String project, String name, String contents) throws CoreException {
		// Every call sets the compiler to "gcc" and dot to "dot", and selects this file as the
		// model.
		IFile file = TestUtil.write(TestUtil.project(project), name, contents);
		set(PreferenceConstants.S_C_COMPILER_PATH, "gcc");
		set(PreferenceConstants.S_DOT_PATH, "dot");
		set(PreferenceConstants.SIM_SELECTED_MODEL, path(file));
		return file;
	}

	public static String path(IFile file) {
		return file.getRawLocation().toOSString();
	}

	/** A file in the model's folder. */
	public static File beside(IFile file, String name) {
		// The tools write their output next to the model, such as pan.c or the automata images.
		return new File(file.getRawLocation().toFile().getParentFile(), name);
	}

	/** Runs the syntax check that the Spin menu runs before the job; true when it found an error. */
	public static boolean syntaxCheck(String job, IFile file) {
		SyntaxCheck check = new SyntaxCheck(job);
		check.setResourceAndPath(file, path(file));
		return check.checkSyntax();
	}

	/** Waits until the console of the job on the model holds the text; returns the console's text. */
	public static String console(String job, IFile file, String expected) {
		// Console names are the job plus the model's path in brackets, such as "Syntax Check
		// [<path>]".
		String name = job + " [" + path(file) + "]";
		String[] text = { "" };
		try {
			// Polls for up to 10000 ms. If several consoles share the name, the last one listed is
			// read.
			TestUtil.waitUntil(() -> {
				for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles())
					if (console.getName().equals(name))
						text[0] = ((MessageConsole) console).getDocument().get();
				return text[0].contains(expected);
			}, 10000);
		} catch (AssertionError e) {
			throw new AssertionError("no \"" + expected + "\" in console " + name + ":\n" + text[0]);
		}
		return text[0];
	}
}
