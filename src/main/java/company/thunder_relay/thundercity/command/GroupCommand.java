/*
 * Turns each /group line from a player into one GroupManager call and reports the outcome in chat.
 * onCommand answers non-players itself, passes the arguments to run, shows a returned string in
 * green and any CityException message in red, so rule failures end as a red line. Missing
 * arguments and unknown subcommands both throw the usage text through arg. Player names become
 * UUIDs here: invite needs the target online, while kick, leader and role assign take any name.
 */
package company.thunder_relay.thundercity.command;

import company.thunder_relay.thundercity.CityException;
import company.thunder_relay.thundercity.ThunderCityPlugin;
import company.thunder_relay.thundercity.manager.GroupManager;
import company.thunder_relay.thundercity.model.Group;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /group. GroupManager decides every rule; this class finds the player's group, turns
 * player names into UUIDs and answers the player.
 */
public class GroupCommand implements CommandExecutor {

    private static final String USAGE = "Use /group create, invite, accept, deny, leave, kick, leader, disband, role, rules, "
            + "sethome, home, info or list.";

    /**
     * Read once in the constructor, so the plugin must build its GroupManager before creating this
     * executor, as onEnable does.
     */
    private final GroupManager groups;

    public GroupCommand(ThunderCityPlugin plugin) {
        this.groups = plugin.getGroupManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }
        try {
            String reply = run(player, args);
            if (reply != null) player.sendMessage(ChatColor.GREEN + reply);
        } catch (CityException e) {
            player.sendMessage(ChatColor.RED + e.getMessage());
        }
        // Always true, so Bukkit never adds the plugin.yml usage line; this class sends its own
        // messages.
        return true;
    }

    /** Runs one subcommand and gives the reply to a success, or null where it has answered already. */
    private String run(Player player, String[] args) {
        UUID me = player.getUniqueId();
        switch (arg(args, 0)) {
            case "create" -> {
                return "Created " + groups.createGroup(me, arg(args, 1)).getDisplayName() + ".";
            }
            // Groups are keyed by their plain name in lowercase, as GroupManager keys them.
            case "accept" -> {
                return "You joined " + groups.acceptInvite(me, arg(args, 1).toLowerCase(Locale.ROOT)).getDisplayName() + ".";
            }
            case "deny" -> {
                groups.denyInvite(me, arg(args, 1).toLowerCase(Locale.ROOT));
                return "Invite denied.";
            }
            case "leave" -> {
                groups.leaveGroup(me);
                return "You left your group.";
            }
            // With a name the group is looked up by that name, otherwise the caller's own group is
            // shown; neither path returns text, so run ends with null.
            case "info" -> info(player, args.length > 1
                    ? groups.getGroupByName(args[1]).orElseThrow(() -> new CityException("No group has that name."))
                    : own(me));
            case "list" -> {
                // The loop still runs after the empty message but has nothing to send, so an empty
                // list gives exactly one line.
                if (groups.getGroups().isEmpty()) player.sendMessage("There are no groups yet.");
                for (Group group : groups.getGroups()) {
                    player.sendMessage(group.getDisplayName() + ChatColor.YELLOW + " (" + group.getMembers().size() + " members)");
                }
            }
            case "disband" -> {
                Group group = own(me);
                // disbandGroup takes only the group, so the leader check is made here.
                if (!group.isLeader(me)) throw new CityException("Only the group leader can do that.");
                groups.disbandGroup(group);
                return "Your group is disbanded.";
            }
            case "invite" -> {
                Group group = own(me);
                // Only an online player is found, so inviting an offline player fails here.
                Player target = Bukkit.getPlayerExact(arg(args, 1));
                if (target == null) throw new CityException("That player is not online.");
                groups.createInvite(group, me, target.getUniqueId());
                // Codes are stripped so the suggested command holds plain letters, which accept
                // and deny lowercase: display §cReds gives Reds, and /group accept Reds then looks
                // up reds.
                String name = ChatColor.stripColor(group.getDisplayName());
                target.sendMessage(ChatColor.YELLOW + player.getName() + " invited you to " + group.getDisplayName()
                        + ChatColor.YELLOW + ". Answer with /group accept " + name + " or /group deny " + name + ".");
                return "Invited " + target.getName() + ".";
            }
            case "kick" -> {
                // uuidOf gives a UUID even for an unknown name, so GroupManager decides whether
                // that player can be kicked; the reply echoes the name as typed.
                groups.kick(own(me), me, uuidOf(arg(args, 1)));
                return "Kicked " + args[1] + ".";
            }
            case "leader" -> {
                groups.transferLeader(own(me), me, uuidOf(arg(args, 1)));
                return args[1] + " now leads the group.";
            }
            case "rules" -> {
                groups.setRules(own(me), me, rest(args, 1));
                return "Rules set.";
            }
            case "sethome" -> {
                groups.setHome(own(me), me, player.getLocation());
                return "Home set.";
            }
            case "home" -> {
                Location home = own(me).getHome();
                if (home == null) throw new CityException("Your group has no home yet.");
                player.teleport(home);
            }
            // Role names may hold spaces, so they take the rest of the arguments.
            case "role" -> {
                Group group = own(me);
                switch (arg(args, 1)) {
                    case "create" -> groups.createRole(group, me, rest(args, 2));
                    case "delete" -> groups.deleteRole(group, me, rest(args, 2));
                    // assign takes the player from index 2 and the role name from index 3 on: role
                    // assign Bob town guard passes town guard.
                    case "assign" -> groups.assignRole(group, me, uuidOf(arg(args, 2)), rest(args, 3));
                    case "clear" -> groups.clearRole(group, me, uuidOf(arg(args, 2)));
                    default -> throw new CityException(USAGE);
                }
                return "Roles updated.";
            }
            default -> throw new CityException(USAGE);
        }
        return null;
    }

    private void info(Player player, Group group) {
        player.sendMessage(ChatColor.YELLOW + "Group: " + group.getDisplayName());
        player.sendMessage("Leader: " + GroupManager.nameOf(group.getLeader()));
        for (UUID member : group.getMembers()) {
            // Two lookups, member to role id and then id to display name; a member with no role
            // gets null at the first step and so null at the second, and no suffix is shown.
            String role = group.getRoles().get(group.getMemberRoles().get(member));
            player.sendMessage("Member: " + GroupManager.nameOf(member) + (role == null ? "" : " (" + role + ")"));
        }
        // Role display names in insertion order; with no roles the line ends after Roles and its
        // colon.
        player.sendMessage("Roles: " + String.join(", ", group.getRoles().values()));
        player.sendMessage("Rules: " + group.getRules());
        player.sendMessage("Balance: " + group.getBalance());
    }

    private Group own(UUID player) {
        return groups.getGroupOf(player).orElseThrow(() -> new CityException("You are not in a group."));
    }

    private static UUID uuidOf(String name) {
        // Bukkit.getOfflinePlayer(String) returns a player for any name, so this never fails and
        // the result may belong to no member.
        return Bukkit.getOfflinePlayer(name).getUniqueId();
    }

    private static String arg(String[] args, int index) {
        if (index >= args.length) throw new CityException(USAGE);
        return args[index];
    }

    private static String rest(String[] args, int from) {
        // Called only to demand at least one word at from. Example: args role, create, Town, Guard
        // with from 2 give Town Guard.
        arg(args, from);
        return String.join(" ", Arrays.copyOfRange(args, from, args.length));
    }
}
