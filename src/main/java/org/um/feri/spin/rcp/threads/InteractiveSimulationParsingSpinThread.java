package org.um.feri.spin.rcp.threads;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.actions.SyntaxCheck;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc_parser.MSCParser;
import org.um.feri.spin.rcp.simulation.InteractiveSimulationStatementSelectionDialog;
import org.um.feri.spin.rcp.views.SimulationView;

/**
 * Runs one interactive simulation (spin -i): as the random one, with the output in
 * <model>.int_sim.out, but at each step Spin lists the statements that may run and the user picks
 * one in InteractiveSimulationStatementSelectionDialog; the number picked is written to Spin's input.
 */
public class InteractiveSimulationParsingSpinThread extends RandomSimulationParsingSpinThread {

	/**
	 * Assigned in run. selectStatement hands the same stream to the dialog.
	 */
	private MessageConsoleStream stream;

	public InteractiveSimulationParsingSpinThread(String filename) {
		super(filename);
		parentAction = "Interactive Simulation";
	}

	public void run() {
		try {
			String line = null;

			store = Activator.getDefault().getPreferenceStore();

			String spin_path = store.getString("stringSpinPath");
			// Spin runs in the model's folder and gets only the file name, so its relative paths
			// resolve beside the model.
			File workingDirectory = new File(modelfilename).getParentFile();

			// the seed options of the random simulation do not apply: the user chooses
			String arguments = "-i "+
					"-X "+
					getSuppressDetails()+
					getSuppressPrintStatements()+
					"-p "+
					"-s "+
					"-r "+
					"-v "+
					getOutputFiltering()+
					getFirstStep()+
					getSemanticsOfSendEvents()+
					getExtraSpinOptions()+
					"-u"+store.getString("maximumNumberOfSteps")+" "+
					"\""+getFileName(store.getString("stringSelectedModel"))+"\"";

			SpinConsole promelaConsole = new SpinConsole();
			promelaConsole.file = modelfilename;
			promelaConsole.parentAction = parentAction;
			stream = promelaConsole.findCreateConsole().newMessageStream();

			// split at the spaces outside double quotes: the model file name is one argument
			String[] argument_tokens = SyntaxCheck.splitOutsideQuotes(arguments);
			// One slot is added for the executable, so 5 argument tokens give a 6-element command.
			String[] spinStringCommand = new String[argument_tokens.length + 1];
			spinStringCommand[0] = spin_path;
			System.arraycopy(argument_tokens, 0, spinStringCommand, 1, argument_tokens.length);

			ProcessBuilder pbSpin = new ProcessBuilder(spinStringCommand);
			// Error output is merged into standard output, so one reader drains both and Spin's
			// errors reach the console and the trail file.
			pbSpin.redirectErrorStream(true);
			pbSpin.directory(workingDirectory);
			Process proc = pbSpin.start();

			stream.println(spin_path+" "+arguments+"\n");

			BufferedReader outputFromSpin = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			BufferedWriter inputToSpin = new BufferedWriter(new OutputStreamWriter(proc.getOutputStream()));

			File file = new File(workingDirectory, getFileName(store.getString("stringSelectedModel"))+".int_sim.out");
			BufferedWriter out = new BufferedWriter(new FileWriter(file));

			MSCParser parser = new MSCParser();

			variableValuesList = new ArrayList<String>();
			queueValuesList = new ArrayList<String>();

			// Spin prints "Select a statement", one line "\tchoice N: proc ..." per statement and
			// then "Make Selection N", and waits for the number.
			ArrayList<String> choices = new ArrayList<String>();
			// readLine blocks, so the global flag is checked only after each line arrives. Stop,
			// or quitting the dialog, ends the loop at the next line.
			while ((line = outputFromSpin.readLine()) != null && Activator.getDefault().simulation) {
				out.write(line+"\n");
				stream.println(line);
				// The choices are collected per prompt and cleared after each selection, so the
				// dialog lists only the current step's statements.
				if(line.startsWith("\tchoice ")) {
					choices.add(line);
				}
				else if(line.startsWith("Make Selection")) {
					int choice = selectStatement(choices);
					choices.clear();
					if(choice==-1) {
						// Quit: Spin would wait for a choice that never comes
						break;
					}
					// Spin needs the newline to end the number. The flush sends it at once,
					// because the buffered writer would otherwise hold it while Spin waits.
					inputToSpin.write(choice+"\n");
					inputToSpin.flush();
				}
				else {
					parseVariableAndQueueValues(line);
					parser.withLine(line);
					processList = parser.getProcessList();
					messageList = parser.getMessageList();
				}
			}
			// Ends Spin also when the loop left early, for example while Spin was still waiting
			// for a selection.
			proc.destroy();

			out.close();
			outputFromSpin.close();

			stream.println("\nInteractive simulation trail written to "+getFileName(store.getString("stringSelectedModel"))+".int_sim.out"+"\n\n");

			stopRefreshing();

		} catch(Exception ex) {
			ex.printStackTrace();
			// the error is shown in the console and the view's buttons are set back as after a run
			stopRefreshing();
			stream.println(ex.toString());
		}
	}

	/**
	 * Shows the choices on the UI thread and returns the number picked, or -1 when the dialog was
	 * quit or closed, which ends the simulation.
	 */
	private int selectStatement(final ArrayList<String> choices) {
		// A one-element array lets the Runnable return the result. syncExec blocks this thread
		// until the dialog is closed.
		final int[] choice = { -1 };
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				InteractiveSimulationStatementSelectionDialog dialog = new InteractiveSimulationStatementSelectionDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				dialog.setTableTitle("Select a statement");
				dialog.setStream(stream);
				dialog.showDialog(choices);
				if(dialog.isButtonPressed()) {
					choice[0] = dialog.getSelectedChoiceInt();
				}
				else {
					Activator.getDefault().simulation = false;
				}
			}
		});
		return choice[0];
	}

	public void stopRefreshing() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				try {
					sView = (SimulationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.um.feri.spin.rcp.views.SimulationView");
					// The buttons are reset only while the view holds an interactive simulation.
					if(sView.getIs()!=null) {
						Activator.getDefault().simulation = false;
						sView.setSimulationAlreadyRunning(false);
						sView.getRun().setEnabled(true);
						sView.getStop().setEnabled(false);
						sView.getMessageStep().setEnabled(true);
						sView.getSingleStep().setEnabled(true);
					}
				}
				catch(PartInitException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
