/*
 * Reads fenreno-ads.properties from the classpath on the first get and answers every later key
 * from that same Properties object.
 */
package com.fenreno.mobile.ad.base.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings file, fenreno-ads.properties, read once from the classpath.
 */
final class Settings {

    private static Properties properties;

    private Settings() {
    }

    /**
     * synchronized so that concurrent first calls load the file once.
     */
    static synchronized String get(String key) {
        if (properties == null) {
            properties = new Properties();
            try (InputStream in = Settings.class.getClassLoader().getResourceAsStream("fenreno-ads.properties")) {
                // With no such resource the properties stay empty, so every key gives null.
                if (in != null) {
                    properties.load(in);
                }
            } catch (IOException e) {
                Logger.e("Settings->load=>error:%s", e.getMessage());
            }
        }
        return properties.getProperty(key);
    }
}
