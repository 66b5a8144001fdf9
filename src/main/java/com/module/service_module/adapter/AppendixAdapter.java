/*
 * Binds a list of attachment names to listcell_appendix rows. The base adapter receives the layout
 * id and the data, and convert only writes each name into tv_appendix_name.
 */
package com.module.service_module.adapter;

import android.content.Context;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 资讯附件：每行一个附件名
 */
public class AppendixAdapter extends CommonAdapter<String> {

    public AppendixAdapter(Context context, List<String> datas) {
        super(context, R.layout.listcell_appendix, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String name, int position) {
        holder.setText(R.id.tv_appendix_name, name);
    }
}
