/*
 * Replays a stored simulation output one state per click of the view's single-step button. It
 * follows the same sequence as the message-step listener but calls setNextStepTrue on the
 * ReplaySimulation. Each click sets the Activator's shared simulation flag, activates a matching
 * open MSCViewer, returns focus to the view and stores the rename and join texts. It then builds
 * or reuses view.replay, using the stop button's enabled state to tell a first step from a later
 * one.
 */
package org.um.feri.spin.rcp.views;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc.MSCViewer;
import org.um.feri.spin.rcp.simulation.ReplaySimulation;

class SingleStepListener implements Listener {

    final SimulationView view;

    SingleStepListener(SimulationView view) {
        this.view = view;
    }

    public void handleEvent(Event event) {
        try {
            Activator.getDefault().simulation = true;
            view.run.setEnabled(false);

            // clear lists when starting from the beginning
            // used as a flag when starting replay simulation
            if (!view.stop.getEnabled()) {
                view.variableValues.removeAll();
                view.queueValues.removeAll();
            }

            // This is read before the loop because both the MSC path match and the output file
            // name depend on it.
            String selectedModel = view.store.getString("stringSelectedModel");
            // reuse an already opened MSC Viewer
            IEditorReference[] ier = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
            IEditorPart iEditorPart = null;
            // The loop breaks at the first MSCViewer named "MSC Viewer" or whose file path begins
            // with the selected model path. getEditor(true) restores editors that are not yet
            // instantiated.
            for (int i = 0; i < ier.length; i++) {
                iEditorPart = ier[i].getEditor(true);
                if (iEditorPart instanceof MSCViewer) {
                    if (iEditorPart.getEditorInput().getName().equals("MSC Viewer")) {
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(iEditorPart);
                        view.mscViewer = (MSCViewer) iEditorPart;
                        break;
                    } else {
                        // determine if the existing MSC belongs to the current model
                        IFile file = iEditorPart.getEditorInput().getAdapter(IFile.class);
                        String modelFullPath = file.getRawLocation().toOSString();
                        if (modelFullPath.startsWith(selectedModel)) {
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(iEditorPart);
                            view.mscViewer = (MSCViewer) iEditorPart;
                            break;
                        }
                    }
                }
            }
            // Focus returns to the view after the chosen editor was activated.
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(view);

            // save rename messages and join processes
            view.store.setValue("stringRenameMessages", view.rename.getText());
            view.store.setValue("stringJoinProcesses", view.join.getText());

            String outFilename = null;
            // For model path P, Random gives P.rnd_sim.out and Interactive gives P.int_sim.out;
            // any other type leaves the name null.
            if (view.getSimulationType().equals("Random")) {
                outFilename = selectedModel + ".rnd_sim.out";
            } else if (view.getSimulationType().equals("Guided")) {
                outFilename = selectedModel + ".gui_sim.out";
            } else if (view.getSimulationType().equals("Interactive")) {
                outFilename = selectedModel + ".int_sim.out";
            }

            // Once stop is enabled here, later clicks reuse this replay until stop is disabled
            // again.
            if (view.replay == null || !view.stop.getEnabled()) {
                view.replay = new ReplaySimulation(view, outFilename);
                view.stop.setEnabled(true);
            }
            // state by state
            view.replay.setNextStepTrue();
            // update step counter
            view.replay.updateStepCounter();
            view.replay.setIgnoreFollowMessagesProcesses(view.ignore.getText(),
                    view.follow.getText(),
                    view.rename.getText(),
                    view.join.getText());
        } catch (Exception ex) {
            // Any exception from the steps above is only printed to the view's console, and the
            // buttons changed before it keep their new state.
            view.printExceptionToConsole();
        }
    }
}
