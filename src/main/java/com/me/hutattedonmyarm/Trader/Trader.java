/*
 * Lets players propose, accept and deny swaps of items or BOSEconomy money through the commands
 * trade, tradeaccept and tradedeny. A trade request parses and checks the offer, then stores it as
 * one line in a text file named after the recipient. Accepting reads that line back, checks both
 * sides again, moves money and inventory items, and deletes the file; denying just deletes it.
 * Because an existing file blocks new requests, each player can hold at most one pending request.
 * The economy field is set once at enable time, and while it is null every item name is treated as
 * a material.
 */
package com.me.hutattedonmyarm.Trader;

import cosine.boseconomy.BOSEconomy;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The only field is the economy handle; all pending-trade state lives in per-player text files
 * rather than in memory.
 */
public class Trader extends JavaPlugin {
	/**
	 * Null when BOSEconomy is absent; every money test below checks it first, so a null value
	 * makes money names fall through to material lookup.
	 */
	BOSEconomy economy = null;

	public void loadBOSEconomy() {
		// Looks the plugin up by its registered name and casts it; a null lookup leaves economy
		// null.
		Plugin plugin = getServer().getPluginManager().getPlugin("BOSEconomy");

		if (plugin == null) {
			this.economy = null;

		}
		else{
			this.economy = (BOSEconomy) plugin;
		}
	}

	@Override
	public void onEnable() {
		// Must run before any command is handled, since onCommand reads economy on every money
		// check.
		loadBOSEconomy();
		if (this.economy == null) {
			getLogger().info("BOSEconomy was not found, disabling economy features");
		} else {
			getLogger().info("BOSEconomy found, using BOSEconomy");
		}
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		Player player = null;
		// Non-player senders leave player null, and each command branch rejects that case.
		if (sender instanceof Player) {
			player = (Player) sender;
		}
		if (cmd.getName().equalsIgnoreCase("trade")) {
			if (player == null) { // Only players can trade
				sender.sendMessage("This command can only be run by a player");
			} else if (!player.hasPermission("Trader.trade")) { //Checks permissions
				sender.sendMessage("No permission");
				return true;
			} else if (args.length % 2 == 0) { //Rejects an even number of args
				return false;
			} else {
				boolean hasVersus = false;
				boolean hasWith = false;
				// Looks for "versus" only at even indexes from 2, so at least one amount/item pair
				// must come before it.
				for (int i = 2; i < args.length; i += 2) {
					if (args[i].equalsIgnoreCase("versus")) {
						hasVersus = true;
					}
				}
				// Looks for "with" only at odd indexes from 5, leaving room for at least one pair
				// on each side.
				for (int i = 5; i < args.length; i += 2) {
					if (args[i].equalsIgnoreCase("with")) {
						hasWith = true;
					}
				}

				if (!hasVersus || !hasWith) {
					return false;
				}
				// The partner is always the last argument, and only an online player can be found.
				Player partner = Bukkit.getServer().getPlayer(args[args.length - 1]); //future trade partner
				if (partner == null) {
					sender.sendMessage("Player " + args[args.length - 1]
							+ " could not be found.");
					return true;
				}
				//Splits things up
				int ctr = 0;
				// ctr ends as the index of the first "versus", which is twice the number of
				// offered pairs.
				for (int i = 0; i < args.length; i++) {
					if (args[i].equalsIgnoreCase("versus")) {
						break;
					}
					ctr++;
				}
				String[] tradeItems1 = new String[ctr / 2];
				int[] tradeAmounts1 = new int[ctr / 2];
				int j = 0;
				int k = 0;
				// Even indexes are amounts and odd ones are item names, so "5 stone" gives amount
				// 5 and item "stone"; a negative amount rejects the command.
				for (int i = 0; i < ctr; i++) {
					if (i % 2 != 0 && i != 0) {
						tradeItems1[k] = args[i];
						k++;
					} else {
						tradeAmounts1[j] = Integer.parseInt(args[i]);
						if (tradeAmounts1[j] < 0) {
							return false;
						}
						j++;
					}
				}

				int tmpctr = ctr;

				// Subtracts "versus", "with" and the name from the remaining args; for the 7-arg
				// example, 7 - 3 - 2 = 2, so one pair.
				ctr = args.length - 3 - ctr;
				String[] tradeItems2 = new String[ctr / 2];
				int[] tradeAmounts2 = new int[ctr / 2];
				j = 0;
				k = 0;
				// The second side starts right after "versus" at tmpctr + 1, which is odd because
				// tmpctr is even, so here odd indexes are amounts.
				for (int i = tmpctr + 1; i < ctr + tmpctr + 1; i++) {
					if (i % 2 != 0) {
						tradeAmounts2[j] = Integer.parseInt(args[i]);
						if (tradeAmounts2[j] < 0) {
							return false;
						}
						j++;
					} else {
						tradeItems2[k] = args[i];
						k++;
					}
				}
				//Checks items
				PlayerInventory invPlayer = player.getInventory();
				PlayerInventory invPartner = partner.getInventory();
				// Checks the requester's own side against their inventory or money balance.
				for (int i = 0; i < tmpctr / 2; i++) {
					String m = tradeItems1[i];
					Material mat = null;
					// A numeric ID is resolved and replaced by the material name, so the stored
					// request uses names; any exception, such as a non-numeric string, falls back
					// to matchMaterial.
					try {
						mat = Material.getMaterial(Integer
								.parseInt(tradeItems1[i]));
						tradeItems1[i] = mat.toString();
					} catch (Exception e) {
						mat = Material.matchMaterial(tradeItems1[i]);
					}
					// m keeps the text as typed, so money names are matched against the player's
					// own spelling, in singular or plural.
					if (this.economy != null
							&& (m.equalsIgnoreCase(this.economy.getMoneyName()) || m
									.equalsIgnoreCase(this.economy
											.getMoneyNamePlural()))) {
						if (this.economy == null) {
							sender.sendMessage("BOSEconomy not found, economy features are disabled");
							return true;
						} else if (this.economy
								.getPlayerMoneyDouble(player.getName()) < tradeAmounts1[i]) {
							sender.sendMessage("You don't have enough money");
							return true;
						}
					} else if (mat == null) {
						sender.sendMessage("Item " + tradeItems1[i]
								+ " not found");
						return true;
					} else if (!invPlayer.contains(mat.getId(),
							tradeAmounts1[i])) {
						sender.sendMessage("You don't have enough "
								+ mat.toString());
						return true;
					}
				}
				// Checks the partner's side against the partner's inventory or balance, without
				// asking them; a shortfall is reported to the requester as a denial.
				for (int i = 0; i < ctr / 2; i++) {
					String m = tradeItems2[i];
					Material mat = null;
					try {
						mat = Material.getMaterial(Integer
								.parseInt(tradeItems2[i]));
						tradeItems2[i] = mat.toString();
					} catch (Exception e) {
						mat = Material.matchMaterial(tradeItems2[i]);
					}
					if (this.economy != null
							&& (m.equalsIgnoreCase(this.economy.getMoneyName()) || m
									.equalsIgnoreCase(this.economy
											.getMoneyNamePlural()))) {
						if (this.economy == null) {
							sender.sendMessage("BOSEconomy not found, economy features are disabled");
							return true;
						} else if (this.economy
								.getPlayerMoneyDouble(partner.getName()) < tradeAmounts2[i]) {
							sender.sendMessage(partner.getName()
									+ " denied your request");
							return true;
						}
					} else if (mat == null && !m.contains(":")) {
						sender.sendMessage("Item " + tradeItems2[i]
								+ " not found");
						return true;
					} else if (!invPartner.contains(mat.getId(),
							tradeAmounts2[i])) {
						sender.sendMessage(partner.getName()
								+ " denied your request");
						return true;
					}
				}
				// giveText and haveText are only used for the message shown to the partner.
				String giveText = "";
				for (int i = 0; i < tmpctr / 2; i++) {
					giveText += tradeAmounts1[i] + " " + tradeItems1[i] + " ";
				}
				String haveText = "";
				for (int i = 0; i < ctr / 2; i++) {
					haveText += tradeAmounts2[i] + " " + tradeItems2[i] + " ";
				}
				// The stored line is the requester's name, then amount/item pairs, "versus", then
				// more pairs, each followed by a space; tradeaccept parses exactly this layout.
				String key = player.getName() + " ";
				for (int i = 0; i < tradeAmounts1.length; i++) {
					key += tradeAmounts1[i] + " " + tradeItems1[i] + " ";
				}
				key += "versus ";
				for (int i = 0; i < tradeAmounts2.length; i++) {
					key += tradeAmounts2[i] + " " + tradeItems2[i] + " ";
				}

				try {
					// The file sits in the server's working directory and is named after the
					// recipient; while it exists, further requests to that player are refused.
					File f = new File(partner.getName() + ".txt");
					if (!f.exists()) {
						FileWriter outFile = new FileWriter(f);
						PrintWriter out = new PrintWriter(outFile);
						out.println(key);
						out.close();
						partner.sendMessage(player.getName()
								+ " wants to trade with you.");
						partner.sendMessage("They want to trade " + giveText
								+ "versus " + haveText);
						partner.sendMessage("To accept the trade type /tradeaccept otherwise type /tradedeny");
						sender.sendMessage("Your traderequest has been sent to "
								+ partner.getName());
					} else {
						sender.sendMessage(partner.getName()
								+ " already has a pending request");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (cmd.getName().equalsIgnoreCase("tradeaccept")) {
			// Here player is the one accepting, and tokens[0] of the stored line names the
			// requester.
			if (player == null) {
				sender.sendMessage("This command can only be run by a player");
				return true;
			} else {
				File f = new File(player.getName() + ".txt");
				if (!f.exists()) {
					sender.sendMessage("No pending requests");
					return true;
				} else {
					try {
						FileInputStream fis = new FileInputStream(f);
						DataInputStream dis = new DataInputStream(fis);
						BufferedReader br = new BufferedReader(
								new InputStreamReader(dis));
						String text = br.readLine();
						// split drops trailing empty strings, so the trailing space in the stored
						// line adds no extra token.
						String[] tokens = text.split(" ");
						Player partner = Bukkit.getServer().getPlayer(
								tokens[0]);
						if (partner == null) {
							sender.sendMessage(tokens[0]
									+ " must be online!");
							br.close();
							return true;
						}
						sender.sendMessage("You accepted to trade with "
								+ tokens[0]);
						partner.sendMessage(player.getName()
								+ " accepted your request");

						// Splits data from text file
						int ctr = 0;
						// Starts at 1 to skip the requester's name; ctr counts the tokens of the
						// first side.
						for (int i = 1; i < tokens.length; i++) {
							if (tokens[i].equalsIgnoreCase("versus")) {
								break;
							}
							ctr++;
						}
						String[] tradeItems1 = new String[ctr / 2];
						int[] tradeAmounts1 = new int[ctr / 2];
						int j = 0;
						int k = 0;
						// Since the name takes index 0, amounts sit at odd indexes and items at
						// even ones.
						for (int i = 1; i <= ctr; i++) {
							if (i % 2 != 0) {
								tradeAmounts1[j] = Integer.parseInt(tokens[i]);
								j++;
							} else {
								tradeItems1[k] = tokens[i];
								k++;
							}
						}

						// Removes the name and "versus"; for "Alice 5 STONE versus 3 DIRT", 6 - 2
						// - 2 = 2, so one pair starting at index 4.
						int ctr2 = tokens.length - ctr - 2;
						String[] tradeItems2 = new String[ctr2 / 2];
						int[] tradeAmounts2 = new int[ctr2 / 2];
						j = 0;
						k = 0;
						// ctr + 2 is even, so on this side amounts are at even indexes.
						for (int i = ctr + 2; i < tokens.length; i++) {
							if (i % 2 == 0) {
								tradeAmounts2[j] = Integer.parseInt(tokens[i]);
								j++;
							} else {
								tradeItems2[k] = tokens[i];
								k++;
							}
						}
						PlayerInventory invPlayer = player.getInventory();
						PlayerInventory invPartner = partner.getInventory();
						// Re-Checks everything to make sure that the trade is still valid
						for (int i = 0; i < ctr / 2; i++) {
							// The first side is what the requester gives, so it is checked against
							// the requester's balance and inventory.
							String m = tradeItems1[i];
							Material mat = null;
							try {
								mat = Material.getMaterial(Integer
										.parseInt(tradeItems1[i]));
								tradeItems1[i] = mat.toString();
							} catch (Exception e) {
								mat = Material.matchMaterial(tradeItems1[i]);
							}
							if (this.economy != null
									&& (m.equalsIgnoreCase(this.economy
											.getMoneyName()) || m
											.equalsIgnoreCase(this.economy
													.getMoneyNamePlural()))) {
								if (this.economy == null) {
									sender.sendMessage("BOSEconomy not found, economy features are disabled");
									br.close();
									dis.close();
									return true;
								} else if (this.economy
										.getPlayerMoneyDouble(partner.getName()) < tradeAmounts1[i]) {
									sender.sendMessage("Your partner took back their offer");
									br.close();
									dis.close();
									return true;
								}
							} else {
								if (mat == null) {
									sender.sendMessage("Item "
											+ tradeItems1[i] + " not found");
									br.close();
									return true;
								} else if (!invPartner.contains(
										mat.getId(),
										tradeAmounts1[i])) {
									sender.sendMessage("Your partner took back their offer");
									br.close();
									return true;
								}
							}
						}
						for (int i = 0; i < ctr2 / 2; i++) {
							// The second side is what the accepting player gives, so it is checked
							// against their own balance and inventory.
							String m = tradeItems2[i];
							Material mat = null;
							try {
								mat = Material.getMaterial(Integer
										.parseInt(tradeItems2[i]));
								tradeItems2[i] = mat.toString();
							} catch (Exception e) {
								mat = Material.matchMaterial(tradeItems2[i]);
							}
							if (this.economy != null
									&& (m.equalsIgnoreCase(this.economy
											.getMoneyName()) || m
											.equalsIgnoreCase(this.economy
													.getMoneyNamePlural()))) {
								if (this.economy == null) {
									sender.sendMessage("BOSEconomy not found, economy features are disabled");
									br.close();
									dis.close();
									return true;
								} else if (this.economy
										.getPlayerMoneyDouble(player.getName()) < tradeAmounts2[i]) {
									sender.sendMessage("You don't have enough money");
									br.close();
									dis.close();
									return true;
								}
							} else {
								if (mat == null) {
									sender.sendMessage("Item "
											+ tradeItems2[i] + " not found");
									br.close();
									return true;
								} else if (!invPlayer.contains(mat.getId(),
										tradeAmounts2[i])) {
									sender.sendMessage("You don't have enough "
											+ mat.toString());
									br.close();
									return true;
								}
							}
						}
						
						//Transfers items
						for (int i = 0; i < tradeAmounts1.length; i++) {
							// Money moves through two addPlayerMoney calls, the requester's with
							// the amount negated and the accepter's with it positive.
							if (this.economy != null
									&& (tradeItems1[i].equalsIgnoreCase(this.economy
											.getMoneyName()) || tradeItems1[i]
											.equalsIgnoreCase(this.economy
													.getMoneyNamePlural()))) {
								this.economy.addPlayerMoney(
										partner.getName(), tradeAmounts1[i]
												* -1, false);
								this.economy.addPlayerMoney(
										player.getName(), tradeAmounts1[i],
										false);
							} else {

								// Stored items are already names, so matchMaterial resolves them.
								Material mat = Material
										.matchMaterial(tradeItems1[i]);
								ItemStack stack = new ItemStack(mat,
										tradeAmounts1[i]);
								// removeItem returns what it could not remove, and the stack
								// shrinks to the amount actually taken: asking for 5 with 1 left
								// over moves 4.
								for (ItemStack left : invPartner.removeItem(stack).values()) {
									stack = new ItemStack(mat, tradeAmounts1[i] - left.getAmount());
								}
								// Items that do not fit in the receiving inventory are put back
								// into the giver's inventory.
								for (ItemStack left : invPlayer.addItem(stack).values()) {
									invPartner.addItem(left);
								}
							}
						}
						// Mirrors the loop above: the accepter pays or gives, and the requester
						// receives.
						for (int i = 0; i < tradeAmounts2.length; i++) {
							if (this.economy == null) {
								this.getLogger().info("Economy not found");
							}
							if (this.economy != null
									&& (tradeItems2[i].equalsIgnoreCase(this.economy
											.getMoneyName()) || tradeItems2[i]
											.equalsIgnoreCase(this.economy
													.getMoneyNamePlural()))) {
								this.economy.addPlayerMoney(player.getName(),
										tradeAmounts2[i] * -1, false);
								this.economy.addPlayerMoney(partner.getName(),
										tradeAmounts2[i], false);
							} else {
								Material mat = Material
										.matchMaterial(tradeItems2[i]);
								ItemStack stack = new ItemStack(mat,
										tradeAmounts2[i]);
								for (ItemStack left : invPlayer.removeItem(stack).values()) {
									stack = new ItemStack(mat, tradeAmounts2[i] - left.getAmount());
								}
								for (ItemStack left : invPartner.addItem(stack).values()) {
									invPlayer.addItem(left);
								}
							}
						}
						br.close();
						// The file is deleted only after a full transfer, so early returns and
						// exceptions leave the request pending.
						f.delete();
						return true;
					} catch (Exception e) {
						// Also covers a malformed stored line, such as a non-numeric amount; the
						// request file stays in place.
						e.printStackTrace();
						return true;
					}
				}
			}
		} else if (cmd.getName().equalsIgnoreCase("tradedeny")) {
			if (player == null) {
				sender.sendMessage("This command can only be run by a player");
				return true;
			} else {
				File f = new File(player.getName() + ".txt");
				if (!f.exists()) {
					sender.sendMessage("No pending requests");
					return true;
				} else {
					try {
						FileInputStream fis = new FileInputStream(f);
						DataInputStream dis = new DataInputStream(fis);
						BufferedReader br = new BufferedReader(
								new InputStreamReader(dis));
						String text = br.readLine();
						String[] tokens = text.split(" ");
						Player partner = Bukkit.getServer().getPlayer(
								tokens[0]);
						// The requester is told only when online, but the request is removed
						// either way.
						if (partner != null) {
							partner.sendMessage(player.getName()
									+ " denied your request");
						}
						sender.sendMessage("You denied to trade with "
								+ tokens[0]);
						br.close();
						f.delete();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Returning true here stops Bukkit from showing the usage text, which only the false
		// returns above trigger.
		return true;
	}
}
