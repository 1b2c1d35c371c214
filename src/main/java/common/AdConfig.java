package common;

/**
 * Prefix put before every configured ad placement id; empty, so the configured ids are used as
 * they are.
 */
public final class AdConfig {
    public static final String PREFIX = "";

    private AdConfig() {
    }
}
