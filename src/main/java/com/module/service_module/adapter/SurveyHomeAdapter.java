/*
 * Binds survey entries to itemcell_survey_home rows through the base CommonAdapter, filling in the
 * title, a day-level creation time and the page view count. The count goes through String.format
 * with survey_page_view, so that resource must hold one format slot that accepts an int.
 */
package com.module.service_module.adapter;

import android.content.Context;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.service_module.entity.SurveyHomeEntity;
import com.zc.hsxy.R;

import java.util.List;

public class SurveyHomeAdapter extends CommonAdapter<SurveyHomeEntity.ItemsBean> {

	public SurveyHomeAdapter(Context context, List<SurveyHomeEntity.ItemsBean> datas) {
		super(context, R.layout.itemcell_survey_home, datas);
	}

	@Override
	protected void convert(ViewHolder holder, SurveyHomeEntity.ItemsBean itemsBean, int position) {
		holder.setText(R.id.tv_title, itemsBean.getName());
		holder.setText(R.id.tv_time, Utils.getAlmostTimeDay(mContext, itemsBean.getCreateDate()));
		holder.setText(R.id.tv_pageview, String.format(mContext.getString(R.string.survey_page_view), itemsBean.getPageView()));
	}
}
