/*
 * End-to-end tests that load the compiled plug-in from target/classes into the Server class over a
 * fresh temporary folder and check its printed output, the YAML files it writes under plugins, and
 * block types. Every test calls start first. start and run clear the shared buffer, so each
 * returns only its own output. Files are seeded with write before start or between stop and start.
 * restart reloads the plug-in on the same folder, keeping files but not the old holograms.
 */
package de.draravio.automaticmines;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the built plug-in (target/classes) on the stand-in server in a temporary folder, as an
 * admin does: console lines, commands, block actions and ticks.
 */
class AutomaticMinesTest {
	private static final String SETTINGS = "AutomaticMines/settings.yml";
	private static final String MINES = "AutomaticMines/mines.yml";
	private static final String REGIONS = "WorldGuard/worlds/world/regions.yml";
	
	/**
	 * A new folder per test, so each test starts without settings, mines or regions.
	 */
	@TempDir Path dir;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	
	private String start(boolean holographicDisplays) throws Exception {
		out.reset();
		// Building a Server points the static Bukkit gateway at it; false leaves
		// HolographicDisplays off the enabled list.
		server = new Server(dir.toFile(), new PrintStream(out, true, "UTF-8"), holographicDisplays);
		server.start(new File("target/classes"));
		return out.toString("UTF-8");
	}
	
	private String restart() throws Exception {
		// A new Server on the same folder keeps the files, but holograms are listed per plug-in
		// instance, so the old ones are gone.
		server.stop();
		return start(true);
	}
	
	private String run(String... lines) throws Exception {
		out.reset();
		// Lines starting with / run as Steve; other unhandled words run as the console.
		for (String line : lines) server.console(line);
		return out.toString("UTF-8");
	}
	
	private String read(String file) throws IOException {
		return new String(Files.readAllBytes(dir.resolve("plugins/" + file)), StandardCharsets.UTF_8);
	}
	
	private void write(String file, String text) throws IOException {
		Files.createDirectories(dir.resolve("plugins/" + file).getParent());
		Files.write(dir.resolve("plugins/" + file), text.getBytes(StandardCharsets.UTF_8));
	}
	
	/** A stone mine "quarry" over 0..2, 64..67, 0..2: bedrock sides and a stone column at x 1, z 1. */
	private String createMine() throws Exception {
		// The pos commands take the block under the feet, so y 65 and 68 give corners 64 and 67;
		// Steve stays op afterwards.
		return run("op", "tp 0 65 0", "/am pos1", "tp 2 68 2", "/am pos2", "/am create stone quarry");
	}
	
	@Test
	void enableWritesMissingDefaultsKeepsEditedValuesAndLogsTheVersion() throws Exception {
		assertTrue(start(true).contains("[INFO] [AM] AutomaticMines by plugindev has been enabled!\n[INFO] [AM] Currently running v1.0\n"));
		String settings = read(SETTINGS);
		for (String line : new String[] { "wallblock: bedrock", "reset: 30", "resetmessage: §a§lAll Mines have been resetted!", "usehologram: true",
				"hologram:\n- §2§l%name%\n- §d§oNext Reset in %minutes%m\n- §d§o%percent_mined%% left", "hologram_update_seconds: 5" })
			assertTrue(settings.contains(line), line);
		
		// reset 7 must survive another enable, so only missing keys are written.
		write(SETTINGS, settings.replace("reset: 30", "reset: 7"));
		restart();
		assertTrue(read(SETTINGS).contains("reset: 7"));
	}
	
	@Test
	void withoutHolographicDisplaysUsehologramIsSavedFalse() throws Exception {
		assertTrue(start(false).contains("[INFO] [AM] HolographicDisplays has not been detected. Some functions may not work."));
		assertTrue(read(SETTINGS).contains("usehologram: false"));
		assertTrue(createMine().contains("An Automatic Mine has been created!"));
		assertEquals("", run("holograms"));
	}
	
	@Test
	void disableLogsItsLine() throws Exception {
		start(true);
		out.reset();
		server.stop();
		assertEquals("[INFO] [AM] AutomaticMines has been disabled!\n", out.toString("UTF-8"));
	}
	
	@Test
	void helpShowsTheStepsAndTheListHintOnceMinesExist() throws Exception {
		start(true);
		String help = run("op", "/am");
		assertEquals(5, help.split("\n").length);
		assertTrue(help.contains("[Steve] §2§l(AM) » §f§7Type §e/am pos1 §7and §e/am pos2 §7to define those."));
		createMine();
		assertTrue(run("/am").contains("Want to list all Mines? -> §b§o/am list"));
	}
	
	@Test
	void permissionGate() throws Exception {
		start(true);
		createMine();
		// The console has every permission but is refused for not being a player.
		run("deop");
		assertTrue(run("/am list").contains("You don't have permissions to execute this command!"));
		assertTrue(run("am list").contains("This command is only available for players!"));
		
		run("perm automaticmines.list");
		assertTrue(run("/am list").contains("Quarry"));
		// With only the list node, commands needing other nodes print nothing, not even a denial.
		assertEquals("", run("/am tp quarry", "/am", "/am pos1"));
		
		run("perm automaticmines.tp");
		assertTrue(run("/am tp quarry").contains("You have been teleported to quarry"));
		assertEquals("", run("/am list", "/am"));
		
		run("perm automaticmines.admin");
		assertTrue(run("/am").contains("To create a automatic mine"));
	}
	
	@Test
	void positionsAreTheBlocksUnderTheFeetAndPos2NeedsPos1() throws Exception {
		start(true);
		run("op", "tp 3 70 4");
		assertTrue(run("/am pos2").contains("You have to set the first possition first!"));
		// The message echoes the feet y 70, while the listing and mines.yml hold 69, the block
		// below.
		assertTrue(run("/am pos1").contains("Possition 1 has been set to §73, 70, 4§a."));
		String incomplete = run("/am create stone pit");
		assertTrue(incomplete.contains("Your selection isn't complete!"));
		assertTrue(incomplete.contains("§lPosition 1: §c3, 69, 4"));
		assertTrue(incomplete.contains("§lPosition 2: §c§oNot Set"));
		
		run("tp 5 72 6", "/am pos2", "/am create stone pit");
		assertTrue(read(MINES).contains("pos1: world;3;69;4\n  pos2: world;5;71;6"));
	}
	
	@Test
	void createSavesProtectsFillsAndWallsTheMineAndShowsItsHologram() throws Exception {
		start(true);
		assertTrue(createMine().contains("An Automatic Mine has been created!"));
		String mines = read(MINES);
		// Mine keys are top-level YAML keys of lower-case letters, digits and dashes; the region
		// id prefixes one with aumi_.
		Matcher key = Pattern.compile("(?m)^([a-z0-9-]+):$").matcher(mines);
		assertTrue(key.find(), mines);
		assertTrue(mines.contains("block: stone\n  pos1: world;0;64;0\n  pos2: world;2;67;2\n  name: quarry"));
		assertTrue(read(REGIONS).contains("aumi_" + key.group(1) + ": [0, 64, 0, 2, 67, 2]"));
		// Interior bottom and top are stone, a corner and an x-max side are wall, and the block
		// above the top is air.
		assertEquals("STONE\nSTONE\nBEDROCK\nBEDROCK\nAIR\n", run("block 1 64 1", "block 1 67 1", "block 0 64 0", "block 2 67 1", "block 1 68 1"));
		// x and z are (0+2)/2.0+0.5 = 1.5, floored to 1; y is top 67 + 3 = 70; minutes is the
		// default reset 30.
		assertEquals("Hologram at world 1, 70, 1: [§2§lquarry, §d§oNext Reset in 30m, §d§o0% left]\n", run("holograms"));
		assertTrue(run("/am list").contains("Quarry"));
		assertTrue(run("/am create stone again").contains("You haven't made a selection!"));
		
		// The corners are set in world and create runs from world_nether, yet the mine goes into
		// the selection's world.
		run("tp 5 65 5", "/am pos1", "tp 6 67 6", "/am pos2", "tp 5 65 5 world_nether", "/am create stone pit");
		assertEquals("BEDROCK\n", run("block 5 64 5"));
		assertTrue(read(REGIONS).contains(": [5, 64, 5, 6, 66, 6]"));
		// x = (5+6)/2.0+0.5 = 6.0 and y = 66+3 = 69.
		assertTrue(run("holograms").contains("Hologram at world 6, 69, 6"));
	}
	
	@Test
	void createRefusesNoSelectionNumericAndUnknownBlocksAndTooFewArguments() throws Exception {
		start(true);
		assertTrue(run("op", "/am create stone quarry").contains("You haven't made a selection!"));
		run("tp 0 65 0", "/am pos1", "tp 2 68 2", "/am pos2");
		assertTrue(run("/am create 1 quarry").contains("Number-IDs are currently not supported, sorry :/"));
		assertTrue(run("/am create nope quarry").contains("Unknown Material \"§onope§c\"!"));
		assertTrue(run("/am create stone").contains("§o/am create <BLOCK> <NAME>"));
		// Refusals save nothing and keep the selection.
		assertFalse(read(MINES).contains("quarry"));
		assertTrue(run("/am create stone quarry").contains("An Automatic Mine has been created!"));
	}
	
	@Test
	void listShowsEachMineWithItsPosition() throws Exception {
		start(true);
		assertTrue(run("op", "/am list").contains("There are no mines on the server!"));
		createMine();
		// The name with its first letter upper-cased, then pos1, then a trailing space.
		assertEquals("[Steve] §7Quarry §8§o(world,0,64,0)§7 \n", run("/am list"));
	}
	
	@Test
	void tpStandsThePlayerOnTopOfTheMine() throws Exception {
		start(true);
		createMine();
		// The name is matched without regard to case and echoed as typed.
		assertTrue(run("tp 50 90 50", "/am tp QUARRY").contains("You have been teleported to QUARRY"));
		// pos1 echoes the feet position: Steve stands over x 0, z 0, one above the top layer 67.
		assertTrue(run("/am pos1").contains("set to §70, 68, 0§a."));
		assertTrue(run("/am tp pit").contains("There is no Mine matching that name!"));
		assertTrue(run("/am tp").contains("/am tp <name>"));
	}
	
	@Test
	void removeClearsTheBlocksTheRegionTheEntryAndTheHologram() throws Exception {
		start(true);
		assertTrue(run("op", "/am remove quarry").contains("This server has no mines!"));
		createMine();
		assertTrue(run("/am remove Quarry").contains("The mine §7Quarry §ahas been deleted!"));
		assertEquals("AIR\nAIR\n", run("block 1 65 1", "block 0 64 0"));
		assertFalse(read(REGIONS).contains("aumi_"));
		assertFalse(read(MINES).contains("quarry"));
		assertEquals("", run("holograms"));
		assertTrue(run("/am list").contains("There are no mines on the server!"));
	}
	
	@Test
	void wallblockRefusesNumbersAndUnknownBlocksAndIsUsedAtOnce() throws Exception {
		start(true);
		assertTrue(run("op", "/am wallblock 7").contains("The block type cannot be numeric!"));
		assertTrue(run("/am wallblock nope").contains("Unknown Material \"§onope§c\"!"));
		assertTrue(read(SETTINGS).contains("wallblock: bedrock"));
		
		assertTrue(run("/am wallblock OBSIDIAN").contains("You successfully changed the wallblock!"));
		assertTrue(read(SETTINGS).contains("wallblock: obsidian"));
		createMine();
		// A mine made afterwards gets obsidian walls, and breaking them is refused.
		assertTrue(run("break 0 64 0", "block 0 64 0").endsWith("You can't break the Wallblock of a mine!\nOBSIDIAN\n"));
	}
	
	@Test
	void protectionKeepsWallsAndForbidsPlacingOnlyInsideMines() throws Exception {
		start(true);
		createMine();
		String inside = run("break 0 65 0", "break 1 65 1", "place 1 65 1 dirt", "block 0 65 0", "block 1 65 1");
		// Inside the region, the wall break and the placement are cancelled; the interior break
		// goes through.
		assertEquals("[Steve] §2§l(AM) » §f§cYou can't break the Wallblock of a mine!\n"
				+ "[Steve] §2§l(AM) » §f§cYou can't build blocks in a mine!\nBEDROCK\nAIR\n", inside);
		// Outside the region, including y 68 just above its top, placing and breaking work, even
		// on bedrock.
		assertEquals("AIR\nDIRT\n", run("place 5 64 5 bedrock", "place 1 68 1 dirt", "break 5 64 5", "block 5 64 5", "block 1 68 1"));
	}
	
	@Test
	void resetRefillsEveryMineAndAnnouncesItAlsoAfterARestart() throws Exception {
		start(true);
		server.stop();
		write(SETTINGS, read(SETTINGS).replace("reset: 30", "reset: 1"));
		assertFalse(start(true).contains("[Broadcast]"));
		createMine();
		run("break 1 65 1");
		// With reset 1, these 1200 ticks bring the broadcast and refill the broken stone.
		assertEquals("[Broadcast] §2§l(AM) » §f§a§lAll Mines have been resetted!\n", run("tick 1200"));
		assertEquals("STONE\n", run("block 1 65 1"));
		
		server.stop();
		// A leading entry with only a name must not stop the valid mine from being reset,
		// protected, given a hologram and listed.
		write(MINES, "unset:\n  name: unset\n" + read(MINES));
		assertTrue(start(true).contains("[Broadcast] §2§l(AM) » §f§a§lAll Mines have been resetted!"));
		assertEquals("STONE\nBEDROCK\n", run("block 1 66 1", "block 0 66 0"));
		assertTrue(run("break 0 66 0").contains("You can't break the Wallblock of a mine!"));
		assertTrue(run("tick 1", "holograms").contains("Hologram at world 1, 70, 1"));
		assertTrue(run("op", "/am list").contains("Quarry"));
	}
	
	@Test
	void hologramsCountDownAndFillEveryPlaceholderAfterEachReset() throws Exception {
		// Quoted because a YAML plain value cannot begin with %; %% leaves a percent sign after
		// the number; unset keys take defaults.
		write(SETTINGS, "hologram:\n- '%name% %minutes% %blocks_mined% %blocks_left% %percent_mined%% %percent_left%%'\n");
		start(true);
		createMine();
		restart();
		// No hologram exists right after a restart until another tick runs.
		assertEquals("", run("holograms"));
		run("break 1 65 1");
		// The interior is one column of four stone blocks, so one broken gives 1 mined, 3 left,
		// 25% and 75%.
		assertEquals("Hologram at world 1, 70, 1: [quarry 30 1 3 25% 75%]\n", run("tick 1", "holograms"));
		// 1200 ticks later the countdown drops from 30 to 29.
		assertEquals("Hologram at world 1, 70, 1: [quarry 29 1 3 25% 75%]\n", run("tick 1200", "holograms"));
	}
}
