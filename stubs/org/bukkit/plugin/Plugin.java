package org.bukkit.plugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Plugin: what the server calls on a plug-in. */
public interface Plugin {
	void onEnable();

	void onDisable();

	boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args);
}
