/*
 * A row that shows the name of one goods attribute and its values as single-choice tags in a flow
 * layout, and reports each tap to a listener. setData loads the values into the list the tag
 * adapter was built on and preselects one. A tag click marks that tag selected and passes the row
 * position, attribute name and chosen value to OnAttributeSelectListener. GoodsAttributesPopView
 * creates one such row per attribute.
 */
package com.module.store_module.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagAdapter;
import com.flowlayout.TagFlowLayout;
import com.module.store_module.entity.GoodsAttributesEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 商品属性单个选择
 *
 */
public class AttributesItemSelectView extends LinearLayout {

    private View mGroupView;

    private TextView mTvAttributesName;

    private TagAdapter mTagAdapter;
    //规格名 :对应的属性
    private List<String> mAttributesItemBeanList = new ArrayList<>();

    private OnAttributeSelectListener mOnAttributeSelectListener;

    /**
     * Index of this row in its attribute list, passed back in select callbacks.
     */
    private int mAttributePosition;

    private GoodsAttributesEntity.AttributesBean mAttributesBean;


    public AttributesItemSelectView(Context context) {
        super(context);
        initView(context);
    }

    public AttributesItemSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout directly to the row.
        mGroupView = ViewGroup.inflate(context, R.layout.view_item_goods_attributes, this);

        mTvAttributesName = mGroupView.findViewById(R.id.tv_title_goods_attributes);
        TagFlowLayout flowLayout = mGroupView.findViewById(R.id.fl_goods_attributes);

        // The adapter is built on mAttributesItemBeanList itself; setData refills that same list
        // and hands it to setTagDatas.
        mTagAdapter = new TagAdapter<String>(mAttributesItemBeanList) {

            @Override
            public View getView(FlowLayout parent, int position, String value) {
                TextView textView = (TextView) ViewGroup.inflate(context, R.layout.view_item_attributes, null);
                textView.setText(value);
                return textView;
            }
        };
        flowLayout.setAdapter(mTagAdapter);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Marks the tapped tag before notifying; the listener is skipped until setData has
                // supplied an attribute.
                mTagAdapter.setSelectedList(position);
                if (mOnAttributeSelectListener != null && mAttributesBean != null)
                    mOnAttributeSelectListener.select(mAttributePosition, mAttributesBean.getAttributesName(), mAttributesItemBeanList.get(position));
                return false;
            }
        });
        // At most one tag can be selected at a time.
        flowLayout.setMaxSelectCount(1);
    }


    /**
     * attributesBean must not be null, because its name and values are read directly.
     */
    public void setData(int attributePosition, GoodsAttributesEntity.AttributesBean attributesBean, String chooseItem) {
        this.mAttributePosition = attributePosition;
        this.mAttributesBean = attributesBean;
        mAttributesItemBeanList.clear();
        mAttributesItemBeanList.addAll(attributesBean.getAttributesItemBeanList());
        if (mTagAdapter != null) {
            mTagAdapter.setTagDatas(mAttributesItemBeanList);
            // Preselects chooseItem when it is among the values, otherwise the first value: with
            // values S, M, L, a chooseItem of M selects index 1, while an empty chooseItem or XL
            // selects index 0.
            if (!TextUtils.isEmpty(chooseItem) && mAttributesItemBeanList.contains(chooseItem))
                mTagAdapter.setSelectedList(mAttributesItemBeanList.indexOf(chooseItem));
            else
                mTagAdapter.setSelectedList(0);
        }
        if (mTvAttributesName != null)
            mTvAttributesName.setText(attributesBean.getAttributesName());
    }


    public void setOnAttributeSelectListener(OnAttributeSelectListener onAttributeSelectListener) {
        this.mOnAttributeSelectListener = onAttributeSelectListener;
    }


    /**
     * Implemented by the owner to receive each choice.
     */
    public interface OnAttributeSelectListener {
        void select(int attributePosition, String attributesName, String select);
    }
}
