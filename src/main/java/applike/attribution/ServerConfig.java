/*
 * Holds the process-wide server environment and a shared date formatter. The environment defaults
 * to PRODUCTION, and each enum value carries its base URL. AttributionClient and ApiHeadersTask
 * read the environment when they build requests.
 */
package applike.attribution;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ServerConfig {

    /**
     * The Z pattern writes the zone offset without a colon, e.g. +0100.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.GERMANY);
    private static final SimpleDateFormat preciseDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.GERMANY);
    private static Environment environment = Environment.PRODUCTION;

    public enum Environment {
        PRODUCTION("https://api.attribution.example"),
        SANDBOX("http://api.sandbox.attribution.example"),
        QA("http://api.qa.attribution.example");

        private String url;

        Environment(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    static Environment getEnvironment() {
        return environment;
    }

    /**
     * Synchronized because SimpleDateFormat is not thread-safe and this single instance is shared
     * by all callers.
     */
    static synchronized String formatDate(java.util.Date date) {
        return dateFormat.format(date);
    }

    /**
     * Affects clients and header tasks created afterwards; the static base URL changes only when
     * the next AttributionClient is constructed.
     */
    public static void setEnvironment(Environment environment) {
        ServerConfig.environment = environment;
    }
}
