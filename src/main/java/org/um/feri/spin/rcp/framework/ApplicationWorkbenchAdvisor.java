/*
 * Sets up the workbench: the windows use the Spin perspective, the workspace root is the page
 * input, and the window state is restored between sessions. The workspace is saved before
 * shutdown.
 */
package org.um.feri.spin.rcp.framework;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.ide.IDE;

/**
 * Opens the window on the Spin perspective, with the workspace as the page input, and saves the
 * workspace when the workbench closes.
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		configurer.setSaveAndRestore(true);
		// Registers the IDE adapters that let workspace resources show in the Projects and
		// Problems views.
		IDE.registerAdapters();
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return Perspective.ID;
	}

	@Override
	public IAdaptable getDefaultPageInput() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	@Override
	public boolean preShutdown() {
		try {
			// A full save. A failure is only logged, and returning true still lets the shutdown go
			// on.
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (CoreException e) {
			Activator.getDefault().getLog().log(e.getStatus());
		}
		return true;
	}
}
