/*
 * Shows the user's cart as one flat list. The server groups goods by shop, and the list answer is
 * flattened into mGoodsList, which the row adapter reads. Each change, whether a count step, a
 * delete or a return to the screen, goes to the server and then reloads the whole cart through
 * startRefresh. After each load the row count is saved to shared preferences and sent as event 17.
 * Checkout sends every cart row id to a check request and opens the order page with the returned
 * items.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.store_module.entity.ListShoppingCarEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Describe 购物车：各店铺加入的商品，点击看商品，加减改数量，长按删除，右上角结算全部商品
 */
public class StoreShoppingCarActivity extends PullRefreshActivity {

    /**
     * getId of a row is used in cart requests, and getGoodsId to open the goods page.
     */
    private List<ListShoppingCarEntity.ItemsBean.GoodsBean> mGoodsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.store_shopping_car);
        TextView rightText = getRightText();
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.store_check_out);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOut();
            }
        });
    }

    /**
     * Has the server check the whole cart and price it per shop; the answer opens the checkout.
     */
    private void checkOut() {
        // An empty cart sends nothing and gives no feedback.
        if (mGoodsList.isEmpty()) {
            return;
        }
        // Joins the cart row ids with commas; for example, rows 5, 8 and 12 give "5,8,12". The
        // length check keeps a comma from coming first.
        StringBuffer ids = new StringBuffer();
        for (ListShoppingCarEntity.ItemsBean.GoodsBean goods : mGoodsList) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(goods.getId());
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("ids", ids.toString());
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarCheckGoods, params, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // An order saved meanwhile took its goods out of the cart.
        startRefresh();
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        // Rows bind straight from mGoodsList, so changes to it show after notifyDataSetChanged.
        return new CommonAdapter<ListShoppingCarEntity.ItemsBean.GoodsBean>(this, R.layout.listcell_store_shopping_car, mGoodsList) {
            @Override
            protected void convert(ViewHolder holder, final ListShoppingCarEntity.ItemsBean.GoodsBean item, int position) {
                ImageLoad.displayDefaultImage(item.getImage(), (ImageView) holder.getView(R.id.iv_shopping_car_image));
                holder.setText(R.id.tv_shopping_car_name, item.getName());
                holder.setText(R.id.tv_shopping_car_attributes, attributes(item));
                holder.setText(R.id.tv_shopping_car_price, Utils.formatPrice(item.getPrice()));
                // The count is shown with a leading "x", for example "x3".
                holder.setText(R.id.tv_shopping_car_count, "x" + item.getCount());
                holder.getView(R.id.tv_shopping_car_minus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap asks the server for the new count. The row keeps its old number
                        // until the reload arrives, because the item itself is not changed here.
                        changeCount(item, item.getCount() - 1);
                    }
                });
                holder.getView(R.id.tv_shopping_car_plus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeCount(item, item.getCount() + 1);
                    }
                });
            }
        };
    }

    /**
     * Saves the row's new count in place of the old one (isUpdate); the answer reloads the cart.
     */
    private void changeCount(ListShoppingCarEntity.ItemsBean.GoodsBean goods, int count) {
        // A count below 1 is ignored, so minus at a count of 1 does nothing. A row is removed by a
        // long press.
        if (count < 1) {
            return;
        }
        showDialogCustom(DIALOG_CUSTOM);
        // The row's colour, spec, price and class text are sent again unchanged with its goods id;
        // only the count differs from the stored row.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarSaveShoppingCar,
                DataLoader.getInstance().setsaveShoppingCarTypeParams(count, goods.getColour(), goods.getSpec(),
                        String.valueOf(goods.getPrice()), String.valueOf(goods.getGoodsId()), true, goods.getNewClasses()), this);
    }

    /**
     * Uses the class text when it is set. Otherwise it joins colour and spec with a space, so
     * "Red" and "XL" give "Red XL", and trim drops the trailing space when only a colour is set.
     */
    private String attributes(ListShoppingCarEntity.ItemsBean.GoodsBean item) {
        if (!TextUtils.isEmpty(item.getNewClasses())) {
            return item.getNewClasses();
        }
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(item.getColour())) {
            sb.append(item.getColour());
            sb.append(" ");
        }
        if (!TextUtils.isEmpty(item.getSpec())) {
            sb.append(item.getSpec());
        }
        return sb.toString().trim();
    }

    @Override
    protected void loadData() {
        // One request returns the whole cart, grouped by shop.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarListShoppingCar, null, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (position < 0 || position >= mGoodsList.size()) {
            return;
        }
        Intent intent = new Intent(this, StoreGoodsMoreDetailsActivity.class);
        // Opens the goods page by goods id, not cart id, under the "shopId" key, together with the
        // saved cart count.
        intent.putExtra("shopId", String.valueOf(mGoodsList.get(position).getGoodsId()));
        intent.putExtra("count", SharedPreferenceHandler.getShopcarNum(this));
        startActivity(intent);
    }

    @Override
    protected void itemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (position < 0 || position >= mGoodsList.size()) {
            return;
        }
        final ListShoppingCarEntity.ItemsBean.GoodsBean goods = mGoodsList.get(position);
        DialogUtils.showCommonDialog(this, getString(R.string.store_shopping_car_delete), new OnDialogClickListener() {
            @Override
            public void confirm() {
                HashMap<String, Object> params = new HashMap<>();
                // Deletes only this row's cart id, using the same "ids" parameter that checkout
                // fills with a comma list.
                params.put("ids", goods.getId());
                showDialogCustom(DIALOG_CUSTOM);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarDelShoppingCar, params, StoreShoppingCarActivity.this);
            }

            @Override
            public void cancel() {
            }
        });
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isHistory) {
        super.taskFinished(taskType, data, isHistory);
        // Dismisses the progress dialog for every finished task, whatever its result.
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_ShoppingCarListShoppingCar:
                stopLoad();
                if (data instanceof JSONObject) {
                    ListShoppingCarEntity entity = JsonUtil.GsonToBean(data.toString(), ListShoppingCarEntity.class);
                    if (entity == null) {
                        return;
                    }
                    // Cleared only after parsing succeeds, so a failed answer leaves the old rows
                    // on screen.
                    mGoodsList.clear();
                    if (Utils.isNotEmpty(entity.getItems())) {
                        // Shops without goods are skipped. The order of shops and of their rows is
                        // kept.
                        for (ListShoppingCarEntity.ItemsBean itemsBean : entity.getItems()) {
                            if (Utils.isNotEmpty(itemsBean.getGoods())) {
                                mGoodsList.addAll(itemsBean.getGoods());
                            }
                        }
                    }
                    // The whole cart comes in one answer, so there is never a next page.
                    noMoreData();
                    mAdapter.notifyDataSetChanged();
                    // The saved count is the number of rows, not the sum of their quantities; for
                    // example, rows of x3 and x1 store 2.
                    SharedPreferenceHandler.saveShopcarNum(this, mGoodsList.size());
                    EventManager.getInstance().sendMessage(17, mGoodsList.size());
                }
                break;
            case TaskOrMethod_ShoppingCarDelShoppingCar:
            // Both changes are answered by reloading the cart, not by editing rows locally.
            case TaskOrMethod_ShoppingCarSaveShoppingCar:
                if (data instanceof JSONObject) {
                    startRefresh();
                }
                break;
            case TaskOrMethod_ShoppingCarCheckGoods:
                if (data instanceof JSONObject) {
                    JSONArray items = ((JSONObject) data).optJSONArray("items");
                    // A missing or empty items array leaves the user on the cart with no message.
                    if (items != null && items.length() > 0) {
                        Intent intent = new Intent(this, StoreCheckOrderActivity.class);
                        // Passed as a JSON string for the checkout page to parse.
                        intent.putExtra("ShoppingCar", items.toString());
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }
}
