/*
 * Runs the checkout screen for a cart passed in as a JSON array of shops, each with goods, fees
 * and discount rules. The user picks an address, a delivery mode and an offer for each shop, and a
 * payment type, then submits the order. onCreate builds one card per shop and requests the address
 * list. Address replies come to taskFinished and picker messages to the EventManager handler.
 * Offer or mode changes go through offerOrDiscount, setShopAllCost and setAllPrices. comBination
 * then builds the request from the stored discount fields, the header text and each card's remark.
 */
package com.module.store_module;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.elmevia.model.EventManager;
import com.elmevia.view.MaxTextLengthFilter;
import com.module.store_module.view.ListViewForScrollView;
import com.zc.hsxy.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//购物车结算页面
public class StoreCheckOrderActivity extends BaseActivity {
    /**
     * 存储所有商品信息
     */
    private JSONArray mShoppingCarArr;

    /**
     * 重用headview
     */
    private LinearLayout mListViewHeaderView;

    /**
     * Bottom sheet built in onSendGoodsClick for one shop's delivery mode. A new popup replaces it
     * on every open, and the close button dismisses whichever popup is current.
     */
    private PopupWindow mPopWindowForList;
    //支付方式
    private String mPayType;

    //支付成功弹窗
    private PopupWindow popWindow;
    /**
     * Content view of the delivery-mode popup. The option click listeners look up their tick
     * images through this field, so they always act on the most recently inflated popup.
     */
    private View view;
    /**
     * Request body filled by comBination and kept after sending, because the save-order response
     * in taskFinished reads its data array to name the first item for the payment page. The same
     * object is reused, so each submission overwrites its money, payType and data keys.
     */
    private JSONObject newJsonObj = new JSONObject();

    //所有商品总价格
    private double allPrices = 0.0;
    //判断从同一个列表返回加载地址列表
    private boolean isRefresh = false;
    //判断是从地址编辑页面返回还是从添加选择地址之后返回，添加和选择地址之后需要改变页面ui
    private boolean isRefresh_tolist = false;

    // 用户地址列表
    private JSONArray mAddressList;

    // 收货地址楼栋
    private String mbuilding;
    /**
     * Request code checked in onActivityResult. Only a result with this code, RESULT_OK and
     * non-null data updates the address header.
     */
    private final static int REQUEST_CODE = 1;

    // 获取消息handler代理
    Handler mHandlerAddress;


    // 当前地址ID
    String mCurrentAddressId = null;
    /**
     * Position of the selected address in the address list, passed to the picker as "index". It is
     * set from the marked address in taskFinished or from message 18, and reset to 0 when the
     * address is cleared.
     */
    int mAddressIndex = 0;
    /**
     * Recipient details of the selected address. taskFinished replaces it on every address reload,
     * while the handler cases only fill it when it is still null. Order submission builds its own
     * Deliver from the header text instead.
     */
    Deliver mCurrentDeliver;
    // 各店铺配送方式 0为送货上楼，1为不送
    HashMap<String, Integer> mMeansMap = new HashMap<String, Integer>();

    /**
     * One adapter per shop card, appended by initViewGroup in cart order, so index i matches
     * mShoppingCarArr index i. setAllPrices relies on that alignment and uses the adapters only
     * once this list is exactly as long as the cart.
     */
    List<DiscountAdapter> adapterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_order);
        Intent intent = getIntent();
        // The cart arrives as a JSON string. If it is missing or malformed the array stays null,
        // and the screen keeps only its layout, with no cards, prices, listeners or address
        // request; an empty array behaves the same way.
        String shoppingIntentCar = intent.getStringExtra("ShoppingCar");
        try {
            mShoppingCarArr = new JSONArray(shoppingIntentCar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mShoppingCarArr != null) {
            if (mShoppingCarArr.length() != 0) {
                for (int i = 0; i < mShoppingCarArr.length(); i++) {
                    JSONObject shoppingCarObj = mShoppingCarArr.optJSONObject(i);
                    try {
                        // Each shop starts with no applied discount. offerOrDiscount later
                        // overwrites these three amounts through saveData, and comBination sends
                        // whatever they hold at submit time.
                        shoppingCarObj.put("discountMoney", "0");
                        shoppingCarObj.put("fullDiscountMoney", "0");
                        shoppingCarObj.put("firstDiscountMoney", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (shoppingCarObj != null) {
                        String deliver = shoppingCarObj.optString("deliver");
                        // A deliver value equal to "1" (ignoring case) stores 1, no door delivery.
                        // Anything else stores 0, door delivery, including an empty value or a
                        // comma-separated list of modes. The map is keyed by the shopId string and
                        // is read by every price calculation, the popup and hasDeliver.
                        if (!Utils.isTextEmpty(deliver) && deliver.equalsIgnoreCase("1")) {
                            // 不选 送货上楼
                            mMeansMap.put(shoppingCarObj.optString("shopId"), 1);
                        } else {
                            // 选择送货上楼
                            mMeansMap.put(shoppingCarObj.optString("shopId"), 0);
                        }

                    }
                }
                // Order matters here. initView reads the first shop's payType. setAllPrices runs
                // before any adapter exists, so it prices each shop with its fallback rule
                // cascade. initViewGroup then shows allPrices and assigns mListViewHeaderView,
                // which the address response and the handler write into.
                initView();
                setAllPrices(0, 0);
                initViewGroup();
                // The loading dialog stays up until taskFinished calls removeDialogCustom for the
                // address-list response.
                showDialogCustom(DIALOG_CUSTOM);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressListUserAddress, null, this);
                initEventHandler();

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set by message 30 when the address currently selected here was changed in the picker.
        // The reload happens on return to this screen. The flag is cleared first, so each change
        // triggers a single request.
        if (isRefresh) {
            isRefresh = false;
            showDialogCustom(DIALOG_CUSTOM);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressListUserAddress, null, this);
        }

        // When this flag is set, the header goes back to the add-address prompt, hiding the
        // selected address block and its arrow.
        if (isRefresh_tolist) {
            isRefresh_tolist = false;
            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.VISIBLE);
            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.GONE);
            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.GONE);
        }

    }

    private void initView() {
        findViewById(R.id.pay_finish).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no address list loaded, or an empty one, the user is sent to the
                // add-address dialog before any other check runs.
                if (mAddressList == null || mAddressList.length() == 0) {
                    showAddAddressDialog();
                    return;
                }
                String addressStr = ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).getText().toString();
                // Text shorter than five characters can't hold anything past the prefix cut off
                // below, so the user is asked to add an address. Exactly five characters passes
                // and leaves an empty address, which the next check catches only when some shop
                // uses door delivery.
                if (Utils.isTextEmpty(addressStr) || addressStr.length() < 5) {
                    DialogEntity dialog = new DialogEntity.Builder(StoreCheckOrderActivity.this)
                            .message(getString(R.string.add_address_null)).confirmStr(getString(R.string.go_add_address))
                            .mOnDialogClickListener(new OnDialogClickListener() {
                                @Override
                                public void confirm() {
                                    Intent intent = new Intent(StoreCheckOrderActivity.this, StoreAddAddressActivity.class);
                                    intent.putExtra("isFromOrder", true);
                                    startActivity(intent);
                                }

                                @Override
                                public void cancel() {
                                }
                            }).build();
                    DialogUtils.show(dialog);

                    return;
                }
                // Keeps the text after its first five characters as the address to send; the
                // displayed line begins with the goods_consignee_shopname2 label and a space. The
                // consignee line has its goods_consignee label removed by text replacement
                // instead, and the phone line is sent as shown.
                addressStr = addressStr.substring(5);
                String consignee = ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).getText().toString();
                consignee = consignee.replace(getResources().getString(R.string.goods_consignee), "");
                String phone = ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).getText().toString();
                // Recipient fields are required only when at least one shop is set to door
                // delivery. If every shop uses the other mode, the order can be sent with a blank
                // name or phone.
                if (StoreCheckOrderActivity.this.hasDeliver()) {
                    if (Utils.isTextEmpty(addressStr) || Utils.isTextEmpty(consignee) || Utils.isTextEmpty(phone)) {
                        Toast.makeText(StoreCheckOrderActivity.this, getResources().getString(R.string.selcted_address_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }


                // The body comes from the header text, mbuilding and per-shop state gathered by
                // comBination. The reply arrives in taskFinished as
                // TaskOrMethod_OrdersSaveNewOrders, which also closes this loading dialog.
                showDialogCustom(DIALOG_CUSTOM);
                Deliver deliver = new Deliver(addressStr, consignee, phone, mbuilding);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OrdersSaveNewOrders,
                        DataLoader.getInstance().setsaveOrders(comBination(mShoppingCarArr, deliver)), StoreCheckOrderActivity.this);
            }
        });

        //默认经营方式为选择线上支付
        String payType = mShoppingCarArr.optJSONObject(0).optString("payType");
        // Payment options come from the first shop's payType string only. The three checks run in
        // order, so the last match decides the tick. "1" shows and ticks online payment, and "2"
        // shows and ticks cash on delivery. A value such as "1,2" passes all three and ends with
        // both shown, online ticked and mPayType "1". With neither digit, mPayType is left unset.
        if (payType.contains("1")) {
            //在线支付
            findViewById(R.id.tv_store_pay_online).setVisibility(View.VISIBLE);
            findViewById(R.id.store_pay_online).setVisibility(View.VISIBLE);
            ImageView pay_onlineIV = findViewById(R.id.store_pay_online);
            pay_onlineIV.setImageResource(R.drawable.list_red_option_tick);
            ImageView goods_cashIV = findViewById(R.id.store_goods_cash);
            goods_cashIV.setImageResource(R.drawable.list_option_no);
            mPayType = "1";
        }
        if (payType.contains("2")) {
            //货到付款
            findViewById(R.id.tv_store_goods_cash).setVisibility(View.VISIBLE);
            findViewById(R.id.store_goods_cash).setVisibility(View.VISIBLE);
            ImageView pay_onlineIV = findViewById(R.id.store_pay_online);
            pay_onlineIV.setImageResource(R.drawable.list_option_no);
            ImageView goods_cashIV = findViewById(R.id.store_goods_cash);
            goods_cashIV.setImageResource(R.drawable.list_red_option_tick);
            mPayType = "2";
        }
        if (payType.contains("1") && payType.contains("2")) {
            //在线支付
            findViewById(R.id.tv_store_pay_online).setVisibility(View.VISIBLE);
            findViewById(R.id.store_pay_online).setVisibility(View.VISIBLE);
            mPayType = "1";
            //货到付款
            findViewById(R.id.tv_store_goods_cash).setVisibility(View.VISIBLE);
            findViewById(R.id.store_goods_cash).setVisibility(View.VISIBLE);
            ImageView pay_onlineIV = findViewById(R.id.store_pay_online);
            pay_onlineIV.setImageResource(R.drawable.list_red_option_tick);
            ImageView goods_cashIV = findViewById(R.id.store_goods_cash);
            goods_cashIV.setImageResource(R.drawable.list_option_no);
        }
        // Tapping either option moves the tick and sets mPayType. comBination sends that value,
        // and taskFinished uses it to choose the page after ordering.
        findViewById(R.id.store_pay_online).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ImageView mImageView = findViewById(R.id.store_pay_online);
                mImageView.setImageResource(R.drawable.list_red_option_tick);
                ImageView goods_cashIV = findViewById(R.id.store_goods_cash);
                goods_cashIV.setImageResource(R.drawable.list_option_no);
                mPayType="1";
            }
        });
        findViewById(R.id.group_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        findViewById(R.id.store_goods_cash).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ImageView pay_onlineIV = findViewById(R.id.store_pay_online);
                pay_onlineIV.setImageResource(R.drawable.list_option_no);
                ImageView goods_cashIV = findViewById(R.id.store_goods_cash);
                goods_cashIV.setImageResource(R.drawable.list_red_option_tick);
                mPayType="2";
            }
        });


    }

    private void showAddAddressDialog() {

        // Touching outside this dialog does not dismiss it. Confirming opens
        // StoreAddAddressActivity with isFromOrder set, and cancelling does nothing. The new
        // address comes back through EventManager messages or the reload in onResume.
        DialogEntity dialog = new DialogEntity.Builder(this).outSideCancelable(false)
                .message(getString(R.string.add_address_null)).confirmStr(getString(R.string.go_add_address))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        Intent intent = new Intent(StoreCheckOrderActivity.this, StoreAddAddressActivity.class);
                        intent.putExtra("isFromOrder", true);
                        startActivity(intent);
                    }

                    @Override
                    public void cancel() {
                    }
                }).build();
        DialogUtils.show(dialog);

    }


    private void initViewGroup() {

        // Shows the total that setAllPrices computed before this call, formatted with two
        // decimals. Later totals are written by setAllPrices itself.
        DecimalFormat fnum = new DecimalFormat("0.00");
        ((TextView) findViewById(R.id.total_price)).setText(getResources().getString(R.string.money_sigh) + fnum.format(allPrices));
        mListViewHeaderView = (LinearLayout) findViewById(R.id.head_view);
        // The header opens the address picker with the current index and address id. The picker's
        // choice comes back as message 18 in the handler, not as an activity result.
        mListViewHeaderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent pickIntent = new Intent(StoreCheckOrderActivity.this, StoreAddressPickerActivity.class);
                pickIntent.putExtra("index", mAddressIndex);
                pickIntent.putExtra("addressId", mCurrentAddressId);
                startActivity(pickIntent);
            }
        });
        LinearLayout mViewgroup = (LinearLayout) findViewById(R.id.view_group);
        // Cards are rebuilt from scratch, one per shop in cart order. comBination later finds each
        // shop's remark field by the same child index in view_group.
        mViewgroup.removeAllViews();
        if (mShoppingCarArr != null) {

            for (int i = 0; i < mShoppingCarArr.length(); i++) {

                final JSONObject jsonobj = mShoppingCarArr.optJSONObject(i);
                final View layout = LayoutInflater.from(this).inflate(R.layout.store_check_order_list_item, null);
                final LinearLayout.LayoutParams shopListLP = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                layout.setLayoutParams(shopListLP);

                ((TextView) layout.findViewById(R.id.store_name)).setText(jsonobj.optString("shopName"));
                EditText et_customer_message = layout.findViewById(R.id.et_customer_message);
                // Remarks are capped at 100 characters by MaxTextLengthFilter, which receives a
                // string resource for its notice.
                InputFilter[] filters = {new MaxTextLengthFilter(this, R.string.text_not_exceed_word, 100)};
                et_customer_message.setFilters(filters);
                ((TextView) layout.findViewById(R.id.store_my_order_count))
                        .setText(String.format(getResources().getString(R.string.sum_to_order), jsonobj.optString("totality")));
                ((TextView) layout.findViewById(R.id.textview_deliver_address)).setText(getResources().getString(R.string.goods_consignee_shopname) + jsonobj.optString("address"));
                layout.findViewById(R.id.et_customer_message).setClickable(true);
                layout.findViewById(R.id.et_customer_message).requestFocus();
                layout.findViewById(R.id.et_customer_message).requestFocusFromTouch();
                String deliver = jsonobj.optString("deliver");
                // A deliver value of "1" shows the no-door-delivery label and hides the freight
                // row. The block driven by mMeansMap further down sets both again, so its outcome
                // is what remains.
                if (!Utils.isTextEmpty(deliver) && deliver.equalsIgnoreCase("1")) {
                    layout.findViewById(R.id.order_freight).setVisibility(View.GONE);
                    ((TextView) layout.findViewById(R.id.store_shopping_delivery))
                            .setText(getResources().getString(R.string.store_buyer_way));
                } else {
                    layout.findViewById(R.id.order_freight).setVisibility(View.VISIBLE);
                    ((TextView) layout.findViewById(R.id.store_shopping_delivery))
                            .setText(getResources().getString(R.string.store_shopping_delivery));
                }

                // The delivery selector is tappable when deliver lists several modes (contains a
                // comma) or is empty. A single listed mode disables it and hides its arrow, so the
                // mode from onCreate can't be changed.
                if (!Utils.isTextEmpty(deliver)) {
                    if (deliver.contains(",")) {
                        layout.findViewById(R.id.store_send_goods).setEnabled(true);
                        layout.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                    } else {
                        layout.findViewById(R.id.store_send_goods).setEnabled(false);
                        layout.findViewById(R.id.arrow).setVisibility(View.GONE);
                    }
                } else {
                    layout.findViewById(R.id.store_send_goods).setEnabled(true);
                    layout.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                }

                double deliverFee = jsonobj.optDouble("deliverFee");
                // Goods money is the shop's money minus its delivery fee. The full-discount tiers,
                // the new-customer threshold and the fullReduction fee waiver are all compared
                // against it. Example: money 65 with deliverFee 5 gives 60.
                double fullDiscounttemp = Utils.aSubtract(jsonobj.optDouble("money"), jsonobj.optDouble("deliverFee"));
                double discount = jsonobj.optDouble("fullReduction");//满减
                double newCustomerLimit = jsonobj.optDouble("newCustomerLimit", 0);//新客户折扣门槛
                double newCustomerDiscount = jsonobj.optDouble("newCustomerDiscount", 0);//新客户折扣金额
                JSONArray discountArray = new JSONArray();
                String firstDiscount = jsonobj.optString("isFirst");//是否是新客户
                JSONArray fullDiscountArray = jsonobj.optJSONArray("fullDiscount");//满多少减
                double discountRate = jsonobj.optDouble("discount", 0);//折扣

                // Freight is shown and the shop address group hidden as a baseline. The
                // delivery-mode block below then decides both for this card.
                layout.findViewById(R.id.order_freight).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.group_deliver_address).setVisibility(View.GONE);


                //满减
                if (fullDiscountArray != null && fullDiscountArray.length() > 0) {
                    // Tiers are sorted, then scanned from the last entry down. The first tier
                    // whose amount the goods money reaches becomes the only fullDiscount offer.
                    // Example: tiers 20→3 and 50→10 with goods money 60 offer "10.00". With goods
                    // money 15 no tier is reached and no entry is added.
                    double fullDiscountMoney = Utils.aSubtract(jsonobj.optDouble("money"), jsonobj.optDouble("deliverFee"));
                    ArrayList<FullDiscountEntity> fullDiscountMoneyList = new ArrayList<>();
                    for (int j = 0; j < fullDiscountArray.length(); j++) {
                        fullDiscountMoneyList.add(new FullDiscountEntity(fullDiscountArray.optJSONObject(j).optDouble("amount", 0), fullDiscountArray.optJSONObject(j).optDouble("discountAamount", 0)));
                    }
                    Collections.sort(fullDiscountMoneyList);

                    for (int j = fullDiscountMoneyList.size() - 1; j >= 0; j--) {
                        if (fullDiscountMoney >= fullDiscountMoneyList.get(j).getAmount()) {
                            try {
                                JSONObject fullDiscountobj = new JSONObject();
                                fullDiscountobj.putOpt("fullDiscount", new DecimalFormat("0.00").format(fullDiscountMoneyList.get(j).getDiscountAamount()));
                                discountArray.put(fullDiscountobj);
                                break;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
                //折扣条件区间（0，10），显示商品折扣减免金额
                if (discountRate > 0 && discountRate < 10) {
                    // A rate strictly between 0 and 10 is read in tenths, so 8 means paying 80
                    // percent. The saving is computed from the goods list rather than from money.
                    // Example: two goods at 25 make 50, and 0.1 × 8 × 50 = 40.00, so the offer
                    // shows 10.00.
                    try {
                        JSONObject fullDiscountObj = new JSONObject();
                        JSONArray goodsArray = jsonobj.optJSONArray("goods");
                        double money = 0;
                        for (int j = 0; j < goodsArray.length(); j++) {
                            money += goodsArray.optJSONObject(j).optDouble("price") * goodsArray.optJSONObject(j).optInt("number");
                        }
                        double discountMoney = money - Utils.round(0.1 * (discountRate * money), 2);
                        fullDiscountObj.putOpt("discount", fnum.format(discountMoney));
                        discountArray.put(fullDiscountObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //新用户折扣
                if (!Utils.isTextEmptyNull(firstDiscount) && firstDiscount.equalsIgnoreCase("1") && newCustomerDiscount > 0 && fullDiscounttemp >= newCustomerLimit) {
                    // The new-customer offer needs isFirst equal to "1", a positive
                    // newCustomerDiscount and goods money at or above newCustomerLimit. The limit
                    // defaults to 0, so a missing limit is met by any non-negative goods money.
                    try {
                        JSONObject newCustomObj = new JSONObject();
                        newCustomObj.putOpt("isFirst", fnum.format(newCustomerDiscount));
                        discountArray.put(newCustomObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                final TextView shopAllCount = layout.findViewById(R.id.store_my_order_count_sum);
                ListViewForScrollView listViewShopDiscount = layout.findViewById(R.id.listViewShopDiscount);
                // Each card gets its own adapter over the offers collected above. Tapping a row
                // stores that position in the adapter, then recomputes this card and the grand
                // total through setShopAllCost.
                final DiscountAdapter adapter = new DiscountAdapter(discountArray, this, jsonobj);
                listViewShopDiscount.setAdapter(adapter);
                listViewShopDiscount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        adapter.setCurrentPosition(i);
                        setShopAllCost(adapter, shopAllCount);
                    }
                });
                adapterList.add(adapter);
                // The first card total uses the offer the adapter reports as selected.
                // offerOrDiscount also records that choice in mShoppingCarArr, which is what
                // comBination sends.
                double sum = offerOrDiscount(jsonobj, adapter.getItem(adapter.discountPosition));

                // The same fee rules appear in setShopAllCost and setAllPrices. With no door
                // delivery, the fee comes off only when deliver lists several modes. With door
                // delivery, it is waived once goods money reaches a positive fullReduction.
                // Example: money 65, fee 5 and fullReduction 50 give goods money 60, so 5 comes
                // off. A missing fullReduction reads as NaN here, which fails both comparisons and
                // waives nothing.
                if (mMeansMap.get(jsonobj.optString("shopId")) == 1) {
                    //不送货上楼
                    if (jsonobj.optString("deliver").contains(",")) {
                        sum = Utils.aSubtract(sum, jsonobj.optDouble("deliverFee"));
                    }
                    deliverFee = 0;
                    layout.findViewById(R.id.order_freight).setVisibility(View.GONE);
                    layout.findViewById(R.id.group_deliver_address).setVisibility(View.VISIBLE);
                    ((TextView) layout.findViewById(R.id.store_shopping_delivery))
                            .setText(getResources().getString(R.string.store_buyer_way));
                } else if (fullDiscounttemp >= discount && discount > 0) {
                    sum = Utils.aSubtract(sum, jsonobj.optDouble("deliverFee"));
                    // Zeroing the local fee makes the freight row below show 0.00 when the waiver
                    // applies. The row itself stays visible because the shop's own deliverFee is
                    // non-zero.
                    deliverFee = 0;
                }
                if (mMeansMap.get(jsonobj.optString("shopId")) == 0) {
                    //商家送货上楼 显示运费
                    ((TextView) layout.findViewById(R.id.store_shopping_delivery))
                            .setText(getResources().getString(R.string.store_shopping_delivery));
                    // The freight row shows only for a door-delivery shop whose deliverFee is
                    // present and non-zero. An empty or zero fee hides it.
                    if (jsonobj.has("deliverFee") && !Utils.isTextEmpty(jsonobj.optString("deliverFee"))) {
                        if (jsonobj.optDouble("deliverFee", 0) != 0) {
                            layout.findViewById(R.id.order_freight).setVisibility(View.VISIBLE);
                            ((TextView) layout.findViewById(R.id.store_my_order_sum))
                                    .setText(getResources().getString(R.string.money_sigh) + fnum.format(deliverFee));
                        } else {
                            layout.findViewById(R.id.order_freight).setVisibility(View.GONE);
                        }
                    } else {
                        layout.findViewById(R.id.order_freight).setVisibility(View.GONE);
                    }

                }
                shopAllCount.setText(getResources().getString(R.string.money_sigh) + fnum.format(sum));


                // Opens the delivery-mode popup for this shop, passing the card views and adapter
                // it must update when the mode changes.
                layout.findViewById(R.id.store_send_goods).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        onSendGoodsClick(jsonobj, layout, adapter, shopAllCount);
                    }
                });

                //遍历所有商品
                JSONArray jsonArray = jsonobj.optJSONArray("goods");

                LinearLayout goodsLayout = layout.findViewById(R.id.order_goods_list);
                goodsLayout.removeAllViews();
                // Each good becomes one row. A non-empty newClasses replaces the colour line and
                // hides the spec line; otherwise colour and spec are shown.
                for (int j = 0; j < jsonArray.length(); j++) {
                    View child = LayoutInflater.from(this).inflate(R.layout.store_order_list_item, null);
                    final LinearLayout.LayoutParams itemListLP = new LinearLayout.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    child.setLayoutParams(itemListLP);

                    JSONObject myOrderobj = jsonArray.optJSONObject(j);

                    ((TextView) child.findViewById(R.id.store_my_order_goods_name))
                            .setText(myOrderobj.optString("goodsName"));

                    if (!Utils.isTextEmptyNull(myOrderobj.optString("newClasses"))) {
                        ((TextView) child.findViewById(R.id.store_my_order_goods_color))
                                .setText(myOrderobj.optString("newClasses"));
                        ((TextView) child.findViewById(R.id.store_my_order_goods_size))
                                .setVisibility(View.GONE);
                    } else {
                        if (myOrderobj.optString("colour") != null) {
                            ((TextView) child.findViewById(R.id.store_my_order_goods_color)).setText(myOrderobj.optString("colour"));
                        }
                        if (myOrderobj.optString("spec") != null) {
                            ((TextView) child.findViewById(R.id.store_my_order_goods_size)).setText(myOrderobj.optString("spec"));
                        }
                    }

                    ((TextView) child.findViewById(R.id.store_my_order_goods_price)).setText(getResources()
                            .getString(R.string.money_sigh) + fnum.format(myOrderobj.optDouble("price")));
                    ((TextView) child.findViewById(R.id.store_my_order_goods_sum))
                            .setText("X" + myOrderobj.optString("number"));
                    ImageLoad.displayImage(context,
                            myOrderobj.optString("image"),
                            (ImageView) child.findViewById(R.id.store_my_order_goods_images), ImageLoad.Type.Normal);
                    ((LinearLayout) layout.findViewById(R.id.order_goods_list)).addView(child);
                }
                // Goods cost is money minus deliverFee, shown before any discount, so it matches
                // the goods money used in the offer rules.
                DecimalFormat fnum1 = new DecimalFormat("0.00");
                ((TextView) layout.findViewById(R.id.tvGoodsCost))
                        .setText(getResources().getString(R.string.money_sigh) + fnum1.format(Utils.aSubtract(jsonobj.optDouble("money"), jsonobj.optDouble("deliverFee"))));
                mViewgroup.addView(layout);
            }
        }
        // Each remark field requested focus inside the loop. Moving focus to the getFocus view
        // afterwards leaves none of them focused when the screen opens.
        findViewById(R.id.getFocus).setFocusable(true);
        findViewById(R.id.getFocus).setFocusableInTouchMode(true);
        findViewById(R.id.getFocus).requestFocus();
    }

    private void initEventHandler() {
        // 添加消息处理句柄
        EventManager.getInstance().setHandlerListenner(mHandlerAddress = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Every handled message carries an Object[] in obj. Each case reads its fields by
                // position, as laid out by the sender of that message code.
                Object[] params = (Object[]) msg.obj;
                switch (msg.what) {
                    // Message 19 reloads the address list without opening the loading dialog
                    // first.
                    case 19:
                        // 重新加载地址列表
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressListUserAddress, null,
                                StoreCheckOrderActivity.this);
                        break;
                    // Message 20 is applied only when it targets the selected address. Its params
                    // hold id, name, phone, address and building at positions 0 to 4.
                    case 20:
                        // 编辑的是当前选中地址
                        if (mCurrentAddressId != null && mCurrentAddressId.equalsIgnoreCase((String) params[0])) {
                            // 保存当前数据
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).setText((String) params[1]);
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).setText((String) params[2]);

                            // The address line follows the same rule as case 18. With no building
                            // it shows the address, with no address it shows the building, and
                            // with both it shows address(building). The label and space in front
                            // are what the pay_finish handler cuts off by length before sending.
                            if (Utils.isTextEmpty((String) params[4])) {
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_address))
                                        .setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + (String) params[3]);
                            } else {
                                if (Utils.isTextEmpty((String) params[3])) {
                                    ((TextView) mListViewHeaderView.findViewById(R.id.store_address))
                                            .setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + (String) params[4]);
                                } else {
                                    ((TextView) mListViewHeaderView.findViewById(R.id.store_address))
                                            .setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + (String) params[3] + "(" + (String) params[4] + ")");
                                }
                            }


                            // An existing mCurrentDeliver is left as it is; only a missing one is
                            // created from this message.
                            if (mCurrentDeliver == null) {
                                mCurrentDeliver = new Deliver();
                                mCurrentDeliver.setAddress((String) params[3]);
                                mCurrentDeliver.setName((String) params[1]);
                                mCurrentDeliver.setPhone((String) params[2]);
                                mCurrentDeliver.setBuilding((String) params[4]);
                            }

                        }
                        break;
                    // Message 30 only marks the list for reloading. onResume sends the request
                    // once this screen is visible again.
                    case 30://在地址选择修改后返回
                        if (mCurrentAddressId != null && mCurrentAddressId.equalsIgnoreCase((String) params[0])) {
                            isRefresh = true;//地址选择发生改变时，进行默认地址重新请求
                        }
                        break;
                    // Message 18 carries the picker's choice. No params, an empty array or a
                    // Boolean first element means no address remains, so the header returns to the
                    // add-address prompt with blank recipient fields. Otherwise params hold name,
                    // phone, address, index (an Integer), id and building at positions 0 to 5.
                    case 18:
                        // 改变选中地址
                        if (params == null || params.length == 0 || params[0] instanceof Boolean) {
                            // 修改界面为新建地址界面
                            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.VISIBLE);
                            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.GONE);
                            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.GONE);

                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).setText("");
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).setText("");
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText("");
                            // Index goes back to 0 and an existing Deliver is blanked. mbuilding
                            // and mCurrentAddressId keep their previous values.
                            mAddressIndex = 0;

                            if (mCurrentDeliver != null) {
                                mCurrentDeliver.setAddress("");
                                mCurrentDeliver.setName("");
                                mCurrentDeliver.setPhone("");
                            } else {
                                mCurrentDeliver = new Deliver();
                            }
                        } else {
                            // 修改当前数据
                            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.GONE);
                            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.VISIBLE);
                            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.VISIBLE);

                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).setText((String) params[0]);
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).setText((String) params[1]);
                            if (Utils.isTextEmpty((String) params[5])) {
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_address))
                                        .setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + (String) params[2]);
                            } else {
                                if (Utils.isTextEmpty((String) params[2])) {
                                    ((TextView) mListViewHeaderView.findViewById(R.id.store_address))
                                            .setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + (String) params[5]);
                                } else {
                                    ((TextView) mListViewHeaderView.findViewById(R.id.store_address))
                                            .setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + (String) params[2] + "(" + (String) params[5] + ")");

                                }
                            }

                            // Building, index and id from the message become the current
                            // selection. mbuilding goes into the Deliver that pay_finish sends
                            // with the order.
                            mbuilding = (String) params[5];
                            mAddressIndex = (Integer) params[3];
                            mCurrentAddressId = (String) params[4];

                            if (mCurrentDeliver == null) {
                                mCurrentDeliver = new Deliver();
                                mCurrentDeliver.setAddress((String) params[2]);
                                mCurrentDeliver.setName((String) params[0]);
                                mCurrentDeliver.setPhone((String) params[1]);
                                mCurrentDeliver.setBuilding((String) params[5]);
                            }
                        }
                        break;
                }
            }
        });

    }

    private void onSendGoodsClick(final JSONObject jsonobj, final View layout, final DiscountAdapter adapter, final TextView shopAllCount) {
        // A fresh popup view is inflated on every call and stored in view, which the option
        // listeners below read when tapped.
        view = LayoutInflater.from(this).inflate(R.layout.store_check_order_popupwindow_item, null);

        view.findViewById(R.id.store_shopping_delivery_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((ImageView) view.findViewById(R.id.store_shopping_delivery))
                        .setImageResource(R.drawable.list_red_option_tick);
                ((ImageView) view.findViewById(R.id.store_buyer_way)).setImageResource(R.drawable.list_option_no);
                // Choosing door delivery stores 0 for the shop and restores the card label. The
                // freight row gets the shop's raw deliverFee or is hidden when that fee is empty
                // or zero. setShopAllCost then recomputes the card total, where any fullReduction
                // waiver is applied, and the grand total.
                mMeansMap.put(jsonobj.optString("shopId"), 0);// 选择送货上楼
                ((TextView) layout.findViewById(R.id.store_shopping_delivery))
                        .setText(getResources().getString(R.string.store_shopping_delivery));
                if (jsonobj.has("deliverFee") && !Utils.isTextEmpty(jsonobj.optString("deliverFee"))) {
                    if (jsonobj.optDouble("deliverFee", 0) != 0) {
                        layout.findViewById(R.id.order_freight).setVisibility(View.VISIBLE);
                        ((TextView) layout.findViewById(R.id.store_my_order_sum))
                                .setText(getResources().getString(R.string.money_sigh) + new DecimalFormat("0.00").format(jsonobj.optDouble("deliverFee")));
                    } else {
                        layout.findViewById(R.id.order_freight).setVisibility(View.GONE);
                    }
                } else {
                    layout.findViewById(R.id.order_freight).setVisibility(View.GONE);
                }

                setShopAllCost(adapter, shopAllCount);
            }
        });
        view.findViewById(R.id.store_buyer_way_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((ImageView) view.findViewById(R.id.store_buyer_way))
                        .setImageResource(R.drawable.list_red_option_tick);
                ((ImageView) view.findViewById(R.id.store_shopping_delivery))
                        .setImageResource(R.drawable.list_option_no);
                // Choosing the other mode stores 1, hides freight, shows the shop address group
                // and recomputes the card and grand totals through setShopAllCost.
                mMeansMap.put(jsonobj.optString("shopId"), 1);// 不选送货上楼
                layout.findViewById(R.id.order_freight).setVisibility(View.GONE);
                layout.findViewById(R.id.group_deliver_address).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.store_shopping_delivery))
                        .setText(getResources().getString(R.string.store_buyer_way));
                setShopAllCost(adapter, shopAllCount);
            }
        });

        ((TextView) view.findViewById(R.id.store_goods_place))
                .setText(getResources().getString(R.string.store_checkorder_goods_place)
                        + jsonobj.optString("address"));
        // 自定义显示View宽高
        mPopWindowForList = new PopupWindow(view, Utils.getScreenWidth(this),
                Utils.getScreenHeight(this) / 3 * 2, true);
        // 设置响应返回键
        mPopWindowForList.setBackgroundDrawable(new BitmapDrawable());
        mPopWindowForList.setOutsideTouchable(true);
        // 自定义动画
        mPopWindowForList.setAnimationStyle(R.style.popupwindow_animation_store_car);
        // The activity window drops to 80 percent alpha while the popup is open. The dismiss
        // listener restores full alpha, so every way of closing the popup, including outside
        // touches and the close button, undoes the dim.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);

        mPopWindowForList.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        // The initial tick follows this shop's entry in mMeansMap. Values other than 0 or 1 leave
        // both images as inflated.
        switch (mMeansMap.get(jsonobj.optString("shopId"))) {
            case 0:
                ImageView shopping_delivery = (ImageView) view.findViewById(R.id.store_shopping_delivery);
                shopping_delivery.setImageResource(R.drawable.list_red_option_tick);
                ImageView imageview_ = (ImageView) view.findViewById(R.id.store_buyer_way);
                imageview_.setImageResource(R.drawable.list_option_no);
                break;
            case 1:
                ImageView buyer_way = (ImageView) view.findViewById(R.id.store_buyer_way);
                buyer_way.setImageResource(R.drawable.list_red_option_tick);
                ImageView imageview = (ImageView) view.findViewById(R.id.store_shopping_delivery);
                imageview.setImageResource(R.drawable.list_option_no);

                break;
        }

        mPopWindowForList.showAtLocation(LayoutInflater.from(this).inflate(R.layout.store_order, null),
                Gravity.BOTTOM, 0, 0);

        view.findViewById(R.id.store_popup_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopWindowForList.dismiss();
            }
        });
    }

    private void setShopAllCost(DiscountAdapter adapter, TextView shopAllCount) {
        // Recomputes one shop with the offer selected in its adapter and the fee rules used in
        // initViewGroup. Here fullReduction defaults to -1, so a shop without it never gets the
        // fee waiver.
        DiscountAdapter.DiscountType type = adapter.getItem(adapter.discountPosition);
        JSONObject jsonobj = adapter.getObj();
        double sum = 0;
        if (jsonobj != null) {
            double fullDiscounttemp = jsonobj.optDouble("money") - jsonobj.optDouble("deliverFee");
            double discount = jsonobj.optDouble("fullReduction", -1);//满减
            double newCustomerDiscount = jsonobj.optDouble("newCustomerDiscount", 0);//新客户折扣金额
            double newCustomerLimit = jsonobj.optDouble("newCustomerLimit", 0);//新客户折扣门槛
            double isDiscount = jsonobj.optDouble("discount", 0);//折扣
            String fullDiscount = jsonobj.optString("isFirst");//是否是新客户
            JSONArray fullDiscountArray = jsonobj.optJSONArray("fullDiscount");//满多少减
            sum = offerOrDiscount(jsonobj, type);
            if (mMeansMap.get(jsonobj.optString("shopId")) == 1) {
                //不送货上楼
                if (jsonobj.optString("deliver").contains(",")) {
                    sum = Utils.aSubtract(sum, jsonobj.optDouble("deliverFee"));
                }
            } else if (fullDiscounttemp >= discount && discount > 0) {
                sum = Utils.aSubtract(sum, jsonobj.optDouble("deliverFee"));
            }

            shopAllCount.setText(getResources().getString(R.string.money_sigh) + new DecimalFormat("0.00").format(sum));
        }
        // Redraws the offer rows so the selection shows, then sends this shop's sum to
        // setAllPrices. A sum of exactly 0 is not taken as an override there, and that shop is
        // recomputed from its adapter instead.
        adapter.notifyDataSetChanged();
        setAllPrices(jsonobj.optLong("shopId"), sum);
    }


    public String comBination(JSONArray shopcarArray, Deliver deliver) {
        JSONArray psot = null;
        JSONArray Array = new JSONArray();
        JSONObject shopcattemp;
        JSONObject order;
        JSONObject orderdetail;
        JSONObject deliverObj;
        for (int i = 0; i < shopcarArray.length(); i++) {
            shopcattemp = new JSONObject();
            order = shopcarArray.optJSONObject(i);
            deliverObj = new JSONObject();

            try {
                // money is first filled from the grand-total label, dropping its first character,
                // the currency sign. Near the end of the loop it is replaced by this shop's own
                // amount.
                String alprice = ((TextView) findViewById(R.id.total_price)).getText().toString();
                double totalMoney = 0;
                if (!Utils.isTextEmpty(alprice) && alprice.length() > 0) {
                    totalMoney = Double.parseDouble(alprice.substring(1, alprice.length()));
                }
                String userRemark;
                int mMeans;

                // Means and remark are read per shop. The remark comes from the card at the same
                // index in view_group, which initViewGroup built in cart order.
                mMeans = mMeansMap.get(order.optString("shopId"));
                // 对应店铺条目中的留言
                View shopView = ((LinearLayout) findViewById(R.id.view_group)).getChildAt(i);
                EditText remarkText = (EditText) shopView.findViewById(R.id.et_customer_message);
                // Recipient details come from the Deliver built from header text and are the same
                // for every shop. Deliver's building is not copied into this object.
                deliverObj.put("address", deliver.getAddress());
                deliverObj.put("name", deliver.getName());
                deliverObj.put("phone", deliver.getPhone());
                shopcattemp.put("shopId", order.optString("shopId"));
                shopcattemp.put("shopName", order.optString("shopName"));
                shopcattemp.put("money", totalMoney);
                shopcattemp.put("deliver", deliverObj);
                shopcattemp.put("means", mMeans);// 0为送货上楼，1为不送
                shopcattemp.put("payType", mPayType);// 1为在线支付，2为货到付款
                userRemark = remarkText.getText().toString();
                shopcattemp.put("userRemark", userRemark);
                // Discount amounts and type come from mShoppingCarArr, where offerOrDiscount
                // stored the offer last priced for each shop. firstDiscountLimit takes the shop's
                // newCustomerLimit.
                shopcattemp.put("discountMoney", mShoppingCarArr.optJSONObject(i).optString("discountMoney"));
                shopcattemp.put("discountType", mShoppingCarArr.optJSONObject(i).optString("discountType"));
                shopcattemp.put("fullDiscountMoney", mShoppingCarArr.optJSONObject(i).optString("fullDiscountMoney"));
                shopcattemp.put("firstDiscountMoney", mShoppingCarArr.optJSONObject(i).optString("firstDiscountMoney"));
                shopcattemp.put("firstDiscountLimit", mShoppingCarArr.optJSONObject(i).optString("newCustomerLimit"));
                shopcattemp.put("discount", mShoppingCarArr.optJSONObject(i).optString("discount"));

                shopcattemp.remove("totality");//购物详情
                psot = new JSONArray();
                JSONArray goodsorder = order.optJSONArray("goods");
                double money = 0;
                // Each good is copied with either newClasses or colour and spec. money accumulates
                // price × number over the goods.
                for (int j = 0; j < goodsorder.length(); j++) {
                    orderdetail = new JSONObject();
                    JSONObject myOrder = goodsorder.optJSONObject(j);
                    if (Utils.isTextEmptyNull(myOrder.optString("newClasses"))) {
                        orderdetail.put("colour", myOrder.optString("colour"));
                        orderdetail.put("spec", myOrder.optString("spec"));
                    } else {
                        orderdetail.put("newClasses", myOrder.optString("newClasses"));
                    }

                    orderdetail.put("goodsId", myOrder.optString("goodsId"));
                    orderdetail.put("price", myOrder.optDouble("price"));
                    orderdetail.put("shoppingCarId",
                            myOrder.optString("shoppingCarId"));
                    orderdetail.put("image",
                            myOrder.optString("image"));
                    orderdetail.put("number", myOrder.optInt("number"));
                    orderdetail.put("goodsName", goodsorder
                            .optJSONObject(j).optString("goodsName"));
                    psot.put(orderdetail);
                    money += myOrder.optDouble("price") * myOrder.optInt("number");
                }
                // At most one discount is subtracted, checked in this order: full discount, rate
                // discount, new customer. Example: two goods at 30 make 60, and a stored
                // fullDiscountMoney of 10.00 leaves 50.
                if (order.optDouble("fullDiscountMoney") > 0) {
                    money = Utils.aSubtract(money, order.optDouble("fullDiscountMoney"));
                } else if (order.optDouble("discountMoney") > 0) {
                    money = Utils.aSubtract(money, order.optDouble("discountMoney"));
                } else if (order.optDouble("firstDiscountMoney") > 0) {
                    money = Utils.aSubtract(money, order.optDouble("firstDiscountMoney"));
                }
                // Door delivery adds the fee unless goods money reaches a positive fullReduction;
                // the other mode sends a fee of 0. Continuing the example with fee 5 and
                // fullReduction 0: the positive check fails, so deliverFee 5 is sent and money
                // becomes 55.
                if (mMeansMap.get(order.optString("shopId")) == 0) {
                    if (Utils.aSubtract(order.optDouble("money"), order.optDouble("deliverFee")) >= order.optDouble("fullReduction") && order.optDouble("fullReduction") > 0) {
                        shopcattemp.put("deliverFee", 0);
                    } else {
                        shopcattemp.put("deliverFee", order.optDouble("deliverFee"));
                        money += order.optDouble("deliverFee", 0);
                    }

                } else {
                    shopcattemp.put("deliverFee", 0);

                }


                shopcattemp.put("money", money);
                shopcattemp.put("goods", psot);
                Array.put(shopcattemp);
            } catch (Exception e) {
                // A shop whose data throws here is left out of the data array, while the loop goes
                // on with the next shop.
                e.printStackTrace();

            }
        }
        // Top-level money is allPrices from setAllPrices, not a sum of the per-shop money values
        // above. payType repeats mPayType, and the object is also kept in newJsonObj for
        // taskFinished.
        try {
            // 总价
            newJsonObj.put("money", allPrices);
            newJsonObj.put("payType", mPayType);
            newJsonObj.put("data", Array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        newJsonObj.toString();
        return newJsonObj.toString();
    }


    private void setAllPrices(long shopId, double shopAllCost) {
        // Sums every shop's payable amount into allPrices and shows it. The shop named by shopId
        // takes shopAllCost as given, and each other shop is priced again from its data.
        double allPrice = 0;
        for (int i = 0; i < mShoppingCarArr.length(); i++) {
            double price = 0;
            JSONObject jsonobj = mShoppingCarArr.optJSONObject(i);
            if (jsonobj != null) {
                long id = jsonobj.optLong("shopId");
                double fullDiscounttemp = Utils.aSubtract(jsonobj.optDouble("money"), jsonobj.optDouble("deliverFee"));
                double discount = jsonobj.optDouble("fullReduction");//满减
                String fullDiscount = jsonobj.optString("isFirst");//是否是新客户
                double newCustomerDiscount = jsonobj.optDouble("newCustomerDiscount", 0);//新客户折扣金额
                double newCustomerLimit = jsonobj.optDouble("newCustomerLimit", 0);//新客户折扣门槛

                JSONArray fullDiscountArray = jsonobj.optJSONArray("fullDiscount");

                double fulldiscountPrice1 = 0;
                if (fullDiscountArray != null) {
                    for (int j = 0; j < fullDiscountArray.length(); j++) {
                        JSONObject zheObj = fullDiscountArray.optJSONObject(j);
                        double fulldiscountmoney = zheObj.optDouble("discountAamount");
                        if (fullDiscounttemp >= zheObj.optDouble("amount")) {
                            if (fulldiscountmoney > fulldiscountPrice1) {
                                fulldiscountPrice1 = fulldiscountmoney;
                            }
                        }
                    }
                }
                ArrayList<FullDiscountEntity> fullDiscountList = new ArrayList<>();
                if (fullDiscountArray != null && fullDiscountArray.length() > 0) {
                    for (int j = 0; j < fullDiscountArray.length(); j++) {
                        fullDiscountList.add(new FullDiscountEntity(fullDiscountArray.optJSONObject(j).optDouble("amount", 0), fullDiscountArray.optJSONObject(j).optDouble("discountAamount", 0)));
                    }
                    Collections.sort(fullDiscountList);
                }

                double discountPrice;
                discountPrice = jsonobj.optDouble("discount", 0);//折扣

                // The override needs a non-zero shopId and a non-zero cost. The call from onCreate
                // passes zeros, so every shop is priced.
                if (shopId != 0 && shopId == id && shopAllCost != 0) {
                    price = shopAllCost;
                } else {
                    // Once every shop has its adapter, each shop uses its selected offer. Before
                    // that, as during onCreate, the first matching rule wins. Full discount
                    // applies if goods money reaches the first tier after sorting. Next comes a
                    // rate between 0 and 10, then the new-customer discount, else the shop's money
                    // unchanged.
                    if (adapterList.size() > 0 && adapterList.size() == mShoppingCarArr.length()) {
                        DiscountAdapter adapter = adapterList.get(i);
                        DiscountAdapter.DiscountType type = adapter.getItem(adapter.discountPosition);
                        price = offerOrDiscount(jsonobj, type);
                    } else if (fullDiscountArray != null && fullDiscountArray.length() > 0 && fullDiscountList.size() > 0 && fullDiscounttemp >= fullDiscountList.get(0).getAmount()) {
                        price = offerOrDiscount(jsonobj, DiscountAdapter.DiscountType.FullDiscount);
                    } else if (discountPrice > 0 && discountPrice < 10) {
                        price = offerOrDiscount(jsonobj, DiscountAdapter.DiscountType.Discount);
                    } else if (!Utils.isTextEmptyNull(fullDiscount) && fullDiscount.equalsIgnoreCase("1") && newCustomerDiscount > 0 && fullDiscounttemp >= newCustomerLimit) {
                        //有新客户折扣
                        price = offerOrDiscount(jsonobj, DiscountAdapter.DiscountType.IsFirst);
                    } else {
                        price = jsonobj.optDouble("money");
                    }
                    // Fee rules match initViewGroup. With no door delivery the fee comes off only
                    // when several modes are listed. Otherwise it is waived when goods money
                    // reaches a positive fullReduction, and NaN from a missing value waives
                    // nothing.
                    if (mMeansMap.get(jsonobj.optString("shopId")) == 1) {
                        //不送货上楼
                        if (jsonobj.optString("deliver").contains(",")) {
                            price = Utils.aSubtract(price, jsonobj.optDouble("deliverFee"));
                        }
                    } else if (fullDiscounttemp >= discount && discount > 0) {
                        price = Utils.aSubtract(price, jsonobj.optDouble("deliverFee"));
                    }
                }
                allPrice += price;

            }

        }
        allPrices = allPrice;
        // Rounded to two places with half-even rounding. The label uses the double's own string
        // form, not a DecimalFormat, so a total of 12.50 shows as "12.5".
        allPrices = Utils.round(allPrices, 2, BigDecimal.ROUND_HALF_EVEN);
        ((TextView) findViewById(R.id.total_price)).setText(getResources().getString(R.string.money_sigh)
                + allPrices);
    }

    private double offerOrDiscount(JSONObject jsonobj, DiscountAdapter.DiscountType type) {
        DecimalFormat fnum = new DecimalFormat("0.00");
        // The starting price is the shop's money, fee included. Each branch also writes the
        // applied discount amounts and a discountType into the matching cart entry through
        // saveData, which comBination later sends.
        double price = jsonobj.optDouble("money");
        switch (type) {
            case Discount:
                // The rate applies to goods money only, and then the fee is added back. Example:
                // money 55, fee 5 and rate 8 give 50 × 8 × 0.1 + 5 = 45. The stored discountMoney
                // is computed from the goods list, so goods worth 50 store 50 − 40.00 = "10.00".
                price = (Utils.aSubtract(jsonobj.optDouble("money"), jsonobj.optDouble("deliverFee")) * jsonobj.optDouble("discount") * 0.1) + jsonobj.optDouble("deliverFee");

                JSONArray goodsArray = jsonobj.optJSONArray("goods");
                double originalCost = 0;
                for (int i = 0; i < goodsArray.length(); i++) {
                    originalCost += goodsArray.optJSONObject(i).optDouble("price") * goodsArray.optJSONObject(i).optInt("number");
                }
                saveData(jsonobj, "discountMoney", fnum.format(originalCost - Utils.round((jsonobj.optDouble("discount") * originalCost * 0.1), 2)));
                saveData(jsonobj, "fullDiscountMoney", "0");
                saveData(jsonobj, "firstDiscountMoney", "0");
                saveData(jsonobj, "discountType", "2");
                break;
            case FullDiscount:
                JSONArray fullDiscountArray = jsonobj.optJSONArray("fullDiscount");
                double fullDiscounttemp = jsonobj.optDouble("money") - jsonobj.optDouble("deliverFee");
                ArrayList<FullDiscountEntity> fullDiscountList = new ArrayList<>();
                for (int j = 0; j < fullDiscountArray.length(); j++) {
                    fullDiscountList.add(new FullDiscountEntity(fullDiscountArray.optJSONObject(j).optDouble("amount", 0), fullDiscountArray.optJSONObject(j).optDouble("discountAamount", 0)));
                }
                Collections.sort(fullDiscountList);
                // index stays 0 when no tier is reached. The recheck below then fails, so the
                // price stays at money and nothing is saved.
                int index = 0;
                for (int i = fullDiscountList.size() - 1; i >= 0; i--) {
                    if (fullDiscounttemp >= fullDiscountList.get(i).getAmount()) {
                        index = i;
                        break;
                    }
                }
                if (jsonobj.optDouble("money") - jsonobj.optDouble("deliverFee") >= fullDiscountList.get(index).getAmount()) {
                    // Example: money 65, fee 5 and tiers 20→3 and 50→10 give goods money 60. Tier
                    // 50 is the highest reached, so the price becomes 55 and "10.00" is saved.
                    price -= fullDiscountList.get(index).getDiscountAamount();
                    saveData(jsonobj, "fullDiscountMoney", fnum.format(fullDiscountList.get(index).getDiscountAamount()));
                    saveData(jsonobj, "discountMoney", "0");
                    saveData(jsonobj, "firstDiscountMoney", "0");
                    saveData(jsonobj, "discountType", "");
                }
                break;
            // No discount keeps money as the price and clears every stored amount and the type.
            case NoDiscount:
                saveData(jsonobj, "firstDiscountMoney", "0");
                saveData(jsonobj, "fullDiscountMoney", "0");
                saveData(jsonobj, "discountMoney", "0");
                saveData(jsonobj, "discountType", "");
                break;
            case IsFirst:
                // The new-customer discount is a fixed amount taken from money, fee included. The
                // stored amount is the raw newCustomerDiscount string, not reformatted.
                price = Utils.aSubtract(price, jsonobj.optDouble("newCustomerDiscount"));
                saveData(jsonobj, "firstDiscountMoney", jsonobj.optString("newCustomerDiscount"));
                saveData(jsonobj, "fullDiscountMoney", "0");
                saveData(jsonobj, "discountMoney", "0");
                saveData(jsonobj, "discountType", "3");
                break;

        }
        return price;
    }

    private void saveData(JSONObject jsonobj, String key, String value) {
        // Writes into every cart entry whose shopId matches, ignoring case. The change reaches
        // mShoppingCarArr even when the caller holds a different JSONObject for the same shop.
        for (int i = 0; i < mShoppingCarArr.length(); i++) {
            JSONObject shopObj = mShoppingCarArr.optJSONObject(i);
            if (shopObj.optString("shopId").equalsIgnoreCase(jsonobj.optString("shopId"))) {

                try {
                    shopObj.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 支付成功提示
     */
    private void showDialogToast() {
        // Shows a centred success popup two thirds of the screen wide and a fifth of its height,
        // then closes it after 800 ms. Any exception thrown by that dismiss is ignored.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View inflate = inflater.inflate(R.layout.store_car_hint, null);
        // 设置背景透明
        inflate.findViewById(R.id.store_car_hints).getBackground().setAlpha(200);
        inflate.findViewById(R.id.icon_pay_succeed).setVisibility(View.VISIBLE);
        ((TextView) inflate.findViewById(R.id.store_car_hint)).setText(getResources().getString(R.string.pay_success));
        popWindow = new PopupWindow(inflate, Utils.getScreenWidth(this) / 3 * 2,
                Utils.getScreenHeight(this) / 5, true);
        // 设置响应返回键
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.showAtLocation((View) inflate.findViewById(R.id.store_car_hints), Gravity.CENTER, 0, 0);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (popWindow != null && popWindow.isShowing()) {
                    try {
                        popWindow.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        }, 800);
    }


    private boolean hasDeliver() {
        boolean isSendHome = false;
        // Returns true as soon as one shop is set to door delivery (0). Shops missing from
        // mMeansMap are skipped, and an empty cart gives false.
        for (int i = 0; i < mShoppingCarArr.length(); i++) {
            JSONObject jsonObj = mShoppingCarArr.optJSONObject(i);
            String shopId = jsonObj.optString("shopId");
            // 判断是否商家送货上门
            if (mMeansMap != null && mMeansMap.containsKey(shopId)) {
                if (mMeansMap.get(shopId) == 0) {
                    isSendHome = true;
                    break;
                } else {
                    continue;
                }
            }
        }
        return isSendHome;
    }

    @Override
    public void taskFinished(TaskType taskType, final Object result, boolean whetherUrlBackData) {
        super.taskFinished(taskType, result, whetherUrlBackData);
        // Closes the loading dialog that was opened before the request, whatever the task type.
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_UserAddressListUserAddress:
                //显示地址信息
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    if (json.has("items")) {
                        mAddressList = json.optJSONArray("items");
                        // The default address is the first entry whose mark is 1. Without one, the
                        // first entry is used, and its position is kept in mAddressIndex for the
                        // picker.
                        if (mAddressList != null && mAddressList.length() > 0) {
                            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.GONE);
                            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.VISIBLE);
                            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.VISIBLE);
                            JSONObject jsonObj = null;
                            int index = 0;
                            boolean bfin = false;
                            for (index = 0; index < mAddressList.length(); index++) {
                                jsonObj = mAddressList.optJSONObject(index);
                                if (jsonObj != null) {
                                    if (jsonObj.optInt("mark") == 1) {
                                        bfin = true;
                                        break;
                                    }
                                }
                            }
                            if (!bfin) {
                                jsonObj = mAddressList.optJSONObject(0);
                                index = 0;
                            }
                            mAddressIndex = index;
                            if (jsonObj != null) {
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee))
                                        .setText(getResources().getString(R.string.goods_consignee)
                                                + jsonObj.optString("name"));
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone))
                                        .setText(jsonObj.optString("phone"));
                                // With no building, the line shows the address. With both, it
                                // shows address(building). With a building but an empty address,
                                // the empty address adds nothing, and the building shows alone.
                                if (Utils.isTextEmpty(jsonObj.optString("building"))) {
                                    ((TextView) mListViewHeaderView.findViewById(R.id.store_address))
                                            .setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + jsonObj.optString("address"));
                                } else {
                                    if (Utils.isTextEmpty(jsonObj.optString("address"))) {
                                        ((TextView) mListViewHeaderView.findViewById(R.id.store_address))
                                                .setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + jsonObj.optString("address") + jsonObj.optString("building"));

                                    } else {
                                        ((TextView) mListViewHeaderView.findViewById(R.id.store_address))
                                                .setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + jsonObj.optString("address") + "(" + jsonObj.optString("building") + ")");
                                    }
                                }

                                // The loaded address becomes the selection and replaces
                                // mCurrentDeliver outright. The handler cases, by contrast, only
                                // fill it when it is empty.
                                mCurrentAddressId = jsonObj.optString("id");
                                mbuilding = jsonObj.optString("building");
                                mCurrentDeliver = new Deliver(jsonObj.optString("address"), jsonObj.optString("name"),
                                        jsonObj.optString("phone"), mbuilding);
                            }

                        } else {
                            // An empty list clears mCurrentDeliver, shows the add-address prompt
                            // and opens the add-address dialog. A reply without items only resets
                            // the header, with no dialog.
                            mCurrentDeliver = null;
                            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.VISIBLE);
                            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.GONE);
                            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.GONE);

                            showAddAddressDialog();
                        }
                    } else {
                        mCurrentDeliver = null;
                        mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.VISIBLE);
                        mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.GONE);
                        mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.GONE);
                    }
                }
                break;
            // After the success popup, a second 800 ms delay closes it if it is still open and
            // leaves the screen. Cash on delivery ("2") goes to the finish page; any other type
            // opens WebViewActivity with the raw response.
            case TaskOrMethod_GetWay:
                //获取支付方式之后进行跳转到不同的支付界面
                if (result instanceof JSONObject) {
                    showDialogToast();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (popWindow != null && popWindow.isShowing()) {
                                popWindow.dismiss();
                            }
                            if (mPayType.equalsIgnoreCase("2")) {
                                Intent intent = new Intent(StoreCheckOrderActivity.this, StorePayFinishActivity.class);
                                intent.putExtra("dealNumber", "");
                                startActivity(intent);

                                finish();
                            } else {
                                Intent intent = new Intent(StoreCheckOrderActivity.this, WebViewActivity.class);
                                intent.putExtra("result", result.toString());
                                intent.putExtra("isNeedSuccessPage", true);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }, 800);
                }
                break;
            case TaskOrMethod_OrdersSaveNewOrders:
                //创建订单
                if (result instanceof JSONObject) {
                    JSONObject jsonobj = (JSONObject) result;
                    String ret = jsonobj.optString("result");
                    // A result of "1" means the order was saved. Cash on delivery goes straight to
                    // the finish page. Otherwise the payment page chosen by payTools gets the deal
                    // number, allPrices as the amount and an item name.
                    if (ret.equals("1")) {
                        //货到付款跳转到支付完成页面
                        if ("2".equalsIgnoreCase(mPayType)) {
                            startActivity(new Intent(StoreCheckOrderActivity.this, StorePayFinishActivity.class));
                            finish();
                        } else {

                            if (jsonobj.optString("dealNumber") != null) {
                                //跳转支付页面
                                Intent intent = Utils.getPayIntent(StoreCheckOrderActivity.this, jsonobj.optString("payTools"));
                                intent.putExtra("dealNumber", jsonobj.optString("dealNumber"));
                                intent.putExtra("pay_show", jsonobj.optString("payTools"));
                                JSONArray data = null;
                                // The name is the first good of the first shop in the last request
                                // body, with 等 appended when the order has several shops or the
                                // first shop has several goods. If that shop or good is absent, no
                                // payment page opens and the screen stays.
                                if (newJsonObj.optJSONArray("data") != null && newJsonObj.optJSONArray("data").length() > 0) {
                                    data = newJsonObj.optJSONArray("data");
                                }
                                if (data.optJSONObject(0) == null) {
                                    return;
                                }
                                JSONObject all = data.optJSONObject(0);
                                if (all.optJSONArray("goods") == null) {
                                    return;
                                }
                                if (all.optJSONArray("goods").optJSONObject(0) == null) {
                                    return;
                                }

                                StringBuffer name = new StringBuffer();
                                name.append(all.optJSONArray("goods").optJSONObject(0).optString("goodsName"));

                                if (data.length() >= 2 || all.optJSONArray("goods").length() >= 2) {
                                    name.append("等");

                                }
                                intent.putExtra("name", name.toString());
                                intent.putExtra("money", allPrices);
                                intent.putExtra("pay_type", 7);//标记支付页面 order
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else {
                        // Any other result shows a failure toast and leaves the form unchanged for
                        // another attempt.
                        Toast.makeText(StoreCheckOrderActivity.this, getResources().getString(R.string.store_commint_order_err), Toast.LENGTH_SHORT).show();
                    }


                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Fills the header from the Name, Phone and Address extras. It does not change the
        // selected id, index, building or mCurrentDeliver.
        if (requestCode == REQUEST_CODE
                && resultCode == RESULT_OK && data != null) {
            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee))
                    .setText(data.getStringExtra("Name"));
            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone))
                    .setText(data.getStringExtra("Phone"));
            ((TextView) mListViewHeaderView.findViewById(R.id.store_address))
                    .setText(getResources().getString(R.string.goods_consignee_shopname2)
                            + " " + data.getStringExtra("Address"));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放消息句柄
        if (mHandlerAddress != null) {
            // Unregisters the handler so EventManager stops passing address messages to this
            // destroyed screen.
            EventManager.getInstance().removeHandlerListenner(mHandlerAddress);
        }
    }

}
