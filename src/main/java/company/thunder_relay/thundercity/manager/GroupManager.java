/*
 * Keeps the server's player groups in memory and persists them to groups.yml in the plugin data
 * folder. Groups sit in a key-to-group map beside a reverse index from member UUID to group key,
 * and every mutating method updates both before calling save, which rewrites the whole file.
 * Pending invites live only in a third in-memory map and are never written to disk. load clears
 * and refills the two group maps, so it can run again to reload. Validation failures throw
 * CityException with a player-facing message before anything is changed.
 */
package company.thunder_relay.thundercity.manager;

import company.thunder_relay.thundercity.CityException;
import company.thunder_relay.thundercity.ThunderCityPlugin;
import company.thunder_relay.thundercity.model.Group;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class GroupManager {

    /**
     * Checks the color-stripped group name: ASCII letters, digits and underscore only; length
     * limits are enforced separately from config.
     */
    private static final Pattern PLAIN_NAME_PATTERN = Pattern.compile("^[A-Za-z0-9_]+$");
    /**
     * Role display names: 2 to 24 characters of ASCII letters, digits, underscore, space or
     * hyphen, e.g. "Town Guard".
     */
    private static final Pattern ROLE_NAME_PATTERN = Pattern.compile("^[A-Za-z0-9_ -]{2,24}$");

    private final ThunderCityPlugin plugin;
    private final File dataFile;

    /** key (plain name, lowercase) -> group */
    private final Map<String, Group> groupsByKey = new LinkedHashMap<>();
    /** member uuid -> group key */
    private final Map<UUID, String> memberIndex = new HashMap<>();
    /** target uuid -> (group key -> inviter uuid) */
    private final Map<UUID, Map<String, UUID>> invites = new HashMap<>();

    /**
     * Only resolves the file path; nothing is read until load is called.
     */
    public GroupManager(ThunderCityPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "groups.yml");
    }

    /**
     * A missing file or a missing groups section leaves the manager empty after the clear; pending
     * invites are not touched here.
     */
    public void load() {
        groupsByKey.clear();
        memberIndex.clear();
        if (!dataFile.exists()) return;

        FileConfiguration config = YamlConfiguration.loadConfiguration(dataFile);
        ConfigurationSection section = config.getConfigurationSection("groups");
        if (section == null) return;

        // Each child key under groups is the lowercase key that save wrote, so it is reused
        // unchanged as the map key.
        for (String key : section.getKeys(false)) {
            String path = "groups." + key + ".";
            String displayName = config.getString(path + "display", key);
            String leaderRaw = config.getString(path + "leader");
            // Entries without a leader are skipped and so are absent from the next save.
            if (leaderRaw == null) continue;

            Group group = new Group(key, displayName, UUID.fromString(leaderRaw));

            // UUID.fromString throws IllegalArgumentException on a malformed entry, which aborts
            // the rest of the load.
            for (String m : config.getStringList(path + "members")) {
                group.getMembers().add(UUID.fromString(m));
            }
            // Re-adding the leader makes every loaded group's member set, and therefore the member
            // index, include its leader even if the stored list omitted it.
            group.getMembers().add(group.getLeader());

            ConfigurationSection rolesSection = config.getConfigurationSection(path + "roles");
            if (rolesSection != null) {
                for (String roleId : rolesSection.getKeys(false)) {
                    // Roles map role id to display name; a role with no string value falls back to
                    // its id as display name.
                    group.getRoles().put(roleId, rolesSection.getString(roleId, roleId));
                }
            }
            ConfigurationSection memberRolesSection = config.getConfigurationSection(path + "memberRoles");
            if (memberRolesSection != null) {
                for (String uuidStr : memberRolesSection.getKeys(false)) {
                    group.getMemberRoles().put(UUID.fromString(uuidStr), memberRolesSection.getString(uuidStr));
                }
            }

            group.setRules(config.getString(path + "rules", ""));
            group.setBalance(config.getDouble(path + "balance", 0.0));

            // The home is restored only when its world is currently loaded; otherwise the group
            // has no home and the next save writes no home section for it.
            if (config.contains(path + "home.world")) {
                String worldName = config.getString(path + "home.world");
                World world = worldName == null ? null : Bukkit.getWorld(worldName);
                if (world != null) {
                    group.setHome(new Location(world,
                            config.getDouble(path + "home.x"),
                            config.getDouble(path + "home.y"),
                            config.getDouble(path + "home.z"),
                            (float) config.getDouble(path + "home.yaw", 0),
                            (float) config.getDouble(path + "home.pitch", 0)));
                }
            }

            // If one UUID is listed under two groups, the index points at whichever group is read
            // last, since later puts overwrite earlier ones.
            groupsByKey.put(key, group);
            for (UUID member : group.getMembers()) {
                memberIndex.put(member, key);
            }
        }

        plugin.getLogger().info("Loaded " + groupsByKey.size() + " groups.");
    }

    /**
     * Starts from an empty configuration each time, so groups and members removed in memory
     * disappear from disk without explicit deletes.
     */
    public void save() {
        FileConfiguration config = new YamlConfiguration();
        for (Group group : groupsByKey.values()) {
            String path = "groups." + group.getKey() + ".";
            config.set(path + "display", group.getDisplayName());
            config.set(path + "leader", group.getLeader().toString());
            config.set(path + "members", group.getMembers().stream().map(UUID::toString).toList());
            // Bukkit writes a map as a nested section, which load reads back with
            // getConfigurationSection.
            config.set(path + "roles", group.getRoles());
            // UUID keys become strings so they round-trip through UUID.fromString in load.
            Map<String, String> mr = new LinkedHashMap<>();
            for (Map.Entry<UUID, String> e : group.getMemberRoles().entrySet()) {
                mr.put(e.getKey().toString(), e.getValue());
            }
            config.set(path + "memberRoles", mr);
            config.set(path + "rules", group.getRules());
            config.set(path + "balance", group.getBalance());
            // Homes whose world reference is gone are skipped rather than written half-filled.
            if (group.getHome() != null && group.getHome().getWorld() != null) {
                Location h = group.getHome();
                config.set(path + "home.world", h.getWorld().getName());
                config.set(path + "home.x", h.getX());
                config.set(path + "home.y", h.getY());
                config.set(path + "home.z", h.getZ());
                config.set(path + "home.yaw", h.getYaw());
                config.set(path + "home.pitch", h.getPitch());
            }
        }
        // A failed write is only logged; callers get no exception and the in-memory change stands.
        try {
            if (!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();
            config.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save groups.yml: " + e.getMessage());
        }
    }

    /**
     * Returns the live values view: iteration follows insertion order of the LinkedHashMap and
     * reflects later changes.
     */
    public Collection<Group> getGroups() {
        return groupsByKey.values();
    }

    /**
     * The index gives the key and the key gives the group; ofNullable covers an index entry whose
     * group is gone.
     */
    public Optional<Group> getGroupOf(UUID player) {
        String key = memberIndex.get(player);
        return key == null ? Optional.empty() : Optional.ofNullable(groupsByKey.get(key));
    }

    /**
     * Color codes are stripped and the rest lowercased to match stored keys, e.g. "§aThunder"
     * becomes "thunder".
     */
    public Optional<Group> getGroupByName(String name) {
        String key = normalizeKey(ChatColor.stripColor(name));
        return Optional.ofNullable(groupsByKey.get(key));
    }

    /**
     * Expects an already normalized key; no stripping or lowercasing happens here.
     */
    public Optional<Group> getGroupByKey(String key) {
        return Optional.ofNullable(groupsByKey.get(key));
    }

    /**
     * Locale.ROOT keeps lowercasing independent of the server locale, so the same name always
     * yields the same key.
     */
    private String normalizeKey(String plainName) {
        return plainName.toLowerCase(Locale.ROOT);
    }

    // ---- group lifecycle ----

    public Group createGroup(UUID founder, String rawInput) {
        if (getGroupOf(founder).isPresent()) {
            throw new CityException("You are already in a group. Leave it first with /group leave.");
        }
        // This cap applies to the raw input before translation, so it also bounds the stored
        // colored display name including its codes.
        if (rawInput.length() > 48) {
            throw new CityException("That group name is too long.");
        }

        // '&' codes become section-sign codes for display, and stripping those leaves the text
        // used for validation and the key. Example: "&aThunder_1" gives plain "Thunder_1" (9
        // characters, inside the default 3..24) and key "thunder_1".
        String colored = ChatColor.translateAlternateColorCodes('&', rawInput);
        String plain = ChatColor.stripColor(colored);
        int min = plugin.getConfig().getInt("group-name-min-length", 3);
        int max = plugin.getConfig().getInt("group-name-max-length", 24);

        if (plain == null || plain.isEmpty()) {
            throw new CityException("Your group name needs actual letters, not just color codes.");
        }
        if (plain.length() < min || plain.length() > max) {
            throw new CityException("The group name must be between " + min + " and " + max + " characters long.");
        }
        if (!PLAIN_NAME_PATTERN.matcher(plain).matches()) {
            throw new CityException("Group names can only contain letters, numbers and underscores (plus color codes).");
        }
        String key = normalizeKey(plain);
        // Uniqueness is case-insensitive because keys are lowercased: "Thunder" and "THUNDER"
        // collide.
        if (groupsByKey.containsKey(key)) {
            throw new CityException("A group with that name already exists.");
        }

        // The colored text becomes the display name while the lowercase plain form is the key.
        Group group = new Group(key, colored, founder);
        groupsByKey.put(key, group);
        memberIndex.put(founder, key);
        save();
        return group;
    }

    /**
     * Removes each member's index entry, then the group, then its pending invites, and saves once;
     * the Group object itself keeps its members.
     */
    public void disbandGroup(Group group) {
        for (UUID member : new ArrayList<>(group.getMembers())) {
            memberIndex.remove(member);
        }
        groupsByKey.remove(group.getKey());
        // Per-player invite maps stay in place, possibly empty, with only this group's entry
        // removed, so acceptInvite will report the invite as gone.
        invites.values().forEach(groupInvites -> groupInvites.remove(group.getKey()));
        save();
    }

    public void leaveGroup(UUID player) {
        Group group = getGroupOf(player).orElseThrow(() -> new CityException("You are not in a group."));
        // Because the leader cannot leave, a group only loses its leader through disband or
        // transfer.
        if (group.isLeader(player)) {
            throw new CityException("You are the leader. Disband the group with /group disband or transfer leadership first.");
        }
        group.getMembers().remove(player);
        // The role entry goes with the membership so no role is saved for a non-member.
        group.getMemberRoles().remove(player);
        memberIndex.remove(player);
        save();
    }

    public void kick(Group group, UUID actor, UUID target) {
        requireLeader(group, actor);
        if (!group.isMember(target)) {
            throw new CityException("That player is not in your group.");
        }
        // Together with requireLeader this means a leader can never remove themselves by kicking.
        if (group.isLeader(target)) {
            throw new CityException("You cannot kick the leader.");
        }
        group.getMembers().remove(target);
        group.getMemberRoles().remove(target);
        memberIndex.remove(target);
        save();
    }

    /**
     * Only the leader reference moves; membership and the member index stay as they were.
     */
    public void transferLeader(Group group, UUID actor, UUID newLeader) {
        requireLeader(group, actor);
        if (!group.isMember(newLeader)) {
            throw new CityException("That player is not in your group.");
        }
        if (group.isLeader(newLeader)) {
            throw new CityException("That player is already the leader.");
        }
        // The new leader's role is cleared because leaders carry none; assignRole refuses the
        // leader.
        group.getMemberRoles().remove(newLeader);
        group.setLeader(newLeader);
        save();
    }

    // ---- roles ----

    public void createRole(Group group, UUID actor, String displayName) {
        requireLeader(group, actor);
        // Trimming first means surrounding spaces don't count toward the 2..24 length.
        String plain = displayName.trim();
        if (!ROLE_NAME_PATTERN.matcher(plain).matches()) {
            throw new CityException("Role name must be 2-24 characters (letters, numbers, spaces, _ or -).");
        }
        // Ids are lowercase with spaces turned into underscores: "Town Guard" becomes
        // "town_guard", so a later "town guard" or "Town_Guard" is rejected as a duplicate.
        String id = plain.toLowerCase(Locale.ROOT).replace(' ', '_');
        if (group.getRoles().containsKey(id)) {
            throw new CityException("A role named '" + plain + "' already exists.");
        }
        group.getRoles().put(id, plain);
        save();
    }

    public void deleteRole(Group group, UUID actor, String roleName) {
        requireLeader(group, actor);
        // Uses the same id derivation as createRole, so the name may be typed in any case with
        // spaces or underscores.
        String id = roleName.toLowerCase(Locale.ROOT).replace(' ', '_');
        if (!group.getRoles().containsKey(id)) {
            throw new CityException("No role with that name exists.");
        }
        group.getRoles().remove(id);
        // Members holding the deleted role lose their assignment, keeping every stored member role
        // pointing at an existing role.
        group.getMemberRoles().entrySet().removeIf(e -> id.equals(e.getValue()));
        save();
    }

    public void assignRole(Group group, UUID actor, UUID target, String roleName) {
        requireLeader(group, actor);
        if (!group.isMember(target)) {
            throw new CityException("That player is not in your group.");
        }
        if (group.isLeader(target)) {
            throw new CityException("The leader does not need a role.");
        }
        String id = roleName.toLowerCase(Locale.ROOT).replace(' ', '_');
        if (!group.getRoles().containsKey(id)) {
            throw new CityException("No role with that name exists. Create it with /group role create <name>.");
        }
        // put overwrites, so a member always has at most one role and reassigning replaces the old
        // one.
        group.getMemberRoles().put(target, id);
        save();
    }

    public void clearRole(Group group, UUID actor, UUID target) {
        requireLeader(group, actor);
        if (!group.isMember(target)) {
            throw new CityException("That player is not in your group.");
        }
        // Clearing a member who holds no role changes nothing but still saves.
        group.getMemberRoles().remove(target);
        save();
    }

    // ---- rules / home ----

    public void setRules(Group group, UUID actor, String rules) {
        requireLeader(group, actor);
        // The limit counts UTF-16 code units, as String.length does.
        if (rules.length() > 1000) {
            throw new CityException("Rules cannot exceed 1000 characters.");
        }
        group.setRules(rules);
        save();
    }

    public void setHome(Group group, UUID actor, Location location) {
        requireLeader(group, actor);
        // Cloning means later changes to the caller's Location don't move the stored home.
        group.setHome(location.clone());
        save();
    }

    // ---- invites ----

    public void createInvite(Group group, UUID actor, UUID target) {
        requireLeader(group, actor);
        if (group.isMember(target)) {
            throw new CityException("That player is already in your group.");
        }
        // The target must be groupless when invited; acceptInvite repeats the check because the
        // target may join another group before accepting.
        if (getGroupOf(target).isPresent()) {
            throw new CityException("That player already belongs to another group.");
        }
        // A target can hold one pending invite per group alongside invites from other groups; the
        // value records which leader sent it.
        Map<String, UUID> playerInvites = invites.computeIfAbsent(target, k -> new HashMap<>());
        if (playerInvites.containsKey(group.getKey())) {
            throw new CityException("That player already has a pending invite from your group.");
        }
        playerInvites.put(group.getKey(), actor);
    }

    /**
     * Checks run in order: invite present, player still groupless, group still present; only then
     * is the invite consumed, leaving the player's other invites in place.
     */
    public Group acceptInvite(UUID player, String groupKey) {
        Map<String, UUID> playerInvites = invites.get(player);
        if (playerInvites == null || !playerInvites.containsKey(groupKey)) {
            throw new CityException("That invite no longer exists.");
        }
        if (getGroupOf(player).isPresent()) {
            throw new CityException("You already belong to a group.");
        }
        // The group may no longer exist.
        Group group = groupsByKey.get(groupKey);
        if (group == null) {
            throw new CityException("That group no longer exists.");
        }
        playerInvites.remove(groupKey);
        // Members set and index are updated together so getGroupOf agrees with the group's member
        // set.
        group.getMembers().add(player);
        memberIndex.put(player, groupKey);
        save();
        return group;
    }

    /**
     * Only removes the entry; nothing is saved because invites are never persisted.
     */
    public void denyInvite(UUID player, String groupKey) {
        Map<String, UUID> playerInvites = invites.get(player);
        if (playerInvites == null || !playerInvites.containsKey(groupKey)) {
            throw new CityException("That invite no longer exists.");
        }
        playerInvites.remove(groupKey);
    }

    /**
     * Each leader-only action calls this guard first, so a non-leader's call changes nothing.
     */
    private void requireLeader(Group group, UUID actor) {
        if (!group.isLeader(actor)) {
            throw new CityException("Only the group leader can do that.");
        }
    }

    /**
     * Falls back to the UUID text when the server knows no name for that player, so the result is
     * never null.
     */
    public static String nameOf(UUID uuid) {
        String name = Bukkit.getOfflinePlayer(uuid).getName();
        return name == null ? uuid.toString() : name;
    }
}
