/*
 * Builds the Spin preference page from JFace field editors bound to the plugin's preference store,
 * spread over two tabs. Tool paths, automata, state table and MSC viewer settings go on "Spin",
 * and keyword lists with their colours on "Editor". The editors load and store their own values
 * through the store set in the constructor, so the page keeps no state of its own.
 */
package org.um.feri.spin.rcp.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.um.feri.spin.rcp.framework.Activator;

/**
 * The Spin Preference Page: the paths of Spin, the C compiler and Graphviz dot, the automata view,
 * state tables and MSC viewer settings, and the editor's keyword sets and colours.
 */
public class SpinPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public SpinPreferencePage() {
		super(GRID);
		// Field editors read and write this store, so it is set in the constructor, before
		// createFieldEditors builds them.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		setDescription("Paths and settings used when Spin is run from the Spin menu.");
	}

	/**
	 * Nothing is needed from the workbench, since the store is already set.
	 */
	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected void createFieldEditors() {
		// The tab folder spans two grid columns of the field editor parent and fills it, so the
		// tabs take the whole page.
		TabFolder tabs = new TabFolder(getFieldEditorParent(), SWT.NONE);
		tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		Composite spin = tab(tabs, "Spin");
		Composite editor = tab(tabs, "Editor");

		// The editors are parented on a tab composite rather than getFieldEditorParent, so each
		// one appears on its tab.
		addField(new StringFieldEditor(PreferenceConstants.S_SPIN_PATH, "Spin path:", spin));
		addField(new StringFieldEditor(PreferenceConstants.S_C_COMPILER_PATH, "C compiler path:", spin));
		addField(new StringFieldEditor(PreferenceConstants.S_DOT_PATH, "Graphviz dot path:", spin));

		// Each pair is a label and a stored value; here both are the same format name.
		addField(new ComboFieldEditor(PreferenceConstants.A_AUTOMATA_FILE_FORMAT, "Automata file format:",
				new String[][] { { "pdf", "pdf" }, { "png", "png" }, { "svg", "svg" }, { "jpg", "jpg" },
						{ "gif", "gif" }, { "ps", "ps" } }, spin));
		// The stored values are index strings: "0" for the selection dialog, "1" for files only.
		addField(new ComboFieldEditor(PreferenceConstants.A_AUTOMATA_VIEW_DIALOG, "Automata view:",
				new String[][] { { "Selection dialog", "0" }, { "Files only", "1" } }, spin));
		addField(new ComboFieldEditor(PreferenceConstants.A_TURN_OFF_STATEMENT_MERGING, "Statement merging:",
				new String[][] { { "On", "0" }, { "Off (-o3)", "1" } }, spin));
		// The stored code does not follow the count of -d flags: "1" is stored for four flags and
		// "3" for two.
		addField(new ComboFieldEditor(PreferenceConstants.ST_STATE_TABLES_VERSION, "State tables:",
				new String[][] { { "pan -d", "0" }, { "pan -d -d -d -d", "1" }, { "pan -d -d -d", "2" },
						{ "pan -d -d", "3" } }, spin));

		addField(new BooleanFieldEditor(PreferenceConstants.M_MSCVIEWER_PARAMETER_ENABLED,
				"Show message parameters in the MSC viewer", spin));
		// IntegerFieldEditor rejects text that is not an integer before it is stored.
		addField(new IntegerFieldEditor(PreferenceConstants.M_MSCVIEWER_REFRESH_INTERVAL,
				"MSC viewer refresh interval (ms):", spin));

		// Each row holds the keyword-list key, the colour key and the label shared by both
		// editors.
		String[][] keywordSets = { { PreferenceConstants.S_META_TERMS, PreferenceConstants.C_META_TERMS, "Meta terms" },
				{ PreferenceConstants.S_CONTROL_FLOW, PreferenceConstants.C_CONTROL_FLOW, "Control flow" },
				{ PreferenceConstants.S_DECLARATORS_RULE, PreferenceConstants.C_DECLARATORS_RULE, "Declarators" },
				{ PreferenceConstants.S_BASIC_STATEMENTS, PreferenceConstants.C_BASIC_STATEMENTS, "Basic statements" },
				{ PreferenceConstants.S_PREDEFINED, PreferenceConstants.C_PREDEFINED, "Predefined" },
				{ PreferenceConstants.S_EMBEDDED_C_CODE, PreferenceConstants.C_EMBEDDED_C_CODE, "Embedded C code" },
				{ PreferenceConstants.S_OMISSIONS, PreferenceConstants.C_OMISSIONS, "Omissions" } };
		for (String[] set : keywordSets) {
			// Each set gets a 50-character text field and a colour picker, e.g. "Meta terms:" and
			// "Meta terms colour:".
			addField(new StringFieldEditor(set[0], set[2] + ":", 50, editor));
			addField(new ColorFieldEditor(set[1], set[2] + " colour:", editor));
		}
		// Comments and the default colour have no keyword list, so they are added outside the
		// loop.
		addField(new ColorFieldEditor(PreferenceConstants.C_COMMENTS, "Comments colour:", editor));
		addField(new ColorFieldEditor(PreferenceConstants.C_DEFAULT, "Default colour:", editor));
	}

	/**
	 * Adds a titled tab and returns the composite set as its control; any editor parented on it
	 * shows on that tab.
	 */
	private Composite tab(TabFolder tabs, String title) {
		TabItem item = new TabItem(tabs, SWT.NONE);
		item.setText(title);
		Composite composite = new Composite(tabs, SWT.NONE);
		item.setControl(composite);
		return composite;
	}
}
