package com.fenreno.mobile.ad.base.utils;

/**
 * Stand-in for the decoder of AdService's API path strings, which the project lacks. The strings
 * are not decoded: each goes as it stands, as a path segment, after the ad server's address from
 * the SDK's settings file.
 */
public class ApiPathBuilder {

    /**
     * Without a "server" setting, string concatenation puts the text "null" before the path.
     */
    public String decode(String path) {
        return Settings.get("server") + path;
    }
}
