package org.um.feri.spin.rcp.msc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.part.EditorPart;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc_parser.MSCMessageParsed;
import org.um.feri.spin.rcp.msc_parser.MSCProcessParsed;

/**
 * The message sequence chart of a simulation: one lifeline per process, headed by its name and id,
 * and one arrow per message from the sender's lifeline at the sending step to the receiver's at the
 * receiving step, the steps drawn top down in order.
 */
public class MSCViewer extends EditorPart {

	public static final String ID = "org.um.feri.spin.rcp.msc.MSCViewer";

	/**
	 * Pixels: 40 for the left and top margins, 140 per lifeline column and 28 per step row.
	 */
	private static final int LEFT = 40, TOP = 40, COLUMN = 140, ROW = 28;

	// what the chart shows
	public ArrayList<MSCProcessParsed> processList = new ArrayList<MSCProcessParsed>();
	public ArrayList<MSCMessageParsed> messageList = new ArrayList<MSCMessageParsed>();
	// the steps the messages are sent and received at, in order, one row each
	private ArrayList<Integer> steps = new ArrayList<Integer>();

	private ScrolledComposite scrolled;
	private Canvas canvas;

	/** The input the simulations open the viewer with; the listeners find it by its name. */
	public static class Input implements IEditorInput {
		/**
		 * Not kept between sessions: it exists in no file and has no persistable.
		 */
		public boolean exists() {
			return false;
		}

		public ImageDescriptor getImageDescriptor() {
			return ImageDescriptor.getMissingImageDescriptor();
		}

		public String getName() {
			return "MSC Viewer";
		}

		public IPersistableElement getPersistable() {
			return null;
		}

		public String getToolTipText() {
			return "MSC Viewer";
		}

		public <T> T getAdapter(Class<T> adapter) {
			return null;
		}

		// one viewer for all simulations
		public boolean equals(Object other) {
			// Any two Inputs are equal, so opening the viewer again finds the open one instead of
			// making a second.
			return other instanceof Input;
		}

		public int hashCode() {
			// Equal inputs must share a hash code, so all of them return the same constant.
			return 1;
		}
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
		setPartName(input.getName());
	}

	@Override
	public void createPartControl(Composite parent) {
		scrolled = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		canvas = new Canvas(scrolled, SWT.NONE);
		canvas.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		canvas.addPaintListener(e -> paint(e.gc));
		// addToMSCDocument sizes the canvas; the scrolled composite shows scroll bars when the
		// canvas is larger than the view.
		scrolled.setContent(canvas);
	}

	/** Draws the chart anew with these processes and messages. */
	public void addToMSCDocument(ArrayList<MSCProcessParsed> processList, ArrayList<MSCMessageParsed> messageList) {
		this.processList = processList;
		this.messageList = messageList;
		// The set is sorted and holds no duplicates, so each step gets one row in ascending order,
		// even when several messages share a step or a message is sent and received at the same
		// step.
		TreeSet<Integer> stepSet = new TreeSet<Integer>();
		for (MSCMessageParsed message : messageList) {
			stepSet.add(message.getSendID());
			stepSet.add(message.getReceiveID());
		}
		steps = new ArrayList<Integer>(stepSet);
		// the viewer may have been closed while a simulation draws into it
		if (canvas.isDisposed()) {
			return;
		}
		// a column more on the right for the labels of messages a process sends itself
		canvas.setSize(LEFT + COLUMN * (processList.size() + 1), TOP + ROW * (steps.size() + 1));
		canvas.redraw();
	}

	private void paint(GC gc) {
		Point size = canvas.getSize();
		// the arrowheads are filled with the lines' colour
		gc.setBackground(gc.getForeground());
		for (int i = 0; i < processList.size(); i++) {
			MSCProcessParsed process = processList.get(i);
			// Lifelines are placed by list position: the process at index i is at x = 40 + 140 * i
			// + 70.
			int x = lifeline(process.getProcID());
			String head = process.getProcName() + ":" + process.getProcID();
			Point extent = gc.textExtent(head);
			// The box is 4 pixels wider than the text on each side.
			gc.drawRectangle(x - extent.x / 2 - 4, 4, extent.x + 8, extent.y + 6);
			gc.drawText(head, x - extent.x / 2, 7, true);
			gc.setLineStyle(SWT.LINE_DASH);
			// Dashed from below the head down to the canvas bottom.
			gc.drawLine(x, extent.y + 10, x, size.y);
			gc.setLineStyle(SWT.LINE_SOLID);
		}
		for (int i = 0; i < steps.size(); i++) {
			// Each step's number goes at the left edge, raised 8 pixels onto its row.
			gc.drawText(String.valueOf(steps.get(i)), 4, row(steps.get(i)) - 8, true);
		}
		// Read on each paint, so toggling the preference shows at the next redraw.
		boolean parameters = Activator.getDefault().getPreferenceStore().getBoolean("stringMSCViewerMessageParameterEnable");
		for (MSCMessageParsed message : messageList) {
			int x1 = lifeline(message.getFrom());
			int x2 = lifeline(message.getTo());
			// Messages from or to a process that is not in the list are not drawn.
			if (x1 < 0 || x2 < 0) {
				continue;
			}
			int y1 = row(message.getSendID());
			int y2 = row(message.getReceiveID());
			String label = message.getMessage();
			// With parameters on, a message "req" with the value "0" is labelled "req(0)".
			if (parameters && !message.getValue().equals("")) {
				label += "(" + message.getValue() + ")";
			}
			if (x1 == x2) {
				// to itself: out to the right and back
				gc.drawPolyline(new int[] { x1, y1, x1 + 30, y1, x1 + 30, y2 + 12 });
				arrow(gc, x1 + 30, y2 + 12, x1, y2 + 12);
				gc.drawText(label, x1 + 34, y1 - 6, true);
			} else {
				arrow(gc, x1, y1, x2, y2);
				Point extent = gc.textExtent(label);
				// Centred on the arrow's midpoint, just above it.
				gc.drawText(label, (x1 + x2 - extent.x) / 2, (y1 + y2) / 2 - extent.y - 1, true);
			}
		}
	}

	private void arrow(GC gc, int x1, int y1, int x2, int y2) {
		gc.drawLine(x1, y1, x2, y2);
		// Kept at least 1, so a zero-length arrow does not divide by zero.
		double length = Math.max(1, Math.hypot(x2 - x1, y2 - y1));
		// (ux, uy) is the unit vector along the line. The head's corners lie 10 back from the tip
		// and 4 to either side: an arrow pointing right to (100, 50) gets corners (90, 54) and
		// (90, 46).
		double ux = (x2 - x1) / length, uy = (y2 - y1) / length;
		gc.fillPolygon(new int[] { x2, y2, (int) (x2 - 10 * ux - 4 * uy), (int) (y2 - 10 * uy + 4 * ux),
				(int) (x2 - 10 * ux + 4 * uy), (int) (y2 - 10 * uy - 4 * ux) });
	}

	/** The x of the process's lifeline, -1 when it is not in the chart. */
	private int lifeline(String procID) {
		for (int i = 0; i < processList.size(); i++) {
			if (processList.get(i).getProcID().equals(procID)) {
				return LEFT + COLUMN * i + COLUMN / 2;
			}
		}
		return -1;
	}

	private int row(int step) {
		// The first step in the list is drawn at 40 + 28 = 68. A step that is not in the list
		// gives a negative search result and a row at or above TOP.
		return TOP + ROW * (Collections.binarySearch(steps, step) + 1);
	}

	@Override
	public void setFocus() {
		canvas.setFocus();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		// The chart has nothing to save, so it is never dirty and the save methods do nothing.
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
