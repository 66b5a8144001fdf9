package com.common.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengStatHandler {

    private static UmengStatHandler mInstance;

    public static UmengStatHandler getInstance() {
        if (mInstance == null) {
            mInstance = new UmengStatHandler();
        }
        return mInstance;
    }

    /**
     * One visit of a page: the event id is the page's prefix plus the id of what it shows.
     */
    public void statEventVisit(Context context, String prefix, String id) {
        MobclickAgent.onEvent(context, prefix + id);
    }
}
