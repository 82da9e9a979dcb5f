/*
 * Runs the plug-in end to end through the Console stub: each test feeds lines as players would
 * type them and checks the printed output for expected substrings. Every play call builds a new
 * Console and plug-in on the same temporary folder, so two play calls in one test act as a server
 * restart that must reload groups.yml. Chat text keeps its § color codes, so expectations include
 * them, such as §c before errors.
 */
package company.thunder_relay.thundercity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.Console;

/** Drives the plug-in through the server stand-in, as players type /group. */
class ThunderCityTest {

    /** Alice leads Reds, Bob has joined it. */
    private static final String[] TEAM = {"Alice group create &cReds", "Bob", "Alice group invite Bob", "Bob group accept reds"};

    /**
     * JUnit gives each test a new empty folder, so no groups carry over between tests.
     */
    @TempDir
    Path dir;

    /** One server run on the same folder: what it printed for these lines. */
    private String play(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // UTF-8 on both sides keeps the § characters intact when the output is read back.
        new Console(dir.toFile(), new PrintStream(out, true, UTF_8))
                .run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString(UTF_8);
    }

    private String team(String... lines) throws Exception {
        // The TEAM lines run first, then the test's own, all in one server run.
        return play(Stream.concat(Stream.of(TEAM), Stream.of(lines)).toArray(String[]::new));
    }

    private static void has(String out, String... expected) {
        // Checks substrings only, so order and extra lines don't matter; the full output becomes
        // the failure message.
        for (String e : expected) assertTrue(out.contains(e), out);
    }

    private static UUID id(String name) {
        // The same offline-mode UUID Console gives a name, so these hand-written leaders are Alice
        // and Bob.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
    }

    @Test
    void startLoadsGroupsKeepingHomesInKnownWorldsAndWritesConfig() throws Exception {
        Path folder = Files.createDirectories(dir.resolve("plugins/ThunderCity"));
        // Reds' home is in world, the one world Console knows; Blues' home names nether, so Bob's
        // group is expected to have no home after loading.
        Files.writeString(folder.resolve("groups.yml"), "groups:\n"
                + "  reds: {leader: " + id("Alice") + ", home: {world: world, x: 5, y: 70, z: 6}}\n"
                + "  blues: {leader: " + id("Bob") + ", home: {world: nether, x: 1, y: 2, z: 3}}\n");
        has(play("Alice group home", "Bob group home"), "Alice stands at world 5.0 70.0 6.0",
                "[Bob] §cYour group has no home yet.");
        assertTrue(Files.exists(folder.resolve("config.yml")));
    }

    @Test
    void create() throws Exception {
        has(play("Alice group create &cRed_Team", "Alice group info"), "[Alice] §eGroup: §cRed_Team");
    }

    @Test
    void disband() throws Exception {
        // Bob's pending invite must not outlive the disband, even though Carol then founds a group
        // of the same name.
        has(play("Alice group create Reds", "Bob", "Alice group invite Bob", "Alice group disband", "Bob group list",
                "Carol group create Reds", "Bob group accept reds"),
                "[Bob] There are no groups yet.", "[Bob] §cThat invite");
    }

    @Test
    void leave() throws Exception {
        // Only Alice is left, so the count reads 1.
        has(team("Bob group leave", "Bob group list"), "(1 members)");
    }

    @Test
    void invite() throws Exception {
        // The hint shows the name with codes stripped, while the group name itself keeps §c.
        has(team(), "[Bob] §eAlice invited you to §cReds§e. Answer with /group accept Reds or /group deny Reds.");
    }

    @Test
    void accept() throws Exception {
        has(team("Alice group info"), "[Alice] Member: Bob");
    }

    @Test
    void deny() throws Exception {
        has(play("Alice group create Reds", "Bob", "Alice group invite Bob", "Bob group deny Reds",
                "Bob group accept Reds"), "[Bob] §cThat invite no longer exists.");
    }

    @Test
    void kick() throws Exception {
        has(team("Alice group kick Bob", "Bob group info"), "[Bob] §cYou are not in a group.");
    }

    @Test
    void leader() throws Exception {
        has(team("Alice group leader Bob", "Alice group info"), "Leader: Bob");
    }

    @Test
    void roleCreate() throws Exception {
        has(team("Alice group role create Town Guard", "Alice group info"), "Roles: Town Guard");
    }

    @Test
    void roleDeleteTakesItFromItsHolders() throws Exception {
        // The role is deleted by its lowercase id; the newline right after Member: Bob shows no
        // role suffix is left.
        has(team("Alice group role create Guard", "Alice group role assign Bob Guard", "Alice group role delete guard",
                "Alice group info"), "Member: Bob\n", "Roles: \n");
    }

    @Test
    void roleAssign() throws Exception {
        // The role is assigned by a lowercase name but shown as it was created.
        has(team("Alice group role create Town Guard", "Alice group role assign Bob town guard", "Alice group info"),
                "Member: Bob (Town Guard)");
    }

    @Test
    void roleClear() throws Exception {
        has(team("Alice group role create Guard", "Alice group role assign Bob Guard", "Alice group role clear Bob",
                "Alice group info"), "Member: Bob\n");
    }

    @Test
    void rules() throws Exception {
        has(team("Alice group rules Be kind", "Bob group info"), "[Bob] Rules: Be kind");
    }

    @Test
    void home() throws Exception {
        // Console's tp moves Alice, sethome stores that spot and Bob's home teleport prints it.
        has(team("Alice tp 10 70 5", "Alice group sethome", "Bob group home"), "Bob stands at world 10.0 70.0 5.0");
    }

    @Test
    void infoOfAnotherGroup() throws Exception {
        // Carol, who has no group, looks at another group by its name in capitals.
        has(team("Carol group info REDS"), "[Carol] §eGroup: §cReds", "Leader: Alice", "Member: Bob", "Balance: 0.0");
    }

    @Test
    void list() throws Exception {
        has(play("Alice group create Reds", "Bob group create Blues", "Carol group list"),
                "[Carol] Reds§e (1 members)", "[Carol] Blues§e (1 members)");
    }

    @Test
    void groupsOutliveRestart() throws Exception {
        team("Alice group role create Guard", "Alice group role assign Bob Guard", "Alice group rules Be kind",
                "Alice tp 10 70 5", "Alice group sethome");
        // A second run on the same folder, so everything checked here must have been read back
        // from disk.
        has(play("Bob group home", "Alice group info"), "Leader: Alice", "Member: Bob (Guard)", "Rules: Be kind",
                "Bob stands at world 10.0 70.0 5.0");
    }

    @Test
    void groupNameRules() throws Exception {
        // In order: only color codes, too short, a hyphen, then Bob takes Reds so Alice's &aREDS
        // is a duplicate.
        has(play("Alice group create &c&l", "Alice group create ab", "Alice group create Red-Team",
                "Bob group create Reds", "Alice group create &aREDS"),
                "[Alice] §cYour group name needs actual letters",
                "[Alice] §cThe group name must be between 3 and 24 characters long.",
                "[Alice] §cGroup names can only contain letters",
                "[Alice] §cA group with that name already exists.");
    }

    @Test
    void onlyTheLeaderLeads() throws Exception {
        has(team("Alice group leave", "Bob group kick Alice", "Bob group disband"),
                "[Alice] §cYou are the leader.", "[Bob] §cOnly the group leader can do that.");
    }

    @Test
    void inviteRules() throws Exception {
        // Only two outcomes are asserted: Alice's second invite is refused, and one of Bob's
        // accepts fails because he is already in a group.
        has(play("Alice group create Reds", "Carol group create Blues", "Bob", "Alice group invite Bob",
                "Alice group invite Bob", "Carol group invite Bob", "Bob group accept blues", "Bob group accept reds"),
                "[Alice] §cThat player already has a pending invite", "[Bob] §cYou already belong to a group.");
    }
}
