/*
 * Connects StoreDetailActivity's view fields to its layout and routes clicks to the activity's
 * onViewClicked. The one-argument constructor uses the activity's window decor view as the root.
 * The two-argument constructor looks up each required view by id and casts it to its field type.
 * For the eight clickable views, it also keeps a reference and sets a debouncing click listener.
 * unbind nulls every view field and detaches those listeners, and it works only once: a second
 * call throws IllegalStateException.
 */
package com.module.store_module;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.widget.refreshview.SwipeRecyclerView;
import com.zc.hsxy.R;

public class StoreDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. Set to null by unbind, which is how a repeated unbind is detected.
   */
  private StoreDetailActivity target;

  /**
   * These eight view fields hold the clickable views so that unbind can remove their listeners.
   */
  private View view2131296752;

  private View view2131297390;

  private View view2131297388;

  private View view2131297198;

  private View view2131298541;

  private View view2131298542;

  private View view2131298544;

  private View view2131297387;

  /**
   * Uses the decor view as the root, so the activity must already have called setContentView
   * before this runs.
   */
  public StoreDetailActivity_ViewBinding(StoreDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView and findRequiredViewAsType fail when the id is absent or the view has a
   * different type. The description strings name the field or method in that error.
   */
  public StoreDetailActivity_ViewBinding(final StoreDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fl_store_details_back, "field 'mFlStoreDetailsBack' and method 'onViewClicked'");
    target.mFlStoreDetailsBack = Utils.castView(view, R.id.fl_store_details_back, "field 'mFlStoreDetailsBack'", FrameLayout.class);
    view2131296752 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding the view to
    // onViewClicked, which then dispatches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvStoreDetialsType = Utils.findRequiredViewAsType(source, R.id.tv_store_detials_type, "field 'mTvStoreDetialsType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_store_details_type_list, "field 'mLlStoreDetailsTypeList' and method 'onViewClicked'");
    target.mLlStoreDetailsTypeList = Utils.castView(view, R.id.ll_store_details_type_list, "field 'mLlStoreDetailsTypeList'", LinearLayout.class);
    view2131297390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvStoreDetailsSearchResult = Utils.findRequiredViewAsType(source, R.id.tv_store_details_search_result, "field 'mTvStoreDetailsSearchResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_store_details_search, "field 'mLlStoreDetailsSearch' and method 'onViewClicked'");
    target.mLlStoreDetailsSearch = Utils.castView(view, R.id.ll_store_details_search, "field 'mLlStoreDetailsSearch'", LinearLayout.class);
    view2131297388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_store_details_style, "field 'mIvStoreDetailsStyle' and method 'onViewClicked'");
    target.mIvStoreDetailsStyle = Utils.castView(view, R.id.iv_store_details_style, "field 'mIvStoreDetailsStyle'", ImageView.class);
    view2131297198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views are bound without a click listener, so they have no view field kept for
    // unbinding.
    target.mFlStoreDetialsChangeStyle = Utils.findRequiredViewAsType(source, R.id.fl_store_detials_changeStyle, "field 'mFlStoreDetialsChangeStyle'", FrameLayout.class);
    target.mLlStoreDetailsTitle = Utils.findRequiredViewAsType(source, R.id.ll_store_details_title, "field 'mLlStoreDetailsTitle'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_store_details_alls, "field 'mTvStoreDetailsAlls' and method 'onViewClicked'");
    target.mTvStoreDetailsAlls = Utils.castView(view, R.id.tv_store_details_alls, "field 'mTvStoreDetailsAlls'", TextView.class);
    view2131298541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_store_details_news, "field 'mTvStoreDetailsNews' and method 'onViewClicked'");
    target.mTvStoreDetailsNews = Utils.castView(view, R.id.tv_store_details_news, "field 'mTvStoreDetailsNews'", TextView.class);
    view2131298542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_store_details_sales, "field 'mTvStoreDetailsSales' and method 'onViewClicked'");
    target.mTvStoreDetailsSales = Utils.castView(view, R.id.tv_store_details_sales, "field 'mTvStoreDetailsSales'", TextView.class);
    view2131298544 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvStoreDetailsPrice = Utils.findRequiredViewAsType(source, R.id.tv_store_details_price, "field 'mTvStoreDetailsPrice'", TextView.class);
    target.mIvStoreDetailsPrice = Utils.findRequiredViewAsType(source, R.id.iv_store_details_price, "field 'mIvStoreDetailsPrice'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_store_details_price, "field 'mLlStoreDetailsPrice' and method 'onViewClicked'");
    target.mLlStoreDetailsPrice = Utils.castView(view, R.id.ll_store_details_price, "field 'mLlStoreDetailsPrice'", LinearLayout.class);
    view2131297387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSrvStoreDetails = Utils.findRequiredViewAsType(source, R.id.srv_store_details, "field 'mSrvStoreDetails'", SwipeRecyclerView.class);
  }

  @Override
  public void unbind() {
    StoreDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views.
    target.mFlStoreDetailsBack = null;
    target.mTvStoreDetialsType = null;
    target.mLlStoreDetailsTypeList = null;
    target.mTvStoreDetailsSearchResult = null;
    target.mLlStoreDetailsSearch = null;
    target.mIvStoreDetailsStyle = null;
    target.mFlStoreDetialsChangeStyle = null;
    target.mLlStoreDetailsTitle = null;
    target.mTvStoreDetailsAlls = null;
    target.mTvStoreDetailsNews = null;
    target.mTvStoreDetailsSales = null;
    target.mTvStoreDetailsPrice = null;
    target.mIvStoreDetailsPrice = null;
    target.mLlStoreDetailsPrice = null;
    target.mSrvStoreDetails = null;

    // Listeners are removed so the kept views can no longer call back into the activity.
    view2131296752.setOnClickListener(null);
    view2131296752 = null;
    view2131297390.setOnClickListener(null);
    view2131297390 = null;
    view2131297388.setOnClickListener(null);
    view2131297388 = null;
    view2131297198.setOnClickListener(null);
    view2131297198 = null;
    view2131298541.setOnClickListener(null);
    view2131298541 = null;
    view2131298542.setOnClickListener(null);
    view2131298542 = null;
    view2131298544.setOnClickListener(null);
    view2131298544 = null;
    view2131297387.setOnClickListener(null);
    view2131297387 = null;
  }
}
