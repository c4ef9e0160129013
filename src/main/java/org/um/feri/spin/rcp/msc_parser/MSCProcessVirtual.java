package org.um.feri.spin.rcp.msc_parser;

/**
 * One entry of a join rule: with "4,7>A" the processes 4 and 7 are drawn as one process named A,
 * under the id of the rule's first entry (4).
 */
public class MSCProcessVirtual {

	public String processID;
	public String virtualName;
	// set once the joined process has been put in the chart's process list
	public boolean used = false;

	/**
	 * The id and name are stored as given, without checks, and used starts false.
	 */
	public MSCProcessVirtual(String processID, String virtualName) {
		this.processID = processID;
		this.virtualName = virtualName;
	}

	public String getVirtualProcessName() {
		return virtualName;
	}

	public String getVirtualProcessID() {
		return processID;
	}
}
