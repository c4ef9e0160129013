package org.um.feri.spin.rcp.actions;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A button's listener that knows the button's index; the dialogs override handleEvent and read the
 * index with getIdentificator.
 */
public class InteractiveListener implements Listener {

	/**
	 * Fixed at construction, so each listener stays tied to one button's index.
	 */
	private final int identificator;

	public InteractiveListener(int identificator) {
		this.identificator = identificator;
	}

	public int getIdentificator() {
		return identificator;
	}

	/**
	 * Does nothing here; each dialog overrides it in a subclass.
	 */
	@Override
	public void handleEvent(Event event) {
	}
}
