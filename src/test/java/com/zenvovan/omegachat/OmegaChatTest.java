/*
 * Runs the plug-in end to end. Each test starts a new JVM whose main class is org.bukkit.Server,
 * working in a temporary folder, and pipes a script of console lines to its standard input. It
 * then closes that input and reads everything the server printed until the process exits.
 * Assertions check the printed "[NAME] text" lines and the YAML files left under
 * plugins/OmegaChat. Tests share no state, because each run gets its own folder and process;
 * reloadAppliesTheEditedConfig alone edits a file while its server is still running.
 */
package com.zenvovan.omegachat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Each test starts the stand-in server with the plug-in in its own folder, as the README's start command does. */
class OmegaChatTest {
	/**
	 * JUnit fills this with a new empty folder for each test. It is the server's working folder,
	 * so the relative path plugins/OmegaChat resolves inside it.
	 */
	@TempDir
	Path dir;

	private Process start() throws IOException {
		// The child uses this JVM's own java binary and class path, so it loads the same compiled
		// plug-in and plugin.yml. Standard error is merged into the output, so stack traces the
		// server prints show up in the captured text.
		return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"), "org.bukkit.Server")
				.directory(dir.toFile()).redirectErrorStream(true).start();
	}

	private String run(String... lines) throws IOException {
		// This returns only after the server has read the whole script and exited, because send
		// blocks until the output ends.
		return send(start(), lines);
	}

	/** Pipes the console lines to the server and gives back all it printed, colour codes left out. */
	private String send(Process server, String... lines) throws IOException {
		server.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(UTF_8));
		// Closing input makes the server's readLine return null, which ends its loop just as a
		// stop line would and runs onDisable. Without this, readAllBytes would wait forever.
		server.getOutputStream().close();
		// Reading ends when the process closes its output. The regex drops each § together with
		// the character after it, so "§aA" becomes "A".
		return new String(server.getInputStream().readAllBytes(), UTF_8).replaceAll("§.", "");
	}

	@Test
	void startWritesFilesAndDownloadsHooksAfterFortyTicks() throws IOException {
		// Each "wait 1" advances 20 ticks, so the two give the 40 ticks in the name. "-" is no
		// known line, so the server prints its "Lines:" help, which marks the point after the
		// first 20 ticks.
		String out = run("wait 1", "-", "wait 1");
		assertTrue(Files.readString(dir.resolve("plugins/OmegaChat/config.yml")).contains("Vault: true"));
		assertTrue(Files.exists(dir.resolve("plugins/OmegaChat/players.yml")));
		assertTrue(out.indexOf("Lines:") < out.indexOf("[console] /papi"));
		assertTrue(out.contains("[console] /papi ecloud download vault\n[console] /papi ecloud download player\n"
				+ "[console] /papi ecloud download server\n[console] /papi reload\n"));
		// When reloadAppliesTheEditedConfig turns the Essentials hook on, its download does
		// appear.
		assertFalse(out.contains("essentials"));
	}

	@Test
	void stopSavesReplyPartnersAndSpies() throws IOException {
		run("join A omegachat.msg omegachat.socialspy", "join B omegachat.msg", "A /socialspy", "A /msg B hi");
		// The file is read only after the process has exited, and the server exits only after
		// calling onDisable.
		Object saved = new Yaml().load(Files.readString(dir.resolve("plugins/OmegaChat/players.yml")));
		// Map.equals compares entries whatever the map class, so SnakeYAML's map can equal Map.of.
		// B never toggled spy, yet it is expected to be saved with false.
		assertEquals(Map.of("A", Map.of("reply", "B", "socialspy", true), "B", Map.of("reply", "A", "socialspy", false)), saved);
	}

	@Test
	void msgReachesTargetAndSpiesAndReplyGoesBack() throws IOException {
		// S holds no msg permission, yet it still receives the spy copy of the message.
		String out = run("join A omegachat.msg", "join B omegachat.msg", "join S omegachat.socialspy", "S /socialspy",
				"A /msg B hello there", "B /r back");
		// Each expected message line ends with a space before the newline, so the output must
		// carry that space too.
		assertTrue(out.contains("[B] [A -> me] hello there \n[A] [me -> B] hello there \n[S] [Spy] A -> B: hello there \n"));
		assertTrue(out.contains("[A] [B -> me] back \n[B] [me -> A] back \n[S] [Spy] B -> A: back \n"));
	}

	@Test
	void msgAnswersUsageSelfAndPermission() throws IOException {
		// A's /r finds no partner because every earlier /msg failed, and Z never joined. Both give
		// the same "not online" answer, which is why that line is checked twice below.
		String out = run("join A omegachat.msg", "join B", "A /msg B", "A /msg A hi", "B /msg A hi", "A /r hi", "A /msg Z hi");
		assertTrue(out.contains("[A] [OmegaChat] Usage: /msg <player> <message>\n[A] [OmegaChat] You cannot message yourself.\n"
				+ "[B] [OmegaChat] You do not have permission.\n"));
		assertTrue(out.contains("[A] [OmegaChat] That player is not online.\n[A] [OmegaChat] That player is not online.\n"));
	}

	@Test
	void socialspyFirstUseIsSilentThenToggles() throws IOException {
		String out = run("join S omegachat.socialspy", "S /socialspy", "S /socialspy", "S /socialspy");
		assertTrue(out.contains("[S] [OmegaChat] Social spy disabled.\n[S] [OmegaChat] Social spy enabled.\n"));
		// Three toggles print only two [S] lines: the first toggle is silent, the second reports
		// disabled and the third enabled.
		assertEquals(2, out.lines().filter(line -> line.startsWith("[S]")).count());
	}

	@Test
	void clearchatSendsEveryoneBlankLines() throws IOException {
		String out = run("join A omegachat.clearchat", "join B", "A /cc");
		// The lines counted are exactly "[B] ", meaning empty messages to B. The space comes from
		// the "[NAME] " prefix the server prints.
		assertEquals(150, out.lines().filter("[B] "::equals).count());
	}

	@Test
	void lockchatHoldsChatBackUntilUnlocked() throws IOException {
		// The server resolves commands only by the keys under commands in plugin.yml, so /lc works
		// only if it is listed there as its own command.
		String out = run("join A omegachat.lockchat", "join B", "A /lockchat", "B hi", "A /lc", "B hi again");
		assertTrue(out.contains("[B] A locked the chat.\n[B] [OmegaChat] The chat is locked.\n"));
		// "<B> hi" is the server's own chat line, printed only for an event that was not
		// cancelled. Its absence shows the locked chat was held back.
		assertFalse(out.contains("<B> hi\n"));
		// Once the chat is unlocked the event goes through, and the server sends the plain line to
		// every joined player in join order, A first.
		assertTrue(out.contains("[B] A unlocked the chat.\n[A] <B> hi again\n"));
	}

	@Test
	void chatTakesFirstHeldFormatInConfigOrder() throws IOException {
		String out = run("join A omegachat.format.default omegachat.format.admin", "join C omegachat.format.default", "join B",
				"A hello", "C hey", "B plain");
		// A formatted line arrives as component JSON. B, who holds no format, still receives A's
		// formatted line.
		assertTrue(out.contains("[B] {"));
		// A holds both default and admin but gets the Rank hover, so admin must come first under
		// formats. The \\n is JSON's escape for the line break inside the hover.
		assertTrue(out.contains("\"value\":[{\"text\":\"Name: A\\nRank: Admin\"}]},\"text\":\"A\"}"));
		assertTrue(out.contains("\"value\":[{\"text\":\"Name: C\"}]},\"text\":\"C\"}"));
		// B holds no format permission, so the event is left alone and the server prints the plain
		// line.
		assertTrue(out.contains("[A] <B> plain\n"));
		assertFalse(out.contains("<A> hello"));
	}

	@Test
	void omegachatHelpListTestAndReload() throws IOException {
		String out = run("join A omegachat.admin", "A /omegachat help", "A /omegachat list", "A /omegachat test admin hi there",
				"A /omegachat reload");
		assertTrue(out.contains("[A] /omegachat list - Get list of loaded formats.\n"));
		// Formats are listed in config order, admin before default.
		assertTrue(out.contains("[A] Succesfully loaded 2 formats from config!\n[A]  - admin\n[A]  - default\n"));
		assertTrue(out.contains("\"text\":\"Name: A\\nRank: Admin\"}]},\"text\":\"A\"}") && out.contains("\"text\":\"hi there \""));
		// With limit -1, split keeps the trailing empty piece, so the piece count minus one is
		// exactly the number of "[G] " occurrences; one is expected.
		assertEquals(1, out.split("\\[G\\] ", -1).length - 1);
		assertTrue(out.contains("[console] /papi reload\n[A] [OmegaChat] Configuration reloaded.\n"));
	}

	@Test
	void omegachatTestNeedsFormatAndMessage() throws IOException {
		// These are a missing format, a format with no message and an unknown subcommand, answered
		// in that order.
		String out = run("join A omegachat.admin", "A /omegachat test nosuch hi", "A /omegachat test admin", "A /omegachat nosuch");
		assertTrue(out.contains("[A] [OmegaChat] That format doesn't exist!\n[A] [OmegaChat] right usage: /omegachat test <format> <message>\n"
				+ "[A] [OmegaChat] Type /omegachat help.\n"));
	}

	@Test
	void consoleRunsTheCommands() throws IOException {
		String out = run("join A", "console /omegachat reload", "console /omegachat list", "console /omegachat test admin hi",
				"console /socialspy", "console /lockchat", "console /msg A hi");
		// The server echoes each console command as "[console] /..." before running it, so the
		// echoes separate the answers to consecutive commands.
		assertTrue(out.contains("[console] [OmegaChat] Configuration reloaded.\n[console] /omegachat list\n[console] Succesfully loaded 2 formats"));
		// The console passes every permission check but is no player, so format testing and
		// /socialspy refuse it. /lockchat still works and announces the console by its name.
		assertTrue(out.contains("[console] [OmegaChat] Only players can test formats.\n[console] /socialspy\n"
				+ "[console] [OmegaChat] Only players can use this command.\n[console] /lockchat\n[A] console locked the chat.\n"));
		assertTrue(out.contains("[A] [console -> me] hi \n[console] [me -> A] hi \n"));
	}

	@Test
	void reloadAppliesTheEditedConfig() throws Exception {
		Process server = start();
		// Polls until players.yml exists, or until the process dies, before overwriting
		// config.yml.
		while (server.isAlive() && !Files.exists(dir.resolve("plugins/OmegaChat/players.yml"))) {
			Thread.sleep(50);
		}
		// Only formats and hooks.Essentials are left in the file. Other paths fall back to the
		// config.yml defaults on the class path, which is why the Vault download still follows.
		Files.writeString(dir.resolve("plugins/OmegaChat/config.yml"), "formats:\n  solo: {}\nhooks:\n  Essentials: true\n");
		String out = send(server, "join A omegachat.admin", "A /omegachat reload", "A /omegachat list");
		assertTrue(out.contains("[console] /papi ecloud download essentials\n[console] /papi ecloud download vault\n"));
		// A count of one prints the singular "format".
		assertTrue(out.contains("[A] Succesfully loaded 1 format from config!\n[A]  - solo"));
	}

	@Test
	void autoMessagesComeInTurn() throws IOException {
		// 180 seconds is 3600 ticks. The regex captures the suggested command of each clickable
		// line A received, in print order.
		String out = run("join A", "wait 180");
		Matcher suggest = Pattern.compile("\\[A\\] \\{\"clickEvent\":\\{\"action\":\"suggest_command\",\"value\":\"([^\"]*)\"\\},"
				+ "\"hoverEvent\":\\{\"action\":\"show_text\",\"value\":\\[\\{\"text\":\"Click").matcher(out);
		List<String> suggested = suggest.results().map(result -> result.group(1)).collect(Collectors.toList());
		// The third suggestion repeats the first, so the messages come round again within the 180
		// seconds.
		assertEquals(List.of("/rules", "/msg ", "/rules"), suggested);
	}

	@Test
	void commandsWithoutPermission() throws IOException {
		String out = run("join B", "B /clearchat", "B /lockchat", "B /socialspy", "B /omegachat help");
		assertTrue(out.contains("[B] [OmegaChat] You do not have permission.\n[B] [OmegaChat] You do not have permission.\n"));
		// Four commands print only two [B] lines, both denials, so two of the commands answer B
		// with nothing at all.
		assertEquals(2, out.lines().filter(line -> line.startsWith("[B]")).count());
	}
}
