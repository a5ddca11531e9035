/*
 * Checks how bob answers a stored trade request with /tradeaccept or /tradedeny, by comparing the
 * printed replies, the inventories and whether bob.txt is left. Each startWithARequest starts a
 * fresh server where alice, holding 10 dirt and 3 stone, asks bob, who holds 5 stone and 100
 * coins.
 */
package com.me.hutattedonmyarm.Trader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class TradeAnswerTest extends ServerTest {
	/**
	 * Both lines print on every acceptance, even when the trade then fails.
	 */
	private static final String ACCEPTED = "[bob] You accepted to trade with alice\n[alice] bob accepted your request\n";

	private void startWithARequest(String trade) throws Exception {
		start(true, "join alice", "join bob", "give alice dirt 10", "give alice stone 3", "give bob stone 5",
				"money bob 100", "alice /trade " + trade + " with bob");
	}

	@Test
	public void acceptingMovesItemsAndMoneyBothWays() throws Exception {
		startWithARequest("5 dirt 1 stone versus 40 coins");
		assertEquals(ACCEPTED, run("bob /tradeaccept"));
		// Alice gives 5 of 10 dirt and 1 of 3 stone for 40 of bob's 100 coins, leaving her 5 dirt,
		// 2 stone and 40 coins.
		assertEquals("alice: 5 DIRT, 2 STONE; 40.0 coins\nbob: 5 DIRT, 6 STONE; 60.0 coins\n", run("inv alice", "inv bob"));
		assertFalse(new File("bob.txt").exists());
	}

	@Test
	public void acceptingNeedsAValidRequest() throws Exception {
		start(false, "join bob");
		assertEquals("[bob] No pending requests\n", run("bob /tradeaccept"));
		Files.write(Paths.get("bob.txt"), "alice 1 dirt versus 1 stone \n".getBytes());
		assertEquals("[bob] alice must be online!\n", run("bob /tradeaccept"));
		removeRequests();

		startWithARequest("5 dirt versus 2 stone");
		// This leaves alice 4 dirt, less than the 5 offered.
		server.getPlayer("alice").getInventory().removeItem(new ItemStack(Material.DIRT, 6));
		assertEquals(ACCEPTED + "[bob] Your partner took back their offer\n", run("bob /tradeaccept"));
		run("give alice dirt 6");
		// This drops bob from 5 to 1 stone, short of the 2 asked.
		server.getPlayer("bob").getInventory().removeItem(new ItemStack(Material.STONE, 4));
		assertEquals(ACCEPTED + "[bob] You don't have enough STONE\n", run("bob /tradeaccept"));
		assertEquals("alice: 10 DIRT, 3 STONE; 0.0 coins\nbob: 1 STONE; 100.0 coins\n", run("inv alice", "inv bob"));
	}

	@Test
	public void acceptingMakesAndLosesNoItems() throws Exception {
		// Two 10-dirt entries name 20 of alice's 10 dirt, yet the expected lines show exactly 10
		// dirt passing for 1 stone.
		startWithARequest("10 dirt 10 dirt versus 1 stone");
		run("bob /tradeaccept");
		assertEquals("alice: 4 STONE; 0.0 coins\nbob: 10 DIRT, 4 STONE; 100.0 coins\n", run("inv alice", "inv bob"));

		startWithARequest("5 dirt versus 1 stone");
		// 2240 sand is 35 slots of 64; with bob's stone slot, all 36 stub slots are full, so the
		// dirt finds no room and the 10 dirt and 8 stone in total stay whole.
		run("give bob sand 2240", "bob /tradeaccept");
		assertEquals("alice: 10 DIRT, 4 STONE; 0.0 coins\nbob: 2240 SAND, 4 STONE; 100.0 coins\n", run("inv alice", "inv bob"));
	}

	@Test
	public void denyingDropsTheRequest() throws Exception {
		startWithARequest("5 dirt versus 2 stone");
		assertEquals("[alice] bob denied your request\n[bob] You denied to trade with alice\n", run("bob /tradedeny"));
		assertFalse(new File("bob.txt").exists());
		assertEquals("alice: 10 DIRT, 3 STONE; 0.0 coins\nbob: 5 STONE; 100.0 coins\n", run("inv alice", "inv bob"));
		assertEquals("[bob] No pending requests\n", run("bob /tradedeny"));
	}
}
