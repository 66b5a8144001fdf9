// Stand-in for the Umeng push SDK's PushAgent: there is no push server, so registration fails and aliases are refused.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static PushAgent sInstance;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void onAppStart() {
    }

    /**
     * Always reports failure on the main thread here, unlike Umeng's SDK, which registers with its
     * push server.
     */
    public void register(final IUmengRegisterCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "no push server");
            }
        });
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        callBack.onMessage(false, "no push server");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        callBack.onMessage(false, "no push server");
    }
}
