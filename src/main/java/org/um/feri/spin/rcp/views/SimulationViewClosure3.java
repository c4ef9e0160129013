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
 * Listener that advances a replay by one message, creating the replay on first use or after a
 * restart.
 */
class SimulationViewClosure3 implements Listener {

    final SimulationView view;

    SimulationViewClosure3(SimulationView view) {
        this.view = view;
    }

    public void handleEvent(Event event) {
        try {
            Activator.getDefault().simulation = true;
            SimulationView.access$1(view).setEnabled(false);

            // used as a flag when starting replay simulation
            if (!SimulationView.access$14(view).getEnabled()) {
                // clear lists when starting from the beginning
                SimulationView.access$20(view).removeAll();
                SimulationView.access$21(view).removeAll();
            }

            // reuse an already opened MSC Viewer
            IEditorReference[] ier = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
            IEditorPart iEditorPart = null;
            String selectedModel = SimulationView.access$4(view).getString("stringSelectedModel");
            for (int i = 0; i < ier.length; i++) {
                iEditorPart = ier[i].getEditor(true);
                if (iEditorPart instanceof MSCViewer) {
                    if ((iEditorPart).getEditorInput().getName().equals("MSC Viewer")) {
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

            // Output file name is the selected model path plus a suffix per type, e.g. "m.pml"
            // with Random gives "m.pml.rnd_sim.out"; it stays null for any other type.
            String outFilename = null;
            if (SimulationView.access$9(view).equals("Random")) {
                outFilename = selectedModel + ".rnd_sim.out";
            } else if (SimulationView.access$9(view).equals("Guided")) {
                outFilename = selectedModel + ".gui_sim.out";
            } else if (SimulationView.access$9(view).equals("Interactive")) {
                outFilename = selectedModel + ".int_sim.out";
            }

            // A new replay is created when none exists or the flag control is disabled; enabling
            // it afterwards makes the next events continue the same replay.
            if (SimulationView.access$22(view) == null || !SimulationView.access$14(view).getEnabled()) {
                SimulationView.access$23(view, new ReplaySimulation(SimulationView.access$6(view), outFilename));
                SimulationView.access$14(view).setEnabled(true);
            }
            // message by message
            SimulationView.access$22(view).setNextMessageTrue();
            // update message counter
            SimulationView.access$22(view).updateStepCounter();
            SimulationView.access$22(view).setIgnoreFollowMessagesProcesses(SimulationView.access$12(view).getText(),
                    SimulationView.access$13(view).getText(),
                    SimulationView.access$7(view).getText(),
                    SimulationView.access$8(view).getText());
        } catch (Exception ex) {
            // Exceptions are only logged, so a null file name or missing output file surfaces here
            // rather than to the user.
            view.printExceptionToConsole();
        }
    }
}
