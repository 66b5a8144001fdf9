package com.module.alumni_module.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.module.alumni_module.AlumnusDonationDetailActivity;
import com.module.alumni_module.entity.DonationListEntity;

/**
 * 校友捐赠：捐赠目录中的项目，点选后看详情并捐赠
 */
public class AlumnusContributeListActivity extends DonationListActivity {

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // position counts the header view
        DonationListEntity.ItemsBean item = (DonationListEntity.ItemsBean) mAdapter.getDatas().get(position - 1);
        Intent intent = new Intent(this, AlumnusDonationDetailActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("title", item.getDonationName());
        startActivity(intent);
    }
}
