/*
 * Shows a group-buy goods detail screen: onCreate asks DataLoader for the goods info of the "id"
 * extra behind a loading dialog, and taskFinished fills the screen from the "item" object of the
 * reply. That object drives the header text, a looping banner, a label grid, a combo list, the
 * first user review, HTML notes and a countdown that turns the buy button on and off. The combo
 * list and the buy button share detaillObj: a selected row sets it, and the button passes it with
 * itemObject to SubmitOrderActivity. Adapters are built in onCreate before any data arrives, so
 * their getCount returns 0 until taskFinished assigns the arrays and calls notifyDataSetChanged.
 */
package com.module.store_module.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.AutoGallery;
import com.common.view.CustomWebView;
import com.common.view.PageGuide;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.module.store_module.StickyScrollView;
import com.module.store_module.view.ListViewForScrollView;
import com.module.store_module.view.RatingBarView;
import com.module.user_module.ContactListActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBuyDetailActivity extends BaseActivity {
	/**
	 * The "item" object of the goods-info reply. It stays null until taskFinished runs, which is
	 * why the share and dial handlers check it first.
	 */
	private JSONObject itemObject;
	/**
	 * Arrays read from itemObject in taskFinished. The adapters that read them treat null as empty
	 * until then.
	 */
	private JSONArray imageList,labelList,detaillList,evaluateList;
	private CustomWebView mCustomWebView;
	private AutoGallery mAutoGallery;
	private RushBuyCountDownTimerView countDownView;
	private PageGuide mPageGuide;
	private int screenWidth;
	private LinearLayout imgContainer;
	/**
	 * The chosen combo. Null means no combo is chosen, and the buy button then shows a toast
	 * instead of opening the order screen.
	 */
	private JSONObject detaillObj;
	private TextView rushBuy,detail_title;
	/**
	 * Full sale length in ms, which is endTime minus startTime. The countdown is reloaded with it
	 * when the start time is reached.
	 */
	private long rushbuyTime;
	private StateListDrawable listDrawable;
	/**
	 * Background of the top bar. Its alpha follows the scroll offset, from 0 at the top to 255 at
	 * fadingHeight pixels.
	 */
	private Drawable drawable;
	private View mBottomline;
	private static final int END_ALPHA = 255;
	private static final int START_ALPHA = 0;
	private int fadingHeight = 300;
	private StaticGridView lableGridView;
	private ListViewForScrollView mListView;
	private ContentAdapter lableAdapter,mCombomAdapter;
	/**
	 * This is the index of the selected combo row, or -1 once the selection is cleared. It is 0
	 * before any click.
	 */
	private int mPricePosition = 0;
	private ShareHander shareHander;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_buy_detail);
		mCustomWebView = (CustomWebView) mMainLayout.findViewById(R.id.content_webview);
		// The dialog stays up until taskFinished calls removeDialogCustom.
		showDialogCustom(DIALOG_CUSTOM);
		// A missing extra gives id 0, which is still sent to the server.
		long goodsInfoId = getIntent().getLongExtra("id", 0);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetGoodsInfo, DataLoader.getInstance().getGroupBuyingGoodsInfo(goodsInfoId), this);
		lableGridView = (StaticGridView) findViewById(R.id.labelGridview);
		lableGridView.setAdapter(lableAdapter = new ContentAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = View.inflate(GroupBuyDetailActivity.this, R.layout.item_groupbuying_info_lable, null);
				}
				TextView lableTextView = (TextView) convertView.findViewById(R.id.lableText);
				lableTextView.setText(labelList.optString(position));
				return convertView;
			}
			
			@Override
			public int getCount() {
				if(labelList != null && labelList.length() > 0){
					return labelList.length();
				}
				return 0;
			}
		});
		//初始化套餐信息
		initComboData();
	}
	private void initCountDownTimer(){
		countDownView = (RushBuyCountDownTimerView) findViewById(R.id.countDownContainer);
		try {
			// Times are parsed from strings as ms. A missing or non-numeric value throws, the
			// catch below logs it, and the countdown is left unset.
			long nowTime = Long.parseLong(itemObject.optString("nowTime"));
			long msUntilEnd = Long.parseLong(itemObject.optString("endTime"))- nowTime;
			long msUntilStart = Long.parseLong(itemObject.optString("startTime"))- nowTime;
			// Example: startTime 61000 and endTime 3661000 give rushbuyTime 3600000, which is one
			// hour.
			rushbuyTime = Long.parseLong(itemObject.optString("endTime"))- Long.parseLong(itemObject.optString("startTime"));
			rushBuy =(TextView) findViewById(R.id.nowGoShopping);
			// The sale is over, so the button gets the ended text. setOnGoingShoppingButton is not
			// called on this path.
			if (msUntilEnd<= 0) {
				countDownView.outOfDate();
				rushBuy.setText(getString(R.string.status_end));
			}else{
				rushBuy.setText(getString(R.string.rushbuy_rightnow));
				countDownView.setServiceNowTime(nowTime);
				// The sale has not started yet, so the count runs to startTime. With nowTime 1000
				// and startTime 61000 it runs 60 s. isGoingRushBuy=false tells timeEnd that this
				// count ends at the start.
				if (msUntilStart > 0) {
					countDownView.coutDownTextChange(getResources().getString(R.string.start_times));
					countDownView.setStartTime(Long.parseLong(itemObject.optString("startTime")));
					countDownView.isGoingRushBuy = false;
					setOnGoingShoppingButton(false);
					onCountDowning(msUntilStart);
				} else {
					countDownView.coutDownTextChange(getResources().getString(R.string.count_down_text));
					countDownView.setStartTime(Long.parseLong(itemObject.optString("endTime")));
					countDownView.isGoingRushBuy = true;
					setOnGoingShoppingButton(true);
					onCountDowning(msUntilEnd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Splits a ms span into days, hours, minutes and seconds, starts the view, then sets the
	 * listener that changes the phase.
	 */
	private void onCountDowning(long millisInFuture) {
		int leftsecond = (int) (millisInFuture / 1000);
		// Example: 90061000 ms is 90061 s. That is 1 day (86400 s), leaving 3661 s, which is 1
		// hour, 1 minute and 1 second.
		int day = leftsecond / (24 * 60 * 60);
		int hour = (leftsecond - day * 24 * 60 * 60) / (60 * 60);
		int minute = (leftsecond - day * 24 * 60 * 60 - hour * 60 * 60) / 60;
		int second = leftsecond - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;
		System.out.println(day + "" + "天" + hour + "" + "时" + minute + "" + "分" + second + "" + "秒");
		countDownView.setTime(day, hour, minute, second);
		// 运行倒计时
		countDownView.start();
		countDownView.setClockListener(new RushBuyCountDownTimerView.ClockListener() {
			@Override
			public void timeEnd() {
				// The pre-start count has run out, so the code moves to the running phase. The
				// view is reloaded with the full sale length rushbuyTime and split the same way as
				// above.
				if(!countDownView.isGoingRushBuy){
					countDownView.isGoingRushBuy = true;
					rushBuy.setText(getString(R.string.rushbuy_rightnow));
					setOnGoingShoppingButton(true);
					countDownView.restart = true;
					int leftsecond = (int) (rushbuyTime/1000);
					int day = leftsecond / (24 * 60 * 60);
					int hour = (leftsecond - day * 24 * 60 * 60) / (60 * 60);
					int minute = (leftsecond - day * 24 * 60 * 60 - hour * 60 * 60) / 60;
					int second = leftsecond - day * 24 * 60 * 60 - hour * 60 * 60- minute * 60;
					System.out.println(day+"天"+hour+"时"+minute+"分"+second+"秒");
					countDownView.setTime(day, hour, minute, second);
					countDownView.coutDownTextChange(getResources().getString(R.string.count_down_text));
				}else{
					// The running count has run out, so the sale has ended and the button is
					// turned off.
					countDownView.isGoingRushBuy = false;
					rushBuy.setText(getString(R.string.status_end));
					setOnGoingShoppingButton(false);
					}
			}
			@Override
			public void remainFiveMinutes() {
				// The five-minute warning text depends on the phase: it says the sale is about to
				// start or about to end.
				if(!countDownView.isGoingRushBuy){
					Toast.makeText(GroupBuyDetailActivity.this, getString(R.string.remain_start), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(GroupBuyDetailActivity.this, getString(R.string.remain_end), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Builds a fresh StateListDrawable on each call. When true, the button is red with a pressed
	 * state and clickable. When false, it is grey, not clickable, and uses the text color.
	 */
	public void setOnGoingShoppingButton(boolean status){
		listDrawable = new StateListDrawable();
		if(status){
			//抢购中：按下与未按下的背景
			Drawable shapeRectDrawable = getResources().getDrawable(
					R.drawable.red_shape);
			listDrawable.addState(new int[] { -android.R.attr.state_pressed }, shapeRectDrawable);
			Drawable shapeRectDrawable2 = getResources().getDrawable(
					R.drawable.red_shape2);
			listDrawable.addState(new int[] { android.R.attr.state_pressed }, shapeRectDrawable2);
			rushBuy.setClickable(true);
			rushBuy.setTextColor(Color.WHITE);
			// Newer API levels use setBackground and older ones use the deprecated
			// setBackgroundDrawable. The drawable is the same on both paths.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				rushBuy.setTextColor(getResources().getColor(R.color.white));
				rushBuy.setBackground(listDrawable);
			} else {
				rushBuy.setBackgroundDrawable(listDrawable);
			}
			rushBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Login is checked first, and then a combo must be chosen. Both objects go to
					// the order screen as JSON strings.
					if(!DataLoader.getInstance().isLogin()){
						UIHelper.presentLoginActivity(GroupBuyDetailActivity.this);
					}else if(detaillObj != null){
						startActivity(new Intent(GroupBuyDetailActivity.this,SubmitOrderActivity.class).putExtra("itemObject", itemObject.toString()).putExtra("detaillObj", detaillObj.toString()));
					}else{
						Toast.makeText(GroupBuyDetailActivity.this, getString(R.string.choose_combo), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{//未开始或已结束
			rushBuy.setClickable(false);
			rushBuy.setTextColor(getResources().getColor(R.color.text));
			rushBuy.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_p));
		}
	}
	/**
	 * Sets up the scroll-linked top-bar fade and the combo list. It runs in onCreate, so
	 * detaillList is still null here and the list starts empty.
	 */
	@SuppressLint("NewApi")
	private void initComboData() {
		((StickyScrollView) findViewById(R.id.groupbuy_scrollview)).smoothScrollTo(0, 0);
		drawable = findViewById(R.id.groupbuying_top_layout).getBackground();
		mBottomline = findViewById(R.id.view_nav_line);
		// mutate keeps the alpha change on this view's drawable and does not change other users of
		// the same resource.
		drawable.mutate().setAlpha(START_ALPHA);
		((StickyScrollView) findViewById(R.id.groupbuy_scrollview)).setOnScrollListener(new StickyScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldl2) {
				// Clamps the offset into 0..fadingHeight so the alpha stays in 0..255.
				if (t > fadingHeight) {
					t = fadingHeight;
				} else if (t < 0) {
					t = 0;
				}
				// The divider shows only when the bar is fully opaque.
				if (t >= fadingHeight) {
					mBottomline.setVisibility(View.VISIBLE);
				} else {
					mBottomline.setVisibility(View.GONE);
				}
				// Example: t=150 with fadingHeight 300 gives 150*255/300 = 127, which is about
				// half opaque.
				drawable.mutate().setAlpha(t * (END_ALPHA - START_ALPHA) / fadingHeight + START_ALPHA);
			}
		});
		mListView = (ListViewForScrollView) findViewById(R.id.listviewCombo);
		mListView.setAdapter(mCombomAdapter = new ContentAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = LayoutInflater.from(GroupBuyDetailActivity.this).inflate(R.layout.item_combo_groupbuying, null);
				}
				// Each row shows one detailList entry: its name, digest, struck-through "money" as
				// the old price, and "price" as the current price.
				JSONObject productObj = detaillList.optJSONObject(position);
				((TextView)convertView.findViewById(R.id.roomSpe)).setText(productObj.optString("name"));
				((TextView)convertView.findViewById(R.id.personNum)).setText(productObj.optString("digest"));
				((TextView)convertView.findViewById(R.id.originalCost)).setText(String.format(getString(R.string.price_old), new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(productObj.optDouble("money"))));
				((TextView)convertView.findViewById(R.id.originalCost)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				((TextView)convertView.findViewById(R.id.realCost)).setText("¥ "+new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(productObj.optDouble("price")));
				CheckBox comboCheckBox = ((CheckBox)convertView.findViewById(R.id.selectCcheckBox));
				// The row at mPricePosition is checked when bound, and detaillObj is set to its
				// item. That index stays 0 until a row is clicked.
				if(position == mPricePosition){
					comboCheckBox.setChecked(true);
					detaillObj = detaillList.optJSONObject(mPricePosition);
				}else{
					comboCheckBox.setChecked(false);
				}
				// This listener does nothing. It replaces any earlier listener on a reused row,
				// and the check state is driven by the row click below.
				comboCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton cb, boolean isSelected) {
					}
				});
				return convertView;
			}
			
			@Override
			public int getCount() {
				// Null or empty detailList gives no rows.
				if(detaillList != null && detaillList.length() > 0){
					return detaillList.length();
				}
				return 0;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CheckBox comboCheckBox = ((CheckBox)view.findViewById(R.id.selectCcheckBox));
				// mPricePosition is set before the toggle, so it is overwritten with -1 when the
				// click clears the row.
				mPricePosition = position;
				// Clicking the checked row clears the choice. The header price then goes back to
				// the first combo's price and money, as shown on load.
				if(comboCheckBox.isChecked()){//取消勾选
					comboCheckBox.setChecked(false);
					detaillObj = null;
					mPricePosition = -1;
					((TextView) findViewById(R.id.goodPrice)).setText(new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(detaillList.optJSONObject(0).optDouble("price")));
					((TextView) findViewById(R.id.goodPriceOld)).setText(String.format(getString(R.string.price_old), new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(detaillList.optJSONObject(0).optDouble("money"))));
				}else{//勾选
					comboCheckBox.setChecked(true);
					// Clicking an unchecked row picks it and shows its price and money in the
					// header.
					detaillObj = detaillList.optJSONObject(position);
					((TextView) findViewById(R.id.goodPrice)).setText(new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(detaillObj.optDouble("price")));
					((TextView) findViewById(R.id.goodPriceOld)).setText(String.format(getString(R.string.price_old), new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(detaillObj.optDouble("money"))));
					if(detaillList != null){
						//取消其他勾选
						for(int i = 0;i<detaillList.length();i++){
							// Child index i is taken as data position i when other boxes are
							// unchecked.
							if(i != position){
								((CheckBox)parent.getChildAt(i).findViewById(R.id.selectCcheckBox)).setChecked(false);
							}
						}
					}
				}
			}
		});
	}
	//用户评价
	private void initStoreEvaluation() {
		((TextView)findViewById(R.id.userName)).setText(evaluateList.optJSONObject(0).optString("nickName"));
		((RatingBarView)findViewById(R.id.startNums)).setStar(evaluateList.optJSONObject(0).optInt("evaluate"),true);
		// Each star child is disabled, so the rating can be seen but not changed.
		for(int i =0; i<((RatingBarView)findViewById(R.id.startNums)).getChildCount();i++){
			((RatingBarView)findViewById(R.id.startNums)).getChildAt(i).setEnabled(false);
		}
		Calendar calendar = Calendar.getInstance();
		// createDate is read as epoch ms and shown as yyyy-MM-dd in the default time zone.
		calendar.setTimeInMillis(evaluateList.optJSONObject(0).optLong("createDate"));
		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd");
		((TextView)findViewById(R.id.startTimes)).setText(dtFormat.format(calendar.getTime()));
		((TextView)findViewById(R.id.evaluateContent)).setText(evaluateList.optJSONObject(0).optString("content"));
		ImageLoad.displayCircleImage(true, context, evaluateList.optJSONObject(0).optString("image"), (ImageView)findViewById(R.id.avator), ImageLoad.Type.Picture);
		final JSONArray images;
	    // Square cell size for three photo columns: screen width minus Utils.dipPx(this, 90),
	    // divided by 3. Example: a 1080 px screen with a 270 px margin gives 270 px cells.
	    final int widthImg = (com.module.store_module.Utils.getScreenWidth(this) - Utils.dipPx(this, 90)) / 3;
		images = evaluateList.optJSONObject(0).optJSONArray("images");
		StaticGridView staticGridView = (StaticGridView) findViewById(R.id.staticGridview);
		staticGridView.setAdapter(new ContentAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = View.inflate(GroupBuyDetailActivity.this, R.layout.item_staticgridview_image, null);
				    convertView.findViewById(R.id.container_img).setLayoutParams(new AbsListView.LayoutParams(widthImg,widthImg));
				}
				ImageLoad.displayImage(context, images.optJSONObject(position).optString("path"), (ImageView)convertView.findViewById(R.id.goodsImg),ImageLoad.Type.Normal);
				return convertView;
			}
			@Override
			public int getCount() {
				// A review without an "images" array shows an empty grid.
				if(images != null&&images.length()>0){
					return images.length();
				}
				return 0;
			}
		});
		staticGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the photo viewer at the tapped photo, over the whole review photo list.
				PhotoViewer viewer = new PhotoViewer(GroupBuyDetailActivity.this, position);
				viewer.setPathArr(images);
				viewer.showPhotoViewer(mMainLayout);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The web view is only paused and resumed here. It is destroyed in onDestroy.
		if(mCustomWebView != null){
			mCustomWebView.onCusResume();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(mCustomWebView != null){
			mCustomWebView.onCusPause(this);
		}
	}
	
	/**
	 * Sizes the banner frame to half the screen width and the countdown bar to 13% of it. On a
	 * 1080 px screen these are 540 px and 140 px. It then starts the endless auto-scrolling
	 * banner.
	 */
	private void initGallery(){
		screenWidth = com.module.store_module.Utils.getScreenWidth(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.5f));
		findViewById(R.id.fremelayout_container).setLayoutParams(layoutParams);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.13f));
		findViewById(R.id.count_down_layout).setLayoutParams(layoutParams1);
		mAutoGallery = (AutoGallery) findViewById(R.id.gallery);
		// The start is far from 0 so the user can scroll back as well as forward. With 5 images it
		// is 5000000, and 5000000 % 5 = 0, so the first image shows first.
		mAutoGallery.setSelection(imageList.length()*1000000);
		mAutoGallery.setLength(imageList.length());
		mAutoGallery.setDuration(4000);
		mAutoGallery.setAutoScroll();
		mPageGuide = (PageGuide) findViewById(R.id.pageguide);
		mPageGuide.setRes(R.drawable.bg_newphase_banner_pageguide_p, R.drawable.bg_newphase_banner_pageguide_n);
		mPageGuide.setParams(imageList.length(), Utils.dipToPixels(this, 11), Utils.dipToPixels(this, 3));

		mAutoGallery.setAdapter(new ContentAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A virtual position maps to a real image by modulo. Example: 5000007 with 5
				// images shows image 2.
				if (position >= imageList.length()) {
					position = position % imageList.length();
				}
				if (convertView == null) {
					convertView = LayoutInflater.from(GroupBuyDetailActivity.this).inflate(R.layout.store_page_item, null);
					convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getScreenWidth(GroupBuyDetailActivity.this)/2));
				}
				JSONObject bannerObject = imageList.optJSONObject(position);
				ImageView img = (ImageView) convertView.findViewById(R.id.images);
		 		ImageLoad.displayImage(context, bannerObject.optString("path"), img,ImageLoad.Type.Normal);
				return convertView;
			}

			@Override
			public int getCount() {
				if (imageList == null || imageList.length() == 0) {
					return 0;
				}
				// A near-endless count makes the gallery loop. An empty or null list gives 0
				// items, so the modulo never divides by zero.
				return Integer.MAX_VALUE;
			}
		});

		mAutoGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position >= imageList.length()) {
					position = position % imageList.length();
				}
				// The dot indicator gets the real index, not the virtual position.
				mPageGuide.setSelect(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mAutoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The empty check comes before the modulo, because a zero length would divide by
				// zero.
				if (imageList == null || imageList.length() == 0) {
					return;
				}
				if (position >= imageList.length()) {
					position = position % imageList.length();
				}
				PhotoViewer viewer = new PhotoViewer(GroupBuyDetailActivity.this, position);
				viewer.setPathArr(imageList);
				viewer.showPhotoViewer(view);
			}
		});
	}
	//分享
	private void onSharedOnclick() {
		// Shows the share button and sets its click handler. The handler is set again each time
		// taskFinished runs.
		findViewById(R.id.groupbuying_info_share).setVisibility(View.VISIBLE);
		findViewById(R.id.groupbuying_info_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(itemObject == null){
					return;
				}
				// The ShareHander is built on the first click only and reused after that. Its item
				// takes name, digest and image from itemObject as they were at that moment.
				if(shareHander == null){
					ShareItem shareItem=new ShareItem(ShareItem.ShareType.Share_GroupBuying, itemObject.optString("name"), itemObject.optString("digest"), itemObject.optString("image"));
					shareItem.setResource("28", itemObject.optString("id"));
					shareHander =ShareHander.openShare(GroupBuyDetailActivity.this, shareItem,new ShareHander.ShareListener() {
						@Override
						public void onResult(ShareHander.CustomMedia shareMedia) {
							// When "friend" is picked and the user is logged in, the contact list
							// opens with the same resource type and id.
							if (shareMedia == ShareHander.CustomMedia.FRIEND&& logined()) {
								ContactListActivity.startupActivity(GroupBuyDetailActivity.this,"28", itemObject.optString("id"));
							}
						}
					});
				}
				shareHander.openSharboard();
			}
		});
	}
	
	@Override
	public void taskFinished(TaskType taskType, Object result,boolean tag) {
		// The dialog is removed and the content is shown for any result type. Only a JSONObject
		// with "item" fills the views.
		super.taskFinished(taskType, result, tag);
		removeDialogCustom();
		switch (taskType) {
		case TaskOrMethod_GroupBuyingGetGoodsInfo:
			findViewById(R.id.scroll_container).setVisibility(View.VISIBLE);
			findViewById(R.id.goshoppingLayout).setVisibility(View.VISIBLE);
			if(result instanceof JSONObject){
				JSONObject jsonObject = (JSONObject)result;
				if(jsonObject.has("item")){
					itemObject = jsonObject.optJSONObject("item");
					// Runs first so rushBuy is found and the button state is set before the other
					// sections.
					initCountDownTimer();
					((TextView)findViewById(R.id.shopName)).setText(itemObject.optString("name"));
					((TextView)findViewById(R.id.shopSalesInfo)).setText(itemObject.optString("digest"));
					((TextView)findViewById(R.id.shopSalesInfo)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					// An empty totalEvaluate shows a count of "0".
					if(!Utils.isTextEmpty(itemObject.optString("totalEvaluate"))){
						((TextView)findViewById(R.id.evaluateNums)).setText(String.format(getString(R.string.evaluate_number), String.valueOf(itemObject.optInt("totalEvaluate"))));
					}else{
						((TextView)findViewById(R.id.evaluateNums)).setText(String.format(getString(R.string.evaluate_number), "0"));
					}
					// More than one combo uses the price_pattern3 format. A single combo shows the
					// minPrice with a plain ¥ prefix.
					if(itemObject.optInt("detailNumber")>1){
						((TextView)findViewById(R.id.lowestPrice)).setText(String.format(getString(R.string.price_pattern3), com.module.store_module.Utils.doubleTransOne(itemObject.optDouble("minPrice"))));
					}else{
						((TextView)findViewById(R.id.lowestPrice)).setText("¥ "+com.module.store_module.Utils.doubleTransOne(itemObject.optDouble("minPrice")));
					}
					((TextView)findViewById(R.id.shopNameInfo)).setText(itemObject.optString("companyName"));
					((TextView)findViewById(R.id.shopAddressInfo)).setText(String.format(getString(R.string.groupbuy_address),itemObject.optString("address")));
					if(itemObject.has("imageList")){
						imageList = itemObject.optJSONArray("imageList");
						// This runs before initStoreEvaluation. initGallery sets screenWidth,
						// which the banner sizes use. Without imageList, screenWidth stays 0.
						initGallery();
					}
					if(itemObject.has("labelList")){
						labelList = itemObject.optJSONArray("labelList");
						// An empty label array hides the whole label section. Otherwise the grid
						// reloads from labelList.
						if(labelList == null || labelList.length() == 0) {
							findViewById(R.id.lablelLayout).setVisibility(View.GONE);
						}else if(lableAdapter != null){
							lableAdapter.notifyDataSetChanged();
						}
					}
					if(itemObject.has("detailList")){
						detaillList = itemObject.optJSONArray("detailList");
						if(detaillList != null && detaillList.length() > 0){
							// The header price comes from the first combo, which is the row the
							// list checks by default (mPricePosition 0).
							if(detaillList.optJSONObject(0).has("price")){
								((TextView)findViewById(R.id.goodPrice)).setText(new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(detaillList.optJSONObject(0).optDouble("price")));
							}
							if(detaillList.optJSONObject(0).has("money")){
								((TextView)findViewById(R.id.goodPriceOld)).setText(String.format(getString(R.string.price_old),new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(detaillList.optJSONObject(0).optDouble("money"))));
							}
							((TextView)findViewById(R.id.goodPriceOld)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							if(mCombomAdapter != null){
								mCombomAdapter.notifyDataSetChanged();
							}
						}
					}
					// The review section and the all-reviews link are hidden unless at least one
					// review exists.
					if(itemObject.has("evaluateList") && itemObject.optJSONArray("evaluateList") != null && itemObject.optJSONArray("evaluateList").length() > 0){
						evaluateList = itemObject.optJSONArray("evaluateList");
						initStoreEvaluation();
					}else{
						findViewById(R.id.evaluation_item).setVisibility(View.GONE);
						findViewById(R.id.allEvaluation).setVisibility(View.GONE);
					}
					if(itemObject.has("content")){
						// Non-empty HTML content loads into the web view. Otherwise the notice
						// section is hidden.
						if(!Utils.isTextEmpty(itemObject.optString("content")) && itemObject.optString("content").length()>0){
							mCustomWebView.loadUrlHtml(this,itemObject.optString("content"));
						}else{
							findViewById(R.id.rushbuy_notice).setVisibility(View.GONE);
						}
					}else{
						findViewById(R.id.rushbuy_notice).setVisibility(View.GONE);
					}
				}
			}
			default:
			break;
		}
		// Runs after every task result, whatever its type. The click handler itself checks that
		// itemObject is set.
		onSharedOnclick();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not keep ticking after the screen is closed.
		if(countDownView != null){
			countDownView.stop();
		}
		if (mCustomWebView != null) {
			// The web view is detached from mMainLayout and cleared before destroy is called.
			mCustomWebView.setVisibility(View.GONE);
			if (mMainLayout != null) {
				mMainLayout.removeView(mCustomWebView);
			}
			mCustomWebView.removeAllViews();
			mCustomWebView.destroy();
		}
		
		if (shareHander != null) {
			shareHander.releaseHander();
		}
	}
	
	public void dialPhoneNumbers(View v) {
		if(itemObject != null) {
			// ACTION_DIAL opens the dialer with the "telephone" number filled in but does not
			// place the call. The intent is started in a new task.
			Intent localIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + itemObject.optString("telephone"))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(localIntent);
		}
	}
	//查看全部评价
	public void lookAtAllEvaluation(View v) {
		// Opens the full review list for this goods id, sent as an int. Nothing happens until at
		// least one review has loaded.
		if(evaluateList != null){
			startActivity(new Intent(this,UserEvaluationActivity.class).putExtra("id", itemObject.optInt("id")));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results from the share screens back to the share handler, if one was created.
		if (shareHander != null)
			shareHander.shareResultWithActivity(requestCode, resultCode,
					data);
	}

}
