/*
 * Runs a guided simulation of a Promela model on a background thread by starting Spin, or the
 * compiled pan program, in the model's folder with options taken from the preference store. Each
 * line of the process's merged output is copied to a ".gui_sim.out" file and the console, scanned
 * for variable and queue lines, and fed to an MSCParser whose process and message lists are
 * republished in the public fields. Variable and queue lines update sorted lists that are pushed
 * to the SimulationView on the UI thread. The loop ends when output ends or the Activator's
 * simulation flag turns false, and stopRefreshing then clears that flag and resets the view's
 * buttons. The option getters read store, which run assigns first, so they need run to have
 * started.
 */
package org.um.feri.spin.rcp.threads;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.actions.SyntaxCheck;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc_parser.MSCMessageParsed;
import org.um.feri.spin.rcp.msc_parser.MSCParser;
import org.um.feri.spin.rcp.msc_parser.MSCProcessParsed;
import org.um.feri.spin.rcp.views.SimulationView;

public class GuidedSimulationParsingSpinThread extends Thread{
	/**
	 * The path of the model; run takes the working directory from it, and setConsole hands it to
	 * the console.
	 */
	public String modelfilename = "";
	String parentAction = "Guided Simulation";
	
	private SpinConsole promelaConsole;
	private MessageConsole console;
	private MessageConsoleStream stream;
	
	public ArrayList<MSCProcessParsed> processList = new ArrayList<MSCProcessParsed>();
	public ArrayList<MSCMessageParsed> messageList = new ArrayList<MSCMessageParsed>();
	
	public IPreferenceStore store;
	
	public SimulationView sView;
	
	/**
	 * Null until run creates it, so the getter returns null before that; afterwards it holds the
	 * newest "name=value" line per variable, sorted.
	 */
	ArrayList<String> variableValuesList;
	public ArrayList<String> getVariableValuesList() {
		return variableValuesList;
	}

	/**
	 * Holds the newest line per queue, keyed by its "queue N " prefix and kept sorted.
	 */
	ArrayList<String> queueValuesList;
	/**
	 * Set when the trail file is missing or the extra Spin options hold one of the listed
	 * commands; it makes run delete the output file and skip the "written to" message.
	 */
	private boolean noSimulationFile=false;
	
	public GuidedSimulationParsingSpinThread(String filename) {
		this.modelfilename = filename;
	}
	
	//Runs Spin (or pan) and reads data from its output stream
	public void run(){
		try{
			String line = null;
			String arguments = "";
			store= Activator.getDefault().getPreferenceStore();
			String spin_path = store.getString("stringSpinPath");
			
			// The folder is the model path up to its last separator, e.g. "/w/m/a.pml" gives
			// "/w/m", and the process runs there.
			File workingDirectory = new File(getFolder(modelfilename));			
			String trailFileName = getTrailFileName(workingDirectory);
			
			// A missing trail does not stop the run; it only decides whether the output file is
			// kept.
			File trailFile = new File(workingDirectory.toString() + File.separator + trailFileName);
			if (!trailFile.exists()) {
				noSimulationFile = true;
			}
				
			this.setConsole();
			console = this.promelaConsole.findCreateConsole();
			stream = console.newMessageStream();
			
			// Preference value 0 replays the trail with Spin; e.g. with no optional flags, 250
			// steps and model "a.pml", the arguments are -X -p -s -r -v -k "a.pml.trail" -u250
			// "a.pml".
			if(store.getInt("stringUsepanToSimulate")==0){
				arguments = "-X " + 
						getSuppressDetails() + 
						getSuppressPrintStatements() +
						"-p " +
						"-s " +
						"-r " +
						"-v " +
						getOutputFiltering() +
						getFirstStep() +
						getSemanticsOfSendEvents() +
						getExtraSpinOptions() +
						"-k \"" + trailFileName + "\" " + 
						"-u" + store.getString("maximumNumberOfSteps") + " " +
						"\"" + getFileName(store.getString("stringSelectedModel")) + "\"";
			} 
			else if ( replaceMultiSpace(store.getString("stringPanExecuteTrailOptions")).equals("") ) {
				// With empty pan options pan gets only "-r", and no trail name is appended.
				arguments = "-r";
			}
			else {
				arguments = replaceMultiSpace(store.getString("stringPanExecuteTrailOptions")) + " \"" + trailFileName + "\"";
			}						
			
			
			// Arguments are split at the single spaces outside double quotes, so replaceMultiSpace
			// must have collapsed runs of blanks and tabs first, or empty tokens would reach the
			// process; the quoted trail and model file names stay one argument each, without quotes.
			String[] spinStringArguments = SyntaxCheck.splitOutsideQuotes(arguments);
			
			ProcessBuilder pbSpin;
			
			// One slot more than the arguments, for the executable in slot 0.
			String[] spinStringCommand = new String[spinStringArguments.length + 1];
			
			if(store.getInt("stringUsepanToSimulate")==0){
				spinStringCommand[0] = spin_path;
				stream.println(spin_path + " " + arguments + "\n");
			} else {
				// pan is started by its absolute path in the working directory, while the console
				// shows the relative form.
				spinStringCommand[0] = workingDirectory.toString() + File.separator + "pan";
				stream.println("."  + File.separator + "pan" + " " + arguments + "\n");
			}
			
			System.arraycopy(spinStringArguments, 0, spinStringCommand, 1, spinStringArguments.length );
			
			pbSpin = new ProcessBuilder(spinStringCommand);
			
			// Merging stderr into stdout lets one reader see errors in their order among the trace
			// lines.
			pbSpin.redirectErrorStream(true);
			pbSpin.directory(workingDirectory);
			
			Process proc = pbSpin.start();
			
			BufferedReader outputFromSpin = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			
			// Open the output file 
			File file = new File(workingDirectory.toString()+File.separator+getFileName(store.getString("stringSelectedModel")) + ".gui_sim.out"); 
			if(file.exists()){ 
				file.delete(); 
				file.createNewFile(); 
			} 
			FileWriter fstream = new FileWriter(file); 
			BufferedWriter out = new BufferedWriter(fstream); 
			
			//process output
			MSCParser parser = new MSCParser();
			variableValuesList = new ArrayList<String>();
			queueValuesList = new ArrayList<String>();
			
			 // The stop flag is tested only after readLine returns, so a stop takes effect when
			 // the next line arrives or output ends.
			 while ((line = outputFromSpin.readLine()) != null && Activator.getDefault().simulation) {
				//Write to output file 
				out.write(line+"\n");
				
				//Write to console
				stream.println(line);
				
				//process  each line from Spin
				parseVariableAndQueueValues(line);
				parser.withLine(line);
				// The parser accumulates across lines; the fields are re-pointed at its current
				// lists after each line.
				processList = parser.getProcessList();
				messageList = parser.getMessageList();
			    }
			// a stop ends the loop before the process ends
			proc.destroy();

			//close the output file
			out.close();
			 
			//close the BufferedReader object
			outputFromSpin.close();
			
			if (!noSimulationFile){
				stream.println("\nGuided simulation trail written to " + getFileName(store.getString("stringSelectedModel")) + ".gui_sim.out" + "\n\n");
			} else {
				stream.println("\n");
				if(file.exists()) file.delete();
			}
			
			// A normal end resets the view the same way a stop does.
			stopRefreshing();
			
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			// the error is shown in the console and the view's buttons are set back as after a run
			stopRefreshing();
			stream.println(ex.toString());
		}
	}
	
	public String getSuppressDetails() {
		String suppressDetails  = "";
		if(store.getInt("suppressDetails")==1){
			suppressDetails += "-B ";
		}
		return suppressDetails;
	}
	
	public String getSuppressPrintStatements() {
		String suppressPrintStatements = "";
		if(store.getInt("suppressPrintStatements")==1){
			suppressPrintStatements += "-b ";
		}
		return suppressPrintStatements;
	}
	
	public String getOutputFiltering() {
		String outputFiltering = "";
		if(store.getInt("trackGlobalVariables")==1){
			outputFiltering += "-g ";
		}
		
		if(store.getInt("trackLocalVariables")==1){
			outputFiltering += "-l ";
		}
		
		if(store.getInt("veryVerboseTracking")==1){
			outputFiltering += "-w ";
		}
		return outputFiltering;
	}
	
	public String getTrailFileName(File workingDirectory) {		
		String panTrailFileName;
		// Value 0 uses "<model name>.trail"; otherwise the chosen file is used, made relative when
		// it sits directly in the working directory, e.g. "/w/m/x.trail" with "/w/m" gives
		// substring(5), "x.trail".
		if(store.getInt("stringSimPanFile") == 0 ){
			panTrailFileName = getFileName(store.getString("stringSelectedModel")) + ".trail";
		} else {
			panTrailFileName = store.getString("stringSimFile");
			if (getFolder(panTrailFileName).equals(workingDirectory.getPath())) {
				panTrailFileName = panTrailFileName.substring(workingDirectory.getPath().length()+1);
			}
		}
		return 	panTrailFileName;	
	}
	
	public String getFirstStep() {
		String firstStep = "";
		// The preference is read as an int for the test and as a string for the text, e.g. 12
		// gives "-j12 ".
		if(store.getInt("stringSimStepsSkipped") > 0 ){
			firstStep = store.getString("stringSimStepsSkipped");
			firstStep = "-j" + firstStep + " ";
			return firstStep;
		}
		return "";
	}
	
	public String getSemanticsOfSendEvents() {
		String semanticsOfSendEvents = "";
		// Any nonzero value adds "-m ".
		if(store.getInt("stringSimBlockLoses")!=0){
			semanticsOfSendEvents = "-m ";
		}
		return semanticsOfSendEvents;
	}
	
	public String getExtraSpinOptions() {
		String extraSpinParameters = store.getString("stringExtraSpinOptions");
		extraSpinParameters = replaceMultiSpace(extraSpinParameters);
		
		// Tokens must equal one of the five flags exactly; a match only sets noSimulationFile, and
		// the options are still passed to Spin.
		if(extraSpinParameters.compareTo("")!=0){
			String[] extraSpinParametersTokens = null;
			String[] spinMiscellaneousCommands = {"-C","-d", "-e", "-I", "-V"};
			extraSpinParametersTokens = extraSpinParameters.split(" ");
			membershipOfArray(extraSpinParametersTokens,spinMiscellaneousCommands);
			// The trailing space keeps this text apart from the "-k" option that follows it.
			extraSpinParameters += " ";
		}
		return extraSpinParameters;
	}
	
	private String replaceMultiSpace(String line) {
		if (line.startsWith(" ")) {
			// Leading blanks are removed entirely so the first split token is never empty; other
			// runs of blanks and tabs become one space, and trailing ones go.
			line = line.replaceFirst("[ ]+", "");
		}
		// For example "  -a\t\t-b  " becomes "-a -b".
		line = line.replaceAll("[ \t]+", " ").trim();
		return line;
	}
	
	// Sets noSimulationFile when any token is one of the target commands
	private void membershipOfArray(String[] tokens, String[] targetCommands) {
		// The flag is only ever set here, never cleared, and if it is already true the outer loop
		// stops after the first token.
		for (String token : tokens) {
			for (String command : targetCommands) {
				if (token.equals(command)) {
					noSimulationFile = true;
					break;
				}
			}
			if (noSimulationFile) {
				break;
			}
		}
	}
	
	public void setConsole(){
		this.promelaConsole = new SpinConsole();
		this.promelaConsole.file=this.modelfilename;
		this.promelaConsole.parentAction = this.parentAction;
	}
	
	private String getFolder(String path)
	{
		String folder = "";
		// Stays 0 when the path has no separator, so the result is then the empty string.
		int lastChar = 0;
		for (int i = 0; i < path.length(); i++) {
			if (path.charAt(i) == File.separatorChar) {
				lastChar = i;
			}
		}
		folder = path.substring(0, lastChar);
		return folder;
	}
	
	/**
	 * Only lines starting with two tabs are considered; after those tabs are stripped, a leading
	 * space or a missing '=' means the line is ignored.
	 */
	public void parseVariableAndQueueValues(String line) {
		int returnIndex = -1;
		if (line.startsWith("\t\t")) {
			line=line.substring(2);
			if (line.startsWith(" ")) {
				return;
			}
			if (line.startsWith("queue ")) {
				// The key is "queue N ", taken up to and with the first space after the prefix, so
				// queue 1 does not match queue 10; a queue line with no later space makes indexOf
				// return -1 and substring throw.
				int secondSpaceIndex = line.indexOf(' ',6);
				String queueNo = line.substring(0,secondSpaceIndex+1);
				for (int i = 0; i < queueValuesList.size(); ++i) {
					// An existing entry with the same key is replaced, so each queue keeps only
					// its newest line.
					if (queueValuesList.get(i).startsWith(queueNo)) {
						returnIndex = i;
						break;
					}
				}
				if (returnIndex == -1) {
					queueValuesList.add(line);
				}
				else {
					queueValuesList.set(returnIndex, line);
				}
				
				Collections.sort(queueValuesList);
				updateQueueTable();
				return;
			}
			// The variable key is the text before '=', e.g. "x = 3" gives the key "x ", and a list
			// entry starting with it is replaced.
			int equalsIndex = line.indexOf("=");
			if (equalsIndex != -1) {
				String variableName = line.substring(0,equalsIndex);
				for (int i = 0; i < variableValuesList.size(); ++i) {
					if (variableValuesList.get(i).startsWith(variableName)) {
						returnIndex = i;
						break;
					}
				}
			}
			else {
				return;
			}
			if (returnIndex == -1) {
				variableValuesList.add(line);
			}
			else {
				variableValuesList.set(returnIndex, line);
			}
			// Each accepted line re-sorts the list and refreshes the table at once.
			Collections.sort(variableValuesList);
			updateVariableTable();		
		}
	}
	
	public void updateQueueTable() {
		Display display =  PlatformUI.getWorkbench().getDisplay();
		// syncExec blocks this thread until the UI thread has filled the table, so reading Spin
		// output pauses meanwhile; showView opens or activates the view, and the live list itself
		// is passed to it.
		display.syncExec( new Runnable() {
			public void run(){
				try {
					sView = (SimulationView) PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage().showView("org.um.feri.spin.rcp.views.SimulationView");
					sView.fillQueueValuesTable(queueValuesList);
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});
		
		

	}
	public void updateVariableTable() {
		Display display =  PlatformUI.getWorkbench().getDisplay();
		// Works as updateQueueTable does, but for the variable list.
		display.syncExec( new Runnable() {
			public void run(){
				try {
					sView = (SimulationView) PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage().showView("org.um.feri.spin.rcp.views.SimulationView");
					sView.fillVariableValuesTable(variableValuesList);
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});
		
		

	}
	
	
	//function to stop refreshing 
	public void stopRefreshing(){
		Display display =  PlatformUI.getWorkbench().getDisplay();
		display.syncExec( new Runnable() {
			public void run(){
				try {
					sView = (SimulationView) PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage().showView("org.um.feri.spin.rcp.views.SimulationView");
					// Buttons are reset only when the view reports a non-null getGs.
					if(sView.getGs()!=null){
						Activator.getDefault().simulation = false;
						sView.setSimulationAlreadyRunning(false);
						sView.getRun().setEnabled(true);
						sView.getStop().setEnabled(false);
						// Step buttons stay disabled when the random/guided preference is 1 and
						// pan trail options are set.
						if(store.getInt("stringSimRandomGuided")==1 && !store.getString("stringPanExecuteTrailOptions").equals("")){
							sView.getMessageStep().setEnabled(false);
							sView.getSingleStep().setEnabled(false);
						} else {
							sView.getMessageStep().setEnabled(true);
							sView.getSingleStep().setEnabled(true);
						}
					}
					
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});
		
		

	}
	
	/**
	 * Returns the text after the last separator; with no separator the whole path is returned.
	 */
	public String getFileName(String path)
	{
		String fileName = "";
		int lastChar = -1;
		for (int i = 0; i < path.length(); i++) {
			if (path.charAt(i) == File.separatorChar) {
				lastChar = i;
			}
		}
		// For example "/w/m/a.pml" gives "a.pml".
		fileName = path.substring(lastChar+1);
		return fileName;
	}
}
