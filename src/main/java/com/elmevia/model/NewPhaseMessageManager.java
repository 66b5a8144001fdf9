/*
 * Delivers app-wide events to registered android.os.Handler objects. sendMessage posts one Message
 * to each registered Handler, carrying an event code from the MessageType constants and the
 * caller's arguments. All state is one Handler list on a lazily created shared instance, so only
 * Handlers registered before a send receive it.
 */
package com.elmevia.model;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 收发消息管理器
 * 
 */
public class NewPhaseMessageManager {

	private static NewPhaseMessageManager mNewPhaseMessageManager;

	private ArrayList<Handler> mHandlerList = new ArrayList<Handler>();
	
	/**
	 * 频道切换
	 */
	public static final int MessageType_ChannelChange = 0x0;

	/**
	 * 双列应用切换
	 */
	public static final int MessageType_TwoColumnsChange = 0x1;

	/**
	 * 图文评论数修改
	 */
	public static final int MessageType_ImageTextCommentChange = 0x2;

	/**
	 * 购物车数量改变
	 */
	public static final int MessageType_ShopcarNumChange = 0x3;

	/**
	 * 改变帖子图标
	 */
	public static final int MessageType_ChangepagePostIcon = 0x4;

	/**
	 * 通知需要登录
	 */
	public static final int MessageType_UnlinkageLogin = 0x5;

	/**
	 * 通知需要注销
	 */
	public static final int MessageType_UnlinkageLogout = 0x6;
	
	/**
	 * 课件下载状态改变
	 */
	public static final int MessageType_CoursewareDownloadStatus = 0x7;
	
	/**
	 * 更新考试数据
	 */
	public static final int MessageType_OninexExamUpdateData = 0x8;
	
	/**
	 * 考试列表刷新
	 */
	public static final int MessageType_OninexExamListRefresh = 0x9;
	
	public static NewPhaseMessageManager getInstance() {
		if (mNewPhaseMessageManager == null) {
			mNewPhaseMessageManager = new NewPhaseMessageManager();
		}
		return mNewPhaseMessageManager;
	}
	/**
	 * Duplicates are kept, so a Handler added twice receives each event twice until it is removed
	 * twice.
	 */
	public void setHandlerListenner(Handler handler){
		if(mHandlerList == null){
			mHandlerList = new ArrayList<Handler>();
		}
		mHandlerList.add(handler);
	}
	public void removeHandlerListenner(Handler handler){
		if(mHandlerList == null){
			mHandlerList = new ArrayList<Handler>();
		}
		if(handler != null)
		mHandlerList.remove(handler);
	}
	/**
	 * Each Handler gets its own Message: what is the event code, and obj is the varargs array.
	 * Receivers cast obj to Object[], and it is empty, not null, when no arguments are passed.
	 */
	public void sendMessage(int messageType,Object ...params){
		if(mHandlerList == null){
			mHandlerList = new ArrayList<Handler>();
		}
		for(Handler handler:mHandlerList){
			Message msg = handler.obtainMessage();
			msg.what = messageType;
			msg.obj = params;
			msg.sendToTarget();
		}
		 
	}
	
	/**
	 * After this, the next register, remove or send recreates an empty list, so the manager keeps
	 * working.
	 */
	public void release(){
		if(mHandlerList != null)
		mHandlerList.clear();
		mHandlerList = null;
		System.gc();
	}
 
}
