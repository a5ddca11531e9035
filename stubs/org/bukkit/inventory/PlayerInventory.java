package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/** Stand-in for Bukkit's PlayerInventory: counts how many of each item type a player holds. */
public class PlayerInventory {
	private final Map<Material, Integer> items = new EnumMap<Material, Integer>(Material.class);

	public boolean contains(int id, int amount) {
		Integer held = items.get(Material.getMaterial(id));
		// An absent type gives false even for amount 0, where Bukkit gives true.
		return held != null && held >= amount;
	}

	/** Adds what fits in 36 slots of 64 items and returns the rest. */
	public HashMap<Integer, ItemStack> addItem(ItemStack stack) {
		// All types stack to 64, unlike Bukkit.
		int room = 36 * 64;
		for (Map.Entry<Material, Integer> entry : items.entrySet()) {
			room -= entry.getKey() == stack.type ? entry.getValue() : (entry.getValue() + 63) / 64 * 64;
		}
		int added = Math.min(stack.amount, room);
		if (added > 0) {
			Integer held = items.get(stack.type);
			items.put(stack.type, (held == null ? 0 : held) + added);
		}
		return leftover(stack.type, stack.amount - added);
	}

	/** Removes what the inventory holds of the stack and returns the rest. */
	public HashMap<Integer, ItemStack> removeItem(ItemStack stack) {
		Integer held = items.get(stack.type);
		int removed = held == null ? 0 : Math.min(held, stack.amount);
		if (held != null && held > stack.amount) {
			items.put(stack.type, held - stack.amount);
		} else {
			items.remove(stack.type);
		}
		return leftover(stack.type, stack.amount - removed);
	}

	private static HashMap<Integer, ItemStack> leftover(Material type, int amount) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		if (amount > 0) {
			left.put(0, new ItemStack(type, amount));
		}
		return left;
	}

	/** What the inventory holds, as "5 DIRT, 2 STONE". */
	@Override
	public String toString() {
		String text = "";
		for (Map.Entry<Material, Integer> entry : items.entrySet()) {
			text += (text.isEmpty() ? "" : ", ") + entry.getValue() + " " + entry.getKey();
		}
		return text;
	}
}
