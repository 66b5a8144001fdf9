package com.module.store_module;

import android.os.Bundle;

import com.common.base.BaseFragment;
import com.zc.hsxy.R;

/**
 * 生活栏目。乐购、二手市场等内容随商城模块加入，现在只有标题。
 */
public class FragmentLife extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_life);
    }

    /**
     * 发布商品返回后刷新乐购和二手市场；它们还没有加入，无可刷新。
     */
    public void refreshEasyBuyAndUseMarket() {
    }
}
