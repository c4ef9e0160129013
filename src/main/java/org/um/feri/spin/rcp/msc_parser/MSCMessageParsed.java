package org.um.feri.spin.rcp.msc_parser;

/**
 * One message of the chart: its name (the first field sent), the other fields as value, the ids of
 * the sending and the receiving process, and the steps at which it was sent and received.
 */
public class MSCMessageParsed {

	private String message;
	private String value;
	private String from;
	private String to;
	/**
	 * These are step numbers from Spin's output. MSCParser keeps receiveID at -1 until the receive
	 * is seen.
	 */
	private int sendID;
	private int receiveID;

	public MSCMessageParsed(String message, String value, String from, String to, int sendID, int receiveID) {
		this.message = message;
		this.value = value;
		this.from = from;
		this.to = to;
		this.sendID = sendID;
		this.receiveID = receiveID;
	}

	public String getMessage() {
		return message;
	}

	public String getValue() {
		return value;
	}

	public String getFrom() {
		return from;
	}

	/**
	 * Changing from or to moves the arrow to that id's lifeline; an id that is not in the chart
	 * hides the message.
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public int getSendID() {
		return sendID;
	}

	public int getReceiveID() {
		return receiveID;
	}
}
