package org.um.feri.spin.rcp.actions;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.markers.ProblemMarker;

/**
 * Runs Spin with -d on the file set by setResourceAndPath, echoes the symbol table and marks line
 * errors on the resource.
 */
public class SymbolTable
{
	// Promela code-related Objects
	SpinConsole promelaConsole;
	ProblemMarker pm;
	IResource resource;

	// Preference Store
	IPreferenceStore store;

	// Console Objects
	MessageConsole console;
	MessageConsoleStream stream;

	// Private variables for path
	String file_path = "", spin_path;
	String parentAction = "Symbol Table";

	boolean errorForVerification = false;

	// New process
	Process proc;
	public int line_error;

	public SymbolTable(String parent)
	{
		parentAction = parent;
	}

	/**
	 * Returns true when the path check fails or Spin reported an error; call setResourceAndPath
	 * first, since setConsole reads file_path.
	 */
	public boolean symbolTable() {
		
		store = Activator.getDefault().getPreferenceStore();

		spin_path = store.getString("stringSpinPath");
		
		setConsole();
		console = promelaConsole.findCreateConsole();
		stream = console.newMessageStream();	// create a new stream each time
		
		// The path is tested by running Spin itself, so an unset path and a failing launch look
		// the same.
		if (isSpinPathSet(spin_path))
		{
			runSymbolTable();
		}	
		else {

			stream.println("Spin path is not set!\nPlease check Spin Preference Page.");
			MessageDialog.openWarning(null, "Error - Spin path not set", "Spin path is not set!\nPlease check Spin Preference Page.");
			errorForVerification = true;
		}

		return errorForVerification;
	}
	
	private void runSymbolTable() {
		try
		{
			String line="";
			File file = new File(file_path);	// select the file
			File workDir = new File(getFolder(file_path)); // set Spin working directory

			String arguments = "-d "+file.getName();

			// Split at the first space only, so a file name that holds a space stays one argument.
			String[] argumentTokens = arguments.split(" ", 2);

			String[] spinStringCommand = new String[argumentTokens.length + 1];

			// Set executable command
			spinStringCommand[0] = spin_path;

			// Set the Spin arguments
			System.arraycopy(argumentTokens, 0, spinStringCommand, 1, argumentTokens.length);

			ProcessBuilder pbSpin = new ProcessBuilder(spinStringCommand);
			pbSpin.redirectErrorStream(true);
			// Spin gets only the bare file name, so it must run in the model's folder.
			pbSpin.directory(workDir);
			proc = pbSpin.start();

			// print the executable command on the console
			stream.println("Symbol Table Information for " + file.getName() + ":");
			stream.println(spin_path + " " + arguments);

			// delete markers from previous calls
			ProblemMarker pm = new ProblemMarker();
			pm.deleteMarkers(resource);

			int lineIndex;

			// Spin output
			BufferedReader input = new BufferedReader (new InputStreamReader(proc.getInputStream()));

			while((line = input.readLine()) != null)
			{
				stream.println(line);

				// Only these prefixes are parsed for a line number; other lines can still set the
				// error flag below.
				if(line.startsWith("spin: line") || line.startsWith("spin: pan_in.pml:") || 
						line.startsWith("spin: preprocessing failed") || line.startsWith("spin: error: No file")
						|| line.startsWith("use: spin [-option]"))
				{
					lineIndex = parseLineError(line);

					switch (lineIndex)
					{
						case -1: // -1: global error, no marker needed
							break;
	
						default:
							line_error = lineIndex;
							pm.setMarker(line_error, line, resource);
							break;
					}	
				}
				else
				{
					line = replaceMultiSpace(line);

					String [] tokens = line.split(" ");

					if (tokens.length > 2)
					{
						if(tokens[2].equals("Error:"))
						{
							errorForVerification = true;
						}
					}
				}
			}

			stream.println("");

			input.close();
		}

		catch(Exception err)
		{
			err.printStackTrace();
			errorForVerification = true;
		}
	}

	/**
	 * True only if some output line starts with "Spin Version"; any launch failure is swallowed
	 * and gives false.
	 */
	private boolean isSpinPathSet(String spin_path) {

		boolean spinPathSet = false;
		String line = "";

		ProcessBuilder pb = new ProcessBuilder(spin_path,"-V");
		pb.redirectErrorStream(true);

		try 
		{
			proc = pb.start();

			BufferedReader inputFromSpin = new BufferedReader (new InputStreamReader(proc.getInputStream()));

			while ((line = inputFromSpin.readLine()) != null )
			{
				if (line.startsWith("Spin Version"))
				{
					spinPathSet = true;
				}
			}

			inputFromSpin.close();

		} 
		catch (Exception e)
		{

		}

		return spinPathSet;
	}

	/**
	 * Returns the model line to mark, or -1; sets errorForVerification for the errors it knows and
	 * never clears it.
	 */
	private int parseLineError(String line) 
	{
		line = replaceMultiSpace(line);
		String[] tokens = line.split(" ");

		// return code for pml line errors
		if(line.startsWith("spin: line"))
		{
			errorForVerification = true;
			return Integer.parseInt(tokens[2]);
		}

		// return code for preprocessor errors
		else if(tokens[2].equals("Error:"))
		{
			errorForVerification = true;
			// Takes the text between the first ':' and the last character, e.g. "pan_in.pml:7:"
			// gives "7".
			return Integer.parseInt(tokens[1].substring(tokens[1].indexOf(':')+1, tokens[1].length()-1));
		}

		// incorrect usage errors - no markers needed
		else if (tokens[0].equals("spin:") && tokens[1].equals("preprocessing") && tokens[2].equals("failed") ||
				tokens[0].equals("spin:") && tokens[1].equals("error:") && tokens[2].equals("No") && tokens[3].equals("file") ||
				tokens[0].equals("use:") && tokens[1].equals("spin") && tokens[2].equals("[-option]"))
		{
			errorForVerification = true;
			return -1;
		}	
		// no error exit code found: an earlier error stays set
		else {
			return -1;
		}
	}

	public void setConsole() {

		promelaConsole = new SpinConsole();
		promelaConsole.file = file_path;
		promelaConsole.parentAction = parentAction;
	}

	public void setResourceAndPath(IResource selectionResource, String selectedPath)
	{
		resource = selectionResource;
		file_path = selectedPath;
	}

	/**
	 * Returns the text before the last separator; with no separator it returns "".
	 */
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
	
	// Cleans up any spaces around the elements
	private String replaceMultiSpace(String _line)
	{
		if (_line.startsWith(" "))
		{
			_line = _line.replaceFirst("[ ]+", "");
		}

		// replace multiple spaces or tabs with just one space
		_line = _line.replaceAll("([ ]+)|([\t]+)", " ");

		return _line;
	}
}
