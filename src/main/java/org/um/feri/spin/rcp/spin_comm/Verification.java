package org.um.feri.spin.rcp.spin_comm;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Scanner;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.actions.SyntaxCheck;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;

/**
 * Runs the whole verification from the constructor: the preference paths are checked, then a
 * progress dialog forks the work and blocks until it ends.
 */
public class Verification extends Thread {

	String path = "";
	String parentAction = "Verification";
	SpinConsole promelaConsole;

	IPreferenceStore store;
	MessageConsole console;
	MessageConsoleStream stream;
	public int countError = 0;
	public File workDir;

	public Verification(String path) {
		// Must be set before setConsole(), which copies path into the console.
		this.path = path;
		store = Activator.getDefault().getPreferenceStore();
		// Must run before findCreateConsole(), which is called on the console created here.
		setConsole();
		console = promelaConsole.findCreateConsole();
		stream = console.newMessageStream();
		// Both the Spin path and the C compiler path must be non-empty; otherwise only a warning
		// is shown and nothing is started.
		if ((store.getString("stringSpinPath").compareTo("") != 0)
				&& (store.getString("cCompilerPath").compareTo("") != 0)) {
			runVerification();
		} else {
			stream.println("Verification: Spin or C compiler path is not set!\nPlease check Spin Preference Page.");
			MessageDialog.openWarning(
					null,
					"Error - Spin or C compiler path is not set",
					"Spin or C compiler path is not set!\n"
							+ "Please check Spin Preference Page.");
		}
	}

	public void runVerification() {
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);
		try {
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {

					// Returns before any file or process work if the dialog was already cancelled.
					if (dialog.getReturnCode() == ProgressMonitorDialog.CANCEL) {
						return;
					}

					workDir = new File(getFolder(path));
					File pan = new File(workDir.toString() + File.separator
							+ "pan.exe");
					// Removes the verifier left by an earlier run, so the next steps do not use
					// that old verifier.
					if (pan.exists()) {
						pan.delete();
					}

					if (store.getInt("stringApplyIterativeBitstateSearchRefinement") == 0) { // -> verification without refinement
						monitor.beginTask("Compiling the verifier pan.c ...",
								IProgressMonitor.UNKNOWN);

						int exitValueCompile = 0;
						try {
							String gccCMD = store.getString("cCompilerPath");
							String compileCMD = getCompileTimeParameters()
									+ " -w -o pan pan.c";

							// Arguments are split on every single space, so no argument here may
							// contain a space; the compiler path at index 0 is not split and may.
							String[] compileCommandTokens = compileCMD
									.split(" ");
							String[] compileStringCommand = new String[compileCommandTokens.length + 1];

							compileStringCommand[0] = gccCMD;
							System.arraycopy(compileCommandTokens, 0,
									compileStringCommand, 1,
									compileCommandTokens.length);

							printMessageToConsole(stream,
									"Starting verification...");
							printMessageToConsole(
									stream,
									gccCMD + " "
											+ replaceMultiSpace(compileCMD));

							ProcessBuilder pb = new ProcessBuilder(
									compileStringCommand);
							pb.directory(workDir);
							pb.redirectErrorStream(true);
							Process compile = pb.start();

							BufferedReader compilerOutput = new BufferedReader(
									new InputStreamReader(
											compile.getInputStream()));

							String compileTimeLine = "";
							// Reads the merged output until it ends before calling waitFor(), so
							// the compiler cannot stall on a full output pipe.
							while (((compileTimeLine = compilerOutput.readLine()) != null)
									&& (monitor.isCanceled() != true)) {
								printMessageToConsole(stream, compileTimeLine);
							}
							if (monitor.isCanceled() == true) {
								printMessageToConsole(stream,
										"Verification canceled!\n");
								if (compile != null) {
									compile.destroy();
								}

								// The finally block still runs after this return, but
								// exitValueCompile is still 0, so no compile error is printed on
								// cancel.
								return;
							}
							exitValueCompile = compile.waitFor();
							compilerOutput.close();
						} catch (Exception e) {
							printMessageToConsole(stream,
									"Verification: Compile-Time Error - "
											+ e.getMessage());
							return;
						} finally {
							if (exitValueCompile != 0) {
								printMessageToConsole(stream,
										"Verification: Compile-Time Error"
												+ " - Process ExitValue: "
												+ exitValueCompile);
								return;
							}
						}

						// Executing pan with selected runtime settings
						int exitValueRun = 0;
						try {
							String runCMD = getRunParameters();
							String[] runCommandTokens = runCMD.split(" ");
							String[] runStringCommand = new String[runCommandTokens.length + 1];

							// Runs the freshly compiled pan by its full path inside workDir.
							runStringCommand[0] = workDir.toString()
									+ File.separator + "pan";
							System.arraycopy(runCommandTokens, 0,
									runStringCommand, 1,
									runCommandTokens.length);

							monitor.setTaskName("Executing the verifier pan ...");
							printMessageToConsole(
									stream,
									"."
											+ File.separator
											+ replaceMultiSpace("pan " + runCMD)
													.trim());
							printMessageToConsole(stream,
									"\nVerification result:");

							// count the errors while reading the output
							ProcessBuilder pb = new ProcessBuilder(
									runStringCommand);
							pb.directory(workDir);
							pb.redirectErrorStream(true);
							Process run = pb.start();

							BufferedReader output = new BufferedReader(
									new InputStreamReader(
											run.getInputStream()));

							String runTimeLine = "";
							runTimeLine = output.readLine();
							while (runTimeLine != null
							/* , progress is canceled by pressing "Stop" */
							&& monitor.isCanceled() != true) {
								// Errors are counted before the line is printed; the count adds up
								// over all output lines.
								addErrors(runTimeLine);
								printMessageToConsole(stream, runTimeLine);
								runTimeLine = output.readLine();
							}
							if (monitor.isCanceled() == true) {
								printMessageToConsole(stream,
										"Verification canceled!\n");
								if (run != null) {
									run.destroy();
								}
								return;
							}
							exitValueRun = run.waitFor();
							output.close();
							printMessageToConsole(stream, "\n");
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							if (exitValueRun != 0) {
								printMessageToConsole(stream,
										"Verification: Run-Time Error"
												+ " - Process ExitValue: "
												+ exitValueRun);
								return;
							}
						}
					}
					// with refinement, only the exit value and the count of errors can be checked
					else { // -> verification with biterate || with swarm

						int exitValueVerificationRun = 0;
						try {
							String[] spinVersionTokens = getSpinVersion()
									.split("\\.");
							// Joins major and minor version digits, e.g. "6.4.9" gives "64" and
							// then 64, and "6.2.5" gives 62, which is rejected below.
							int spinVersionNumber = Integer
									.parseInt(spinVersionTokens[0]
											+ spinVersionTokens[1]);

							if (spinVersionNumber >= 64) { // Spin version 6.4.0 is required for iterative or swarm verification runs

								if (store.getInt("stringBiterateSwarmRun") == 0) {
									monitor.beginTask(
											"Starting verification using sequential bitstate search refinement ...",
											IProgressMonitor.UNKNOWN);
								} else {
									monitor.beginTask(
											"Starting verification using parallel bitstate (swarm) search refinement ...",
											IProgressMonitor.UNKNOWN);
								}

								File file = new File(path);

								/*
								 * call Spin directly with the -search option
								 */

								String spinBiterateSwarmCMD = store
										.getString("stringSpinPath")
										+ " -v"
										+ getVerifierGenerationParameters()
										+ " "
										+ getBiterateOrSwarmOption()
										+ " "
										+ getCompileTimeParameters()
										+ getRunParameters() + " "
										+ file.getName();
								// split at the spaces outside double quotes, as SyntaxCheck does, so the
								// LTL formula of -f is one argument without its quotes, and the
								// model's file name at the end is one argument, spaces and all
								String[] spinBiterateSwarmCMDTokens = SyntaxCheck.splitOutsideQuotes(spinBiterateSwarmCMD
										.substring(0, spinBiterateSwarmCMD.length() - file.getName().length())
										+ "\"" + file.getName() + "\"");

								printMessageToConsole(stream,
										spinBiterateSwarmCMD);
								printMessageToConsole(stream,
										"\nVerification result:");

								// count the errors while reading the output
								ProcessBuilder pb = new ProcessBuilder(
										spinBiterateSwarmCMDTokens);
								pb.directory(workDir);
								pb.redirectErrorStream(true);
								Process runSpin = pb.start();

								BufferedReader output = new BufferedReader(
										new InputStreamReader(
												runSpin.getInputStream()));

								String runTimeLine = "";
								runTimeLine = output.readLine();
								while (runTimeLine != null
								/* , progress is canceled by pressing "Stop" */
								&& monitor.isCanceled() != true) {
									addErrors(runTimeLine);
									printMessageToConsole(stream, runTimeLine);
									runTimeLine = output.readLine();
								}
								if (monitor.isCanceled() == true) {
									printMessageToConsole(stream,
											"Verification canceled!\n");
									if (runSpin != null) {
										runSpin.destroy();
									}
									// Destroying Spin does not stop the pan processes it started,
									// so they are killed by name as well.
									killAllPanProcessInstances();
									return;
								}
								exitValueVerificationRun = runSpin.waitFor();
								output.close();
								printMessageToConsole(stream, "\n");
							} else {
								printMessageToConsole(
										stream,
										"Spin Version 6.4.0 or higher is required "
												+ "for iterative or swarm verification runs.");
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							if (exitValueVerificationRun != 0) {
								printMessageToConsole(
										stream,
										"Verification: Run-Time Error"
												+ " - Process ExitValue: "
												+ exitValueVerificationRun);
								return;
							}
						}
					}

					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Runs after the dialog has returned, on every outcome. countError is never reset, so
			// it adds up over every call on this instance.
			if (countError > 0) {
				MessageDialog
						.openWarning(
								null,
								"Error found in verification",
								"Error was found in verification.\nTo replay error trail, perform a guided simulation.");
			}
		}
	}
	
	// adds the error counts reported by pan ("errors: n") to countError
	public void addErrors(String line) {
		// With a single-space delimiter, "... errors: 2" adds 2. A non-numeric token after
		// "errors:", or "errors:" as the last word, is skipped by the empty catch.
		Scanner scanner = new Scanner(line);
		scanner.useDelimiter(" ");
		String word = "";
		
		while (scanner.hasNext()) {
			word = scanner.next();
			if (word.compareTo("errors:") == 0) {
				try {
					countError += Integer.parseInt(scanner.next());
				} catch (Exception e) {
				}
			}
		}
		scanner.close();
	}

	// iterative (biterate) or swarm search option
	public String getBiterateOrSwarmOption() {
		// Sequential gives "-search -biterate". Swarm appends runs and increment with no space,
		// e.g. 10 and 5 give "-search -swarm10,5".
		String biterateOrSwarmOption = "";
		if (store.getInt("stringBiterateSwarmRun") == 0) {
			biterateOrSwarmOption = "-search -biterate";
		} else {
			biterateOrSwarmOption = "-search -swarm"
					+ store.getString("stringNumberOfParallelRuns") + ","
					+ store.getString("stringIncrementWEveryMRuns");
		}
		return biterateOrSwarmOption;
	}

	/*
	 * VERIFIER GENERATION PARAMETERS:
	 * -f "formula", -F <file>, -N <file> [never claim]
	 */
	public String getVerifierGenerationParameters() {
		// The never-claim option is added only when claims are enabled and the selected source (1
		// formula, 2 formula file, 3 claim file) is non-empty. LTLNC 0 is handled as a runtime
		// parameter instead.
		String arguments = getSemanticsOfSendEvents()
				+ getModelCheckerGenerationParameters();
		// LTL formula given in the ltl textbox
		if (store.getInt("stringApplyNeverClaim") == 1
				&& store.getInt("stringLTLNC") == 1
				&& store.getString("stringLTLFormula").length() > 0) {
			arguments = getSemanticsOfSendEvents()
					+ getModelCheckerGenerationParameters() + " -f " + "\""
					+ store.getString("stringLTLFormula") + "\"";
		}

		// else if we can read file, which is included in the oneLineLTL textbox
		else if (store.getInt("stringApplyNeverClaim") == 1
				&& store.getInt("stringLTLNC") == 2
				&& store.getString("stringOneLineLTLFormula").length() > 0) {
			arguments = getSemanticsOfSendEvents()
					+ getModelCheckerGenerationParameters() + " -F "
					+ store.getString("stringOneLineLTLFormula");
		}

		// else if we can read file, which is specified in the never claim
		else if (store.getInt("stringApplyNeverClaim") == 1
				&& store.getInt("stringLTLNC") == 3
				&& store.getString("stringNeverClaim").length() > 0) {
			arguments = getSemanticsOfSendEvents()
					+ getModelCheckerGenerationParameters() + " -N "
					+ store.getString("stringNeverClaim");
		}
		return arguments;
	}

	// SENDERS + MESSAGE LOSSES PREFERENCES
	public String getSemanticsOfSendEvents() {
		// Reloads the preference store into the shared field before reading it.
		store = Activator.getDefault().getPreferenceStore();

		String semanticsOfSendEvents = "";
		// Both SENDERS & MESSAGE LOSSES if should be added
		if (store.getInt("stringBlockLoses") != 0) {
			// -m is added only while parentAction is "Verification", the value this class starts
			// with.
			if (parentAction.equals("Verification")) {
				semanticsOfSendEvents = " -m";
			}
		}
		return semanticsOfSendEvents;
	}

	/*
	 * MODEL CHECKER (PAN.C) GENERATION PARAMETERS
	 */
	public String getModelCheckerGenerationParameters() {
		String modelCheckerGenerationParameters = "";

		if (store.getInt("stringAddComplexityProfiling") == 1) {
			modelCheckerGenerationParameters += " -o3";
		}
		if (store.getString("stringExtraVerifier").compareTo("") != 0) {
			modelCheckerGenerationParameters += " "
					+ store.getString("stringExtraVerifier");

		}
		return modelCheckerGenerationParameters;
	}

	/**
	 * In user-defined mode the stored string is returned unchanged, with none of the clicked
	 * options.
	 */
	public String getCompileTimeParameters() {
		String gccParameters = "";
		int userParamsBool = store.getInt("stringUserParams");

		if (userParamsBool == 1) { // -> User define mode
			gccParameters = store.getString("stringCompileTime");
		} else { // -> Verification via clicks
			gccParameters = getClickedCompileTimeParameters();
		}

		return gccParameters;
	}

	/*
	 * FOR A USER TO DON'T NEED TO TYPE COMPILE-TIME PARAMETERS
	 * WHEN CLICK "RUN VERIFICATION" BUTTON
	 * ***** compile-time parameters:
	 */
	public String getClickedCompileTimeParameters() {
		String clickedParameters = "";
		// POSSIBLE PROPERTIES: (TICK || UNTICK)
		int safety = store.getInt("stringSafetyLiveness");
		int nonProgressAcceptance = store.getInt("stringNonProgressAcceptance");
		int withWeakFairness = store.getInt("stringWeakFairness");
		int applyNeverClaim = store.getInt("stringApplyNeverClaim");
		int checkXrXs = store.getInt("stringCheckXRXS");
		// UNDER OTHER OPTIONS TAB: (TICK || UNTICK)
		int searchMode = store.getInt("stringExhaustiveSupertraceHash");
		String memLimit = store.getString("stringPhysicalMemory");
		// UNDER OTHER OPTIONS TAB: (TICK || UNTICK)
		int iterativeSearchForShortTrail = store
				.getInt("stringIterativeSearchForShortTrail");
		int boundedContextSwitching = store
				.getInt("stringBoundedContextSwitching");
		int useBreadthFirst = store.getInt("stringUseBreadthFirstSearch");
		int usePartialReduction = store.getInt("stringUsePartialOrder");
		int minimizedAutomata = store.getInt("stringMinimizedAutomata");
		int collapseCompression = store.getInt("stringCollapseCompression");
		String sizeMinimizedAutomata = store
				.getString("stringSizeMinimalAutomaton");
		// UNDER OTHER OPTIONS TAB: (ADD || DO_NOT_ADD)
		int addComplexity = store.getInt("stringAddComplexityProfiling");
		int computeVariableRanges = store
				.getInt("stringComputeVariableRanges");
		String extraCompileTime = store.getString("stringExtraCompileTime");
		// PARAMETER FOR SPIN SEARCH REFINEMENT
		int applyIterateBitstate = store
				.getInt("stringApplyIterativeBitstateSearchRefinement");

		// -DMEMLIM always comes first, even when the memory value is empty.
		clickedParameters = "-DMEMLIM=" + memLimit;

		if (safety == 0) { // -> "Safety errors" || DISABLE
			// -DSAFETY
			clickedParameters += " -DSAFETY";
		} else { // -> "NonProgress" || ENABLE
			if (nonProgressAcceptance == 0) { // -> "NonProgress-NoScc" || DISABLE
				// -DNP
				clickedParameters += " -DNP";
			}

			// Starts a separate Spin process each time this branch runs.
			String spinVersion = getSpinVersion();

			// -DNOFAIR is not added for Spin 6.2.4 - 6.2.7
			if (withWeakFairness == 0 && !spinVersion.equals("6.2.4")
					&& !spinVersion.equals("6.2.5")
					&& !spinVersion.equals("6.2.6")
					&& !spinVersion.equals("6.2.7")) {
				// -DNOFAIR, without weak fairness
				clickedParameters += " -DNOFAIR";
			}
		}

		if (applyNeverClaim == 0) { // -> APPLY NEVER CLAIM => DISABLE
			// -DNOCLAIM
			clickedParameters += " -DNOCLAIM";
		}

		if (checkXrXs == 0) { // CHECK X.r/X.s ASSERTION => DISABLE
			clickedParameters += " -DXUSAFE";
		}

		// With iterative refinement on, -DBITSTATE is left out even in bitstate mode.
		if ((searchMode == 1) && (applyIterateBitstate == 0)) {
			// -DBITSTATE
			clickedParameters += " -DBITSTATE";
		} else if (searchMode == 2) {
			// -DHC4 (hash compact)
			clickedParameters += " -DHC4";
		}

		// searchMode 1 is bitstate, which gets neither -DMA nor -DCOLLAPSE.
		if (minimizedAutomata == 1 && searchMode != 1) {
			// minimized automaton, not used with bitstate search
			clickedParameters += " -DMA=" + sizeMinimizedAutomata;
		}

		if (collapseCompression == 1 && searchMode != 1) {
			// collapse compression, not used with bitstate search
			clickedParameters += " -DCOLLAPSE";
		}

		if (addComplexity == 1) {
			clickedParameters += " -DPEG";
		}
		if (computeVariableRanges == 1) {
			clickedParameters += " -DVAR_RANGES";
		}

		// -DREACH and -DBCS apply only to depth-first search; a useBreadthFirst value other than 0
		// or 1 adds neither these nor -DBFS.
		if (useBreadthFirst == 0) { // -> DEPTH-FIRST SEARCH
			if (iterativeSearchForShortTrail == 1) {
				clickedParameters += " -DREACH";
			}
			if (boundedContextSwitching == 1) {
				clickedParameters += " -DBCS";
			}
		}

		if (useBreadthFirst == 1) { // -> BREADTH-FIRST SEARCH
			clickedParameters += " -DBFS";
		}

		if (usePartialReduction == 0) { // -> don't use partial reduction
			clickedParameters += " -DNOREDUCE";
		}
		// add optional compile time parameters
		if (extraCompileTime.compareTo("") != 0) {
			clickedParameters += " " + extraCompileTime;
		}
		return clickedParameters;
	}

	/*
	 * RUN-TIME PARAMETERS, ARE THE PARAMETERS THAT UNDER THE GIVEN TABS AND OPTIONS
	 * ARE NECESSARY FOR MODEL VERIFICATION VIA THE GUI
	 */
	public String getRuntimeParameters() {
		String runtimeParameters = "";
		int applyNeverClaim = store.getInt("stringApplyNeverClaim");
		// POSSIBLE PROPERTIES: (TICK || DROPDOWN MENU || UNTICK)
		String maximumSearch = store.getString("stringMaximumSearch");
		int searchMode = store.getInt("stringExhaustiveSupertraceHash");
		String nrHashFunctions = store.getString("stringNRHashFunctions");
		String estimatedStateSpaceSize = store
				.getString("stringEsitmatedStateSpace");
		// PROPERTIES: (TICK || UNTICK || TICK || UNTICK || TICK || UNTICK)
		int safety = store.getInt("stringSafetyLiveness");
		int assertions = store.getInt("stringAssertions");
		int invalid_endstates = store.getInt("stringInvalidEndstates");
		int nonProgressAcceptance = store.getInt("stringNonProgressAcceptance");
		int withWeakFairness = store.getInt("stringWeakFairness");
		int reportUnreachableCode = store.getInt("stringReportUnreachableCode");
		// UNDER OTHER OPTIONS: (TICK || none)
		int stopError = store.getInt("stringStopError");
		String stopErrorValue = store.getString("stringStopErrorValue");
		int saveAllErrorTrails = store.getInt("stringSaveAllError");
		int useBreadthFirst = store.getInt("stringUseBreadthFirstSearch");
		int iterativeSearchForShortTrail = store
				.getInt("stringIterativeSearchForShortTrail");
		int boundedContextSwitching = store
				.getInt("stringBoundedContextSwitching");
		String boundedContextSwitchingValue = store
				.getString("stringBoundedContextSwitchingValue");
		String extraRuntime = store.getString("stringExtraRuntime");
		int LTLNC = store.getInt("stringLTLNC");
		String LTLFormulaName = store.getString("stringLTLFormulaName");

		// PARAMETER FOR SPIN SEARCH REFINEMENT [pan runtime parameters]
		int applyIterateBitstate = store
				.getInt("stringApplyIterativeBitstateSearchRefinement");

		// MAXIMUM SEARCH (DROPDOWN MENU)
		if (!"".equals(maximumSearch)) {
			// -m [pan runtime parameters]
			runtimeParameters += "-m" + maximumSearch;
		} else { // -m(n) - default search depth limit is 10000
			runtimeParameters += "-m10000";
		}

		if (searchMode == 1) { // -> "bitstate||supertrace"
			if (!"".equals(nrHashFunctions)) {
				// -k [pan runtime parameters]
				runtimeParameters += " -k" + nrHashFunctions;
			}

			if (!"".equals(estimatedStateSpaceSize)) {
				// Must be an integer string, otherwise NumberFormatException is thrown. Example:
				// 1000000 states gives ceil(log2(1e9)) = ceil(29.9) = 30, so the option is -w30.
				int nrOfStates = Integer.parseInt(estimatedStateSpaceSize);
				int N = (int) Math.ceil((Math.log(nrOfStates)
						+ Math.log(1000.0))
						/ Math.log(2.0));
				// hash table size: -w(N) with N = ceil(log2(states * 1000))
				runtimeParameters += " -w" + N;
			}
		}

		if (safety == 0) { // -> Safety errors
			if (assertions == 0) {
				runtimeParameters += " -A";
			}
			if (invalid_endstates == 0) {
				runtimeParameters += " -E";
			}
		} else { // NonProgress
			if (nonProgressAcceptance == 0) { // NonProgress-NoScc
				runtimeParameters += " -l";
			} else if (nonProgressAcceptance == 1) { // AcceptanceCycles
				runtimeParameters += " -a";
			}

			if (withWeakFairness == 1) { // turn on the weak fairness constraint
				runtimeParameters += " -f";
			}
		}

		if (reportUnreachableCode == 0) {
			// -n => no report of unreachable code
			runtimeParameters += " -n";
		}

		if (stopError == 0) {
			// -c(n) => stop at the nth error
			runtimeParameters += " -c" + stopErrorValue;
		}

		if (stopError == 1) {
			// -c0 => do not stop at errors
			runtimeParameters += " -c0";
		}

		if (saveAllErrorTrails == 1) {
			// -e => create trail files for all errors found
			runtimeParameters += " -e";
		}

		if (useBreadthFirst == 0) { // -> DEPTH-FIRST SEARCH
			if (iterativeSearchForShortTrail == 1) { // use iterative search
				// -i => iterative search for a shorter error trail
				runtimeParameters += " -i";
			}

			if (boundedContextSwitching == 1) { // Bounded Context Switching
				// -L - bounded context switching
				if (boundedContextSwitchingValue.length() > 0) {
					// An empty bound becomes -L0.
					runtimeParameters += " -L" + boundedContextSwitchingValue;
				} else {
					runtimeParameters += " -L0";
				}
			}
		}

		if (extraRuntime.compareTo("") != 0) {
			runtimeParameters += " " + extraRuntime;
		}

		// enable verification from file
		if (applyNeverClaim == 1 && LTLNC == 0
				&& LTLFormulaName.length() > 0) {
			// Pan takes the file with -N; the Spin -search call used with refinement takes it with
			// -ltl.
			if (applyIterateBitstate == 0) {
				// -N filename
				runtimeParameters += " -N " + LTLFormulaName;
			} else {
				runtimeParameters += " -ltl " + LTLFormulaName;
			}
		}

		return runtimeParameters;
	}

	// RUNNING PARAMETERS FOR PAN.EXE
	public String getRunParameters() {
		String runParameters = "";
		int userParamsBool = store.getInt("stringUserParams");

		if (userParamsBool == 1) {// -> User define mode
			runParameters = store.getString("stringRunTime");
		} else { // -> Verification via clicks
			runParameters = getRuntimeParameters();
		}

		// A leading space is added only to non-empty results, because callers append this directly
		// after other text.
		if (runParameters.compareTo("") != 0) {
			return " " + runParameters;
		}

		return runParameters;
	}

	public void setConsole() {
		promelaConsole = new SpinConsole();
		promelaConsole.file = path;
		promelaConsole.parentAction = parentAction;
	}

	/**
	 * Console write failures are swallowed so they cannot abort a verification step.
	 */
	public void printMessageToConsole(MessageConsoleStream stream, String line) {
		try {
			stream.println(line);
		} catch (Exception e) {
		}
	}

	public String getFolder(String path) {
		String folder = "";
		int lastChar = 0;

		// Keeps the index of the last separator, e.g. "/models/abp.pml" gives "/models". With no
		// separator the index stays 0 and the result is "".
		for (int i = 0; i < path.length(); i++) {
			if (path.charAt(i) == File.separatorChar) {
				lastChar = i;
			}
		}

		folder = path.substring(0, lastChar);
		return folder;
	}

	public void killAllPanProcessInstances() {
		int exitValueKillAllRunningPans = 0;

		// "win" -> get OS name
		String osName = System.getProperty("os.name").toLowerCase();
		String username = System.getProperty("user.name");
		// Every branch fills all three slots; index 2 is passed to the shell as one command
		// string.
		String[] killCommandArray = new String[3];

		// OS NAME IS WINDOWS
		if (osName.equals("windows 95"))
		{
			killCommandArray[0] = "command.com";
			killCommandArray[1] = "/c";
			// Matches every image named pan.* without a user filter, not only those started here.
			killCommandArray[2] = "taskkill /F /FI \"imagename eq pan.*\"";
		} else if (osName.contains("win"))
		// other windows versions
		{
			killCommandArray[0] = "cmd.exe";
			killCommandArray[1] = "/c";
			killCommandArray[2] = "taskkill /F /FI \"imagename eq pan.*\"";
		}
		// OS NAME IS LINUX, UNIX OR AIX
		else if (osName.contains("lin") || osName.contains("nix")
				|| osName.contains("aix")) {
			killCommandArray[0] = "sh";
			killCommandArray[1] = "-c";
			// Limited to the current user's pan.* processes; the same command is used for every
			// non-Windows branch.
			killCommandArray[2] = "pkill -u " + username + " 'pan.*'";
		}
		// OS NAME IS MAC
		else if (osName.contains("mac")) {
			killCommandArray[0] = "sh";
			killCommandArray[1] = "-c";
			killCommandArray[2] = "pkill -u " + username + " 'pan.*'";
		}
		// OS NAME IS SOLARIS
		else if (osName.contains("sol") || osName.contains("sun")) {
			killCommandArray[0] = "sh";
			killCommandArray[1] = "-c";
			killCommandArray[2] = "pkill -u " + username + " 'pan.*'";
		}
		// OS NAME IS ANOTHER (create assumption)
		else {
			killCommandArray[0] = "sh";
			killCommandArray[1] = "-c";
			killCommandArray[2] = "pkill -u " + username + " 'pan.*'";
		}

		try {
			Process killAllRunningPans = Runtime.getRuntime().exec(
					killCommandArray, null, workDir);
			// pkill exits with 1 when nothing matched, so the message below also appears when no
			// pan was still running.
			exitValueKillAllRunningPans = killAllRunningPans.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (exitValueKillAllRunningPans != 0) {
				printMessageToConsole(stream,
						"Verification: Error in killing pan process(es)"
								+ " - Process ExitValue: "
								+ exitValueKillAllRunningPans + "\n");
				return;
			}
		}
	}

	/*
	 * Returns the Spin version reported by "spin -V"
	 */
	private String getSpinVersion() {
		// Uses a local store, not the field.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();

		String line = "";
		String[] spinFirstLineTokens = null;
		String spinVersion = null;
		String[] spinCommand = { store.getString("stringSpinPath"), "-V" };

		ProcessBuilder pb = new ProcessBuilder(spinCommand);
		pb.redirectErrorStream(true);

		try {
			Process proc = pb.start();
			BufferedReader inputFromSpin = new BufferedReader(
					new InputStreamReader(proc.getInputStream()));

			// read the standard output of the command that runs Spin
			while ((line = inputFromSpin.readLine()) != null) {
				// The third word is taken, e.g. "Spin Version 6.4.9 -- ..." gives "6.4.9". The
				// last matching line wins. null is returned if no line matches or Spin cannot be
				// started.
				if (line.startsWith("Spin Version")) {
					spinFirstLineTokens = line.split(" ");
					spinVersion = spinFirstLineTokens[2];
				}
			}
			inputFromSpin.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return spinVersion;
	}

	private String replaceMultiSpace(String _line) {
		if (_line.startsWith(" ")) {
			_line = _line.replaceFirst("[ ]+", "");
		}

		// Runs of spaces and runs of tabs each become one space. For example, "  -a   -b\t\t-c"
		// becomes "-a -b -c", but a space followed by a tab becomes two spaces.
		_line = _line.replaceAll("([ ]+)|([\t]+)", " ");

		return _line;
	}
}
