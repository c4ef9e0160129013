package org.um.feri.spin.rcp.markers;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Problem markers that Spin's errors put on the lines of a model; they show in the editor's ruler
 * and in the Problems view.
 */
public class ProblemMarker {

	public void setMarker(int line, String message, IResource resource) {
		try {
			IMarker marker = resource.createMarker(IMarker.PROBLEM);
			// Marker lines count from 1.
			marker.setAttribute(IMarker.LINE_NUMBER, line);
			marker.setAttribute(IMarker.MESSAGE, message);
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		} catch (CoreException e) {
			// On failure the stack trace is printed, the marker is skipped and the run goes on.
			e.printStackTrace();
		}
	}

	/** Removes the problem markers of earlier runs from the resource. */
	public void deleteMarkers(IResource resource) {
		try {
			// Removes problem markers and their subtypes (true) on this resource only, not on its
			// children.
			resource.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
}
