package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;

/** Stand-in for Bukkit's PlayerInventory: counts how many of each item type a player holds. */
public class PlayerInventory {
	private final Map<Material, Integer> items = new EnumMap<Material, Integer>(Material.class);

	public boolean contains(int id, int amount) {
		Integer held = items.get(Material.getMaterial(id));
		return held != null && held >= amount;
	}

	public void addItem(ItemStack stack) {
		Integer held = items.get(stack.type);
		items.put(stack.type, (held == null ? 0 : held) + stack.amount);
	}

	public void removeItem(ItemStack stack) {
		Integer held = items.get(stack.type);
		if (held != null && held > stack.amount) {
			items.put(stack.type, held - stack.amount);
		} else {
			items.remove(stack.type);
		}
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
