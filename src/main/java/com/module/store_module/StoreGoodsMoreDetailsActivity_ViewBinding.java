/*
 * Looks up every view the goods-details screen needs under one root view, stores each in a field
 * of the activity, and routes clicks on eight of them to the activity's single onViewClicked(View)
 * handler. The constructor does all the lookups and listener wiring in one pass. unbind() later
 * reverses this: it clears the activity's fields and detaches the listeners from the eight views
 * that the binding kept in its own fields. Every field named here must therefore be non-private in
 * the activity. unbind() may run only once per binding.
 */
package com.module.store_module;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.view.CustomWebView;
import com.convenientbanner.ConvenientBanner;
import com.zc.hsxy.R;

public class StoreGoodsMoreDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind() can null the activity's view fields. It is set to null during unbind, which
     * marks the binding as spent.
     */
    private StoreGoodsMoreDetailsActivity target;

    /**
     * Each of these eight fields keeps one clickable view, one for each setOnClickListener call
     * below, so unbind() can remove that view's listener.
     */
    private View view7f090399;
    private View view7f09039c;
    private View view7f09039b;
    private View view7f09044f;
    private View view7f09084b;
    private View view7f090451;
    private View view7f090450;
    private View view7f090846;

    /**
     * Uses the window's decor view as the search root. The activity's content view must already be
     * set before this runs, or the required lookups find nothing.
     */
    public StoreGoodsMoreDetailsActivity_ViewBinding(StoreGoodsMoreDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds against any root view. The description strings passed to each Utils call are used only
     * in the error raised when a required view is missing or has the wrong type.
     */
    public StoreGoodsMoreDetailsActivity_ViewBinding(final StoreGoodsMoreDetailsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws instead of returning null when the id is absent. A layout
        // lacking any of these ids therefore fails here at bind time, not later with a
        // NullPointerException.
        view = Utils.findRequiredView(source, R.id.iv_goods_details_back, "field 'mIvGoodsDetailsBack' and method 'onViewClicked'");
        target.mIvGoodsDetailsBack = Utils.castView(view, R.id.iv_goods_details_back, "field 'mIvGoodsDetailsBack'", ImageView.class);
        view7f090399 = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap does not run onViewClicked twice. All eight listeners call that same handler, which
        // has to tell the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_goods_details_shopping_car, "field 'mIvGoodsDetailsShoppingCar' and method 'onViewClicked'");
        target.mIvGoodsDetailsShoppingCar = Utils.castView(view, R.id.iv_goods_details_shopping_car, "field 'mIvGoodsDetailsShoppingCar'", ImageView.class);
        view7f09039c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click handler are looked up and cast in one call. The binding keeps no
        // reference of its own to them, since unbind has no listener to remove.
        target.mTvGoodsDetailsCount = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_count, "field 'mTvGoodsDetailsCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_goods_details_share, "field 'mIvGoodsDetailsShare' and method 'onViewClicked'");
        target.mIvGoodsDetailsShare = Utils.castView(view, R.id.iv_goods_details_share, "field 'mIvGoodsDetailsShare'", ImageView.class);
        view7f09039b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mRlGoodsDetailsTitle = Utils.findRequiredViewAsType(source, R.id.rl_goods_details_title, "field 'mRlGoodsDetailsTitle'", RelativeLayout.class);
        target.mCbGoodsDetails = Utils.findRequiredViewAsType(source, R.id.cb_goods_details, "field 'mCbGoodsDetails'", ConvenientBanner.class);
        target.mTvGoodsDetailsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_name, "field 'mTvGoodsDetailsName'", TextView.class);
        target.mTvGoodsDetailsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_price, "field 'mTvGoodsDetailsPrice'", TextView.class);
        target.mTvGoodsDetailsMarkPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_mark_price, "field 'mTvGoodsDetailsMarkPrice'", TextView.class);
        target.mTvGoodsDetailsStock = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_stock, "field 'mTvGoodsDetailsStock'", TextView.class);
        // Bound as a plain View, so no cast check is made and any view type at this id is
        // accepted.
        target.mLineGoodsDetails = Utils.findRequiredView(source, R.id.line_goods_details, "field 'mLineGoodsDetails'");
        target.mGroupDeliver0 = Utils.findRequiredViewAsType(source, R.id.group_deliver_0, "field 'mGroupDeliver0'", LinearLayout.class);
        target.mGroupDeliver1 = Utils.findRequiredViewAsType(source, R.id.group_deliver_1, "field 'mGroupDeliver1'", LinearLayout.class);
        target.mLineGoodsDetails2 = Utils.findRequiredView(source, R.id.line_goods_details_2, "field 'mLineGoodsDetails2'");
        target.mTvGoodsDetailsChoose = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_choose, "field 'mTvGoodsDetailsChoose'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_goods_details_choose, "field 'mLlGoodsDetailsChoose' and method 'onViewClicked'");
        target.mLlGoodsDetailsChoose = Utils.castView(view, R.id.ll_goods_details_choose, "field 'mLlGoodsDetailsChoose'", LinearLayout.class);
        view7f09044f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvGoodsDetailsEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_evaluate, "field 'mTvGoodsDetailsEvaluate'", TextView.class);
        target.mLineGoodsDetails3 = Utils.findRequiredView(source, R.id.line_goods_details_3, "field 'mLineGoodsDetails3'");
        target.mTvGoodsDetailsNullEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_null_evaluate, "field 'mTvGoodsDetailsNullEvaluate'", TextView.class);
        target.mRvGoodsDetailsEvaluate = Utils.findRequiredViewAsType(source, R.id.rv_goods_details_evaluate, "field 'mRvGoodsDetailsEvaluate'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_goods_details_more_evaluate, "field 'mTvGoodsDetailsMoreEvaluate' and method 'onViewClicked'");
        target.mTvGoodsDetailsMoreEvaluate = Utils.castView(view, R.id.tv_goods_details_more_evaluate, "field 'mTvGoodsDetailsMoreEvaluate'", TextView.class);
        view7f09084b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLineGoodsDetails4 = Utils.findRequiredView(source, R.id.line_goods_details_4, "field 'mLineGoodsDetails4'");
        target.mTvGoodsDetailsShow = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_show, "field 'mTvGoodsDetailsShow'", TextView.class);
        target.mWvGoodsDetailsShow = Utils.findRequiredViewAsType(source, R.id.wv_goods_details_show, "field 'mWvGoodsDetailsShow'", CustomWebView.class);
        target.mSvGoodsDetails = Utils.findRequiredViewAsType(source, R.id.sv_goods_details, "field 'mSvGoodsDetails'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.ll_goods_details_store, "field 'mLlGoodsDetailsStore' and method 'onViewClicked'");
        target.mLlGoodsDetailsStore = Utils.castView(view, R.id.ll_goods_details_store, "field 'mLlGoodsDetailsStore'", LinearLayout.class);
        view7f090451 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_goods_details_collect, "field 'mLlGoodsDetailsCollect' and method 'onViewClicked'");
        target.mLlGoodsDetailsCollect = Utils.castView(view, R.id.ll_goods_details_collect, "field 'mLlGoodsDetailsCollect'", LinearLayout.class);
        view7f090450 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mIvGoodsDetailsCollect = Utils.findRequiredViewAsType(source, R.id.iv_goods_details_collect, "field 'mIvGoodsDetailsCollect'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_goods_details_add_shopping_car, "field 'mTvGoodsDetailsAddShoppingCar' and method 'onViewClicked'");
        target.mTvGoodsDetailsAddShoppingCar = Utils.castView(view, R.id.tv_goods_details_add_shopping_car, "field 'mTvGoodsDetailsAddShoppingCar'", TextView.class);
        view7f090846 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Throws if called a second time, because target is already null by then.
     */
    @Override
    public void unbind() {
        StoreGoodsMoreDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so any later unbind call fails at the check above.
        this.target = null;


        // After this, any code in the activity that reads these fields gets null, so it must not
        // touch them once unbind has run.
        target.mIvGoodsDetailsBack = null;
        target.mIvGoodsDetailsShoppingCar = null;
        target.mTvGoodsDetailsCount = null;
        target.mIvGoodsDetailsShare = null;
        target.mRlGoodsDetailsTitle = null;
        target.mCbGoodsDetails = null;
        target.mTvGoodsDetailsName = null;
        target.mTvGoodsDetailsPrice = null;
        target.mTvGoodsDetailsMarkPrice = null;
        target.mTvGoodsDetailsStock = null;
        target.mLineGoodsDetails = null;
        target.mGroupDeliver0 = null;
        target.mGroupDeliver1 = null;
        target.mLineGoodsDetails2 = null;
        target.mTvGoodsDetailsChoose = null;
        target.mLlGoodsDetailsChoose = null;
        target.mTvGoodsDetailsEvaluate = null;
        target.mLineGoodsDetails3 = null;
        target.mTvGoodsDetailsNullEvaluate = null;
        target.mRvGoodsDetailsEvaluate = null;
        target.mTvGoodsDetailsMoreEvaluate = null;
        target.mLineGoodsDetails4 = null;
        target.mTvGoodsDetailsShow = null;
        target.mWvGoodsDetailsShow = null;
        target.mSvGoodsDetails = null;
        target.mLlGoodsDetailsStore = null;
        target.mLlGoodsDetailsCollect = null;
        target.mIvGoodsDetailsCollect = null;
        target.mTvGoodsDetailsAddShoppingCar = null;

        // Each anonymous listener holds the activity (target). Removing the listeners stops the
        // stored views from keeping the activity reachable.
        view7f090399.setOnClickListener(null);
        view7f090399 = null;
        view7f09039c.setOnClickListener(null);
        view7f09039c = null;
        view7f09039b.setOnClickListener(null);
        view7f09039b = null;
        view7f09044f.setOnClickListener(null);
        view7f09044f = null;
        view7f09084b.setOnClickListener(null);
        view7f09084b = null;
        view7f090451.setOnClickListener(null);
        view7f090451 = null;
        view7f090450.setOnClickListener(null);
        view7f090450 = null;
        view7f090846.setOnClickListener(null);
        view7f090846 = null;
    }
}
