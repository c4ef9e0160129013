/*
 * Boots a workbench with ApplicationWorkbenchAdvisor and, from its postStartup, queues one
 * runnable on the display. That runnable finds the test classes in the bundle and runs them
 * through a JUnit Platform launcher that is limited to the Jupiter engine. Results are tallied
 * into the passed and failed counters. The start method reads those counters only after the
 * workbench loop has returned, so the exit code covers the whole run.
 */
package org.um.feri.spin.rcp.tests;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.ClassSelector;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.um.feri.spin.rcp.framework.ApplicationWorkbenchAdvisor;

/**
 * Starts the program's workbench as the Spin application does and, once its window is open, runs
 * every *Test class of this fragment with JUnit on the UI thread, prints one line a test and
 * "N passed, N failed", then closes the workbench. Exits 1 when a test failed.
 */
public class TestApplication implements IApplication {

	/**
	 * Written by report and by the catch in postStartup, and read by start once
	 * createAndRunWorkbench has returned.
	 */
	private int passed, failed;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor() {
				@Override
				public void postStartup() {
					super.postStartup();
					// asyncExec lets postStartup return first, so the window finishes opening
					// before any test runs; the tests then pump the event loop themselves.
					display.asyncExec(() -> {
						try {
							runTests();
						} catch (Throwable t) {
							t.printStackTrace();
							// An error outside any single test, such as a class that cannot be
							// loaded, counts as one failure, so the exit code becomes 1.
							failed++;
						}
						System.out.println(passed + " passed, " + failed + " failed");
						System.out.flush();
						// Closing the workbench ends createAndRunWorkbench, so start can reach its
						// return.
						PlatformUI.getWorkbench().close();
					});
				}
			});
		} finally {
			display.dispose();
		}
		// EXIT_OK needs zero failures and at least one pass, so a run in which no *Test class is
		// found also exits with 1.
		return failed == 0 && passed > 0 ? EXIT_OK : Integer.valueOf(1);
	}

	private void runTests() throws Exception {
		Bundle bundle = FrameworkUtil.getBundle(TestApplication.class);
		List<ClassSelector> selectors = new ArrayList<>();
		// Searches the whole bundle recursively; findEntries can return null when nothing matches,
		// which the loop treats as an empty list.
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
		for (URL entry : entries == null ? Collections.<URL>emptyList() : Collections.list(entries)) {
			String path = entry.getPath();
			// Drops the leading slash and ".class" and turns slashes into dots, so
			// "/org/um/feri/spin/rcp/views/SimulationViewTest.class" becomes
			// "org.um.feri.spin.rcp.views.SimulationViewTest".
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			selectors.add(DiscoverySelectors.selectClass(bundle.loadClass(name)));
		}
		// Points the thread's context class loader at this bundle's loader, so that lookups JUnit
		// makes through it can see the classes this bundle loads.
		Thread.currentThread().setContextClassLoader(TestApplication.class.getClassLoader());
		// Every auto-registration is switched off and the Jupiter engine is added directly, so no
		// engine, listener or filter found by service loading takes part.
		Launcher launcher = LauncherFactory.create(LauncherConfig.builder().enableTestEngineAutoRegistration(false)
				.enableLauncherSessionListenerAutoRegistration(false).enableLauncherDiscoveryListenerAutoRegistration(false)
				.enableTestExecutionListenerAutoRegistration(false).enablePostDiscoveryFilterAutoRegistration(false)
				.addTestEngines(new JupiterTestEngine()).build());
		launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(),
				new TestExecutionListener() {
					@Override
					public void executionFinished(TestIdentifier test, TestExecutionResult result) {
						// A container such as a test class is reported only when it does not
						// succeed, so a class-level error still counts as a failure while passing
						// containers add nothing.
						if (test.isTest() || result.getStatus() != TestExecutionResult.Status.SUCCESSFUL) {
							report(test, result);
						}
					}
				});
	}

	private void report(TestIdentifier test, TestExecutionResult result) {
		if (result.getStatus() == TestExecutionResult.Status.SUCCESSFUL) {
			passed++;
			System.out.println("PASS " + test.getLegacyReportingName() + " " + test.getUniqueId());
		} else {
			failed++;
			System.out.println("FAIL " + test.getLegacyReportingName() + " " + test.getUniqueId());
			// The stack trace goes to standard output next to its FAIL line, through an
			// autoflushing writer.
			result.getThrowable().ifPresent(t -> t.printStackTrace(new PrintWriter(System.out, true)));
		}
	}

	@Override
	public void stop() {
	}
}
