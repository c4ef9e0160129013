/*
 * Runs the spin executable on a small client-server model, feeds its simulation output line by
 * line to MSCParser, then checks the processes and message pairs the parser extracts. The client
 * sends three req messages over a buffered channel and gets an ack over a rendezvous channel after
 * each, so both ways of pairing a send with a receive are covered.
 */
package org.um.feri.spin.rcp.msc_parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class MSCParserTest {

	// init creates both; q is buffered, r a rendezvous channel
	static final String MODEL = "mtype = { req, ack };\n"
			+ "chan q = [2] of { mtype, byte };\n"
			+ "chan r = [0] of { mtype, byte };\n"
			+ "proctype Client() { byte i; do :: i < 3 -> q!req,i; r?ack,_; i++ :: i >= 3 -> break od }\n"
			+ "proctype Server() { byte v; do :: q?req,v -> r!ack,v od }\n"
			+ "init { run Client(); run Server() }\n";

	@Test
	void pairsBufferedAndRendezvousMessagesInSpinOutput() throws Exception {
		Path dir = Files.createTempDirectory("msc");
		Files.writeString(dir.resolve("m.pml"), MODEL);
		// spin must be on the PATH, and it runs in the temporary folder so that m.pml resolves;
		// stderr is merged so no line is missed and neither pipe is left unread. -u300 caps the
		// run at 300 steps.
		Process spin = new ProcessBuilder("spin", "-X", "-p", "-s", "-r", "-v", "-g", "-l", "-n5", "-u300", "m.pml")
				.directory(dir.toFile()).redirectErrorStream(true).start();
		MSCParser parser = new MSCParser();
		BufferedReader output = new BufferedReader(new InputStreamReader(spin.getInputStream()));
		for (String line = output.readLine(); line != null; line = output.readLine())
			parser.withLine(line);

		ArrayList<MSCProcessParsed> processes = parser.getProcessList();
		// init gets pid 0, then Client gets 1 and Server gets 2, in the order init runs them.
		assertEquals("0 :init: 1 Client 2 Server", processes.get(0).getProcID() + " " + processes.get(0).getProcName()
				+ " " + processes.get(1).getProcID() + " " + processes.get(1).getProcName() + " "
				+ processes.get(2).getProcID() + " " + processes.get(2).getProcName());
		ArrayList<MSCMessageParsed> messages = parser.getMessageList();
		// Three req and three ack messages, one of each per round of the client's loop.
		assertEquals(6, messages.size());
		int req = 0;
		for (MSCMessageParsed message : messages) {
			if (message.getMessage().equals("req")) {
				// buffered: received at a later step, values in sending order
				assertEquals("1>2 " + req++, message.getFrom() + ">" + message.getTo() + " " + message.getValue());
				assertTrue(message.getSendID() < message.getReceiveID(), message.getSendID() + " " + message.getReceiveID());
			} else {
				assertEquals("ack 2>1", message.getMessage() + " " + message.getFrom() + ">" + message.getTo());
				// A rendezvous send and its receive happen in one step, so the two ids are equal.
				assertEquals(message.getSendID(), message.getReceiveID());
			}
		}
		assertEquals(3, req);
	}
}
