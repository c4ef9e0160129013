package org.um.feri.spin.rcp.threads;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc_parser.MSCParser;
import org.um.feri.spin.rcp.views.SimulationView;

/**
 * Replays the output file of a simulation: on each request it reads on by one step (the lines up to
 * the next line with another step number) or up to the step that completes the next message, and
 * hands the lines to the console, the view's tables and the chart's lists as the simulation did.
 */
public class ReplaySimulationParsingSpinThread extends RandomSimulationParsingSpinThread {

	/**
	 * The step number is the digits before the first colon, after optional leading blanks. For
	 * example, "  12: proc 0 ..." gives 12.
	 */
	private static final Pattern STEP = Pattern.compile("^\\s*(\\d+):");

	private BufferedReader outFile;
	private MessageConsoleStream stream;
	private MSCParser parser = new MSCParser();
	// the first line not yet replayed
	private String nextLine;

	private boolean nextMessage = false;
	private boolean nextStep = false;
	private boolean stopped = false;

	public ReplaySimulationParsingSpinThread(String outFilename) throws IOException {
		super(Activator.getDefault().getPreferenceStore().getString("stringSelectedModel"));
		parentAction = "Replay Simulation";
		outFile = new BufferedReader(new FileReader(outFilename));
	}

	public void run() {
		try {
			store = Activator.getDefault().getPreferenceStore();
			SpinConsole promelaConsole = new SpinConsole();
			promelaConsole.file = modelfilename;
			promelaConsole.parentAction = parentAction;
			stream = promelaConsole.findCreateConsole().newMessageStream();

			variableValuesList = new ArrayList<String>();
			queueValuesList = new ArrayList<String>();

			// One line is read ahead, so replayStep can see where the next step begins before
			// consuming it.
			nextLine = outFile.readLine();
			while (nextLine != null && waitForRequest()) {
				// In message mode, whole steps are replayed until the message list grows or the
				// file ends.
				int messages = messageList.size();
				replayStep();
				while (nextMessage && messageList.size() == messages && nextLine != null) {
					replayStep();
				}
				done();
			}
			outFile.close();
			// the whole output is replayed: the next step starts from the beginning
			if (!stopped) {
				stopRefreshing();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Wakes the UI thread even when this thread ends with an exception, so
			// updateStepCounter stops sleeping and sees isReading turn false.
			Display.getDefault().wake();
		}
	}

	/** Replays the lines of one step, up to the first line with another step number. */
	private void replayStep() throws IOException {
		String step = null;
		do {
			if (stepOf(nextLine) != null) {
				step = stepOf(nextLine);
			}
			stream.println(nextLine);
			parseVariableAndQueueValues(nextLine);
			parser.withLine(nextLine);
			processList = parser.getProcessList();
			messageList = parser.getMessageList();
			nextLine = outFile.readLine();
		} while (nextLine != null && (step == null || stepOf(nextLine) == null || stepOf(nextLine).equals(step)));
	}

	private String stepOf(String line) {
		Matcher matcher = STEP.matcher(line);
		return matcher.find() ? matcher.group(1) : null;
	}

	private synchronized boolean waitForRequest() throws InterruptedException {
		// Waiting in a loop survives spurious wakeups. stopThread also releases the wait, and then
		// no further step is replayed.
		while (!nextMessage && !nextStep && !stopped) {
			wait();
		}
		return !stopped;
	}

	private synchronized void done() {
		nextMessage = false;
		nextStep = false;
		// Wakes the UI thread sleeping in ReplaySimulation.updateStepCounter, so it redraws with
		// the step just read.
		Display.getDefault().wake();
	}

	public synchronized void setNextMessageTrue() {
		nextMessage = true;
		notify();
	}

	public synchronized void setNextStepTrue() {
		nextStep = true;
		notify();
	}

	/** Whether a message or step asked for is still being read. */
	public synchronized boolean isReading() {
		// isAlive keeps the UI from waiting on a thread that has already finished.
		return (nextMessage || nextStep) && isAlive();
	}

	public synchronized void stopThread() {
		stopped = true;
		notify();
	}

	/** Sets the buttons back as Stop does. */
	public void stopRefreshing() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				try {
					sView = (SimulationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.um.feri.spin.rcp.views.SimulationView");
					Activator.getDefault().simulation = false;
					sView.getRun().setEnabled(true);
					sView.getStop().setEnabled(false);
					sView.getMessageStep().setEnabled(true);
					sView.getSingleStep().setEnabled(true);
				}
				catch(PartInitException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
