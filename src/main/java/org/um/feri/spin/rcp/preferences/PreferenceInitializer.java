/*
 * Fills in the SPIN plug-in's default preference values and adjusts three workbench settings when
 * the preference runtime asks for defaults. It first writes the workbench values through PrefUtil.
 * It then takes the plug-in store from Activator and registers a fallback for most keys in
 * PreferenceConstants: text, int and boolean values through setDefault, and colours and a window
 * position through PreferenceConverter. A default never replaces a value the user has saved. It is
 * what getters return when nothing is stored, and what a preference page restores when defaults
 * are requested.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.internal.util.PrefUtil;
import org.um.feri.spin.rcp.framework.Activator;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
	 * ()
	 */

	@Override
	public void initializeDefaultPreferences() {

		/*
		 * disable prompting for enabling capabilities.
		 */
		PrefUtil.getInternalPreferenceStore().setValue(
				"shouldPromptForEnablement", false);

		// Unlike the plug-in defaults below, these workbench calls use setValue rather than
		// setDefault. Each run therefore writes the value itself and overrides any choice saved
		// under these keys.
		PrefUtil.getAPIPreferenceStore().setValue(
				"DISABLE_OPEN_EDITOR_IN_PLACE", true);

		// Show memory status in the status bar
		PrefUtil.getAPIPreferenceStore().setValue("SHOW_MEMORY_MONITOR", true);

		// Every setDefault call below writes into this single store, so readers must use the same
		// store and the same PreferenceConstants key to see these defaults.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();

		// Declare and initialize the set of default values

		/**
		 * Path to spin executable
		 */
		store.setDefault(PreferenceConstants.S_SPIN_PATH, "spin");

		/**
		 * Path to C compiler
		 */
		store.setDefault(PreferenceConstants.S_C_COMPILER_PATH, "");

		// Starts as empty text, like the C compiler path above.
		store.setDefault(PreferenceConstants.S_SPIN_VERSION, "");

		// Registered as a boolean even though the key text begins with "string", so it is meant to
		// be read with getBoolean.
		store.setDefault(PreferenceConstants.M_MSCVIEWER_PARAMETER_ENABLED,
				true);

		// The int 5 is the default refresh interval; this is the only key text in the constants
		// class with an "integer" prefix.
		store.setDefault(PreferenceConstants.M_MSCVIEWER_REFRESH_INTERVAL, 5);

		/*
		 * Color preference values
		 */

		RGB C_DEFAULT_DEFAULT = new RGB(0, 0, 0);
		// Comments get (42, 0, 255), and only C_DEFAULT is black. All seven keyword categories
		// below share (127, 0, 85), so they look the same until a user picks different colours.
		RGB C_COMMENTS_DEFAULT = new RGB(42, 0, 255);
		// Each category gets its own RGB object even where the values match, so one line can be
		// changed without affecting the others.
		RGB C_META_TERMS_DEFAULT = new RGB(127, 0, 85);
		RGB C_DECLARATORS_RULE_DEFAULT = new RGB(127, 0, 85);
		RGB C_CONTROL_FLOW_DEFAULT = new RGB(127, 0, 85);
		RGB C_BASIC_STATEMENTS_DEFAULT = new RGB(127, 0, 85);
		RGB C_PREDEFINED_DEFAULT = new RGB(127, 0, 85);
		RGB C_EMBEDDED_C_CODE_DEFAULT = new RGB(127, 0, 85);
		RGB C_OMISSIONS_DEFAULT = new RGB(127, 0, 85);

		/**
		 * SPIN keywords sets
		 */
		store.setDefault(PreferenceConstants.S_META_TERMS,
				"false inline ltl macros skip true");

		// Each keyword list is one space-separated string. When a list is split across
		// concatenated literals, each literal except the last must end with a space, or words run
		// together: without it, "local " + "mtype" would become "localmtype".
		store.setDefault(PreferenceConstants.S_DECLARATORS_RULE,
				"accept active arrays chan datatypes end hidden init local "
						+ "mtype never notrace priority proctype progress provided "
						+ "show trace typedef xr xs");

		store.setDefault(PreferenceConstants.S_CONTROL_FLOW,
				"atomic break d_step do od goto if fi labels separators sequence unless");

		store.setDefault(PreferenceConstants.S_BASIC_STATEMENTS,
				"assert assign condition printf receive send");

		// The single "_" is an entry of its own, so splitting this text on spaces gives "_" as the
		// first word.
		store.setDefault(
				PreferenceConstants.S_PREDEFINED,
				"_ _last _pid cond_expr else empty enabled eval full len nempty nfull np_ pc_value poll remoterefs run stdin timeout");

		store.setDefault(PreferenceConstants.S_EMBEDDED_C_CODE,
				"c_code c_decl c_expr c_state c_track");

		store.setDefault(PreferenceConstants.S_OMISSIONS,
				"float hierarchy pointers probabilities procedures rand realtime scanf");

		/**
		 * SPIN syntax keywords colors
		 */
		PreferenceConverter.setDefault(store, PreferenceConstants.C_DEFAULT,
				C_DEFAULT_DEFAULT);

		// PreferenceConverter stores each RGB as text under its key, so these colours are read
		// back through PreferenceConverter, not as plain strings.
		PreferenceConverter.setDefault(store, PreferenceConstants.C_META_TERMS,
				C_META_TERMS_DEFAULT);

		PreferenceConverter.setDefault(store,
				PreferenceConstants.C_CONTROL_FLOW, C_CONTROL_FLOW_DEFAULT);

		PreferenceConverter.setDefault(store,
				PreferenceConstants.C_DECLARATORS_RULE,
				C_DECLARATORS_RULE_DEFAULT);

		// Only the comment colour differs from the shared keyword colour.
		PreferenceConverter.setDefault(store, PreferenceConstants.C_COMMENTS,
				C_COMMENTS_DEFAULT);

		PreferenceConverter.setDefault(store,
				PreferenceConstants.C_BASIC_STATEMENTS,
				C_BASIC_STATEMENTS_DEFAULT);

		PreferenceConverter.setDefault(store,
				PreferenceConstants.C_PREDEFINED, C_PREDEFINED_DEFAULT);

		PreferenceConverter.setDefault(store,
				PreferenceConstants.C_EMBEDDED_C_CODE, C_EMBEDDED_C_CODE_DEFAULT);

		PreferenceConverter.setDefault(store,
				PreferenceConstants.C_OMISSIONS, C_OMISSIONS_DEFAULT);

		/**
		 * Automata preferences
		 */
		store.setDefault(PreferenceConstants.A_AUTOMATA_FILE_FORMAT, "pdf");
		// Registered as the int 0, while the next key gets the text "0"; the overload chosen
		// decides how each default is stored.
		store.setDefault(PreferenceConstants.A_AUTOMATA_VIEW_DIALOG, 0);
		store.setDefault(PreferenceConstants.A_TURN_OFF_STATEMENT_MERGING, "0");

		/**
		 * Simulation options
		 */
		store.setDefault(PreferenceConstants.SIM_RANDOM_GUIDED, 0);
		// Simulation flags are ints, and most start at 0.
		store.setDefault(PreferenceConstants.SIM_SET_THE_SEED, 0);
		// The seed value defaults to 123, while SIM_SET_THE_SEED above defaults to 0.
		store.setDefault(PreferenceConstants.SIM_SEED_VALUE, 123);
		store.setDefault(PreferenceConstants.SIM_PRINT_SEED_VALUE, 0);
		store.setDefault(PreferenceConstants.SIM_PAN_FILE, 0);
		store.setDefault(PreferenceConstants.SIM_FILE, "");
		store.setDefault(PreferenceConstants.SIM_STEPS_SKIPPED, 0);
		// Sets the default step limit to 10000.
		store.setDefault(PreferenceConstants.SIM_MAX_NO_STEPS, 10000);
		store.setDefault(PreferenceConstants.SIM_BLOCKS_LOSES, 0);
		// Global and local variable tracking both default to 1, unlike the surrounding simulation
		// flags.
		store.setDefault(PreferenceConstants.SIM_TRACK_GLOBAL_VARIABLES, 1);
		store.setDefault(PreferenceConstants.SIM_TRACK_LOCAL_VARIABLES, 1);
		store.setDefault(PreferenceConstants.SIM_VERY_VERBOSE_TRACKING, 0);
		store.setDefault(PreferenceConstants.SIM_SUPPRESS_DETAILS, 0);
		store.setDefault(PreferenceConstants.SIM_SUPPRESS_PRINT_STATEMENTS, 0);
		// This text option and the three below default to empty strings.
		store.setDefault(PreferenceConstants.SIM_RENAME_MESSAGES, "");
		store.setDefault(PreferenceConstants.SIM_JOIN_PROCESSES, "");
		store.setDefault(PreferenceConstants.SIM_SELECTED_MODEL, "");
		store.setDefault(PreferenceConstants.SIM_EXTRA_SPIN_OPTIONS, "");
		// Stored as the int 0 despite the "string" prefix in its key text.
		store.setDefault(PreferenceConstants.SIM_USE_PAN_TO_SIMULATE, 0);
		store.setDefault(PreferenceConstants.SIM_PAN_EXECUTE_TRAIL_OPTIONS, "");

		// Sets the default remembered shell position to x 0, y 300.
		Point SIM_PREVIOUS_SHELL_LOCATION_DEFAULT = new Point(0, 300);

		// The Point overload of PreferenceConverter.setDefault stores the position as text, so it
		// is read back with the matching Point getter.
		PreferenceConverter.setDefault(store,
				PreferenceConstants.SIM_PREVIOUS_SHELL_LOCATION,
				SIM_PREVIOUS_SHELL_LOCATION_DEFAULT);

		/**
		 * SPIN verifier
		 */
		store.setDefault(PreferenceConstants.V_PROFILE, "Default");
		// Verifier flags are ints. Assertions, invalid end states, non-progress/acceptance,
		// unreachable-code reporting and partial order default to 1; the other flags default to 0.
		store.setDefault(PreferenceConstants.V_SAFETY_LIVENESS, 0);
		store.setDefault(PreferenceConstants.V_ASSERTIONS, 1);
		store.setDefault(PreferenceConstants.V_INVALID_ENDSTATES, 1);
		store.setDefault(PreferenceConstants.V_NON_PROGRESS_ACCEPTANCE, 1);
		store.setDefault(PreferenceConstants.V_WEAK_FAIRNESS, 0);
		store.setDefault(PreferenceConstants.V_APPLY_NEVER_CLAIM, 0);
		store.setDefault(PreferenceConstants.V_REPORT_UNREACHABLE_CODE, 1);
		store.setDefault(PreferenceConstants.V_CHECK_XR_RS_ASSERTIONS, 0);
		store.setDefault(PreferenceConstants.V_EXHAUSTIVE_SUPERTRACE_HASH, 0);
		store.setDefault(PreferenceConstants.V_MINIMIZED_AUTOMATA, 0);
		store.setDefault(PreferenceConstants.V_COLLAPSE_COMPRESSION, 0);
		store.setDefault(PreferenceConstants.V_BLOCKS_LOSES, 0);
		store.setDefault(PreferenceConstants.V_LTL_NC, 0);
		store.setDefault(PreferenceConstants.V_LTL_FORMULA_NAME, "");
		store.setDefault(PreferenceConstants.V_LTL_FORMULA, "");
		store.setDefault(PreferenceConstants.V_ONE_LINE_LTL_FORMULA, "");
		store.setDefault(PreferenceConstants.V_NEVER_CLAIM, "");
		// Sets numeric sizing defaults for the verifier: 1024, 1000, 10000, 3 hash functions and
		// 100.
		store.setDefault(PreferenceConstants.V_PHYSICAL_MEMORY, 1024);
		store.setDefault(PreferenceConstants.V_ESTIMATED_STATE_SPACE, 1000);
		store.setDefault(PreferenceConstants.V_MAXIMUM_SEARCH, 10000);
		store.setDefault(PreferenceConstants.V_NR_HASH_FUNCTIONS, 3);
		store.setDefault(PreferenceConstants.V_SIZE_MINIMAL_AUTOMATON, 100);
		store.setDefault(PreferenceConstants.V_EXTRA_VERIFIER, "");
		// The only verifier extra option with non-empty default text, "-O2".
		store.setDefault(PreferenceConstants.V_EXTRA_COMPILE_TIME, "-O2");
		store.setDefault(PreferenceConstants.V_EXTRA_RUNTIME, "");
		store.setDefault(PreferenceConstants.V_STOP_ERROR, 0);
		// The default value 1 stays stored even while the V_STOP_ERROR flag above is 0.
		store.setDefault(PreferenceConstants.V_STOP_ERROR_VALUE, 1);
		store.setDefault(PreferenceConstants.V_SAVE_ALL_ERROR_TRAILS, 0);
		store.setDefault(PreferenceConstants.V_ADD_COMPLEXITY_PROFILING, 0);
		store.setDefault(PreferenceConstants.V_COMPUTE_VARIABLE_RANGES, 0);
		store.setDefault(PreferenceConstants.V_USE_BREADTH_FIRST_SEARCH, 0);
		store.setDefault(
				PreferenceConstants.V_ITERATIVE_SEARCH_FOR_SHORT_TRAIL, 0);
		store.setDefault(PreferenceConstants.V_BOUNDED_CONTEXT_SWITCHING, 0);
		// Both the bounded context switching flag and its value default to 0.
		store.setDefault(PreferenceConstants.V_BOUNDED_CONTEXT_SWITCHING_VALUE,
				0);
		store.setDefault(PreferenceConstants.V_USE_PARTIAL_ORDER, 1);
		store.setDefault(
				PreferenceConstants.V_APPLY_ITERATIVE_BITSTATE_SEARCH_REFINEMENT,
				0);
		store.setDefault(PreferenceConstants.V_BITERATE_SWARM_RUN, 0);
		// Defaults to 10 parallel runs, with the increment key below set to 1.
		store.setDefault(PreferenceConstants.V_NUMBER_OF_PARALLEL_RUNS, 10);
		store.setDefault(PreferenceConstants.V_INCREMENT_W_EVERY_M_RUNS, 1);

		/**
		 * State tables preferences
		 */
		store.setDefault(PreferenceConstants.ST_STATE_TABLES_VERSION, 0);
	}
	
}
