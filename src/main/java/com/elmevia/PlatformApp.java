/*
 * Sets up the process and tracks its activities. onCreate passes the app context to DataLoader,
 * the image loader, EmojiUtils and Utils, pre-initialises UMConfigure, and starts tracking
 * activities through lifecycle callbacks. It then sets up crash handling, periodic cache cleaning
 * and the X5 web view. The activitys list gains each activity on creation and loses it on
 * destruction, and the finish, lookup and exit methods all work on that list.
 */
package com.elmevia;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoaderConfigs;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.CrashHandler;
import com.elmevia.model.SharedPreferenceHandler;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Application that keeps a list of activities, added on create and dropped on destroy.
 */
public class PlatformApp extends Application {
	public static int STATUE_ACTIVE = 0;

	/**
	 * A random id made once when the class loads, so getImeiUuid returns a new value in each new
	 * process.
	 */
	private static String IMEI_UUID = UUID.randomUUID().toString();

	public int tybsImgSize = 0;

	/**
	 * Kept in creation order, so the last entry is the most recently created activity that is
	 * still alive.
	 */
	private List<Activity> activitys = Collections.synchronizedList(new LinkedList<Activity>());

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("PlatformApp","创建了=====onCreate=======");
		setupAppCnfiguration();
		UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Umeng");
		registerActivityListener();
		initPrivacyed();
	}

	private void setupAppCnfiguration() {
		DataLoader.getInstance().setContext(this);
		ImageLoaderConfigs.initImageLoader(this);
		EmojiUtils.setContext(this);
		Utils.init(this);
	}

	/**
	 * Crash handling, cache cleaning and X5 setup, called at the end of onCreate.
	 */
	public void initPrivacyed(){
		CrashHandler.getInstance().init(this);
		isNeedAutoCleanCache();
		initX5WebView();
	}

	public void finishActivityList()
	{
		// finish() does not remove the entries; each one leaves the list when onActivityDestroyed
		// fires.
		if(activitys != null)
		{
			for(Activity activity : activitys)
			{
				activity.finish();
			}
		}
	}

	/**
	 * 仅仅关闭指定范围的页面
	 */
	public void finishActivityListSinglePoint()
	{
		if(activitys != null && activitys.size() > 0)
		{
			for(Activity activity : activitys)
			{
				if(!(activity instanceof FrameActivity))
				{
					activity.finish();
				}
			}
			// Only the finished entries leave the list; FrameActivity instances stay tracked.
			for(int i = activitys.size() - 1; i >= 0; i--)
			{
				if(!(activitys.get(i) instanceof FrameActivity))
				{
					activitys.remove(i);
				}
			}
		}
	}

	public void exit()
	{
		finishActivityList();
		System.exit(0);
	}

	public void removeActivityByName(String name){
		// Finishes only the first activity whose class name matches. A null entry ends the search
		// early.
		for(int i = 0;i<activitys.size();i++){
			Activity activity = activitys.get(i);
			if(activity == null){
				break;
			}
			if(TextUtils.equals(name,activity.getComponentName().getClassName().toString())){
				activity.finish();
				break;
			}
		}
	}

	/**
	 * Returns the most recently created tracked activity, or null when none is tracked.
	 */
	public Activity topActivity(){
		if(activitys != null && activitys.size() > 0){
			return activitys.get(activitys.size()-1);
		}else {
			return null;
		}
	}

	private void addActivity(Activity activity)
	{
		// Skips an activity that is already listed, so each one appears at most once.
		if(activitys != null && !activitys.contains(activity))
			activitys.add(activity);
	}

	private void removeActivity(Activity activity)
	{
		if(activitys != null)
			activitys.remove(activity);
	}

	private void registerActivityListener()
	{
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks(){
			@Override
			public void onActivityCreated(Activity activity,Bundle savedInstanceState) {
				addActivity(activity);
			}
			@Override
			public void onActivityDestroyed(Activity activity) {
				removeActivity(activity);
			}
			@Override
			public void onActivityPaused(Activity activity) {
			}
			@Override
			public void onActivityResumed(Activity arg0) {
			}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				// An activity that saves state stays in the list while alive; it leaves on destroy.
			}
			@Override
			public void onActivityStarted(Activity arg0) {
			}
			@Override
			public void onActivityStopped(Activity arg0) {
			}});
	}

	/**
	 * A stored value of -1 means no time has been saved yet, so the first run only records the
	 * current time. Later runs check whether more than three days, 259,200,000 ms, have passed. If
	 * so, they record the new time and delete the saved web image cache directory on a background
	 * thread.
	 */
	private void isNeedAutoCleanCache() {
		long lastCleanTimer = SharedPreferenceHandler.getAutoCleanCache(getApplicationContext());
		if (lastCleanTimer == -1) {
			SharedPreferenceHandler.saveAutoCleanCache(getApplicationContext(), new Date().getTime());
		}else {
			long curTimer = (new Date()).getTime();
			// 3天以上清理一次缓存
			if (curTimer-lastCleanTimer > 1000 * 60 * 60 * 24 * 3) {
				SharedPreferenceHandler.saveAutoCleanCache(getApplicationContext(), curTimer);
				AsyncTask clean = new AsyncTask(){

					@Override
					protected Object doInBackground(Object... arg0) {
						CacheHandler.deleteDirAndFile(CacheHandler.getSaveWebImageCacheDir(getApplicationContext()).getAbsolutePath());
						return null;
					}
					
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
					}
				};
				// On Honeycomb and later the task runs explicitly on the thread pool executor.
				if(Utils.getAndroidSDKVersion()>=Build.VERSION_CODES.HONEYCOMB)
					clean.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					clean.execute();
			}
		}
	}
	private void initX5WebView()
	{
		// Lets QbSdk download its core without Wi-Fi.
		QbSdk.setDownloadWithoutWifi(true);
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback(){
			@Override
			public void onCoreInitFinished() {

			}
			@Override
			public void onViewInitFinished(boolean b) {
				Log.d("app"," onViewInitFinished is "+b);
			}
		};
		// The callback only logs when view initialisation finishes.
		QbSdk.initX5Environment(getApplicationContext(),cb);
	}

	public static String getImeiUuid(){
		return IMEI_UUID;
	}
}
