/*
 * Binds each approval entry to a list cell. The status text depends on both the list type given at
 * construction and the entry's audit status. The date is shown as friendly time, and the name and
 * icon come from the nested CommonWorkEntityBean.
 */
package com.module.service_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.service_module.entity.ApprovalListEntity;
import com.zc.hsxy.R;

import java.util.List;

public class MyUniOfficesAdapter extends CommonAdapter<ApprovalListEntity.ItemsBean> {

	private int mType;//type【 1:我申请的，2：需要我处理的】

	public MyUniOfficesAdapter(Context context, int type, List<ApprovalListEntity.ItemsBean> datas) {
		super(context, R.layout.itemcell_myunioffices_list, datas);
		mType = type;
	}

	/**
	 * An mType other than 1 or 2 sets no status text. The audit status must not be null, because a
	 * switch on a null String throws NullPointerException.
	 */
	@Override
	protected void convert(ViewHolder holder, ApprovalListEntity.ItemsBean itemsBean, int position) {
		/**
		 * 根据公文类型显示公文名称和状态文字
		 */
		switch (mType) {
			//我提交的
			case 1:
				// Any value not listed leaves tv_statu as it was.
				switch (itemsBean.getAuditStatus()) {
					case "0":
						holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.myunioffices_auditStatus_0));
						break;
					case "1":
						holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.unioffices_auditStatus_1));
						break;
					case "2":
						holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.myunioffices_auditStatus_2));
						break;
					case "3":
						holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.myunioffices_auditStatus_3));
						break;
				}
				break;
			//需要我处理的
			case 2:
				// For entries waiting on the user, only status "3" has its own text; every other
				// value, for example "0" or "2", shows myunioffices_auditStatus_4.
				switch (itemsBean.getAuditStatus()) {
					case "3":
						holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.myunioffices_auditStatus_3));
						break;
					default:
						holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.myunioffices_auditStatus_4));
						break;
				}
				break;

		}

		holder.setText(R.id.tv_date, Utils.friendlyTime(mContext, itemsBean.getUpdate_Date()));

		ApprovalListEntity.ItemsBean.CommonWorkEntityBean commonWorkEntity = itemsBean.getCommonWorkEntity();

		// Without a CommonWorkEntityBean the name and icon views are not touched, so they keep
		// whatever they held before.
		if (commonWorkEntity != null) {
			holder.setText(R.id.tv_name, commonWorkEntity.getName());
			ImageLoad.displayImage(Utils.getContext(), commonWorkEntity.getImage(), (ImageView) holder.getView(R.id.imageview), ImageLoad.Type.Server);
		}
	}
}
