package org.um.feri.spin.rcp.framework;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.console.IConsoleConstants;
import org.um.feri.spin.rcp.views.ProjectsView;
import org.um.feri.spin.rcp.views.SimulationView;

/**
 * The Spin perspective: the models' projects on the left, the editor area, and the Console and
 * Problems views below it, and the Simulation view beside them.
 */
public class Perspective implements IPerspectiveFactory {

	public static final String ID = "org.um.feri.spin.rcp.perspective";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);

		// Projects takes 20% of the width, to the left of the editor area.
		layout.addView(ProjectsView.ID, IPageLayout.LEFT, 0.2f, editorArea);

		// The editor area keeps the top 65% of the height, and the folder gets the rest.
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.65f, editorArea);
		bottom.addView(IConsoleConstants.ID_CONSOLE_VIEW);
		bottom.addView(IPageLayout.ID_PROBLEM_VIEW);
		// Placed relative to the "bottom" folder, which must therefore exist first; each of them
		// gets half the width.
		layout.addView(SimulationView.ID, IPageLayout.RIGHT, 0.5f, "bottom");
	}
}
