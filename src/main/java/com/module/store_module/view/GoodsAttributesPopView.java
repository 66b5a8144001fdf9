/*
 * Shows a bottom popup where the user picks one value for each attribute of a goods item, then
 * returns the choices. showPop seeds mChooseList, a map from attribute name to chosen value,
 * either from the caller's map or from the first value of each attribute. It then builds one
 * AttributesItemSelectView row per attribute. Each row's select callback writes into that map and
 * rewrites the summary line; the commit button dismisses the popup and passes the map to
 * OnChooseResultLishener. The activity window is dimmed while the popup is open and restored when
 * it is dismissed.
 */
package com.module.store_module.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.widget.photo.ImageLoad;
import com.module.store_module.entity.GoodsAttributesEntity;
import com.zc.hsxy.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * 底部商品属性POP
 *
 */
public class GoodsAttributesPopView {

    private PopupWindow mPopupWindow;

    private Activity mActivity;

    /**
     * Insertion order follows the attribute list, which sets the order of values in the summary
     * text.
     */
    private LinkedHashMap<String, String> mChooseList = new LinkedHashMap<>();

    private GoodsAttributesEntity mGoodsAttributesEntity;

    private OnChooseResultLishener mOnChooseResultLishener;


    /**
     * chooseList must not be null; an empty map means there is no earlier choice.
     */
    public void showPop(Activity activity, GoodsAttributesEntity goodsAttributesEntity, LinkedHashMap<String, String> chooseList) {
        this.mActivity = activity;
        this.mGoodsAttributesEntity = goodsAttributesEntity;
        initChooseList(chooseList);
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.view_pop_goods_attributes, null);
        // Rows and listeners are wired before the PopupWindow exists; the commit handler reads
        // mPopupWindow only when clicked, and by then it is set.
        setListener(contentView);
        // The last argument makes the popup focusable.
        mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setAnimationStyle(R.style.popupwindow_animation_store_car);

        // Must come after the PopupWindow is created, because it installs the dismiss listener on
        // mPopupWindow.
        addBackground(mActivity);

        View rootview = LayoutInflater.from(activity).inflate(
                R.layout.activity_base, null);
        // Anchored at the bottom with no offset.
        mPopupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

    }

    private void initChooseList(LinkedHashMap<String, String> chooseList) {
        // A non-empty map from the caller is copied in unchanged; otherwise each attribute
        // defaults to its first value, e.g. Color → Red, Size → S.
        if (!chooseList.isEmpty())
            mChooseList.putAll(chooseList);
        else {
            List<GoodsAttributesEntity.AttributesBean> attributesBeanList = mGoodsAttributesEntity.getAttributesBeanList();
            for (int i = 0; i < attributesBeanList.size(); i++) {
                GoodsAttributesEntity.AttributesBean attributesBean = attributesBeanList.get(i);
                mChooseList.put(attributesBean.getAttributesName(), attributesBean.getAttributesItemBeanList().get(0));
            }

        }
    }

    private void setListener(View inflate) {
        ImageView iv_goods_attributes = inflate.findViewById(R.id.iv_goods_attributes);
        TextView tv_goods_attributes_price = inflate.findViewById(R.id.tv_goods_attributes_price);
        TextView tv_goods_attributes_stock = inflate.findViewById(R.id.tv_goods_attributes_stock);
        final TextView tv_goods_attributes_choose = inflate.findViewById(R.id.tv_goods_attributes_choose);
        Button btn_goods_attributes_commit = inflate.findViewById(R.id.btn_goods_attributes_commit);
        LinearLayout ll_goods_attributes = inflate.findViewById(R.id.ll_goods_attributes);


        List<GoodsAttributesEntity.AttributesBean> attributesBeanList = mGoodsAttributesEntity.getAttributesBeanList();
        for (int i = 0; i < attributesBeanList.size(); i++) {
            final GoodsAttributesEntity.AttributesBean attributesBean = attributesBeanList.get(i);
            AttributesItemSelectView attributesItemSelectView = new AttributesItemSelectView(mActivity);
            // Each row preselects the value stored for its attribute name, or its first value if
            // none matches.
            attributesItemSelectView.setData(i, attributesBeanList.get(i), mChooseList.get(attributesBean.getAttributesName()));
            attributesItemSelectView.setOnAttributeSelectListener(new AttributesItemSelectView.OnAttributeSelectListener() {
                @Override
                public void select(int attributePosition, String attributesName, String select) {
                    // Putting an existing key replaces the value but keeps its place in the
                    // LinkedHashMap, so the summary order stays stable.
                    mChooseList.put(attributesName, select);
                    tv_goods_attributes_choose.setText(getChoose(mChooseList));
                }
            });
            ll_goods_attributes.addView(attributesItemSelectView);
        }


        ImageLoad.displayDefaultImage(mGoodsAttributesEntity.getGoodsPath(), iv_goods_attributes);
        tv_goods_attributes_price.setText(mActivity.getResources().getString(R.string.money_sigh) + mGoodsAttributesEntity.getGoodsPrice());
        tv_goods_attributes_stock.setText(mActivity.getResources().getString(R.string.goods_inventory) + " " + mGoodsAttributesEntity.getGoodsStock() + mActivity.getResources().getString(R.string.goods_inventory2));
        tv_goods_attributes_choose.setText(getChoose(mChooseList));

        btn_goods_attributes_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map handed to the listener is mChooseList itself.
                mPopupWindow.dismiss();
                if (mOnChooseResultLishener != null)
                    mOnChooseResultLishener.onResult(mChooseList);
            }
        });

    }

    private String getChoose(LinkedHashMap<String, String> selectAttribute) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : selectAttribute.entrySet()) {
            // Values are joined with spaces and the trailing space is trimmed: for Red and M the
            // result is the goods_choose2 text, a space, then Red M.
            sb.append(entry.getValue());
            sb.append(" ");
        }
        return mActivity.getResources().getString(R.string.goods_choose2) + " " + sb.toString().trim();
    }

    private void addBackground(final Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the host window while the popup is open.
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
        mPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = activity.getWindow()
                                .getAttributes();
                        // Restores full opacity whenever the popup is dismissed, whatever the
                        // cause.
                        lp.alpha = 1f;
                        activity.getWindow().setAttributes(lp);
                    }
                });
    }

    public void setOnChooseResultLishener(OnChooseResultLishener onChooseResultLishener) {
        this.mOnChooseResultLishener = onChooseResultLishener;
    }

    public interface OnChooseResultLishener {
        void onResult(LinkedHashMap<String, String> selectAttribute);
    }
}
