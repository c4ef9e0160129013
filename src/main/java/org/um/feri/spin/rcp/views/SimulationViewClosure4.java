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

/**
 * Listener that advances a replay by one state, sharing the replay object and start logic with the
 * message-step listener.
 */
class SimulationViewClosure4 implements Listener {

    final SimulationView view;

    SimulationViewClosure4(SimulationView view) {
        this.view = view;
    }

    public void handleEvent(Event event) {
        try {
            Activator.getDefault().simulation = true;
            SimulationView.access$1(view).setEnabled(false);

            // clear lists when starting from the beginning
            // used as a flag when starting replay simulation
            if (!SimulationView.access$14(view).getEnabled()) {
                SimulationView.access$20(view).removeAll();
                SimulationView.access$21(view).removeAll();
            }

            // Read before the editor search because it is needed both for matching MSC viewers and
            // for the replay file name.
            String selectedModel = SimulationView.access$4(view).getString("stringSelectedModel");
            // reuse an already opened MSC Viewer
            IEditorReference[] ier = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
            IEditorPart iEditorPart = null;
            for (int i = 0; i < ier.length; i++) {
                iEditorPart = ier[i].getEditor(true);
                if (iEditorPart instanceof MSCViewer) {
                    if (((IEditorPart) iEditorPart).getEditorInput().getName().equals("MSC Viewer")) {
                        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(iEditorPart);
                        SimulationView.access$5(view, (MSCViewer) iEditorPart);
                        break;
                    } else {
                        // determine if the existing MSC belongs to the current model
                        IFile file = (IFile) ((MSCViewer) iEditorPart).getEditorInput().getAdapter(IFile.class);
                        String modelFullPath = file.getRawLocation().toOSString();
                        if (modelFullPath.startsWith(selectedModel)) {
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(iEditorPart);
                            SimulationView.access$5(view, (MSCViewer) iEditorPart);
                            break;
                        }
                    }
                }
            }
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(SimulationView.access$6(view));

            // save rename messages and join processes
            SimulationView.access$4(view).setValue("stringRenameMessages", SimulationView.access$7(view).getText());
            SimulationView.access$4(view).setValue("stringJoinProcesses", SimulationView.access$8(view).getText());

            // Same naming rule as the message-step replay, e.g. "m.pml" with Guided gives
            // "m.pml.gui_sim.out"; unknown types leave it null.
            String outFilename = null;
            if (SimulationView.access$9(view).equals("Random")) {
                outFilename = selectedModel + ".rnd_sim.out";
            } else if (SimulationView.access$9(view).equals("Guided")) {
                outFilename = selectedModel + ".gui_sim.out";
            } else if (SimulationView.access$9(view).equals("Interactive")) {
                outFilename = selectedModel + ".int_sim.out";
            }

            // Reuses the existing replay unless none exists or the flag control is disabled;
            // enabling the control marks the replay as started.
            if (SimulationView.access$22(view) == null || !SimulationView.access$14(view).getEnabled()) {
                SimulationView.access$23(view, new ReplaySimulation(SimulationView.access$6(view), outFilename));
                SimulationView.access$14(view).setEnabled(true);
            }
            // state by state
            SimulationView.access$22(view).setNextStepTrue();
            // update step counter
            SimulationView.access$22(view).updateStepCounter();
            SimulationView.access$22(view).setIgnoreFollowMessagesProcesses(SimulationView.access$12(view).getText(),
                    SimulationView.access$13(view).getText(),
                    SimulationView.access$7(view).getText(),
                    SimulationView.access$8(view).getText());
        } catch (Exception ex) {
            // Errors are only logged and the global simulation flag stays true.
            view.printExceptionToConsole();
        }
    }
}
