package org.um.feri.spin.rcp.spin_comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.um.feri.spin.rcp.actions.SpinJobTestSupport.*;
import static org.um.feri.spin.rcp.preferences.PreferenceConstants.*;

import org.eclipse.core.resources.IFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.um.feri.spin.rcp.tests.TestUtil;

/**
 * Runs Spin and the C compiler on small models. restoreDefaults undoes each test's store changes.
 */
class VerificationTest {

	@AfterEach
	void restore() {
		restoreDefaults();
	}

	/** Runs the verification as the Spin menu does; expects the error warning when warn is set. */
	private static Verification verify(IFile file, boolean warn) {
		assertFalse(syntaxCheck("Verification", file));
		boolean[] warned = { false };
		// The handler is registered only when the warning is expected. The flag then shows whether
		// it appeared.
		if (warn)
			TestUtil.answerDialog("Error found in verification", shell -> {
				warned[0] = true;
				TestUtil.press(shell, "OK");
			});
		Verification verification = new Verification(path(file));
		// By the time the constructor returns, the warning, if any, has been answered.
		assertEquals(warn, warned[0]);
		return verification;
	}

	@Test
	void failingAssertionIsReportedWithItsTrailAndACorrectModelIsNot() throws Exception {
		IFile failing = model("verify-failing", FAILING);
		assertEquals(1, verify(failing, true).countError);
		assertTrue(beside(failing, "model.pml.trail").exists());
		console("Verification", failing, "assertion violated");

		IFile correct = model("verify-correct", OK);
		assertEquals(0, verify(correct, false).countError);
		assertFalse(beside(correct, "model.pml.trail").exists());
		String text = console("Verification", correct, "errors: 0");
		// Defaults: 1024 MB, safety, no never claim, and the stored -O2.
		assertTrue(text.contains("gcc -DMEMLIM=1024 -DSAFETY -DNOCLAIM -DXUSAFE -O2 -w -o pan pan.c"), text);
		assertTrue(text.contains("./pan -m10000 -c1"), text);
	}

	@Test
	void optionsFollowTheVerificationSettings() throws Exception {
		IFile file = model("verify-options", OK);
		// without a C compiler nothing runs: a warning, and the options can be read
		set(S_C_COMPILER_PATH, "");
		TestUtil.answerDialog("Error - Spin or C compiler path is not set", shell -> TestUtil.press(shell, "OK"));
		Verification v = new Verification(path(file));
		console("Verification", file, "Spin or C compiler path is not set!");

		assertEquals("-DMEMLIM=1024 -DSAFETY -DNOCLAIM -DXUSAFE -O2", v.getCompileTimeParameters());
		// Run options start with a space. -c1 is the default of stopping at the first error.
		assertEquals(" -m10000 -c1", v.getRunParameters());
		set(V_ASSERTIONS, 0);
		set(V_INVALID_ENDSTATES, 0);
		set(V_STOP_ERROR, 1);
		// Turning assertions and invalid end states off adds -A and -E. Stopping-on-error value 1
		// gives -c0.
		assertEquals(" -m10000 -A -E -c0", v.getRunParameters());

		// liveness: acceptance cycles with weak fairness, then non-progress cycles without it
		set(V_SAFETY_LIVENESS, 1);
		set(V_WEAK_FAIRNESS, 1);
		assertEquals("-DMEMLIM=1024 -DNOCLAIM -DXUSAFE -O2", v.getCompileTimeParameters());
		// Acceptance cycles drop -DSAFETY and run with -a. Weak fairness adds -f.
		assertEquals(" -m10000 -a -f -c0", v.getRunParameters());
		set(V_NON_PROGRESS_ACCEPTANCE, 0);
		set(V_WEAK_FAIRNESS, 0);
		// Non-progress cycles add -DNP and -l. Here, without fairness, -DNOFAIR is also added.
		assertEquals("-DMEMLIM=1024 -DNP -DNOFAIR -DNOCLAIM -DXUSAFE -O2", v.getCompileTimeParameters());
		assertEquals(" -m10000 -l -c0", v.getRunParameters());
		restoreDefaults();

		// bitstate: no minimized automaton or collapse; hash-compact keeps them
		set(V_MINIMIZED_AUTOMATA, 1);
		set(V_COLLAPSE_COMPRESSION, 1);
		set(V_EXHAUSTIVE_SUPERTRACE_HASH, 1);
		// Bitstate drops -DMA and -DCOLLAPSE and adds -k3 -w20.
		assertEquals("-DMEMLIM=1024 -DSAFETY -DNOCLAIM -DXUSAFE -DBITSTATE -O2", v.getCompileTimeParameters());
		assertEquals(" -m10000 -k3 -w20 -c1", v.getRunParameters());
		set(V_EXHAUSTIVE_SUPERTRACE_HASH, 2);
		// Hash-compact (-DHC4) keeps -DMA=100 and -DCOLLAPSE.
		assertEquals("-DMEMLIM=1024 -DSAFETY -DNOCLAIM -DXUSAFE -DHC4 -DMA=100 -DCOLLAPSE -O2",
				v.getCompileTimeParameters());
		restoreDefaults();

		// breadth-first search leaves out the depth-first options
		set(V_ITERATIVE_SEARCH_FOR_SHORT_TRAIL, 1);
		set(V_BOUNDED_CONTEXT_SWITCHING, 1);
		// Depth-first: short trail gives -DREACH and -i; bounded context switching gives -DBCS and
		// -L0.
		assertEquals("-DMEMLIM=1024 -DSAFETY -DNOCLAIM -DXUSAFE -DREACH -DBCS -O2", v.getCompileTimeParameters());
		assertEquals(" -m10000 -c1 -i -L0", v.getRunParameters());
		set(V_USE_BREADTH_FIRST_SEARCH, 1);
		assertEquals("-DMEMLIM=1024 -DSAFETY -DNOCLAIM -DXUSAFE -DBFS -O2", v.getCompileTimeParameters());
		assertEquals(" -m10000 -c1", v.getRunParameters());

		// user-defined parameters are passed as typed
		set(V_USER_PARAMETERS, 1);
		set(V_COMPILE_TIME, "-DSAFETY -DBFS");
		set(V_RUN_TIME, "-m500");
		// User parameters replace every generated option.
		assertEquals("-DSAFETY -DBFS", v.getCompileTimeParameters());
		assertEquals(" -m500", v.getRunParameters());
		restoreDefaults();

		// never claim modes: a claim named in the model, a formula, a formula file, a claim file
		set(V_APPLY_NEVER_CLAIM, 1);
		set(V_LTL_FORMULA_NAME, "p1");
		assertEquals("-DMEMLIM=1024 -DSAFETY -DXUSAFE -O2", v.getCompileTimeParameters());
		// A claim named in the model is chosen with -N, or with -ltl when refinement is on. Spin
		// needs no generation option for it.
		assertEquals(" -m10000 -c1 -N p1", v.getRunParameters());
		set(V_APPLY_ITERATIVE_BITSTATE_SEARCH_REFINEMENT, 1);
		assertEquals(" -m10000 -c1 -ltl p1", v.getRunParameters());
		assertEquals("", v.getVerifierGenerationParameters());
		set(V_LTL_FORMULA, "[] (x < 4)");
		set(V_ONE_LINE_LTL_FORMULA, "formula.ltl");
		set(V_NEVER_CLAIM, "claim.pml");
		set(V_BLOCKS_LOSES, 1);
		set(V_LTL_NC, 1);
		// The formula is quoted so that it reaches Spin as one argument.
		assertEquals(" -m -f \"[] (x < 4)\"", v.getVerifierGenerationParameters());
		set(V_LTL_NC, 2);
		assertEquals(" -m -F formula.ltl", v.getVerifierGenerationParameters());
		set(V_LTL_NC, 3);
		assertEquals(" -m -N claim.pml", v.getVerifierGenerationParameters());
		// With a claim file, -N moves to generation, and the run gets no claim option.
		assertEquals(" -m10000 -c1", v.getRunParameters());
	}

	@Test
	void ltlFormulaWithSpacesReachesSpinAsOneArgument() throws Exception {
		// the claim is met when x reaches 3, which the model does
		IFile file = model("verify-ltl", OK);
		set(V_APPLY_NEVER_CLAIM, 1);
		set(V_LTL_NC, 1);
		set(V_LTL_FORMULA, "<> (x == 3)");
		assertTrue(verify(file, true).countError > 0);
		// the console fills in the background, so the wait is for its later line
		String text = console("Verification", file, "never claim         \t+ (never_0)");
		assertTrue(text.contains("spin -a -v -f \"<> (x == 3)\" model.pml"), text);

		// iterative bitstate search refinement hands the formula to spin -search
		set(V_APPLY_ITERATIVE_BITSTATE_SEARCH_REFINEMENT, 1);
		assertTrue(verify(file, true).countError > 0);
		text = console("Verification", file, "-search -biterate");
		assertFalse(text.contains("tl_spin"), text);
	}

	@Test
	void aCompilerThatCannotStartIsReportedAndASpacedModelIsSearchedWhole() throws Exception {
		IFile file = model("verify-nocc", OK);
		set(S_C_COMPILER_PATH, "no-such-cc");
		verify(file, false);
		// A compiler that cannot start is reported on the console, not as an error dialog.
		console("Verification", file, "Verification: Compile-Time Error - Cannot run program \"no-such-cc\"");

		// iterative bitstate search refinement hands the model's file name to spin -search
		IFile spaced = model("verify-spaced", "my model.pml", FAILING);
		set(V_APPLY_ITERATIVE_BITSTATE_SEARCH_REFINEMENT, 1);
		// A model name containing a space must still reach spin -search whole.
		assertTrue(verify(spaced, true).countError > 0);
	}
}
