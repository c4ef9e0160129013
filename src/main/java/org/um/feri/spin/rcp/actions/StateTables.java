package org.um.feri.spin.rcp.actions;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;

/**
 * Builds pan from pan.c in the model's folder, runs it with repeated -d, and prints realigned
 * state tables; all work starts from the constructor.
 */
public class StateTables
{
	// Console objects
	SpinConsole promelaConsole;
	MessageConsole console;
	MessageConsoleStream stream;

	// Private variables
	String path = "";
	String parentAction = "State Tables";
	public int countError = 0;

	String fileName,osName;
	File workDir;

	// Private variables
	IPreferenceStore store;
	boolean stateTablesCanceled = false;
	
	/**
	 * Does the whole run at once; only checks that both preference paths are non-empty, not that
	 * they work.
	 */
	public StateTables(String path)
	{
		this.path = path;

		// Setup the preference store
		store = Activator.getDefault().getPreferenceStore();

		// Create Console for Message
		setConsole();
		console = promelaConsole.findCreateConsole();		// use console
		stream = console.newMessageStream();	// create a new stream each time

		// Check if Spin and C compiler path is in Preference Store
		if ((store.getString("stringSpinPath").compareTo("") != 0) &&
				(store.getString("cCompilerPath").compareTo("") != 0))
		{
			// Do State Tables
			runStateTables();
		}
		else
		{
			stream.println("Verification: Spin or C compiler path is not set!\nPlease check Spin Preference Page.");
			MessageDialog.openWarning(null, "Error - Spin or C compiler path is not set",
					"Spin or C compiler path is not set!\nPlease check Spin Preference Page.");
		}
	}
	
	public void runStateTables()
	{
		final ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);
		try
		{
			// Forked and cancelable; the runnable must return early instead of throwing so the
			// dialog closes.
			dialog.run(true, true, new IRunnableWithProgress()
			{
				// Use a progress monitor
				public void run(final IProgressMonitor monitor)
				{
					if (dialog.getReturnCode() == ProgressMonitorDialog.CANCEL) 
					{
						return;
					}
					osName = System.getProperty("os.name").toLowerCase();
					workDir = new File(getFolder(path));

					// Delete pan.exe if we have one
					File pan = new File(workDir.toString()+File.separator+"pan.exe");

					// Removes a stale pan.exe, so an older binary is not left next to the newly
					// built one.
					if(pan.exists())
					{
						pan.delete();
					}

					String line;
					int exitValueCompile = 0;
					int exitValueRun = 0;
					Process proc = null;

					try
					{
						// Compile pan file
						monitor.beginTask("Compiling the verifier pan.c ...", IProgressMonitor.UNKNOWN);
						printMessageToConsole(stream, "Compiling the verifier pan.c ...");
						String gccCMD = store.getString("cCompilerPath");
						
						// Built into the folder of the model, so pan.c must already exist there.
						String compileCMD = "-w -o pan pan.c";
						String[] compileCommandTokens = compileCMD.split(" ");
						String[] compileStringCommand = new String[compileCommandTokens.length + 1];

						// Set executable command
						compileStringCommand[0] = gccCMD;

						// Set the compile command arguments
						System.arraycopy(compileCommandTokens, 0, compileStringCommand, 1, compileCommandTokens.length);
						printMessageToConsole(stream, gccCMD+" "+compileCMD+"\n");

						// Setup the gcc compile process
						ProcessBuilder pb = new ProcessBuilder(compileStringCommand);
						pb.directory(workDir);
						pb.redirectErrorStream(true);

						// Start the compile
						Process compile = pb.start();

						// Get the compiler output
						BufferedReader compilerOutput = new BufferedReader(new InputStreamReader(compile.getInputStream()));
						String compileTimeLine = "";

						// Wait for compiler to finish compiling or cancel pressed
						while ((compileTimeLine = compilerOutput.readLine())!= null && ! monitor.isCanceled())
						{
							// Print output from compile
							printMessageToConsole(stream, compileTimeLine);
						}
						
						// Close
						compilerOutput.close();
						
						if (monitor.isCanceled())
						{
							printMessageToConsole(stream, "State Tables display canceled!\n");
							stateTablesCanceled = true;
							if (compile != null)
							{
								compile.destroy();
							}
							return;
						}
						// wait for the exit value
						exitValueCompile = compile.waitFor();
					}

					catch (Exception e1)
					{
						printMessageToConsole(stream, "State Tables: Compile-Time Error - " + e1.getMessage());
						return;
					} 
					finally
					{
						// Check exit Value
						if (exitValueCompile != 0)
						{
							printMessageToConsole(stream, "State Tables: Compile-Time Error - Process ExitValue: " 
									+ exitValueCompile);
							return;
						}
					}

					// Needed because the finally block above does not see the cancel return.
					if (stateTablesCanceled)
						return;

					// Run the pan executable to get
					// the state table information
					try
					{
						// Column positions taken from the state table lines
						int transition = 0, stateLoc = 0, posF = 0, posT =0;
						boolean first = true;
						
						// Reset this variable
						line = null;
						
						// Used to dynamically set command executable
						String runArguments = "";

						// Set the purpose of this monitor
						monitor.setTaskName("Generating state tables ...");
						printMessageToConsole(stream, "Generating state tables ...");

						// Steps "1" to "3" and "0" give four to one -d flags; any other value
						// leaves runArguments empty and passes an empty argument to pan.
						String stepNo = store.getString("stringStateTablesVersion");

						if (stepNo.equals("1"))
						{
							runArguments = "-d -d -d -d";
						}
						if (stepNo.equals("2"))
						{
							runArguments = "-d -d -d";
						}
						if (stepNo.equals("3"))
						{
							runArguments = "-d -d";
						}
						if (stepNo.equals("0"))
						{
							runArguments = "-d";
						}

						String[] argumentTokens = runArguments.split(" ");

						// Set pan executable command string
						String[] panStringCommand = new String[argumentTokens.length + 1];

						// Set executable command
						panStringCommand[0] = workDir.toString()+File.separator+"pan";
						stream.println("."+File.separator+"pan"+" "+runArguments+"\n");

						// Set the arguments
						System.arraycopy(argumentTokens, 0, panStringCommand, 1, argumentTokens.length);

						// Create new process builder
						ProcessBuilder pbPan = new ProcessBuilder(panStringCommand);
						pbPan.redirectErrorStream(true);

						// Set the working directory
						pbPan.directory(workDir);

						// Start pan executable
						proc = pbPan.start();

						// Get the state tables output
						BufferedReader outputFromPan = new BufferedReader (new InputStreamReader(proc.getInputStream()));

						// Read lines until done or cancel pressed
						while((line = outputFromPan.readLine()) != null && ! monitor.isCanceled())
						{
							// Format the state table
							if(line.startsWith("\t"))
							{
								// Column positions are taken from each row; a row lacking these
								// markers or too short after ']' throws and ends reading.
								transition = line.indexOf("-(tr"); 
								stateLoc = line.indexOf("state", 5);
								posF = line.indexOf("[id");
								posT = line.indexOf(']') + 2;
								
								// The header is sized from the first row's columns only.
								if (first)
								{
									// Print header information
									printStateTablesHeader(transition, stateLoc, posF, posT);
									
									// No longer first time load - done
									first = false;
								}

								// E.g. with posT=40 this copies chars 40-47 then inserts four
								// spaces before the rest.
								line = line.substring(0, transition)+
										" "+line.substring(transition, stateLoc)+
										" "+line.substring(stateLoc, posF)+
										line.substring(posT, posT+8)+
										"    "+line.substring(posT+8);
							}
							// Output lines from Pan
							printMessageToConsole(stream, line);
						}
						printMessageToConsole(stream, "\n");
						outputFromPan.close();
						
						if (monitor.isCanceled())
						{
							printMessageToConsole(stream, "State Tables display canceled!\n");
							stateTablesCanceled = true;
							if (proc != null)
							{
								proc.destroy();
							}
							return;
						}
						// Get exit value
						exitValueRun = proc.waitFor();
					}

					catch (Exception e2)
					{
						// pan did not start or a row could not be realigned: report it and stop pan
						printMessageToConsole(stream, "State Tables: Generate State Tables Error - " + e2.getMessage());
						if (proc != null)
						{
							proc.destroy();
						}
					}
					finally
					{
						if (exitValueRun != 0)
						{
							printMessageToConsole(stream, "State Tables: Generate State Tables Error" +
									" - Process ExitValue: " + exitValueRun);
							return;
						}
					}
					monitor.done(); 
				} 
			} ); 
		} 
		catch (InvocationTargetException e)
		{ 
			e.printStackTrace(); 
		} 
		catch (InterruptedException e) 
		{ 
			e.printStackTrace(); 
		} 
	}
	
	/**
	 * Pads header labels to the measured columns; printSpaces returns "" for negative counts.
	 */
	public void printStateTablesHeader(int stepsToTransition, int stateLocation,
			int fromStatePos, int toStatePos) {
		
		printMessageToConsole(stream, printSpaces(fromStatePos+9)+"Trans Type\n" + 
				printSpaces(8)+"From State"+printSpaces((stepsToTransition-10))+"Trans ID"+
				printSpaces((stateLocation-stepsToTransition-7))+"To State"+
				printSpaces((fromStatePos-stateLocation-8))+"\\Src-State"+
				printSpaces(2)+"Source Line and Statement\n"+printSpaces(fromStatePos+9)+"Labels");
	}

	public String printSpaces(int noOfSpaces)
	{
		String string = "";

		for(int i=1; i<=noOfSpaces; i++)
			string+=" ";

		return string;
	}
	
	// Create new console
	public void setConsole()
	{
		promelaConsole = new SpinConsole();
		promelaConsole.file = path;
		promelaConsole.parentAction = parentAction;
	}
	
	// Print console - protect from error
	public void printMessageToConsole(MessageConsoleStream stream, String line)
	{
		try
		{
			stream.println(line);
		}

		// Protect from Object is Disposed exception
		catch(Exception e)
		{

		}
	}
	
	// Gets the folder from the directory
	public String getFolder(String path) {

		String folder = "";

		int lastChar = 0;

		for(int i=0; i<path.length(); i++)
		{
			if (path.charAt(i) == File.separatorChar)
				lastChar = i;
		}

		folder = path.substring(0, lastChar);

		return folder;
	}
}
