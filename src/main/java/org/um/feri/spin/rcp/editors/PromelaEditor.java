package org.um.feri.spin.rcp.editors;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * The text editor for Promela models (.pml files).
 */
public class PromelaEditor extends TextEditor {

	public static final String ID = "org.um.feri.spin.rcp.editors.PromelaEditor";
}
