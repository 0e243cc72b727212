package org.bukkit.plugin;

import java.util.logging.Logger;

/**
 * Stand-in for a Bukkit plugin.
 */
public interface Plugin {

    Logger getLogger();
}
