package company.thunder_relay.thundercity.model;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

/**
 * One group as GroupManager keeps it in memory and in groups.yml. Collections keep insertion order,
 * so members, roles and role holders are listed and saved in the order they were added.
 */
public class Group {

    /** Plain name, lowercase. */
    private final String key;
    /** Name as the founder typed it, with § color codes. */
    private final String displayName;
    private UUID leader;
    private final Set<UUID> members = new LinkedHashSet<>();
    /** role id -> role display name */
    private final Map<String, String> roles = new LinkedHashMap<>();
    /** member uuid -> role id */
    private final Map<UUID, String> memberRoles = new LinkedHashMap<>();
    private String rules = "";
    private double balance;
    private Location home;

    public Group(String key, String displayName, UUID leader) {
        this.key = key;
        this.displayName = displayName;
        this.leader = leader;
        // The leader is always a member, from the founding on.
        members.add(leader);
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public UUID getLeader() {
        return leader;
    }

    public void setLeader(UUID leader) {
        this.leader = leader;
    }

    public Set<UUID> getMembers() {
        return members;
    }

    public Map<String, String> getRoles() {
        return roles;
    }

    public Map<UUID, String> getMemberRoles() {
        return memberRoles;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public Location getHome() {
        return home;
    }

    public void setHome(Location home) {
        this.home = home;
    }

    public boolean isLeader(UUID player) {
        return leader.equals(player);
    }

    public boolean isMember(UUID player) {
        return members.contains(player);
    }
}
