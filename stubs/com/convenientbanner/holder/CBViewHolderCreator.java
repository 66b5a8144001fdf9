// Stand-in for the banner library's CBViewHolderCreator: names the page layout and makes a Holder for each inflated page.
package com.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {

    Holder createHolder(View itemView);

    int getLayoutId();
}
