/*
 * Drives the chat and player commands end to end through GameConsole.play, which takes a run
 * folder and a script of steps and returns the whole console output as one string that each test
 * then searches. Steps include joins and leaves, console commands such as /prefix, 'Name: text'
 * lines a player types, and op, tab and tick steps. In the output, a line starting with '[Name] '
 * is what that player received, and lines starting with '> ' echo a script step, which is why
 * nobodyGets ignores them. The only state tests share is the per-test temporary folder.
 */
package org.zentavik.pceutilities.commands;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zentavik.pceutilities.GameConsole;

class ChatAndPlayerCommandsTest {
    /**
     * Fresh folder for each test, used by GameConsole.play as the run directory; seedSeenData
     * writes config into it, and playerDataIsKeptAcrossARestart calls play twice on it so the
     * second run reads what the first saved.
     */
    @TempDir
    Path run;

    /**
     * Plain substring search over the whole output, so an expected text may span several lines and
     * can end in a newline to pin the end of a message; a failure prints the full output.
     */
    private static void has(String out, String... texts) {
        for (String text : texts) assertTrue(out.contains(text), () -> "missing: " + text + "\n" + out);
    }

    /**
     * Matches a line that starts with the recipient tag and contains the text anywhere after it;
     * the closing bracket and space mean who Bob matches '[Bob] ...' but not '[Bob suggestions]
     * ...'.
     */
    private static void gets(String out, String who, String text) {
        assertTrue(out.lines().anyMatch(l -> l.startsWith("[" + who + "] ") && l.contains(text)),
                () -> who + " should get: " + text + "\n" + out);
    }

    /**
     * Only lines addressed to this player count, so the same text reaching others does not fail
     * it.
     */
    private static void notGets(String out, String who, String text) {
        assertTrue(out.lines().noneMatch(l -> l.startsWith("[" + who + "] ") && l.contains(text)),
                () -> who + " should not get: " + text + "\n" + out);
    }

    /**
     * Checks every line except the echoed '> ' input, without looking at the recipient tag, so
     * text that was typed but delivered to nobody passes.
     */
    private static void nobodyGets(String out, String text) {
        assertTrue(out.lines().noneMatch(l -> !l.startsWith("> ") && l.contains(text)),
                () -> "nobody should get: " + text + "\n" + out);
    }

    /**
     * Gives Bob a logout time and leaves the joinDates and showNames maps empty; the tests that
     * call it expect Bob to set his join date once, while Alex, with no record, is refused.
     */
    private void seedSeenData() throws Exception {
        Files.createDirectories(run.resolve("config"));
        Files.writeString(run.resolve("config/seen_data.json"),
                "{\"logoutTimes\":{\"Bob\":1700000000000},\"joinDates\":{},\"showNames\":{}}");
    }

    @Test
    void chatReachesEveryoneWithPrefixNicknameSuffixAndRoleColourAndMutedPlayersAreStopped() throws Exception {
        // Bare /prefix and /suffix steps are console commands and need no op; '&c' in the nickname
        // becomes the § colour code, and giving Bob the MUTE role blocks his next message.
        String out = GameConsole.play(run, "join Steve", "join Alex", "join Bob",
                "/prefix Steve Admin", "/suffix Steve Vet", "Steve: /setnick &cStevie",
                "Steve: hello all", "/prefix Bob MUTE", "Bob: muted words");

        for (String who : new String[] {"Steve", "Alex", "Bob"}) {
            // Every recipient, the sender included, gets prefix, nickname, suffix, then ': ' and
            // the message in the Admin colour §e.
            has(out, "[" + who + "] §f[§e§lAdmin§f] §cStevie§f [§4Vet§f]: §ehello all\n");
        }
        has(out, "[Bob] You are muted and cannot send chat messages.");
        // Even Bob must not receive his muted text; only the echoed input line may hold it.
        nobodyGets(out, "muted words");
    }

    @Test
    void chatColourFollowsTheRole() throws Exception {
        String out = GameConsole.play(run, "join Steve", "join Alex",
                "/prefix Alex Mod", "Alex: as mod", "/prefix Alex Trial-Mod", "Alex: as trial",
                "/prefix Alex Owner", "Alex: as owner", "/prefix Alex Beginner", "Alex: as beginner",
                "Steve: no prefix");

        // The colour follows the current prefix: §6 for Mod and Trial-Mod, §9 for Owner, and §f
        // for Beginner (whose tag is not bold) and for no prefix, where the empty prefix leaves
        // two spaces after the tag.
        has(out, "[Steve] §f[§6§lMod§f] Alex: §6as mod\n", "[Steve] §f[§6§lTrial-Mod§f] Alex: §6as trial\n",
                "[Steve] §f[§9§lOwner§f] Alex: §9as owner\n", "[Steve] §f[§eBeginner§f] Alex: §fas beginner\n",
                "[Alex]  Steve: §fno prefix\n");
    }

    @Test
    void staffChannelSendsOnlyToStaffUntilLeft() throws Exception {
        // Bob has no role and is refused; Alex as Mod turns on send-only mode, so his next message
        // goes to staff only until '/channel leave'.
        String out = GameConsole.play(run, "join Steve", "join Alex", "join Bob", "/prefix Steve Admin",
                "/prefix Alex Mod", "Bob: /channel staff", "Alex: /channel staff", "Alex: secret staff talk",
                "Alex: /channel leave", "Alex: open talk");

        // Staff lines reset formatting with §r after the channel tag and use §7 before the colon,
        // unlike the normal chat layout.
        has(out, "[Bob] §c[Channel] Staff channel is staff-only.",
                "[Alex] §c[Channel] Staff send-only mode enabled.",
                "[Steve] §c[Staff] §r§f[§6§lMod§f] Alex§7: §fsecret staff talk\n",
                "[Alex] §7[Channel] Staff send-only mode OFF.",
                "[Bob] §f[§6§lMod§f] Alex: §6open talk\n");
        notGets(out, "Bob", "secret staff talk");
    }

    @Test
    void staffChannelSkipsStaffWithChatOff() throws Exception {
        String out = GameConsole.play(run, "join Steve", "join Alex", "/prefix Steve Admin", "/prefix Alex Mod",
                "Alex: /channel staff", "Steve: /togglechat", "Alex: staff note");

        has(out, "[Alex] §c[Staff] §r§f[§6§lMod§f] Alex§7: §fstaff note\n");
        // Steve is staff but has chat toggled off, so he is skipped while the sender Alex still
        // gets his own line.
        notGets(out, "Steve", "§fstaff note");
    }

    @Test
    void focusShowsOnlyThatPlayersChatUntilLeft() throws Exception {
        // Carl joins and leaves so that focusing on an offline player is checked apart from an
        // unknown name (Ghost); Bob focuses 'lexi', Alex's nickname in another case.
        String out = GameConsole.play(run, "join Steve", "join Alex", "join Bob", "join Carl", "leave Carl",
                "Alex: /setnick Lexi", "Bob: /focus lexi", "Steve: steve words", "Alex: alex words", "Bob: bob words",
                "Bob: /focus leave", "Steve: steve again", "Bob: /focus Ghost", "Bob: /focus Carl");

        has(out, "[Bob] §7[Focus] Now only showing chat from §fLexi§7.", "[Bob]  Lexi: §falex words\n",
                "[Bob]  Bob: §fbob words\n", "[Bob] §7[Focus] Back to normal chat.", "[Bob]  Steve: §fsteve again\n",
                "[Bob] §c[Focus] Couldn't find online player: Ghost", "[Bob] §c[Focus] Couldn't find online player: Carl");
        // While focused, Bob sees Lexi's message and his own, but Steve's stays hidden until
        // '/focus leave'.
        notGets(out, "Bob", "steve words");
    }

    @Test
    void focusFindsPlayersByNameInAnyCase() throws Exception {
        // Steve finds Bob by login name typed in capitals although Bob shows a nickname, and the
        // confirmation prints the nickname with its colour code after §f.
        String out = GameConsole.play(run, "join Steve", "join Bob", "Bob: /setnick &cRedBob", "Steve: /focus BOB");

        has(out, "> Steve: /focus BOB\n[Steve] §7[Focus] Now only showing chat from §f§cRedBob§7.");
    }

    @Test
    void togglechatStopsChatBothWaysUntilRunAgain() throws Exception {
        // Toggling chat off hides others' messages from Bob and also stops his own, which is
        // answered with the Muted Chat notice.
        String out = GameConsole.play(run, "join Steve", "join Bob", "Bob: /togglechat", "Steve: while off",
                "Bob: hello?", "Bob: /togglechat", "Steve: while on");

        has(out, "[Bob] §cChat disabled for this session.", "[Bob] §7[Muted Chat] You disabled chat with /togglechat.",
                "[Bob] §aChat re-enabled.", "[Bob]  Steve: §fwhile on\n");
        notGets(out, "Bob", "while off");
        nobodyGets(out, "hello?");
    }

    @Test
    void operatorSetsPrefixAndSuffixFromTheRoles() throws Exception {
        // The op step lets Steve run /prefix and /suffix himself; the confirmations show the
        // formatted role, with the suffix starting with a space.
        String out = GameConsole.play(run, "join Steve", "join Alex", "op Steve",
                "Steve: /prefix Alex Mod", "Steve: /suffix Alex Vet", "Alex: hi");

        has(out, "[Steve] Set prefix for Alex to: §f[§6§lMod§f]", "[Steve] Set suffix for Alex to: §f [§4Vet§f]",
                "[Steve] §f[§6§lMod§f] Alex§f [§4Vet§f]: §6hi\n");
    }

    @Test
    void prefixAndSuffixNeedAnOperatorAndAKnownRoleOrReset() throws Exception {
        // Alex without op is refused; role names must match case ('mod' is invalid) while 'reset'
        // works in any case; the tab step asks for completions after '/prefix Steve '.
        String out = GameConsole.play(run, "join Steve", "join Alex", "op Steve", "Alex: /prefix Alex Owner",
                "Steve: /prefix Alex Wizard", "Steve: /suffix Alex mod", "tab Steve /prefix Steve ",
                "Steve: /prefix Alex Mod", "Steve: /suffix Alex Vet", "Steve: /prefix Alex reset",
                "Steve: /suffix Alex RESET", "Alex: plain again");

        // All roles come in this order, followed by reset, on one line tagged '[Steve
        // suggestions]'.
        has(out, "[Alex] §cUnknown or incomplete command", "Invalid role: Wizard", "Invalid role: mod",
                "[Steve suggestions] Admin Beginner Breeder Bronco Builder Head-Builder Instructor MUTE Mod Newbie "
                        + "Owner Pegasus Pony Stablehand Trial-Builder Trial-Mod Unicorn Vet Vet-Tech reset\n",
                "[Steve] Removed prefix for Alex", "[Steve] Removed suffix for Alex", "[Steve]  Alex: §fplain again\n");
        notGets(out, "Alex", "[Owner]");
    }

    @Test
    void nicknamesAreSetByPlayersAndResetByStaff() throws Exception {
        // The bare /prefix makes Alex a Mod so he may reset nicknames; Bob, with no role, cannot
        // use /resetnick, and Alex finds Bob by nickname in lower case and Steve by login name.
        String out = GameConsole.play(run, "join Steve", "join Alex", "join Bob", "op Steve", "/prefix Alex Mod",
                "Bob: /setnick &cRedBobX", "Bob: nick talk", "Bob: /nickname", "Steve: /nickname",
                "Bob: /resetnick Bob", "Alex: /resetnick redbobx", "Steve: /setnick Stevo", "Alex: /resetnick steve",
                "Bob: /setnick Temp", "Bob: /setnick reset", "Steve: plain steve", "Bob: plain bob");

        // Operator Steve sees a grey italic copy of the message Bob gets; /nickname is unknown to
        // Bob but gives op Steve the disabled notice; staff resets and '/setnick reset' bring back
        // the login name in chat.
        has(out, "[Bob] Your nickname has been set to: §cRedBobX", "[Steve] §7§o[Bob: Your nickname has been set to: §cRedBobX]",
                "[Alex]  §cRedBobX: §fnick talk\n", "[Bob] §cUnknown or incomplete command\n> Steve: /nickname",
                "[Steve] §cThe /nickname command is disabled. Please use /setnick",
                "[Bob] §cUnknown or incomplete command\n> Alex: /resetnick",
                "[Alex] §7Nickname reset for §fBob§7 (now shows IGN).", "[Alex] §7Nickname reset for §fSteve§7",
                "[Bob] Your nickname has been reset.", "[Alex]  Steve: §fplain steve\n", "[Alex]  Bob: §fplain bob\n");
    }

    @Test
    void nicknameDropsMagicCodesAndCountsOnlyVisibleCharacters() throws Exception {
        // '&k' is dropped while other codes stay; sixteen visible characters after a colour code
        // are accepted, seventeen are refused and the old nickname kept.
        String out = GameConsole.play(run, "join Bob", "Bob: /setnick &cRed&lBob&kX", "Bob: /setnick &a1234567890123456",
                "Bob: /setnick &a12345678901234567", "Bob: still sixteen");

        has(out, "[Bob] Your nickname has been set to: §cRedBobX", "[Bob] Your nickname has been set to: §a1234567890123456",
                "Nicknames cannot be longer than 16 characters ignoring formatting codes.",
                "[Bob]  §a1234567890123456: §fstill sixteen\n");
    }

    @Test
    void showNameIsSetOnceUntilStaffResetsIt() throws Exception {
        // Bob's second /setshowname is refused and he cannot reset his own; Mod Alex resets it, a
        // second reset finds none, and Bob may then set it again.
        String out = GameConsole.play(run, "join Alex", "join Bob", "/prefix Alex Mod", "Bob: /setshowname Bobby Show",
                "Bob: /setshowname Again", "Bob: /resetshowname Bob", "Alex: /resetshowname Bob",
                "Alex: /resetshowname Bob", "Bob: /setshowname Second Show");

        has(out, "[Bob] Your show name has been set to §bBobby Show",
                "[Bob] §cUnknown or incomplete command", "[Alex] §7Show name reset for §fBob§7 (they can set it again).",
                "No show name set for: Bob", "[Bob] Your show name has been set to §bSecond Show");
        gets(out, "Bob", "You have already set your show name. Please contact staff if it needs to be changed.");
        notGets(out, "Bob", "set to §bAgain");
    }

    @Test
    void joinDateIsSetOnceInShapeAndByTheFirstLogin() throws Exception {
        seedSeenData();
        // '13/01/2020' is refused because 13 is no month and '1/01/2020' for its one-digit month;
        // the first good date sticks, so '04/15/2021' is refused, and Alex is refused at once.
        String out = GameConsole.play(run, "join Bob", "join Alex", "Bob: /setjoindate 13/01/2020",
                "Bob: /setjoindate 1/01/2020", "Bob: /setjoindate 03/14/2020", "Bob: /setjoindate 04/15/2021",
                "Alex: /setjoindate 03/14/2020", "Bob: /playerinfo Alex", "Bob: /playerinfo Bob");

        // Alex never set a date, so /playerinfo shows the day of his first login, built here from
        // the system clock in the same MM/dd/yyyy form.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        has(out, "[Bob] §cInvalid date format! Use mm/dd/yyyy (e.g., 03/14/1592)\n> Bob: /setjoindate 1/01/2020\n"
                        + "[Bob] §cInvalid date format!", "[Bob] Join date set to 03/14/2020",
                "[Bob] §cYou have already set your join date!\n> Alex", "[Alex] §cYou have already set your join date!",
                "[Bob] §fAlex§3\nJoined: §f" + today, "[Bob] §fBob§3\nJoined: §f03/14/2020");
    }

    @Test
    void playerinfoShowsEverythingKnownAboutAPlayer() throws Exception {
        // Bob leaves and the tick step advances the game, so his last-seen value is a count of
        // seconds when Steve looks him up by nickname in lower case.
        String out = GameConsole.play(run, "join Steve", "join Bob", "Bob: /setnick &cRedBobX", "/prefix Bob Beginner",
                "/suffix Bob Vet", "Bob: /setshowname Bobby", "leave Bob", "tick 25",
                "Steve: /playerinfo redbobx", "Steve: /playerinfo Ghost");

        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        // Fields come one per line with §3 labels: nickname aka login name, prefix, suffix, show
        // name, join date, last seen; an unknown player gets 'Not set' and 'No data found'.
        has(out, "[Steve] §f§cRedBobX§7 aka §fBob§3\nPrefix:§f[§eBeginner§f]§3\nSuffix:§f [§4Vet§f]§3\n"
                        + "Show name: §fBobby§3\nJoined: §f" + today + "§f\nLast seen: ",
                "[Steve] §fGhost§3\nJoined: §fNot set§c\nLast seen: No data found\n");
        // The number of seconds varies, so a regular expression checks only that it is digits
        // followed by 's'.
        assertTrue(Pattern.compile("Bobby§3\nJoined: [^\n]*\nLast seen: \\d+s\n").matcher(out).find(), out);
    }

    @Test
    void playerDataIsKeptAcrossARestart() throws Exception {
        seedSeenData();
        GameConsole.play(run, "join Bob", "Bob: /setnick &cRedBobX", "/prefix Bob Mod", "/suffix Bob Vet",
                "Bob: /setshowname Bobby", "Bob: /setjoindate 03/14/2020", "leave Bob");
        // Second run on the same folder: the console asks /playerinfo before Bob rejoins, so the
        // data must come from what the first run saved.
        String out = GameConsole.play(run, "/playerinfo RedBobX", "join Bob", "Bob: hi");

        has(out, "[Server] §f§cRedBobX§7 aka §fBob§3\nPrefix:§f[§6§lMod§f]§3\nSuffix:§f [§4Vet§f]§3\n"
                        + "Show name: §fBobby§3\nJoined: §f03/14/2020§f\nLast seen: ",
                "[Bob] §f[§6§lMod§f] §cRedBobX§f [§4Vet§f]: §6hi\n");
        // Last seen may be empty or a count of seconds here, so the pattern allows both.
        assertTrue(Pattern.compile("\nLast seen: (\\d+s)?\n").matcher(out).find(), out);
    }

    @Test
    void commandSpyShowsStaffOtherPlayersCommandsExceptBlockedAndWhispers() throws Exception {
        // Bob, with no role, is refused; Alex, Steve and Carl turn spying on, then Bob runs a mix
        // of commands, and Alex turns it off before /faq.
        String out = GameConsole.play(run, "join Steve", "join Alex", "join Carl", "join Bob", "/prefix Steve Admin",
                "/prefix Alex Mod", "/prefix Carl Owner", "Bob: /commandspy", "Alex: /commandspy", "Steve: /commandspy",
                "Carl: /commandspy", "Bob: /wiki", "Bob: /tellraw @a x", "Bob: /execute run x", "Bob: /particle x",
                "Bob: /playsound x", "Bob: /setnick Sneaky", "Bob: /msg Steve psst", "Bob: /tell Steve a",
                "Bob: /w Steve b", "Bob: /whisper Steve c", "Alex: /commandspy", "Bob: /faq");

        has(out, "[Bob] §c[CommandSpy] Staff only.", "[Alex] §a[CommandSpy] Enabled.", "[Alex] §7§oBob: §7§o/wiki\n",
                "[Steve] §7§oBob: §7§o/wiki\n", "[Carl] §7§oBob: §7§o/wiki\n", "[Alex] §7[CommandSpy] Disabled.",
                "[Steve] §7§oBob: §7§o/faq\n");
        // Whispers reach Admin Steve and Owner Carl but not Mod Alex, so seeing whispers depends
        // on the role.
        for (String whisper : new String[] {"/msg Steve psst", "/tell Steve a", "/w Steve b", "/whisper Steve c"}) {
            has(out, "[Steve] §7§oBob: §7§o" + whisper + "\n", "[Carl] §7§oBob: §7§o" + whisper + "\n");
            notGets(out, "Alex", whisper);
        }
        // These commands reach no spy at all.
        for (String blocked : new String[] {"tellraw", "execute", "particle", "playsound", "setnick"}) {
            nobodyGets(out, "§7§o/" + blocked);
        }
        notGets(out, "Alex", "/faq");
        // Alex's own commands must never come back to him as spy lines.
        notGets(out, "Alex", "§7§oAlex:");
    }

    @Test
    void shrugGoesToEveryoneInTheRoleColour() throws Exception {
        String out = GameConsole.play(run, "join Steve", "join Alex", "/prefix Alex Mod", "Alex: /shrug");

        // /shrug becomes a chat message to everyone, coloured like typed chat for the Mod role.
        for (String who : new String[] {"Steve", "Alex"}) has(out, "[" + who + "] §f[§6§lMod§f] Alex: §6¯\\_(ツ)_/¯\n");
    }

    @Test
    void linkCommandsOpenTheirPageOnClick() throws Exception {
        // Each link command sends Bob one line whose click action the console prints as
        // '<open_url:...>' after the text.
        String out = GameConsole.play(run, "join Bob", "Bob: /wiki", "Bob: /rules", "Bob: /faq", "Bob: /registry");

        has(out, "[Bob] §bClick here to open the wiki!<open_url:https://wiki.example/wiki>\n",
                "[Bob] §bClick here to view the rules!<open_url:https://wiki.example/rules>\n",
                "[Bob] §bClick here to see the faq!<open_url:https://wiki.example/faq>\n",
                "[Bob] §bClick here to access the Registry!<open_url:https://wiki.example/registry>\n");
    }
}
