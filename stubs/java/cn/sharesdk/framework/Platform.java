// Stand-in for ShareSDK: a sign-in platform. showUser signs in only with an account a test gave through
// ShareSDK.setTestAccount; otherwise it reports onError.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db = new PlatformDb(null, null, null);

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing in this stub; in ShareSDK, true makes authorization go through a web page
     * instead of the platform's client.
     */
    public void SSOSetting(boolean disable) {
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db = new PlatformDb(null, null, null);
    }

    public void showUser(String account) {
        // The account argument is ignored here, unlike ShareSDK, which fetches that account's info
        // from the platform.
        PlatformDb user = ShareSDK.testAccount(name);
        if (user == null) {
            listener.onError(this, ACTION_USER_INFOR, new Throwable(name + " sign-in is not available"));
            return;
        }
        db = user;
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", user.getUserId());
        res.put("nickname", user.getUserName());
        res.put("icon", user.getUserIcon());
        listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public PlatformDb getDb() {
        return db;
    }
}
