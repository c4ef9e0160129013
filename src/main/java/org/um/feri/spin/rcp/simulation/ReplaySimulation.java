package org.um.feri.spin.rcp.simulation;

import java.io.IOException;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.um.feri.spin.rcp.threads.MSCRefreshThread;
import org.um.feri.spin.rcp.threads.ReplaySimulationParsingSpinThread;
import org.um.feri.spin.rcp.views.SimulationView;

/**
 * Replays the output file of the last simulation one message or one step at a time, into the
 * console, the view's tables and its MSC viewer.
 */
public class ReplaySimulation {

	private ReplaySimulationParsingSpinThread replayThread;
	private MSCRefreshThread mscRefreshThread;

	/** A missing output file throws here. */
	public ReplaySimulation(SimulationView view, String outFilename) throws IOException, PartInitException {
		// The replay thread takes the model for its console from the current preferences, not from
		// the output file name.
		replayThread = new ReplaySimulationParsingSpinThread(outFilename);
		mscRefreshThread = new MSCRefreshThread(replayThread, view.getMSCViewer());
		// the refresh thread reads the filters without a null check, so they are set before it draws
		setIgnoreFollowMessagesProcesses(view.getIgnore().getText(), view.getFollow().getText(),
				view.getRename().getText(), view.getJoin().getText());
		replayThread.start();
		// it ends the replay thread when the simulation flag is cleared
		mscRefreshThread.start();
	}

	public void setNextMessageTrue() {
		replayThread.setNextMessageTrue();
	}

	public void setNextStepTrue() {
		replayThread.setNextStepTrue();
	}

	/**
	 * Waits, running the UI's events (the replay thread fills the tables through them), until the
	 * replay thread has read on to the next message or step, then draws the chart with it.
	 */
	public void updateStepCounter() {
		// Display.getCurrent is null off the UI thread, so this method must be called on the UI
		// thread.
		Display display = Display.getCurrent();
		// isReading also turns false once the replay thread has ended, so a finished or failed
		// replay does not keep this loop waiting.
		while (replayThread.isReading()) {
			if (!display.readAndDispatch()) {
				// The sleep returns when the replay thread calls wake after a step, or when that
				// thread ends.
				display.sleep();
			}
		}
		mscRefreshThread.incrementStepCounter();
	}

	public void setIgnoreFollowMessagesProcesses(String ignore, String follow, String rename, String join) {
		mscRefreshThread.setIgnoreFollowMessages(ignore, follow, rename, join);
	}

	public void stopThread() {
		replayThread.stopThread();
	}
}
