/*
 * Main screen that hosts a bottom tab bar whose tabs and fragments are built from the channel
 * codes in Configs.mTabCode, which are read from saved settings JSON when empty. onCreate starts
 * push, builds the tabs, fires server requests whose replies come back through taskFinished, and
 * registers with EventBus and EventManager; onDestroy removes both. A tap passes first through a
 * before-listener that may open login instead, then through the selection listener that counts
 * clicks and swaps fragments. Single sign-on messages arrive on the handler; the dialog appears at
 * once when in front, or waits for onResume, and a flag keeps it to one dialog until an EventBus
 * message resets it.
 */
package com.elmevia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.BaseActivity;
import com.common.entity.DialogEntity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.BusinessWebView;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.Configs;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;
import com.elmevia.model.SharedPreferenceHandler;
import com.elmevia.view.TabBarItem;
import com.elmevia.view.TabBarView;
import com.module.store_module.FragmentLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//主页面
public class FrameActivity extends BaseActivity implements TaskListener {

    /**
     * Last tab chosen by a user tap; taskFinished reselects it passively to redraw the bar.
     */
    int mCurrentTab = 0;
    /**
     * Compared with the tapped position so a click is counted only when the tab actually changes.
     */
    int mLastTab = 0;
    TabBarView mTabBarView;// tab菜单
    private ArrayList<TabBarItem> tabBarItems = new ArrayList<>();
    /**
     * Positions already pushed onto the back stack, so each position adds at most one back stack
     * entry, on its first display.
     */
    private ArrayList<Integer> mIdList = new ArrayList<>();// 每个菜单第一次选中都id
    protected Fragment[] mFragment;// 菜单栏fragment数组
    protected Fragment mCurrentFragment;//当前选中的fragment
    protected FragmentManager mFragmentManager;
    protected FragmentTransaction mFragmentTransaction;
    /**
     * Created on the first counted tap with every channel code at 0, saved to preferences on exit,
     * uploaded by loadSettings on the next launch, and cleared there once the server replies.
     */
    private JSONObject columnClickObj;//各栏目点击次数
    /**
     * Static, so it is shared by every instance; the first back press sets it and a timer clears
     * it 2000 ms later.
     */
    private static Boolean isExit = false;
    private Handler mParentHandler;
    /**
     * True between onResume and onPause; decides whether the single-login dialog is shown now or
     * deferred.
     */
    private boolean isFront = false;
    /**
     * Stays true from the moment the single-login dialog is shown until Event receives a type 2
     * message whose extra is false.
     */
    private boolean showSingleLoginDialog=false;//是否显示单点登录弹窗
    /**
     * Message held while the activity is not in front, shown and cleared by the next onResume.
     */
    private String singleMag;

    /**
     * Settings JSON parsed in setupTabBar; keeps its previous value if parsing fails.
     */
    JSONObject obj;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onCreate.
        EventBus.getDefault().unregister(this);
        EventManager.getInstance().removeHandlerListenner(mParentHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);


        // Push start runs before the tab bar is built.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        //友盟消息转发(获取到pushid)
        checkPushId();

            statusBar(true);

        // Must run before loadSettings and the handler registration, because both the handler and
        // taskFinished call mTabBarView.
        setupTabBarData();

        loadSettings();

        EventBus.getDefault().register(this);

        // The Handler is created in onCreate on the main thread, so its messages run there. what 1
        // returns to the first tab; what 24 carries an Object[] whose first element is the message
        // text, and a null or empty array is ignored.
        EventManager.getInstance().setHandlerListenner(mParentHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (mTabBarView != null) {
                            mTabBarView.selectItem(0, false);
                        }
                        break;
                    case 24:
                        Object[] objects = (Object[]) msg.obj;
                        if (objects == null || objects.length == 0) {
                            return;
                        }
                        singlePointLogin((String) objects[0]);
                        break;
                }
            }
        });
    }

    //单点登录
    private void singlePointLogin(String mag) {
        // In front, the dialog shows now. Otherwise the text is kept and the application finishes
        // the other activities, so when this activity comes back, onResume shows it. In both cases
        // the first tab is selected.
        if(isFront){
            singlePointDialog(mag);
        }else {
            singleMag=mag;
            //通知所有activity结束掉
            ((PlatformApp)getApplication()).finishActivityListSinglePoint();
        }
        if (mTabBarView != null) {
            mTabBarView.selectItem(0, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront=true;
        //弹窗
        if(singleMag!=null){
            singlePointDialog(singleMag);
            singleMag=null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront=false;
    }

    private void singlePointDialog(String mag){
        // Repeated single-login messages while a dialog is up are dropped here.
        if(showSingleLoginDialog){
            return;
        }
        showSingleLoginDialog=true;
        //通知个人主页
        EventBus.getDefault().post(new EventMessage(null, 2, true));
        // Confirm-only and not cancelable by tapping outside, so the only way out is the confirm
        // button.
        DialogUtils.show(new DialogEntity.Builder(this)
                .message(mag)
                .confirmOnly(true)
                .outSideCancelable(false)
                .confirmStr(getString(R.string.login_again))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        logined();
                    }

                    @Override
                    public void cancel() {
                    }
                }).build());
    }

    /**
     * Evnetbus在主线程中执行
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage message) {
        // Only a type 2 message with a Boolean false extra clears the dialog flag and selects the
        // last tab, which is where channel_5 lands when it is listed last. A null extra or a true
        // extra changes nothing.
        if (message.getType() == 2 && mTabBarView!=null && message.getExt()!=null && !(Boolean)message.getExt()) {
            showSingleLoginDialog=false;
            mTabBarView.selectItem(tabBarItems.size() - 1, false);
        }
    }

    //初始化底部菜单
    private void setupTabBarData() {
        // Local titles and drawables share indexes 0 to 4. Each channel code maps to one of them:
        // channel_1 to 0, channel_2 and channel_3 to 1, channel_6 to 2, channel_4 to 3, channel_5
        // to 4. For example, the codes channel_1, channel_3, channel_5 take indexes 0, 1 and 4. An
        // unknown code gets index 0 and no fragment.
        String[] mTabContent = getResources().getStringArray(R.array.channel_name_unlinkage);
        int[] mNormalImage = new int[]{R.drawable.shouye, R.drawable.tab_life_nor, R.drawable.tab_baoliao_nor,
                R.drawable.tab_shequ_nor, R.drawable.tab_me_nor};
        int[] mSelectedImage = new int[]{R.drawable.shoiuye_p, R.drawable.tab_life_pre, R.drawable.tab_baoliao_pre, R.drawable.tab_shequ_pre, R.drawable.tab_me_pre};

        mFragmentManager = getSupportFragmentManager();
        //本地保存读取
        if (Configs.mTabCode == null || Configs.mTabCode.length == 0) {
            try {
                String json = SharedPreferenceHandler.getSetting(getApplicationContext());
                JSONObject objFrist = new JSONObject(json);
                JSONArray channelMenus = objFrist.optJSONArray("channelMenus");

                if (channelMenus != null && channelMenus.length() > 0) {
                    // A missing field becomes an empty string through optString, not null.
                    Configs.mTabCode = new String[channelMenus.length()];
                    Configs.mTabNames = new String[channelMenus.length()];
                    Configs.mTabImgs = new String[channelMenus.length()];
                    Configs.mTabImgsSeleted = new String[channelMenus.length()];


                    for (int i = 0; i < channelMenus.length(); i++) {
                        JSONObject obj = channelMenus.optJSONObject(i);
                        Configs.mTabCode[i] = obj.optString("menuCode");
                        Configs.mTabNames[i] = obj.optString("name");
                        Configs.mTabImgs[i] = obj.optString("imageOne");
                        Configs.mTabImgsSeleted[i] = obj.optString("imageTwo");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //碎片初始化
        mFragment = new Fragment[Configs.mTabCode.length];

        String[] menuCodeContrast = new String[]{"channel_1", "channel_4", "channel_3", "channel_5"};

        for (int i = 0; i < Configs.mTabCode.length; i++) {
            TabBarItem item = new TabBarItem();//底部按钮组件
            //本地标题和图标的下标
            int index = 0;
            switch (Configs.mTabCode[i]) {
                case "channel_1":
                    item.setChannelType(TabBarItem.ChannelType_Homepage);//首页
                    mFragment[i] = new FragmentHomepage();
                    index = 0;
                    break;
                case "channel_2":
                    item.setChannelType(TabBarItem.ChannelType_Hall);//消息大厅
                    mFragment[i] = new FragmentHall();
                    index = 1;
                    break;
                case "channel_6":
                    item.setChannelType(TabBarItem.ChannelType_BaoLiaoPage);//爆料
                    mFragment[i] = new FragmentBaoLiaoPage();
                    // Set only when channel_6 is listed; the before-listener and the selection
                    // listener both read this flag for position 2.
                    Configs.IsShowBaoLiaoChannel = true;
                    index = 2;
                    break;
                case "channel_4":
                    item.setChannelType(TabBarItem.ChannelType_Schoolmate);//发现/同学会
                    mFragment[i] = new FragmentSchoolmate();
                    index = 3;
                    break;
                case "channel_3":
                    item.setChannelType(TabBarItem.ChannelType_Life);//生活
                    mFragment[i] = new FragmentLife();
                    index = 1;
                    break;
                case "channel_5":
                    item.setChannelType(TabBarItem.ChannelType_PersonPage);//我
                    mFragment[i] = new FragmentPersonPage();
                    index = 4;
                    break;
                // No fragment is created here, so the slot stays null and onItemSelected returns
                // before switching fragments for this tab.
                default:
                    index = 0;
                    break;
            }

            // Server icon URLs are stored next to the local drawable ids; the adapter passes both
            // to displayLocaImage.
            item.setIcon_url(Configs.mTabImgs[i]);
            item.setHighlight_icon_url(Configs.mTabImgsSeleted[i]);

            item.setOnline_title(Configs.mTabNames[i]);
            // Local title from the shared index; the adapter prefers the online title whenever it
            // is non-null.
            item.setTitle(mTabContent[index]);

            item.setIcon_resourcesId(mNormalImage[index]);
            item.setHighlight_icon_resourcesId(mSelectedImage[index]);
            ImageLoad.displayImage(context, Configs.mTabImgsSeleted[i]);
            ImageLoad.displayImage(context, Configs.mTabImgs[i]);
            tabBarItems.add(item);
        }

        // 设置tab菜单
        setupTabBar();
    }

    protected void setupTabBar() {
        try {
            // A parse error is only printed; building the bar continues either way.
            String json = SharedPreferenceHandler.getSetting(this);
            obj = new JSONObject(json);
        }catch (Exception e){e.printStackTrace();}
        mTabBarView = (TabBarView) findViewById(R.id.view_channel_tabbar);
        mTabBarView.setVisibility(View.VISIBLE);

        mTabBarView.setAdapter(new TabBarView.TabBarAdapter() {

            @Override
            public View getSeletedView(int postion, View mView) {
                // A recycled view is reused, so each field is reset on every call, including
                // hiding the unread dot before it may be shown again.
                if (mView == null) {
                    mView = ViewGroup.inflate(FrameActivity.this, R.layout.channel_item, null);
                }
                ImageView mIconView = (ImageView) mView.findViewById(R.id.view_tab);
                TextView mDescriView = (TextView) mView.findViewById(R.id.textview_tab);
                TabBarItem item = tabBarItems.get(postion);
                String title = (item.getOnline_title() != null) ? item.getOnline_title() : item.getTitle();
                mDescriView.setText(title);
                // Selected state uses the highlight URL and resource and the main tone color; the
                // unselected view uses the normal ones and grey text.
                ImageLoad.displayLocaImage(context, item.getHighlight_icon_url(), mIconView, item.getHighlight_icon_resourcesId());
                mDescriView.setTextColor(getResources().getColor(R.color.color_main_tone));
                mView.findViewById(R.id.icon_unread).setVisibility(View.GONE);
                // The unread dot appears only on the last tab, and only when logged in with a
                // nonzero total from DefineHandler.
                if (postion == getCount() - 1 && DefineHandler.getAllUnreadCount(FrameActivity.this) != 0 && DataLoader.getInstance().isLogin()) {
                    mView.findViewById(R.id.icon_unread).setVisibility(View.VISIBLE);
                }
                return mView;
            }

            @Override
            public View getNOSeletedView(int postion, View mView) {
                if (mView == null) {
                    mView = ViewGroup.inflate(FrameActivity.this, R.layout.channel_item, null);
                }
                ImageView mIconView = (ImageView) mView.findViewById(R.id.view_tab);
                TextView mDescriView = (TextView) mView.findViewById(R.id.textview_tab);
                TabBarItem item = tabBarItems.get(postion);
                String title = (item.getOnline_title() != null) ? item.getOnline_title() : item.getTitle();
                mDescriView.setText(title);
                ImageLoad.displayLocaImage(context, item.getIcon_url(), mIconView, item.getIcon_resourcesId());
                mDescriView.setTextColor(Color.parseColor("#868686"));
                mView.findViewById(R.id.icon_unread).setVisibility(View.GONE);
                if (postion == getCount() - 1 && DefineHandler.getAllUnreadCount(FrameActivity.this) != 0 && DataLoader.getInstance().isLogin()) {
                    mView.findViewById(R.id.icon_unread).setVisibility(View.VISIBLE);
                }
                return mView;
            }

            @Override
            public int getCount() {
                return tabBarItems.size();
            }

        });

        mTabBarView.setOnItemSelectedBeforeListeners(new TabBarView.onItemSelectedBeforeListeners() {
            @Override
            public boolean onItemSelectedBefore(int postion) {
                // Returning true blocks the selection and opens login. Position 2 and the last
                // position need login, except position 2 when the channel_6 page is not shown.
                // With five tabs and no login, tapping 4 opens login, while tapping 2 with the
                // flag false proceeds.
                if ((postion == 2 || postion == tabBarItems.size() - 1) && !DataLoader.getInstance().isLogin()) {
                    if (postion == 2 && !Configs.IsShowBaoLiaoChannel) {
                        return false;
                    }
                    UIHelper.presentLoginActivity(FrameActivity.this);
                    return true;
                }
                return false;
            }
        });

        mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListeners() {
            @Override
            public void onItemSelected(final int postion, boolean isPassive) {
                // Passive selections only redraw the bar; click counting and the fragment switch
                // are skipped.
                if (isPassive) {
                    return;//为true时表示是程序执行的 为false时表示是用户手动执行的
                }
                /* 记录栏目点击次数 */
                try {
                    // From tab 0, tapping tab 1 raises tab 1's count from 0 to 1; tapping tab 1
                    // again adds nothing because mLastTab is already 1.
                    if (mLastTab != postion) {
                        if (columnClickObj == null) {
                            columnClickObj = new JSONObject();

                            for (int i = 0; i < Configs.mTabCode.length; i++) {
                                columnClickObj.putOpt(Configs.mTabCode[i], 0);
                            }
                        }
                        int count = columnClickObj.optInt(Configs.mTabCode[postion], 0);
                        count++;
                        columnClickObj.putOpt(Configs.mTabCode[postion], count);
                    }
                    mLastTab = postion;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCurrentTab = postion;
                // Codes without a fragment still update mCurrentTab but leave the visible fragment
                // in place.
                if (mFragment[postion] == null) {
                    return;
                }
                mCurrentFragment = mFragment[postion];
                mFragmentTransaction = mFragmentManager.beginTransaction();
                //隐藏
                for (int i = 0; i < mFragment.length; i++) {
                    if (mFragment[i] != null) {
                        mFragmentTransaction.hide(mFragment[i]);
                    }
                }
                //显示
                if (!mFragment[postion].isAdded()) {
                    // The simple class name serves as the fragment tag.
                    mFragmentTransaction
                            .add(R.id.layout_content,
                                    mFragment[postion],
                                    mFragment[postion].getClass()
                                            .getSimpleName());
                }
                mFragmentTransaction.show(mFragment[postion]);
                if (!mIdList.contains(postion)) {
                    mIdList.add(postion);
                    mFragmentTransaction.addToBackStack(null);
                }
                // Allowing state loss lets a switch triggered after the state is saved, such as
                // from the handler while in the background, still commit.
                mFragmentTransaction.commitAllowingStateLoss();
                // This cast relies on channel_6 being the third code whenever IsShowBaoLiaoChannel
                // is set. The page's views exist only once the transaction has run.
                if (postion == 2 && Configs.IsShowBaoLiaoChannel) {
                    mFragmentManager.executePendingTransactions();
                    ((FragmentBaoLiaoPage) mFragment[postion]).compileUrl();
                }
            }
        });

        // Selecting the first tab here adds and shows its fragment, because the selection listener
        // is already installed above.
        mTabBarView.selectItem(0, false);
    }

    //从服务器读取设置、底部菜单和未读数，上传上次保存的栏目点击次数
    private void loadSettings() {
        // All replies arrive in taskFinished on this activity; only the click upload and the
        // unread-count replies are handled there, and the rest go to the base class.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SettingsGet, null, this);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_AppmenubarGetAppMenuBar, null, this);
        if (DataLoader.getInstance().isLogin()) {
            // The unread count is asked for only when logged in, matching the adapter's login
            // check for the dot.
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserUntreated, null, this);
        }
        String columnClick = SharedPreferenceHandler.getColumnClickObj(this);
        // Click counts saved on the last exit are uploaded only when present; they stay saved
        // until the server confirms.
        if (!Utils.isTextEmpty(columnClick)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("data", columnClick);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_AppmenubarColumnOneClick, params, this);
        }
    }

    //本地没有pushid时重新注册友盟推送
    private void checkPushId() {
        try {
            // Registration runs only when no device token is saved; a success stores the token so
            // later launches skip this, and a failure leaves the next launch to try again.
            String umengRegistrar = SharedPreferenceHandler.getUmengRegistrar(this);
            if (Utils.isTextEmpty(umengRegistrar)) {
                PushAgent mPushAgent = PushAgent.getInstance(this);
                mPushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        Log.i("TAG", "device token: " + deviceToken);
                        try {
                            SharedPreferenceHandler.saveUmengRegistrar(FrameActivity.this, deviceToken);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击事件转给个人页面
    public void onPersonPageClick(View mView) {
        // Forwards the click to the first tab whose type is the person page and does nothing when
        // no such tab exists.
        for (int i = 0; i < tabBarItems.size(); i++) {
            if (tabBarItems.get(i).getChannelType() == TabBarItem.ChannelType_PersonPage) {
                ((FragmentPersonPage) mFragment[i]).onPersonPageClick(mView);
                return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press goes to exitBy2Click, and the method returns false for all keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击后退
            exitBy2Click();//退出
        }
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        // Two presses within 2000 ms exit. The second press saves the click counts, clears the
        // saved push message, reports the process end to analytics, finishes, and ends the whole
        // process.
        Timer tExit = null;
        if (!isExit) {
            isExit = true; // 准备退出
            ToastUtils.showShort(getString(R.string.exit_tip));
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the main thread.
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后取消退出状态
        } else {
            try {
                // 各栏目点击次数保存到本地
                if (columnClickObj != null) {
                    SharedPreferenceHandler.saveColumnClickObj(this, columnClickObj.toString());
                }
                SharedPreferenceHandler.savePushMsg(this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MobclickAgent.onKillProcess(this);
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 121 refreshes the life page only when it is the current fragment and the result is
        // OK; code 10020 hands a chosen file back to the web view in the layout.
        switch (requestCode) {
            case 121:
                if (mCurrentFragment instanceof FragmentLife && resultCode == Activity.RESULT_OK) {
                    ((FragmentLife) mCurrentFragment).refreshEasyBuyAndUseMarket();
                }
                break;
            case 10020:
                ((BusinessWebView) findViewById(R.id.customWebView)).onFileChosen(resultCode, data);
                break;
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isCashedData) {
        // The base class handles every result first; only two task types get extra handling here.
        super.taskFinished(type, result, isCashedData);
        switch (type) {
            case TaskOrMethod_AppmenubarColumnOneClick:
                if (result instanceof JSONObject) {
                    // Saved counts are cleared only for a JSONObject reply, so a failed upload
                    // keeps them for the next launch.
                    SharedPreferenceHandler.saveColumnClickObj(this, null);
                }
                break;
            case TaskOrMethod_UserUntreated:
                // A passive reselect redraws the tabs (the unread dot) without switching fragments.
                if (result instanceof JSONObject && mTabBarView != null) {
                    mTabBarView.selectItem(mCurrentTab, true);
                }
                break;
        }
    }
}
