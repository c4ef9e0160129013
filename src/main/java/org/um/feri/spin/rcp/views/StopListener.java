package org.um.feri.spin.rcp.views;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.um.feri.spin.rcp.framework.Activator;

/**
 * Listener that ends the simulation or the replay under way and sets the buttons back as the
 * threads do when a simulation ends.
 */
class StopListener implements Listener {

    final SimulationView view;

    StopListener(SimulationView view) {
        this.view = view;
    }

    public void handleEvent(Event event) {
        // the simulation threads end at the next line they read
        Activator.getDefault().simulation = false;
        // The replay object is kept. The step listeners replace it because Stop is now disabled.
        if (view.replay != null) {
            view.replay.stopThread();
        }
        // Cleared so that the next Run may start a new simulation.
        view.simulationAlreadyRunning = false;
        view.run.setEnabled(true);
        // a disabled Stop makes the next Message step or Single step replay from the beginning
        view.stop.setEnabled(false);
        view.messageStep.setEnabled(true);
        view.singleStep.setEnabled(true);
    }
}
