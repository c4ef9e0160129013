/*
 * Runs one Spin job on the model open in the active Promela editor. First it saves that model and
 * records its path in the preferences. Redundancy Check and Symbol Table each run their own
 * checker. Every other job runs the syntax check first, and only a false result lets Verification,
 * Automata View or State Tables go on.
 */
package org.um.feri.spin.rcp.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.um.feri.spin.rcp.editors.PromelaEditor;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.preferences.PreferenceConstants;
import org.um.feri.spin.rcp.spin_comm.Verification;

/**
 * An item of the Spin menu: saves the model of the active Promela editor, stores its path under
 * stringSelectedModel and runs the job named by the item on it.
 */
public class SpinAction extends Action {

	private final IWorkbenchWindow window;
	private final String job;

	public SpinAction(IWorkbenchWindow window, String job) {
		super(job);
		this.window = window;
		this.job = job;
	}

	@Override
	public void run() {
		// The window may have no active page, so the editor is null then and the instanceof test
		// below shows the message.
		IEditorPart editor = window.getActivePage() == null ? null : window.getActivePage().getActiveEditor();
		if (!(editor instanceof PromelaEditor) || !(editor.getEditorInput() instanceof IFileEditorInput)) {
			MessageDialog.openInformation(window.getShell(), job,
					"Open a Promela model (.pml) of a project in the editor first.");
			return;
		}
		// The false argument saves without asking, so the job reads the model as it is on screen.
		window.getActivePage().saveEditor(editor, false);
		IFile file = ((IFileEditorInput) editor.getEditorInput()).getFile();
		String path = file.getRawLocation().toOSString();
		Activator.getDefault().getPreferenceStore().setValue(PreferenceConstants.SIM_SELECTED_MODEL, path);

		// These literals must match the labels given in ApplicationActionBarAdvisor exactly,
		// because the label is the job string.
		if (job.equals("Redundancy Check")) {
			RedundancyCheck redundancyCheck = new RedundancyCheck(job);
			redundancyCheck.setResourceAndPath(file, path);
			redundancyCheck.checkRedundancy();
		} else if (job.equals("Symbol Table")) {
			SymbolTable symbolTable = new SymbolTable(job);
			symbolTable.setResourceAndPath(file, path);
			symbolTable.symbolTable();
		} else {
			// Syntax Check, or the syntax check that generates pan.c for the jobs after it
			SyntaxCheck syntaxCheck = new SyntaxCheck(job);
			syntaxCheck.setResourceAndPath(file, path);
			// For example, "Automata View" comes here: if checkSyntax returns false, an
			// AutomataView is built on the path. A job that matches none of the three names does
			// nothing after the check.
			if (syntaxCheck.checkSyntax() || job.equals("Syntax Check"))
				return;
			if (job.equals("Verification"))
				new Verification(path);
			else if (job.equals("Automata View"))
				new AutomataView(path);
			else if (job.equals("State Tables"))
				new StateTables(path);
		}
	}
}
