package org.um.feri.spin.rcp.console;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;

/**
 * The console of one action on one model: the callers set the model's path and the action's title,
 * then write Spin's output to the console that findCreateConsole returns.
 */
public class SpinConsole {

	public String file;
	public String parentAction;

	/**
	 * Returns the console named after the action and the model, creating and adding it the first
	 * time, and brings the Console view up on it.
	 */
	public MessageConsole findCreateConsole() {
		// The action "Syntax Check" on "m.pml" gives "Syntax Check [m.pml]", so a later run of the
		// same action on the same model writes to that console again.
		String name = parentAction + " [" + file + "]";
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		MessageConsole console = null;
		for (IConsole existing : manager.getConsoles()) {
			// If several consoles share the name, the last one found is used.
			if (name.equals(existing.getName()) && existing instanceof MessageConsole)
				console = (MessageConsole) existing;
		}
		if (console == null) {
			console = new MessageConsole(name, null);
			manager.addConsoles(new IConsole[] { console });
		}
		manager.showConsoleView(console);
		return console;
	}
}
