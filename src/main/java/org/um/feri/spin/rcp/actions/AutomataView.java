package org.um.feri.spin.rcp.actions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;

/**
 * <b>Purpose:</b>     Automata View Plugin<br> 
 *
 */
public class AutomataView 
{
	String path = "";
	String parentAction = "Automata View";
	SpinConsole promelaConsole;
	IPreferenceStore store;
	MessageConsole console;
	MessageConsoleStream stream;
	public int countError = 0;
	String fileName;
	File workDir;
	String osName;
	ArrayList<String> automata = new ArrayList<String>();
	boolean automataViewCanceled = false;

	public AutomataView(String path)
	{	
		this.path = path;
		//setup - SpinConsole
		store = Activator.getDefault().getPreferenceStore();
		// promelaConsole is created here and must exist before findCreateConsole is called below.
		setConsole();
		console = promelaConsole.findCreateConsole();
	    stream = console.newMessageStream();
	
	    // All three tool paths must be non-empty to run. When dot is set, the warning names Spin
	    // or the C compiler; otherwise a missing dot path is reported whatever the other two hold.
	    if(store.getString("stringSpinPath").compareTo("")!=0 &&
	   	     store.getString("cCompilerPath").compareTo("")!=0 && 
	   	     store.getString("stringDotPath").compareTo("")!=0)
	    {   	
	       runAutomataView();
	    }
	    else if (store.getString("stringDotPath").compareTo("")!=0){
	   	     stream.println("Verification: Spin or C compiler path is not set!\n" +
	   		     	            "Please check Spin Preference Page.");
	   	     MessageDialog.openWarning(null, "Error - Spin or C compiler path is not set",
	   					 "Spin or C compiler path is not set!\nPlease check Spin Preference Page.");
	    }
	    else
	    {
	    	stream.println("Automata View: Graphviz dot path is not set!\n" +
	   			            "Please check Spin Preference Page.");
	    	MessageDialog.openWarning(null, "Error - Graphviz dot path is not set",
				 "Graphviz dot path is not set!\nPlease check Spin Preference Page.");
	    }
	}
	/**
	 * Runs three steps (compile pan.c, run pan -D into the dot file, render with dot) forked in a
	 * cancelable progress dialog. It then opens the selection dialog if the preference asks for
	 * it.
	 */
	public void runAutomataView()
	{
		final ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);	
		try
		{
			dialog.run(true, true, new IRunnableWithProgress()
			{
				public void run(IProgressMonitor monitor) 
				{					
					// 1 is the JFace cancel return code; nothing starts if the dialog was already
					// cancelled.
					if (dialog.getReturnCode() == ProgressMonitorDialog.CANCEL)
						return;
					
					//get OS
				    osName = System.getProperty("os.name").toLowerCase();
					
					//prepare output files			
					workDir = new File(getFolder(path));
					
					File absolutePath = new File(path);
					fileName = absolutePath.getName();
					// Only the last dot of the file name counts: "model.pml" and "model" both give
					// "model-automata", and "a.b.pml" gives "a.b-automata".
					int extensionIndex = fileName.lastIndexOf(".");
					if(extensionIndex==-1)
					{
						fileName = fileName+"-automata";
					}
					else
					{
						fileName = fileName.substring(0,extensionIndex)+"-automata";
					}			

					//compile the verifier and do automata dump
					File panTemp = new File(workDir.toString()+File.separator+"pan.exe");		
					if(panTemp.exists()) {panTemp.delete();}
					int exitValueCompile = 0;//be optimistic
					try 
					{			
						monitor.beginTask("Compiling the verifier pan.c ...", IProgressMonitor.UNKNOWN);
						printMessageToConsole(stream,"Compiling the verifier pan.c ...");
						
						/* get c compiler from preferences	*/
						String gccCMD = store.getString("cCompilerPath");
						String compileCMD = "-w -o pan pan.c";
						
						/* parse the command into tokens for Process	*/
						String[] compileCommandTokens = compileCMD.split(" ");
						String[] compileStringCommand = new String[compileCommandTokens.length+1];
						// The compiler path stays a single array element, so a path containing
						// spaces is not split; only the fixed flags are tokenised.
						compileStringCommand[0]=gccCMD;
						System.arraycopy(compileCommandTokens, 0, compileStringCommand, 1, compileCommandTokens.length);
					
						/* print the command to the console	*/
						printMessageToConsole(stream,gccCMD+" "+compileCMD+"\n");
						
						/* create process builder & start process	*/	
						ProcessBuilder pb = new ProcessBuilder(compileStringCommand);
						pb.directory(workDir);
						// Stderr is merged into stdout so the single reader below drains both
						// pipes; a child writing to an undrained stderr pipe could otherwise
						// block.
						pb.redirectErrorStream(true);
						Process compile = pb.start();	
						
						//read the compile process error output						
						String compileTimeLine = "";			
						BufferedReader compilerOutput = new BufferedReader (new InputStreamReader(compile.getInputStream()));
						while ((compileTimeLine = compilerOutput.readLine ()) != null && !monitor.isCanceled()) 
						{		
							printMessageToConsole(stream,compileTimeLine);
						}	
						compilerOutput.close();							
						
						// Cancelling stops the reading, kills the process and sets
						// automataViewCanceled, which keeps the later steps and the selection
						// dialog from running.
						if (monitor.isCanceled())
						{
							automataViewCanceled = true;
							if(compile!=null)
							{
								compile.destroy();
							}
							return;
						}							
						
						/* wait until compile process finish and get its exit value	*/	 		 		
						exitValueCompile=compile.waitFor();					
					} 
					catch (Exception e1)
					{
						printMessageToConsole(stream,"Automata View: Compile-Time Error - "+e1.getMessage());
						return;
					}
					finally
					{
						// Runs also after a return from inside the try or the catch. Since the
						// value starts at 0, only a reported non-zero exit code ends the pipeline here.
						if (exitValueCompile!=0)
						{
							printMessageToConsole(stream,"Automata View: Compile-Time Error - Process ExitValue: "+exitValueCompile);
							return;
						}
					}

					//run the pan.exe, create a state table in dot-format
					int exitValueRun = 0;//be optimistic
					try 
					{	//run pan			
						String line = null;
						if (automataViewCanceled) {return;}	
						monitor.setTaskName("Generating state tables in dot file ...");
						printMessageToConsole(stream,"Generating state tables in dot file ...");
						String currentDir = ".";
						String runCMD = "-D";
						String[] runStringCommand = new String[runCMD.split(" ").length + 1];
						// The binary is launched by its absolute path in workDir; the "." in
						// currentDir is only used for the console echo.
						runStringCommand[0]=workDir.toString()+File.separator+"pan";						
						System.arraycopy(runCMD.split(" "), 0, runStringCommand, 1, runCMD.split(" ").length);
						printMessageToConsole(stream,currentDir+File.separator+"pan"+" "+runCMD+" > "+fileName+"\n");
						
						ProcessBuilder pb = new ProcessBuilder(runStringCommand);
						pb.directory(workDir);
						pb.redirectErrorStream(true);
						Process run = pb.start();	
						
						//write the run process output to dot-file
						BufferedReader outputFromPan = new BufferedReader (new InputStreamReader(run.getInputStream()));
						File file = new File(workDir.toString()+File.separator+fileName);
						if(file.exists())
						{
							file.delete();
							file.createNewFile();
						}
						// Because stderr is merged, anything pan writes to stderr also ends up in
						// the dot file.
						BufferedWriter out = new BufferedWriter(new FileWriter(file));				
						while ((line = outputFromPan.readLine ()) != null && !monitor.isCanceled()) 
						{																	
							out.write(line+"\n");										
						}
						out.close();
						outputFromPan.close();		
						
						if (monitor.isCanceled())
						{
							automataViewCanceled = true;
							if(run!=null)
							{
								run.destroy();
							}
							return;
						}	

						//wait until run process finish and get its exit value
						exitValueRun=run.waitFor();
						
						//read dot-file and prepare choice box for the automata list in
						//Automata View Selection Dialog
						BufferedReader in = new BufferedReader(new FileReader(workDir.toString()+File.separator+fileName));				
						while ((line = in.readLine ()) != null && !monitor.isCanceled()) 
						{												
							if(line.startsWith("digraph"))
							{
								line = replaceMultiSpace(line);//normalize spaces
								// After normalising, a header such as "digraph p_main {" splits
								// into "digraph", "p_main" and "{", so tokens[1] is the automaton
								// name. The list keeps the order of the graphs in the file, and
								// the selection dialog maps button positions to output files by
								// that order.
								String[] tokens = line.split(" ");//splits the parts								
								automata.add(tokens[1]);//real name of the automaton to choice of the selection							
							}
						}
						in.close();
						
						if (monitor.isCanceled())
						{
							automataViewCanceled = true;
						}
					}					
					catch (Exception e1)
					{
						printMessageToConsole(stream,"Automata View: Run-Time Error - "+e1.getMessage());
						return;
					}
					finally
					{
						if (exitValueRun!=0)
						{
							printMessageToConsole(stream,"Automata View: Run-Time Error - Process ExitValue: "+exitValueRun);
							return;
						}
					}
					
					//run graphviz and generate image from dot text file
					int exitValueDot=0;//be optimistic
					try 
					{
						if (monitor.isCanceled())
						{
							automataViewCanceled = true;
							return;
						}	
						monitor.setTaskName("Generating automata view output files ...");
						printMessageToConsole(stream,"Generating automata view output files ...");
						String dotCMD = store.getString("stringDotPath");					
						String fileFormat = store.getString("stringAutomataFileFormat");					
						// For format "png" and fileName "model-automata" this runs dot -O -Tpng
						// model-automata in workDir. The selection dialog then opens
						// model-automata.png for the first graph and model-automata.<n>.png for
						// the n-th.
						String graphvizDotCMD = "-O -T"+fileFormat+" "+fileName;						
						
						/* parse the command into tokens for Process	*/
						// at most three tokens, so a file name that holds a space stays one argument
						String[] dotCommandTokens = graphvizDotCMD.split(" ", 3);
						String[] dotStringCommand = new String[dotCommandTokens.length+1];
						dotStringCommand[0]=dotCMD;
						System.arraycopy(dotCommandTokens, 0, dotStringCommand, 1, dotCommandTokens.length);

						/* print the command to the console	*/
						printMessageToConsole(stream,dotCMD+" "+graphvizDotCMD+"\n");

						/* create process builder & start process	*/
						ProcessBuilder pb = new ProcessBuilder(dotStringCommand);
						pb.directory(workDir);
						pb.redirectErrorStream(true);
						Process generateGraphs = pb.start();					

						/* read dot output	*/
						String dotOutputErrorLine = "";
						BufferedReader dotOutputError = new BufferedReader (new InputStreamReader(generateGraphs.getInputStream()));
						while ((dotOutputErrorLine = dotOutputError.readLine ()) != null && !monitor.isCanceled()) 
						{															
							printMessageToConsole(stream,dotOutputErrorLine);
						}	
						dotOutputError.close();							
							
						if (monitor.isCanceled())
						{
							automataViewCanceled = true;
							if(generateGraphs!=null)
							{
								generateGraphs.destroy();
							}
							return;
						}	

						/* wait until process finish and get it's exit value	*/	 		 		
						exitValueDot=generateGraphs.waitFor();				
					} 
					catch (Exception e1)
					{
						printMessageToConsole(stream,"Automata View: Generate-Graph Error - "+e1.getMessage());
						// no images were made, so the selection dialog offers none
						automata.clear();
						return;
					}
					finally
					{
						if (exitValueDot!=0)
						{
							printMessageToConsole(stream,"Automata View: Generate-Graph Error - Process ExitValue: "+exitValueDot);
							return;
						}
					}					
					// Only reached when all three processes ended with exit code 0 and nothing was
					// cancelled.
					monitor.done();
				}
			});
		} 
		catch (InvocationTargetException e) 
		{
			e.printStackTrace();
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		
		//open View Automata Dialog, if using the View Automata Dialog type is selected
		// in preferences (stringAutomataViewDialog is "0")	
		if (store.getString("stringAutomataViewDialog").equals("0"))	
		{
			// automata may be empty, for example when an earlier step stopped on an error; the
			// dialog then shows only the Quit button.
			if(!automataViewCanceled)
			{
				Shell parentShell = new Shell();
				AutomataViewSelectionDialog selectionDialog = new AutomataViewSelectionDialog(parentShell);
				selectionDialog.setFileName(fileName);
				selectionDialog.setWorkDir(workDir);
				selectionDialog.setOS(osName);
				selectionDialog.setStream(stream);
				selectionDialog.setPath(path);
				selectionDialog.open(automata);
				parentShell.dispose();
			}
			else
			{
				printMessageToConsole(stream,"Automata View canceled!");
			}
		}
	}
	
	public void setConsole()
    {
		promelaConsole = new SpinConsole();
    	promelaConsole.file = path;
    	promelaConsole.parentAction = parentAction;
    }	
	
	/**
	 * Console write failures are swallowed so that output problems never interrupt the tool chain.
	 */
	public void printMessageToConsole(MessageConsoleStream stream, String line)
	{
		try
		{
			stream.println(line);
		}
		catch(Exception e)
        {
        }
	}
	
	/**
	 * Returns the text before the last File.separatorChar: "/home/u/model.pml" gives "/home/u". A
	 * path with no separator, or with only a leading one, gives an empty string. Only the platform
	 * separator is recognised.
	 */
	public String getFolder(String path)
	{
		String folder = "";
		int lastChar = 0;
		for(int i = 0;i<path.length();i++)
		{
			if(path.charAt(i)==File.separatorChar)
			{
				lastChar = i;
			}
		}
		folder = path.substring(0, lastChar);
		return folder;
	}
	
	//removes multi-spaces from the line
	private String replaceMultiSpace(String _line)
	{
		if(_line.startsWith(" "))
		{
			_line=_line.replaceFirst("[ ]+", "");
		}
		// Each run of spaces and each run of tabs becomes one space, so "a  \t\tb" becomes "a  b"
		// with two spaces. Leading spaces were already dropped above.
		_line=_line.replaceAll("([ ]+)|([\t]+)"," ");
		return _line;
	}
}
