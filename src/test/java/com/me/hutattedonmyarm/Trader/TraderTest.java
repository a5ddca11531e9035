/*
 * Checks that Trader's economy field is the very BOSEconomy instance that the server enabled, and
 * is null when the server starts without an economy.
 */
package com.me.hutattedonmyarm.Trader;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TraderTest extends ServerTest {
	@Test
	public void usesBOSEconomyWhenTheServerHasIt() throws Exception {
		start(true);
		Trader trader = (Trader) server.getPluginManager().getPlugin("Trader");
		assertSame(server.getPluginManager().getPlugin("BOSEconomy"), trader.economy);
	}

	@Test
	public void runsWithoutEconomyOtherwise() throws Exception {
		start(false);
		assertNull(((Trader) server.getPluginManager().getPlugin("Trader")).economy);
	}
}
