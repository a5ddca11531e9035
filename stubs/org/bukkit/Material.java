package org.bukkit;

/** Stand-in for Bukkit's item types: a few items with their Minecraft numeric ids. */
public enum Material {
	COBBLESTONE(4), DIAMOND(264), DIRT(3), GOLD_INGOT(266), SAND(12), STONE(1);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}

	/**
	 * Unlike Bukkit's, accepts no numeric id.
	 */
	public static Material matchMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equalsIgnoreCase(name)) {
				return material;
			}
		}
		return null;
	}
}
