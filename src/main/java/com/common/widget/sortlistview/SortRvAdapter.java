/*
 * Binds contact entries to the address-book cell layout, showing a catalog letter header only on
 * the row whose adapter position equals the value getPositionForSection returns for that entry's
 * first sort letter, then filling in the name and loading the avatar image.
 */
package com.common.widget.sortlistview;

import android.content.Context;
import android.widget.ImageView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.List;

/**
 * @ClassName: SortRvAdapter
 * @Description: 通讯录适配器
 */
public class SortRvAdapter extends CommonAdapter<SortModel> {

    public SortRvAdapter(Context context, List<SortModel> datas) {
        // Every row uses the single listcell_address_book layout, so the letter header is toggled
        // per row rather than being a separate view type.
        super(context, R.layout.listcell_address_book, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final SortModel sortModel, final int position) {
        // 获取当前条目首字母的int值
        int section = sortModel.getSortLetters().charAt(0);
        // 如果当前位置等于该首字母第一次出现的位置,则显示该分类首字母
        if (position == getPositionForSection(section)) {
            holder.setVisible(R.id.letter, true);
            holder.setVisible(R.id.catalog, true);
            holder.setText(R.id.catalog, sortModel.getSortLetters());
        } else {
            holder.setVisible(R.id.letter, false);
            holder.setVisible(R.id.catalog, false);
        }

        holder.setText(R.id.firend_name, sortModel.getName());

        // The avatar is loaded asynchronously by ImageLoad with the Picture style into the row's
        // image view.
        ImageLoad.displayImage(mContext,sortModel.getHeadImage(), (ImageView) holder.getView(R.id.firend_image), ImageLoad.Type.Picture);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan over all items, so each bound row costs one pass over the data.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = getDatas().get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                // The result is the matching index plus one, for example a first match at index 0
                // yields 1; when no item matches, -1 is returned and no position can equal it.
                return i + 1;
            }
        }
        return -1;
    }
}
