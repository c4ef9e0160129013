/*
 * Drives SimulationView through its own buttons on the UI thread. It runs random, guided,
 * interactive and replay simulations of small Promela models, then checks the trail files, the
 * consoles, the variable and queue tables and the message sequence chart. Before each test, setUp
 * writes cs.pml into the "simulation" project, selects it with seed 7 and a 300-step limit, and
 * clears the four filter fields. After each test, tearDown stops any run and waits until Run is
 * enabled and the Activator's simulation flag is off, so a run still going cannot spill into the
 * next test. Guided tests first make a failing trail by running spin, gcc and pan in the project
 * folder.
 */
package org.um.feri.spin.rcp.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc.MSCViewer;
import org.um.feri.spin.rcp.msc_parser.MSCMessageParsed;
import org.um.feri.spin.rcp.msc_parser.MSCProcessParsed;
import org.um.feri.spin.rcp.tests.TestUtil;

class SimulationViewTest {

	// q is buffered, r a rendezvous channel: three req and three ack in every run
	static final String MODEL = "mtype = { req, ack };\n"
			+ "chan q = [2] of { mtype, byte };\n"
			+ "chan r = [0] of { mtype, byte };\n"
			+ "active proctype Client() { byte i; do :: i < 3 -> q!req,i; r?ack,_; i++ :: i >= 3 -> break od }\n"
			+ "active proctype Server() { byte v; do :: q?req,v -> r!ack,v od }\n";

	// the assertion fails: a verification writes a trail
	static final String FAILING = "chan q = [1] of { byte };\n"
			+ "chan r = [0] of { byte };\n"
			+ "active proctype A() { q!1; r!2 }\n"
			+ "active proctype B() { byte x, y; q?x; r?y; assert(y == 1) }\n";

	// queue 10 is filled before queue 1, and local queues are shown only when they change
	static final String TEN_QUEUES = "init { chan q[10] = [1] of { byte }; q[9]!9; q[0]!0; assert(false) }\n";

	/**
	 * The plugin-wide preference store; its values persist from one test to the next, which is why
	 * setUp sets seed, steps, extra options and refresh interval every time.
	 */
	IPreferenceStore store = Activator.getDefault().getPreferenceStore();
	SimulationView view;
	File folder;

	@BeforeEach
	void setUp() throws Exception {
		IProject project = TestUtil.project("simulation");
		folder = project.getLocation().toFile();
		// Mode 0 is random; these tests use 1 for guided and 2 for interactive, matching the
		// rnd_sim, gui_sim and int_sim trail files they read.
		select(TestUtil.write(project, "cs.pml", MODEL).getLocation().toOSString(), 0);
		store.setValue("stringSimSetTheSeed", 1);
		store.setValue("stringSimSeedValue", 7);
		store.setValue("maximumNumberOfSteps", 300);
		store.setValue("stringExtraSpinOptions", "");
		store.setToDefault("integerMSCViewerRefreshInterval");
		// showView may hand back the view still open from an earlier test, so the filter texts are
		// cleared after it is shown.
		view = (SimulationView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(SimulationView.ID);
		for (Text text : new Text[] { view.getIgnore(), view.getFollow(), view.getRename(), view.getJoin() })
			text.setText("");
	}

	@AfterEach
	void tearDown() {
		// Stop is pressed only when enabled, that is, while a run or replay is still in progress.
		if (view.getStop().getEnabled())
			click(view.getStop());
		// Both conditions are needed: Run enabled and the simulation flag cleared; the short pump
		// afterwards lets pending redraws finish before the next test.
		TestUtil.waitUntil(() -> view.getRun().getEnabled() && !Activator.getDefault().simulation, 10000);
		TestUtil.pump(100);
	}

	void select(String model, int mode) {
		store.setValue("stringSelectedModel", model);
		store.setValue("stringSimRandomGuided", mode);
	}

	static void click(Button button) {
		// Fires the Selection listeners directly with an empty event; they run synchronously,
		// before click returns.
		button.notifyListeners(SWT.Selection, new Event());
	}

	void run() {
		click(view.getRun());
		// Run is re-enabled and the flag is cleared only when a run has ended; 20 seconds bounds
		// that wait.
		TestUtil.waitUntil(() -> view.getRun().getEnabled() && !Activator.getDefault().simulation, 20000);
	}

	MSCViewer chart() {
		try {
			return view.getMSCViewer();
		} catch (PartInitException e) {
			throw new RuntimeException(e);
		}
	}

	List<String> messages() {
		List<String> messages = new ArrayList<>();
		// Each message becomes "name from>to", for example "req 0>1" for the client sending req to
		// the server.
		for (MSCMessageParsed m : chart().messageList)
			messages.add(m.getMessage() + " " + m.getFrom() + ">" + m.getTo());
		return messages;
	}

	/** The chart's messages once it shows these; a run's last drawing comes just after its end. */
	void assertMessages(List<String> expected) {
		try {
			// The chart may redraw once more after the run ends, so this retries for up to two
			// seconds; on timeout assertEquals shows the actual list rather than a bare timeout.
			TestUtil.waitUntil(() -> expected.equals(messages()), 2000);
		} catch (AssertionError e) {
			assertEquals(expected, messages());
		}
	}

	List<String> processes() {
		List<String> processes = new ArrayList<>();
		for (MSCProcessParsed p : chart().processList)
			processes.add(p.getProcID() + " " + p.getProcName());
		return processes;
	}

	/**
	 * Returns the text of the console with exactly this name, or "" while none exists, so a
	 * waitUntil on it keeps polling.
	 */
	static String console(String name) {
		for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles())
			if (console.getName().equals(name))
				return ((MessageConsole) console).getDocument().get();
		return "";
	}

	/**
	 * Returns column 1 of the first row whose column 0 equals name; null means there is no such
	 * row.
	 */
	static String cell(Table table, String name) {
		for (int i = 0; i < table.getItemCount(); i++)
			if (table.getItem(i).getText(0).equals(name))
				return table.getItem(i).getText(1);
		return null;
	}

	static String exec(File dir, String... command) throws Exception {
		// Merges stderr into stdout so one read gets all the output; reading before waitFor stops
		// a full pipe from blocking the process.
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return output;
	}

	@Test
	void randomSimulationWritesConsoleTrailTablesAndChart() throws Exception {
		// the run ends within one refresh, and its chart still shows all of it
		store.setValue("integerMSCViewerRefreshInterval", 500);
		run();
		String trail = Files.readString(new File(folder, "cs.pml.rnd_sim.out").toPath());
		assertTrue(trail.contains("[values: 1!req,0]"), trail);
		String model = store.getString("stringSelectedModel");
		TestUtil.waitUntil(() -> console("Random Simulation [" + model + "]")
				.contains("Random simulation trail written to cs.pml.rnd_sim.out"), 5000);
		// After three rounds the client's i is 3, and queue q is empty because the server received
		// every req.
		assertEquals("3", cell(view.variableValues, "Client(0):i"));
		assertEquals("", cell(view.queueValues, "queue 1 (q)"));
		// Because r is a rendezvous, the client waits for each ack before sending its next req, so
		// the chart strictly alternates.
		assertMessages(List.of("req 0>1", "ack 1>0", "req 0>1", "ack 1>0", "req 0>1", "ack 1>0"));
		assertEquals(List.of("0 Client", "1 Server"), processes());
		assertFalse(view.getStop().getEnabled());
		assertTrue(view.getMessageStep().getEnabled() && view.getSingleStep().getEnabled());
	}

	@Test
	void stopEndsARun() throws Exception {
		select(TestUtil.write(TestUtil.project("simulation"), "loop.pml",
				"chan q = [1] of { byte };\nactive proctype P() { do :: q!1; q?_ od }\n").getLocation().toOSString(), 0);
		// A million steps keeps the endless send-and-receive loop going until Stop is pressed.
		store.setValue("maximumNumberOfSteps", 1000000);
		click(view.getRun());
		// Run and Stop change state as soon as the click is handled, before the run ends.
		assertTrue(view.getStop().getEnabled() && !view.getRun().getEnabled());
		// Waits for chart output so that Stop ends a run that is really under way.
		TestUtil.waitUntil(() -> messages().size() > 2, 10000);
		click(view.getStop());
		assertTrue(view.getRun().getEnabled() && !view.getStop().getEnabled());
		String model = store.getString("stringSelectedModel");
		// A stopped run still writes its trail.
		TestUtil.waitUntil(() -> console("Random Simulation [" + model + "]").contains("trail written"), 5000);
	}

	@Test
	void guidedSimulationReplaysTheTrailOfAFailedVerification() throws Exception {
		IProject project = TestUtil.project("simulation");
		select(TestUtil.write(project, "fail.pml", FAILING).getLocation().toOSString(), 1);
		exec(folder, "spin", "-a", "fail.pml");
		exec(folder, "gcc", "-o", "pan", "pan.c");
		// Checking pan's output confirms that fail.pml.trail exists for the guided run below.
		assertTrue(exec(folder, "./pan").contains("wrote fail.pml.trail"));
		run();
		String trail = Files.readString(new File(folder, "fail.pml.gui_sim.out").toPath());
		assertTrue(trail.contains("assertion violated"), trail);
		// a trail prints no creations: the processes come from their steps
		assertEquals(List.of("0 A", "1 B"), processes());
		// A sends 1 on q and then 2 on r, both from process 0 to 1, so B's y is 2 and the
		// assertion fails.
		assertMessages(List.of("1 0>1", "2 0>1"));
		assertEquals("2", cell(view.variableValues, "B(1):y"));
	}

	@Test
	void randomAndGuidedSimulationsOfAModelNamedWithASpaceShowEachOfTenQueues() throws Exception {
		select(TestUtil.write(TestUtil.project("simulation"), "ten queues.pml", TEN_QUEUES).getLocation().toOSString(), 0);
		// blanks and a tab between two options
		store.setValue("stringExtraSpinOptions", "-b \t-h");
		run();
		// These are the labels of the tenth and first queues; the same cells are checked again
		// after the guided run.
		assertEquals("[9]", cell(view.queueValues, "queue 10 (:init:(0):q[9])"));
		assertEquals("[0]", cell(view.queueValues, "queue 1 (:init:(0):q[0])"));
		// The command is passed as an array, so the file name with a space reaches spin as one
		// argument.
		exec(folder, "spin", "-a", "ten queues.pml");
		exec(folder, "gcc", "-o", "pan", "pan.c");
		assertTrue(exec(folder, "./pan").contains("wrote ten queues.pml.trail"));
		// Keeps the same model and switches to guided mode to replay the trail pan has just
		// written.
		select(store.getString("stringSelectedModel"), 1);
		run();
		assertTrue(Files.readString(new File(folder, "ten queues.pml.gui_sim.out").toPath()).contains("assertion violated"));
		assertEquals("[9]", cell(view.queueValues, "queue 10 (:init:(0):q[9])"));
		assertEquals("[0]", cell(view.queueValues, "queue 1 (:init:(0):q[0])"));
	}

	/** Picks the first statement that can run, picks times, then quits. */
	static void answerChoices(int picks) {
		TestUtil.answerDialog("Select", shell -> {
			// Once the given number of picks is used up, Quit ends the interactive run.
			if (picks == 0) {
				TestUtil.press(shell, "Quit");
				return;
			}
			// Takes the first "choice" button not marked unexecutable.
			for (Control child : shell.getChildren())
				if (child instanceof Button && ((Button) child).getText().startsWith("choice")
						&& !((Button) child).getText().contains("unexecutable")) {
					// The next answer is armed before the click, because the click lets the
					// simulation open the following dialog, which this new poll will then find.
					answerChoices(picks - 1);
					click((Button) child);
					return;
				}
		});
	}

	@Test
	void interactiveSimulationTakesTheChoicesMadeInItsDialog() throws Exception {
		select(store.getString("stringSelectedModel"), 2);
		// (i<3), q!req,i by the client, then q?req,v by the server: one message
		answerChoices(3);
		run();
		String trail = Files.readString(new File(folder, "cs.pml.int_sim.out").toPath());
		// The trail shows the server's receive, the third pick.
		assertTrue(trail.contains("Select a statement") && trail.contains("[values: 1?req,0]"), trail);
		// Quit came before the server could send an ack.
		assertFalse(trail.contains("2!ack"), trail);
		assertMessages(List.of("req 0>1"));
		String model = store.getString("stringSelectedModel");
		TestUtil.waitUntil(() -> console("Interactive Simulation [" + model + "]").contains("Selected: 1"), 5000);
		// After Quit, no Select dialog is left visible.
		for (Shell shell : PlatformUI.getWorkbench().getDisplay().getShells())
			assertFalse(shell.isVisible() && "Select".equals(shell.getText()));
	}

	@Test
	void messageStepAndSingleStepReplayTheLastSimulation() throws Exception {
		run();
		// Message Step replays the last run's output one message at a time, and keeps Stop enabled
		// while the replay is under way.
		click(view.getMessageStep());
		assertEquals(List.of("req 0>1"), messages());
		assertTrue(view.getStop().getEnabled() && !view.getRun().getEnabled());
		click(view.getMessageStep());
		assertEquals(List.of("req 0>1", "ack 1>0"), messages());
		// The replay has not yet reached a change of the client's i, so its row is absent.
		assertEquals(null, cell(view.variableValues, "Client(0):i"));
		// the client's i++ is the only statement that can run next
		click(view.getSingleStep());
		assertEquals("1", cell(view.variableValues, "Client(0):i"));
		// A single step of i++ adds no message.
		assertEquals(2, messages().size());
		String model = store.getString("stringSelectedModel");
		TestUtil.waitUntil(() -> console("Replay Simulation [" + model + "]").contains("[values: 2?ack,0]"), 5000);

		// after Stop the replay starts again from the beginning
		click(view.getStop());
		// After Stop, one Message Step again shows only the first message.
		click(view.getMessageStep());
		assertEquals(List.of("req 0>1"), messages());
		assertEquals(null, cell(view.variableValues, "Client(0):i"));

		// at the end of the output the replay is over
		for (int i = 0; i < 6; i++)
			click(view.getMessageStep());
		// The run has six messages, so the extra click adds nothing; reaching the end gives Run
		// back.
		assertEquals(6, messages().size());
		TestUtil.waitUntil(() -> !view.getStop().getEnabled() && view.getRun().getEnabled(), 5000);
	}

	/** Replays the last simulation's six messages with these filters. */
	List<String> replayWith(String ignore, String follow, String rename, String join) throws Exception {
		view.getIgnore().setText(ignore);
		view.getFollow().setText(follow);
		view.getRename().setText(rename);
		view.getJoin().setText(join);
		// Stopping resets the replay, so the six steps below start from the first message.
		if (view.getStop().getEnabled())
			click(view.getStop());
		for (int i = 0; i < 6; i++)
			click(view.getMessageStep());
		return messages();
	}

	@Test
	void ignoreFollowRenameAndJoinChangeTheChart() throws Exception {
		run();
		// Ignoring ack leaves the three reqs.
		assertEquals(List.of("req 0>1", "req 0>1", "req 0>1"), replayWith("ack", "", "", ""));
		// Following ack keeps only the acks.
		assertEquals(List.of("ack 1>0", "ack 1>0", "ack 1>0"), replayWith("", "ack", "", ""));
		// A rename rule has the form "old>new"; only the first two messages are compared.
		assertEquals(List.of("request 0>1", "ack 1>0"), replayWith("", "", "req>request", "").subList(0, 2));
		// The rename text is stored in the preference store.
		assertEquals("req>request", store.getString("stringRenameMessages"));
		// "0,1>Both" merges both processes into process 0, so every message runs 0>0.
		assertEquals(List.of("req 0>0", "ack 0>0"), replayWith("", "", "", "0,1>Both").subList(0, 2));
		assertEquals(List.of("0 Both"), processes());
		assertEquals("0,1>Both", store.getString("stringJoinProcesses"));
		// an ID of two digits joins; a rule with a typo leaves processes and messages as they are
		assertEquals(List.of("req 0>1", "ack 1>0"), replayWith("", "", "", "1,10>S").subList(0, 2));
		// Only process 1 takes the new name S; the message ends stay as they were.
		assertEquals(List.of("0 Client", "1 S"), processes());
		// A rule with nothing after ">" changes neither names nor messages.
		assertEquals(List.of("req 0>1", "ack 1>0"), replayWith("", "", "", "0,1>").subList(0, 2));
		assertEquals(List.of("0 Client", "1 Server"), processes());
	}
}
