/*
 * Redraws a message sequence chart while a simulation runs, showing one more parsed message on
 * each refresh. Each instance reads the process and message lists of the one simulation thread it
 * was built with. The run loop schedules redraws on the SWT display thread at the preferred
 * interval until the plugin's simulation flag clears, then either draws everything once more or
 * stops a replay. Every draw takes the first stepCounter messages, drops names barred by the
 * ignore and follow lists, applies rename rules, and can merge processes into virtual ones while
 * rewriting message endpoints to match. setIgnoreFollowMessages supplies these rule strings and
 * must be called before any draw.
 */
package org.um.feri.spin.rcp.threads;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.um.feri.spin.rcp.framework.Activator;
import org.um.feri.spin.rcp.msc.MSCViewer;
import org.um.feri.spin.rcp.msc_parser.MSCMessageParsed;
import org.um.feri.spin.rcp.msc_parser.MSCProcessParsed;
import org.um.feri.spin.rcp.msc_parser.MSCProcessVirtual;

public class MSCRefreshThread extends Thread {

	/**
	 * Each constructor sets exactly one of these four sources and leaves the rest null; the null
	 * checks in run and incrementStepCounter use that to pick which lists to draw.
	 */
	private RandomSimulationParsingSpinThread randomSpinThread;
	private GuidedSimulationParsingSpinThread guidedSpinThread;
	private InteractiveSimulationParsingSpinThread interactiveSpinThread;
	private ReplaySimulationParsingSpinThread replayThread;
	private MSCViewer editor;
	/**
	 * Number of leading messages a draw may show; it grows by one per refresh or per
	 * incrementStepCounter call.
	 */
	private int stepCounter = 0;
	/**
	 * Space-separated message names; isMessageAllowed dereferences these without a null check.
	 */
	private String follow = null;
	private String ignore = null;

	/**
	 * Rules such as "ping>req", separated by spaces; renameMessages rewrites this field in
	 * normalized form.
	 */
	private String renameMessages = null;

	/**
	 * Rules such as "1,2>A 3>B" that merge process IDs into a named virtual process.
	 */
	private String joinProcesses = null;
	/**
	 * Rebuilt by joinProcesses on each draw and appended to by rewriteMessages; the used flags
	 * make each group yield a single process.
	 */
	private ArrayList<MSCProcessVirtual> virtualProcesses = new ArrayList<MSCProcessVirtual>();

	public MSCRefreshThread(final RandomSimulationParsingSpinThread _spinThread, MSCViewer _editor) {
		randomSpinThread = _spinThread;
		editor = _editor;

	}

	public MSCRefreshThread(final GuidedSimulationParsingSpinThread _spinThread, MSCViewer _editor) {
		guidedSpinThread = _spinThread;
		editor = _editor;
	}

	public MSCRefreshThread(final InteractiveSimulationParsingSpinThread _spinThread, MSCViewer _editor) {
		interactiveSpinThread = _spinThread;
		editor = _editor;
	}

	public MSCRefreshThread(ReplaySimulationParsingSpinThread _replayThread, MSCViewer _editor) {
		this.replayThread = _replayThread;
		editor = _editor;
	}

	@Override
	public void run() {

		// With a 50 ms interval, about twenty loop passes run per second, so roughly twenty
		// messages become visible each second.
		while (Activator.getDefault() != null && Activator.getDefault().simulation) {
			stepCounter++;

			Display display = PlatformUI.getWorkbench().getDisplay();
			// The drawing runs later on the display thread, so the Runnable checks the simulation
			// flag again, since the flag may have cleared by then.
			display.asyncExec(new Runnable() {

				@Override
				public void run() {

					try {
						if (randomSpinThread != null && Activator.getDefault().simulation) {
							drawChart(randomSpinThread.processList, randomSpinThread.messageList);
						}
						if (guidedSpinThread != null && Activator.getDefault().simulation) {
							drawChart(guidedSpinThread.processList, guidedSpinThread.messageList);
						}
						if (interactiveSpinThread != null && Activator.getDefault().simulation) {
							drawChart(interactiveSpinThread.processList, interactiveSpinThread.messageList);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});

			try {
				IPreferenceStore store = Activator.getDefault().getPreferenceStore();
				int timeout = store.getInt("integerMSCViewerRefreshInterval");
				// Raising 0 or negative settings to 1 ms prevents a busy loop and the
				// IllegalArgumentException that Thread.sleep throws for negative values.
				if (timeout < 1)
					timeout = 1;
				MSCRefreshThread.sleep(timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The simulation thread clears the flag after its last line, which the refreshes above may
		// have missed: one more draws the whole run, however few refreshes counted its messages.
		// A replay draws its own steps, and a new replay may already be drawing after a stop.
		if (Activator.getDefault() != null && replayThread == null) {
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					stepCounter = Integer.MAX_VALUE / 2; // more than any run has messages
					incrementStepCounter();
				}
			});
		}

		// A replay source is never drawn by the loop above, only through incrementStepCounter;
		// here it is told to stop once the simulation flag is cleared.
		if (replayThread != null)
			replayThread.stopThread();
	}

	/**
	 * Draws the current prefix from every attached source, including a replay, and then advances
	 * the counter so the next call shows one more message.
	 */
	public void incrementStepCounter() {
		try {
			if (randomSpinThread != null) {
				drawChart(randomSpinThread.processList, randomSpinThread.messageList);
			}
			if (guidedSpinThread != null) {
				drawChart(guidedSpinThread.processList, guidedSpinThread.messageList);
			}
			if (interactiveSpinThread != null) {
				drawChart(interactiveSpinThread.processList, interactiveSpinThread.messageList);
			}

			if (replayThread != null) {
				drawChart(replayThread.processList, replayThread.messageList);
			}
			stepCounter++;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public int getStepCounter() {
		return stepCounter;
	}

	/**
	 * Works on a fresh filtered copy of the message list, so the simulation thread's own list and
	 * its order are never changed here.
	 */
	public void drawChart(ArrayList<MSCProcessParsed> processList, ArrayList<MSCMessageParsed> messageList)
			throws InterruptedException {
		ArrayList<MSCMessageParsed> messagesToCounter;

		messagesToCounter = getMessagesToCounter(messageList, stepCounter);

		// Renaming comes after filtering, so ignore and follow lists must name messages by their
		// original names.
		messagesToCounter = renameMessages(messagesToCounter);

		if (joinProcesses != null && !joinProcesses.equals("")) {
			// joinProcesses must run first because it is the only step that clears
			// virtualProcesses; rewriteMessages only appends to it.
			processList = joinProcesses(processList);
			messagesToCounter = rewriteMessages(messagesToCounter, joinProcesses);
		}

		if (editor != null) {
			editor.addToMSCDocument(processList, messagesToCounter);
		}
	}

	private ArrayList<MSCMessageParsed> getMessagesToCounter(ArrayList<MSCMessageParsed> messageList,
			int messagesToShow) {

		ArrayList<MSCMessageParsed> newMessageList = new ArrayList<MSCMessageParsed>();

		// Clamps the requested count so a huge counter, such as the final Integer.MAX_VALUE / 2
		// draw, simply shows every message.
		if (messagesToShow > messageList.size()) {
			messagesToShow = messageList.size();
		}
		for (int i = 0; i < messagesToShow; i++) {
			MSCMessageParsed message = messageList.get(i);
			if (isMessageAllowed(message.getMessage()) == true) {
				newMessageList.add(message);
			}
		}

		return newMessageList;
	}

	private ArrayList<MSCMessageParsed> renameMessages(ArrayList<MSCMessageParsed> messageListToRename) {

		if (renameMessages != null) {
			// Normalizing writes back to the field, so later draws see the cleaned text.
			renameMessages = replaceMultiSpace(renameMessages);
			Pattern pattern = Pattern.compile("^([a-zA-Z0-9]+[>][a-zA-Z0-9]+[ ]*)*$");
			Matcher matcher = pattern.matcher(renameMessages);

			// Text that fails the pattern leaves the list unchanged, and so does an empty string,
			// which the pattern matches but the length test rejects.
			if (matcher.matches() && renameMessages.length() > 0) {
				String[] renamedMessagesSpace = renameMessages.split(" "); // v tabeli je sedaj vsak rename posebej

				// rename messages
				for (int i = 0; i < renamedMessagesSpace.length; i++) {
					// Rules apply in order to the already-renamed list, so "a>b b>c" turns a
					// message named a into c.
					String[] messageToRename = renamedMessagesSpace[i].split(">"); // staro ime > novo ime
					for (int j = 0; j < messageListToRename.size(); j++) {
						MSCMessageParsed message = messageListToRename.get(j);
						if (messageToRename[0].equals(message.getMessage())) {
							message = new MSCMessageParsed(messageToRename[1], message.getValue(), message.getFrom(),
									message.getTo(), message.getSendID(), message.getReceiveID());
							// The message is replaced by a new object holding the same value,
							// endpoints and IDs, so the source message is left as it was.
							messageListToRename.set(j, message);
						}
					}

				}
				return messageListToRename;
			} else
				return messageListToRename;
		} else
			return messageListToRename;
	}

	public void setIgnoreFollowMessages(String _ignore, String _follow, String _renameMessages, String _joinProcesses) {
		ignore = _ignore;
		follow = _follow;

		renameMessages = _renameMessages;

		joinProcesses = _joinProcesses;
	}

	private boolean isMessageAllowed(String _messageName) {
		boolean allowed = true;

		// Names are matched exactly, token by token, against the space-split lists.
		if (ignore.length() > 0) {
			String notAllowed[] = ignore.split(" ");
			for (int i = 0; i < notAllowed.length; i++) {
				if (notAllowed[i].compareTo(_messageName) == 0) {
					allowed = false;
					break;
				}
			}
		}
		if (follow.length() > 0) {
			// A non-empty follow list overrides ignore: with ignore "a" and follow "a b", a
			// message named a is still shown.
			allowed = false; // ce mamo follow list pol default niti eo dovol
			String onlyAllowed[] = follow.split(" ");
			for (int i = 0; i < onlyAllowed.length; i++) {
				if (onlyAllowed[i].compareTo(_messageName) == 0) {
					allowed = true;
					break;
				}
			}
		}
		return allowed;
	}

	private ArrayList<MSCProcessParsed> joinProcesses(ArrayList<MSCProcessParsed> processList) {

		// Cleared on every call so that used flags from an earlier draw cannot hide groups in this
		// one.
		virtualProcesses = new ArrayList<MSCProcessVirtual>();
		ArrayList<MSCProcessParsed> newProcessList = new ArrayList<MSCProcessParsed>();

		if (joinProcesses != null) {
			joinProcesses = replaceMultiSpace(joinProcesses);
			// Accepts rules such as "1,2>A 3>B": each comma-separated process ID on the left is
			// assigned to the virtual name on the right. Text that does not match leaves the list
			// unchanged.
			Pattern pattern = Pattern.compile("^(([a-zA-Z0-9]+[,])*[a-zA-Z0-9]+[>][a-zA-Z0-9]+[ ]*)*$");
			Matcher matcher = pattern.matcher(joinProcesses);

			if (matcher.matches() && joinProcesses.length() > 0) {
				// posplittaj joinProcesses
				String[] singleRule = joinProcesses.split(" "); // v tabeli je sedaj vsako pravilo posebej

				for (int i = 0; i < singleRule.length; i++) {
					String[] processesToVirtualString = singleRule[i].split(">")[0].split(","); // razbij seznam ID-jev
																								// v tabelo
					String virtualName = singleRule[i].split(">")[1];
					for (int j = 0; j < processesToVirtualString.length; j++) {
						MSCProcessVirtual virtualProcess = new MSCProcessVirtual(processesToVirtualString[j],
								virtualName);
						virtualProcesses.add(virtualProcess);
					}
				}

				String processID = "";
				boolean processIsInVirtual = false;

				// Example: processes 0,1,2,3 with rule "1,2>A" give 0, a virtual process named A
				// with ID 1, then 3, because process 2 yields null after the group is used.
				for (int i = 0; i < processList.size(); i++) {

					MSCProcessParsed processInProcessList = processList.get(i);
					processID = processInProcessList.getProcID();

					for (int j = 0; j < virtualProcesses.size(); j++) {
						MSCProcessVirtual processInVirtualList = virtualProcesses.get(j);

						if (processID.equals(processInVirtualList.processID)) { // v joinProcesses je nastavljen
							processIsInVirtual = true;
							break;
						}
					}
					if (processIsInVirtual) {
						// dodaj v novi processlist this new virtual prcess only el ni v njem zmer
						MSCProcessParsed newProcess = getNewProcess(processInProcessList);
						if (newProcess != null)
							newProcessList.add(newProcess);
						processIsInVirtual = false;
					} else
						newProcessList.add(processInProcessList);
				}
				return newProcessList;
			}
		} // if joinProcesses != null
		else {
			newProcessList = processList;
		}

		// Reached only when the rule text fails validation; the process list is then returned
		// unchanged.
		return processList;

	}

	private MSCProcessParsed getNewProcess(MSCProcessParsed processInProcessList) {

		MSCProcessParsed newProcess = null;

		for (int i = 0; i < virtualProcesses.size(); i++) {

			MSCProcessVirtual processInVirtualList = virtualProcesses.get(i);

			if (processInProcessList.getProcID().equals(processInVirtualList.processID)) {
				// Once any member has produced the group's process, every entry of that group is
				// marked used, so later members return null and are dropped.
				if (processInVirtualList.used == false) {
					newProcess = new MSCProcessParsed(useAllWithThatNameAndGetFirstID(processInVirtualList.virtualName),
							processInVirtualList.virtualName, "", "", 0);
					break;
				}
			}
		}

		return newProcess;
	}

	private String useAllWithThatNameAndGetFirstID(String name) {
		// Returns the ID of the group's first entry in rule order, so with "2,1>A" the virtual
		// process gets ID 2 even when process 1 comes first in the list.
		String firstID = "default";

		for (int i = 0; i < virtualProcesses.size(); i++) {

			MSCProcessVirtual processInVirtualList = virtualProcesses.get(i);

			if (processInVirtualList.getVirtualProcessName().equals(name)) {
				if (firstID.equals("default"))
					firstID = processInVirtualList.processID;

				processInVirtualList.used = true;
				virtualProcesses.set(i, processInVirtualList);

			}
		}

		return firstID;
	}

	private ArrayList<MSCMessageParsed> rewriteMessages(ArrayList<MSCMessageParsed> messageList,
			String _joinProcesses) {

		ArrayList<MSCMessageParsed> newMessageList = new ArrayList<MSCMessageParsed>();

		if (joinProcesses != null) {
			// rugaj vse ostale mpcesse razen prve naprej sporocila
			_joinProcesses = replaceMultiSpace(_joinProcesses);
			// The pattern is checked against the parameter, while the null and length tests below
			// read the field; drawChart passes the field, so both hold the same text.
			Pattern pattern = Pattern.compile("^(([a-zA-Z0-9]+[,])*[a-zA-Z0-9]+[>][a-zA-Z0-9]+[ ]*)*$");
			Matcher matcher = pattern.matcher(_joinProcesses);

			if (joinProcesses != null) {
				if (matcher.matches() && joinProcesses.length() > 0) {
					// posplittaj joinProcesses
					String[] singleRule = _joinProcesses.split(" "); // v tabeli je sedaj vsako pravilo posebej

					for (int i = 0; i < singleRule.length; i++) {

						String[] processesToVirtualString = singleRule[i].split(">")[0].split(","); // razbij seznam
																									// ID-jev v tabelo
						String virtualName = singleRule[i].split(">")[1];
						for (int j = 0; j < processesToVirtualString.length; j++) {
							MSCProcessVirtual virtualProcess = new MSCProcessVirtual(processesToVirtualString[j],
									virtualName);
							// These entries repeat the ones joinProcesses already added, but
							// returnNewMessage looks up a group by name and stops at its first
							// entry, so the repeats give the same endpoint.
							virtualProcesses.add(virtualProcess);
						}
					}

					for (int i = 0; i < messageList.size(); i++) {
						MSCMessageParsed parsedMessage = messageList.get(i);

						// Null entries are left out of the rewritten list.
						if (parsedMessage != null) {
							parsedMessage = returnNewMessage(parsedMessage);

							newMessageList.add(parsedMessage);
						}

					}
					return newMessageList;
				}
			}
		} else {
			newMessageList = messageList;
		}
		return messageList;

	}

	private MSCMessageParsed returnNewMessage(MSCMessageParsed parsedMessage) {

		MSCMessageParsed newMessage = new MSCMessageParsed(parsedMessage.getMessage(), parsedMessage.getValue(),
				parsedMessage.getFrom(), parsedMessage.getTo(), parsedMessage.getSendID(),
				parsedMessage.getReceiveID());

		for (int i = 0; i < virtualProcesses.size(); i++) {
			MSCProcessVirtual virtualProcess = virtualProcesses.get(i);
			// Both endpoints are checked independently, so a message between two members of one
			// group ends with the same sender and receiver.
			if (parsedMessage.getFrom().equals(virtualProcess.processID)) {
				// najdi nov ID
				for (int j = 0; j < virtualProcesses.size(); j++) {
					MSCProcessVirtual firstOfGroup = virtualProcesses.get(j);
					if (virtualProcess.getVirtualProcessName().equals(firstOfGroup.getVirtualProcessName())) {

						newMessage.setFrom(firstOfGroup.getVirtualProcessID());
						break;
					}
				}
			}
			if (parsedMessage.getTo().equals(virtualProcess.processID)) {
				// najdi nov ID
				for (int j = 0; j < virtualProcesses.size(); j++) {
					MSCProcessVirtual firstOfGroup = virtualProcesses.get(j);
					if (virtualProcess.getVirtualProcessName().equals(firstOfGroup.getVirtualProcessName())) {

						newMessage.setTo(firstOfGroup.getVirtualProcessID());
						break;
					}
				}
			}
		}

		return newMessage;
	}

	/**
	 * Removes leading and trailing blanks and turns every run of spaces and tabs into one space.
	 * For example, " a>b \tc>d" becomes "a>b c>d".
	 */
	private String replaceMultiSpace(String _line) {

		if (_line.startsWith(" ")) // ce vsebuje v prvem znaku presledek
		{
			_line = _line.replaceFirst("[ ]+", "");
		}

		// A leading tab also becomes a space here, which trim then removes.
		_line = _line.replaceAll("[ \t]+", " ").trim(); // zamenjaj vse multi presledke in taba z enim

		return _line;
	}
}
