/*
 * Adds a 45 dp navbar from view_navbar to the base layout and gives access to its title and right
 * text. Also supplies the status bar height that BaseActivity.statusBar uses.
 */
package com.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

public class NavbarActivity extends BaseActivity {
    protected View navbar_v;

    /**
     * Looks up the system dimen status_bar_height; when the identifier is not found it is 0 and
     * the method returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navbar_v = View.inflate(this, R.layout.view_navbar, null);
        // Added right after super.onCreate, so layouts that subclasses pass to setContentView(int)
        // stack below the navbar; the 45 dp height is converted to pixels.
        mMainLayout.addView(navbar_v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipPx(context, 45)));
    }

    @Override
    public View getNavibar() {
        return navbar_v;
    }

    /**
     * Valid only after onCreate has inflated navbar_v.
     */
    protected void titleText(String title) {
        ((TextView) navbar_v.findViewById(R.id.navbar_title_tv_id)).setText(title);
    }

    protected void titleText(int res) {
        titleText(getResources().getString(res));
    }

    public String getTitleText() {
        return ((TextView) navbar_v.findViewById(R.id.navbar_title_tv_id)).getText().toString();
    }
    /**
     * Searches the whole window rather than just navbar_v and returns the first match.
     */
    public TextView getRightText(){
       return (TextView)findViewById(R.id.textview_right_text);
    }

    /**
     * 实现Webview中的Close按钮点击事件，关闭当前的Activity页面
     *
     * @param view 控件对象
     */
    public void onWebCloseClick(View view) {
        finish();
    }
}
