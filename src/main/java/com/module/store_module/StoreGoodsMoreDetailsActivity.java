/*
 * Shows one store goods item: it loads the item by the intent's "shopId" extra and fills a banner,
 * price, stock, an HTML description, attribute choices, delivery mode and comments. The load
 * request and every user action go through DataLoader tasks, and their replies come back to
 * taskFinished, which dispatches on the task type. The selected attributes are held in
 * mChooseList, which is filled by GoodsAttributesPopView. They are sent with add-to-cart requests,
 * and a successful save triggers a cart-list fetch that refreshes the cart badge. Click handlers
 * return early while mItems is still null, because the goods data arrives asynchronously after
 * onCreate.
 */
package com.module.store_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.base.BaseActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.CustomWebView;
import com.common.widget.photoview.PhotoViewer;
import com.convenientbanner.ConvenientBanner;
import com.convenientbanner.helper.OnItemClickListener;
import com.convenientbanner.holder.CBViewHolderCreator;
import com.elmevia.model.EventManager;
import com.elmevia.model.NewPhaseMessageManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.store_module.adapter.BannerHolderView;
import com.module.store_module.adapter.GoodsCommentAdater;
import com.module.store_module.entity.GoodsAttributesEntity;
import com.module.store_module.entity.GoodsDataEntity;
import com.module.store_module.entity.GoodsEvaluateEntity;
import com.module.store_module.entity.ListShoppingCarEntity;
import com.module.store_module.view.GoodsAttributesPopView;
import com.module.user_module.ContactListActivity;
import com.module.user_module.entity.AlbumEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 商品详情
 */

public class StoreGoodsMoreDetailsActivity extends BaseActivity{

    @BindView(R.id.cb_goods_details)
    ConvenientBanner mCbGoodsDetails;
    @BindView(R.id.iv_goods_details_back)
    ImageView mIvGoodsDetailsBack;
    @BindView(R.id.iv_goods_details_shopping_car)
    ImageView mIvGoodsDetailsShoppingCar;
    @BindView(R.id.tv_goods_details_count)
    TextView mTvGoodsDetailsCount;
    @BindView(R.id.iv_goods_details_share)
    ImageView mIvGoodsDetailsShare;
    @BindView(R.id.sv_goods_details)
    NestedScrollView mSvGoodsDetails;
    @BindView(R.id.rl_goods_details_title)
    RelativeLayout mRlGoodsDetailsTitle;
    @BindView(R.id.tv_goods_details_name)
    TextView mTvGoodsDetailsName;
    @BindView(R.id.tv_goods_details_price)
    TextView mTvGoodsDetailsPrice;
    @BindView(R.id.tv_goods_details_mark_price)
    TextView mTvGoodsDetailsMarkPrice;
    @BindView(R.id.tv_goods_details_stock)
    TextView mTvGoodsDetailsStock;
    @BindView(R.id.tv_goods_details_show)
    TextView mTvGoodsDetailsShow;
    @BindView(R.id.wv_goods_details_show)
    CustomWebView mWvGoodsDetailsShow;
    @BindView(R.id.tv_goods_details_evaluate)
    TextView mTvGoodsDetailsEvaluate;
    @BindView(R.id.tv_goods_details_more_evaluate)
    TextView mTvGoodsDetailsMoreEvaluate;
    @BindView(R.id.line_goods_details)
    View mLineGoodsDetails;
    @BindView(R.id.ll_goods_details_choose)
    LinearLayout mLlGoodsDetailsChoose;
    @BindView(R.id.line_goods_details_2)
    View mLineGoodsDetails2;
    @BindView(R.id.tv_goods_details_choose)
    TextView mTvGoodsDetailsChoose;
    @BindView(R.id.ll_goods_details_collect)
    LinearLayout mLlGoodsDetailsCollect;
    @BindView(R.id.line_goods_details_3)
    View mLineGoodsDetails3;
    @BindView(R.id.ll_goods_details_store)
    LinearLayout mLlGoodsDetailsStore;
    @BindView(R.id.line_goods_details_4)
    View mLineGoodsDetails4;
    @BindView(R.id.tv_goods_details_add_shopping_car)
    TextView mTvGoodsDetailsAddShoppingCar;
    @BindView(R.id.rv_goods_details_evaluate)
    RecyclerView mRvGoodsDetailsEvaluate;
    @BindView(R.id.iv_goods_details_collect)
    ImageView mIvGoodsDetailsCollect;
    @BindView(R.id.tv_goods_details_null_evaluate)
    TextView mTvGoodsDetailsNullEvaluate;
    @BindView(R.id.group_deliver_1)
    LinearLayout mGroupDeliver1;
    @BindView(R.id.group_deliver_0)
    LinearLayout mGroupDeliver0;

    /**
     * Key used for the colour attribute when the item has no "newClasses" JSON. It is also the map
     * key that saveShoppingCarWithAttribute reads back from mChooseList.
     */
    private final String COLOUR = "颜色";
    /**
     * Key for the size attribute in the same fallback format, and it is looked up in mChooseList
     * in the same way.
     */
    private final String SPEC = "尺寸";

    /**
     * Created on the first share() call and then reused. onActivityResult forwards results to it,
     * and onDestroy releases it.
     */
    private ShareHander shareHander;

    /**
     * Image paths shown by the banner. It starts with one empty placeholder so the banner has a
     * page before the data arrives.
     */
    private List<String> bannerList = new ArrayList<>();
    /**
     * Raw image list from the last goods response. The banner click handler converts it to JSON
     * for the photo viewer.
     */
    private List<GoodsDataEntity.ImageListBean> mImageList;
    /**
     * Goods item from the last response. It stays null until the load task finishes, and several
     * click handlers check it first.
     */
    private GoodsDataEntity.ItemsBean mItems;
    private List<GoodsEvaluateEntity.ItemsBean> commentList = new ArrayList<>();
    private GoodsCommentAdater mGoodsCommentAdater;
    /**
     * Attribute name mapped to the chosen value. LinkedHashMap keeps the order in which the picker
     * returned them, and that order sets the order of the label text and of the cart attribute
     * string.
     */
    private LinkedHashMap<String, String> mChooseList = new LinkedHashMap<>();
    /**
     * Attribute model rebuilt by setGoodsChooose on every goods load and handed to the picker
     * popup.
     */
    private GoodsAttributesEntity mGoodsAttributesEntity;

    /**
     * The intent's "shopId" extra, sent as the parameter of the goods-data request.
     */
    private String mShopId;
    /**
     * True once at least one attribute with a non-empty value list is found. It gates the choose
     * row and decides which add-to-cart path runs.
     */
    private boolean mHadTypeChoose;
    /**
     * True when attributes came from the "newClasses" JSON and false when they came from the
     * colour/spec fields. It selects the parameter format in saveShoppingCarWithAttribute.
     */
    private boolean mHadNewClasses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_goods_more_details);
        // Binding must come before the init methods because they all use the annotated views.
        ButterKnife.bind(this);
        initParams();
        initView();
        initListener();
        // Runs last, so the adapter and listeners exist before any reply can arrive.
        initData();
    }

    private void initParams() {
        mShopId = getIntent().getStringExtra("shopId");
    }

    /**
     * Makes the title bar fully transparent at first (alpha 0 × 255 = 0), sets up the banner, and
     * attaches the comment adapter to commentList, which updateView later refills in place.
     */
    private void initView() {
        double mAlpha = 0.0;
        int alpha = (int) Utils.mul(mAlpha, 255);
        // mutate() gives this view its own drawable state, so changing the alpha does not change
        // other views that share the same background resource.
        mRlGoodsDetailsTitle.getBackground().mutate().setAlpha(alpha);
        initBanner();
        // Turns off nested scrolling so the comment list scrolls with the outer NestedScrollView
        // instead of on its own.
        mRvGoodsDetailsEvaluate.setNestedScrollingEnabled(false);
        mGoodsCommentAdater = new GoodsCommentAdater(this, commentList);
        mRvGoodsDetailsEvaluate.setLayoutManager(new LinearLayoutManager(this));
        mRvGoodsDetailsEvaluate.setAdapter(mGoodsCommentAdater);
    }

    /**
     * Builds the banner over bannerList, so setBannerList only has to change the list and call
     * notifyDataSetChanged.
     */
    private void initBanner() {
        // Placeholder page; its empty path fails the "http" check below, so tapping it does
        // nothing.
        bannerList.add("");
        mCbGoodsDetails.setPages(new CBViewHolderCreator() {
            @Override
            public BannerHolderView createHolder(View itemView) {
                return new BannerHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.view_item_goods_banner;
            }
        }, bannerList);
        mCbGoodsDetails.setPageIndicator(new int[]{R.drawable.pageguide_n, R.drawable.pageguide_p});
        // Hides the page dots when there is only one page, which is the case for the placeholder
        // alone.
        mCbGoodsDetails.setPointViewVisible(bannerList.size() != 1);
        mCbGoodsDetails.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only real image URLs open the viewer. The viewer gets the whole mImageList as
                // JSON and starts at the tapped position.
                if (bannerList.get(position).startsWith("http")) {
                    try {
                        PhotoViewer photoViewer=new PhotoViewer(StoreGoodsMoreDetailsActivity.this,position);
                        JSONArray array = new JSONArray(JsonUtil.toJson(mImageList));
                        photoViewer.setPathArr(array);
                        photoViewer.showPhotoViewer(mCbGoodsDetails);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Links the scroll position to the title bar alpha and opens comment photos in the photo
     * viewer.
     */
    private void initListener() {
        mSvGoodsDetails.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha is the ratio of scroll distance to a quarter of the banner height. For
                // example, with a banner 800 px high and scrollY 100, it is 100 / 200 = 0.5.
                double mAlpha = Utils.div(scrollY, (mCbGoodsDetails.getHeight() / 4), 2);
                // Capped at 1, so the title bar stays fully opaque once the scroll passes a
                // quarter of the banner height.
                mAlpha = mAlpha > 1 ? 1 : mAlpha;
                // Scales to the 0–255 drawable range; 0.5 × 255 = 127.5, which the int cast
                // truncates to 127.
                int alpha = (int) Utils.mul(mAlpha, 255);
                mRlGoodsDetailsTitle.getBackground().mutate().setAlpha(alpha);
            }
        });
        mGoodsCommentAdater.setOnAlbumItemClickListhener(new GoodsCommentAdater.OnAlbumItemClickListhener() {
            @Override
            public void show(int position, List<AlbumEntity.ItemsBean> albums) {
                // Ignores empty album lists. Otherwise it opens the viewer at the tapped photo
                // with the full album converted to JSON.
                if (Utils.isNotEmpty(albums)) {
                    try {
                        PhotoViewer photoViewer=new PhotoViewer(StoreGoodsMoreDetailsActivity.this,
                                position);
                        JSONArray array = new JSONArray(JsonUtil.toJson(albums));
                        photoViewer.setPathArr(array);

                        photoViewer.showPhotoViewer(mMainLayout);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows the progress dialog and requests the goods data. taskFinished removes the dialog and
     * calls updateView with the reply.
     */
    private void initData() {
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsGoodsData, DataLoader.getInstance()
                .getGoodsDataTypeParams(mShopId), this);

    }

    /**
     * Single ButterKnife handler for all clickable views, dispatched by view id.
     */
    @OnClick({R.id.iv_goods_details_back, R.id.iv_goods_details_shopping_car, R.id.iv_goods_details_share, R.id.ll_goods_details_choose,
            R.id.ll_goods_details_collect, R.id.ll_goods_details_store, R.id.tv_goods_details_add_shopping_car, R.id.tv_goods_details_more_evaluate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_goods_details_back:
                finish();
                break;
            case R.id.iv_goods_details_share:
                share();
                break;
            case R.id.iv_goods_details_shopping_car:
                // Opens the cart only after UIHelper.checkLogin passes.
                if (UIHelper.checkLogin(this)) {
                    startActivity(new Intent(this, StoreShoppingCarActivity.class));
                }
                break;
            case R.id.ll_goods_details_choose:
                // The choose row only does something when the item has attributes. With isBuy
                // false, the selection only updates the label and mChooseList.
                if (mHadTypeChoose) {
                    showAttributeChoosePop(false);
                }
                break;
            case R.id.ll_goods_details_collect:
                // Returns early when the goods data has not loaded yet; the branches below need
                // mItems.
                if (mItems == null) {
                    return;
                }
                if (UIHelper.checkLogin(this)) {
                    favoriteMallApply();
                }
                break;
            case R.id.ll_goods_details_store:
                if (mItems == null) {
                    return;
                }
                if (!TextUtils.isEmpty(mItems.getShopId())) {
                    Intent intent = new Intent(this, StorePersonActivity.class);
                    intent.putExtra("shopId", mItems.getShopId());
                    startActivity(intent);
                }
                break;
            case R.id.tv_goods_details_add_shopping_car:
                if (mItems == null) {
                    return;
                }
                if (!UIHelper.checkLogin(this)) {
                    return;
                }
                // With attributes and no selection yet, it opens the picker in buy mode so a
                // completed choice saves straight away. With a selection, it saves at once.
                // Without attributes, it saves the plain item.
                if (mHadTypeChoose) {
                    if (mChooseList.isEmpty()) {
                        showAttributeChoosePop(true);
                    } else {
                        saveShoppingCarWithAttribute();
                    }
                } else {
                    saveShoppingCar();
                }
                break;
            case R.id.tv_goods_details_more_evaluate:
                if (mItems == null) {
                    return;
                }
                Intent intent=new Intent(this,StoreGoodsCommentListActivity.class);
                // The comment list screen receives the goods id as a string extra.
                intent.putExtra("goodsId",String.valueOf(mItems.getId()));
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the favorite toggle. The flag sent is "1" when the current status is "0" and "0"
     * otherwise. The local status only flips after the reply arrives in taskFinished.
     */
    private void favoriteMallApply() {
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteMallApply, DataLoader.getInstance()
                .setFavoriteTypeParams("15", String.valueOf(mItems.getId())
                        , TextUtils.equals(mItems.getFavoriteStatus(), "0") ? "1" : "0"), this);
    }

    private void share() {
        if (mItems == null) {
            return;
        }
        // The handler and its ShareItem are built once from the current mItems. Later calls reuse
        // them and only reopen the board.
        if (shareHander == null) {
            ShareItem data = new ShareItem(ShareItem.ShareType.Share_Infomation, mItems.getName(), null, mItems.getImage());
            // The resource id comes from the intent's "shopId" extra, the same value that was used
            // to load the goods.
            data.setResource("15", getIntent().getStringExtra("shopId"));
            shareHander = ShareHander.openShare(this, data, new ShareHander.ShareListener() {
                @Override
                public void onResult(ShareHander.CustomMedia platform) {
                    // Favorite from the share board does not toggle. When the status is already
                    // "0", which the code treats as favorited, it only shows a toast, so this path
                    // can add a favorite but never remove one.
                    if (platform == ShareHander.CustomMedia.FAVORITE) {
                        if (logined()) {
                            if (TextUtils.equals(mItems.getFavoriteStatus(), "0")) {
                                ToastUtils.showShort(getString(R.string.favorite_already));
                            } else {
                                favoriteMallApply();
                            }
                        }
                    } else if (platform == ShareHander.CustomMedia.FRIEND) {
                        // Opens the contact list with the same "15" type and goods id that the
                        // favorite request uses.
                        if (logined()) {
                            ContactListActivity.startupActivity(StoreGoodsMoreDetailsActivity.this, "15", String.valueOf(mItems.getId()));
                        }
                    }
                }
            });

        }
        shareHander.openSharboard();
    }

    /**
     * Adds one unit of an item that has no attributes, so the colour, size and attribute-string
     * parameters are all empty.
     */
    private void saveShoppingCar() {
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarSaveShoppingCar
                , DataLoader.getInstance().setsaveShoppingCarTypeParams(1,
                        "",
                        "",
                        String.valueOf(mItems.getPrice()),
                        String.valueOf(mItems.getId()),
                        false,
                        ""),
                this);
    }

    /**
     * Builds the attribute parameters from mChooseList in one of two formats. For newClasses
     * items, every entry becomes "key:value" separated by spaces. For example, {Size=L, Fit=Slim}
     * gives "Size:L Fit:Slim" and leaves colour and spec empty. For legacy items, only the colour
     * and size entries are read into their own parameters and the attribute string stays empty.
     */
    private void saveShoppingCarWithAttribute() {
        StringBuffer result = new StringBuffer();
        String colour = "";
        String spec = "";
        if (mHadNewClasses) {
            for (Map.Entry<String, String> entry : mChooseList.entrySet()) {
                result.append(entry.getKey());
                result.append(":");
                result.append(entry.getValue());
                result.append(" ");
            }
        } else {
            // Uses an empty string when the picker returned no entry for that key.
            colour = mChooseList.containsKey(COLOUR) ? mChooseList.get(COLOUR) : "";
            spec = mChooseList.containsKey(SPEC) ? mChooseList.get(SPEC) : "";

        }
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarSaveShoppingCar
                , DataLoader.getInstance().setsaveShoppingCarTypeParams(1,
                        colour,
                        spec,
                        String.valueOf(mItems.getPrice()),
                        String.valueOf(mItems.getId()),
                        false,
                        result.toString().trim()),
                this);
    }

    /**
     * Opens the attribute picker with the current model and selection. When isBuy is true, a
     * completed selection leads straight to a cart save.
     */
    private void showAttributeChoosePop(final boolean isBuy) {
        GoodsAttributesPopView goodsAttributesPopView = new GoodsAttributesPopView();
        goodsAttributesPopView.setOnChooseResultLishener(new GoodsAttributesPopView.OnChooseResultLishener() {
            @Override
            public void onResult(LinkedHashMap<String, String> chooseList) {
                // Replaces the whole selection instead of merging, so attributes that were dropped
                // do not remain.
                mChooseList.clear();
                mChooseList.putAll(chooseList);
                // The label shows only the values, in picker order. For example, {Colour=Red,
                // Size=L} gives "Red L" after the choose-size text.
                StringBuffer result = new StringBuffer();
                for (Map.Entry<String, String> entry : chooseList.entrySet()) {
                    result.append(entry.getValue());
                    result.append(" ");
                }
                mTvGoodsDetailsChoose.setText(getString(R.string.store_choose_size) + " " + result.toString().trim());
                if (isBuy) {
                    saveShoppingCarWithAttribute();
                }
            }
        });
        goodsAttributesPopView.showPop(this, mGoodsAttributesEntity, mChooseList);
    }
    /**
     * Receives every DataLoader reply started here. The dialog is removed first whatever the task
     * type, and each case only acts when the result is a JSONObject.
     */
    @Override
    public void taskFinished(TaskType taskType, Object result, boolean netDataNow) {
        super.taskFinished(taskType, result, netDataNow);
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_GoodsGoodsData:
                if (result instanceof JSONObject) {
                    GoodsDataEntity entity = JsonUtil.GsonToBean(result.toString(), GoodsDataEntity.class);
                    // An unparsable response leaves the page in its initial state.
                    if (entity == null) {
                        return;
                    }
                    updateView(entity);
                }
                break;
            // Counts cart goods across all groups to update the badge. For example, two groups
            // holding 2 and 3 goods give 5.
            case TaskOrMethod_ShoppingCarListShoppingCar:
                if (result instanceof JSONObject) {
                    ListShoppingCarEntity entity = JsonUtil.GsonToBean(result.toString(), ListShoppingCarEntity.class);
                    List<ListShoppingCarEntity.ItemsBean> itemsList = entity.getItems();
                    int num = 0;
                    if (Utils.isNotEmpty(itemsList)) {
                        for (int i = 0; i < itemsList.size(); i++) {
                            List<ListShoppingCarEntity.ItemsBean.GoodsBean> list = itemsList.get(i).getGoods();
                            if (Utils.isNotEmpty(list)) {
                                num = num + list.size();
                            }
                        }
                    }
                    // A count of 0 hides the badge but still sets its text.
                    mTvGoodsDetailsCount.setVisibility(num == 0 ? View.GONE : View.VISIBLE);
                    mTvGoodsDetailsCount.setText(String.valueOf(num));
                    // Saves the count and broadcasts it through both message managers so other
                    // screens can update their badges.
                    SharedPreferenceHandler.saveShopcarNum(this, num);
                    EventManager.getInstance().sendMessage(17, num);

                    NewPhaseMessageManager.getInstance().sendMessage(NewPhaseMessageManager.MessageType_ShopcarNumChange, num);

                }
                break;
            case TaskOrMethod_FavoriteMallApply:
                if (result instanceof JSONObject) {
                    // The reply only confirms success, so the status is flipped locally. The toast
                    // and icon below then read the new value, where "0" means just favorited.
                    mItems.setFavoriteStatus(TextUtils.equals(mItems.getFavoriteStatus(), "0") ? "1" : "0");
                    ToastUtils.showShort(TextUtils.equals(mItems.getFavoriteStatus(), "0") ? "收藏成功" : "已取消收藏");
                    mIvGoodsDetailsCollect.setBackgroundResource(TextUtils.equals(mItems.getFavoriteStatus(), "0")
                            ? R.drawable.store_icon_collect_pre : R.drawable.store_icon_collect);
                }
                break;
            case TaskOrMethod_ShoppingCarSaveShoppingCar:
                if (result instanceof JSONObject) {
                    ToastUtils.showShort("加入购物车成功");
                    // After a successful save, it re-fetches the cart list so the badge count
                    // reflects the new item.
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarListShoppingCar,
                            null, this);
                }
                break;
        }
    }

    /**
     * Fills the page from a goods response. The banner is updated even when the item is null, but
     * every other view needs a non-null item.
     */
    private void updateView(GoodsDataEntity goodsData) {
        setBannerList(goodsData);
        mItems = goodsData.getItems();
        if (mItems != null) {
            mTvGoodsDetailsName.setText(mItems.getName());
            mTvGoodsDetailsPrice.setText(Utils.formatPrice(mItems.getPrice()));
            // The market price is shown struck through only when it is non-zero and differs from
            // the selling price. Otherwise the view is hidden.
            if (mItems.getPrice() != mItems.getMoney() && mItems.getMoney() != 0) {
                mTvGoodsDetailsMarkPrice.setText(Utils.formatPrice(mItems.getMoney()));
                Utils.setStrikeLine(mTvGoodsDetailsMarkPrice);
            } else {
                mTvGoodsDetailsMarkPrice.setVisibility(View.GONE);
            }
            mTvGoodsDetailsStock.setText(getString(R.string.goods_already_sold) + mItems.getSales() + getString(R.string.goods_inventory2));
            mWvGoodsDetailsShow.loadUrlHtml(this,mItems.getContent());
            // The add-to-cart button is disabled in three separate cases: no stock, status "0"
            // (which also shows the sold-out text), or shop isBusiness "9". Each case sets the
            // same grey background.
            if (mItems.getInventory() <= 0) {
                mTvGoodsDetailsAddShoppingCar.setBackgroundColor(Color.parseColor("#9f9f9f"));
                mTvGoodsDetailsAddShoppingCar.setEnabled(false);
            }
            if (TextUtils.equals(mItems.getStatus(), "0")) {
                mTvGoodsDetailsAddShoppingCar.setText(R.string.goods_soldout);
                mTvGoodsDetailsAddShoppingCar.setBackgroundColor(Color.parseColor("#9f9f9f"));
                mTvGoodsDetailsAddShoppingCar.setEnabled(false);
            }
            // Must run before any add-to-cart click, because it sets mHadTypeChoose,
            // mHadNewClasses and the picker model.
            setGoodsChooose();
            mIvGoodsDetailsCollect.setBackgroundResource(TextUtils.equals(mItems.getFavoriteStatus(), "0")
                    ? R.drawable.store_icon_collect_pre : R.drawable.store_icon_collect);

            GoodsDataEntity.ItemsBean.ShopBean shopBean = mItems.getShop();
            if(shopBean!=null){
                if (TextUtils.equals(shopBean.getIsBusiness(), "9")) {
                    mTvGoodsDetailsAddShoppingCar.setBackgroundColor(Color.parseColor("#9f9f9f"));
                    mTvGoodsDetailsAddShoppingCar.setEnabled(false);
                }
                // Deliver "0" and "1" each show one delivery group. Any other value leaves both
                // groups as the layout defines them.
                if (TextUtils.equals(shopBean.getDeliver(), "0")) {
                    mGroupDeliver0.setVisibility(View.VISIBLE);
                    mGroupDeliver1.setVisibility(View.GONE);
                } else if (TextUtils.equals(shopBean.getDeliver(), "1")) {
                    mGroupDeliver0.setVisibility(View.GONE);
                    mGroupDeliver1.setVisibility(View.VISIBLE);
                }
            }

            List<GoodsEvaluateEntity.ItemsBean> itemsBeanList = goodsData.getComment();
            // Cleared on every load so a reload does not duplicate comments. The header count and
            // list visibility only change when comments exist.
            commentList.clear();
            if(Utils.isNotEmpty(itemsBeanList)){
                commentList.addAll(itemsBeanList);
                mTvGoodsDetailsEvaluate.setText(getString(R.string.stores_goods_evaluate) + "(" + goodsData.getTotal() + ")");
                mRvGoodsDetailsEvaluate.setVisibility(View.VISIBLE);
                mTvGoodsDetailsNullEvaluate.setVisibility(View.GONE);
            }
            // Runs even when the list stayed empty, so the adapter drops any earlier rows.
            mGoodsCommentAdater.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the placeholder only when the response has images. An empty or missing list keeps
     * the placeholder page.
     */
    private void setBannerList(GoodsDataEntity goodsInfo) {
        mImageList = goodsInfo.getImageList();
        if (Utils.isNotEmpty(mImageList)) {
            bannerList.clear();
            for (int i = 0; i < mImageList.size(); i++) {
                bannerList.add(mImageList.get(i).getPath());
            }
            mCbGoodsDetails.notifyDataSetChanged();
            // Same dot rule as initBanner: the dots are hidden for a single image.
            mCbGoodsDetails.setPointViewVisible(bannerList.size() == 1 ? false : true);
        }
    }

    /**
     * Rebuilds the picker model and the choose label from scratch. When "newClasses" is non-empty,
     * it is read as a JSON array of {key, value} objects whose value is a comma-separated option
     * list. Otherwise the colour and spec fields supply up to two attributes under the COLOUR and
     * SPEC names.
     */
    private void setGoodsChooose() {
        mGoodsAttributesEntity = new GoodsAttributesEntity();
        mGoodsAttributesEntity.setGoodsPrice(String.valueOf(mItems.getPrice()));
        mGoodsAttributesEntity.setGoodsPath(mItems.getImage());
        mGoodsAttributesEntity.setGoodsStock(String.valueOf(mItems.getInventory()));

        // The list is attached to the model before it is filled, so the beans added below end up
        // in the model.
        List<GoodsAttributesEntity.AttributesBean> attributesBeanList = new ArrayList<>();
        mGoodsAttributesEntity.setAttributesBeanList(attributesBeanList);
        String newClasses = mItems.getNewClasses();
        GoodsAttributesEntity.AttributesBean consumeAttributesBean;
        String colour;
        String spec;
        StringBuffer attribute = new StringBuffer();
        // Reset on each load so an item without attributes does not keep an earlier true value.
        mHadTypeChoose = false;
        if (!TextUtils.isEmpty(newClasses)) {
            mHadNewClasses = true;
            try {
                JSONArray array = new JSONArray(newClasses);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String key = object.optString("key");
                        String value = object.optString("value");
                        // Entries with an empty value are skipped. For example,
                        // [{"key":"Size","value":"S,M"},{"key":"Fit","value":""}] gives one
                        // attribute, Size, with options S and M.
                        if (!TextUtils.isEmpty(value)) {
                            attribute.append(key);
                            attribute.append(" ");
                            mHadTypeChoose = true;
                            consumeAttributesBean = new GoodsAttributesEntity.AttributesBean();
                            consumeAttributesBean.setAttributesName(key);
                            consumeAttributesBean.setAttributesItemBeanList(Arrays.asList(value.split(",")));
                            attributesBeanList.add(consumeAttributesBean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mHadNewClasses = false;
            colour = mItems.getColour();
            spec = mItems.getSpec();
            // Colour is added before size, so the picker and the label list them in that order.
            if (!TextUtils.isEmpty(colour)) {
                attribute.append(COLOUR);
                attribute.append(" ");
                mHadTypeChoose = true;
                consumeAttributesBean = new GoodsAttributesEntity.AttributesBean();
                consumeAttributesBean.setAttributesName(COLOUR);
                consumeAttributesBean.setAttributesItemBeanList(Arrays.asList(colour.split(",")));
                attributesBeanList.add(consumeAttributesBean);
            }
            if (!TextUtils.isEmpty(spec)) {
                attribute.append(SPEC);
                mHadTypeChoose = true;
                consumeAttributesBean = new GoodsAttributesEntity.AttributesBean();
                consumeAttributesBean.setAttributesName(SPEC);
                consumeAttributesBean.setAttributesItemBeanList(Arrays.asList(spec.split(",")));
                attributesBeanList.add(consumeAttributesBean);
            }
        }
        // When there are no attributes, the choose row is hidden. Otherwise its label lists the
        // attribute names, such as the colour and size names separated by a space.
        if (attribute.length() > 0 && mHadTypeChoose) {
            mLlGoodsDetailsChoose.setVisibility(View.VISIBLE);
            mTvGoodsDetailsChoose.setText(getString(R.string.store_choose_size) + " " + attribute.toString().trim());
        } else {
            mLlGoodsDetailsChoose.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart badge each time the screen returns, for example after visiting the
        // cart, but only for a logged-in user.
        if (DataLoader.getInstance().isLogin()) {
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarListShoppingCar, null, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the share handler so it can finish a share flow it started; nothing is
        // passed when share() was never used.
        if (shareHander != null) {
            shareHander.shareResultWithActivity(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share handler only if share() created one.
        if (shareHander != null) {
            shareHander.releaseHander();
        }
    }
}
