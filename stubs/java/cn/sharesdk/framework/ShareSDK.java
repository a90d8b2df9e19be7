// Stand-in for ShareSDK: the platforms by name. No platform can sign in unless a test gives it an account.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();
    private static final Map<String, PlatformDb> testAccounts = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) platforms.put(name, platform = new Platform(name));
        return platform;
    }

    /** Test hook: the account the platform's showUser signs in with; a null userId takes it away. */
    public static synchronized void setTestAccount(String name, String userId, String userName, String userIcon) {
        if (userId == null) {
            testAccounts.remove(name);
        } else {
            testAccounts.put(name, new PlatformDb(userId, userName, userIcon));
        }
    }

    static synchronized PlatformDb testAccount(String name) {
        return testAccounts.get(name);
    }
}
