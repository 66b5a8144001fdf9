/*
 * Shows a countdown as days, hours, minutes and seconds, and lowers it by one each second through
 * the main-thread Handler. setTime fixes the seconds left, and start posts the first tick a second
 * later. Each tick redraws, tells the ClockListener at exactly five minutes left, and at zero
 * calls timeEnd, after which the ticks stop unless the listener set restart. stop and outOfDate
 * remove the pending tick.
 */
package com.module.store_module.group;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * 团购倒计时：天、时、分、秒，每秒减一，到零时通知监听者
 */
public class RushBuyCountDownTimerView extends LinearLayout {

	/**
	 * true while the countdown runs to the end of the sale, false while it runs to the start.
	 */
	public boolean isGoingRushBuy;
	/**
	 * Set by the listener in timeEnd to go on counting from the time it set.
	 */
	public boolean restart;

	private TextView mTextView, mDayView, mHourView, mMinuteView, mSecondView;
	private long mLeftSeconds;
	private long mServiceNowTime;
	private long mStartTime;
	private ClockListener mClockListener;
	private Handler mHandler = new Handler();
	/**
	 * Each run posts itself again, so only one tick is queued as long as start removes the old one
	 * first.
	 */
	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mLeftSeconds--;
			showTime();
			// Fires only when the count lands exactly on 300 seconds, so a setTime below five
			// minutes never triggers it.
			if (mLeftSeconds == 5 * 60 && mClockListener != null) {
				mClockListener.remainFiveMinutes();
			}
			if (mLeftSeconds <= 0) {
				// Cleared before the callback so that only a restart set inside timeEnd keeps the
				// ticks going.
				restart = false;
				if (mClockListener != null) {
					mClockListener.timeEnd();
				}
				if (restart) {
					restart = false;
					mHandler.postDelayed(mTick, 1000);
				}
				return;
			}
			mHandler.postDelayed(mTick, 1000);
		}
	};

	public interface ClockListener {
		void timeEnd();

		void remainFiveMinutes();
	}

	public RushBuyCountDownTimerView(Context context) {
		super(context);
		initView(context);
	}

	public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		ViewGroup.inflate(context, R.layout.view_rushbuy_countdown, this);
		mTextView = (TextView) findViewById(R.id.countdown_text);
		mDayView = (TextView) findViewById(R.id.countdown_day);
		mHourView = (TextView) findViewById(R.id.countdown_hour);
		mMinuteView = (TextView) findViewById(R.id.countdown_minute);
		mSecondView = (TextView) findViewById(R.id.countdown_second);
	}

	public void setClockListener(ClockListener listener) {
		mClockListener = listener;
	}

	public void setServiceNowTime(long nowTime) {
		mServiceNowTime = nowTime;
	}

	public void setStartTime(long startTime) {
		mStartTime = startTime;
	}

	public void coutDownTextChange(String text) {
		mTextView.setText(text);
	}

	public void setTime(int day, int hour, int minute, int second) {
		// Worked example: 1 day, 2 h, 3 min, 4 s gives ((24 + 2) * 60 + 3) * 60 + 4 = 93784
		// seconds; 24L keeps the sum in long.
		mLeftSeconds = ((day * 24L + hour) * 60 + minute) * 60 + second;
		showTime();
	}

	public void start() {
		// Removing first keeps repeated start calls from running two ticks at once.
		mHandler.removeCallbacks(mTick);
		if (mLeftSeconds > 0) {
			mHandler.postDelayed(mTick, 1000);
		}
	}

	public void stop() {
		mHandler.removeCallbacks(mTick);
	}

	/**
	 * The sale is over: the countdown stops at zero.
	 */
	public void outOfDate() {
		stop();
		mLeftSeconds = 0;
		mTextView.setText(getContext().getString(R.string.status_end));
		showTime();
	}

	private void showTime() {
		// A negative count shows as zero; 93784 shows as 1, 02, 03, 04.
		long left = Math.max(0, mLeftSeconds);
		mDayView.setText(String.valueOf(left / (24 * 60 * 60)));
		mHourView.setText(String.format("%02d", left / (60 * 60) % 24));
		mMinuteView.setText(String.format("%02d", left / 60 % 60));
		mSecondView.setText(String.format("%02d", left % 60));
	}
}
