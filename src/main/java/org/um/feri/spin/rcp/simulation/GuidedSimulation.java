package org.um.feri.spin.rcp.simulation;

import org.eclipse.ui.PartInitException;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.threads.GuidedSimulationParsingSpinThread;
import org.um.feri.spin.rcp.threads.MSCRefreshThread;
import org.um.feri.spin.rcp.views.SimulationView;

/**
 * A guided simulation of the selected model, along the trail a verification wrote: Spin (or pan)
 * runs in its parsing thread, and a refresh thread draws the chart into the view's MSC viewer.
 */
public class GuidedSimulation {

	private GuidedSimulationParsingSpinThread spinThread;
	private MSCRefreshThread mscRefreshThread;

	/**
	 * Creates both threads and starts them at once. The view's MSC viewer is opened here if none
	 * is open, which is where PartInitException can come from.
	 */
	public GuidedSimulation(SimulationView view) throws PartInitException {
		// The model path is read from the preferences only once, so a later change of selection
		// does not affect this run.
		spinThread = new GuidedSimulationParsingSpinThread(Activator.getDefault().getPreferenceStore().getString("stringSelectedModel"));
		mscRefreshThread = new MSCRefreshThread(spinThread, view.getMSCViewer());
		// the refresh thread reads the filters without a null check, so they are set before it draws
		setIgnoreFollowMessagesProcesses(view.getIgnore().getText(), view.getFollow().getText(),
				view.getRename().getText(), view.getJoin().getText());
		spinThread.start();
		mscRefreshThread.start();
	}

	public void setIgnoreFollowMessagesProcesses(String ignore, String follow, String rename, String join) {
		mscRefreshThread.setIgnoreFollowMessages(ignore, follow, rename, join);
	}
}
