/*
 * Pages through an online exam, one prebuilt view per question. instantiateItem binds a question
 * to its view's cell, writes an "n/total" title and wires the save, catalog, previous and
 * next/submit buttons. Every button acts through the hosting OnlineExamDetailActivity, and
 * OnlineExamClickListener turns a target position into a page change, a submit or a return. One
 * check listener is shared by all pages and triggers an auto-save once five distinct options have
 * been checked.
 */
package com.module.tacherCenter_module.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.module.tacherCenter_module.OnlineExamDetailActivity;
import com.module.tacherCenter_module.entity.OnlineExamEntity;
import com.module.tacherCenter_module.view.OnlineExamListCellView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The context must be an OnlineExamDetailActivity, since every button casts it. itemViews and
 * datalist are read at the same position, so datalist must be at least as long as itemViews.
 */
public class OnlineExamPagerAdapter extends PagerAdapter{
	Context mContenxt;
	List<View> mItemViews;
	List<OnlineExamEntity.QuestionBean> mDataList;
	/**
	 * Overwritten by each instantiateItem call, so it holds the page built last, not necessarily
	 * the one on screen.
	 */
	View mConvertView;//当前的convertView
	boolean mIsReadOnly = false;//是否只读
	OnlineExamPagerAdapter.OnExamCheckListener onExamCheckListener;//每完成一道题目的回调监听
	/**
	 * Holds the distinct options reported since the last auto-save. It is shared by all pages, so
	 * checks on different questions add to one count.
	 */
	List<OnlineExamEntity.QuestionBean.OptionsBean> beans = new ArrayList<>();

	public OnlineExamPagerAdapter(Context context,List<View> itemViews,List<OnlineExamEntity.QuestionBean> datalist,boolean isReadOnly){
		mContenxt = context;
		mItemViews = itemViews;
		mDataList = datalist;
		mIsReadOnly = isReadOnly;
		setOnCheckListener();
	}

	@Override
	public int getCount() {
		// The count comes from the view list, and a null list gives zero pages.
		return mItemViews == null ? 0 : mItemViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		OnlineExamEntity.QuestionBean bean = mDataList.get(position);
		mConvertView = mItemViews.get(position);
		ViewHolder holder = new ViewHolder(mConvertView);
		holder.listCellView.isReadOnly=this.mIsReadOnly;
		holder.listCellView.setData(mContenxt, bean,onExamCheckListener);

		// For position 2 of 10 questions this gives "3/10", which is inserted into the
		// exam_questions string.
		String progressStr = String.format("%d/%d", position+1,mDataList.size());
		holder.titleTV.setText(String.format(mContenxt.getString(R.string.exam_questions),progressStr));

		//1.保存button
		holder.saveTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//执行保存答题操作
				((OnlineExamDetailActivity)mContenxt).saveOnlineExam();
			}
		});

		//2.目录button
		holder.catalogTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnlineExamDetailActivity)mContenxt).back();
			}
		});

		//3.上一题按钮
		if(position == 0){
			holder.leftBtnTV.setBackgroundResource(R.drawable.shape_online_exam_nor);
		}else{
			holder.leftBtnTV.setOnClickListener(new OnlineExamClickListener(position, false, position-1,holder));
		}

		//4.下一题或提交按钮
		if(position == mItemViews.size()-1){
			holder.rightBtnTV.setText(mIsReadOnly ? mContenxt.getString(R.string.online_exam_raction) : mContenxt.getString(R.string.online_exam_commit));
		}
		holder.rightBtnTV.setOnClickListener(new OnlineExamClickListener(position,true,position+1,holder));

		// The same view is added and returned as the page key, which is what isViewFromObject
		// compares.
		container.addView(mItemViews.get(position));
		return mItemViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mItemViews.get(position));
	}

	public class ViewHolder{
		TextView catalogTV;
		TextView saveTV;
		TextView titleTV;//我是第几道题目
		TextView leftBtnTV;
		TextView rightBtnTV;

		OnlineExamListCellView listCellView;//我是问题和答案记录显示的地方
		public ViewHolder(View view){
			catalogTV = view.findViewById(R.id.tv_catalog);
			saveTV = view.findViewById(R.id.tv_save);
			titleTV = view.findViewById(R.id.tv_exam_questions_progress);
			leftBtnTV = view.findViewById(R.id.tv_left_btn);
			rightBtnTV = view.findViewById(R.id.tv_right_btn);
			listCellView = view.findViewById(R.id.listcell_view);
		}
	}

	/**
	 * 底部按钮提交回答记录和提交整张试卷
	 */
	class OnlineExamClickListener implements View.OnClickListener{
		private int mPostion;//当前的postion
		private boolean mIsNext;//上一页还是下一路 true 代表下一页
		private int mTargetPostion;//目标位置
		private ViewHolder mViewHolder;

		public OnlineExamClickListener(int postion,boolean isNext,int targetPostion,ViewHolder viewHolder){
			this.mPostion = postion;
			this.mIsNext = isNext;
			this.mTargetPostion = targetPostion;
			this.mViewHolder = viewHolder;
		}

		/**
		 * Only a target equal to the page count runs the submit-or-back branch. With 10 pages, the
		 * right button on index 9 targets 10: it submits, or goes back when read-only, and the
		 * range check then stops. Targets 0 to 9 only switch pages.
		 */
		@Override
		public void onClick(View view) {
			//要提交的东西
			if(mTargetPostion == 0 || mTargetPostion != mItemViews.size()){
			}else if(mTargetPostion == mItemViews.size()){
				if(mIsReadOnly){
					((OnlineExamDetailActivity)mContenxt).back();
				}else{
					((OnlineExamDetailActivity)mContenxt).submitOnlineExam();
				}
			}

			if(mTargetPostion < 0 || mTargetPostion >= mItemViews.size()){
				return;
			}
			((OnlineExamDetailActivity)mContenxt).setCurrentView(mTargetPostion);
		}
	}

	//设置Listener
	public void setOnCheckListener(){
		// Repeats are ignored, so checking A, B, A, C, D, E reaches five distinct options at E.
		// That triggers autoSaveOnlineExam and empties the set for the next five.
		onExamCheckListener = new OnExamCheckListener() {
			@Override
			public void onCheckChange(OnlineExamEntity.QuestionBean.OptionsBean optionsBean) {
				if(!beans.contains(optionsBean))
					beans.add(optionsBean);
				if(beans.size()>=5){
					((OnlineExamDetailActivity) mContenxt).autoSaveOnlineExam();
					beans.clear();
				}
			}
		};
	}

	/**
	 * Handed to every page's cell view through setData, and each call reports one option to the
	 * shared counter.
	 */
	public interface OnExamCheckListener{
		void onCheckChange(OnlineExamEntity.QuestionBean.OptionsBean optionsBean);
	}
}
