/*
 * makeActions builds each window's actions and keeps them in fields. fillMenuBar, which the
 * workbench calls afterwards, places those actions in the File, Spin and Window menus.
 */
package org.um.feri.spin.rcp.framework;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.um.feri.spin.rcp.actions.SpinAction;

/**
 * The main window's menus: File (new project or file, import of models from disk, save, exit), Spin
 * (the jobs on the model of the active Promela editor) and Window (preferences).
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	private IWorkbenchAction newAction, importAction, saveAction, quitAction,
			preferencesAction;

	private SpinAction[] spinActions;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow window) {
		newAction = ActionFactory.NEW.create(window);
		newAction.setText("&New...");
		// Registering lets the advisor dispose the action with the window and hook up its key
		// bindings.
		register(newAction);
		importAction = ActionFactory.IMPORT.create(window);
		register(importAction);
		saveAction = ActionFactory.SAVE.create(window);
		register(saveAction);
		quitAction = ActionFactory.QUIT.create(window);
		register(quitAction);
		preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(preferencesAction);
		// The array order is the Spin menu order. Each string is both the item's label and the key
		// that SpinAction.run compares to choose a job.
		String[] jobs = { "Syntax Check", "Redundancy Check", "Symbol Table", "Verification", "Automata View",
				"State Tables" };
		spinActions = new SpinAction[jobs.length];
		for (int i = 0; i < jobs.length; i++)
			spinActions[i] = new SpinAction(window, jobs[i]);
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		// The standard ids let contributions from other plug-ins find the File and Window menus.
		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
		fileMenu.add(newAction);
		fileMenu.add(importAction);
		fileMenu.add(new Separator());
		fileMenu.add(saveAction);
		fileMenu.add(new Separator());
		fileMenu.add(quitAction);

		MenuManager spinMenu = new MenuManager("&Spin", "spin");
		for (SpinAction action : spinActions)
			spinMenu.add(action);

		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
		windowMenu.add(preferencesAction);

		menuBar.add(fileMenu);
		menuBar.add(spinMenu);
		// Menus that extensions contribute go here, between Spin and Window.
		menuBar.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(windowMenu);
	}
}
