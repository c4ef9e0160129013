/*
 * Edits the settings for running a Spin simulation on an Eclipse preference page, keeping them in
 * the plugin's preference store as integer flags, numbers and strings. createContents builds the
 * widget tree, hooks listeners to the enable methods and then calls doLoad, which copies the
 * stored values into the widgets; performDefaults does the same from the store's default values.
 * The enable methods share the widget fields and switch widgets on or off from the selected mode,
 * the guided trail choice and the pan checkbox, so they must run after the selections they read
 * are set. The two option combos mark the page invalid while any '?' placeholder remains, and
 * saveAll writes every widget back only on OK or Apply.
 */
package org.um.feri.spin.rcp.preferences;

import java.io.File;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.um.feri.spin.rcp.framework.Activator;

public class SpinSimulationPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * The mode radios sit directly in the simulation group, so SWT deselects the others on a user
	 * click; code that sets a mode without a click has to deselect the others itself, as the
	 * enable methods do for interactiveButton.
	 */
	public Button randomButton, guidedButton, interactiveButton, setTheSeed,
			printSeedValue;
	public Label seedValueLabel;
	public Spinner seedValueSpinner;
	public Label stepsSkippedLabel;
	public Spinner stepsSkippedSpinner;
	public Label maxNoStepsLabel;
	public Spinner maxNoStepsSpinner;
	/**
	 * The two trail radios live in guidedComp, apart from the mode radios, so they form their own
	 * radio group.
	 */
	public Button usingPanInTrail, use;
	public Text useText;
	public Button useBrowse;
	/**
	 * Recreated on each Browse click; the field holds only the latest dialog.
	 */
	public FileDialog fd;

	/**
	 * Index 0 is the blocking choice and index 1 the losing one; saveAll stores 0 when index 0 is
	 * selected and 1 otherwise, and doLoad selects exactly one of them.
	 */
	public Button btnFullQueue[];

	public Button trackGlobalVariables, trackLocalVariables,
			veryVerboseTracking, suppressDetails, suppressPrintStatements;
	
	public Label extraSpinOptions;
	
	public Combo extraSpinOptionsCombo;
	public Button usePanToSimulate;
	
	public Label panExecuteTrailOptions;
	public Combo panExecuteTrailOptionsCombo;
	
	// What each option combo holds before an item is picked from it; it reaches the store only on
	// OK or Apply, so Cancel drops it.
	public String extraSpinOptionsText, panExecuteTrailOptionsText;
	
	

	// dummy
	Shell sh = new Shell();

	// Preference store
	public IPreferenceStore store;

	/**
	 * Leaves store unset; createContents, doLoad, performDefaults and saveAll each fetch it from
	 * the activator before use.
	 */
	public SpinSimulationPreferencePage() {

	}

	/**
	 * Passes the title to PreferencePage; the store is fetched later in the same way.
	 */
	public SpinSimulationPreferencePage(String title) {
		super(title);
	}

	/**
	 * Builds four stacked areas under parent: the mode group, a two-column row holding the steps
	 * group and the full queue group, the output filtering group and the advanced options group,
	 * then a filler. Every widget must exist before the final doLoad, because doLoad and the
	 * enable methods it calls touch all of them.
	 */
	protected Control createContents(Composite parent) {

		// ============= Other =================================================
		// ==================================================== Preference store
		store = Activator.getDefault().getPreferenceStore();

		// =============== Simulation mode =====================================
		// ========================================================= Main layout
		GridLayout simulationLayout = new GridLayout();
		// Two columns, but each mode radio spans both through gd2, so each radio takes a full row
		// and its sub-composite starts the row below in the first column.
		simulationLayout.numColumns = 2;

		// ========================================================= Composite
		Group simulationMode = new Group(parent, SWT.NONE);
		simulationMode.setText("Simulation Mode");
		simulationMode.setLayout(simulationLayout);
		simulationMode.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// ============================================================ Random
		// ======================================================== Layout data
		// for horizontal span
		GridData gd2 = new GridData(GridData.FILL_HORIZONTAL);
		gd2.horizontalSpan = 2;

		// ====================================================== Random button
		randomButton = new Button(simulationMode, SWT.RADIO);
		randomButton.setText("Random");
		randomButton.setLayoutData(gd2);
		randomButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableRandom();
			}
		});

		// =========================================== Random composite's layout
		GridLayout randomLayout = new GridLayout();
		// Four columns hold the seed checkbox, the print checkbox, the label and the spinner on
		// one row, in creation order.
		randomLayout.numColumns = 4;

		// ==========================================================
		// Random composite

		Composite randomComp = new Composite(simulationMode, SWT.NONE);

		randomComp.setLayout(randomLayout);
		randomComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// ========================================= Seed composite's layout
		GridLayout seedCompLayout = new GridLayout();
		seedCompLayout.numColumns = 4;

		// ========================================== Set the seed
		setTheSeed = new Button(randomComp, SWT.CHECK);
		setTheSeed.setText("Set the seed");
		setTheSeed.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Toggling the checkbox only enables or disables the seed label and spinner;
				// saveAll stores the spinner value either way.
				enableSeedValue();
			}
		});

		// ============== Print the seed value
		printSeedValue = new Button(randomComp, SWT.CHECK);
		printSeedValue.setText("Print seed value");

		// ============================================================
		// seed value label

		seedValueLabel = new Label(randomComp, SWT.SINGLE);
		seedValueLabel.setText("Seed value:");

		// ============================================================
		// seed value spinner

		seedValueSpinner = new Spinner(randomComp, SWT.BORDER);
		// A seed below 1 cannot be entered; doLoad and performDefaults pass the same range of 1 to
		// Integer.MAX_VALUE again.
		seedValueSpinner.setMinimum(1);
		seedValueSpinner.setMaximum(Integer.MAX_VALUE);
		seedValueSpinner.setIncrement(1);
		seedValueSpinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// ============================================================ Guided
		// ====================================================== Guided button
		guidedButton = new Button(simulationMode, SWT.RADIO);
		guidedButton.setText("Guided");
		guidedButton.setLayoutData(gd2);
		guidedButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableGuided();
			}
		});

		// ========================================== Guided composite's layout
		GridLayout guidedCompLayout = new GridLayout();
		// Three columns: the first trail radio spans all three through gd3, and the "Use:" radio,
		// path field and Browse button share the next row.
		guidedCompLayout.numColumns = 3;

		// ======================================= Layout data for next line
		GridData gd3 = new GridData();
		gd3.horizontalSpan = 3;

		// ================================================== Guided composite
		Composite guidedComp = new Composite(simulationMode, SWT.NONE);
		guidedComp.setLayout(guidedCompLayout);
		guidedComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// ================================================== Using .pan in .trail
		usingPanInTrail = new Button(guidedComp, SWT.RADIO);


		// The store was fetched at the top of this method so this label can name the selected
		// model's trail; with no model the label ends after "Using ". getFileName keeps the
		// extension, so with '/' as separator a model at "/work/model.pml" gives "Using
		// model.pml.trail".
		if (store.getString("stringSelectedModel").equals("")) {
			usingPanInTrail.setText("Using ");
		} else {
			usingPanInTrail.setText("Using " + getFileName(store.getString("stringSelectedModel"))+".trail");

		}

		usingPanInTrail.setLayoutData(gd3);
		usingPanInTrail.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Selecting this radio deselects "Use:" and disables the path field and Browse
				// button.
				enablePanInTrail();
			}
		});

		// =========================================================== Other file
		use = new Button(guidedComp, SWT.RADIO);
		use.setText("Use:");
		use.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Selecting "Use:" enables the path field and Browse button so a trail file can be
				// typed or picked.
				enableUse();
				
	
			}
		});

		// ============================================== Other file's path
		useText = new Text(guidedComp, SWT.BORDER | SWT.SINGLE);
		useText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// ========================================== Other file's browse button
		useBrowse = new Button(guidedComp, SWT.PUSH);
		useBrowse.setText("Browse...");
		useBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// File Dialog
				fd = new FileDialog(sh, SWT.OPEN);
				fd.setText("Import Spin trail file");

				// File Types
				String fileTypesNames[] = { "Spin Trail Files (*.trail)",
						"All Files (*.*)" };
				String fileTypes[] = { "*.trail", "*.*" };

				fd.setFilterNames(fileTypesNames);
				fd.setFilterExtensions(fileTypes);

				// open returns null when the dialog is cancelled, leaving the path field as it
				// was.
				if (fd.open() != null) {

					// The full path is rebuilt from the dialog's directory and file name, e.g.
					// directory "/runs" and "model.trail" give "/runs/model.trail" where the
					// separator is '/'.
					String filename = fd.getFilterPath() + File.separator
							+ fd.getFileName();
					useText.setText(filename);

				}

			}
		});

		// ======================================================= Interactive
		// ================================================ Interactive button
		interactiveButton = new Button(simulationMode, SWT.RADIO);
		interactiveButton.setText("Interactive");
		interactiveButton.setLayoutData(gd2);
		interactiveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Interactive mode disables every seed and trail file widget and the pan checkbox.
				enableInteractive();
			}
		});

		// =================================== Middle composite's layout
		GridLayout middleLayout = new GridLayout();
		middleLayout.numColumns = 2;
		// No vertical gap between rows, and margins of -5 pull the composite's contents five
		// pixels outward on both sides.
		middleLayout.verticalSpacing = 0;
		middleLayout.marginLeft = -5;
		middleLayout.marginRight = -5;

		// ============== Middle composite

		Composite middleComposite = new Composite(parent, SWT.NONE);
		middleComposite.setLayout(middleLayout);
		middleComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// ============= Steps Parameters ======================================

		// ========================================= Parameters Layout
		GridLayout gridLayoutParameters = new GridLayout();
		gridLayoutParameters.numColumns = 2;
		gridLayoutParameters.marginLeft = 0;

		// ========================================= Parameters group

		Group parameters = new Group(middleComposite, SWT.NONE);
		parameters.setText("Steps Parameters");
		parameters.setLayout(gridLayoutParameters);
		parameters.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// ============================================================
		// steps skipped label

		stepsSkippedLabel = new Label(parameters, SWT.SINGLE);
		stepsSkippedLabel.setText("Initial steps skipped:");

		// ============================================================
		// steps skipped spinner

		stepsSkippedSpinner = new Spinner(parameters, SWT.BORDER);
		// Zero skipped steps is allowed, unlike the step maximum and the seed, whose minimum is 1.
		stepsSkippedSpinner.setMinimum(0);
		stepsSkippedSpinner.setMaximum(Integer.MAX_VALUE);
		stepsSkippedSpinner.setIncrement(1);
		stepsSkippedSpinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// ============================================================
		// Label for Maximum number of steps

		maxNoStepsLabel = new Label(parameters, SWT.SINGLE);
		maxNoStepsLabel.setText("Maximum number of steps:");

		// ============================================================
		// Max number of steps Spinner

		maxNoStepsSpinner = new Spinner(parameters, SWT.BORDER);
		// At least one step; doLoad and performDefaults reapply the same range.
		maxNoStepsSpinner.setMinimum(1);
		maxNoStepsSpinner.setMaximum(Integer.MAX_VALUE);
		maxNoStepsSpinner.setIncrement(1);
		maxNoStepsSpinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// ============= Full Queue ============================================

		// ========================================= Group

		Group groupFullQueue = new Group(middleComposite, SWT.NONE);
		GridLayout groupFullQueueLayout = new GridLayout();
		groupFullQueueLayout.numColumns = 1;
		groupFullQueue.setLayout(groupFullQueueLayout);
		groupFullQueue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		groupFullQueue.setText("A Full Queue");

		// ================================================================
		// Block/lose radio buttons

		btnFullQueue = new Button[2];
		btnFullQueue[0] = new Button(groupFullQueue, SWT.RADIO);
		btnFullQueue[0].setText("Blocks new messages");
		btnFullQueue[1] = new Button(groupFullQueue, SWT.RADIO);
		btnFullQueue[1].setText("Loses new messages");

		// ============= Output Filtering ======================================

		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// ========================================================== Group

		Group groupOutputFiltering = new Group(parent, SWT.NONE);
		GridLayout groupOutputFilteringLayout = new GridLayout();
		groupOutputFilteringLayout.numColumns = 1;
		groupOutputFiltering.setLayout(groupOutputFilteringLayout);
		groupOutputFiltering
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		groupOutputFiltering.setText("Output Filtering");

		// =============================================== Global variables
		trackGlobalVariables = new Button(groupOutputFiltering, SWT.CHECK);
		trackGlobalVariables.setText("Track global variables");
		trackGlobalVariables.setLayoutData(gridData);
		trackGlobalVariables.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Both tracking checkboxes call the same method, so verbose tracking stays usable
				// while either of them is checked.
				enableDisableVeryVerboseTracking();
			}
		});

		// ============================================ Local variables
		trackLocalVariables = new Button(groupOutputFiltering, SWT.CHECK);
		trackLocalVariables.setText("Track local variables");
		trackLocalVariables.setLayoutData(gridData);
		trackLocalVariables.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				enableDisableVeryVerboseTracking();
			}
		});

		// ========================================= Verbose tracking
		veryVerboseTracking = new Button(groupOutputFiltering, SWT.CHECK);
		veryVerboseTracking.setText("Very verbose tracking of variables");
		// Its enabled state is set only by enableDisableVeryVerboseTracking and by the load and
		// defaults methods, never by a listener of its own.
		veryVerboseTracking.setLayoutData(gridData);
		
		// ========================================= Suppress details
		suppressDetails = new Button(groupOutputFiltering, SWT.CHECK);
		suppressDetails.setText("Suppress details at the end of simulation");
		suppressDetails.setLayoutData(gridData);
		
		
		// ========================================= Suppress print statements
		suppressPrintStatements = new Button(groupOutputFiltering, SWT.CHECK);
		suppressPrintStatements.setText("Suppress print statements in simulation ");
		suppressPrintStatements.setLayoutData(gridData);
		
		
		// ============= Advanced simulation options ======================================
		
		Group advancedSimulationOptions = new Group(parent, SWT.NONE);
		GridLayout advancedSimulationOptionsLayout = new GridLayout();
		advancedSimulationOptionsLayout.numColumns = 2;
		advancedSimulationOptions.setLayout(advancedSimulationOptionsLayout);
		advancedSimulationOptions
				.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		advancedSimulationOptions.setText("Advanced Simulation Options");
		
		// ============================================== Label
		extraSpinOptions = new Label(advancedSimulationOptions, SWT.NONE);
		extraSpinOptions.setText("Extra spin options:");
		
		// ============================================== Extra Spin Options
		extraSpinOptionsCombo = new Combo(advancedSimulationOptions, SWT.DROP_DOWN | SWT.BORDER);
		extraSpinOptionsCombo.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));

		// Items holding '?' are templates; once one is picked the '?' is selected and the page
		// stays invalid until the user types a value over it.
		extraSpinOptionsCombo.setItems(new String[] {"-C", "-D?", "-d", "-e", "-I", "-J", "-L", "-q?", "-V"});

		// Each tooltip line pairs an item with its meaning; "-Dyyy" and "-qN" describe what the
		// "-D?" and "-q?" items become once the '?' is replaced.
		extraSpinOptionsCombo.setToolTipText("-C\tprint channel access info (combine with -g etc.)" + "\n" +
		"-Dyyy\tpass -Dyyy to the preprocessor" + "\n" +
		"-d\tproduce symbol-table information" + "\n" +
		"-e\tcompute synchronous product of multiple never claims (modified by -L)" + "\n" +
		"-I\tshow result of inlining and preprocessing" + "\n" +
		"-J\treverse eval order of nested unlesses" + "\n" +
		"-L\twhen using -e, use strict language intersection" + "\n" +
		"-qN\tsuppress io for queue N in printouts" + "\n" +
		"-V\tprint version number and exit" + "\n");
		
		// On each key release the typed text is checked and kept, so the selection listener
		// below can append a picked item to what was typed.
		extraSpinOptionsCombo.addListener(SWT.KeyUp, new Listener() {
			@Override
			public void handleEvent(Event e) {
				// Checking first keeps the error message and page validity in step with what was
				// just typed.
				checkComboParameters();
				extraSpinOptionsText = extraSpinOptionsCombo.getText();
				// After a two-character option such as "-d", a space is appended so the next
				// choice picked from the list is separated. The kept text is without that
				// space.
				if (extraSpinOptionsCombo.getText().length() == 2)
				{
					extraSpinOptionsCombo.setText(extraSpinOptionsCombo.getText() + " ");
				}
			}
		});
		
		// Picking an item appends it to the options already kept instead of replacing the text,
		// so several flags can be built up. A selection index of -1 means no list item was chosen
		// and nothing changes.
		extraSpinOptionsCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				if (extraSpinOptionsCombo.getSelectionIndex() != -1)
				{
						// Refreshes validity before the combo text is rebuilt; the check is
						// repeated after the rebuild below.
						checkComboParameters();
						// The kept text is read rather than the combo text, because by now the
						// combo text has been replaced by the picked item.
						String presentExtraSpinOptionsComboText = extraSpinOptionsText;
						// The picked item is read by index, since the combo text now shows only
						// that item.
						String selectedExtraSpinOptionsComboText = extraSpinOptionsCombo.getItem(extraSpinOptionsCombo.getSelectionIndex());
						
						// if not empty
						if (presentExtraSpinOptionsComboText.length() >0)
						{
							// Trimming first keeps a single space between the old options and the
							// new one, e.g. kept "-d " plus "-C" gives "-d -C".
							extraSpinOptionsCombo.setText(presentExtraSpinOptionsComboText.trim() + " " + selectedExtraSpinOptionsComboText);
						}
						// empty
						else
						{
							// With nothing kept, the item stands alone with one trailing space,
							// e.g. picking "-D?" gives "-D? " and the check below selects the '?'.
							extraSpinOptionsCombo.setText(selectedExtraSpinOptionsComboText + " ");
						}
	
						// The rebuilt text is kept so the next pick appends to it.
						extraSpinOptionsText = extraSpinOptionsCombo.getText();
						// Runs again so a '?' brought in by the picked item is selected and
						// flagged.
						checkComboParameters();
					
				}
			}
		});
		
		// ============================================== Use pan to simulate
		
		GridData gridData1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// Spans both columns so the checkbox has a row of its own and the label and combo below
		// share the next one.
		gridData1.horizontalSpan = 2;
		usePanToSimulate = new Button(advancedSimulationOptions, SWT.CHECK);
		usePanToSimulate.setText("Use pan to simulate the model containing embedded C-code");
		usePanToSimulate.setLayoutData(gridData1);
		
		usePanToSimulate.addSelectionListener(new SelectionAdapter() {
			  @Override
			  public void widgetSelected(SelectionEvent e) {
				  // Turns on the pan trail options and turns off the step, output filtering and
				  // extra Spin option widgets while the box is both enabled and checked, and the
				  // reverse otherwise.
				  enableDisableUsePanToSimulate();				  
			  }
			});
		
		// label
		
		panExecuteTrailOptions = new Label(advancedSimulationOptions, SWT.NONE);
		panExecuteTrailOptions.setText("Pan execute trail options:");

		panExecuteTrailOptionsCombo = new Combo(advancedSimulationOptions, SWT.DROP_DOWN | SWT.BORDER);
		panExecuteTrailOptionsCombo.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		
		
		// As with the other combo, items holding '?' leave the page invalid until filled in; "-r
		// -P?" adds two flags with one pick.
		panExecuteTrailOptionsCombo.setItems(new String[] {"-n", "-r", "-r?", "-C", "-r -P?", "-g", "-S", "-v"});
		
		
		
		panExecuteTrailOptionsCombo.setToolTipText("-n\tno listing of unreached states" + "\n" +
		"-r\tread and execute trail (can add -v, -n, -PN, -g, -C)" + "\n" +
		"-rN\tread and execute N-th error trail" + "\n" +
		"-C\tread and execute trail - columnated output (can add -v, -n)" + "\n" +
		"-r -PN\tread and execute trail - restrict trail output to process N" + "\n" +
		"-g\tread and execute trail + msc gui support" + "\n" +
		"-S\tsilent reply: only user defined printf statements show" + "\n" +
		"-v\tverbose --filenames in unreached state listing" + "\n");
		

		
		panExecuteTrailOptionsCombo.addListener(SWT.KeyUp, new Listener() {
			@Override
			public void handleEvent(Event e) {
				checkComboParameters();
				panExecuteTrailOptionsText = panExecuteTrailOptionsCombo.getText();
				if (panExecuteTrailOptionsCombo.getText().length() == 2)
				{
					// Here two spaces follow a two-character option rather than one; the kept text
					// was read before they were added, and the trim in the selection listener
					// drops them when an item is picked.
					panExecuteTrailOptionsCombo.setText(panExecuteTrailOptionsCombo.getText() + "  ");
				}
			}
		});
		
		// Same append-to-kept-text rule as the extra options combo; e.g. kept "-n" plus "-r
		// -P?" gives "-n -r -P?", and its '?' is then selected.
		panExecuteTrailOptionsCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				if (panExecuteTrailOptionsCombo.getSelectionIndex() != -1)
				{
					checkComboParameters();
					// The kept text is read rather than the combo text, since the combo already
					// shows only the picked item.
					String presentPanExecuteTrailOptionsComboText = panExecuteTrailOptionsText;
					String selectedPanExecuteTrailOptionsComboText = panExecuteTrailOptionsCombo.getItem(panExecuteTrailOptionsCombo.getSelectionIndex());
				
					// if not empty
					if (presentPanExecuteTrailOptionsComboText.length() >0)
					{
						panExecuteTrailOptionsCombo.setText(presentPanExecuteTrailOptionsComboText.trim() + " " + selectedPanExecuteTrailOptionsComboText);
					}
					// empty
					else
					{
						// With nothing kept, the item is followed by two spaces, e.g. "-r" becomes
						// "-r  "; saveAll trims them off.
						panExecuteTrailOptionsCombo.setText(selectedPanExecuteTrailOptionsComboText + "  ");
					}
					// Kept for the next pick, then checked so any new '?' is selected and flagged.
					panExecuteTrailOptionsText = panExecuteTrailOptionsCombo.getText();
					checkComboParameters();
				
				}
			}
		});
		

		// Dummy composite - for bottom space
		Composite comp = new Composite(parent, SWT.NONE);
		// Grabs the leftover vertical space so the groups above keep their natural height.
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// doLoad
		doLoad();

		return null;
	}

	public void init(IWorkbench workbench) {

	}

	// the dummy shell is a top-level window of its own and goes with the page
	public void dispose() {
		sh.dispose();
		super.dispose();
	}

	/**
	 * Must run after createContents, since it writes into every widget field. Integer flags read 0
	 * as off and any other value as on, except the mode, where 0 is random, 1 guided and any other
	 * value interactive. Mode enablement is applied first, the later checkbox blocks then set
	 * selections and some enablement directly, and the final enableDisableUsePanToSimulate call
	 * settles the dependent widgets.
	 */
	public void doLoad() {

		store = Activator.getDefault().getPreferenceStore();

		// stepsSkipped
		stepsSkippedSpinner.setValues(store.getInt("stringSimStepsSkipped"), 0,
				Integer.MAX_VALUE, 0, 1, 100);

		// maxNoSteps
		maxNoStepsSpinner.setValues(store.getInt("maximumNumberOfSteps"), 1,
				Integer.MAX_VALUE, 0, 1, 100);

		// Seed Value Spinner
		seedValueSpinner.setValues(store.getInt("stringSimSeedValue"), 1,
				Integer.MAX_VALUE, 0, 1, 100);
		
		// Extra Spin Options Combo
		extraSpinOptionsCombo.setText(store.getString("stringExtraSpinOptions"));
		// Seeds the kept text with the stored options, so the first item picked is appended to
		// them, e.g. stored "-d" plus picked "-C" gives "-d -C".
		extraSpinOptionsText = extraSpinOptionsCombo.getText();
	
		// Pan Execute Trail Options Combo
		panExecuteTrailOptionsCombo.setText(store.getString("stringPanExecuteTrailOptions"));
		// Same for the trail options combo, so its first pick also appends to the stored text.
		panExecuteTrailOptionsText = panExecuteTrailOptionsCombo.getText();
		

		// File
		useText.setText(store.getString("stringSimFile"));

		// Random Button
		if (store.getInt("stringSimRandomGuided") == 0) {
			// Random mode: enablePanInTrail runs first to reset the guided sub-choice to the
			// model's trail and enable both trail radios, and enableRandom then disables them; the
			// reverse order would leave those radios enabled.
			randomButton.setSelection(true);
			guidedButton.setSelection(false);
			enablePanInTrail();
			enableRandom();
		}

		// Guided Button
		else if (store.getInt("stringSimRandomGuided") == 1) {
			randomButton.setSelection(false);
			guidedButton.setSelection(true);
			// enableGuided picks the sub-choice from the radio's current selection, which is not
			// loaded yet, so the stored choice is applied right after it.
			enableGuided();

			// 0 selects the model's trail, any other value the typed path.
			if (store.getInt("stringSimPanFile") == 0) {
				enablePanInTrail();
			} else {
				enableUse();
			}
			// Cleared by hand because setting a radio in code does not deselect its siblings.
			interactiveButton.setSelection(false);
		}

		// Interactive Button
		else {
			randomButton.setSelection(false);
			guidedButton.setSelection(false);
			// Same order as random mode, so enableInteractive disables the trail radios after
			// enablePanInTrail has selected and enabled them.
			enablePanInTrail();
			enableInteractive();
		}

		// Set The Seed Button
		if (store.getInt("stringSimSetTheSeed") == 0) {
			// This block runs after the mode methods and sets the seed label and spinner from the
			// stored flag directly, so their enabled state follows that flag whatever the mode.
			setTheSeed.setSelection(false);
			seedValueLabel.setEnabled(false);
			seedValueSpinner.setEnabled(false);
		} else {
			setTheSeed.setSelection(true);
			seedValueLabel.setEnabled(true);
			seedValueSpinner.setEnabled(true);
		}

		// Print The Seed Value Button
		if (store.getInt("stringPrintSeedValue") == 0) {
			printSeedValue.setSelection(false);
		} else {
			printSeedValue.setSelection(true);
		}

		// Full queue
		if (store.getInt("stringSimBlockLoses") == 0) {
			btnFullQueue[0].setSelection(true);
			btnFullQueue[1].setSelection(false);
		} else {
			btnFullQueue[0].setSelection(false);
			btnFullQueue[1].setSelection(true);
		}

		// Track Global Variables Button
		if (store.getInt("trackGlobalVariables") == 0) {
			// Each tracking block also sets verbose tracking's enabled state and the local block
			// runs second, so it decides here; e.g. global 1 and local 0 leaves it disabled at
			// this point, and the final call re-enables it because the global box is checked,
			// unless the pan branch is taken.
			trackGlobalVariables.setSelection(false);
			veryVerboseTracking.setEnabled(false);
		} else {
			trackGlobalVariables.setSelection(true);
			veryVerboseTracking.setEnabled(true);
		}

		// Track Local Variables Button
		if (store.getInt("trackLocalVariables") == 0) {
			trackLocalVariables.setSelection(false);
			veryVerboseTracking.setEnabled(false);
		} else {
			trackLocalVariables.setSelection(true);
			veryVerboseTracking.setEnabled(true);
		}

		// Verbose Tracking Button
		if (store.getInt("veryVerboseTracking") == 0) {
			veryVerboseTracking.setSelection(false);
		} else {
			veryVerboseTracking.setSelection(true);
		}
		
		// Suppress details
		if (store.getInt("suppressDetails") == 0) {
			suppressDetails.setSelection(false);
		} else {
			suppressDetails.setSelection(true);
		}
		
		// Suppress print statements
		if (store.getInt("suppressPrintStatements") == 0) {
			suppressPrintStatements.setSelection(false);
		} else {
			suppressPrintStatements.setSelection(true);
		}

		// use pan to simulate
		if (store.getInt("stringUsepanToSimulate") == 0) {
			usePanToSimulate.setSelection(false);
		} else {
			usePanToSimulate.setSelection(true);
		}
		

		// Runs last because it depends on both the mode, which set the pan checkbox's enabled
		// state, and the loaded checkboxes; it overrides enablement set by the blocks above.
		enableDisableUsePanToSimulate();

	}

	// =======================================================================================
	// ========================================================== enable methods

	public void enableRandom() {
		// Syncs the seed label and spinner with the seed checkbox before enabling the checkbox
		// itself.
		enableSeedValue();

		setTheSeed.setEnabled(true);
		printSeedValue.setEnabled(true);
		usingPanInTrail.setEnabled(false);
		use.setEnabled(false);
		useText.setEnabled(false);
		useBrowse.setEnabled(false);
		// The random radio may be selected in code, so interactive is cleared explicitly; the
		// guided radio's selection is left to the caller.
		interactiveButton.setSelection(false);
		
		panExecuteTrailOptions.setEnabled(false);
		usePanToSimulate.setEnabled(false);
		panExecuteTrailOptionsCombo.setEnabled(false);
		enableDisableUsePanToSimulate();
		
	}

	public void enableSeedValue() {
		// Mirrors the seed checkbox onto the label and spinner.
		if (setTheSeed.getSelection() == false) {
			seedValueLabel.setEnabled(false);
			seedValueSpinner.setEnabled(false);
		} else {
			seedValueLabel.setEnabled(true);
			seedValueSpinner.setEnabled(true);
		}
	}

	/**
	 * Disables the seed widgets, enables the trail file choice and applies its current sub-choice,
	 * then enables the pan checkbox so the pan trail options become reachable.
	 */
	public void enableGuided() {
		setTheSeed.setEnabled(false);
		printSeedValue.setEnabled(false);
		seedValueLabel.setEnabled(false);
		seedValueSpinner.setEnabled(false);
		usingPanInTrail.setEnabled(true);
		use.setEnabled(true);
		useText.setEnabled(true);
		useBrowse.setEnabled(true);
		// When neither trail radio is selected this falls to enableUse, which selects "Use:".
		if (usingPanInTrail.getSelection() == true) {
			enablePanInTrail();
		} else {
			enableUse();
		}
		interactiveButton.setSelection(false);
		
		usePanToSimulate.setEnabled(true);
		if (usePanToSimulate.getSelection() == true)
		{
			panExecuteTrailOptions.setEnabled(true);
			panExecuteTrailOptionsCombo.setEnabled(true);
		}
		else
		{
			panExecuteTrailOptions.setEnabled(false);
			panExecuteTrailOptionsCombo.setEnabled(false);
		}
		// Applies the full set for the pan checkbox, including the step, output filtering and
		// extra option widgets that the lines above leave alone.
		enableDisableUsePanToSimulate();

	}

	/**
	 * Both radios are set by hand because this is also called from code, where SWT does not
	 * deselect siblings. The path field and Browse button are off since only "Use:" reads them.
	 */
	public void enablePanInTrail() {
		usingPanInTrail.setSelection(true);
		use.setSelection(false);

		usingPanInTrail.setEnabled(true);
		use.setEnabled(true);
		useText.setEnabled(false);
		useBrowse.setEnabled(false);

	}

	/**
	 * Inverse of enablePanInTrail: selects "Use:" and turns the path field and Browse button on.
	 */
	public void enableUse() {
		usingPanInTrail.setSelection(false);
		use.setSelection(true);

		usingPanInTrail.setEnabled(true);
		use.setEnabled(true);
		useText.setEnabled(true);
		useBrowse.setEnabled(true);

	}

	/**
	 * Like enableRandom, but the seed widgets are disabled too and the interactive radio is
	 * selected explicitly so it shows when called from doLoad without a click. Its final call
	 * takes the else branch because the pan checkbox was just disabled.
	 */
	public void enableInteractive() {
		setTheSeed.setEnabled(false);
		printSeedValue.setEnabled(false);
		seedValueLabel.setEnabled(false);
		seedValueSpinner.setEnabled(false);
		usingPanInTrail.setEnabled(false);
		use.setEnabled(false);
		useText.setEnabled(false);
		useBrowse.setEnabled(false);

		interactiveButton.setSelection(true);
		
		panExecuteTrailOptions.setEnabled(false);
		usePanToSimulate.setEnabled(false);
		panExecuteTrailOptionsCombo.setEnabled(false);
		enableDisableUsePanToSimulate();

	}

	/**
	 * When both tracking boxes are off, verbose tracking is unchecked as well as disabled, so
	 * saveAll stores 0 for it; checking either box again enables it but leaves it unchecked.
	 */
	public void enableDisableVeryVerboseTracking() {
		if (trackGlobalVariables.getSelection() == false
				&& trackLocalVariables.getSelection() == false) {
			veryVerboseTracking.setSelection(false);
			veryVerboseTracking.setEnabled(false);
		} else {
			veryVerboseTracking.setEnabled(true);
		}

	}

	/**
	 * The pan branch needs the checkbox both enabled and checked, so a checked box left disabled
	 * by random or interactive mode counts as off. The else branch hands verbose tracking to
	 * enableDisableVeryVerboseTracking instead of enabling it, so it stays off unless a tracking
	 * box is checked.
	 */
	public void enableDisableUsePanToSimulate() {

		if (usePanToSimulate.getEnabled() == true && usePanToSimulate.getSelection() == true) {
			panExecuteTrailOptions.setEnabled(true);
			panExecuteTrailOptionsCombo.setEnabled(true);
			
			stepsSkippedLabel.setEnabled(false);
			stepsSkippedSpinner.setEnabled(false);
			maxNoStepsLabel.setEnabled(false);
			maxNoStepsSpinner.setEnabled(false);
			
			trackGlobalVariables.setEnabled(false);
			trackLocalVariables.setEnabled(false);
			veryVerboseTracking.setEnabled(false);
			suppressDetails.setEnabled(false);
			suppressPrintStatements.setEnabled(false);
			
			extraSpinOptions.setEnabled(false);
			extraSpinOptionsCombo.setEnabled(false);
			
			
		} else {
			panExecuteTrailOptions.setEnabled(false);
			panExecuteTrailOptionsCombo.setEnabled(false);
			
			stepsSkippedLabel.setEnabled(true);
			stepsSkippedSpinner.setEnabled(true);
			maxNoStepsLabel.setEnabled(true);
			maxNoStepsSpinner.setEnabled(true);
			
			trackGlobalVariables.setEnabled(true);
			trackLocalVariables.setEnabled(true);
			enableDisableVeryVerboseTracking();
			suppressDetails.setEnabled(true);
			suppressPrintStatements.setEnabled(true);			
			
			extraSpinOptions.setEnabled(true);
			extraSpinOptionsCombo.setEnabled(true);
		}

	}
	

	/**
	 * Fills the widgets from the store's default values only; nothing is written to the store
	 * until OK or Apply calls saveAll. The mode is applied before the trail sub-choice radios are
	 * set, so enableGuided reads those radios as they stood before this call.
	 */
	protected void performDefaults() {
		// Preference store
		store = Activator.getDefault().getPreferenceStore();

		// stepsSkipped
		stepsSkippedSpinner.setValues(
				store.getDefaultInt("stringSimStepsSkipped"), 0,
				Integer.MAX_VALUE, 0, 1, 100);

		// maxNoSteps
		maxNoStepsSpinner.setValues(store.getDefaultInt("maximumNumberOfSteps"),
				1, Integer.MAX_VALUE, 0, 1, 100);

		// Seed Value Spinner
		seedValueSpinner.setValues(store.getDefaultInt("stringSimSeedValue"),
				1, Integer.MAX_VALUE, 0, 1, 100);

		// Extra Spin Options Combo
		extraSpinOptionsCombo.setText(store.getDefaultString("stringExtraSpinOptions"));
		
		// Pan Execute Trail Options Combo
		panExecuteTrailOptionsCombo.setText(store.getDefaultString("stringPanExecuteTrailOptions"));
		
		// File
		useText.setText(store.getDefaultString("stringSimFile"));

		// Random Button
		if (store.getDefaultInt("stringSimRandomGuided") == 0) {
			randomButton.setSelection(true);
			guidedButton.setSelection(false);
			enableRandom();
		}

		// Guided Button
		else if (store.getDefaultInt("stringSimRandomGuided") == 1) {
			randomButton.setSelection(false);
			guidedButton.setSelection(true);
			enableGuided();
		}

		// Interactive Button
		else {
			randomButton.setSelection(false);
			guidedButton.setSelection(false);
			enableInteractive();
		}

		// Set The Seed Button
		if (store.getDefaultInt("stringSimSetTheSeed") == 0) {
			setTheSeed.setSelection(false);
			seedValueLabel.setEnabled(false);
			seedValueSpinner.setEnabled(false);
		} else {
			setTheSeed.setSelection(true);
			seedValueLabel.setEnabled(true);
			seedValueSpinner.setEnabled(true);
		}

		// Print The Seed Value Button
		if (store.getDefaultInt("stringPrintSeedValue") == 0) {
			printSeedValue.setSelection(false);
		} else {
			printSeedValue.setSelection(true);
		}

		// Using .pan in .trail
		if (store.getDefaultInt("stringSimPanFile") == 0) {
			// Sets the sub-choice radios directly, without the enable methods, so the path field
			// and Browse button keep the state the mode method gave them.
			usingPanInTrail.setSelection(true);
			use.setSelection(false);
		} else {
			usingPanInTrail.setSelection(false);
			use.setSelection(true);
		}

		// Full queue
		if (store.getDefaultInt("stringSimBlockLoses") == 0) {
			btnFullQueue[0].setSelection(true);
			btnFullQueue[1].setSelection(false);
		} else {
			btnFullQueue[0].setSelection(false);
			btnFullQueue[1].setSelection(true);
		}

		// Track Global Variables Button
		if (store.getDefaultInt("trackGlobalVariables") == 0) {
			trackGlobalVariables.setSelection(false);
			veryVerboseTracking.setEnabled(false);
		} else {
			trackGlobalVariables.setSelection(true);
			veryVerboseTracking.setEnabled(true);
		}

		// Track Local Variables Button
		if (store.getDefaultInt("trackLocalVariables") == 0) {
			trackLocalVariables.setSelection(false);
			veryVerboseTracking.setEnabled(false);
		} else {
			trackLocalVariables.setSelection(true);
			veryVerboseTracking.setEnabled(true);
		}

		// Verbose Tracking Button
		if (store.getDefaultInt("veryVerboseTracking") == 0) {
			veryVerboseTracking.setSelection(false);
		} else {
			veryVerboseTracking.setSelection(true);
		}
		
		// Suppress details
		if (store.getDefaultInt("suppressDetails") == 0) {
			suppressDetails.setSelection(false);
		} else {
			suppressDetails.setSelection(true);
		}
		
		// Suppress print statements
		if (store.getDefaultInt("suppressPrintStatements") == 0) {
			suppressPrintStatements.setSelection(false);
		} else {
			suppressPrintStatements.setSelection(true);
		}
		
		// use Pan to Simulate 
		if (store.getDefaultInt("stringUsepanToSimulate") == 0) {
			usePanToSimulate.setSelection(false);
			// Unlike doLoad, the pan checkbox's enabled state here follows the default flag, and
			// the call below derives the dependent widgets from it.
			usePanToSimulate.setEnabled(false);
		} else {
			usePanToSimulate.setSelection(true);
			usePanToSimulate.setEnabled(true);
		}
		

		enableDisableUsePanToSimulate();
	}
	

	
	/**
	 * Walks each combo's text; every '?' found selects that one character, so the last '?' in a
	 * combo ends selected, e.g. "-d -q?" selects (5, 6). Any '?' in either combo shows the warning
	 * and marks the page invalid, and none clears it. It runs on key release and on each pick in
	 * either combo, so one combo's placeholder keeps the page invalid while the other is edited.
	 */
	public void checkComboParameters()
	{
		// extra spin options
		boolean QuestionMarkIn=false;
		for (int i=0; i<extraSpinOptionsCombo.getText().length(); ++i)
		{
			if (extraSpinOptionsCombo.getText().charAt(i) == '?')
			{
				Point cursorPoint = new Point(i, i+1);
				extraSpinOptionsCombo.setSelection(cursorPoint);
				QuestionMarkIn = true;
			}
		}
		
		// pan execute trail options combo
		for (int i=0; i<panExecuteTrailOptionsCombo.getText().length(); ++i)
		{
			if (panExecuteTrailOptionsCombo.getText().charAt(i) == '?')
			{
				Point cursorPoint = new Point(i, i+1);
				panExecuteTrailOptionsCombo.setSelection(cursorPoint);
				QuestionMarkIn = true;
			}
		}
		
		if(QuestionMarkIn)
		{
			showComboParametersWarn();
		}
		else
		{
			warningOFF();
		}
	}
	
	
	public void showComboParametersWarn()
	{
		// Shows the message in the page header and marks the page invalid, which makes the
		// preference framework disable OK and Apply until warningOFF runs.
		setErrorMessage("Please check parameters (change '?' to a valid parameter)");
		setValid(false);
	}
	
	
	public void warningOFF()
	{
		// A null message removes the header text, and the page becomes valid again.
		setErrorMessage(null);
		setValid(true);
	}
	

	public boolean performOk() {
		// Saves, then returns true so the dialog may close.
		saveAll();
		return true;
	}

	protected void performApply() {
		// Same save as OK, but the dialog stays open.
		saveAll();
	}

	/**
	 * Writes every widget to the store whether or not it is enabled, so values hidden by the
	 * current mode keep what the user last set. Checkboxes map to 1 when checked and 0 otherwise,
	 * and texts are trimmed, e.g. combo text "-n -r  " is stored as "-n -r".
	 */
	public void saveAll() {

		// Store
		store = Activator.getDefault().getPreferenceStore();

		store.setValue("stringSimSeedValue", seedValueSpinner.getSelection());
		store.setValue("stringSimStepsSkipped", stepsSkippedSpinner
				.getSelection());
		store.setValue("maximumNumberOfSteps", maxNoStepsSpinner.getSelection());

		store.setValue("stringSimFile", useText.getText().trim());
		
		// save extra spin options
		store.setValue("stringExtraSpinOptions", extraSpinOptionsCombo.getText().trim());
		// save pan execute trail options
		store.setValue("stringPanExecuteTrailOptions", panExecuteTrailOptionsCombo.getText().trim());
		
		// ===================================================================	Button values
		// radio button value
		if(randomButton.getSelection())
			store.setValue("stringSimRandomGuided", 0);
		// Each mode radio is tested on its own; the selected one writes 0, 1 or 2, and with none
		// selected the stored mode is left as it was.
		if(guidedButton.getSelection())
			store.setValue("stringSimRandomGuided", 1);
		if(interactiveButton.getSelection())
			store.setValue("stringSimRandomGuided", 2);
		//=======================================================================
		
		
		if (setTheSeed.getSelection() == true) {
			store.setValue("stringSimSetTheSeed", 1);
		} else {
			store.setValue("stringSimSetTheSeed", 0);

		}
		if (printSeedValue.getSelection() == true) {
			store.setValue("stringPrintSeedValue", 1);
		} else {
			store.setValue("stringPrintSeedValue", 0);

		}
		// The trail sub-choice is stored the other way round from the checkboxes: 0 means the
		// model's trail and 1 the typed path.
		if (usingPanInTrail.getSelection() == true) {
			store.setValue("stringSimPanFile", 0);

		} else {
			store.setValue("stringSimPanFile", 1);
		}

		if (btnFullQueue[0].getSelection() == true) {
			store.setValue("stringSimBlockLoses", 0);
		} else {
			store.setValue("stringSimBlockLoses", 1);

		}
		if (trackGlobalVariables.getSelection() == true) {
			store.setValue("trackGlobalVariables", 1);
		} else {
			store.setValue("trackGlobalVariables", 0);

		}
		if (trackLocalVariables.getSelection() == true) {
			store.setValue("trackLocalVariables", 1);
		} else {
			store.setValue("trackLocalVariables", 0);
		}
		if (veryVerboseTracking.getSelection() == true) {
			store.setValue("veryVerboseTracking", 1);
		} else {
			store.setValue("veryVerboseTracking", 0);
		}
		
		if (suppressDetails.getSelection() == true) {
			store.setValue("suppressDetails", 1);
		} else {
			store.setValue("suppressDetails", 0);
		}
		
		if (suppressPrintStatements.getSelection() == true) {
			store.setValue("suppressPrintStatements", 1);
		} else {
			store.setValue("suppressPrintStatements", 0);
		}
		
		if(usePanToSimulate.getSelection() == true)
		{
			store.setValue("stringUsepanToSimulate", 1);
		}
		else
		{
			store.setValue("stringUsepanToSimulate", 0);
		}
	}
	
	
	// returns the part of the path after the last separator (Path/To/The/Model.pml -> Model.pml)
	public String getFileName(String path) {

		// Scans all characters and keeps the index of the last File.separatorChar; only that
		// character counts, so with '\' as separator "a/b.pml" is returned whole.
		String fileName = "";
		int lastChar = -1;

		for (int i = 0; i < path.length(); i++) {
			if (path.charAt(i) == File.separatorChar) {
				lastChar = i;
			}
		}
		// With no separator lastChar stays -1 and the whole path is returned; a path ending in the
		// separator gives "", as does an empty path.
		fileName = path.substring((lastChar + 1));
		
		return fileName;

	}
	

}
