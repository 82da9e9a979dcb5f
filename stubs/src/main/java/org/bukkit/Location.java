// Stand-in for the Bukkit API: only the members ThunderCity calls.
package org.bukkit;

public record Location(World getWorld, double getX, double getY, double getZ, float getYaw, float getPitch) {

    // A record never changes, so the clone can be the same object.
    @Override
    public Location clone() {
        return this;
    }
}
