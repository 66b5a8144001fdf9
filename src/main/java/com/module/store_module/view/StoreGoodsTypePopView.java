/*
 * Builds a popup list of goods categories at the top of an activity and reports the one picked.
 * showPop flattens each top category, followed by its children, into mRows. The adapter draws
 * parents and children with different indents and marks the current parent. A row tap closes the
 * popup and passes the parent id, the child id or 0, and a name to the listener. Each showPop call
 * rebuilds the rows and makes a new PopupWindow.
 */
package com.module.store_module.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.module.store_module.entity.GoodsTypeListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 商品分类筛选POP：每个一级分类后跟着它的二级分类
 *
 */
public class StoreGoodsTypePopView {

    private PopupWindow mPopupWindow;

    private OnGoodsTypeSelectListener mOnGoodsTypeSelectListener;

    /**
     * 一行一个分类：一级分类的 child 为 null
     */
    private List<GoodsTypeListEntity[]> mRows = new ArrayList<>();

    public void showPop(final Activity activity, List<GoodsTypeListEntity> goodsTypeList, final String parentType) {
        // Cleared first so that a second showPop does not append the rows again.
        mRows.clear();
        // Parents A with children A1 and A2, and B with none, give the rows [A,null], [A,A1],
        // [A,A2], [B,null].
        for (GoodsTypeListEntity parent : goodsTypeList) {
            mRows.add(new GoodsTypeListEntity[]{parent, null});
            // A parent without children still gets its own row.
            if (parent.getChildren() != null) {
                for (GoodsTypeListEntity child : parent.getChildren()) {
                    mRows.add(new GoodsTypeListEntity[]{parent, child});
                }
            }
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_pop_goods_type, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_goods_type);
        listView.setAdapter(new ContentAdapter() {
            @Override
            public int getCount() {
                return mRows.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.listcell_goods_type, null);
                }
                GoodsTypeListEntity[] row = mRows.get(position);
                TextView textView = (TextView) convertView.findViewById(R.id.tv_goods_type_name);
                textView.setText(row[1] == null ? row[0].getName() : row[1].getName());
                // Parents are indented 15 dp and children 35 dp, so each child sits under its
                // parent.
                int padding = Utils.dipToPixels(activity, row[1] == null ? 15 : 35);
                textView.setPadding(padding, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
                // Only a parent row whose id, as a string, equals parentType is marked; child rows
                // never are.
                textView.setSelected(row[1] == null && TextUtils.equals(parentType, String.valueOf(row[0].getId())));
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes even when no listener is set.
                mPopupWindow.dismiss();
                GoodsTypeListEntity[] row = mRows.get(position);
                if (mOnGoodsTypeSelectListener != null) {
                    if (row[1] == null) {
                        // A parent row reports child id 0 with the parent's name; a child row
                        // reports both ids with the child's name.
                        mOnGoodsTypeSelectListener.selectGoodsType(row[0].getId(), 0, row[0].getName());
                    } else {
                        mOnGoodsTypeSelectListener.selectGoodsType(row[0].getId(), row[1].getId(), row[1].getName());
                    }
                }
            }
        });
        // Focusable, so it takes touches and the back key; the transparent background set next
        // lets outside touches close it.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setOutsideTouchable(true);
        // Shown at the top of the window's decor view, across the full width.
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    public void setOnGoodsTypeSelectListener(OnGoodsTypeSelectListener onGoodsTypeSelectListener) {
        this.mOnGoodsTypeSelectListener = onGoodsTypeSelectListener;
    }

    /**
     * goodsChildrenId 为 0 表示选了整个一级分类
     */
    public interface OnGoodsTypeSelectListener {
        void selectGoodsType(int goodsParentId, int goodsChildrenId, String name);
    }
}
