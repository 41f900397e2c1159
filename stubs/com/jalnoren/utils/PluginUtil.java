/*
 * Stand-in for the host's PluginUtil: looks up a loaded host plug-in by name; a plug-in counts as
 * loaded when HostSettings has "plugin.<name>=true".
 */
package com.jalnoren.utils;

import com.jalnoren.app.HostSettings;
import com.jalnoren.base.BasePlugin;

public final class PluginUtil {
    private PluginUtil() {
    }

    public static BasePlugin getPlugin(String name) {
        return HostSettings.getBoolean("plugin." + name) ? new BasePlugin() {
        } : null;
    }
}
