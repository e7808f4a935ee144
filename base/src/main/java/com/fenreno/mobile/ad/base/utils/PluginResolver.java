package com.fenreno.mobile.ad.base.utils;

/**
 * Stand-in for the decoder of Platform.Type's plugin strings, which the project lacks. The strings
 * are not decoded: the SDK's settings file names the plugin class that each one stands for.
 */
public class PluginResolver {

    /**
     * @return the plugin class name set for this string, or null when it has none
     */
    public String resolve(String plugin) {
        // The key is "plugin." followed by the string as it stands; an absent key gives null.
        return Settings.get("plugin." + plugin);
    }
}
