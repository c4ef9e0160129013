package org.um.feri.spin.rcp.editors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.preferences.PreferenceConstants;

/**
 * The text editor for Promela models (.pml files): keywords and comments in the colours of the
 * Spin preference page. The model it shows, or last showed when active, is the selected model that
 * the Spin menu, the simulations and the verification page work on.
 */
public class PromelaEditor extends TextEditor {

	public static final String ID = "org.um.feri.spin.rcp.editors.PromelaEditor";

	public PromelaEditor() {
		// Set in the constructor, because the viewer configuration must be in place before the
		// editor creates its controls.
		setSourceViewerConfiguration(new PromelaConfiguration(getPreferenceStore()));
	}

	@Override
	protected void doSetInput(IEditorInput input) throws CoreException {
		// Runs on opening and on each change of input, so the selected model follows the file
		// shown.
		super.doSetInput(input);
		storeSelectedModel();
	}

	@Override
	public void setFocus() {
		// Focusing an editor makes its model the selected one, so switching editors switches the
		// model the Spin menu works on.
		super.setFocus();
		storeSelectedModel();
	}

	/**
	 * Stores the full path of the model under stringSelectedModel; a file opened from outside the
	 * workspace (File > Open File) is only edited.
	 */
	private void storeSelectedModel() {
		if (!(getEditorInput() instanceof IFileEditorInput))
			return;
		// The file's location on disk, stored the same way as SpinAction stores it, so both name
		// the model alike.
		String path = ((IFileEditorInput) getEditorInput()).getFile().getRawLocation().toOSString();
		Activator.getDefault().getPreferenceStore().setValue(PreferenceConstants.SIM_SELECTED_MODEL, path);
	}

	static class PromelaConfiguration extends TextSourceViewerConfiguration {

		PromelaConfiguration(IPreferenceStore store) {
			super(store);
		}

		@Override
		public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
			// The whole model is coloured again on each change, so that a comment opened or
			// closed on one line colours the lines after it.
			DefaultDamagerRepairer dr = new DefaultDamagerRepairer(new PromelaScanner()) {
				@Override
				public IRegion getDamageRegion(ITypedRegion partition, DocumentEvent e, boolean changed) {
					// From offset 0 to the end, so each change rescans the whole document; the
					// cost grows with the model's size.
					return new Region(0, e.getDocument().getLength());
				}
			};
			PresentationReconciler reconciler = new PresentationReconciler();
			// Only the default content type is used, because no partitioner is set; the scanner's
			// own rules find the comments.
			reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
			reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
			return reconciler;
		}
	}
}
