package org.um.feri.spin.rcp.threads;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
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

public class RandomSimulationParsingSpinThread extends Thread {
	
	public String modelfilename = "";
	String parentAction = "Random Simulation";
	
	private SpinConsole promelaConsole;
	private MessageConsole console;
	private MessageConsoleStream stream;
	
	//data for MSC
	public ArrayList<MSCProcessParsed> processList = new ArrayList<MSCProcessParsed>();
	public ArrayList<MSCMessageParsed> messageList = new ArrayList<MSCMessageParsed>();
	
	public IPreferenceStore store;
	public SimulationView sView;
	
	ArrayList<String> variableValuesList;
	ArrayList<String> queueValuesList;
	
	private boolean noSimulationFile = false;
	
	public ArrayList<String> getVariableValuesList() {	
		return variableValuesList;
	}
	
	public RandomSimulationParsingSpinThread(String filename) {
		this.modelfilename = filename;
	}
	
	public void run() {
		try
		{
			String line = null;
			
			store = Activator.getDefault().getPreferenceStore();
		
			String spin_path = store.getString("stringSpinPath");
			File workingDirectory = new File(getFolder(modelfilename));
			
			String arguments = "";
			arguments = "-X "+
					getSuppressDetails()+
					getSuppressPrintStatements()+
					"-p "+ 
		 			"-s "+
		 			"-r "+
					"-v "+
		 			getOutputFiltering()+
					getPrintSeedValue()+
		 			getSeedValue()+
		 			getFirstStep()+
		 			getSemanticsOfSendEvents()+
		 			getExtraSpinOptions()+
		 			"-u"+store.getString("maximumNumberOfSteps")+" "+
		 			"\""+getFileName(store.getString("stringSelectedModel"))+"\"";

			setConsole();
			console = promelaConsole.findCreateConsole();
			stream = console.newMessageStream();
			
			// Arguments are split at the single spaces outside double quotes, so every fragment must
			// end with exactly one space; a preference value containing a space would become separate
			// tokens, an empty fragment adds nothing, and the quoted model file name stays one
			// argument, passed without its quotes.
			String[] argument_tokens = SyntaxCheck.splitOutsideQuotes(arguments);
			
			String[] spinStringCommand = new String[argument_tokens.length + 1];
			spinStringCommand[0] = spin_path;
			System.arraycopy(argument_tokens, 0, spinStringCommand, 1, argument_tokens.length);

			ProcessBuilder pbSpin = new ProcessBuilder(spinStringCommand);

			pbSpin.redirectErrorStream(true); //make that errors are displayed in output area

			pbSpin.directory(workingDirectory);
			Process proc = pbSpin.start();
			
			stream.println(spin_path+" "+arguments+"\n");
			
			BufferedReader outputFromSpin = new BufferedReader(
					new InputStreamReader(proc.getInputStream()));
			
			// The trail file sits beside the model, named after the selected model with
			// ".rnd_sim.out" appended, and is rewritten on every run.
			File file = new File(workingDirectory.toString()+File.separator+getFileName(store.getString("stringSelectedModel"))+".rnd_sim.out");
			
			if(file.exists()) {
				file.delete();
				file.createNewFile();
			}
			
			FileWriter fstream = new FileWriter(file);
			BufferedWriter out = new BufferedWriter(fstream);
			
			MSCParser parser = new MSCParser();

			variableValuesList = new ArrayList<String>();
			queueValuesList = new ArrayList<String>();
			
			// The loop also ends when the simulation flag is cleared, so a stop request takes
			// effect at the next line read, not while readLine is blocked.
			while ((line = outputFromSpin.readLine()) != null && Activator.getDefault().simulation) {
				// This prompt line is answered and never written to the trail, the console or the
				// parser.
				if(line.equals("spin: type return to proceed")) {
					//sends a new line 
					BufferedWriter inputToSpin = new BufferedWriter(
							new OutputStreamWriter(proc.getOutputStream()));			
					inputToSpin.write("\r\n");
					// Flushed, not closed: closing would close the process input stream, and a
					// later prompt in the same run could not be answered.
					inputToSpin.flush();
				}
				else {
					out.write(line+"\n");
					stream.println(line);
					parseVariableAndQueueValues(line);
					//pass line per line for MSC
					parser.withLine(line);
					// The lists are replaced with the parser's current lists after each line, so
					// readers always see the latest parsed state.
					processList = parser.getProcessList();
					messageList = parser.getMessageList();
				}
			}			
			// a stop ends the loop before the process ends
			proc.destroy();

			out.close();
			outputFromSpin.close();

			// noSimulationFile is only set while the extra options are read, before the process
			// starts, so it is final by this point.
			if(!noSimulationFile) {
				stream.println("\nRandom simulation trail written to "+getFileName(store.getString("stringSelectedModel"))+".rnd_sim.out"+"\n\n");
			}
			else {
				stream.println("\n");
				//delete rnd_sim.out if exists, the extra spin options produce no simulation trail
				if(file.exists()) {
					file.delete();
				}
			}
			
			stopRefreshing();			
			
		} catch(Exception ex) {
			ex.printStackTrace();
			// the error is shown in the console and the view's buttons are set back as after a run
			stopRefreshing();
			stream.println(ex.toString());
		}
	}
	
	public String getSuppressDetails() {
		String suppressDetails = "";
		if(store.getInt("suppressDetails")==1) {
			suppressDetails = "-B ";
		}
		return suppressDetails;
	}
	
	public String getSuppressPrintStatements() {
		String suppressPrintStatements = "";
		if(store.getInt("suppressPrintStatements")==1) {
			suppressPrintStatements = "-b ";
		}
		return suppressPrintStatements;
	}
	
	public String getOutputFiltering() {
		String outputFiltering = "";
		if(store.getInt("trackGlobalVariables")==1) {
			outputFiltering += "-g ";
		}
		if(store.getInt("trackLocalVariables")==1) {
			outputFiltering += "-l ";
		}
		if(store.getInt("veryVerboseTracking")==1) {
			outputFiltering += "-w ";
		}
		return outputFiltering;
	}
	
	public String getPrintSeedValue() {
		String printSeedValue = "";
		if(store.getInt("stringPrintSeedValue")==1) {
			printSeedValue = "-h ";
		}
		return printSeedValue;
	}
	
	public String getSeedValue() {
		String seedValue = "";
		if(store.getInt("stringSimSetTheSeed")==1) {
			seedValue = "-n"+store.getString("stringSimSeedValue")+" ";
		}
		return seedValue;
	}
	
	public String getFirstStep() {
		// The preference is read as an int for the test but passed as its string form, so only
		// positive counts produce a "-j" option.
		if(store.getInt("stringSimStepsSkipped")>0) {
			String firstStep = store.getString("stringSimStepsSkipped"); 
			return "-j"+firstStep+" ";
		}
		else {
			return "";
		}	
	}
	
	public String getSemanticsOfSendEvents() {
		String semanticsOfSendEvents = "";
		if(store.getInt("stringSimBlockLoses")!=0) {
			semanticsOfSendEvents = "-m ";
		}
		return semanticsOfSendEvents; 
	}
	
	public String getExtraSpinOptions() {
		String extraSpinParameters = store.getString("stringExtraSpinOptions");
		extraSpinParameters = replaceMultiSpace(extraSpinParameters);
		// Extra options are passed through after whitespace is collapsed; any of the listed flags
		// marks the run as producing no trail.
		if(extraSpinParameters.compareTo("")!=0) {
			String[] extraSpinParametersTokens = null; //tokens
			String[] spinMiscellaneousCommands = {"-C", "-d", "-e", "-I", "-V"};
			
			extraSpinParametersTokens = extraSpinParameters.split(" ");

			membershipOfArray(extraSpinParametersTokens, spinMiscellaneousCommands);

			extraSpinParameters += " ";
		}
		
		return extraSpinParameters;
	}
	
	/**
	 * Removes leading and trailing blanks and turns each run of spaces and tabs into one space.
	 */
	private String replaceMultiSpace(String _line) {
		if(_line.startsWith(" ")) {
			_line = _line.replaceFirst("[ ]+", "");	
		}
		_line = _line.replaceAll("[ \t]+", " ").trim();
		return _line;
	}
	
	/**
	 * Sets noSimulationFile on the first match and never resets it, so one listed flag in any
	 * token is enough.
	 */
	private void membershipOfArray(String[] arr, String[] targetCommand) {
		for(String token : arr) {
			for(String command : targetCommand) {
				if(token.equals(command)) {
					noSimulationFile = true;
					break;
				}
			}
			if(noSimulationFile) {
				break;
			}
		}
	}
	
	public void setConsole() {
		promelaConsole = new SpinConsole();
		promelaConsole.file = modelfilename;
		promelaConsole.parentAction = parentAction;
	}
	
	/**
	 * Returns the text before the last separator; with no separator it returns an empty string,
	 * giving a working directory relative to the current one.
	 */
	private String getFolder(String path) {
		String folder = "";
		int lastChar = 0;
		for(int i=0; i<path.length();i++) {
			if(path.charAt(i)==File.separatorChar) {
				lastChar = i;
			}
		}
		folder = path.substring(0, lastChar);
		return folder;
	}
	
	/**
	 * Only lines indented by exactly two tabs are taken. Queue lines are keyed by "queue N ", other
	 * lines by the text before the first "="; a matching entry is replaced, otherwise one is
	 * added, and the list stays sorted.
	 */
	public void parseVariableAndQueueValues(String line) {
		int returnIndex = -1;
		
		if(line.startsWith("\t\t")) {
			line = line.substring(2);			
			if(!line.startsWith(" ")) {							
				if(line.startsWith("queue ")) {
					// A queue line with no space after index 6 gives -1 here, and substring then
					// throws, ending the whole run.
					int secondSpaceIndex = line.indexOf(' ', 6);
					// the key keeps the space after the number, so queue 1 does not match queue 10
					String queueNo = line.substring(0, secondSpaceIndex + 1);
					// search for queue in arraylist
					for(int i=0; i<queueValuesList.size(); i++) {						
						if(queueValuesList.get(i).startsWith(queueNo)) {
							// save returned index
							returnIndex = i;
							break;
						}
					}
					// add or set
					if(returnIndex==-1) {
						// add data to arraylist
						queueValuesList.add(line);
					}
					else {
						// set data to arraylist
						queueValuesList.set(returnIndex, line);
					}
					// sort it
					Collections.sort(queueValuesList);
					// update queue table
					updateQueueTable();
					return;
				}
				else {
					int equalsIndex = line.indexOf("=");	
					if(equalsIndex!=-1) {
						String variableName = line.substring(0, equalsIndex);
						// search for variable name in arraylist
						for(int i=0; i<variableValuesList.size(); i++) {
							if(variableValuesList.get(i).startsWith(variableName)) {
								// save returned index
								returnIndex = i;
								break;
							}
						}
						// add or set
						if(returnIndex==-1) {
							// add data to arraylist
							variableValuesList.add(line);
						}
						else {
							// set data to arraylist
							variableValuesList.set(returnIndex, line);
						}
						// sort it
						Collections.sort(variableValuesList);
						// update variable table
						updateVariableTable();
						return;
					}
				}
			}
		}
	}	
		
	public void updateQueueTable() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		// syncExec blocks this reader thread until the UI has redrawn, so output is processed no
		// faster than the table updates.
		display.syncExec(new Runnable() {
			public void run() {
				// fill data in simulation view
				try {
					// get simulation view
					sView = (SimulationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.um.feri.spin.rcp.views.SimulationView");
					// fill queue values table
					sView.fillQueueValuesTable(queueValuesList);
				}
				catch(PartInitException e) {
					e.printStackTrace();
				}	
			}
		});
	}
	
	public void updateVariableTable() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				// fill data in simulation view
				try {
					// get simulation view
					sView = (SimulationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.um.feri.spin.rcp.views.SimulationView");
					// fill variable values table
					sView.fillVariableValuesTable(variableValuesList);
				}
				catch(PartInitException e) {
					e.printStackTrace();
				}	
			}
		});
	}
	
	public void stopRefreshing() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				try {
					sView = (SimulationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.um.feri.spin.rcp.views.SimulationView");
					// Controls are reset only when the view reports a running simulation object.
					if(sView.getRs()!=null) {						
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

    /**
     * Returns the text after the last separator; with no separator the whole path is returned.
     */
    public String getFileName(String path) {
    	String fileName = "";
    	int lastChar = -1;
    	for(int i=0; i<path.length();i++) {
    		if(path.charAt(i)==File.separatorChar) {
    		lastChar = i;
    		}
    	}
    	fileName = path.substring(lastChar+1);
    	return fileName;
    }                                          

}
