package com.me.hutattedonmyarm.Trader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.bukkit.Server;
import org.junit.After;

/** Starts the server stand-in, which loads Trader from plugin.yml, and types console lines. */
public abstract class ServerTest {
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	protected Server server;

	protected void start(boolean economy, String... lines) throws Exception {
		server = new Server(new PrintStream(output, true), economy);
		run(lines);
	}

	/** What the console lines printed. */
	protected String run(String... lines) {
		// Cleared first, so each call returns only what its own lines printed, not the start lines
		// or an earlier run.
		output.reset();
		for (String line : lines) {
			server.console(line);
		}
		return output.toString();
	}

	/** Trader keeps each request in a file named after the partner. */
	@After
	public void removeRequests() {
		// Deleted after every test, so a request one test leaves cannot reach the next.
		new File("alice.txt").delete();
		new File("bob.txt").delete();
	}
}
