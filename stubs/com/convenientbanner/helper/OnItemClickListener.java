// Stand-in for the banner library's page click listener.
package com.convenientbanner.helper;

public interface OnItemClickListener {

    void onItemClick(int position);
}
