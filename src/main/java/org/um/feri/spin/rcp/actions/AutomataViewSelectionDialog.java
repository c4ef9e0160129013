/*
 * Shows a modal window with one push button per automaton name and opens the matching image file
 * in the operating system's viewer when a button is clicked. Callers set the file name, work
 * directory, OS name and console stream through the setters before calling open. open then builds
 * the buttons and a Quit button and runs the SWT event loop until the shell is disposed, so it
 * blocks its caller. Each automaton button's listener turns its index into a file name, picks a
 * launch command from the OS name, and starts the viewer in the work directory.
 */
package org.um.feri.spin.rcp.actions;

import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.framework.Activator;


public class AutomataViewSelectionDialog extends Dialog
{
	String path = "";
	private String fileName;
	private File workDir;
	private String osName;
	/**
	 * -1 means no automaton button has been clicked yet.
	 */
	private int pressed = -1;
	/**
	 * open builds its buttons from its own parameter; this field changes only through setChoices.
	 */
	private ArrayList<String> choices = new ArrayList<String>();
	private MessageConsoleStream stream;
	private IPreferenceStore store;
	private Desktop.Action action;
	
	public void setPath(String path)
	{
		this.path = path;
	}
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public void setWorkDir(File workDir)
	{
		this.workDir = workDir;
	}
	
	public void setOS(String oS)
	{
		osName = oS;
	}

	public ArrayList<String> getChoices()
	{
		return choices;
	}
	
	public void setChoices(ArrayList<String> choices)
	{
		this.choices = choices;
	}
	
	public void setStream(MessageConsoleStream stream)
	{
		this.stream = stream;
	}
	
	public AutomataViewSelectionDialog(Shell parent)
	{
		super(parent);
	}
	
	public void setStore(IPreferenceStore store)
	{
		this.store = store;
	}
	
	public void open(ArrayList<String> choices)
	{		
        Shell parent = getParent();
        final Shell shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.ON_TOP | SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.RESIZE);

        shell.setText("Select the automaton to view");

        shell.setMinimumSize(300, 100);
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        shell.setLayout(gridLayout);

		/* populate selection choice box */
		for (int counter = 0; counter < choices.size(); counter++) 
		{
			final Button btn = new Button(shell, SWT.PUSH);
			btn.setText(choices.get(counter));
			btn.setLayoutData(gridData);
			btn.addListener(SWT.Selection,new InteractiveListener(counter)
					{
			
						/* open the selected automaton in the system viewer	*/				
						public void handleEvent(Event event) 
						{
							pressed = getIdentificator();	
							/* to view the automaton*/
							int exitValueViewAutomata=0;//be optimistic
							printMessageToConsole(stream,"Opening automata view ...");
							String viewAutomatonFileName;										
							
							// Index 0 maps to the bare file name and any other index i to name "."
							// (i+1). For example, with "model-automata", index 2 and format png,
							// the target is "model-automata.3.png".
							if(pressed!=0 && pressed!=-1)
							{
								viewAutomatonFileName = fileName+"."+Integer.toString(pressed+1);
							}
							else
							{
								viewAutomatonFileName = fileName;
							}
							
							//get the output file format
							store = Activator.getDefault().getPreferenceStore();
							// The format is read on every click, so a preference change made while
							// the window is open applies to later clicks. The store set by
							// setStore is replaced by the Activator's store just above.
							String fileFormat = store.getString("stringAutomataFileFormat");					
							String viewTarget = viewAutomatonFileName+"."+fileFormat;
							String viewProgram;
							String[] viewCommandArray;
							// The exact name "windows 95" gets command.com and any other name
							// containing "win" gets cmd.exe. The empty quoted argument keeps start
							// from taking the quoted target as a window title.
							if(osName.equals("windows 95"))
							{
								viewProgram="start";
								viewCommandArray = new String[3];
								viewCommandArray[0]="command.com";
								viewCommandArray[1]="/c";
								viewCommandArray[2]="start \"\" \""+viewTarget+"\"";
							}
							/* Operating system: command for viewing the automaton image */
							else if (osName.contains("win"))
							{
								viewProgram="start";
								viewCommandArray = new String[3];
								viewCommandArray[0]="cmd.exe";
								viewCommandArray[1]="/c";
								viewCommandArray[2]="start \"\" \""+viewTarget+"\"";
							}												
							else
							{
								if (osName.contains("lin")||osName.contains("nix")||
										osName.contains("aix"))
								{
									viewProgram="xdg-open";
								}
								else if (osName.contains("mac"))
								{
									viewProgram="open";
								}
								else if (osName.contains("sol")||osName.contains("sun"))
								{
									viewProgram="sdtimage";
								}
								else
								{
									viewProgram="evince";
								}
								/* the file name is handed to the shell as a positional parameter */
								viewCommandArray = new String[5];
								// Here "sh" fills $0 and the target fills $1, so spaces or shell
								// characters in the file name are not parsed by the shell.
								viewCommandArray[0]="sh";
								viewCommandArray[1]="-c";
								viewCommandArray[2]=viewProgram+" \"$1\"";
								viewCommandArray[3]="sh";
								viewCommandArray[4]=viewTarget;
							}		
							// Only the viewer and target are echoed, not the full command array
							// that is run.
							printMessageToConsole(stream,viewProgram+" "+viewTarget+"\n");
							try 
							{
								Process viewAutomata = Runtime.getRuntime().exec(viewCommandArray,null,workDir);
								// This runs on the display thread, so the window does not respond
								// until the viewer process exits.
								exitValueViewAutomata=viewAutomata.waitFor();
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
								return;
							}	
							finally
							{
								// Because the value starts at 0, this fires only for a non-zero
								// exit, including after the catch has returned.
								if (exitValueViewAutomata!=0)
								{
									printMessageToConsole(stream,"Automata View: Automata-View Error - Process ExitValue: "+exitValueViewAutomata+"\n");
									return;
								}
							}
						} 
					}
			);
		}

		GridData exitGridData = new GridData();
		exitGridData.horizontalAlignment = SWT.CENTER;
		final Button quit = new Button(shell, SWT.PUSH);
		quit.setText("Quit");
		quit.setLayoutData(exitGridData);

		quit.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent e) 
			{
				shell.close();
			}
		});

		// pack sizes the shell to its buttons, within the 300x100 minimum.
		shell.pack();
		shell.open();
		Display display = parent.getDisplay();

		// The window closes through Quit or the close box; either one disposes the shell and ends
		// this loop.
		while (!shell.isDisposed()) 
		{
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
	
	public void printMessageToConsole(MessageConsoleStream stream, String line)
	{
		// Any exception from println is swallowed, including a null stream when setStream was
		// never called, so console trouble never stops a click handler.
		try
		{
			stream.println(line);
		}
		catch(Exception e)
        {
        } 
	}
	
}
