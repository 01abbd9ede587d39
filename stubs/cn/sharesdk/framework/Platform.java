// Stand-in for a ShareSDK platform: sign-in and share report an error (no client app) unless a test sets a result.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private Map<String, String> result;
    private ShareParams lastShare;

    public abstract String getName();

    /**
     * Test hook: the account the platform answers with (keys as PlatformDb reads them: token, userID,
     * nickname, icon, gender, unionid); null makes sign-in and share fail again.
     */
    public void setResult(Map<String, String> account) {
        result = account;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * This stub only checks that a token is stored, while ShareSDK also treats an expired token as
     * invalid.
     */
    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    /**
     * The removeCookie flag is ignored in this stub, which only clears the stored account.
     */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    /**
     * Without a result set by setResult, this reports an error instead of handing the request to
     * the platform's client or web page as ShareSDK does.
     */
    public void showUser(String account) {
        if (result == null) {
            fail(ACTION_USER_INFOR);
            return;
        }
        db.putAll(result);
        final HashMap<String, Object> res = new HashMap<String, Object>(result);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }

    public void share(ShareParams sp) {
        lastShare = sp;
        if (result == null) {
            fail(ACTION_SHARE);
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public ShareParams getLastShare() {
        return lastShare;
    }

    private void fail(final int action) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(Platform.this, action, new IllegalStateException(getName() + " client is not available"));
                }
            }
        });
    }

    public static class ShareParams {
        private final Map<String, Object> values = new HashMap<String, Object>();

        public void setText(String text) {
            values.put("text", text);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public Object get(String key) {
            return values.get(key);
        }
    }
}
