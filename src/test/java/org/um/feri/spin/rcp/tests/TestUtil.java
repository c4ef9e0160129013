package org.um.feri.spin.rcp.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers for tests that run on the UI thread of the started program.
 */
public final class TestUtil {

	private TestUtil() {
	}

	/** Runs the event loop until the condition holds; fails after timeoutMillis. */
	public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
		// Display.getCurrent() is null off the UI thread, so this must be called from the UI
		// thread.
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			// The timeout is checked only between dispatches, so one long event can run past it.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out after " + timeoutMillis + " ms");
			// When no event is pending, sleep() would block until one arrives. The 20 ms timer
			// wakes it, so the condition is checked again at least every 20 ms.
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	/** Runs the event loop for the given time. */
	public static void pump(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The timeout is a minute longer than the wait, so the wait ends on its own condition and
		// never times out first.
		waitUntil(() -> System.currentTimeMillis() > end, millis + 60000);
	}

	/**
	 * Answers the next dialog whose title starts with titlePrefix, opened by the code under test:
	 * polls the open shells until it appears, then hands it to the answer (which should close it).
	 */
	public static void answerDialog(String titlePrefix, Consumer<Shell> answer) {
		Display display = Display.getCurrent();
		// The one-element array lets the lambda refer to itself to reschedule.
		Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			for (Shell shell : display.getShells()) {
				if (shell.isVisible() && shell.getText() != null && shell.getText().startsWith(titlePrefix)) {
					answer.accept(shell);
					return;
				}
			}
			// No shell matched yet, so look again in 50 ms. This keeps going until a matching
			// visible shell appears, and after the first answer it stops.
			display.timerExec(50, poll[0]);
		};
		// This returns at once. Call it before the code that opens the dialog, because the
		// dialog's own event loop then runs this timer.
		display.timerExec(50, poll[0]);
	}

	/** Presses the button with the given label in the shell. */
	public static void press(Shell shell, String label) {
		Button button = findButton(shell, label);
		if (button == null)
			throw new AssertionError("no button " + label + " in " + shell.getText());
		// The selection is set first so that listeners reading getSelection() see the button as
		// pressed.
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, null);
	}

	private static Button findButton(Composite parent, String label) {
		for (Control child : parent.getChildren()) {
			// Mnemonic ampersands are dropped, so "Quit" matches "&Quit". The search is depth
			// first and the first match wins.
			if (child instanceof Button && label.equals(((Button) child).getText().replace("&", "")))
				return (Button) child;
			if (child instanceof Composite) {
				Button found = findButton((Composite) child, label);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** A project of the test workspace, created and opened when missing. */
	public static IProject project(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Calling this again for the same name reuses the existing project.
		if (!project.exists())
			project.create(null);
		if (!project.isOpen())
			project.open(null);
		return project;
	}

	/** Writes (or rewrites) a file in the project. */
	public static IFile write(IProject project, String name, String contents) throws CoreException {
		IFile file = project.getFile(name);
		ByteArrayInputStream in = new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8));
		if (file.exists())
			file.setContents(in, true, false, null);
		else
			file.create(in, true, null);
		return file;
	}

	public static Shell workbenchShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}
}
