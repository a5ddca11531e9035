package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for Bukkit's Player: an online player with permissions and an inventory. */
public class Player extends CommandSender {
	private final Set<String> permissions;
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name, PrintStream out, Set<String> permissions) {
		super(name, out);
		this.permissions = permissions;
	}

	/**
	 * Only this set counts; Bukkit also weighs ops and defaults.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}
}
