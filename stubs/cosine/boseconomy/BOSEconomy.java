package cosine.boseconomy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the BOSEconomy plug-in: keeps the players' balances in memory. */
public class BOSEconomy extends JavaPlugin {
	private final Map<String, Double> balances = new HashMap<String, Double>();

	public String getMoneyName() {
		return "coin";
	}

	public String getMoneyNamePlural() {
		return "coins";
	}

	public double getPlayerMoneyDouble(String name) {
		Double balance = balances.get(name);
		return balance == null ? 0 : balance;
	}

	public boolean addPlayerMoney(String name, double amount, boolean mustBeOnline) {
		balances.put(name, getPlayerMoneyDouble(name) + amount);
		return true;
	}
}
