// Stand-in for the banner library's Holder: one banner page's views, found once in initView and filled with a page's data in updateUI.
package com.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {

    public final View itemView;

    public Holder(View itemView) {
        this.itemView = itemView;
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
