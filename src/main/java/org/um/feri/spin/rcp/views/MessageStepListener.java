/*
 * Replays a stored simulation output one message per click of the view's message-step button. Each
 * click sets the Activator's shared simulation flag, picks and activates an open MSCViewer for the
 * model, hands focus back to the view and saves the rename and join texts. It then advances the
 * ReplaySimulation kept in view.replay. The view's stop button doubles as state: when it is
 * disabled the next click starts a fresh replay, and when it is enabled the click continues the
 * current one.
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

class MessageStepListener implements Listener {

    final SimulationView view;

    MessageStepListener(SimulationView view) {
        this.view = view;
    }

    public void handleEvent(Event event) {
        try {
            Activator.getDefault().simulation = true;
            // Run is disabled at once and stays disabled even if a later step throws, since the
            // catch block only reports the exception.
            view.run.setEnabled(false);

            // used as a flag when starting replay simulation
            if (!view.stop.getEnabled()) {
                // clear lists when starting from the beginning
                view.variableValues.removeAll();
                view.queueValues.removeAll();
            }

            // reuse an already opened MSC Viewer
            IEditorReference[] ier = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
            IEditorPart iEditorPart = null;
            String selectedModel = view.store.getString("stringSelectedModel");
            // Takes the first MSCViewer that is either named "MSC Viewer" or whose file path
            // begins with the selected model path, and stops looking at that match; if none
            // matches, view.mscViewer keeps its earlier value. getEditor(true) restores editors
            // that are not yet instantiated so they can be type-checked.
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
            // Activating the editor above brings it to the front, so this hands focus back to the
            // simulation view.
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(view);
            // save rename messages and join processes
            view.store.setValue("stringRenameMessages", view.rename.getText());
            view.store.setValue("stringJoinProcesses", view.join.getText());

            String outFilename = null;
            // The output name is the model path plus a suffix for each type, e.g. model path P
            // with type Guided gives P.gui_sim.out; for any other type it stays null and is passed
            // on as is.
            if (view.getSimulationType().equals("Random")) {
                outFilename = selectedModel + ".rnd_sim.out";
            } else if (view.getSimulationType().equals("Guided")) {
                outFilename = selectedModel + ".gui_sim.out";
            } else if (view.getSimulationType().equals("Interactive")) {
                outFilename = selectedModel + ".int_sim.out";
            }

            // A replay is built when none exists or when stop is disabled; enabling stop makes the
            // next click continue this replay instead of restarting it.
            if (view.replay == null || !view.stop.getEnabled()) {
                view.replay = new ReplaySimulation(view, outFilename);
                view.stop.setEnabled(true);
            }
            // message by message
            view.replay.setNextMessageTrue();
            // update message counter
            view.replay.updateStepCounter();
            view.replay.setIgnoreFollowMessagesProcesses(view.ignore.getText(),
                    view.follow.getText(),
                    view.rename.getText(),
                    view.join.getText());
        } catch (Exception ex) {
            view.printExceptionToConsole();
        }
    }
}
