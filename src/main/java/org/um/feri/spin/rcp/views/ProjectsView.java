/*
 * Shows the workspace root as a tree of resources. A double click opens a file in the editor the
 * IDE picks for it, and expands or collapses any other element. The tree is the site's selection
 * provider, so other workbench parts can read what is selected in it.
 */
package org.um.feri.spin.rcp.views;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;

/**
 * The workspace's projects and files; a double click opens a file in its editor. Its selection
 * tells the New and Import wizards where to create or bring files.
 */
public class ProjectsView extends ViewPart {

	public static final String ID = "org.um.feri.spin.rcp.views.ProjectsView";

	private TreeViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		// Several items can be selected, but a double click acts only on the first one.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new WorkbenchContentProvider());
		viewer.setLabelProvider(new WorkbenchLabelProvider());
		viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		viewer.addDoubleClickListener(event -> {
			Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (element instanceof IFile) {
				try {
					IDE.openEditor(getSite().getPage(), (IFile) element);
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			} else if (element != null) {
				// Projects and folders toggle instead of opening; an empty selection gives null
				// and does nothing.
				viewer.setExpandedState(element, !viewer.getExpandedState(element));
			}
		});
		// Without this, other parts listening to the workbench selection would not see the tree's
		// selection.
		getSite().setSelectionProvider(viewer);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
