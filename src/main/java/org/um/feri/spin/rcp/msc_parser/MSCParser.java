package org.um.feri.spin.rcp.msc_parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads Spin's simulation output (-p -s -r) line by line and collects the processes and the
 * messages for the chart.
 */
public class MSCParser {

	// "  1:	proc  0 (:init::1) creates proc  1 (Client)"
	private static final Pattern CREATES = Pattern.compile("proc\\s+(\\S+) \\(([^)]*)\\) creates proc\\s+(\\d+) \\(([^)]*)\\)");
	// "  2:	proc  0 (Client:1) m.pml:8 (state -)	[values: 1!req,0]"; the name may lack the ":1"
	private static final Pattern STEP = Pattern.compile("^\\s*(\\d+):\\s+proc\\s+(\\d+) \\((.*?)(:\\d+)?\\)");
	/**
	 * Takes the queue number, ! for a send or ? for a receive, and the fields up to the bracket at
	 * the line's end: "[values: 1!req,0]" gives "1", "!", "req,0".
	 */
	private static final Pattern VALUES = Pattern.compile("\\[values: (\\d+)([!?])(.*)\\]$");

	private ArrayList<MSCProcessParsed> processList = new ArrayList<MSCProcessParsed>();
	private ArrayList<MSCMessageParsed> messageList = new ArrayList<MSCMessageParsed>();

	// Messages sent and not yet received, by queue number, in the order they were sent.
	private HashMap<String, ArrayList<MSCMessageParsed>> queues = new HashMap<String, ArrayList<MSCMessageParsed>>();

	/**
	 * A process is taken from the line that creates it, or from the first step it makes (a trail
	 * replay prints no creations). A send is kept with its queue; a receive from that queue takes
	 * the oldest send and adds the message, so a rendezvous, sent and received at one step, and a
	 * buffered message, received later, are both matched in queue order.
	 */
	public void withLine(String line) {
		Matcher step = STEP.matcher(line);
		boolean isStep = step.find();
		// A creation line also matches as a step, so a created process gets the step number of its
		// creation.
		int stepNo = isStep ? Integer.parseInt(step.group(1)) : 0;
		Matcher creates = CREATES.matcher(line);
		// A creation line adds only the created process; the creator is added by its own lines.
		if (creates.find()) {
			addProcess(new MSCProcessParsed(creates.group(3), creates.group(4), creates.group(1), creates.group(2), stepNo));
			return;
		}
		if (!isStep) {
			return;
		}
		String procID = step.group(2);
		// Only the first entry for an id counts, so a known process keeps its name and creator.
		addProcess(new MSCProcessParsed(procID, step.group(3), "", "", 0));

		Matcher values = VALUES.matcher(line);
		if (!values.find()) {
			return;
		}
		// One list per queue number, made at the first send or receive on that queue.
		ArrayList<MSCMessageParsed> queue = queues.get(values.group(1));
		if (queue == null) {
			queue = new ArrayList<MSCMessageParsed>();
			queues.put(values.group(1), queue);
		}
		// "req,0" gives the message "req" and the value "0"
		String[] fields = values.group(3).split(",", 2);
		// With no comma the value is empty. The limit of 2 keeps later commas in the value, so
		// "req,0,1" gives the value "0,1".
		String value = fields.length > 1 ? fields[1] : "";
		if (values.group(2).equals("!")) {
			// The receive step stays -1 until a receive fills it; the message reaches messageList
			// only then, so a message that is never received is not drawn.
			queue.add(new MSCMessageParsed(fields[0], value, procID, "", stepNo, -1));
		} else if (!queue.isEmpty()) {
			MSCMessageParsed sent = queue.remove(0);
			messageList.add(new MSCMessageParsed(sent.getMessage(), sent.getValue(), sent.getFrom(), procID,
					sent.getSendID(), stepNo));
		}
	}

	private void addProcess(MSCProcessParsed process) {
		// Processes are matched by id, and the first one added wins.
		for (MSCProcessParsed known : processList) {
			if (known.getProcID().equals(process.getProcID())) {
				return;
			}
		}
		processList.add(process);
	}

	/** A copy, so the chart can draw it while the parser goes on. */
	public ArrayList<MSCProcessParsed> getProcessList() {
		return new ArrayList<MSCProcessParsed>(processList);
	}

	/** A copy, so the chart can draw it while the parser goes on. */
	public ArrayList<MSCMessageParsed> getMessageList() {
		return new ArrayList<MSCMessageParsed>(messageList);
	}
}
