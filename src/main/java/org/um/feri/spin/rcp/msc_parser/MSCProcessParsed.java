package org.um.feri.spin.rcp.msc_parser;

/**
 * One process of the chart: its id and name, and the process that created it and the step it was
 * created at (empty and 0 when Spin's output did not show its creation).
 */
public class MSCProcessParsed {

	private String procID;
	private String procName;
	private String creatorID;
	private String creatorName;
	private int step;

	public MSCProcessParsed(String procID, String procName, String creatorID, String creatorName, int step) {
		this.procID = procID;
		this.procName = procName;
		this.creatorID = creatorID;
		this.creatorName = creatorName;
		this.step = step;
	}

	/**
	 * The id is the key: MSCParser and MSCViewer match processes by it with equals.
	 */
	public String getProcID() {
		return procID;
	}

	public String getProcName() {
		return procName;
	}
}
