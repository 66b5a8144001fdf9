// Stand-in for the China Merchants Bank secure-keyboard helper: there is no CMB keyboard here, so it handles no URL and the web page goes on as a plain page (nothing is ever paid through it).
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
