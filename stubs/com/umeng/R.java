// Stand-in for the R class of the Umeng share SDK's resources: its app name is the app's own.
package com.umeng;

public final class R {

    public static final class string {
        public static final int app_name = com.zc.hsxy.R.string.app_name;
    }
}
