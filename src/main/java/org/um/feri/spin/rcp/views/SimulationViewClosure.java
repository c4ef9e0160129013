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
 * while the flag read through access$0 is true, and access$19 sets that flag once a start has gone
 * through.
 */
class SimulationViewClosure implements Listener {

    final SimulationView view;
    SimulationViewClosure(SimulationView view) {
        this.view = view;
    }
    public void handleEvent(Event event) {
        try {
            // Guards against starting a second simulation on a repeated event; the whole start
            // sequence runs only while this flag is false.
            if (!SimulationView.access$0(view)) {
                Activator.getDefault().simulation = true;
                // These three controls are disabled before any editor work, so they stay disabled
                // even if a later step throws into the catch below.
                SimulationView.access$1(view).setEnabled(false);
                SimulationView.access$2(view).setEnabled(false);
                SimulationView.access$3(view).setEnabled(false);

                // reuse an already opened MSC Viewer
                IEditorReference[] ier = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
                IEditorPart iEditorPart = null;
                String selectedModel = SimulationView.access$4(view).getString("stringSelectedModel");
                for (int i = 0; i < ier.length; i++) {
                    // Passing true restores the editor if it is not yet loaded, so every open
                    // editor may be instantiated during this search.
                    iEditorPart = ier[i].getEditor(true);
                    if (iEditorPart instanceof MSCViewer) {
                        // An MSC viewer whose input is named "MSC Viewer" is reused regardless of
                        // which model it belongs to.
                        if (((IEditorPart) iEditorPart).getEditorInput().getName().equals("MSC Viewer")) {
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(iEditorPart);
                            SimulationView.access$5(view, (MSCViewer) iEditorPart);
                            break;
                        } else {
                            // determine if the existing MSC belongs to the current model
                            IFile file = (IFile) ((MSCViewer) iEditorPart).getEditorInput().getAdapter(IFile.class);
                            // Prefix match against the selected model path, so a file whose path
                            // only begins with that path also counts as the same model.
                            String modelFullPath = file.getRawLocation().toOSString();
                            if (modelFullPath.startsWith(selectedModel)) {
                                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(iEditorPart);
                                SimulationView.access$5(view, (MSCViewer) iEditorPart);
                                break;
                            }
                        }
                    }
                }
                // Focus returns to the simulation view after activating an MSC viewer; without
                // this the viewer would keep focus.
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(SimulationView.access$6(view));

                // save rename messages and join processes
                SimulationView.access$4(view).setValue("stringRenameMessages", SimulationView.access$7(view).getText());
                SimulationView.access$4(view).setValue("stringJoinProcesses", SimulationView.access$8(view).getText());

                // depending on simulation type, start corresponding simulation
                if (SimulationView.access$9(view).equals("Random")) {
                    SimulationView.access$10(view, new RandomSimulation(SimulationView.access$6(view)));
                    // The four texts are passed in a fixed order; swapping fields would silently
                    // mix up the ignore, follow, rename and join settings.
                    SimulationView.access$11(view).setIgnoreFollowMessagesProcesses(SimulationView.access$12(view).getText(),
                            SimulationView.access$13(view).getText(),
                            SimulationView.access$7(view).getText(),
                            SimulationView.access$8(view).getText());
                    SimulationView.access$14(view).setEnabled(true);
                } else if (SimulationView.access$9(view).equals("Guided")) {
                    SimulationView.access$15(view, new GuidedSimulation(SimulationView.access$6(view)));
                    SimulationView.access$16(view).setIgnoreFollowMessagesProcesses(SimulationView.access$12(view).getText(),
                            SimulationView.access$13(view).getText(),
                            SimulationView.access$7(view).getText(),
                            SimulationView.access$8(view).getText());
                    SimulationView.access$14(view).setEnabled(true);
                } else if (SimulationView.access$9(view).equals("Interactive")) {
                    SimulationView.access$17(view, new InteractiveSimulation(SimulationView.access$6(view)));
                    SimulationView.access$18(view).setIgnoreFollowMessagesProcesses(SimulationView.access$12(view).getText(),
                            SimulationView.access$13(view).getText(),
                            SimulationView.access$7(view).getText(),
                            SimulationView.access$8(view).getText());
                    // Interactive mode leaves this control disabled, unlike Random and Guided.
                    SimulationView.access$14(view).setEnabled(false);
                }
                // Set only after a simulation type matched or none did; an unknown type still
                // marks the view as started without creating a simulation.
                SimulationView.access$19(view, true);
            }
        } catch (Exception ex) {
            // Any failure is only logged, leaving the controls disabled and the global simulation
            // flag set.
            view.printExceptionToConsole();
        }
    }
}
