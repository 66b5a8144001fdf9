/*
 * Binds each alumni organization entry to one row of listcell_school_organization. CommonAdapter
 * hands convert a row holder and that row's DataBean, and convert fills the image, name and
 * introduction views from the bean's getters.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.alumni_module.entity.SchoolOrganizationEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 校友组织：图片、名称与简介
 */
public class SchoolListAdapter extends CommonAdapter<SchoolOrganizationEntity.DataBean> {

    public SchoolListAdapter(Context context, List<SchoolOrganizationEntity.DataBean> datas) {
        // Every row inflates this one layout, and the list given here is the data the rows are
        // drawn from.
        super(context, R.layout.listcell_school_organization, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SchoolOrganizationEntity.DataBean item, int position) {
        ImageLoad.displayDefaultImage(item.getImage(), (ImageView) holder.getView(R.id.iv_organization_image));
        holder.setText(R.id.tv_organization_name, item.getName());
        holder.setText(R.id.tv_organization_desc, item.getIntroduce());
    }
}
