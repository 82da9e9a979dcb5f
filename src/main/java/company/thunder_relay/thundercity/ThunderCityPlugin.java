package company.thunder_relay.thundercity;

import company.thunder_relay.thundercity.command.GroupCommand;
import company.thunder_relay.thundercity.manager.GroupManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class, named in plugin.yml. It loads the groups at start; GroupManager saves
 * them after each change, so nothing is left to do at stop.
 */
public class ThunderCityPlugin extends JavaPlugin {

    private GroupManager groupManager;

    @Override
    public void onEnable() {
        // Writes config.yml on first start, so the server owner finds the settings to edit.
        saveDefaultConfig();
        groupManager = new GroupManager(this);
        groupManager.load();
        getCommand("group").setExecutor(new GroupCommand(this));
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }
}
