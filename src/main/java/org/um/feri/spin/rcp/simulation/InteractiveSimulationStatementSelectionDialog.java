/*
 * Shows a modal SWT window with a title label and one push button per choice string. It runs its
 * own event loop until the window closes, then leaves the outcome in fields for the caller to
 * read. A choice button takes a number from the third space-separated token of its string, prints
 * it to the console stream, saves the window position in the preference store and sets
 * buttonPressed. Quit sets the result to -1 and clears the activator's simulation flag.
 * setTableTitle and setStream must be called before showDialog, since the label and the button
 * handler use them.
 */
package org.um.feri.spin.rcp.simulation;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.actions.InteractiveListener;
import org.um.feri.spin.rcp.framework.Activator;

public class InteractiveSimulationStatementSelectionDialog extends Dialog{
	/**
	 * Index into choices of the button last clicked; stays -1 until one is clicked.
	 */
	private int pressed = -1;
	private String tableTitle = null;
	private MessageConsoleStream stream = null;
	private String selectedChoice = null;
	private int selectedChoiceInt;
	private boolean buttonPressed = false;
	private Shell shell = null; 
	private Point previousShellLocation = new Point(0,0);
	private IPreferenceStore store;
	
	public int getPressed() {
		return pressed;
	}

	public void setTableTitle(String tableTitle) {
		this.tableTitle = tableTitle;
	}

	public void setStream(MessageConsoleStream stream) {
		this.stream = stream;
	}

	public int getSelectedChoiceInt() {
		return this.selectedChoiceInt;
	}
	
	public boolean isButtonPressed() {
		return this.buttonPressed;
	}
	
	public Shell getShell() {
		return this.shell;
	}
	
	public InteractiveSimulationStatementSelectionDialog(Shell parent) {
		super(parent);
	}
	
	public void showDialog(final ArrayList<String> choices) {
		Shell parent = getParent();
		
		store = Activator.getDefault().getPreferenceStore();
		
		// Invokes a selection dialog that, in addition, contains an optional, user-specified message.
		shell = new Shell(parent, SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.RESIZE | SWT.APPLICATION_MODAL | SWT.ON_TOP);
		shell.setText("Select");		
		shell.setMinimumSize(350, 100);
		// Restores the position saved by the last choice click, so the window reopens where the
		// user left it.
		previousShellLocation = PreferenceConverter.getPoint(store, "previousShellLocation");
		shell.setLocation(previousShellLocation);
		
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
	
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		shell.setLayout(gridLayout);
		
		
		
	    // LABEL
		Label title = new Label(shell, SWT.FILL);
		title.setText(tableTitle);
		
		for(int counter = 0 ; counter < choices.size(); counter++) { 		
			// BUTTON
			Button btn = new Button(shell, SWT.PUSH);
			btn.setAlignment(SWT.LEFT);
			// The first character of each choice is dropped from the button text only; parsing
			// below uses the full string.
			btn.setText(choices.get(counter).substring(1));
			// All choice buttons share one GridData, so each fills the window width.
			btn.setLayoutData(gridData);
			
		    // use listener
			btn.addListener(SWT.Selection, new InteractiveListener(counter) {
		          @Override
		          public void handleEvent(Event event) {
		        	try {
		        		pressed = getIdentificator(); 					

		        		String selectedStatement = choices.get(pressed);
				        // Collapsing repeated blanks keeps the token positions fixed for the split
				        // that follows.
				        String selectedStatementWithoutMultiSpace = replaceMultiSpace(selectedStatement);
				                       
				        String[] tokens = selectedStatementWithoutMultiSpace.split(" ");
				         
				        // The last character of the third token is cut off, so a token "12," gives
				        // "12".
				        selectedChoice = tokens[2].substring(0, tokens[2].length() - 1);
					    
				        stream.println("Selected: " + selectedChoice);
				    	// A token that is not an integer throws here; the catch leaves
				    	// buttonPressed unchanged and the window open.
				    	selectedChoiceInt = Integer.parseInt(selectedChoice);
				    	// The location is saved before close() runs, while the shell is not yet
				    	// disposed.
				    	PreferenceConverter.setValue(store, "previousShellLocation", shell.getLocation());
				    	
				    	buttonPressed = true;
				    	shell.close();
		        	} catch (Exception ex) {
		        		ex.printStackTrace();
		        	}
		          }
		    });
		}
		
		
		GridData exitGridData = new GridData();
		exitGridData.horizontalAlignment = SWT.CENTER;
		
		Button quit = new Button(shell, SWT.PUSH);
		quit.setText("Quit");
		quit.setLayoutData(exitGridData);
		quit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Returning -1 with buttonPressed false lets the caller tell Quit from a choice;
				// the position is not saved on this path.
				selectedChoiceInt = -1;
				buttonPressed = false;
				Activator.getDefault().simulation = false;
				shell.close();
			}
		});
		
		// Pack the shell
		shell.pack();
		
		// Open the shell
		shell.open();
		  
		// Set the event loop
		Display display = PlatformUI.getWorkbench().getDisplay();		
		// Blocks the caller until the shell is disposed, so the getters read the final outcome
		// afterwards.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
	
	public void printMessageToConsole(MessageConsoleStream stream, String line) {
		try {
		stream.println(line);
		} catch (Exception e) {}
	}
	
	/**
	 * Example: "  a  b\tc" loses its leading blanks to become "a  b\tc", then each run of blanks
	 * becomes one, giving "a b c".
	 */
	private String replaceMultiSpace(String _line) {
		/* replace multiple whitespaces between words with single blank
		 * if a line starts with blank, then this blank should also be removed 
		 * */
		if (_line.startsWith(" ")) { _line = _line.replaceFirst("[ ]+",""); }
		_line = _line.replaceAll("([ ]+)|([\t]+)"," ");
		
		return _line;
	}

}
