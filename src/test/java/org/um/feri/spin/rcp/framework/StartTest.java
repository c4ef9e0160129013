/*
 * Checks the application's first window once the workbench is up. It asserts the window's title,
 * the Spin perspective with its editor area shown, and the projects, console and problems views.
 * It also asserts that submenus with the ids file and window are on the menu bar and that the
 * plug-in's activator has started.
 */
package org.um.feri.spin.rcp.framework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.jupiter.api.Test;
import org.um.feri.spin.rcp.views.ProjectsView;

class StartTest {

	@Test
	void windowOpensOnTheSpinPerspectiveWithItsViewsAndMenus() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		assertEquals("Spin", window.getShell().getText());
		IWorkbenchPage page = window.getActivePage();
		assertEquals(Perspective.ID, page.getPerspective().getId());
		assertTrue(page.isEditorAreaVisible());
		for (String id : new String[] { ProjectsView.ID, IConsoleConstants.ID_CONSOLE_VIEW, IPageLayout.ID_PROBLEM_VIEW })
			assertNotNull(page.findViewReference(id), id);
		// The menu bar manager is reached through the internal WorkbenchWindow class, because
		// IWorkbenchWindow does not expose it.
		IMenuManager menuBar = ((WorkbenchWindow) window).getMenuBarManager();
		// Only submenu managers are kept, so separators and plain actions on the bar are not
		// counted.
		String[] menus = Arrays.stream(menuBar.getItems()).filter(i -> i instanceof MenuManager)
				.map(IContributionItem::getId).toArray(String[]::new);
		// containsAll allows extra menus, and the failure message lists the ids found.
		assertTrue(Arrays.asList(menus).containsAll(Arrays.asList("file", "window")), Arrays.toString(menus));
		assertNotNull(Activator.getDefault());
	}
}
