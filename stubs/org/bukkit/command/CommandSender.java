package org.bukkit.command;

import java.io.PrintStream;

/** Stand-in for Bukkit's CommandSender: the console, or a player; each message is printed as [NAME] message. */
public class CommandSender {
	private final String name;
	private final PrintStream out;

	public CommandSender(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}
}
