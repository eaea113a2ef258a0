/*
 * Holds the report server base URL, read once from the feiji.server system property, and the
 * endpoint URLs derived from it.
 */
package com.brivarix.feiji.data;

public class ServerConfig {
    // The setting feiji.server points the reports at the stats server stand-in (stubs/statserver).
    public static String baseUrl = System.getProperty("feiji.server", "http://192.168.0.157:8080/single-server");
    public static String pathSeparator = "/";
    /**
     * These URLs are built at class load, so changing baseUrl afterwards does not update them.
     */
    public static String getJsonUrl = (String.valueOf(baseUrl) + pathSeparator + "get_json.php");
    public static final String GET_JSON_URL = (String.valueOf(baseUrl) + pathSeparator + "get_json.php");
    public static final String RANK_URL = (String.valueOf(baseUrl) + pathSeparator + "rank");
    public static int retryCount = 0;
    public static int errorCount = 0;
}
