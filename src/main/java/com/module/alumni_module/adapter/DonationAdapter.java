/*
 * List adapter for donation entries. CommonAdapter inflates listcell_donation, and convert fills
 * in the name, the time and the money line for each item.
 */
package com.module.alumni_module.adapter;

import android.content.Context;

import com.common.util.DateFormatUtil;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.alumni_module.entity.DonationListEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 捐赠目录：名称、发布时间与单笔限额
 */
public class DonationAdapter extends CommonAdapter<DonationListEntity.ItemsBean> {

    public DonationAdapter(Context context, List<DonationListEntity.ItemsBean> datas) {
        super(context, R.layout.listcell_donation, datas);
    }

    @Override
    protected void convert(ViewHolder holder, DonationListEntity.ItemsBean item, int position) {
        // convert sets all three texts on every bind, so a reused row never keeps the previous
        // item's values. A money value of 500 shows donation_money_limit formatted with 500, while
        // 0 or less shows donation_goods.
        holder.setText(R.id.tv_donation_name, item.getDonationName());
        holder.setText(R.id.tv_donation_date, DateFormatUtil.getDateTimeToyMdHm(item.getDonationTime()));
        // 捐物项目没有金额
        holder.setText(R.id.tv_donation_money, item.getDonationMoney() > 0
                ? String.format(mContext.getString(R.string.donation_money_limit), item.getDonationMoney())
                : mContext.getString(R.string.donation_goods));
    }
}
