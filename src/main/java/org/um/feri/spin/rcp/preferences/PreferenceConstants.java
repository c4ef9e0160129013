/*
 * Declares the string keys under which the SPIN plug-in's settings are saved in and read from a
 * preference store, and holds no state or methods. The initializer in the same package registers a
 * default value for most of these keys. Code that reads or writes a setting names it through one
 * of these constants, so every reader and writer uses the same key text. The prefixes group the
 * keys: S_ covers tool paths, the version and keyword lists; M_ the MSC viewer; C_ syntax colours;
 * A_ automata; SIM_ simulation; V_ verification; and ST_ state tables.
 */
package org.um.feri.spin.rcp.preferences;

/**
 * Contains only static final String fields, so nothing here is created or changed at run time.
 * Each value is the literal text written into the store. If a value is renamed, settings a user
 * saved under the old text are no longer read. All values in the class differ from each other,
 * which keeps every setting separate; two constants with equal text would share one stored value.
 */
public class PreferenceConstants {
	/**
	 * Spin Path
	 * 
	 */
	public static final String S_SPIN_PATH = "stringSpinPath";
    /**
	 * C Compiler Path
	 * 
	 */
	public static final String S_C_COMPILER_PATH = "cCompilerPath";
	/**
	 * Dot Path
	 * 
	 */
	public static final String S_DOT_PATH = "stringDotPath";
	
	/**
	 * Spin version
	 * 
	 */
	public static final String S_SPIN_VERSION = "spinVersion";
	
	/**
	 * MSC Viewer message parameter
	 * 
	 */
	public static final String M_MSCVIEWER_PARAMETER_ENABLED = "stringMSCViewerMessageParameterEnable";
	
	/**
	 * MSC Viewer refresh interval
	 * 
	 */
	public static final String M_MSCVIEWER_REFRESH_INTERVAL = "integerMSCViewerRefreshInterval";
	
	 /**
	 * Color default
	 * 
	 */
	public static final String C_DEFAULT = "stringColorDefault";
	/**
	 * Color for Meta-terms
	 * 
	 */
	public static final String C_META_TERMS = "stringColorMetaTerms";
	/**
	 * Color for Control Flow
	 * 
	 */
	public static final String C_CONTROL_FLOW = "stringColorControlFlow";
	/**
	 * Color for Declarators Rule
	 * 
	 */
	public static final String C_DECLARATORS_RULE = "stringColorDeclaratorsRule";
	/**
	 * Color for comments
	 * 
	 */
	public static final String C_COMMENTS = "stringColorComments";
	/**
	 * Color for basic statements
	 * 
	 */
	public static final String C_BASIC_STATEMENTS = "stringColorBasicStatements";
	/**
	 * Color for Predefined keywords
	 * 
	 */
	public static final String C_PREDEFINED = "stringColorPredefined";
	/**
	 * Color for Embedded C code
	 * 
	 */
	public static final String C_EMBEDDED_C_CODE = "stringEmbeddedEmbeddedCCode";
	/**
	 * Color for omissions
	 * 
	 */
    public static final String C_OMISSIONS = "stringColorOmissions";
	
    /**
	 * String for Meta-terms
	 * 
	 */
	public static final String S_META_TERMS = "stringStringMetaTerms";
	/**
	 * String for Control Flow
	 * 
	 */
	public static final String S_CONTROL_FLOW = "stringStringControlFlow";
	/**
	 * String for Declarators Rule
	 * 
	 */
	public static final String S_DECLARATORS_RULE = "stringStringDeclaratorsRule";
	/**
	 * String for basic statements
	 * 
	 */
	public static final String S_BASIC_STATEMENTS = "stringStringBasicStatements";
	/**
	 * String for Predefined keywords
	 * 
	 */
	public static final String S_PREDEFINED = "stringStringPredefined";
	/**
	 * String for Embedded C code
	 * 
	 */
	public static final String S_EMBEDDED_C_CODE = "stringStringEmbeddedCCode";
	/**
	 * String for omissions
	 * 
	 */
	public static final String S_OMISSIONS = "stringStringOmissions";
	
	/**
	 * Automata file format
	 */
	public static final String A_AUTOMATA_FILE_FORMAT = "stringAutomataFileFormat";
	/**
	 * automata view dialog automatic
	 * 
	 */
	public static final String A_AUTOMATA_VIEW_DIALOG = "stringAutomataViewDialog";
	/**
	 * automata turn off statement merging
	 * 
	 */
	public static final String A_TURN_OFF_STATEMENT_MERGING = "stringTurnOffStatementMerging";
	
	/**
	 * Simulation random guided
	 * 
	 */
	public static final String SIM_RANDOM_GUIDED = "stringSimRandomGuided";
	/**
	 * Simulation set the seed
	 * 
	 */
	public static final String SIM_SET_THE_SEED = "stringSimSetTheSeed";
	/**
	 * Simulation seed value
	 * 
	 */
	public static final String SIM_SEED_VALUE = "stringSimSeedValue";
	/**
	 * Simulation print seed value
	 * 
	 */
	public static final String SIM_PRINT_SEED_VALUE = "stringPrintSeedValue";
	/**
	 * Simulation pan file
	 * 
	 */
	public static final String SIM_PAN_FILE = "stringSimPanFile";
	/**
	 * Simulation file
	 * 
	 */
	public static final String SIM_FILE = "stringSimFile";
	/**
	 * Simulation steps skipped
	 * 
	 */
	public static final String SIM_STEPS_SKIPPED = "stringSimStepsSkipped";
	/**
	 * Simulation maximum number of steps
	 * 
	 */
	public static final String SIM_MAX_NO_STEPS = "maximumNumberOfSteps";
	/**
	 * The initializer gives this key the int 0, even though the key text starts with "string"; a
	 * key's stored type follows the setDefault overload used, not its name. The text differs from
	 * V_BLOCKS_LOSES ("stringBlockLoses") by "Sim", so the simulation and verification settings
	 * are stored apart.
	 */
	public static final String SIM_BLOCKS_LOSES = "stringSimBlockLoses";
	/**
	 * This key and the local-variable key below default to int 1, while the other SIM_ flags
	 * default to 0.
	 */
	public static final String SIM_TRACK_GLOBAL_VARIABLES = "trackGlobalVariables";
	public static final String SIM_TRACK_LOCAL_VARIABLES = "trackLocalVariables";
	public static final String SIM_VERY_VERBOSE_TRACKING = "veryVerboseTracking";
	public static final String SIM_SUPPRESS_DETAILS = "suppressDetails";
	public static final String SIM_SUPPRESS_PRINT_STATEMENTS = "suppressPrintStatements";
	/**
	 * This key and the three below default to empty text.
	 */
	public static final String SIM_RENAME_MESSAGES = "stringRenameMessages";
	public static final String SIM_JOIN_PROCESSES = "stringJoinProcesses";
	public static final String SIM_SELECTED_MODEL = "stringSelectedModel";
	public static final String SIM_EXTRA_SPIN_OPTIONS = "stringExtraSpinOptions";
	/**
	 * The initializer gives this key the int 0 despite the "string" prefix in its text.
	 */
	public static final String SIM_USE_PAN_TO_SIMULATE = "stringUsepanToSimulate";
	public static final String SIM_PAN_EXECUTE_TRAIL_OPTIONS = "stringPanExecuteTrailOptions";
	/**
	 * Holds an SWT Point that PreferenceConverter saves as text, so it must be read back through
	 * PreferenceConverter; its default is (0, 300).
	 */
	public static final String SIM_PREVIOUS_SHELL_LOCATION = "previousShellLocation";
	
	
	/**
	 * SPIN preferences
	 * 
	 */
	public static final String V_PROFILE 			 			 = "stringProfile";
	/**
	 * In the V_ group, most flags default to the int 0 or 1. Among keys given a default, only the
	 * profile, LTL formula, never-claim and extra-option keys hold text.
	 */
	public static final String V_SAFETY_LIVENESS 			 	 = "stringSafetyLiveness";
	public static final String V_ASSERTIONS 		 			 = "stringAssertions";
	public static final String V_INVALID_ENDSTATES 				 = "stringInvalidEndstates";
	public static final String V_NON_PROGRESS_ACCEPTANCE 		 = "stringNonProgressAcceptance";
	public static final String V_WEAK_FAIRNESS 					 = "stringWeakFairness";
	public static final String V_APPLY_NEVER_CLAIM 				 = "stringApplyNeverClaim";
	public static final String V_REPORT_UNREACHABLE_CODE 		 = "stringReportUnreachableCode";
	public static final String V_CHECK_XR_RS_ASSERTIONS 		 = "stringCheckXRXS";
	/**
	 * Int default 0, not text, despite the key's "string" prefix.
	 */
	public static final String V_LTL_NC 						 = "stringLTLNC";
	public static final String V_LTL_FORMULA_NAME 				 = "stringLTLFormulaName";
	public static final String V_LTL_FORMULA 					 = "stringLTLFormula";
	/**
	 * The initializer sets no default for this key, nor for S_DOT_PATH, V_USER_PARAMETERS,
	 * V_COMPILE_TIME, V_RUN_TIME or V_TEXT. Until a value is saved, a store getter returns its own
	 * fallback for these keys: empty text, 0 or false.
	 */
	public static final String V_LTL_FORMULA_DEFINE 			 = "stringLTLFormulaDefine";
	public static final String V_ONE_LINE_LTL_FORMULA		 	 = "stringOneLineLTLFormula";
	/**
	 * This key and the three below default to the int 0.
	 */
	public static final String V_EXHAUSTIVE_SUPERTRACE_HASH 	 = "stringExhaustiveSupertraceHash";
	public static final String V_MINIMIZED_AUTOMATA				 = "stringMinimizedAutomata";
	public static final String V_COLLAPSE_COMPRESSION 			 = "stringCollapseCompression";
	public static final String V_BLOCKS_LOSES 					 = "stringBlockLoses";
	public static final String V_USER_PARAMETERS 				 = "stringUserParams";
	public static final String V_COMPILE_TIME 					 = "stringCompileTime";
	public static final String V_RUN_TIME 						 = "stringRunTime";
	public static final String V_NEVER_CLAIM 					 = "stringNeverClaim";
	/**
	 * This key and the four below hold int defaults of 1024, 1000, 10000, 3 and 100, in that
	 * order.
	 */
	public static final String V_PHYSICAL_MEMORY 				 = "stringPhysicalMemory";
	public static final String V_ESTIMATED_STATE_SPACE 			 = "stringEsitmatedStateSpace";
	public static final String V_MAXIMUM_SEARCH 				 = "stringMaximumSearch";
	public static final String V_NR_HASH_FUNCTIONS 				 = "stringNRHashFunctions";
	public static final String V_SIZE_MINIMAL_AUTOMATON 		 = "stringSizeMinimalAutomaton";
	public static final String V_EXTRA_VERIFIER 				 = "stringExtraVerifier";
	/**
	 * Its default is "-O2", the only extra-option key whose default text is not empty.
	 */
	public static final String V_EXTRA_COMPILE_TIME 			 = "stringExtraCompileTime";
    public static final String V_EXTRA_RUNTIME 					 = "stringExtraRuntime";
	/**
	 * Together with V_STOP_ERROR_VALUE below, this key is stored as an int, with defaults 0 and 1.
	 */
	public static final String V_STOP_ERROR 					 = "stringStopError";
	public static final String V_STOP_ERROR_VALUE 				 = "stringStopErrorValue";
	public static final String V_SAVE_ALL_ERROR_TRAILS 			 = "stringSaveAllError";
	public static final String V_ADD_COMPLEXITY_PROFILING 		 = "stringAddComplexityProfiling";
	public static final String V_COMPUTE_VARIABLE_RANGES 		 = "stringComputeVariableRanges";
	public static final String V_USE_BREADTH_FIRST_SEARCH 		 = "stringUseBreadthFirstSearch";
	public static final String V_ITERATIVE_SEARCH_FOR_SHORT_TRAIL= "stringIterativeSearchForShortTrail";
	/**
	 * This key and its value key below both default to the int 0.
	 */
	public static final String V_BOUNDED_CONTEXT_SWITCHING 		 = "stringBoundedContextSwitching";
	public static final String V_BOUNDED_CONTEXT_SWITCHING_VALUE = "stringBoundedContextSwitchingValue";
	/**
	 * Defaults to 1, as do the assertions, invalid end states, non-progress/acceptance and
	 * unreachable-code keys; most other V_ flags default to 0.
	 */
	public static final String V_USE_PARTIAL_ORDER 				 = "stringUsePartialOrder";
	public static final String V_APPLY_ITERATIVE_BITSTATE_SEARCH_REFINEMENT = "stringApplyIterativeBitstateSearchRefinement";
	public static final String V_BITERATE_SWARM_RUN 			 = "stringBiterateSwarmRun";
	/**
	 * Defaults to 10, and the increment key below defaults to 1.
	 */
	public static final String V_NUMBER_OF_PARALLEL_RUNS 		 = "stringNumberOfParallelRuns";
	public static final String V_INCREMENT_W_EVERY_M_RUNS 		 = "stringIncrementWEveryMRuns";
	/**
	 * This is the only V_ key whose text does not start with "string", so a text search for that
	 * prefix will not find it.
	 */
	public static final String V_TEXT                            = "veriText";

	/**
	 * State tables version
	 */
	public static final String ST_STATE_TABLES_VERSION = "stringStateTablesVersion";
	
	
}
