/*
 * Builds the simulation panel: a row of Run, Stop, Message step and Single step buttons, a
 * four-column grid of labelled filter fields, and two tables side by side. Each button's handler
 * is a separate listener class that reads and writes this view's package-visible fields directly.
 * The simulation classes read the filter fields through the getters when they are created. The
 * threads use setSimulationAlreadyRunning and the button getters to reset the buttons when a run
 * ends.
 */
package org.um.feri.spin.rcp.views;

import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.um.feri.spin.rcp.console.SpinConsole;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc.MSCViewer;
import org.um.feri.spin.rcp.simulation.GuidedSimulation;
import org.um.feri.spin.rcp.simulation.InteractiveSimulation;
import org.um.feri.spin.rcp.simulation.RandomSimulation;
import org.um.feri.spin.rcp.simulation.ReplaySimulation;

/**
 * Runs simulations of the selected model: Run starts one in the mode of the Simulation preferences,
 * Stop ends it, Message step and Single step replay the last one. The four fields filter the
 * message sequence chart; the tables show the variables' and the queues' last values.
 */
public class SimulationView extends ViewPart {

	public static final String ID = "org.um.feri.spin.rcp.views.SimulationView";

	/**
	 * Read once in createPartControl; getSimulationType and printExceptionToConsole later read the
	 * current values from it.
	 */
	IPreferenceStore store;

	/**
	 * Package-visible so the button listeners, such as StopListener, can enable and disable them.
	 */
	Button run, stop, messageStep, singleStep;
	Text ignore, follow, rename, join;
	Table variableValues, queueValues;

	MSCViewer mscViewer;
	/**
	 * Cleared by StopListener and by the interactive thread when a run ends.
	 */
	boolean simulationAlreadyRunning = false;
	/**
	 * One holder per simulation mode, plus the replay. StopListener stops the replay directly,
	 * while the other three are exposed through getters.
	 */
	RandomSimulation rs;
	GuidedSimulation gs;
	InteractiveSimulation is;
	ReplaySimulation replay;

	@Override
	public void createPartControl(Composite parent) {
		store = Activator.getDefault().getPreferenceStore();
		parent.setLayout(new GridLayout(1, false));

		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayout(new RowLayout());
		run = addButton(buttons, "Run", new RunListener(this));
		stop = addButton(buttons, "Stop", new StopListener(this));
		// Nothing runs yet, so Stop starts disabled.
		stop.setEnabled(false);
		messageStep = addButton(buttons, "Message step", new MessageStepListener(this));
		singleStep = addButton(buttons, "Single step", new SingleStepListener(this));

		Composite filters = new Composite(parent, SWT.NONE);
		filters.setLayout(new GridLayout(4, false));
		filters.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Ignore and Follow start empty each time the view opens, while Rename and Join start from
		// the stored preference strings. All four are read when a simulation is created.
		ignore = addText(filters, "Ignore:", "", "Messages not drawn, separated by spaces");
		follow = addText(filters, "Follow:", "", "The only messages drawn, separated by spaces");
		rename = addText(filters, "Rename:", store.getString("stringRenameMessages"), "Messages renamed: old>new old2>new2");
		join = addText(filters, "Join:", store.getString("stringJoinProcesses"), "Processes drawn as one: 1,2>A 3,4>B");

		Composite tables = new Composite(parent, SWT.NONE);
		// Equal-width columns, so the variable and queue tables share the width evenly.
		tables.setLayout(new GridLayout(2, true));
		tables.setLayoutData(new GridData(GridData.FILL_BOTH));
		variableValues = addTable(tables, "Variable", "Value");
		queueValues = addTable(tables, "Queue", "Contents");
	}

	private Button addButton(Composite parent, String text, Listener listener) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, listener);
		return button;
	}

	private Text addText(Composite parent, String label, String value, String toolTip) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		text.setText(value);
		text.setToolTipText(toolTip);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	private Table addTable(Composite parent, String name, String value) {
		Table table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		new TableColumn(table, SWT.NONE).setText(name);
		new TableColumn(table, SWT.NONE).setText(value);
		table.getColumn(0).setWidth(160);
		table.getColumn(1).setWidth(200);
		return table;
	}

	/** Lines such as "Server(1):v = 0", the name before the first "=". */
	public void fillVariableValuesTable(ArrayList<String> variableValuesList) {
		fillTable(variableValues, variableValuesList, "=");
	}

	/** Lines such as "queue 1 (q): [req,0]", the queue before the first ": ". */
	public void fillQueueValuesTable(ArrayList<String> queueValuesList) {
		fillTable(queueValues, queueValuesList, ": ");
	}

	/**
	 * Clears and refills the table with one row per line, split at the first occurrence of
	 * separator with both halves trimmed. For "Server(1):v = 0" and "=", index 12 gives
	 * "Server(1):v" and "0". A line without the separator lands whole in the first column, with
	 * the second left empty.
	 */
	private void fillTable(Table table, ArrayList<String> lines, String separator) {
		table.removeAll();
		for (String line : lines) {
			TableItem item = new TableItem(table, SWT.NONE);
			int index = line.indexOf(separator);
			if (index == -1) {
				item.setText(0, line);
			} else {
				item.setText(new String[] { line.substring(0, index).trim(), line.substring(index + separator.length()).trim() });
			}
		}
	}

	/** "Random", "Guided" or "Interactive", as the Simulation preferences set now. */
	String getSimulationType() {
		// A missing key yields 0 from the store, so any value other than 1 or 2 falls to Random.
		switch (store.getInt("stringSimRandomGuided")) {
		case 1:
			return "Guided";
		case 2:
			return "Interactive";
		default:
			return "Random";
		}
	}

	/**
	 * The MSC viewer that the listeners found open; when there is none (or it was closed), the one
	 * with the input "MSC Viewer", opened now.
	 */
	public MSCViewer getMSCViewer() throws PartInitException {
		IWorkbenchPage page = getSite().getPage();
		// findEditor matches by input, so a viewer that was closed no longer matches and a fresh
		// one is opened rather than keeping the closed one.
		if (mscViewer == null || page.findEditor(mscViewer.getEditorInput()) != mscViewer) {
			// The false flag opens the chart without activating it, so focus stays in this view.
			mscViewer = (MSCViewer) page.openEditor(new MSCViewer.Input(), MSCViewer.ID, false);
		}
		return mscViewer;
	}

	public void printExceptionToConsole() {
		SpinConsole spinConsole = new SpinConsole();
		spinConsole.file = store.getString("stringSelectedModel");
		// Names the console after the mode currently set in preferences.
		spinConsole.parentAction = getSimulationType() + " Simulation";
		spinConsole.findCreateConsole().newMessageStream().println("The simulation could not be started.");
	}

	public RandomSimulation getRs() {
		return rs;
	}

	public GuidedSimulation getGs() {
		return gs;
	}

	public InteractiveSimulation getIs() {
		return is;
	}

	public void setSimulationAlreadyRunning(boolean simulationAlreadyRunning) {
		this.simulationAlreadyRunning = simulationAlreadyRunning;
	}

	public Button getRun() {
		return run;
	}

	public Button getStop() {
		return stop;
	}

	public Button getMessageStep() {
		return messageStep;
	}

	public Button getSingleStep() {
		return singleStep;
	}

	public Text getIgnore() {
		return ignore;
	}

	public Text getFollow() {
		return follow;
	}

	public Text getRename() {
		return rename;
	}

	public Text getJoin() {
		return join;
	}

	@Override
	public void setFocus() {
		run.setFocus();
	}
}
