/*
 * Builds an Eclipse preference page whose widgets mirror Spin verification settings, which are
 * held as integer codes and strings in the plug-in preference store, and keeps dependent widgets
 * enabled or disabled to match. createContents builds a profile bar and three tabs, then doLoad
 * fills them from the store. OK and Apply write the widgets back through saveAllButtons, and Apply
 * can also run Spin to turn a typed LTL formula into a never claim file beside the open model.
 * saveProfile and doLoadProfile move the same settings to and from XML profile files, using their
 * own element names instead of store keys.
 */
package org.um.feri.spin.rcp.preferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.editors.PromelaEditor;
import org.um.feri.spin.rcp.framework.Activator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Preference page for the Spin verification options. It shows the Basic Options,
 * Advanced Options and Iterative/Swarm Run tabs and lets the user import, export
 * and reload verification profiles stored as XML files.
 */
public class SpinVerificationPreferencePage extends PreferencePage implements IWorkbenchPreferencePage{

	/**
	 * The plug-in preference store. Most methods fetch it again from Activator before using it,
	 * but setIterativeSwarmRunTab reads it as left by setBasicOptionsTab.
	 */
	public IPreferenceStore store;
	public Text text;
	public TabItem advancedOptions;
	
	// Basic options group controls
	public Composite basicComposite;
	public Composite leftBasComposite;
	/**
	 * Index 0 is the Safety radio and index 1 the Liveness radio, matching the codes 0 and 1 of
	 * the stringSafetyLiveness key and of the SAFETY_LIVENESS profile element.
	 */
	public Button[] leftBasRadio;	
	/**
	 * Slot 0 parents the two safety checkboxes, and slot 1 parents the liveness radios and the
	 * weak fairness checkbox; both are nested inside the correctness group.
	 */
	public Composite[] compositeLeftSLARC;
	/**
	 * Index 0 maps to stringAssertions and index 1 to stringInvalidEndstates, each stored as 0 for
	 * unchecked and 1 for checked.
	 */
	public Button[] btnSafety;
	/**
	 * Index 0 and index 1 are the codes 0 and 1 of stringNonProgressAcceptance and of the
	 * NON_PROGRESS_ACCEPTANCE profile element.
	 */
	public Button[] btnLiveness;
	public Button btnWithWeak;
	public Composite rightBasComposite;
	/**
	 * Index 0 maps to stringReportUnreachableCode and index 1 to stringCheckXRXS; unlike the
	 * safety and liveness options, they are disabled only in user parameter mode.
	 */
	public Button[] btnRC;
	/**
	 * Storage mode radios whose indexes 0, 1 and 2 are the codes of
	 * stringExhaustiveSupertraceHash. Only code 1 lets the search refinement checkbox start
	 * enabled when the page is built.
	 */
	public Button[] btnSearchESH;
	public Composite compositeCompression;
	/**
	 * Index 0 maps to stringMinimizedAutomata and index 1 to stringCollapseCompression. The
	 * loaders disable both whenever storage mode code 1 or 2 is loaded.
	 */
	public Button[] btnCompression;
	/**
	 * Index 0 (blocks) and index 1 (loses) are the codes 0 and 1 of stringBlockLoses.
	 */
	public Button[] btnFullQueue;
	/**
	 * Stored as stringApplyNeverClaim. It decides whether the four never claim source radios and
	 * their fields may be enabled; with it off, every loader leaves them disabled.
	 */
	public Button btnApplyNC;
	/**
	 * Never claim source radios whose indexes 0 to 3 are the codes of stringLTLNC. Only code 1,
	 * the formula typed in the text field, makes performApply run Spin.
	 */
	public Button[] ltlButton;
	public Button oneLineLTLFormulaFileNameButton;
	public Button neverClaimFilenameButton;
	
	// Search mode, bound and swarm options composites
	public Composite depthFirstSearchOptions;
	public Composite breadthFirstSearchOptions;
	public Composite boundOption;
	public Composite swarmOptions;
	
	// Text fields, combos and remaining option controls
	public Text physicalMemoryText;
	public Text stateSpaceText;
	public Text maximumSearchDepthsText;
	public Text nrOfHashFunctionsText;
	public Text sizeForMinimizedAutomatonText;
	public Text compileTimeText;
	public Text runTimeText;
	public Text boundText;
	public Text LTLFormulaName;
	public Text LTLFormulaText;
	public Text oneLineLTLFormulaFileNameText;
	public Text neverClaimFilenameText;
	public Text numberOfParallelRunsText;
	public Text incrementWEveryMRunsText;
	/**
	 * Editable combos whose list items contain '?' placeholders; checkComboParameters treats any
	 * '?' left in their text as an error that blocks the page.
	 */
	public Combo extraCompileTimeCombo;
	public Combo extraRunTimeCombo;
	public Combo extraVerifierCombo;
	// What each extra options combo holds before an item is picked from it; it reaches the store
	// only on OK or Apply, so Cancel drops it.
	public String extraVerifierText, extraCompileTimeText, extraRunTimeText;
	/**
	 * Index 0 (stop at error number) and index 1 (don't stop) are the codes 0 and 1 of
	 * stringStopError. Every loader enables the stopError spinner only for code 0.
	 */
	public Button[] btnStopDont;
	/**
	 * Error number to stop at, stored under stringStopErrorValue. Each load resets its range to 1
	 * through Integer.MAX_VALUE with a page increment of 100.
	 */
	public Spinner stopError;
	public Button saveErrorTrails;
	/**
	 * Only index 1 is tested on save: breadth-first stores stringUseBreadthFirstSearch as 1, and
	 * any other state, including no selection, stores 0.
	 */
	public Button[] btnDepthBreadthFirstSearch;
	public Button iterativeSearchForShortTrail;
	public Button boundedContextSwitching;
	/**
	 * One store key and one profile element cover partial order reduction for both search modes,
	 * so every loader here sets this checkbox and usePartialOrderBFS to the same value.
	 */
	public Button usePartialOrderDFS;
	public Button usePartialOrderBFS;
	public Button addComplexity;
	public Button computeVariable;
	/**
	 * Stored as stringUserParams. When it is 1, the loaders disable almost every other option on
	 * all three tabs and enable only the compile-time and run-time fields.
	 */
	public Button userParametersUse;
	/**
	 * Kept as a field because doLoad, performDefaults and doLoadProfile switch it on and off. It
	 * is enabled only while a named profile, not Default, is shown.
	 */
	public Button reload;
	
	/**
	 * Stored as stringApplyIterativeBitstateSearchRefinement. It gates the two run kind radios
	 * and, for swarm runs, the run count fields.
	 */
	public Button applyIterativeBitstateSearchRefinement;
	/**
	 * Index 0 (iterative) and index 1 (swarm) are the codes of stringBiterateSwarmRun. Only the
	 * swarm choice enables the parallel run count and the -w increment fields.
	 */
	public Button[] biterateSwarm;
			
	// Labels
	public Label profileText; // current profile name
	public Label formula;
	public Label compileTime;
	public Label runTime;
	public Label physicalMemory;
	public Label stateSpaceSize;
	public Label maximumSearchDepths;
	public Label nrOfHashFunctions;
	public Label sizeForMinimizedAutomaton;
	public Label extraVerifier;
	public Label extraCompileTime;
	public Label extraRunTime;
	public Label bound;
	public Label numberOfParallelRuns;
	public Label incrementWEveryMRuns;
		
	public String filename;
	public String verificationProfileFilename;
	public FileDialog fd;
	
	// Console settings used when a never claim is generated from the LTL formula
	String parentAction="Never Claim Generation";
	/**
	 * Absolute path of the last never claim file that performApply wrote; setConsole hands it to
	 * the new SpinConsole.
	 */
	String file_path="";
	/**
	 * Replaced by a new instance on every setConsole call.
	 */
	SpinConsole promelaConsole;
	/**
	 * Console returned by promelaConsole for the never claim message. stream is a new message
	 * stream on it, created on each successful Apply.
	 */
	MessageConsole console;
	MessageConsoleStream stream;
	Shell sh = new Shell();
	
	public SpinVerificationPreferencePage() {
	}

	public SpinVerificationPreferencePage(String title) {
		super(title);
	}

	/**
	 * Lays out a profile group with the current profile name and Import, Export and Reload
	 * buttons, followed by a tab folder that fills the rest of the page. doLoad runs last because
	 * it writes into widgets on every tab, and those widgets exist only once all three builders
	 * have run.
	 */
	public Control createContents(Composite parent) {
		
		// Three columns, one per profile button.
		GridLayout profileLayout = new GridLayout();
		profileLayout.numColumns = 3;
		
		Group profile = new Group(parent, SWT.NONE);
		profile.setLayout(profileLayout);
		// The name label spans all three columns, so the buttons wrap onto the next row beneath
		// it.
		GridData gridDataProfileText = new GridData(GridData.FILL_HORIZONTAL);
		gridDataProfileText.horizontalSpan = 3;
		profile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		profile.setText("Verification Profile");
		
		profileText = new Label(profile, SWT.SINGLE);
		profileText.setLayoutData(gridDataProfileText);
		
		Button loadProfile;
		Button saveProfile;
		
		loadProfile = new Button(profile, SWT.PUSH);
		loadProfile.setText("Import");
		loadProfile.addSelectionListener(new ImportProfileButtonListener(this));
		
		saveProfile = new Button(profile, SWT.PUSH);
		saveProfile.setText("Export");			
		saveProfile.addSelectionListener(new ExportProfileButtonListener(this));
	
		reload = new Button(profile, SWT.PUSH);
		reload.setText("Reload");
		reload.addSelectionListener(new ReloadProfileButtonListener(this));
		
		TabFolder tabFolder = new TabFolder(parent, SWT.NULL);
		tabFolder.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL
				| GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		
		// The builder order matters: setBasicOptionsTab sets store, and setIterativeSwarmRunTab
		// reads that field without fetching it again.
		setBasicOptionsTab(tabFolder);
		setAdvancedOptionsTab(tabFolder);
		setIterativeSwarmRunTab(tabFolder);
		
		// Until this runs, every checkbox and radio is unselected and every field empty; doLoad
		// copies the stored values and sets the dependent enabled states.
		doLoad();
		
		return null;
	}
		
	/**
	 * Builds the Basic Options tab as a two-column grid. Correctness properties go on the left,
	 * storage mode and user parameters on the right, and the never claim group spans both columns
	 * below. Listeners are attached as the widgets are made, and the never claim controls start
	 * disabled when the stored switch is off.
	 */
	public void setBasicOptionsTab(TabFolder tabFolder){
		
		// Fetched before any widget is made, because this method reads stringApplyNeverClaim at
		// its end and the swarm tab builder later relies on this field.
		store = Activator.getDefault().getPreferenceStore();
		
		TabItem tabItem1 = new TabItem(tabFolder, SWT.NULL);
		tabItem1.setText("Basic Options");
		
		GridLayout basicLayout = new GridLayout();
		basicLayout.numColumns = 2;
		basicLayout.verticalSpacing = 0;
	
		Composite basicComposite = new Composite(tabFolder, SWT.NONE);
		basicComposite.setLayout(basicLayout);
		basicComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		//	LEFT COLUMN
		Composite leftBasComposite = new Composite(basicComposite, SWT.NONE);
		GridLayout leftCompositeLayout = new GridLayout();
		leftCompositeLayout.numColumns = 1;
		leftCompositeLayout.marginTop = 0;
		leftCompositeLayout.marginBottom = 0;
		leftBasComposite.setLayout(leftCompositeLayout);
		leftBasComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		Group groupCorrectness = new Group(leftBasComposite, SWT.NONE);
		GridLayout groupCorrectnessLayout = new GridLayout();
		groupCorrectnessLayout.numColumns = 1;
		groupCorrectness.setLayout(groupCorrectnessLayout);
		groupCorrectness.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		groupCorrectness.setText("Correctness Properties");
		
		GridLayout compositeLeftSLARCLayout = new GridLayout();
		compositeLeftSLARCLayout.numColumns = 1;
		
		// Both radios share groupCorrectness as their parent, so SWT makes them one mutually
		// exclusive group, even though the safety composite sits between them.
		leftBasRadio = new Button[2];
		leftBasRadio[0] = new Button(groupCorrectness, SWT.RADIO);
		leftBasRadio[0].setText("Safety (state properties)");
		compositeLeftSLARC = new Composite[3];
		
		compositeLeftSLARC[0] = new Composite(groupCorrectness, SWT.NULL);
		compositeLeftSLARC[0].setLayout (compositeLeftSLARCLayout);
	
		btnSafety = new Button[2];
		btnSafety[0] = new Button(compositeLeftSLARC[0], SWT.CHECK);
		btnSafety[0].setText("Assertion violations");
	
		btnSafety[1] = new Button(compositeLeftSLARC[0], SWT.CHECK);
		btnSafety[1].setText("Invalid end states");
		
		leftBasRadio[1] = new Button(groupCorrectness, SWT.RADIO);
		leftBasRadio[1].setText("Liveness (cycles/sequences)");
		
		compositeLeftSLARC[1] = new Composite(groupCorrectness, SWT.NULL);
		compositeLeftSLARC[1].setLayout (compositeLeftSLARCLayout);
		
		btnLiveness = new Button[2];
		// These radios live in their own composite, so they form a radio group separate from
		// leftBasRadio.
		btnLiveness[0] = new Button(compositeLeftSLARC[1], SWT.RADIO);
		btnLiveness[0].setText("Non-progress cycles");
		
		btnLiveness[1] = new Button(compositeLeftSLARC[1], SWT.RADIO);
		btnLiveness[1].setText("Acceptance cycles");
	
		// Weak fairness sits in the liveness composite and is enabled and disabled together with
		// the liveness radios.
		btnWithWeak = new Button(compositeLeftSLARC[1], SWT.CHECK);
		btnWithWeak.setText("Add weak fairness");
			
		leftBasRadio[0].addSelectionListener(new SafetyRadioListener(this));
		
		leftBasRadio[1].addSelectionListener(new LivenessRadioListener(this));
		
		// These checkboxes apply in both safety and liveness mode; only user parameter mode
		// disables them.
		btnRC = new Button [2];
		btnRC[0] = new Button(groupCorrectness, SWT.CHECK);
		btnRC[0].setText("Report unreachable code");
	
		btnRC[1] = new Button(groupCorrectness, SWT.CHECK);
		btnRC[1].setText("Check xr/xs assertions");
	
	//	RIGHT COLUMN
		Composite rightBasComposite = new Composite(basicComposite, SWT.NONE);
		GridLayout rightCompositeLayout = new GridLayout();
		rightCompositeLayout.numColumns = 1;
		rightCompositeLayout.marginTop = 0;
		rightCompositeLayout.marginBottom = 0;
		rightBasComposite.setLayout(rightCompositeLayout);
		rightBasComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		Group groupStorageMode = new Group(rightBasComposite, SWT.NONE);
		GridLayout groupStorageModeLayout = new GridLayout();
		groupStorageModeLayout.numColumns = 1;
		groupStorageMode.setLayout(groupStorageModeLayout);
		groupStorageMode.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		groupStorageMode.setText("Storage Mode");
		
		// The three storage radios share groupStorageMode and so exclude each other; the
		// compression checkboxes are placed in a nested composite right after the Exhaustive
		// radio.
		btnSearchESH = new Button[3];
		btnSearchESH[0] = new Button(groupStorageMode, SWT.RADIO);
		btnSearchESH[0].setText("Exhaustive");
	
		// Nested under the storage group after the Exhaustive radio, because the compression
		// checkboxes are only enabled for exhaustive storage.
		compositeCompression = new Composite (groupStorageMode,SWT.NONE);
		compositeCompression.setLayout (groupStorageModeLayout);
	
		btnCompression = new Button[2];
		btnCompression[0] = new Button(compositeCompression, SWT.CHECK);
		btnCompression[0].setText("Minimized automata");
	
		btnCompression[1] = new Button(compositeCompression, SWT.CHECK);
		btnCompression[1].setText("Collapse compression");
	
		btnSearchESH[1] = new Button(groupStorageMode, SWT.RADIO);
		btnSearchESH[1].setText("Bitstate hashing/Supertrace");
	
		btnSearchESH[2] = new Button(groupStorageMode, SWT.RADIO);
		btnSearchESH[2].setText("Hash-compact");
			
		btnSearchESH[0].addSelectionListener(new ExhaustiveRadioListener(this));
	
		btnSearchESH[1].addSelectionListener(new BitstateRadioListener(this));
	
		btnSearchESH[2].addSelectionListener(new HashCompactRadioListener(this));
		
		Group groupUserParameters = new Group(rightBasComposite, SWT.NONE);
		GridLayout groupUserParametersLayout = new GridLayout();
		groupUserParametersLayout.numColumns = 2;
		groupUserParameters.setLayout(groupUserParametersLayout);
		groupUserParameters.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		groupUserParameters.setText("User Parameters");
		
		// Spans both columns, so the checkbox takes its own row above the label and field pairs.
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
	
		// Its state is what saveAllButtons and saveProfile record as user parameter mode 0 or 1.
		userParametersUse = new Button(groupUserParameters, SWT.CHECK);
		userParametersUse.setText("Use these parameters: ");
		userParametersUse.setLayoutData(gridData);
		userParametersUse.addSelectionListener(new UserParametersCheckboxListener(this));
	
		compileTime = new Label(groupUserParameters, SWT.NONE);
		compileTime.setText("Compile-time: ");
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
				// Width hint of five average characters; FILL_HORIZONTAL still lets the field grow
				// with the column.
				gd.widthHint = convertWidthInCharsToPixels(5);
		compileTimeText = new Text(groupUserParameters, SWT.SINGLE | SWT.BORDER);
		compileTimeText.setLayoutData(gd);
	
		runTime = new Label(groupUserParameters, SWT.SINGLE);
		runTime.setText("Run-time: ");
	
		runTimeText = new Text(groupUserParameters, SWT.SINGLE | SWT.BORDER);
		runTimeText.setLayoutData(gd);
	
		// SWT.Verify listeners run before each edit is applied, and they can cancel it through the
		// event's doit flag.
		compileTimeText.addListener(SWT.Verify, new CompileTimeTextVerifyListener(this));
		runTimeText.addListener(SWT.Verify, new RunTimeTextVerifyListener(this));
	
	//	BOTTOM
		Composite bottomComposite = new Composite(basicComposite, SWT.NONE);
		GridLayout bottomCompositeLayout = new GridLayout();
		bottomCompositeLayout.numColumns = 1;
		bottomComposite.setLayout(bottomCompositeLayout);
		GridData bottomGridData = new GridData(GridData.FILL_HORIZONTAL);
		bottomGridData.horizontalSpan = 2;
		bottomComposite.setLayoutData(bottomGridData);
	
		// Three columns: the radio, then either a field spanning two columns or a field followed
		// by a Browse button.
		GridLayout LTLFormulaLayout = new GridLayout();
		LTLFormulaLayout.numColumns = 3;
	
		Group LTLFormulaGroup = new Group(bottomComposite, SWT.NONE);
		LTLFormulaGroup.setText("Never Claim Specification");
		LTLFormulaGroup.setLayout(LTLFormulaLayout);
		LTLFormulaGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		ltlButton = new Button[4];
		// The formula name and formula text rows have no Browse button, so their fields span two
		// columns to fill the row.
		GridData formulaData = new GridData(GridData.FILL_HORIZONTAL);
			formulaData.horizontalSpan = 2;
		GridData gridData1 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			// Spans all three columns, so the master checkbox gets a row of its own.
			gridData1.horizontalSpan = 3;
		btnApplyNC = new Button(LTLFormulaGroup, SWT.CHECK);
		btnApplyNC.setText("Apply never claim (if present) using:");
		btnApplyNC.setLayoutData(gridData1);
		btnApplyNC.addSelectionListener(new ApplyNeverClaimCheckboxListener(this));
					
		ltlButton[0] = new Button(LTLFormulaGroup, SWT.RADIO);
		ltlButton[0].setText("In-model LTL formula/claim name:");
	
		LTLFormulaName = new Text(LTLFormulaGroup, SWT.SINGLE | SWT.BORDER);
		LTLFormulaName.setToolTipText("Enter a name of an LTL formula or a never claim specified within a model. For example,\n"
				+ "enter p1 for verification of a property specified by an LTL formula or never claim p1.");
		LTLFormulaName.setLayoutData(formulaData);
		
		ltlButton[0].addSelectionListener(new LtlFormulaNameRadioListener(this));
	
		ltlButton[1] = new Button(LTLFormulaGroup, SWT.RADIO);
		ltlButton[1].setText("LTL formula in the text field:");
	
		LTLFormulaText = new Text(LTLFormulaGroup, SWT.SINGLE | SWT.BORDER);
		LTLFormulaText.setToolTipText("Enter an LTL formula for a negative (undesired) property of the model. Do not quote the\n"
								+"formula! For example, enter ! <> [] (nr_leaders == 1) for the leader.pml model to check that\n"
								+"eventually there will always be one leader of the ring. As a side effect, the file with a\n"
								+"never claim for the entered LTL formula is created. Its filename is obtained by concatenating\n" 
								+"the file extension '.ltl' to the original Promela model filename (e.g. as leader.pml.ltl)");
		LTLFormulaText.setLayoutData(formulaData);
		
		ltlButton[1].addSelectionListener(new LtlFormulaTextRadioListener(this));
		
		ltlButton[2] = new Button(LTLFormulaGroup, SWT.RADIO);
		ltlButton[2].setText("LTL formula in a 1-line file:");
	
		oneLineLTLFormulaFileNameText = new Text(LTLFormulaGroup, SWT.SINGLE | SWT.BORDER);
		oneLineLTLFormulaFileNameText.setToolTipText("Enter or select a file containing the LTL formula in the first line.\n"
				+ "File extension is 'prp' (e.g. as leader.pml.prp).");
		
		// Browse buttons take the third column, so the file name fields beside them need no span.
		oneLineLTLFormulaFileNameButton = new Button(LTLFormulaGroup, SWT.PUSH);
		oneLineLTLFormulaFileNameButton.setText("Browse");		
	
		oneLineLTLFormulaFileNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		ltlButton[2].addSelectionListener(new LtlFormulaFileRadioListener(this));
		
		oneLineLTLFormulaFileNameButton.addSelectionListener(new LtlFormulaFileBrowseButtonListener(this));	
		
		ltlButton[3] = new Button(LTLFormulaGroup, SWT.RADIO);
		ltlButton[3].setText("Never claim in a file:");
	
		neverClaimFilenameText = new Text(LTLFormulaGroup, SWT.SINGLE | SWT.BORDER);
		neverClaimFilenameText.setToolTipText("Enter or select a file containing the never claim (e.g. leader.pml.ltl).");
		neverClaimFilenameButton = new Button(LTLFormulaGroup, SWT.PUSH);
		neverClaimFilenameButton.setText("Browse");
		
		neverClaimFilenameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		ltlButton[3].addSelectionListener(new NeverClaimFileRadioListener(this));	
	
		neverClaimFilenameButton.addSelectionListener(new NeverClaimFileBrowseButtonListener(this));
		
		// doLoad enables only the selected source's field and never changes whether the four
		// radios are enabled, so this block is what leaves the radios disabled when the switch is
		// off. A missing key reads as 0 and takes this branch.
		if(store.getInt("stringApplyNeverClaim")==0){
			ltlButton[0].setEnabled(false);
			ltlButton[1].setEnabled(false);
			ltlButton[2].setEnabled(false);
			ltlButton[3].setEnabled(false);
			LTLFormulaName.setEnabled(false);
			LTLFormulaText.setEnabled(false);
			oneLineLTLFormulaFileNameText.setEnabled(false);
			oneLineLTLFormulaFileNameButton.setEnabled(false);
			neverClaimFilenameText.setEnabled(false);
			neverClaimFilenameButton.setEnabled(false);
		}
		
	tabItem1.setControl(basicComposite);
}
	
	/**
	 * Builds the Advanced Options tab. A two-column group holds the numeric fields and the three
	 * extra option combos. Below it, a two-column area holds error trapping and full queue options
	 * on the left and the search mode on the right. Each combo gets a KeyUp and a selection
	 * listener, and the DFS and BFS radios each head their own option composite.
	 */
	public void setAdvancedOptionsTab(TabFolder tabFolder){
		
		TabItem tabItem2 = new TabItem(tabFolder, SWT.NULL);
		tabItem2.setText("Advanced Options");
		
		GridLayout advanceLayout = new GridLayout();
		advanceLayout.numColumns = 1;
		
		advanceLayout.marginLeft = 5;
		advanceLayout.marginRight = 5;
		advanceLayout.marginTop = 5;
		advanceLayout.verticalSpacing = 5;
	
		Composite advanceComposite = new Composite(tabFolder, SWT.NONE);
		advanceComposite.setLayout(advanceLayout);
	
		GridLayout topLayout = new GridLayout();
		topLayout.numColumns = 2;
		
	//	TOP
		
		Group top = new Group(advanceComposite, SWT.NONE);
		top.setText("Advanced Verification Parameters");
		top.setLayout(topLayout);
		top.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		physicalMemory = new Label(top, SWT.NONE);
		physicalMemory.setText("Physical memory available (in MBytes):");
	
		// Numeric fields hold plain text, which saveAllButtons stores trimmed under their string
		// keys.
		physicalMemoryText = new Text(top, SWT.SINGLE | SWT.BORDER);
		physicalMemoryText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		stateSpaceSize = new Label(top, SWT.NONE);
		stateSpaceSize.setText("Estimated state space size (states x 10^3):");
		
		stateSpaceText = new Text(top, SWT.SINGLE | SWT.BORDER);
		stateSpaceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		maximumSearchDepths = new Label(top, SWT.NONE);
		maximumSearchDepths.setText("Maximum search depth (steps):");
	
		maximumSearchDepthsText = new Text(top, SWT.SINGLE | SWT.BORDER);
		maximumSearchDepthsText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		nrOfHashFunctions = new Label(top, SWT.NONE);
		nrOfHashFunctions.setText("Nr of hash-functions in Bitstate mode:");
	
		nrOfHashFunctionsText = new Text(top, SWT.SINGLE | SWT.BORDER);
		nrOfHashFunctionsText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		sizeForMinimizedAutomaton = new Label(top, SWT.NONE);
		sizeForMinimizedAutomaton.setText("Size for minimized automaton:");
	
		sizeForMinimizedAutomatonText = new Text(top, SWT.SINGLE | SWT.BORDER);
		sizeForMinimizedAutomatonText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		extraVerifier = new Label(top, SWT.NONE);
		extraVerifier.setText("Extra verifier generation options:");
	
		extraVerifierCombo = new Combo(top, SWT.SINGLE | SWT.BORDER);
		extraVerifierCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Items containing '?' are templates; a '?' still in the combo text is what
		// checkComboParameters selects and reports as an error.
		extraVerifierCombo.setItems(new String[] { "-D?", "-O", "-o1", "-o2", "-o3", "-o4", "-o5", "-o6", "-o7" });
		
		String extraVerifierComboTip = "-Dyyy\tpass -Dyyy to the preprocessor\n" +
				"-O\tuse old scope rules (pre 5.3.0)\n" +
				"-o1\tturn off dataflow optimizations in verifier\n" +
				"-o2\tdon't hide write-only variables in verifier\n" +
				"-o3\tturn off statement merging in verifier\n" +
				"-o4\tturn on rendezvous optimization in verifier\n" +
				"-o5\tturn off case caching (reduces size of pan.m, but affects reachability reports\n" +
				"-o6\trevert to the old rules for interpreting priority tags (pre version 6.2)\n" +
				"-o7\trevert to the old rules for semi-colon usage (pre version 6.3)";
		
		extraVerifierCombo.setToolTipText(extraVerifierComboTip);
	
		extraVerifierCombo.addListener (SWT.KeyUp, new ExtraVerifierComboKeyUpListener(this));
	
		extraVerifierCombo.addSelectionListener(new ExtraVerifierComboSelectionListener(this));
	
		extraCompileTime = new Label(top, SWT.NONE);
		extraCompileTime.setText("Extra compile-time directives:");
	
		extraCompileTimeCombo = new Combo(top, SWT.SINGLE | SWT.BORDER);
		extraCompileTimeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Items such as -DNFAIR=? carry a '?' where a number belongs; the page stays invalid while
		// checkComboParameters still finds one.
		extraCompileTimeCombo.setItems(new String[] { "-DBCOMP", "-DBFS_DISK", "-DBFS_PAR", "-DCHECK","-DCTL", "-DGLOB_ALPHA",
										"-DL_BOUND=?", "-DMURMUR", "-DNFAIR=?", "-DNIBIS", "-DNOBOUNDCHECK", "-DNOCOMP", "-DNOSTUTER", "-DNOVSZ", 
										"-DNSUCC", "-DP_RAND=?", "-DP_REVERSE", "-DPERMUTED", "-DPRINTF", "-DRANDSTORE=?", "-DR_XPT", "-DRHASH", 
										"-DSC", "-DSDUMP", "-DSVDUMP", "-DT_RAND=?", "-DT_REVERSE", "-DVECTORSZ=?", "-DVERBOSE", "-DW_XPT=?" });
	
		String extraCompileTimeComboTip = "-DBCOMP\twhen in BITSTATE mode, it computes hash over compressed state vector\n" +
				"-DBFS_DISK\tuses disk storage to save some memory\n" +
				"-DBFS_PAR\tenables parallel breadth-first search\n" +
				"-DCHECK\tprovides a slightly more frugal debugging printouts than the -DVERBOSE directive\n" +
				"-DCTL\t\tlimits p. o. reduction to subset consistent with branching time logic\n" +
				"-DGLOB_ALPHA\tconsiders proces death to be a global action\n" +
				"-DL_BOUND=N\tsets maximum length of a cycle for liveness violations (default 10)\n" +
				"-DMURMUR\t64-bit murmurhash function as an alternative on 64-bit systems\n" +
				"-DNFAIR=N\tallocates memory for enforcing weak fairness (default N=2)\n" +
				"-DNIBIS\t\tapplies a small optimization of partial order reduction technique\n" +
				"-DNOBOUNDCHECK\tdisables the default check on array bound violations (faster)\n" +
				"-DNOCOMP\tdisables compression with fullstate storage (faster but uses more memory)\n" +
				"-DNOSTUTER\tdisables stuttering rules (warning: changes semantics)\n" +
				"-DNOVSZ\trisky - removes 4 bytes from each state vector - its length field\n" +
				"-DNSUCC\tcomputes the average fanout of states in the statespace and prints a summary\n" +
				"-DP_RAND=N\trandomize order in which processes are scheduled, using (optional) seed N\n" +
				"-DP_REVERSE\treverses the order in which process interleavings are explored\n" +
				"-DPERMUTED\tenables a set of new pan options for process scheduling\n" +
				"-DPRINTF\tenables the execution of printf statements during verification runs\n" +
				"-DRANDSTORE=N\twith -BITSTATE directive, it lowers prob. of storing a state to N% (0<=N<=99)\n" +
				"-DR_XPT\t\twith -DMA=N directive, it restarts run from last checkpoint file written\n" +
				"-DRHASH\tenables -rhash runtime option\n" +
				"-DSC\t\tenables stack cycling for verifications that require an unusually large depth-limit\n" +
				"-DSDUMP\twith -CHECK directive, it adds ASCII dumps of state vectors\n" +
				"-DSVDUMP\tadds runtime option -pN to write N-byte state vectors into file sv_dump\n" +
				"-DT_RAND=N\trandomize order in which transitions are scheduled, using (optional) seed N\n" +
				"-DT_REVERSE\treverses the order in which transitions are explored\n" +
				"-DVECTORSZ=N\tallocates memory (in bytes) for state vector usage (default N=1024)\n" +
				"-DVERBOSE\tadds elaborate debugging printouts to the run\n" +
				"-DW_XPT=N\twith -DMA=N directive, writes checkpoint files every multiple of N states stored";
		extraCompileTimeCombo.setToolTipText(extraCompileTimeComboTip);
	
		extraCompileTimeCombo.addListener (SWT.KeyUp, new ExtraCompileTimeComboKeyUpListener(this));
	
		extraCompileTimeCombo.addSelectionListener(new ExtraCompileTimeComboSelectionListener(this));
	
		extraRunTime = new Label(top, SWT.NONE);
		extraRunTime.setText("Extra run-time options:");
	
		extraRunTimeCombo = new Combo(top, SWT.DROP_DOWN);
		extraRunTimeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Here '?' marks where a number or file name goes, as in -w? or -F?, and
		// checkComboParameters flags any '?' that remains.
		extraRunTimeCombo.setItems(new String[] { "-b", "-D", "-d", "-E", "-F?", "-G?", "-h?", "-hash", "-I", "-i_reverse", 
				 "-J", "-M?", "G?", "-N?", "-p_randrot", "-p_permute", "-p_reverse", "-p_rotate?", "-Q?", "-q", "-RS?", "rhash", 
				 "-t_reverse", "-s", "-T", "-t?", "-V", "-v", "-w?", "-x" });
		
		String extraRunTimeComboTip = "-b\tconsider it an error to exceed the depth-limit set by -m option\n" +
				"-D\tprint state tables in dot-format and stop\n" +
				"-d\tprint state tables and stop (-d -d, -d -d -d, -d -d -d -d also used)\n" +
				"-E\tignore invalid end states\n" +
				"-Ffname\twhen compiled with -DSC, names the file to be used for the stack data\n" +
				"-GN\tuse N Gigabytes for bitstate hash array (bitstate mode)\n" +
				"-hN\tuse different hash-seed N:1..499 (defaults to -h0)\n" +
				"-hash\tgenerate a random hash-polynomial for -h0 using a seed set\n" +
				"\twith -RSn (default 12345)\n" +
				"-I\tsearch for shortest path to error like -i, but approximate and faster\n" +
				"-i_reverse\treverse the initialization order of all processes declared 'active'\n" +
				"-J\treverse eval order of nested unlesses\n" +
				"-MN\tuse N Megabytes for bitstate hash array (bitstate mode)\n" +
				"-GN\tuse N Gigabytes for bitstate hash array (bitstate mode)\n" +
				"-Nn\tuse the LTL property or claim number n\n" +
				"-p_randrot\trotates the process scheduling list by a random amount\n" +
				"-p_permute\tuse process scheduling order permutation\n" +
				"-p_reverse\tuse process scheduling order reversal\n" +
				"-p_rotateN\tuse process scheduling order rotation" +
				"by N (default 0)\n" +
				"-QN\tset time-limit on execution of N minutes\n" +
				"-q\trequire empty channels in valid endstates\n" +
				"-RSn\tuse randomization seed n\n" +
				"-rhash\tuse random hash-polynomial and randomly choose -p_rotateN, -p_permute,\n" +
				"\tor p_reverse\n" +
				"-t_reverse\treverse order in which transitions are explored\n" +
				"-s\twith -DBITSTATE directive, uses 1-bit hashing (default is 2-bit)\n" +
				"-T\tcreate trail files in read-only mode\n" +
				"-tsuf\treplace .trail with .suf on trailfiles\n" +
				"-V\tprint SPIN version number, and show how the pan.c was compiled, then stop\n" +
				"-v\tverbose - filenames in unreached state listing\n" +
				"-wN\thashtable of 2^N entries (Spin 6.2.2: default -w27 (bitstate mode) and -w24\n" +
				"-x\tdo not overwrite an existing trail file";
		extraRunTimeCombo.setToolTipText(extraRunTimeComboTip);
	
		extraRunTimeCombo.addListener (SWT.KeyUp, new ExtraRunTimeComboKeyUpListener(this));
	
		extraRunTimeCombo.addSelectionListener(new ExtraRunTimeComboSelectionListener(this));
	
	//	BOTTOM
		GridLayout advancedBottomLayout = new GridLayout();
		advancedBottomLayout.numColumns = 2;
		// Equal columns keep the error trapping and search mode halves the same width, and the
		// negative side margins widen them into the outer composite's margins.
		advancedBottomLayout.makeColumnsEqualWidth = true;
		advancedBottomLayout.marginLeft = -10;
		advancedBottomLayout.marginRight = -10;
	
		Composite bottomComposite = new Composite (advanceComposite, SWT.NONE);
		bottomComposite.setLayout (advancedBottomLayout);
		bottomComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
	//	BOTTOM LEFT
		GridLayout bottomCLayout = new GridLayout();
		bottomCLayout.numColumns = 1;
	
		Composite bottomLeftComposite = new Composite (bottomComposite, SWT.NONE);
		bottomLeftComposite.setLayout (bottomCLayout);
		bottomLeftComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		GridLayout errorLayout = new GridLayout();
		errorLayout.numColumns = 2;

		Group bottomError = new Group(bottomLeftComposite, SWT.NONE);
		bottomError.setLayout(errorLayout);
		bottomError.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		bottomError.setText("Error Trapping");
		
		btnStopDont = new Button[2];
		btnStopDont[0] = new Button(bottomError, SWT.RADIO);
		btnStopDont[0].setText("Stop at error nr:");
	
		// The minimum of 0 set here lasts only until doLoad, whose setValues call replaces it with
		// 1.
		stopError = new Spinner (bottomError, SWT.BORDER);
		stopError.setIncrement(1);
		stopError.setMinimum(0);
		stopError.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Color col = new Color (null, 255, 255, 255);
		stopError.setBackground (col);
	
		// A single GridData spanning two columns, so each checkbox that uses it takes a full row
		// of the two-column error group.
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		btnStopDont[1] = new Button(bottomError, SWT.RADIO);
		btnStopDont[1].setText("Don't stop at errors");
		btnStopDont[1].setLayoutData(gridData);
		
		// In every loader, the stop radio goes with an enabled spinner and the don't-stop radio
		// with a disabled one.
		btnStopDont[0].addSelectionListener(new StopAtErrorRadioListener(this));
		
		btnStopDont[1].addSelectionListener(new DontStopAtErrorsRadioListener(this));
		
		// Saved as stringSaveAllError and as the SAVE_ALL_ERROR_TRAILS profile element.
		saveErrorTrails = new Button(bottomError, SWT.CHECK);
		saveErrorTrails.setText("Save all error-trails");
		saveErrorTrails.setLayoutData(gridData);
		
		addComplexity = new Button(bottomError, SWT.CHECK);
		addComplexity.setText("Add complexity profiling");
		addComplexity.setLayoutData(gridData);
								
		computeVariable = new Button(bottomError, SWT.CHECK);
		computeVariable.setText("Compute variable ranges");
		computeVariable.setLayoutData(gridData);
	
		Group groupFullQueue = new Group(bottomLeftComposite, SWT.NONE);
		GridLayout groupFullQueueLayout = new GridLayout();
		groupFullQueueLayout.numColumns = 1;
		groupFullQueue.setLayout(groupFullQueueLayout);
		groupFullQueue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		groupFullQueue.setText("A Full Queue");
		
		btnFullQueue = new Button[2];
		btnFullQueue[0] = new Button(groupFullQueue, SWT.RADIO);
		btnFullQueue[0].setText("Blocks new messages");
	
		btnFullQueue[1] = new Button(groupFullQueue, SWT.RADIO);
		btnFullQueue[1].setText("Loses new messages");
	
	//	BOTTOM RIGHT
		Composite bottomRightComposite = new Composite (bottomComposite, SWT.NONE);
		bottomRightComposite.setLayout (bottomCLayout);
		bottomRightComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		GridLayout searchModeLayout = new GridLayout();
		searchModeLayout.numColumns = 1;
		GridLayout searchModeLayout2 = new GridLayout();
		searchModeLayout2.numColumns = 2;
	
		Group bottomSearchMode = new Group(bottomRightComposite, SWT.NONE);
		bottomSearchMode.setLayout(searchModeLayout);
		bottomSearchMode.setLayoutData(new GridData(GridData.FILL_BOTH));
		bottomSearchMode.setText("Search Mode");
	
		// Both search radios are children of bottomSearchMode, while their options sit in child
		// composites, so the two radios exclude each other.
		btnDepthBreadthFirstSearch = new Button[2];
		btnDepthBreadthFirstSearch[0] = new Button(bottomSearchMode, SWT.RADIO);
		btnDepthBreadthFirstSearch[0].setText("Depth-first search");
	
		depthFirstSearchOptions = new Composite(bottomSearchMode, SWT.NONE);
		depthFirstSearchOptions.setLayout(searchModeLayout);
	
		usePartialOrderDFS = new Button(depthFirstSearchOptions, SWT.CHECK);
		usePartialOrderDFS.setText("Use partial order reduction     ");
	
		usePartialOrderDFS.setLayoutData(gridData);
	
		iterativeSearchForShortTrail = new Button(depthFirstSearchOptions, SWT.CHECK);
		iterativeSearchForShortTrail.setText("Iterative search for short trail");
		iterativeSearchForShortTrail.setLayoutData(gridData);
	
		boundedContextSwitching = new Button(depthFirstSearchOptions, SWT.CHECK);
		boundedContextSwitching.setText("Bounded context switching  ");
		boundedContextSwitching.setLayoutData(gridData);
	
		// The bound label and field get their own two-column composite, so they line up on one row
		// under the depth-first options.
		boundOption = new Composite(bottomSearchMode, SWT.NONE);
		boundOption.setLayout(searchModeLayout2);
	
		bound = new Label(boundOption, SWT.SINGLE);
		bound.setText("       Bound: ");
			final GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
				gd1.widthHint = convertWidthInCharsToPixels(6);

		boundText = new Text(boundOption, SWT.SINGLE | SWT.BORDER);
		boundText.setLayoutData(gd1);
	
		// The checkbox was created a few lines above and is still unselected, so this always takes
		// the else branch. doLoad enables the bound field later when the stored state has
		// depth-first search with bounded switching on.
		if (boundedContextSwitching.getSelection()){
			bound.setEnabled(true);
			boundText.setEnabled(true);
		}
		else{
			bound.setEnabled(false);
			boundText.setEnabled(false);
		}
	
		
		btnDepthBreadthFirstSearch[1] = new Button(bottomSearchMode, SWT.RADIO);
		btnDepthBreadthFirstSearch[1].setText("Breadth-first search");
	
		// Holds only the breadth-first partial order checkbox, which every loader sets together
		// with usePartialOrderDFS.
		breadthFirstSearchOptions = new Composite(bottomSearchMode, SWT.NONE);
		breadthFirstSearchOptions.setLayout(searchModeLayout);
	
		usePartialOrderBFS = new Button(breadthFirstSearchOptions, SWT.CHECK);
		usePartialOrderBFS.setText("Use partial order reduction     ");
		usePartialOrderBFS.setLayoutData(gridData);
	
		btnDepthBreadthFirstSearch[0].addSelectionListener(new DepthFirstRadioListener(this));
	
		btnDepthBreadthFirstSearch[1].addSelectionListener(new BreadthFirstRadioListener(this));
		
		usePartialOrderDFS.addSelectionListener(new PartialOrderDfsCheckboxListener(this));
		
		usePartialOrderBFS.addSelectionListener(new PartialOrderBfsCheckboxListener(this));
		
		boundedContextSwitching.addSelectionListener(new BoundedContextSwitchingCheckboxListener(this));
		
	tabItem2.setControl(advanceComposite);
}
	
	/**
	 * Builds the Iterative/Swarm Run tab. It contains a refinement checkbox, the iterative and
	 * swarm radios, and a two-column composite with the parallel run count and -w increment
	 * fields. It reads store without fetching it, so it relies on setBasicOptionsTab having set
	 * the field first.
	 */
	public void setIterativeSwarmRunTab(TabFolder tabFolder){
		TabItem tabItem3 = new TabItem(tabFolder, SWT.NULL);
			tabItem3.setText("Iterative/Swarm Run");
			
			GridLayout swarmLayout = new GridLayout();
			swarmLayout.numColumns = 1;
			
			swarmLayout.marginLeft = 5;
			swarmLayout.marginRight = 5;
			swarmLayout.marginTop = 5;
			swarmLayout.verticalSpacing = 5;
		
			Composite swarmComposite = new Composite(tabFolder, SWT.NONE);
			swarmComposite.setLayout(swarmLayout);
	
			GridLayout topLayout = new GridLayout();
			topLayout.numColumns = 1;
			
			Group top = new Group(swarmComposite, SWT.NONE);
			top.setText("Bitstate Search Refinement");
			top.setLayout(topLayout);
			top.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			applyIterativeBitstateSearchRefinement = new Button(top, SWT.CHECK);
			applyIterativeBitstateSearchRefinement.setText("Apply iterative/swarm search refinement (-w18..-w35)");
			// The checkbox starts usable only when the stored storage mode is bitstate, code 1.
			// doLoad may select it but never enables it, so this check decides whether it can be
			// changed when the page opens.
			if (store.getInt("stringExhaustiveSupertraceHash") == 1)
			{
				applyIterativeBitstateSearchRefinement.setEnabled(true);
			}else{
				applyIterativeBitstateSearchRefinement.setEnabled(false);
				applyIterativeBitstateSearchRefinement.setSelection(false);
			}
			applyIterativeBitstateSearchRefinement.addSelectionListener(new SearchRefinementCheckboxListener(this));
			
			biterateSwarm = new Button[2];
			// The checkbox above is not a radio, so these two radios alone form the group inside
			// top.
			biterateSwarm[0] = new Button(top, SWT.RADIO);
			biterateSwarm[0].setText("Iterative: sequential runs");
			
			biterateSwarm[1] = new Button(top, SWT.RADIO);
			biterateSwarm[1].setText("Swarm: parallel runs");
		
			GridLayout swarmParameterLayout = new GridLayout();
				swarmParameterLayout.numColumns = 2;
				
				swarmOptions =  new Composite(top, SWT.NONE);
				swarmOptions.setLayout(swarmParameterLayout);
				
				numberOfParallelRuns =  new Label(swarmOptions, SWT.SINGLE);
				numberOfParallelRuns.setText("       Number of parallel runs (N): ");
				// One GridData with a six-character width hint, set on both run count fields.
				final GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
					gd1.widthHint = convertWidthInCharsToPixels(6);
				numberOfParallelRunsText = new Text(swarmOptions, SWT.SINGLE | SWT.BORDER);
				numberOfParallelRunsText.setLayoutData(gd1);
				
				incrementWEveryMRuns =  new Label(swarmOptions, SWT.SINGLE);
				incrementWEveryMRuns.setText("       Increment -w every M runs: ");
					gd1.widthHint = convertWidthInCharsToPixels(6);
					incrementWEveryMRunsText = new Text(swarmOptions, SWT.SINGLE | SWT.BORDER);
					incrementWEveryMRunsText.setLayoutData(gd1);
					
			biterateSwarm[0].addSelectionListener(new IterativeRunRadioListener(this));
			
			biterateSwarm[1].addSelectionListener(new SwarmRunRadioListener(this));
			
				
			tabItem3.setControl(swarmComposite);
	}
	
	/**
	 * Nothing to set up here; the store is fetched while the contents are built.
	 */
	public void init(IWorkbench workbench) {
	}
	
	/**
	 * Also disposes `sh`, the hidden top-level shell that parents the file dialogs.
	 */
	public void dispose() {
		sh.dispose();
		super.dispose();
	}
		
	/**
	 * Copies every stored setting into the widgets and derives the enabled states from them.
	 * Integer keys use the codes 0 and 1 (0 to 2 for storage mode, 0 to 3 for the never claim
	 * source); any other code leaves the widget as it was, and a missing key reads as 0.
	 * Selections that later blocks read are set before those blocks, and the user parameters block
	 * comes last, so its disables override the earlier enables.
	 */
	protected void doLoad() {
		
		store = Activator.getDefault().getPreferenceStore();
		
		// Example: a stored name of Default leaves Reload disabled; any other text, such as a
		// profile file name, enables it.
		profileText.setText(store.getString("stringProfile"));
		
		if(!profileText.getText().equals("Default")){
			reload.setEnabled(true);
		}
		else{
			reload.setEnabled(false);
		}
		
		//	BASIC OPTIONS
		if(store.getInt("stringSafetyLiveness")==0){
			// Same enable pattern as showSafety, plus both mode radios enabled; code 1 below
			// mirrors showLiveness.
			leftBasRadio[0].setSelection(true);
			leftBasRadio[1].setSelection(false);
			leftBasRadio[0].setEnabled(true);
			leftBasRadio[1].setEnabled(true);
			btnLiveness[0].setEnabled(false);
			btnLiveness[1].setEnabled(false);
			btnWithWeak.setEnabled(false);
			btnSafety[0].setEnabled(true);
			btnSafety[1].setEnabled(true);
		}
		
		if(store.getInt("stringSafetyLiveness")==1){
			leftBasRadio[0].setSelection(false);
			leftBasRadio[1].setSelection(true);
			leftBasRadio[0].setEnabled(true);
			leftBasRadio[1].setEnabled(true);
			btnLiveness[0].setEnabled(true);
			btnLiveness[1].setEnabled(true);
			btnWithWeak.setEnabled(true);
			btnSafety[0].setEnabled(false);
			btnSafety[1].setEnabled(false);
		}
		
		if(store.getInt("stringAssertions")==0)
			btnSafety[0].setSelection(false);
		
		if(store.getInt("stringAssertions")==1)
			btnSafety[0].setSelection(true);
		
		if(store.getInt("stringInvalidEndstates")==0)
			btnSafety[1].setSelection(false);
		
		if(store.getInt("stringInvalidEndstates")==1)
			btnSafety[1].setSelection(true);
		
		if(store.getInt("stringNonProgressAcceptance")==0)
			btnLiveness[0].setSelection(true);
		
		if(store.getInt("stringNonProgressAcceptance")==1)
			btnLiveness[1].setSelection(true);
		
		if(store.getInt("stringWeakFairness")==0)
			btnWithWeak.setSelection(false);
		
		if(store.getInt("stringWeakFairness")==1)
			btnWithWeak.setSelection(true);
		
		if(store.getInt("stringApplyNeverClaim")==0)
			btnApplyNC.setSelection(false);
		
		if(store.getInt("stringApplyNeverClaim")==1)
			btnApplyNC.setSelection(true);
		
		if(store.getInt("stringReportUnreachableCode")==0)
			btnRC[0].setSelection(false);
		
		if(store.getInt("stringReportUnreachableCode")==1)
			btnRC[0].setSelection(true);
		
		if(store.getInt("stringCheckXRXS")==0)
			btnRC[1].setSelection(false);
		
		if(store.getInt("stringCheckXRXS")==1)
			btnRC[1].setSelection(true);
		
		// The compression checkboxes apply only to exhaustive storage, so codes 1 and 2 disable
		// them while keeping their stored selections.
		if(store.getInt("stringExhaustiveSupertraceHash")==0)
		{
			btnSearchESH[0].setSelection(true);
			btnCompression[0].setEnabled(true);
			btnCompression[1].setEnabled(true);
		}
		
		if(store.getInt("stringExhaustiveSupertraceHash")==1){
			btnSearchESH[1].setSelection(true);
			btnCompression[0].setEnabled(false);
			btnCompression[1].setEnabled(false);
		}
		
		if(store.getInt("stringExhaustiveSupertraceHash")==2){
			btnSearchESH[2].setSelection(true);
			btnCompression[0].setEnabled(false);
			btnCompression[1].setEnabled(false);
		}
		
		if(store.getInt("stringMinimizedAutomata")==0)
			btnCompression[0].setSelection(false);
		
		if(store.getInt("stringMinimizedAutomata")==1)
			btnCompression[0].setSelection(true);
		
		if(store.getInt("stringCollapseCompression")==0)
			btnCompression[1].setSelection(false);
		
		if(store.getInt("stringCollapseCompression")==1)
			btnCompression[1].setSelection(true);
		
		if(store.getInt("stringBlockLoses")==0)
			btnFullQueue[0].setSelection(true);
		
		if(store.getInt("stringBlockLoses")==1)
			btnFullQueue[1].setSelection(true);
		
		// For each source code, the other three sources' fields are disabled, and the chosen one
		// is enabled only when the never claim switch is stored as 1.
		if(store.getInt("stringLTLNC")==0){
			ltlButton[0].setSelection(true);
			ltlButton[1].setSelection(false);
			ltlButton[2].setSelection(false);
			ltlButton[3].setSelection(false);
			if(store.getInt("stringApplyNeverClaim")==1)
					LTLFormulaName.setEnabled(true);
			LTLFormulaText.setEnabled(false);
			oneLineLTLFormulaFileNameText.setEnabled(false);
			oneLineLTLFormulaFileNameButton.setEnabled(false);
			neverClaimFilenameText.setEnabled(false);
			neverClaimFilenameButton.setEnabled(false);
		}
		else if(store.getInt("stringLTLNC")==1){
			ltlButton[0].setSelection(false);
			ltlButton[1].setSelection(true);
			ltlButton[2].setSelection(false);
			ltlButton[3].setSelection(false);
			LTLFormulaName.setEnabled(false);
			if(store.getInt("stringApplyNeverClaim")==1)
					LTLFormulaText.setEnabled(true);
			oneLineLTLFormulaFileNameText.setEnabled(false);
			oneLineLTLFormulaFileNameButton.setEnabled(false);
			neverClaimFilenameText.setEnabled(false);
			neverClaimFilenameButton.setEnabled(false);
		}
		else if(store.getInt("stringLTLNC")==2){
			ltlButton[0].setSelection(false);
			ltlButton[1].setSelection(false);
			ltlButton[2].setSelection(true);
			ltlButton[3].setSelection(false);
			LTLFormulaName.setEnabled(false);
			LTLFormulaText.setEnabled(false);
			if(store.getInt("stringApplyNeverClaim")==1){
					oneLineLTLFormulaFileNameText.setEnabled(true);
					oneLineLTLFormulaFileNameButton.setEnabled(true);
			}
			neverClaimFilenameText.setEnabled(false);
			neverClaimFilenameButton.setEnabled(false);
		}
		else if(store.getInt("stringLTLNC")==3){
			ltlButton[0].setSelection(false);
			ltlButton[1].setSelection(false);
			ltlButton[2].setSelection(false);
			ltlButton[3].setSelection(true);
			LTLFormulaName.setEnabled(false);
			LTLFormulaText.setEnabled(false);
			oneLineLTLFormulaFileNameText.setEnabled(false);
			oneLineLTLFormulaFileNameButton.setEnabled(false);
			if(store.getInt("stringApplyNeverClaim")==1){
				neverClaimFilenameText.setEnabled(true);
				neverClaimFilenameButton.setEnabled(true);
			}
		}
		
		LTLFormulaName.setText(store.getString("stringLTLFormulaName"));		
		LTLFormulaText.setText(store.getString("stringLTLFormula"));		
		oneLineLTLFormulaFileNameText.setText(store.getString("stringOneLineLTLFormula"));		
		neverClaimFilenameText.setText(store.getString("stringNeverClaim"));		
		physicalMemoryText.setText(store.getString("stringPhysicalMemory"));		
		stateSpaceText.setText(store.getString("stringEsitmatedStateSpace"));		
		maximumSearchDepthsText.setText(store.getString("stringMaximumSearch"));			
		nrOfHashFunctionsText.setText(store.getString("stringNRHashFunctions"));		
		sizeForMinimizedAutomatonText.setText(store.getString("stringSizeMinimalAutomaton"));			
		// Combo setText takes text that is not one of the items, so typed options such as
		// -DVECTORSZ=2048 are shown as stored.
		extraCompileTimeCombo.setText(store.getString("stringExtraCompileTime"));			
		extraRunTimeCombo.setText(store.getString("stringExtraRuntime"));			
		extraVerifierCombo.setText(store.getString("stringExtraVerifier"));
		// Taken after setText, so each snapshot holds exactly what was loaded into its combo.
		extraCompileTimeText = extraCompileTimeCombo.getText();
		extraRunTimeText = extraRunTimeCombo.getText();
		extraVerifierText = extraVerifierCombo.getText();
		boundText.setText(store.getString("stringBoundedContextSwitchingValue"));
		numberOfParallelRunsText.setText(store.getString("stringNumberOfParallelRuns"));
		incrementWEveryMRunsText.setText(store.getString("stringIncrementWEveryMRuns"));
		
		// The spinner is usable only for code 0, which means stop at the given error number.
		if(store.getInt("stringStopError")==0){
			btnStopDont[0].setSelection(true);
			btnStopDont[1].setSelection(false);
			stopError.setEnabled(true);
		}
		if(store.getInt("stringStopError")==1){
			btnStopDont[0].setSelection(false);
			btnStopDont[1].setSelection(true);
			stopError.setEnabled(false);
		}
		
		// Sets the selection, minimum 1, maximum Integer.MAX_VALUE, no digits, increment 1 and
		// page increment 100 in one call. The selection is kept within the range, so a stored 0 is
		// shown as 1.
		stopError.setValues(
					store.getInt("stringStopErrorValue"), 
					1,
					Integer.MAX_VALUE,						
					0,
					1,	
					100
		);
				
		if(store.getInt("stringSaveAllError")==0)
			saveErrorTrails.setSelection(false);
	
		if(store.getInt("stringSaveAllError")==1)
			saveErrorTrails.setSelection(true);
				
		if(store.getInt("stringIterativeSearchForShortTrail")==0)
			iterativeSearchForShortTrail.setSelection(false);
	
		if(store.getInt("stringIterativeSearchForShortTrail")==1)
			iterativeSearchForShortTrail.setSelection(true);
		
		// Set before the search mode block below, which reads this selection to decide whether the
		// bound field is enabled.
		if(store.getInt("stringBoundedContextSwitching")==0)
			boundedContextSwitching.setSelection(false);
		
		if(store.getInt("stringBoundedContextSwitching")==1)
			boundedContextSwitching.setSelection(true);
		
		// Depth-first enables its options, and the bound label and field only when bounded
		// switching was selected above. Breadth-first disables all depth-first options, including
		// the bound.
		if(store.getInt("stringUseBreadthFirstSearch")==0){
			btnDepthBreadthFirstSearch[0].setSelection(true);
			btnDepthBreadthFirstSearch[1].setSelection(false);
			usePartialOrderDFS.setEnabled(true);
			usePartialOrderBFS.setEnabled(false);
			iterativeSearchForShortTrail.setEnabled(true);
			boundedContextSwitching.setEnabled(true);
			if(boundedContextSwitching.getSelection())
			{
				bound.setEnabled(true);
				boundText.setEnabled(true);
			}
				
		}
		
		if(store.getInt("stringUseBreadthFirstSearch")==1){
			btnDepthBreadthFirstSearch[0].setSelection(false);
			btnDepthBreadthFirstSearch[1].setSelection(true);
			usePartialOrderDFS.setEnabled(false);
			usePartialOrderBFS.setEnabled(true);
			iterativeSearchForShortTrail.setEnabled(false);
			boundedContextSwitching.setEnabled(false);
			bound.setEnabled(false);
			boundText.setEnabled(false);
		}
		
		// One key drives both partial order checkboxes, so they always load with the same value.
		if(store.getInt("stringUsePartialOrder")==0){
			usePartialOrderDFS.setSelection(false);
			usePartialOrderBFS.setSelection(false);
		}
	
		if(store.getInt("stringUsePartialOrder")==1){
			usePartialOrderDFS.setSelection(true);
			usePartialOrderBFS.setSelection(true);
		}
			
		if(store.getInt("stringAddComplexityProfiling")==0)
			addComplexity.setSelection(false);
		
		if(store.getInt("stringAddComplexityProfiling")==1)
			addComplexity.setSelection(true);
				
		if(store.getInt("stringComputeVariableRanges")==0)
			computeVariable.setSelection(false);
		
		if(store.getInt("stringComputeVariableRanges")==1)
			computeVariable.setSelection(true);
		
		// Selected before the refinement block, which reads the swarm radio to decide whether the
		// run count fields are enabled.
		if(store.getInt("stringBiterateSwarmRun")==0)
		{
			biterateSwarm[0].setSelection(true);
			biterateSwarm[1].setSelection(false);
		}
		
		if(store.getInt("stringBiterateSwarmRun")==1)
		{
			biterateSwarm[0].setSelection(false);
			biterateSwarm[1].setSelection(true);
		}
		
		// Example: refinement 1 with swarm run 1 enables both radios and all four run count
		// widgets, while refinement 1 with iterative run 0 enables only the radios.
		if(store.getInt("stringApplyIterativeBitstateSearchRefinement")==0)
		{
			applyIterativeBitstateSearchRefinement.setSelection(false);
			biterateSwarm[0].setEnabled(false);
			biterateSwarm[1].setEnabled(false);
			numberOfParallelRuns.setEnabled(false);
			numberOfParallelRunsText.setEnabled(false);
			incrementWEveryMRuns.setEnabled(false);
			incrementWEveryMRunsText.setEnabled(false);
		}
		
		if(store.getInt("stringApplyIterativeBitstateSearchRefinement")==1)
		{
			applyIterativeBitstateSearchRefinement.setSelection(true);
			biterateSwarm[0].setEnabled(true);
			biterateSwarm[1].setEnabled(true);
			if(biterateSwarm[1].getSelection())
			{
				numberOfParallelRuns.setEnabled(true);
				numberOfParallelRunsText.setEnabled(true);
				incrementWEveryMRuns.setEnabled(true);
				incrementWEveryMRunsText.setEnabled(true);
			}
			else
			{
				numberOfParallelRuns.setEnabled(false);
				numberOfParallelRunsText.setEnabled(false);
				incrementWEveryMRuns.setEnabled(false);
				incrementWEveryMRunsText.setEnabled(false);
			}
		}
			
		// With user parameters off, only the two parameter labels and fields are disabled and any
		// page error is cleared; everything else keeps the state set above.
		if(store.getInt("stringUserParams")==0){
			compileTime.setEnabled(false);
			compileTimeText.setEnabled(false);
			runTime.setEnabled(false);
			runTimeText.setEnabled(false);
			warningOFF();
		}
		
		// With user parameters on, every option widget on all three tabs is disabled and only the
		// compile-time and run-time labels and fields are enabled, the same end state setDisabled
		// produces.
		if(store.getInt("stringUserParams")==1){
			userParametersUse.setSelection(true);
			leftBasRadio[0].setEnabled(false);
			leftBasRadio[1].setEnabled(false);
			btnSafety[0].setEnabled(false);
			btnSafety[1].setEnabled(false);
			btnLiveness[0].setEnabled(false);
			btnLiveness[1].setEnabled(false);
			btnWithWeak.setEnabled(false);
			btnApplyNC.setEnabled(false);
			btnRC[0].setEnabled(false);
			btnRC[1].setEnabled(false);
			btnSearchESH[0].setEnabled(false);
			btnSearchESH[1].setEnabled(false);
			btnSearchESH[2].setEnabled(false);
			btnCompression[0].setEnabled(false);
			btnCompression[1].setEnabled(false);
			btnFullQueue[0].setEnabled(false);
			btnFullQueue[1].setEnabled(false);
			ltlButton[0].setEnabled(false);
			ltlButton[1].setEnabled(false);
			ltlButton[2].setEnabled(false);
			ltlButton[3].setEnabled(false);
			LTLFormulaName.setEnabled(false);
			LTLFormulaText.setEnabled(false);
			oneLineLTLFormulaFileNameText.setEnabled(false);
			oneLineLTLFormulaFileNameButton.setEnabled(false);
			neverClaimFilenameText.setEnabled(false);
			neverClaimFilenameButton.setEnabled(false);
			physicalMemory.setEnabled(false);
			physicalMemoryText.setEnabled(false);
			stateSpaceSize.setEnabled(false);
			stateSpaceText.setEnabled(false);
			maximumSearchDepths.setEnabled(false);
			maximumSearchDepthsText.setEnabled(false);
			nrOfHashFunctions.setEnabled(false);
			nrOfHashFunctionsText.setEnabled(false);
			sizeForMinimizedAutomaton.setEnabled(false);
			sizeForMinimizedAutomatonText.setEnabled(false);
			extraCompileTime.setEnabled(false);
			extraCompileTimeCombo.setEnabled(false);
			extraRunTime.setEnabled(false);
			extraRunTimeCombo.setEnabled(false);
			extraVerifier.setEnabled(false);
			extraVerifierCombo.setEnabled(false);
			btnStopDont[0].setEnabled(false);
			btnStopDont[1].setEnabled(false);
			saveErrorTrails.setEnabled(false);
			iterativeSearchForShortTrail.setEnabled(false);
			boundedContextSwitching.setEnabled(false);
			bound.setEnabled(false);
			boundText.setEnabled(false);
			btnDepthBreadthFirstSearch[0].setEnabled(false);
			btnDepthBreadthFirstSearch[1].setEnabled(false);
			usePartialOrderDFS.setEnabled(false);
			usePartialOrderBFS.setEnabled(false);
			addComplexity.setEnabled(false);
			computeVariable.setEnabled(false);
			stopError.setEnabled(false);
			applyIterativeBitstateSearchRefinement.setEnabled(false);
			biterateSwarm[0].setEnabled(false);
			biterateSwarm[1].setEnabled(false);
			numberOfParallelRuns.setEnabled(false);
			numberOfParallelRunsText.setEnabled(false);
			incrementWEveryMRuns.setEnabled(false);
			incrementWEveryMRunsText.setEnabled(false);
			
			compileTime.setEnabled(true);
			compileTimeText.setEnabled(true);
			runTime.setEnabled(true);
			runTimeText.setEnabled(true);
		}
		// Loaded last and in both modes, so the strings are kept even while their fields are
		// disabled.
		compileTimeText.setText(store.getString("stringCompileTime"));
		runTimeText.setText(store.getString("stringRunTime"));
	}
	
	/**
	 * Always returns true, so the dialog closes even when the never claim generation fails; that
	 * failure is shown in an error dialog first.
	 */
	public boolean performOk() {
		// Apply runs first, so the store and any never claim file are updated before the dialog
		// closes.
		performApply();
		return true;
	}
	
	/**
	 * Writes the widgets to the store. Then, when the stored never claim source is the formula
	 * text field (code 1) and that field is non-empty, it runs Spin with -f on the stored formula
	 * in the model's folder and writes Spin's standard output to the model path plus .ltl. The
	 * source check reads the store after saveAllButtons, so it sees what was just written. An
	 * empty user parameter field only raises a warning, and the empty string is stored anyway.
	 */
	protected void performApply() {
		if (userParametersUse.getSelection()){
			if (compileTimeText.getText().length() == 0 || runTimeText.getText().length() == 0){
				MessageDialog.openWarning(null,"Warning - Compile-Time and/or Run-Time parameters not set",
							"Compile-Time and/or Run-Time parameters are not set!\n" + 
							"An empty string of Compile-Time and/or Run-Time parameters will be stored.");
			}
		}
		
		saveAllButtons();
		
		// Example: stored model /ws/p/leader.pml with formula ! <> [] (nr_leaders == 1) gives
		// working folder /ws/p and output file /ws/p/leader.pml.ltl. The widget text is what gets
		// checked, but Spin receives the stored value, which saveAllButtons trimmed.
		if(store.getInt("stringLTLNC")==1 && LTLFormulaText.getText().length()>0){
			String line="";
			// Null when no open Promela editor shows the stored model, which leads to the warning
			// in the else branch.
			String workingDirectoryString = getModelFolder();
		    	
			if (workingDirectoryString != null){
				
				try{
				    store = Activator.getDefault().getPreferenceStore();
				    
				    File workingDirectory = new File(workingDirectoryString);
				    // getModelFolder returns a folder only when the stored model equals an editor
				    // file's OS location, so this path names a file right next to the model.
				    File file = new File(store.getString("stringSelectedModel") + ".ltl");
				    
				    // The command string is only shown in the console; Spin gets the formula as one
				    // argument, without quotes.
				    String command = store.getString("stringSpinPath") + " -f " + "\"" + store.getString("stringLTLFormula") + "\"";
				    // An existing claim file is removed and recreated empty before Spin runs.
				    if (file.exists()){
						file.delete();
						file.createNewFile();
					}
					
					// Passing an argument array keeps the formula as one argument, spaces
					// included, and the third argument sets the process working folder.
					Process p = Runtime.getRuntime().exec(new String[] { store.getString("stringSpinPath"), "-f", store.getString("stringLTLFormula") }, null, workingDirectory);
					// Standard output is read to the end before waitFor, so Spin cannot stall on a
					// full output pipe, and try-with-resources closes the reader and the file
					// writer.
					try (BufferedReader output = new BufferedReader(new InputStreamReader(p.getInputStream()));
							BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
						while ((line = output.readLine()) != null) {
						    out.write(line + "\n");
						}
					}
					// Spin writes a formula it cannot read, and its message, to standard output too,
					// so then the file holds that message and no claim.
					if (p.waitFor() != 0)
						throw new IOException("Spin could not turn the LTL formula into a never claim, see " + file.getAbsolutePath());
						
				    // Reached only on success, so the console message always reports a claim that
				    // was written.
				    file_path=file.getAbsolutePath();
					setConsole();
					
					console = promelaConsole.findCreateConsole ();
				    stream = console.newMessageStream();
				    stream.println("Generating never claim for the LTL formula\n" + command + 
				    		"\nNever claim written in file " + store.getString("stringSelectedModel") +  ".ltl\n");
					
					} catch (Exception e) {
						e.printStackTrace();    
						// Any failure here, including a non-zero exit status, ends in this dialog
						// with the exception's message; performOk still closes the preference
						// dialog afterwards.
						MessageDialog.openError(null, "Error - Never claim not generated", e.getMessage());
				}
			}
			else{
				MessageDialog.openWarning(null,"Warning - No Promela model is open!",
						"Please open a Promela model first.");
			}
		}
	}
	
	/**
	 * Resets the widgets, but not the store, to the store's default values, read with
	 * getDefaultInt and getDefaultString using the same codes as doLoad. Nothing is saved until OK
	 * or Apply. Reload is disabled because defaults are not a file profile, and at the end any
	 * page error is cleared and the page marked valid.
	 */
	protected void performDefaults() {
		
		// Fetched again, so the default lookups below go to the plug-in store.
		store = Activator.getDefault().getPreferenceStore();
		
		// Defaults do not come from a profile file, so there is nothing to reload.
		reload.setEnabled(false);
		
		// BASIC OPTIONS		
		if(store.getDefaultInt("stringSafetyLiveness")==0) {
			leftBasRadio[0].setSelection(true);
			leftBasRadio[1].setSelection(false);
			btnLiveness[0].setEnabled(false);
			btnLiveness[1].setEnabled(false);
			btnWithWeak.setEnabled(false);
			btnSafety[0].setEnabled(true);
			btnSafety[1].setEnabled(true);
			// setEnabled re-enables every option, reads the current rather than the default never
			// claim settings from the store, unchecks user parameters and disables the parameter
			// fields, so a safety default also leaves user parameter mode.
			setEnabled();
		}
		
		if(store.getDefaultInt("stringSafetyLiveness")==1) {
			leftBasRadio[0].setSelection(false);
			leftBasRadio[1].setSelection(true);
			btnLiveness[0].setEnabled(true);
			btnLiveness[1].setEnabled(true);
			btnWithWeak.setEnabled(true);
			btnSafety[0].setEnabled(false);
			btnSafety[1].setEnabled(false);
			}
		
		if(store.getDefaultInt("stringAssertions")==0)
			btnSafety[0].setSelection(false);
		
		if(store.getDefaultInt("stringAssertions")==1)
			btnSafety[0].setSelection(true);
		
		if(store.getDefaultInt("stringInvalidEndstates")==0)
			btnSafety[1].setSelection(false);
		
		if(store.getDefaultInt("stringInvalidEndstates")==1)
			btnSafety[1].setSelection(true);
		
		if(store.getDefaultInt("stringNonProgressAcceptance")==0) {
			btnLiveness[0].setSelection(true);
			btnLiveness[1].setSelection(false);
			}
		
		if(store.getDefaultInt("stringNonProgressAcceptance")==1) {
				btnLiveness[0].setSelection(false);
				btnLiveness[1].setSelection(true);
			}
		if(store.getDefaultInt("stringWeakFairness")==0)
			btnWithWeak.setSelection(false);
		
		if(store.getDefaultInt("stringWeakFairness")==1)
			btnWithWeak.setSelection(true);
		
		// With the default switch off, every never claim source and field is disabled; with it on,
		// the source block further down enables the chosen one.
		if(store.getDefaultInt("stringApplyNeverClaim")==0) {
			btnApplyNC.setSelection(false);
			ltlButton[0].setEnabled(false);
			ltlButton[1].setEnabled(false);
			ltlButton[2].setEnabled(false);
			ltlButton[3].setEnabled(false);
			LTLFormulaName.setEnabled(false);
			LTLFormulaText.setEnabled(false);
			oneLineLTLFormulaFileNameText.setEnabled(false);
			oneLineLTLFormulaFileNameButton.setEnabled(false);
			neverClaimFilenameText.setEnabled(false);
			neverClaimFilenameButton.setEnabled(false);
		}
		
		if(store.getDefaultInt("stringApplyNeverClaim")==1) {
			btnApplyNC.setSelection(true);
		}
		
		if(store.getDefaultInt("stringReportUnreachableCode")==0)
			btnRC[0].setSelection(false);
			
		if(store.getDefaultInt("stringReportUnreachableCode")==1)
			btnRC[0].setSelection(true);
		
		if(store.getDefaultInt("stringCheckXRXS")==0)
			btnRC[1].setSelection(false);
			
		if(store.getDefaultInt("stringCheckXRXS")==1)
			btnRC[1].setSelection(true);
	
		if(store.getDefaultInt("stringExhaustiveSupertraceHash")==0){
			btnSearchESH[0].setSelection(true);
			btnSearchESH[1].setSelection(false);
			btnSearchESH[2].setSelection(false);
		}
			
		if(store.getDefaultInt("stringExhaustiveSupertraceHash")==1){
			btnSearchESH[0].setSelection(false);
			btnSearchESH[1].setSelection(true);
			btnSearchESH[2].setSelection(false);
		}
		
		if(store.getDefaultInt("stringExhaustiveSupertraceHash")==2){
			btnSearchESH[0].setSelection(false);
			btnSearchESH[1].setSelection(false);
			btnSearchESH[2].setSelection(true);
		}
			
		if(store.getDefaultInt("stringMinimizedAutomata")==0)
			btnCompression[0].setSelection(false);
			
		if(store.getDefaultInt("stringMinimizedAutomata")==1)
			btnCompression[0].setSelection(true);
			
		if(store.getDefaultInt("stringCollapseCompression")==0)
			btnCompression[1].setSelection(false);
			
		if(store.getDefaultInt("stringCollapseCompression")==1)
			btnCompression[1].setSelection(true);
			
		if(store.getDefaultInt("stringBlockLoses")==0){
			btnFullQueue[0].setSelection(true);
			btnFullQueue[1].setSelection(false);
			}
		
		if(store.getDefaultInt("stringBlockLoses")==1) {
			btnFullQueue[0].setSelection(false);
			btnFullQueue[1].setSelection(true);
			}
		
		// Runs only when the default switch is on, so with it off the disables above stay in
		// place.
		if(store.getDefaultInt("stringApplyNeverClaim")==1){
			if(store.getDefaultInt("stringLTLNC")==0) {
				ltlButton[0].setSelection(true);
				ltlButton[1].setSelection(false);
				ltlButton[2].setSelection(false);
				ltlButton[3].setSelection(false);
				LTLFormulaName.setEnabled(true);
				LTLFormulaText.setEnabled(false);
				oneLineLTLFormulaFileNameText.setEnabled(false);
				oneLineLTLFormulaFileNameButton.setEnabled(false);
				neverClaimFilenameText.setEnabled(false);
				neverClaimFilenameButton.setEnabled(false);
			}
			else if(store.getDefaultInt("stringLTLNC")==1){
				ltlButton[0].setSelection(false);
				ltlButton[1].setSelection(true);
				ltlButton[2].setSelection(false);
				ltlButton[3].setSelection(false);
				LTLFormulaName.setEnabled(false);
				LTLFormulaText.setEnabled(true);
				oneLineLTLFormulaFileNameText.setEnabled(false);
				oneLineLTLFormulaFileNameButton.setEnabled(false);
				neverClaimFilenameText.setEnabled(false);
				neverClaimFilenameButton.setEnabled(false);
			}
			else if(store.getDefaultInt("stringLTLNC")==2){
				ltlButton[0].setSelection(false);
				ltlButton[1].setSelection(false);
				ltlButton[2].setSelection(true);
				ltlButton[3].setSelection(false);
				LTLFormulaName.setEnabled(false);
				LTLFormulaText.setEnabled(false);
				oneLineLTLFormulaFileNameText.setEnabled(true);
				oneLineLTLFormulaFileNameButton.setEnabled(true);
				neverClaimFilenameText.setEnabled(false);
				neverClaimFilenameButton.setEnabled(false);
			}
			else if(store.getDefaultInt("stringLTLNC")==3){
				ltlButton[0].setSelection(false);
				ltlButton[1].setSelection(false);
				ltlButton[2].setSelection(false);
				ltlButton[3].setSelection(true);
				LTLFormulaName.setEnabled(false);
				LTLFormulaText.setEnabled(false);
				oneLineLTLFormulaFileNameText.setEnabled(false);
				oneLineLTLFormulaFileNameButton.setEnabled(false);
				neverClaimFilenameText.setEnabled(true);
				neverClaimFilenameButton.setEnabled(true);
			}
		}
		
		// Default profile name; doLoad later compares the stored name with Default to decide
		// whether Reload is enabled.
		profileText.setText(store.getDefaultString("stringProfile"));			
		LTLFormulaName.setText(store.getDefaultString("stringLTLFormulaName"));		
		LTLFormulaText.setText(store.getDefaultString("stringLTLFormula"));		
		oneLineLTLFormulaFileNameText.setText(store.getDefaultString("stringOneLineLTLFormula"));		
		neverClaimFilenameText.setText(store.getDefaultString("stringNeverClaim"));			
		physicalMemoryText.setText(store.getDefaultString("stringPhysicalMemory"));			
		stateSpaceText.setText(store.getDefaultString("stringEsitmatedStateSpace"));			
		maximumSearchDepthsText.setText(store.getDefaultString("stringMaximumSearch"));			
		nrOfHashFunctionsText.setText(store.getDefaultString("stringNRHashFunctions"));			
		sizeForMinimizedAutomatonText.setText(store.getDefaultString("stringSizeMinimalAutomaton"));			
		extraCompileTimeCombo.setText(store.getDefaultString("stringExtraCompileTime"));			
		extraRunTimeCombo.setText(store.getDefaultString("stringExtraRuntime"));			
		extraVerifierCombo.setText(store.getDefaultString("stringExtraVerifier"));
		boundText.setText(store.getDefaultString("stringBoundedContextSwitchingValue"));
		numberOfParallelRunsText.setText(store.getDefaultString("stringNumberOfParallelRuns"));
		incrementWEveryMRunsText.setText(store.getDefaultString("stringIncrementWEveryMRuns"));
			
		if(store.getDefaultInt("stringStopError")==0){
			btnStopDont[0].setSelection(true);
			btnStopDont[1].setSelection(false);
			stopError.setEnabled(true);
		}
						
		if(store.getDefaultInt("stringStopError")==1){
			btnStopDont[0].setSelection(false);
			btnStopDont[1].setSelection(true);
			stopError.setEnabled(false);
		}
						
		if(store.getDefaultInt("stringSaveAllError")==0)
			saveErrorTrails.setSelection(false);
								
		if(store.getDefaultInt("stringSaveAllError")==1)
			saveErrorTrails.setSelection(true);
						
		if(store.getDefaultInt("stringAddComplexityProfiling")==0)
			addComplexity.setSelection(false);
			
		if(store.getDefaultInt("stringAddComplexityProfiling")==1)
			addComplexity.setSelection(true);
			
		if(store.getDefaultInt("stringComputeVariableRanges")==0)
			computeVariable.setSelection(false);
			
		if(store.getDefaultInt("stringComputeVariableRanges")==1)
			computeVariable.setSelection(true);
			
		// Example: a depth-first default enables the bound field here, and the bounded switching
		// block below disables it again when that default is 0.
		if(store.getDefaultInt("stringUseBreadthFirstSearch")==0){
			btnDepthBreadthFirstSearch[0].setSelection(true);
			btnDepthBreadthFirstSearch[1].setSelection(false);
			usePartialOrderDFS.setEnabled(true);
			usePartialOrderBFS.setEnabled(false);
			iterativeSearchForShortTrail.setEnabled(true);
			boundedContextSwitching.setEnabled(true);
			bound.setEnabled(true);
			boundText.setEnabled(true);
		}
		
		if(store.getDefaultInt("stringUseBreadthFirstSearch")==1){
			btnDepthBreadthFirstSearch[0].setSelection(false);
			btnDepthBreadthFirstSearch[1].setSelection(true);
			usePartialOrderDFS.setEnabled(false);
			usePartialOrderBFS.setEnabled(true);
			iterativeSearchForShortTrail.setEnabled(false);
			boundedContextSwitching.setEnabled(false);
			bound.setEnabled(false);
			boundText.setEnabled(false);
		}
		
		if(store.getDefaultInt("stringIterativeSearchForShortTrail")==0)
			iterativeSearchForShortTrail.setSelection(false);
		
		if(store.getDefaultInt("stringIterativeSearchForShortTrail")==1)
			iterativeSearchForShortTrail.setSelection(true);
		
		// Runs after the search mode block, so a default of 0 leaves the bound label and field
		// disabled even in depth-first mode.
		if(store.getDefaultInt("stringBoundedContextSwitching")==0){
			boundedContextSwitching.setSelection(false);
			bound.setEnabled(false);
			boundText.setEnabled(false);
		}	
		
		if(store.getDefaultInt("stringBoundedContextSwitching")==1){
			boundedContextSwitching.setSelection(true);
			bound.setEnabled(true);
			boundText.setEnabled(true);
		}
		
		if(store.getDefaultInt("stringUsePartialOrder")==0){
			usePartialOrderDFS.setSelection(false);
			usePartialOrderBFS.setSelection(false);
		}
			
		if(store.getDefaultInt("stringUsePartialOrder")==1){
				usePartialOrderDFS.setSelection(true);
				usePartialOrderBFS.setSelection(true);
		}
		// Same range as in doLoad: minimum 1, maximum Integer.MAX_VALUE and page increment 100,
		// with the default value kept inside that range.
		stopError.setValues(
				store.getDefaultInt("stringStopErrorValue"), 
				1,
				Integer.MAX_VALUE,						
				0,
				1,	
				100
		);
		
		compileTimeText.setText(store.getDefaultString("stringCompileTime"));
		runTimeText.setText(store.getDefaultString("stringRunTime"));
		
		
		if(store.getDefaultInt("stringBiterateSwarmRun")==0)
		{
			biterateSwarm[0].setSelection(true);
			biterateSwarm[1].setSelection(false);
		}
			
		if(store.getDefaultInt("stringBiterateSwarmRun")==1)
		{	
			biterateSwarm[0].setSelection(false);
			biterateSwarm[1].setSelection(true);
		}
		
		// With the default off, the refinement checkbox itself is disabled as well, along with the
		// run kind radios and the run count fields.
		if(store.getDefaultInt("stringApplyIterativeBitstateSearchRefinement")==0)
		{
			applyIterativeBitstateSearchRefinement.setSelection(false);
			applyIterativeBitstateSearchRefinement.setEnabled(false);
			biterateSwarm[0].setEnabled(false);
			biterateSwarm[1].setEnabled(false);
			numberOfParallelRuns.setEnabled(false);
			numberOfParallelRunsText.setEnabled(false);
			incrementWEveryMRuns.setEnabled(false);
			incrementWEveryMRunsText.setEnabled(false);
		}
		// Clears any '?' or user parameter message, since the defaults replace the text that
		// caused it.
		warningOFF();
	}
	
	/**
	 * Scans the three extra option combos for '?'. In each combo it selects the last '?' found, so
	 * typing replaces it, and if any combo holds one the page is made invalid with an error.
	 * Example: text -DNFAIR=? has its '?' at index 8, so the selection becomes 8 to 9 and the
	 * error is shown. With no '?' anywhere, the error is cleared and the page made valid.
	 */
	public void checkComboParameters(){

		boolean isQuestionMarkIn = false;
		
		for (int i=0; i<extraVerifierCombo.getText().length();i++) {
			if(extraVerifierCombo.getText().charAt(i) == '?') {
				// Here Point holds the start and end index of the text selection; a later '?' in
				// the same combo replaces the earlier selection.
				Point cursorPoint = new Point(i, (i+1));
				extraVerifierCombo.setSelection(cursorPoint);
				isQuestionMarkIn = true;
			}
		}
		
		for (int i=0; i<extraCompileTimeCombo.getText().length();i++) {
			if(extraCompileTimeCombo.getText().charAt(i) == '?') {
				Point cursorPoint = new Point(i, (i+1));
				extraCompileTimeCombo.setSelection(cursorPoint);
				isQuestionMarkIn = true;
			}
		}
		
		for (int i=0; i<extraRunTimeCombo.getText().length();i++) {
			if(extraRunTimeCombo.getText().charAt(i) == '?') {
				Point cursorPoint = new Point(i, (i+1));
				extraRunTimeCombo.setSelection(cursorPoint);
				isQuestionMarkIn = true;
			}
		}
		
		// The flag is shared across all three combos, so one '?' in any of them keeps the page
		// invalid.
		if (isQuestionMarkIn)
			showComboParametersWarn();
		else
			warningOFF();
	}

	
	/**
	 * Writes each widget to its store key, using the codes doLoad reads. Checkboxes always write 0
	 * or 1, but a radio pair writes nothing when none of its radios is selected, which leaves the
	 * old code in place. Disabled widgets are saved too. Text fields are trimmed, except the
	 * compile-time and run-time strings.
	 */
	public void saveAllButtons(){
		// Fetched again, so the writes go to the plug-in store.
		store = Activator.getDefault().getPreferenceStore();
		
		if (leftBasRadio[0].getSelection())
			store.setValue("stringSafetyLiveness", 0);
			
		if (leftBasRadio[1].getSelection())
			store.setValue("stringSafetyLiveness", 1);
		
		if (!btnSafety[0].getSelection())
			store.setValue("stringAssertions", 0);
		
		if (btnSafety[0].getSelection())
			store.setValue("stringAssertions", 1);
		
		if (!btnSafety[1].getSelection())
			store.setValue("stringInvalidEndstates", 0);	
		
		if (btnSafety[1].getSelection())
				store.setValue("stringInvalidEndstates", 1);
		
		if (btnLiveness[0].getSelection())
			store.setValue("stringNonProgressAcceptance", 0);
		
		if (btnLiveness[1].getSelection())
			store.setValue("stringNonProgressAcceptance", 1);
		
		if (!btnWithWeak.getSelection())
			store.setValue("stringWeakFairness", 0);
		
		if (btnWithWeak.getSelection())
			store.setValue("stringWeakFairness", 1);
		
		if (!btnApplyNC.getSelection())
			store.setValue("stringApplyNeverClaim", 0);
		
		if (btnApplyNC.getSelection())
			store.setValue("stringApplyNeverClaim", 1);
		
		if (!btnRC[0].getSelection())
			store.setValue("stringReportUnreachableCode", 0);
		
		if (btnRC[0].getSelection())
			store.setValue("stringReportUnreachableCode", 1);
		
		if (!btnRC[1].getSelection())
			store.setValue("stringCheckXRXS", 0);
		
		if (btnRC[1].getSelection())
			store.setValue("stringCheckXRXS", 1);
		
		if (btnSearchESH[0].getSelection())
			store.setValue("stringExhaustiveSupertraceHash", 0);
		
		if(btnSearchESH[1].getSelection())
			store.setValue("stringExhaustiveSupertraceHash", 1);
		
		if(btnSearchESH[2].getSelection())
			store.setValue("stringExhaustiveSupertraceHash", 2);
		
		if (!btnCompression[0].getSelection())
			store.setValue("stringMinimizedAutomata", 0);
		
		if (btnCompression[0].getSelection())
			store.setValue("stringMinimizedAutomata", 1);
		
		if (!btnCompression[1].getSelection())
			store.setValue("stringCollapseCompression", 0);
		
		if (btnCompression[1].getSelection())
			store.setValue("stringCollapseCompression", 1);
		
		// With no source radio selected, the stored code stays unchanged.
		if (ltlButton[0].getSelection())
			store.setValue("stringLTLNC", 0);
		else if (ltlButton[1].getSelection())
			store.setValue("stringLTLNC", 1);
		else if (ltlButton[2].getSelection())
			store.setValue("stringLTLNC", 2);
		else if (ltlButton[3].getSelection())
			store.setValue("stringLTLNC", 3);
		
		// After a profile load, the label may carry a "(created on ...)" suffix from
		// doLoadProfile, and it is stored as part of the name.
		store.setValue("stringProfile", profileText.getText().trim());
		store.setValue("stringLTLFormulaName", LTLFormulaName.getText().trim());
		store.setValue("stringLTLFormula", LTLFormulaText.getText().trim());
		store.setValue("stringOneLineLTLFormula", oneLineLTLFormulaFileNameText.getText().trim());
		store.setValue("stringNeverClaim", neverClaimFilenameText.getText().trim());
		store.setValue("stringPhysicalMemory", physicalMemoryText.getText().trim());
		store.setValue("stringEsitmatedStateSpace", stateSpaceText.getText().trim());
		store.setValue("stringMaximumSearch", maximumSearchDepthsText.getText().trim());
		store.setValue("stringNRHashFunctions", nrOfHashFunctionsText.getText().trim());
		store.setValue("stringSizeMinimalAutomaton", sizeForMinimizedAutomatonText.getText().trim());
		store.setValue("stringExtraCompileTime", extraCompileTimeCombo.getText().trim());
		store.setValue("stringExtraRuntime", extraRunTimeCombo.getText().trim());
		store.setValue("stringExtraVerifier", extraVerifierCombo.getText().trim());
		store.setValue("stringBoundedContextSwitchingValue", boundText.getText().trim());
		store.setValue("stringNumberOfParallelRuns", numberOfParallelRunsText.getText().trim());
		store.setValue("stringIncrementWEveryMRuns", incrementWEveryMRunsText.getText().trim());
		
		if(btnStopDont[0].getSelection())
			store.setValue("stringStopError", 0);
		
		if(btnStopDont[1].getSelection())
			store.setValue("stringStopError", 1);
		
		store.setValue("stringStopErrorValue", stopError.getSelection());
		
		if (!saveErrorTrails.getSelection())
			store.setValue("stringSaveAllError", 0);
		
		if (saveErrorTrails.getSelection())
			store.setValue("stringSaveAllError", 1);
		
		if (!addComplexity.getSelection())
			store.setValue("stringAddComplexityProfiling", 0);
		
		if (addComplexity.getSelection())		
			store.setValue("stringAddComplexityProfiling", 1);
	
		if (!computeVariable.getSelection())		
			store.setValue("stringComputeVariableRanges", 0);
		
		if (computeVariable.getSelection())
			store.setValue("stringComputeVariableRanges", 1);
		
		if(btnFullQueue[0].getSelection())
			store.setValue("stringBlockLoses", 0);
		
		if(btnFullQueue[1].getSelection())
			store.setValue("stringBlockLoses", 1);
		
		// Only the breadth-first radio is tested, so depth-first and no selection both store 0.
		if(!btnDepthBreadthFirstSearch[1].getSelection())
			store.setValue("stringUseBreadthFirstSearch", 0);
		
		if(btnDepthBreadthFirstSearch[1].getSelection())
			store.setValue("stringUseBreadthFirstSearch", 1);
		
		if(!iterativeSearchForShortTrail.getSelection())
			store.setValue("stringIterativeSearchForShortTrail", 0);
		
		if(iterativeSearchForShortTrail.getSelection())
			store.setValue("stringIterativeSearchForShortTrail", 1);
		
		if(!boundedContextSwitching.getSelection())
			store.setValue("stringBoundedContextSwitching", 0);
		
		if(boundedContextSwitching.getSelection())
			store.setValue("stringBoundedContextSwitching", 1);
		
		// The key is written only when both checkboxes agree; if they differ, the previous value
		// stays.
		if(!usePartialOrderDFS.getSelection() && !usePartialOrderBFS.getSelection())
			store.setValue("stringUsePartialOrder", 0);				
			
		if(usePartialOrderDFS.getSelection() && usePartialOrderBFS.getSelection())
			store.setValue("stringUsePartialOrder", 1);
		
		if (!userParametersUse.getSelection())		
			store.setValue("stringUserParams", 0);
	
		if (userParametersUse.getSelection())		
			store.setValue("stringUserParams", 1);
	
		// Stored untrimmed, so leading or trailing spaces in the user parameters are kept.
		store.setValue("stringCompileTime", compileTimeText.getText());
		store.setValue("stringRunTime", runTimeText.getText());
		store.setValue("stringStopErrorValue", stopError.getSelection());
		
		if(!applyIterativeBitstateSearchRefinement.getSelection())
			store.setValue("stringApplyIterativeBitstateSearchRefinement", 0);
		
		if(applyIterativeBitstateSearchRefinement.getSelection())
			store.setValue("stringApplyIterativeBitstateSearchRefinement", 1);
		
		if(biterateSwarm[0].getSelection())
			store.setValue("stringBiterateSwarmRun", 0);
		
		if(biterateSwarm[1].getSelection())
			store.setValue("stringBiterateSwarmRun", 1);
	}

	/**
	 * Enables the safety checkboxes and disables the liveness options, the same pattern doLoad
	 * applies for safety code 0. Selections are left unchanged.
	 */
	public void showSafety() {
		btnLiveness[0].setEnabled(false);
		btnLiveness[1].setEnabled(false);
		btnWithWeak.setEnabled(false);
		btnSafety[0].setEnabled(true);
		btnSafety[1].setEnabled(true);
	}
	
	/**
	 * The reverse of showSafety: liveness radios and weak fairness become editable, and the safety
	 * checkboxes are disabled with their selections kept.
	 */
	public void showLiveness() {
		btnLiveness[0].setEnabled(true);
		btnLiveness[1].setEnabled(true);
		btnWithWeak.setEnabled(true);
		btnSafety[0].setEnabled(false);
		btnSafety[1].setEnabled(false);
	}
	
	/**
	 * Only the enabled state changes; selections are kept and still saved.
	 */
	public void showCompression() {
		btnCompression[0].setEnabled(true);
		btnCompression[1].setEnabled(true);
	}
	
	/**
	 * Disabled compression checkboxes keep their selection, and saveAllButtons still stores it.
	 */
	public void hideCompression() {
		btnCompression[0].setEnabled(false);
		btnCompression[1].setEnabled(false);
	}
	
	/**
	 * Enables every depth-first option, including the bound label and field, without looking at
	 * the bounded switching checkbox.
	 */
	public void showDepthFirstSearchOptions() {
		usePartialOrderDFS.setEnabled(true);
		iterativeSearchForShortTrail.setEnabled(true);
		boundedContextSwitching.setEnabled(true);
		bound.setEnabled(true);
		boundText.setEnabled(true);
	}

	/**
	 * Disabling keeps the selections, which saveAllButtons still stores.
	 */
	public void hideDepthFirstSearchOptions() {
		usePartialOrderDFS.setEnabled(false);
		iterativeSearchForShortTrail.setEnabled(false);
		boundedContextSwitching.setEnabled(false);
		bound.setEnabled(false);
		boundText.setEnabled(false);
	}
	
	/**
	 * Puts the page into user parameter mode. Every option widget on all three tabs is disabled,
	 * the compile-time and run-time labels and fields are enabled, and the user parameters
	 * checkbox is selected, so the next save records mode 1. Selections stay as they are, so
	 * leaving the mode brings them back.
	 */
	public void setDisabled() {
		leftBasRadio[0].setEnabled(false);
		leftBasRadio[1].setEnabled(false);
		btnSafety[0].setEnabled(false);
		btnSafety[1].setEnabled(false);
		btnLiveness[0].setEnabled(false);
		btnLiveness[1].setEnabled(false);
		btnWithWeak.setEnabled(false);
		btnApplyNC.setEnabled(false);
		btnRC[0].setEnabled(false);
		btnRC[1].setEnabled(false);
		btnSearchESH[0].setEnabled(false);
		btnSearchESH[1].setEnabled(false);
		btnSearchESH[2].setEnabled(false);
		btnCompression[0].setEnabled(false);
		btnCompression[1].setEnabled(false);
		btnFullQueue[0].setEnabled(false);
		btnFullQueue[1].setEnabled(false);
		ltlButton[0].setEnabled(false);
		ltlButton[1].setEnabled(false);
		ltlButton[2].setEnabled(false);
		ltlButton[3].setEnabled(false);
		LTLFormulaName.setEnabled(false);
		LTLFormulaText.setEnabled(false);
		oneLineLTLFormulaFileNameText.setEnabled(false);
		oneLineLTLFormulaFileNameButton.setEnabled(false);
		neverClaimFilenameText.setEnabled(false);
		neverClaimFilenameButton.setEnabled(false);
		physicalMemory.setEnabled(false);
		physicalMemoryText.setEnabled(false);
		stateSpaceSize.setEnabled(false);
		stateSpaceText.setEnabled(false);
		maximumSearchDepths.setEnabled(false);
		maximumSearchDepthsText.setEnabled(false);
		nrOfHashFunctions.setEnabled(false);
		nrOfHashFunctionsText.setEnabled(false);
		sizeForMinimizedAutomaton.setEnabled(false);
		sizeForMinimizedAutomatonText.setEnabled(false);
		extraCompileTime.setEnabled(false);
		extraCompileTimeCombo.setEnabled(false);
		extraRunTime.setEnabled(false);
		extraRunTimeCombo.setEnabled(false);
		extraVerifier.setEnabled(false);
		extraVerifierCombo.setEnabled(false);
		btnStopDont[0].setEnabled(false);
		btnStopDont[1].setEnabled(false);
		saveErrorTrails.setEnabled(false);
		iterativeSearchForShortTrail.setEnabled(false);
		boundedContextSwitching.setEnabled(false);
		bound.setEnabled(false);
		boundText.setEnabled(false);
		btnDepthBreadthFirstSearch[0].setEnabled(false);
		btnDepthBreadthFirstSearch[1].setEnabled(false);
		usePartialOrderDFS.setEnabled(false);
		usePartialOrderBFS.setEnabled(false);
		addComplexity.setEnabled(false);
		computeVariable.setEnabled(false);
		stopError.setEnabled(false);
		applyIterativeBitstateSearchRefinement.setEnabled(false);
		biterateSwarm[0].setEnabled(false);
		biterateSwarm[1].setEnabled(false);
		numberOfParallelRuns.setEnabled(false);
		numberOfParallelRunsText.setEnabled(false);
		incrementWEveryMRuns.setEnabled(false);
		incrementWEveryMRunsText.setEnabled(false);
		// Only the user parameter labels and fields stay usable.
		compileTime.setEnabled(true);
		runTime.setEnabled(true);
		compileTimeText.setEnabled(true);
		runTimeText.setEnabled(true);
		userParametersUse.setSelection(true);
	
	}
	
	/**
	 * Leaves user parameter mode. It re-enables the options and restores the never claim fields
	 * from the stored switch and source code rather than from the widgets. It sets the safety or
	 * liveness options from the Safety radio, disables the parameter fields, unchecks the user
	 * parameters box and marks the page valid.
	 */
	public void setEnabled() {
		store = Activator.getDefault().getPreferenceStore();
		leftBasRadio[0].setEnabled(true);
		leftBasRadio[1].setEnabled(true);
		btnApplyNC.setEnabled(true);
		btnRC[0].setEnabled(true);
		btnRC[1].setEnabled(true);
		btnSearchESH[0].setEnabled(true);
		btnSearchESH[1].setEnabled(true);
		btnSearchESH[2].setEnabled(true);
		btnFullQueue[0].setEnabled(true);
		btnCompression[0].setEnabled(true);
		btnCompression[1].setEnabled(true);
		btnFullQueue[1].setEnabled(true);
		btnWithWeak.setEnabled(true);
		
		// Reads the store, so a never claim change that has not yet been applied is not reflected.
		// Example: stored switch 1 and source 2 enable the four radios plus the one-line file
		// field and its Browse button.
		if(store.getInt("stringApplyNeverClaim")==1){
			ltlButton[0].setEnabled(true);
			ltlButton[1].setEnabled(true);
			ltlButton[2].setEnabled(true);
			ltlButton[3].setEnabled(true);
			if(store.getInt("stringLTLNC")==0)
				LTLFormulaName.setEnabled(true);
			else if(store.getInt("stringLTLNC")==1)
					LTLFormulaText.setEnabled(true);
			else if(store.getInt("stringLTLNC")==2){
					oneLineLTLFormulaFileNameText.setEnabled(true);
					oneLineLTLFormulaFileNameButton.setEnabled(true);
			}
			else if(store.getInt("stringLTLNC")==3){
					neverClaimFilenameText.setEnabled(true);
					neverClaimFilenameButton.setEnabled(true);
			}
		}
		
		physicalMemory.setEnabled(true);
		physicalMemoryText.setEnabled(true);
		stateSpaceSize.setEnabled(true);
		stateSpaceText.setEnabled(true);
		maximumSearchDepths.setEnabled(true);
		maximumSearchDepthsText.setEnabled(true);
		nrOfHashFunctions.setEnabled(true);
		nrOfHashFunctionsText.setEnabled(true);
		sizeForMinimizedAutomaton.setEnabled(true);
		sizeForMinimizedAutomatonText.setEnabled(true);
		extraCompileTime.setEnabled(true);
		extraCompileTimeCombo.setEnabled(true);
		extraRunTime.setEnabled(true);
		extraRunTimeCombo.setEnabled(true);
		extraVerifier.setEnabled(true);
		extraVerifierCombo.setEnabled(true);
		btnStopDont[0].setEnabled(true);
		btnStopDont[1].setEnabled(true);
		saveErrorTrails.setEnabled(true);
		iterativeSearchForShortTrail.setEnabled(true);
		boundedContextSwitching.setEnabled(true);
		bound.setEnabled(true);
		boundText.setEnabled(true);
		btnDepthBreadthFirstSearch[0].setEnabled(true);
		btnDepthBreadthFirstSearch[1].setEnabled(true);
		usePartialOrderDFS.setEnabled(true);
		usePartialOrderBFS.setEnabled(true);
		addComplexity.setEnabled(true);
		computeVariable.setEnabled(true);
		stopError.setEnabled(true);
		
		// Runs after btnWithWeak was enabled above, so in safety mode this turns it off again.
		if(leftBasRadio[0].getSelection()){
			btnSafety[0].setEnabled(true);
			btnSafety[1].setEnabled(true);
			btnLiveness[0].setEnabled(false);
			btnLiveness[1].setEnabled(false);
			btnWithWeak.setEnabled(false);
		}
		else{
			btnSafety[0].setEnabled(false);
			btnSafety[1].setEnabled(false);
			btnLiveness[0].setEnabled(true);
			btnLiveness[1].setEnabled(true);
			btnWithWeak.setEnabled(true);
		}
		
		// Refinement, both run kind radios and all run count widgets are enabled, whatever the
		// storage mode and run kind.
		applyIterativeBitstateSearchRefinement.setEnabled(true);
		biterateSwarm[0].setEnabled(true);
		biterateSwarm[1].setEnabled(true);
		numberOfParallelRuns.setEnabled(true);
		numberOfParallelRunsText.setEnabled(true);
		incrementWEveryMRuns.setEnabled(true);
		incrementWEveryMRunsText.setEnabled(true);
		compileTime.setEnabled(false);
		runTime.setEnabled(false);
		compileTimeText.setEnabled(false);
		runTimeText.setEnabled(false);
		// Unchecking it here makes the next save record user parameter mode 0.
		userParametersUse.setSelection(false);
		// Marks the page valid again; a '?' error message, if any, stays visible.
		setValid (true);
	}
	
	/**
	 * Shows an error when user parameters are on and either field is empty, and calls warningOFF
	 * once both are filled. It never marks the page invalid, and with user parameters off it
	 * leaves any current message alone.
	 */
	public void showParametersWarn(){
		
		if (userParametersUse.getSelection()) 
		{
			// Example: compile-time filled and run-time empty shows the error; with both filled,
			// warningOFF also clears a '?' combo error.
			if (compileTimeText.getText().length() == 0 || runTimeText.getText().length() == 0) { 
			   setErrorMessage("Please enter user parameters.");
			}
			else
				warningOFF();
		}
	}
	
	/**
	 * Marking the page invalid makes the JFace preference dialog disable its OK button until
	 * warningOFF or setEnabled marks it valid again.
	 */
	public void showComboParametersWarn(){
		setErrorMessage("Please check parameters (change '?' to a valid parameter)");
		
		setValid (false);
	}
	
	/**
	 * Undoes both kinds of warning at once: clears the error text and marks the page valid.
	 */
	public void warningOFF(){
		setErrorMessage(null);
		setValid (true);
	}
	
	/**
	 * Loads an XML profile, given as a folder and a file name, into the widgets. Each object
	 * element is read as the text of its first name child and its first value child; the names
	 * match those saveProfile writes, and unknown names are ignored. Text fields are cleared
	 * first, so names missing from the file leave them empty, while buttons keep their state. Any
	 * failure resets the widgets to defaults and shows an error.
	 */
	protected void doLoadProfile(String filename, String file){
		store = Activator.getDefault().getPreferenceStore();
		
		// Clearing first means a field absent from the profile ends up empty instead of keeping
		// its previous value.
		clearAllTextBoxes();
		
		// Replaced below when the file has a DATE_OF_CREATION object.
		profileText.setText(file);
		
		try {
		
			// The features are set on the factory before newDocumentBuilder, because a factory's
			// settings apply only to builders created afterwards.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// profiles are plain settings files, external entities and DTDs are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// The path joins folder and file with the platform separator; example: folder
			// /ws/profiles and file basic.xml give /ws/profiles/basic.xml.
			Document doc = builder.parse(filename + File.separator + file);
			 
			// Matches object tags anywhere in the document, in document order, so a later object
			// with the same name overrides an earlier one.
			NodeList nl = doc.getElementsByTagName("object");
			for (int i=0; i<nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				
				NodeList nameList = e.getElementsByTagName("name");
				Element nameElement = (Element)nameList.item (0);
				NodeList valueList = e.getElementsByTagName("value");
				Element valueElement = (Element)valueList.item (0);
				
				// An empty name or value element has no child, and a missing one gives a null
				// item; either way the resulting exception sends the whole load to the catch
				// block.
				String node = nameElement.getFirstChild ().getNodeValue ();
				String valuestr = valueElement.getFirstChild ().getNodeValue ();
				
				// compareTo returning 0 is an exact, case-sensitive match. Values other than the
				// listed codes leave the widget unchanged.
				if (node.compareTo ("DATE_OF_CREATION") == 0)
					profileText.setText (file + " (created on " + valuestr + ")");
				
				else if (node.compareTo ("SAFETY_LIVENESS") == 0) {
					if(valuestr.compareTo("0") == 0) {
						leftBasRadio[0].setSelection(true);
						leftBasRadio[1].setSelection(false);
						leftBasRadio[0].setEnabled(true);
						leftBasRadio[1].setEnabled(true);
						btnLiveness[0].setEnabled(false);
						btnLiveness[1].setEnabled(false);
						btnWithWeak.setEnabled(false);
						btnSafety[0].setEnabled(true);
						btnSafety[1].setEnabled(true);
					}
					else if (valuestr.compareTo("1") == 0) {
						leftBasRadio[0].setSelection(false);
						leftBasRadio[1].setSelection(true);
						leftBasRadio[0].setEnabled(true);
						leftBasRadio[1].setEnabled(true);
						btnLiveness[0].setEnabled(true);
						btnLiveness[1].setEnabled(true);
						btnWithWeak.setEnabled(true);
						btnSafety[0].setEnabled(false);
						btnSafety[1].setEnabled(false);
					}
				}
				
				else if (node.compareTo ("ASSERTIONS") == 0) {
					if(valuestr.compareTo ("0") == 0)
						btnSafety[0].setSelection(false);
					else if (valuestr.compareTo ("1") == 0)
						btnSafety[0].setSelection(true);
				}
				else if (node.compareTo ("INVALID_ENDSTATES") == 0) {
					if(valuestr.compareTo ("0") == 0)
						btnSafety[1].setSelection(false);
					else if (valuestr.compareTo ("1") == 0)
						btnSafety[1].setSelection(true);
				}
				else if (node.compareTo ("NON_PROGRESS_ACCEPTANCE") == 0) {
					if(valuestr.compareTo ("0") == 0) {
						btnLiveness[0].setSelection(true);
						btnLiveness[1].setSelection(false);
					}
					else if (valuestr.compareTo ("1") == 0) {
						btnLiveness[0].setSelection(false);
						btnLiveness[1].setSelection(true);
					}
				}
				else if (node.compareTo ("WEAK_FAIRNESS") == 0) {
					if(valuestr.compareTo ("0") == 0)
						btnWithWeak.setSelection(false);
					else if (valuestr.compareTo ("1") == 0)
						btnWithWeak.setSelection(true);	
				}
				else if (node.compareTo ("APPLY_NEVER_CLAIM") == 0) {
					// This branch, the LTL_NC branch and the refinement branch also write the
					// store at once, because later branches read stringApplyNeverClaim and
					// stringLTLNC from the store to decide what to enable. That works because
					// saveProfile writes APPLY_NEVER_CLAIM before LTL_NC.
					if(valuestr.compareTo ("0") == 0) {
						store.setValue("stringApplyNeverClaim", 0);
						btnApplyNC.setSelection(false);
						ltlButton[0].setEnabled(false);
						ltlButton[1].setEnabled(false);
						ltlButton[2].setEnabled(false);
						ltlButton[3].setEnabled(false);
						LTLFormulaName.setEnabled(false);
						LTLFormulaText.setEnabled(false);
						oneLineLTLFormulaFileNameText.setEnabled(false);
						oneLineLTLFormulaFileNameButton.setEnabled(false);
						neverClaimFilenameText.setEnabled(false);
						neverClaimFilenameButton.setEnabled(false);
					}
					else if (valuestr.compareTo ("1") == 0){
						store.setValue("stringApplyNeverClaim", 1);
						btnApplyNC.setSelection(true);
					}
				}
				else if (node.compareTo ("REPORT_UNREACHABLE_CODE") == 0) {
					if(valuestr.compareTo ("0") == 0)
						btnRC[0].setSelection(false);
					else if (valuestr.compareTo ("1") == 0)
						btnRC[0].setSelection(true);
				}
				else if (node.compareTo ("CHECK_XR_RS_ASSERTIONS") == 0) {
					if (valuestr.compareTo ("0") == 0)
						btnRC[1].setSelection(false);
					else if (valuestr.compareTo ("1") == 0)
						btnRC[1].setSelection(true);
				}
				else if (node.compareTo ("EXHAUSTIVE_SUPERTRACE_HASH") == 0) {
					// Loading a storage mode also sets whether the compression checkboxes are
					// enabled, as doLoad does.
					if(valuestr.compareTo ("0") == 0)
					{
						btnSearchESH[0].setSelection(true);
						btnSearchESH[1].setSelection(false);
						btnSearchESH[2].setSelection(false);
						btnCompression[0].setEnabled(true);
						btnCompression[1].setEnabled(true);
					}
					else if (valuestr.compareTo ("1") == 0)
					{
						btnSearchESH[0].setSelection(false);
						btnSearchESH[1].setSelection(true);
						btnSearchESH[2].setSelection(false);
						btnCompression[0].setEnabled(false);
						btnCompression[1].setEnabled(false);
					}
					else if (valuestr.compareTo ("2") == 0)
					{
						btnSearchESH[0].setSelection(false);
						btnSearchESH[1].setSelection(false);
						btnSearchESH[2].setSelection(true);
						btnCompression[0].setEnabled(false);
						btnCompression[1].setEnabled(false);
					}
				}
				else if (node.compareTo ("USE_MINIMIZED_AUTOMATA") == 0) {
					if(valuestr.compareTo ("0") == 0)
						btnCompression[0].setSelection(false);
					else if (valuestr.compareTo ("1") == 0)
						btnCompression[0].setSelection(true);
				}
				else if (node.compareTo ("USE_COLLAPSE_COMPRESSION") == 0) {
					if(valuestr.compareTo ("0") == 0)
						btnCompression[1].setSelection(false);
					else if (valuestr.compareTo ("1") == 0)
						btnCompression[1].setSelection(true);
				}
				else if (node.compareTo ("BLOCKS_LOSES") == 0) {
					if(valuestr.compareTo ("0") == 0)
					{
						btnFullQueue[0].setSelection(true);
						btnFullQueue[1].setSelection(false);
					}
					else if (valuestr.compareTo ("1") == 0)
					{
						btnFullQueue[0].setSelection(false);
						btnFullQueue[1].setSelection(true);
					}
				}
				// Starts a new if chain instead of continuing the else-if chain; the names are
				// distinct, so at most one branch still runs for each object.
				if (node.compareTo ("LTL_NC") == 0) {
					if(valuestr.compareTo ("0") == 0)
					{
						store.setValue("stringLTLNC", 0);
						ltlButton[0].setSelection(true);
						ltlButton[1].setSelection(false);
						ltlButton[2].setSelection(false);
						ltlButton[3].setSelection(false);
						if(store.getInt("stringApplyNeverClaim")==1)
							LTLFormulaName.setEnabled(true);
						LTLFormulaText.setEnabled(false);
						oneLineLTLFormulaFileNameText.setEnabled(false);
						oneLineLTLFormulaFileNameButton.setEnabled(false);
						neverClaimFilenameText.setEnabled(false);
						neverClaimFilenameButton.setEnabled(false);
					}
					else if (valuestr.compareTo ("1") == 0)
					{
						store.setValue("stringLTLNC", 1);
						ltlButton[0].setSelection(false);
						ltlButton[1].setSelection(true);
						ltlButton[2].setSelection(false);
						ltlButton[3].setSelection(false);
						LTLFormulaName.setEnabled(false);
						if(store.getInt("stringApplyNeverClaim")==1)
							LTLFormulaText.setEnabled(true);
						oneLineLTLFormulaFileNameText.setEnabled(false);
						oneLineLTLFormulaFileNameButton.setEnabled(false);
						neverClaimFilenameText.setEnabled(false);
						neverClaimFilenameButton.setEnabled(false);
					}
					else if (valuestr.compareTo ("2") == 0)
					{
						store.setValue("stringLTLNC", 2);
						ltlButton[0].setSelection(false);
						ltlButton[1].setSelection(false);
						ltlButton[2].setSelection(true);
						ltlButton[3].setSelection(false);
						LTLFormulaName.setEnabled(false);
						LTLFormulaText.setEnabled(false);
						if(store.getInt("stringApplyNeverClaim")==1){
							oneLineLTLFormulaFileNameText.setEnabled(true);
							oneLineLTLFormulaFileNameButton.setEnabled(true);
						}
						neverClaimFilenameText.setEnabled(false);
						neverClaimFilenameButton.setEnabled(false);
					}
					else if (valuestr.compareTo ("3") == 0)
					{
						store.setValue("stringLTLNC", 3);
						ltlButton[0].setSelection(false);
						ltlButton[1].setSelection(false);
						ltlButton[2].setSelection(false);
						ltlButton[3].setSelection(true);
						LTLFormulaName.setEnabled(false);
						LTLFormulaText.setEnabled(false);
						oneLineLTLFormulaFileNameText.setEnabled(false);
						oneLineLTLFormulaFileNameButton.setEnabled(false);
						if(store.getInt("stringApplyNeverClaim")==1){
							neverClaimFilenameText.setEnabled(true);
							neverClaimFilenameButton.setEnabled(true);
						}
					}
				}
				// Another new chain for text values and the remaining options; its else-if links
				// continue to the end of the loop body.
				if (node.compareTo ("LTL_FORMULA_NAME") == 0)
					LTLFormulaName.setText (valuestr);
				else if (node.compareTo ("LTL_FORMULA") == 0)
					LTLFormulaText.setText (valuestr);
				else if (node.compareTo ("ONE_LINE_LTL_FORMULA") == 0)
					oneLineLTLFormulaFileNameText.setText (valuestr);
				else if (node.compareTo ("NEVER_CLAIM") == 0)
					neverClaimFilenameText.setText (valuestr);
				else if (node.compareTo ("PHYSICAL_MEMORY") == 0)
					physicalMemoryText.setText (valuestr);
				else if (node.compareTo ("ESTIMATED_STATE_SPACE") == 0)
					stateSpaceText.setText (valuestr);
				else if (node.compareTo ("MAXIMUM_SEARCH") == 0)
					maximumSearchDepthsText.setText (valuestr);
				else if (node.compareTo ("NR_HASH_FUNCTIONS") == 0)
					nrOfHashFunctionsText.setText (valuestr);
				else if (node.compareTo ("SIZE_MINIMAL_AUTOMATON") == 0)
					sizeForMinimizedAutomatonText.setText (valuestr);
				else if (node.compareTo ("EXTRA_COMPILE_TIME") == 0)
					extraCompileTimeCombo.setText (valuestr);
				else if (node.compareTo ("EXTRA_RUNTIME") == 0)
					extraRunTimeCombo.setText (valuestr);
				else if (node.compareTo ("EXTRA_VERIFIER") == 0)
					extraVerifierCombo.setText (valuestr);
				else if (node.compareTo ("BOUND") == 0)
					boundText.setText (valuestr);
				else if (node.compareTo ("STOP_ERROR") == 0) {
					// The STOP_ERROR_VALUE branch after this one uses Integer.parseInt, so a value
					// that is not a number throws and the load falls back to the defaults.
					if(valuestr.compareTo("0") == 0) {
						btnStopDont[0].setSelection(true);
						btnStopDont[1].setSelection(false);
						stopError.setEnabled(true);
					}
					else if (valuestr.compareTo ("1") == 0) {
						btnStopDont[0].setSelection(false);
						btnStopDont[1].setSelection(true);
						stopError.setEnabled(false);
					}
				}
				else if (node.compareTo ("STOP_ERROR_VALUE") == 0)
					stopError.setValues(
							Integer.parseInt(valuestr), 
							1,
							Integer.MAX_VALUE,						
							0,
							1,	
							100
					);
				else if(node.compareTo ("SAVE_ALL_ERROR_TRAILS") == 0) {
					if(valuestr.compareTo("0") == 0)
						saveErrorTrails.setSelection(false);
					else if(valuestr.compareTo("1") == 0)
						saveErrorTrails.setSelection(true);
				}
				
				else if(node.compareTo ("FIND_SHORTEST_TRAIL") == 0) {
					if(valuestr.compareTo("0") == 0)
						iterativeSearchForShortTrail.setSelection(false);
					else if(valuestr.compareTo("1") == 0)
						iterativeSearchForShortTrail.setSelection(true);
				}
				
				else if(node.compareTo ("BOUNDED_CONTEXT_SWITCHING") == 0) {
					if(valuestr.compareTo("0") == 0)
						boundedContextSwitching.setSelection(false);
					else if(valuestr.compareTo("1") == 0)
						boundedContextSwitching.setSelection(true);
				}
				
				else if(node.compareTo ("USE_BREADTH_FIRST_SEARCH") == 0) {
					// Example: value 1 selects breadth-first, enables its partial order box and
					// disables the depth-first-only checkboxes.
					if(valuestr.compareTo("0") == 0){
						btnDepthBreadthFirstSearch[0].setSelection(true);
						btnDepthBreadthFirstSearch[1].setSelection(false);
						usePartialOrderDFS.setEnabled(true);
						usePartialOrderBFS.setEnabled(false);
						iterativeSearchForShortTrail.setEnabled(true);
						boundedContextSwitching.setEnabled(true);
					}
					else if(valuestr.compareTo("1") == 0){
						btnDepthBreadthFirstSearch[0].setSelection(false);
						btnDepthBreadthFirstSearch[1].setSelection(true);
						usePartialOrderDFS.setEnabled(false);
						usePartialOrderBFS.setEnabled(true);
						iterativeSearchForShortTrail.setEnabled(false);
						boundedContextSwitching.setEnabled(false);
					}
				}
				
				else if(node.compareTo ("USE_PARTIAL_ORDER") == 0) {
					if(valuestr.compareTo("0") == 0) {
						usePartialOrderDFS.setSelection(false);
						usePartialOrderBFS.setSelection(false);
					}
					else if(valuestr.compareTo("1") == 0){
						usePartialOrderDFS.setSelection(true);
						usePartialOrderBFS.setSelection(true);
					}
				}
				
				else if(node.compareTo ("ADD_COMPLEXITY_PROFILING") == 0) {
					if(valuestr.compareTo("0") == 0)
						addComplexity.setSelection(false);
					else if(valuestr.compareTo("1") == 0)
						addComplexity.setSelection(true);
				}
				
				else if(node.compareTo ("COMPUTE_VARIABLE_RANGES") == 0) {
					if(valuestr.compareTo("0") == 0)
						computeVariable.setSelection(false);
					else if(valuestr.compareTo("1") == 0)
						computeVariable.setSelection(true);
				}
				
				else if (node.compareTo ("BITERATE_SWARM_RUN") == 0) {
					// Swarm (1) enables the run count fields and iterative (0) disables them,
					// whether or not refinement is on.
					if(valuestr.compareTo("0") == 0) {
						biterateSwarm[0].setSelection(true);
						biterateSwarm[1].setSelection(false);
						numberOfParallelRuns.setEnabled(false);
						numberOfParallelRunsText.setEnabled(false);
						incrementWEveryMRuns.setEnabled(false);
						incrementWEveryMRunsText.setEnabled(false);
					}
					else if(valuestr.compareTo("1") == 0) {
						biterateSwarm[0].setSelection(false);
						biterateSwarm[1].setSelection(true);
						numberOfParallelRuns.setEnabled(true);
						numberOfParallelRunsText.setEnabled(true);
						incrementWEveryMRuns.setEnabled(true);
						incrementWEveryMRunsText.setEnabled(true);
					}
				}
				
				else if (node.compareTo ("APPLY_ITERATIVE_BITSTATE_SEARCH_REFINEMENT") == 0) {
					if(valuestr.compareTo("0") == 0) {
						store.setValue("stringApplyIterativeBitstateSearchRefinement", 0);
						applyIterativeBitstateSearchRefinement.setSelection(false);
						biterateSwarm[0].setEnabled(false);
						biterateSwarm[1].setEnabled(false);
					}
					else if(valuestr.compareTo("1") == 0) {
						// The store is updated at once here too, and value 1 also enables the
						// checkbox, which setIterativeSwarmRunTab may have left disabled.
						store.setValue("stringApplyIterativeBitstateSearchRefinement", 1);
						applyIterativeBitstateSearchRefinement.setSelection(true);
						applyIterativeBitstateSearchRefinement.setEnabled(true);
						biterateSwarm[0].setEnabled(true);
						biterateSwarm[1].setEnabled(true);
					}
				}
				
				else if (node.compareTo ("NUMBER_OF_PARALLEL_RUNS") == 0)
					numberOfParallelRunsText.setText (valuestr);
				else if (node.compareTo ("INCREMENT_W_EVERY_M_RUNS") == 0)
					incrementWEveryMRunsText.setText (valuestr);
				
				else if (node.compareTo ("USER_PARAMETERS") == 0) {
					// Leaves user parameter mode the way setEnabled does, but it takes the search
					// options from the loaded search radio and the never claim fields from store
					// values that earlier objects in the file have written.
					if(valuestr.compareTo ("0") == 0) {
					
						compileTime.setEnabled(false);
						compileTimeText.setEnabled(false);
						runTime.setEnabled(false);
						runTimeText.setEnabled(false);
						leftBasRadio[0].setEnabled(true);
						leftBasRadio[1].setEnabled(true);
						btnApplyNC.setEnabled(true);				
						btnRC[0].setEnabled(true);
						btnRC[1].setEnabled(true);
						btnSearchESH[0].setEnabled(true);
						btnSearchESH[1].setEnabled(true);
						btnSearchESH[2].setEnabled(true);
						btnCompression[0].setEnabled(true);
						btnCompression[1].setEnabled(true);
						btnFullQueue[0].setEnabled(true);
						btnFullQueue[1].setEnabled(true);
						btnWithWeak.setEnabled(true);
						
						if(store.getInt("stringApplyNeverClaim")==1){
							ltlButton[0].setEnabled(true);
							ltlButton[1].setEnabled(true);
							ltlButton[2].setEnabled(true);
							ltlButton[3].setEnabled(true);
							if(store.getInt("stringLTLNC")==0)
								LTLFormulaName.setEnabled(true);
							else if(store.getInt("stringLTLNC")==1)
								LTLFormulaText.setEnabled(true);
							else if(store.getInt("stringLTLNC")==2){
								oneLineLTLFormulaFileNameText.setEnabled(true);
								oneLineLTLFormulaFileNameButton.setEnabled(true);
							}
							else if(store.getInt("stringLTLNC")==3){
								neverClaimFilenameText.setEnabled(true);
								neverClaimFilenameButton.setEnabled(true);
							}
						}
						physicalMemory.setEnabled(true);
						physicalMemoryText.setEnabled(true);
						stateSpaceSize.setEnabled(true);
						stateSpaceText.setEnabled(true);
						maximumSearchDepths.setEnabled(true);
						maximumSearchDepthsText.setEnabled(true);
						nrOfHashFunctions.setEnabled(true);
						nrOfHashFunctionsText.setEnabled(true);
						sizeForMinimizedAutomaton.setEnabled(true);
						sizeForMinimizedAutomatonText.setEnabled(true);
						extraCompileTime.setEnabled(true);
						extraCompileTimeCombo.setEnabled(true);
						extraRunTime.setEnabled(true);
						extraRunTimeCombo.setEnabled(true);
						extraVerifier.setEnabled(true);
						extraVerifierCombo.setEnabled(true);
						btnStopDont[0].setEnabled(true);
						btnStopDont[1].setEnabled(true);
						stopError.setEnabled(true);
						saveErrorTrails.setEnabled(true);
						addComplexity.setEnabled(true);
						computeVariable.setEnabled(true);
						btnDepthBreadthFirstSearch[0].setEnabled(true);
						btnDepthBreadthFirstSearch[1].setEnabled(true);
						// Depth-first enables its options, including the bound label and field;
						// breadth-first disables them.
						if(btnDepthBreadthFirstSearch[0].getSelection()){
							usePartialOrderDFS.setEnabled(true);
							usePartialOrderBFS.setEnabled(false);
							iterativeSearchForShortTrail.setEnabled(true);
							boundedContextSwitching.setEnabled(true);
							bound.setEnabled(true);
							boundText.setEnabled(true);
						}
						else{
							usePartialOrderDFS.setEnabled(false);
							usePartialOrderBFS.setEnabled(true);
							iterativeSearchForShortTrail.setEnabled(false);
							boundedContextSwitching.setEnabled(false);
							bound.setEnabled(false);
							boundText.setEnabled(false);
						}
						
						if(leftBasRadio[0].getSelection()) {
							btnSafety[0].setEnabled(true);
							btnSafety[1].setEnabled(true);
							btnLiveness[0].setEnabled(false);
							btnLiveness[1].setEnabled(false);
							btnWithWeak.setEnabled(false);
						}
						else{
							btnSafety[0].setEnabled(false);
							btnSafety[1].setEnabled(false);
							btnLiveness[0].setEnabled(true);
							btnLiveness[1].setEnabled(true);
							btnWithWeak.setEnabled(true);
						}
						
						compileTime.setEnabled(false);
						runTime.setEnabled(false);
						compileTimeText.setEnabled(false);
						runTimeText.setEnabled(false);
						userParametersUse.setSelection (false);
						
						// The run kind radios come back only when refinement is checked, and the
						// run count fields only for swarm runs.
						if (applyIterativeBitstateSearchRefinement.getSelection()) {
							biterateSwarm[0].setEnabled(true);
							biterateSwarm[1].setEnabled(true);
							if(biterateSwarm[1].getSelection()) {
								numberOfParallelRuns.setEnabled(true);
								numberOfParallelRunsText.setEnabled(true);
								incrementWEveryMRuns.setEnabled(true);
								incrementWEveryMRunsText.setEnabled(true);
							}		
						}
						
						setValid (true);
						warningOFF();
					}
					else if (valuestr.compareTo ("1") == 0) {
						userParametersUse.setSelection (true);
						leftBasRadio[0].setEnabled(false);
						leftBasRadio[1].setEnabled(false);
						btnSafety[0].setEnabled(false);
						btnSafety[1].setEnabled(false);
						btnLiveness[0].setEnabled(false);
						btnLiveness[1].setEnabled(false);
						btnWithWeak.setEnabled(false);
						btnApplyNC.setEnabled(false);
						btnRC[0].setEnabled(false);
						btnRC[1].setEnabled(false);
						btnSearchESH[0].setEnabled(false);
						btnSearchESH[1].setEnabled(false);
						btnSearchESH[2].setEnabled(false);
						btnCompression[0].setEnabled(false);
						btnCompression[1].setEnabled(false);
						btnFullQueue[0].setEnabled(false);
						btnFullQueue[1].setEnabled(false);
						ltlButton[0].setEnabled(false);
						ltlButton[1].setEnabled(false);
						ltlButton[2].setEnabled(false);
						ltlButton[3].setEnabled(false);
						LTLFormulaName.setEnabled(false);
						LTLFormulaText.setEnabled(false);
						oneLineLTLFormulaFileNameText.setEnabled(false);
						oneLineLTLFormulaFileNameButton.setEnabled(false);
						neverClaimFilenameText.setEnabled(false);
						neverClaimFilenameButton.setEnabled(false);
						physicalMemory.setEnabled(false);
						physicalMemoryText.setEnabled(false);
						stateSpaceSize.setEnabled(false);
						stateSpaceText.setEnabled(false);
						maximumSearchDepths.setEnabled(false);
						maximumSearchDepthsText.setEnabled(false);
						nrOfHashFunctions.setEnabled(false);
						nrOfHashFunctionsText.setEnabled(false);
						sizeForMinimizedAutomaton.setEnabled(false);
						sizeForMinimizedAutomatonText.setEnabled(false);
						extraCompileTime.setEnabled(false);
						extraCompileTimeCombo.setEnabled(false);
						extraRunTime.setEnabled(false);
						extraRunTimeCombo.setEnabled(false);
						extraVerifier.setEnabled(false);
						extraVerifierCombo.setEnabled(false);
						btnStopDont[0].setEnabled(false);
						btnStopDont[1].setEnabled(false);
						saveErrorTrails.setEnabled(false);
						iterativeSearchForShortTrail.setEnabled(false);
						boundedContextSwitching.setEnabled(false);
						bound.setEnabled(false);
						boundText.setEnabled(false);
						btnDepthBreadthFirstSearch[0].setEnabled(false);
						btnDepthBreadthFirstSearch[1].setEnabled(false);
						usePartialOrderDFS.setEnabled(false);
						usePartialOrderBFS.setEnabled(false);
						addComplexity.setEnabled(false);
						computeVariable.setEnabled(false);
						stopError.setEnabled(false);
						compileTime.setEnabled(true);
						compileTimeText.setEnabled(true);
						runTime.setEnabled(true);
						runTimeText.setEnabled(true);
						applyIterativeBitstateSearchRefinement.setEnabled(false);
						biterateSwarm[0].setEnabled(false);
						biterateSwarm[1].setEnabled(false);
						numberOfParallelRuns.setEnabled(false);
						numberOfParallelRunsText.setEnabled(false);
						incrementWEveryMRuns.setEnabled(false);
						incrementWEveryMRunsText.setEnabled(false);
						// setDisabled repeats the disables above and selects userParametersUse,
						// which leaves the page in user parameter mode.
						setDisabled();
					}
				}
				
				else if (node.compareTo ("COMPILE_TIME") == 0)
					compileTimeText.setText (valuestr);
				else if (node.compareTo ("RUN_TIME") == 0)
					runTimeText.setText (valuestr);
				
		}
			// Reached only when every object was read without an exception.
			reload.setEnabled(true);
		}
		catch (Exception se) {
			
			// Any parse, I/O or value error ends up here. performDefaults resets the widgets but
			// not the store, so store keys this load already wrote keep their new values.
			performDefaults();
			// Replaces the label text that performDefaults set, and disables Reload because no
			// file profile is shown.
			profileText.setText("Default" );
			reload.setEnabled(false);
			setErrorMessage("Could not load profile. Default profile loaded instead.");
		}
	}
	
	/**
	 * Empties every text field and combo, compile-time and run-time included; buttons, radios and
	 * the spinner are left alone.
	 */
	public void clearAllTextBoxes(){
		LTLFormulaName.setText("");		
		LTLFormulaText.setText("");		
		oneLineLTLFormulaFileNameText.setText("");		
		neverClaimFilenameText.setText("");			
		physicalMemoryText.setText("");			
		stateSpaceText.setText("");			
		maximumSearchDepthsText.setText("");			
		nrOfHashFunctionsText.setText("");			
		sizeForMinimizedAutomatonText.setText("");			
		extraCompileTimeCombo.setText("");			
		extraRunTimeCombo.setText("");			
		extraVerifierCombo.setText("");
		boundText.setText("");
		compileTimeText.setText("");
		runTimeText.setText("");
		numberOfParallelRunsText.setText("");
		incrementWEveryMRunsText.setText("");
	}
	
	/**
	 * Writes the widgets to an XML profile at path through SpinPreferenceXML: a header, one
	 * element per setting in a fixed order, then a footer. Element names match those doLoadProfile
	 * reads. Checkboxes always write 0 or 1, radio groups write a code only for a selected radio,
	 * and text values are written only when non-empty, so a blank field is simply left out.
	 */
	public void saveProfile(String path) {
		SpinPreferenceXML ppx = new SpinPreferenceXML(path);
		ppx.addHeader();
		// Each radio pair writes the code of its selected radio; if none is selected, that name is
		// left out, and loading then leaves the widget as it was.
		if (leftBasRadio[0].getSelection())
			ppx.addElement("SAFETY_LIVENESS", "0");
		if (leftBasRadio[1].getSelection())
			ppx.addElement("SAFETY_LIVENESS", "1");
		if (!btnSafety[0].getSelection())
			ppx.addElement("ASSERTIONS", "0");
		if (btnSafety[0].getSelection())
			ppx.addElement("ASSERTIONS", "1");
		if (!btnSafety[1].getSelection())
			ppx.addElement("INVALID_ENDSTATES", "0");
		if (btnSafety[1].getSelection())
			ppx.addElement("INVALID_ENDSTATES", "1");
		if (btnLiveness[0].getSelection())
			ppx.addElement("NON_PROGRESS_ACCEPTANCE", "0");
		if (btnLiveness[1].getSelection())
			ppx.addElement("NON_PROGRESS_ACCEPTANCE", "1");
		if (!btnWithWeak.getSelection())
			ppx.addElement("WEAK_FAIRNESS", "0");
		if (btnWithWeak.getSelection())
			ppx.addElement("WEAK_FAIRNESS", "1");
		if (!btnApplyNC.getSelection())
			ppx.addElement("APPLY_NEVER_CLAIM", "0");
		if (btnApplyNC.getSelection())
			ppx.addElement("APPLY_NEVER_CLAIM", "1");
		if (!btnRC[0].getSelection())
			ppx.addElement("REPORT_UNREACHABLE_CODE", "0");
		if (btnRC[0].getSelection())
			ppx.addElement("REPORT_UNREACHABLE_CODE", "1");
		if (!btnRC[1].getSelection())
			ppx.addElement("CHECK_XR_RS_ASSERTIONS", "0");
		if (btnRC[1].getSelection())
			ppx.addElement("CHECK_XR_RS_ASSERTIONS", "1");
		if (btnSearchESH[0].getSelection())
			ppx.addElement("EXHAUSTIVE_SUPERTRACE_HASH", "0");
		if (btnSearchESH[1].getSelection())
			ppx.addElement("EXHAUSTIVE_SUPERTRACE_HASH", "1");
		if (btnSearchESH[2].getSelection())
			ppx.addElement("EXHAUSTIVE_SUPERTRACE_HASH", "2");
		if (!btnCompression[0].getSelection())
			ppx.addElement("USE_MINIMIZED_AUTOMATA", "0");
		if (btnCompression[0].getSelection())
			ppx.addElement("USE_MINIMIZED_AUTOMATA", "1");
		if (!btnCompression[1].getSelection())
			ppx.addElement("USE_COLLAPSE_COMPRESSION", "0");
		if (btnCompression[1].getSelection())
			ppx.addElement("USE_COLLAPSE_COMPRESSION", "1");
		// Written from the first radio alone, so exactly one BLOCKS_LOSES element appears, with
		// code 1 even when neither radio is selected.
		if (btnFullQueue[0].getSelection())
			ppx.addElement("BLOCKS_LOSES", "0");
		if (!btnFullQueue[0].getSelection())
			ppx.addElement("BLOCKS_LOSES", "1");
		// Comes after APPLY_NEVER_CLAIM, which the loader needs in the store before it handles
		// LTL_NC.
		if (ltlButton[0].getSelection())
			ppx.addElement("LTL_NC", "0");
		if (ltlButton[1].getSelection())
			ppx.addElement("LTL_NC", "1");
		if (ltlButton[2].getSelection())
			ppx.addElement("LTL_NC", "2");
		if (ltlButton[3].getSelection())
			ppx.addElement("LTL_NC", "3");
		// The formula name, the formula, the three combos, compile-time, run-time and both run
		// count fields are written as typed; the file and number fields are trimmed.
		if (LTLFormulaName.getText ().length() > 0)
			ppx.addElement("LTL_FORMULA_NAME", LTLFormulaName.getText ());
		if (LTLFormulaText.getText ().length() > 0)
			ppx.addElement("LTL_FORMULA", LTLFormulaText.getText ());
		if (oneLineLTLFormulaFileNameText.getText ().length() > 0)
			ppx.addElement("ONE_LINE_LTL_FORMULA", oneLineLTLFormulaFileNameText.getText ().trim());
		if (neverClaimFilenameText.getText ().length() > 0)
			ppx.addElement("NEVER_CLAIM", neverClaimFilenameText.getText ().trim());
		if (physicalMemoryText.getText().length() > 0)
			ppx.addElement("PHYSICAL_MEMORY", physicalMemoryText.getText ().trim());
		if (stateSpaceText.getText().length() > 0)
			ppx.addElement("ESTIMATED_STATE_SPACE", stateSpaceText.getText ().trim());
		if (maximumSearchDepthsText.getText().length() > 0)
			ppx.addElement("MAXIMUM_SEARCH", maximumSearchDepthsText.getText ().trim());
		if (nrOfHashFunctionsText.getText().length() > 0)
			ppx.addElement("NR_HASH_FUNCTIONS", nrOfHashFunctionsText.getText ().trim());
		if (sizeForMinimizedAutomatonText.getText().length() > 0)
			ppx.addElement("SIZE_MINIMAL_AUTOMATON", sizeForMinimizedAutomatonText.getText ().trim());
		if (extraCompileTimeCombo.getText ().length() > 0)
			ppx.addElement("EXTRA_COMPILE_TIME", extraCompileTimeCombo.getText ());
		if (extraRunTimeCombo.getText ().length() > 0)
			ppx.addElement("EXTRA_RUNTIME", extraRunTimeCombo.getText ());
		if (extraVerifierCombo.getText ().length() > 0)
			ppx.addElement("EXTRA_VERIFIER", extraVerifierCombo.getText ());
		if (btnStopDont[0].getSelection())
			ppx.addElement("STOP_ERROR", "0");
		if (btnStopDont[1].getSelection())
			ppx.addElement("STOP_ERROR", "1");
		// Always true once doLoad has set the spinner minimum to 1.
		if ((stopError.getSelection() >0))
			ppx.addElement("STOP_ERROR_VALUE", Integer.toString (stopError.getSelection()));
		if (!saveErrorTrails.getSelection())
			ppx.addElement("SAVE_ALL_ERROR_TRAILS", "0");
		if (saveErrorTrails.getSelection())
			ppx.addElement("SAVE_ALL_ERROR_TRAILS", "1");
		if (!iterativeSearchForShortTrail.getSelection())
			ppx.addElement("FIND_SHORTEST_TRAIL", "0");
		if (iterativeSearchForShortTrail.getSelection())
			ppx.addElement("FIND_SHORTEST_TRAIL", "1");
		if (!boundedContextSwitching.getSelection())
			ppx.addElement("BOUNDED_CONTEXT_SWITCHING", "0");
		if (boundedContextSwitching.getSelection())
			ppx.addElement("BOUNDED_CONTEXT_SWITCHING", "1");
		// BOUND is trimmed like the other number fields.
		if (boundText.getText().length() > 0)
			ppx.addElement("BOUND", boundText.getText ().trim());
		if (!btnDepthBreadthFirstSearch[1].getSelection())
			ppx.addElement("USE_BREADTH_FIRST_SEARCH", "0");
		if (btnDepthBreadthFirstSearch[1].getSelection())
			ppx.addElement("USE_BREADTH_FIRST_SEARCH", "1");
		// Written only when both partial order boxes agree, as saveAllButtons does.
		if (!usePartialOrderDFS.getSelection() && !usePartialOrderBFS.getSelection())
			ppx.addElement("USE_PARTIAL_ORDER", "0");
		if (usePartialOrderDFS.getSelection() && usePartialOrderBFS.getSelection())
			ppx.addElement("USE_PARTIAL_ORDER", "1");
		if (!addComplexity.getSelection())
			ppx.addElement("ADD_COMPLEXITY_PROFILING", "0");
		if (addComplexity.getSelection())
			ppx.addElement("ADD_COMPLEXITY_PROFILING", "1");
		if (!computeVariable.getSelection())
			ppx.addElement("COMPUTE_VARIABLE_RANGES", "0");
		if (computeVariable.getSelection())
			ppx.addElement("COMPUTE_VARIABLE_RANGES", "1");
		if (!userParametersUse.getSelection())
			ppx.addElement("USER_PARAMETERS", "0");
		if (userParametersUse.getSelection())
			ppx.addElement("USER_PARAMETERS", "1");
		if (compileTimeText.getText().length() > 0)
			ppx.addElement("COMPILE_TIME", compileTimeText.getText());
		if (runTimeText.getText().length() > 0)
			ppx.addElement("RUN_TIME", runTimeText.getText());

		if(!applyIterativeBitstateSearchRefinement.getSelection())
			ppx.addElement("APPLY_ITERATIVE_BITSTATE_SEARCH_REFINEMENT", "0");
		
		if(applyIterativeBitstateSearchRefinement.getSelection())
			ppx.addElement("APPLY_ITERATIVE_BITSTATE_SEARCH_REFINEMENT", "1");
		
		if(biterateSwarm[0].getSelection())
			ppx.addElement("BITERATE_SWARM_RUN", "0");
		
		if(biterateSwarm[1].getSelection())
			ppx.addElement("BITERATE_SWARM_RUN", "1");
		
		// Both run count fields are written untrimmed.
		if (numberOfParallelRunsText.getText().length() > 0)
			ppx.addElement("NUMBER_OF_PARALLEL_RUNS", numberOfParallelRunsText.getText());
		if (incrementWEveryMRunsText.getText().length() > 0)
			ppx.addElement("INCREMENT_W_EVERY_M_RUNS", incrementWEveryMRunsText.getText());
		
		// Called after the last element, matching addHeader at the start.
		ppx.addFooter();
	}
	
	/**
	 * Creates a new SpinConsole each time and gives it the claim file path and the action name;
	 * performApply calls this right before asking that console for a message stream.
	 */
	public void setConsole () {
	    promelaConsole= new SpinConsole();
	    promelaConsole.file=file_path;
	    promelaConsole.parentAction=parentAction;
	  }

	/**
	 * Finds the folder of the stored model. It scans the active workbench page's editors for a
	 * Promela editor whose workspace file's OS location equals stringSelectedModel, then returns
	 * that path up to its last separator. It returns null when no open editor matches, and editors
	 * whose input is not a workspace file are skipped.
	 */
	public String getModelFolder() {

		String modelFolder = null;
		// Fetched so the comparison uses the current stored model path.
		store = Activator.getDefault().getPreferenceStore();
		String selectedModel = store.getString("stringSelectedModel");
		
		// Only editors of the active page are scanned, so a model open only in another workbench
		// window gives null.
		IEditorReference[] ier = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();

		for (int i = 0; i < ier.length; i++) {

			// getEditor(true) restores an editor that has not been created yet, so every listed
			// editor can be checked.
			IEditorPart editor = ier[i].getEditor(true);
			// A model opened from outside the workspace (File > Open File) has no project file.
			if (editor instanceof PromelaEditor && editor.getEditorInput() instanceof IFileEditorInput) {
			
				IFileEditorInput input = (IFileEditorInput) editor.getEditorInput();
			
				IFile projectfile = input.getFile();
				// toOSString uses the platform separator, which the loop below searches for.
				String modelFileName = projectfile.getRawLocation().toOSString();
				
				// An exact string comparison, so the stored model must be the very same OS path as
				// the editor's file.
				if (modelFileName.compareTo (selectedModel) == 0) {
					int lastChar=0;

					// Example: /ws/p/leader.pml has its last separator at index 5, giving /ws/p; a
					// path with no separator gives an empty string.
					for (int j=0; j<modelFileName.length(); j++) {
						if (modelFileName.charAt (j) == File.separatorChar)
							lastChar = j;
					}
					// If several editors show the same model, the last one wins, with the same
					// result.
					modelFolder = modelFileName.substring (0, lastChar);
				}

			}
		}
		return modelFolder;
	}

}
