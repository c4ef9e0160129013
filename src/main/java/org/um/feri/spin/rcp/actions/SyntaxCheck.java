package org.um.feri.spin.rcp.actions;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.markers.ProblemMarker;

/**
 * @description Performs the Syntax Check by running Spin on the selected model
 *              and marks the lines that contain errors.
 * 
 */
public class SyntaxCheck {

    SpinConsole promelaConsole;
    ProblemMarker pm;

    IResource resource;

    String file_path = "";
    String spin_path;
    String parentAction = "Syntax Check";

    // reads the parameters from the Preferences Store of the Activator class
    IPreferenceStore store;
    // detects an error after validation the syntax
    boolean errorForVerification = false;
    Process proc;
    MessageConsole console;

    // stream for writing to a console (Console within Eclipse)
    MessageConsoleStream stream;

    public int line_error;

    /**
     * Only "Syntax Check", "Verification", "Automata View" and "State Tables" lead to a run. For
     * any other value, checkSyntax does nothing once Spin is found and returns false.
     */
    public SyntaxCheck(String parent) {
        this.parentAction = parent;
    }

    /**
     * Checks the syntax by starting a new process to run the executable Spin.
     */
    public boolean checkSyntax() {

        store = Activator.getDefault().getPreferenceStore(); // get access to the
                                                             // preference
        // storage
        spin_path = store.getString("stringSpinPath");

        // setting the console for writing information in Console window
        setConsole();
        console = promelaConsole.findCreateConsole();

        // open a stream for writing to a console
        stream = console.newMessageStream();

        // checks if the Spin path is set in the Spin Preference Page
        if (isSpinPathSet(spin_path) == true) {
            // the syntax check can be executed only for the following actions:
            // Syntax Check, Verification, Automata View and State Tables
            if (this.parentAction.equals("Syntax Check")
                    || this.parentAction.equals("Verification")
                    || this.parentAction.equals("Automata View")
                    || this.parentAction.equals("State Tables")) {

                // The runnable is forked to a worker thread and can be cancelled. run() blocks
                // until it finishes, so the flag returned at the end already holds the worker's
                // result.
                ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);
                try {
                    dialog.run(true, true, new IRunnableWithProgress() {
                        public void run(IProgressMonitor monitor) {
                            // initialize the progress monitor
                            monitor.beginTask("Generating a verifier pan.c ...", IProgressMonitor.UNKNOWN);
                            // This stays 0 if the process never starts, throws, or is cancelled
                            // before waitFor. In those cases the finally block adds no exit-value
                            // message.
                            int exitValueProc = 0;
                            try {
                                String line = "";
                                File file = new File(file_path);
                                // get the folder on which the promela model is located
                                File workDir = new File(getFolder(file_path));
                                String arguments;
                                /**
                                 * If there is a pan.c file generated, delete it for new generation
                                 * of pan.c, otherwise new one is just added and compilation errors
                                 * may occur
                                 */
                                File panc = new File(workDir.toString() + File.separator + "pan.c");
                                // Spin would otherwise leave an older pan.c in the model's folder,
                                // which can cause compile errors later.
                                if (panc.exists())
                                    panc.delete();

                                /**
                                 * Arguments needed for the validation of the model
                                 */
                                if (parentAction.equals("Syntax Check") || parentAction.equals("Automata View")
                                        || parentAction.equals("State Tables")) {
                                    // if the Turn off statement merging in Verification
                                    // preference page is checked
                                    if (store.getString("stringTurnOffStatementMerging").equals("0"))
                                        arguments = "-a " + file.getName();
                                    else
                                        arguments = "-o3 -a " + file.getName();
                                } else {
                                    // The options are appended in a fixed order. For example, with
                                    // lost-message semantics and profiling on, the result is "-a
                                    // -m -o3 model.pml". Each never-claim branch below replaces
                                    // the whole string, and it only does so when its formula or
                                    // file setting is non-empty.
                                    arguments = "-a" + getSemanticsOfSendEvents()
                                            + getModelCheckerGenerationParameters()
                                            + " " + file.getName();
                                    // command example: spin -a -v -f "[] <> p1" TrThreads.pml
                                    if (store.getInt("stringApplyNeverClaim") == 1
                                            && store.getInt("stringLTLNC") == 1
                                            && store.getString("stringLTLFormula").length() > 0)
                                        arguments = "-a -v" + getSemanticsOfSendEvents()
                                                + getModelCheckerGenerationParameters()
                                                + " -f " + "\"" + store.getString("stringLTLFormula") + "\" "
                                                + file.getName();
                                    // command example: spin -a -v -F LTLFile.pml TrThreads.pml
                                    if (store.getInt("stringApplyNeverClaim") == 1
                                            && store.getInt("stringLTLNC") == 2
                                            && store.getString("stringOneLineLTLFormula").length() > 0)
                                        arguments = "-a -v" + getSemanticsOfSendEvents()
                                                + getModelCheckerGenerationParameters()
                                                + " -F " + store.getString("stringOneLineLTLFormula") + " "
                                                + file.getName();
                                    // command example: spin -a -v -N NeverLTFormula.pml TrThreads.pml
                                    if (store.getInt("stringApplyNeverClaim") == 1
                                            && store.getInt("stringLTLNC") == 3
                                            && store.getString("stringNeverClaim").length() > 0)
                                        arguments = "-a -v" + getSemanticsOfSendEvents()
                                                + getModelCheckerGenerationParameters()
                                                + " -N " + store.getString("stringNeverClaim") + " "
                                                + file.getName();
                                }

                                /**
                                 * generates the participating parameters in a execution
                                 */
                                // split at the spaces outside double quotes: an LTL formula given with
                                // -f is one argument, passed without the quotes shown in the console;
                                // the model's file name at the end is one argument, spaces and all
                                String[] argumentTokens = splitOutsideQuotes(arguments.substring(0,
                                        arguments.length() - file.getName().length()) + "\"" + file.getName() + "\"");
                                // the string for the command plus the parameters of the
                                // execution
                                String[] spinStringCommand = new String[argumentTokens.length + 1];
                                // first token is the spin application path
                                spinStringCommand[0] = spin_path;
                                // join the arguments and argument tokens in only one array
                                System.arraycopy(argumentTokens, 0, spinStringCommand, 1,
                                        argumentTokens.length);

                                /**
                                 * Generate the pan.c through a command of this form:
                                 * spin -a FileName.pml
                                 */
                                // the Java components for executing a command
                                ProcessBuilder pbSpin = new ProcessBuilder(spinStringCommand);
                                // redirect output from stderr to stdout
                                pbSpin.redirectErrorStream(true);
                                // set the directory inside which the new process will be
                                // executed
                                pbSpin.directory(workDir);

                                // The process runs inside the model's folder and is given only the
                                // file name, so Spin writes pan.c next to the model.
                                proc = pbSpin.start();
                                // write information in the Console
                                stream.println("Starting syntax check and model checker source generation...");
                                stream.println(spin_path + " " + arguments);
                                // create an object to write a marker for a line that
                                // has a syntax error
                                ProblemMarker pm = new ProblemMarker();
                                // Markers from earlier runs on this resource are removed before
                                // new ones are placed.
                                pm.deleteMarkers(resource);
                                // read the output of the process
                                BufferedReader input = new BufferedReader(
                                        new InputStreamReader(proc.getInputStream()));

                                // line by line -> write all the information in Console window
                                while (((line = input.readLine()) != null)
                                        && !monitor.isCanceled()) {
                                    // write information in the Console
                                    stream.println(line);
                                    // check for possible errors
                                    if (line.startsWith("spin: preprocessing failed")
                                            || line.startsWith("spin: error: No file")
                                            || line.startsWith("spin: cannot open")
                                            || line.startsWith("use: spin [-option]")
                                            || line.startsWith("tl_spin:")
                                            || line.startsWith("usage:")) {

                                        // These prefixes mark failures that carry no model line
                                        // number, such as a failed preprocessor, a missing file, a
                                        // usage message or an LTL translation error. They only set
                                        // the error flag and place no marker.
                                        errorForVerification = true;
                                    } else {
                                        if (line.startsWith("spin:")) {
                                            // parse the error line
                                            int lineIndex = parseLineError(line);
                                            // parseLineError returns -1 when the line has no
                                            // usable line number, or when the number belongs to a
                                            // file other than the selected model. Only a real line
                                            // number gets a marker, and the last one marked stays
                                            // in line_error.
                                            switch (lineIndex) {
                                                case -1:
                                                    continue;
                                                default:
                                                    line_error = lineIndex;
                                                    pm.setMarker(line_error, line, resource);
                                                    continue;
                                            }
                                        }
                                    }
                                }

                                // Reading stops as soon as cancel is pressed. The process is then
                                // destroyed rather than waited for, and the run counts as failed.
                                if (monitor.isCanceled()) {
                                    // output to window console the message
                                    if (parentAction.equals("Verification"))
                                        stream.println("Verification canceled!");
                                    else if (parentAction.equals("Automata View"))
                                        stream.println("Automata View canceled!");
                                    else if (parentAction.equals("State Tables"))
                                        stream.println("State Tables canceled!");
                                    else if (parentAction.equals("Syntax Check"))
                                        stream.println("Syntax Check canceled!");

                                    // stop the syntax check
                                    errorForVerification = true;

                                    if (proc != null) {
                                        proc.destroy();
                                    }
                                    // exit if cancel is clicked
                                    return;
                                }
                                // force the current thread to wait until the
                                // process has completed execution and get its
                                // exit value
                                exitValueProc = proc.waitFor();
                                input.close();
                                if (errorForVerification == false)
                                    stream.println("No Syntax Error.\n");
                                else
                                    stream.println("");

                            } catch (Exception err) {
                                err.printStackTrace();
                                errorForVerification = true;
                            } finally {
                                // A non-zero exit with no error recognised in the output is still
                                // reported as a failure.
                                if (exitValueProc != 0)
                                    if (errorForVerification == false) {
                                        stream.println("Syntax Check: Error - Process ExitValue: "
                                                + exitValueProc + "\n");
                                        errorForVerification = true;
                                        return;
                                    }
                            }
                            monitor.done();
                        }

                    });
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        } else {// spin not set
            // Nothing runs in this case, and the caller receives true.
            stream.println("Spin path is not set!\nPlease check Spin Preference Page.");
            MessageDialog.openWarning(null, "Error - Spin path not set",
                    "Spin path is not set!\nPlease check Spin Preference Page.");
            errorForVerification = true;
        }

        // True means an error was found, the run failed or was cancelled, or Spin could not be found.
        // Callers treat true as "do not continue".
        return errorForVerification;

    }

    /*
     * checks if Spin path is set
     */
    private boolean isSpinPathSet(String spin_path) {
        boolean spinPathSet = false;
        String line = "";

        // The path counts as set only if "spin -V" starts and prints a line beginning with "Spin
        // Version". A path that cannot be executed makes start() throw, which yields false.
        ProcessBuilder pb = new ProcessBuilder(spin_path, "-V");
        // redirect output from stderr to stdout
        pb.redirectErrorStream(true);
        try {
            proc = pb.start();
            BufferedReader inputFromSpin = new BufferedReader(
                    new InputStreamReader(proc.getInputStream()));

            while ((line = inputFromSpin.readLine()) != null) {
                if (line.startsWith("Spin Version"))
                    spinPathSet = true;
            }

            inputFromSpin.close();

        } catch (Exception e) {
            return spinPathSet;
        }
        return spinPathSet;
    }

    /**
     * @return String of option for Verification, depending of semantics for Send
     *         events
     */
    public String getSemanticsOfSendEvents() {
        // The store is reloaded here so this method can be called on its own.
        // getModelCheckerGenerationParameters reads the same field without reloading it, so store
        // must already be assigned before it is called.
        store = Activator.getDefault().getPreferenceStore();

        String semanticsOfSendEvents = "";
        // if the Messages are loosed or sent are checked in Verification
        // preference page is selected
        if (store.getInt("stringBlockLoses") != 0) {
            // -m is added only for Verification. The other actions never get it, even when the
            // preference is on.
            if (this.parentAction.equals("Verification"))
                semanticsOfSendEvents = " -m";
        }
        return semanticsOfSendEvents;
    }

    /**
     * @return String of options generating for model checker
     */
    public String getModelCheckerGenerationParameters() {
        String modelCheckerGenerationParameters = "";
        if (store.getInt("stringAddComplexityProfiling") == 1) {
            modelCheckerGenerationParameters += " -o3";
        }
        // A non-empty extra-options string is appended exactly as entered, after a single space.
        if (store.getString("stringExtraVerifier").compareTo("") != 0) {
            modelCheckerGenerationParameters += " " + store.getString("stringExtraVerifier");
        }
        return modelCheckerGenerationParameters;
    }

    /**
     * @description Method parses the error line (Spin) and returns the line
     *              number of the error, or -1 if there is none. Spin reports
     *              errors like "spin: line 16 "model.pml", Error: ..." or
     *              "spin: model.pml:16, Error: ...".
     */
    private int parseLineError(String line) {
        // the selected model's name is one token, even when it holds spaces
        String modelName = getFileName(store.getString("stringSelectedModel"));
        String modelToken = modelName.replace(' ', '\u00a0');
        line = replaceMultiSpace(line).replace(modelName + ":", modelToken + ":");
        String[] tokens = line.split(" ");

        if (line.startsWith("spin: line")) {
            errorForVerification = true;
            // After normalisation, "spin: line 16 "model.pml", Error: ..." splits into "spin:",
            // "line", "16", ..., so the number is the third token.
            return Integer.parseInt(tokens[2]);
        } else {
            int index = tokens[1].indexOf(':');

            if (index != -1 && tokens.length > 2 && tokens[2].equals("Error:")
                    && tokens[1].substring(0, index).equals(modelToken)) {
                errorForVerification = true;
                // get the error line
                return Integer.parseInt(tokens[1].substring(index + 1,
                        tokens[1].length() - 1));
            } else {
                // An "Error:" in a file other than the selected model still counts as a syntax
                // error, but no marker is set because the line number would point into the wrong
                // file.
                if (tokens.length > 2 && tokens[2].equals("Error:")) {
                    errorForVerification = true;
                    return -1;
                } else
                    return -1;
            }
        }
    }

    /**
     * @description Setting the console
     */
    public void setConsole() {
        // setting the console for writing information in Console window
        promelaConsole = new SpinConsole();
        // The console copies file_path at this moment, so setResourceAndPath has to be called
        // before checkSyntax.
        promelaConsole.file = this.file_path;
        promelaConsole.parentAction = this.parentAction;
    }

    /**
     * @description Setting the selected file
     */
    public void setResourceAndPath(IResource selectionResource, String selectedPath) {
        this.resource = selectionResource;
        this.file_path = selectedPath;
    }

    /**
     * @description get the folder path of the model
     */
    public String getFolder(String path) {
        String folder = "";
        int lastChar = 0;

        for (int i = 0; i < path.length(); i++)
            if (path.charAt(i) == File.separatorChar)
                lastChar = i;
        // The result excludes the last separator: "/home/u/m.pml" becomes "/home/u". With no
        // separator, or only one at position 0, the result is an empty string.
        folder = path.substring(0, lastChar);

        return folder;
    }

    /**
     * @description Removes leading spaces and replaces every run of spaces or
     *              tabs with a single space.
     */
    private String replaceMultiSpace(String _line) {

        // Leading spaces are stripped first. Otherwise the collapse below would leave one leading
        // space, and split(" ") would produce an empty first token, shifting every index
        // parseLineError relies on.
        if (_line.startsWith(" ")) {
            // removes the leading spaces
            _line = _line.replaceFirst("[ ]+", "");
        }

        // Runs of spaces and runs of tabs each become one space, so "spin:  line\t16" becomes
        // "spin: line 16". This keeps split(" ") free of empty tokens.
        _line = _line.replaceAll("([ ]+)|([\t]+)", " ");

        return _line;
    }

    /**
     * Splits a command's arguments at the spaces outside double quotes and drops the quotes, so a
     * quoted LTL formula or file name is one argument.
     */
    public static String[] splitOutsideQuotes(String arguments) {
        return arguments.replaceAll(" (?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", "\n").replace("\"", "").split("\n");
    }

    /**
     * @description Get file name (with extension) from path
     * @return file name without path
     */
    public String getFileName(String path) {

        String fileName = "";
        int lastChar = 0;

        // find the last separator in path
        for (int i = 0; i < path.length(); i++)
            if (path.charAt(i) == File.separatorChar)
                lastChar = i;
        // Everything after the last separator is kept: "/home/u/m.pml" becomes "m.pml".
        fileName = path.substring(lastChar + 1);

        return fileName;
    }
}
