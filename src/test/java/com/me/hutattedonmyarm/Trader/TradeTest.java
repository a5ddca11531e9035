/*
 * Checks what /trade does when alice sends it. A valid request is stored in bob.txt and announced
 * to both players, while a malformed command prints its usage. An unknown partner, an unknown item
 * or missing goods or money each print a refusal and leave no file. The sender also needs a
 * permission that joining players get by default.
 */
package com.me.hutattedonmyarm.Trader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;

import org.bukkit.entity.Player;
import org.junit.Test;

public class TradeTest extends ServerTest {
	private void startWithAliceAndBob(boolean economy) throws Exception {
		start(economy, "join alice", "join bob", "give alice dirt 10", "give alice sand 4", "give bob stone 5");
	}

	@Test
	public void storesTheRequestForThePartner() throws Exception {
		startWithAliceAndBob(false);
		// The bare 3 is read as the id that the Material stub gives DIRT, so the echo shows DIRT,
		// while a named item keeps the name as typed.
		assertEquals("[bob] alice wants to trade with you.\n"
				+ "[bob] They want to trade 5 DIRT 2 sand versus 2 stone \n"
				+ "[bob] To accept the trade type /tradeaccept otherwise type /tradedeny\n"
				+ "[alice] Your traderequest has been sent to bob\n",
				run("alice /trade 5 3 2 sand versus 2 stone with bob"));
		// The stored line is the sender's name, the same item text and a trailing space.
		assertEquals("alice 5 DIRT 2 sand versus 2 stone \n", new String(Files.readAllBytes(Paths.get("bob.txt"))));
	}

	@Test
	public void answersAMalformedCommandWithItsUsage() throws Exception {
		startWithAliceAndBob(false);
		// A line without a player name comes from the console, which may not trade.
		assertEquals("[console] This command can only be run by a player\n", run("/trade 1 dirt versus 1 stone with bob"));
		// A second partner name makes the command malformed; this usage text is what the next
		// lines must match.
		String usage = run("alice /trade 1 dirt versus 1 stone with bob bob");
		assertTrue(usage.startsWith("[alice] /trade <amount> <item> [<amount> <item>...] versus"));
		assertEquals(usage, run("alice /trade 1 dirt for 1 stone with bob"));
		assertEquals(usage, run("alice /trade 1 dirt versus 1 stone to bob"));
		assertEquals(usage, run("alice /trade -1 dirt versus 1 stone with bob"));
		assertEquals(usage, run("alice /trade 1 dirt versus -1 stone with bob"));
		assertFalse(new File("bob.txt").exists());
	}

	@Test
	public void refusesWhatCannotBeTraded() throws Exception {
		startWithAliceAndBob(false);
		assertEquals("[alice] Player carol could not be found.\n", run("alice /trade 1 dirt versus 1 stone with carol"));
		assertEquals("[alice] Item foo not found\n", run("alice /trade 1 foo versus 1 stone with bob"));
		assertEquals("[alice] Item foo not found\n", run("alice /trade 1 dirt versus 1 foo with bob"));
		assertEquals("[alice] You don't have enough DIRT\n", run("alice /trade 11 dirt versus 1 stone with bob"));
		// Bob holds only 5 stone, so asking for 6 reaches alice as a denial.
		assertEquals("[alice] bob denied your request\n", run("alice /trade 1 dirt versus 6 stone with bob"));
		assertFalse(new File("bob.txt").exists());
	}

	@Test
	public void refusesMoreMoneyThanAliceHas() throws Exception {
		startWithAliceAndBob(true);
		run("money alice 30");
		// 31 coins is one more than the 30 alice holds.
		assertEquals("[alice] You don't have enough money\n", run("alice /trade 31 coins versus 1 stone with bob"));
		assertFalse(new File("bob.txt").exists());
	}

	@Test
	public void keepsOneRequestPerPartner() throws Exception {
		startWithAliceAndBob(false);
		run("alice /trade 1 dirt versus 1 stone with bob");
		assertEquals("[alice] bob already has a pending request\n", run("alice /trade 2 sand versus 1 stone with bob"));
		// The refused second request leaves the first one in the file.
		assertEquals("alice 1 dirt versus 1 stone \n", new String(Files.readAllBytes(Paths.get("bob.txt"))));
	}

	@Test
	public void needsThePermission() throws Exception {
		startWithAliceAndBob(false);
		ByteArrayOutputStream carol = new ByteArrayOutputStream();
		// Carol is built directly with an empty permission set instead of by join, which would
		// hand her the plugin.yml default permissions.
		server.dispatch(new Player("carol", new PrintStream(carol, true), new HashSet<String>()),
				"/trade 1 dirt versus 1 stone with bob".split(" "));
		assertEquals("[carol] No permission\n", carol.toString());
	}
}
