/*
 * Starts a live simulation from the view's run button, choosing Random, Guided or Interactive from
 * view.getSimulationType(). Before starting, it disables the run and both step buttons, picks and
 * activates a matching open MSCViewer, returns focus to the view and saves the rename and join
 * texts in the preference store. The new simulation object is kept in view.rs, view.gs or view.is,
 * and it receives the ignore, follow, rename and join texts right after it is constructed.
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
import org.um.feri.spin.rcp.simulation.GuidedSimulation;
import org.um.feri.spin.rcp.simulation.InteractiveSimulation;
import org.um.feri.spin.rcp.simulation.RandomSimulation;

/**
 * Listener that starts a Random, Guided or Interactive simulation for the view; it does nothing
 * while the view's simulationAlreadyRunning is true, and sets that flag once a start has gone
 * through.
 */
class RunListener implements Listener {

    final SimulationView view;
    RunListener(SimulationView view) {
        this.view = view;
    }
    public void handleEvent(Event event) {
        try {
            if (!view.simulationAlreadyRunning) {
                Activator.getDefault().simulation = true;
                view.run.setEnabled(false);
                // Disabling both step buttons keeps a replay from starting during a live run.
                // Nothing here enables them again, not even when an exception is caught.
                view.messageStep.setEnabled(false);
                view.singleStep.setEnabled(false);

                // reuse an already opened MSC Viewer
                IEditorReference[] ier = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
                IEditorPart iEditorPart = null;
                String selectedModel = view.store.getString("stringSelectedModel");
                // The first MSCViewer that is named "MSC Viewer", or whose file path starts with
                // the selected model path, becomes view.mscViewer. If no editor matches, the
                // previous viewer stays in place.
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
                // This gives focus back to the view after an editor was brought to the front.
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(view);

                // save rename messages and join processes
                view.store.setValue("stringRenameMessages", view.rename.getText());
                view.store.setValue("stringJoinProcesses", view.join.getText());

                // depending on simulation type, start corresponding simulation
                if (view.getSimulationType().equals("Random")) {
                    view.rs = new RandomSimulation(view);
                    view.rs.setIgnoreFollowMessagesProcesses(view.ignore.getText(),
                            view.follow.getText(),
                            view.rename.getText(),
                            view.join.getText());
                    view.stop.setEnabled(true);
                } else if (view.getSimulationType().equals("Guided")) {
                    view.gs = new GuidedSimulation(view);
                    view.gs.setIgnoreFollowMessagesProcesses(view.ignore.getText(),
                            view.follow.getText(),
                            view.rename.getText(),
                            view.join.getText());
                    view.stop.setEnabled(true);
                } else if (view.getSimulationType().equals("Interactive")) {
                    view.is = new InteractiveSimulation(view);
                    view.is.setIgnoreFollowMessagesProcesses(view.ignore.getText(),
                            view.follow.getText(),
                            view.rename.getText(),
                            view.join.getText());
                    // Interactive leaves stop disabled. A later message-step or single-step click
                    // then treats the replay as starting from the beginning and clears the value
                    // lists.
                    view.stop.setEnabled(false);
                }
                view.simulationAlreadyRunning = true;
            }
        } catch (Exception ex) {
            view.printExceptionToConsole();
        }
    }
}
