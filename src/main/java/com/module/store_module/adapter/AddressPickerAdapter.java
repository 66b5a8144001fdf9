/*
 * Binds each delivery address to a list row with recipient, phone and a combined address line,
 * plus a default badge and a tick for the selected entry. The tick reads the item's select flag,
 * so a selection is changed by setting that flag on the item and binding the row again.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.store_module.entity.UserAddressListEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 收货地址：收货人、电话、地址(楼栋)，选中项打勾
 */
public class AddressPickerAdapter extends CommonAdapter<UserAddressListEntity.ItemsBean> {

    public AddressPickerAdapter(Context context, List<UserAddressListEntity.ItemsBean> datas) {
        super(context, R.layout.listcell_store_address, datas);
    }

    @Override
    protected void convert(ViewHolder holder, UserAddressListEntity.ItemsBean item, int position) {
        holder.setText(R.id.textview_address_name, item.getName());
        holder.setText(R.id.textview_address_phone, item.getPhone());
        holder.setText(R.id.textview_address_detail, addressText(item));
        // The default badge shows only when mark equals 1; any other value hides it.
        holder.setVisible(R.id.textview_address_default, item.getMark() == 1);
        ((ImageView) holder.getView(R.id.imageview_address_tick))
                .setImageResource(item.isSelect() ? R.drawable.list_red_option_tick : R.drawable.list_option_no);
    }

    /**
     * Joins address and building as "address(building)", e.g. "Road 5" and "B2" give "Road 5(B2)".
     * When one part is empty the other is returned alone; if the building is empty the address
     * comes back unchanged, even when it is empty or null too.
     */
    public static String addressText(UserAddressListEntity.ItemsBean item) {
        if (TextUtils.isEmpty(item.getBuilding())) {
            return item.getAddress();
        }
        if (TextUtils.isEmpty(item.getAddress())) {
            return item.getBuilding();
        }
        return item.getAddress() + "(" + item.getBuilding() + ")";
    }
}
