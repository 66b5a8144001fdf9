/*
 * Lets the user pick a region in two steps and returns it to the caller as an activity result. The
 * list first shows provinces from GetAddressUtil; tapping one replaces the shared mAddressList
 * field with that province's cities and redraws the list. Tapping a city then finishes with the
 * province, city and code extras. A province whose city list holds a single entry is returned at
 * once, without the second step. IsCityChoose records which step the list is in, and province
 * carries the first choice into the second.
 */
package com.module.store_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.util.GetAddressUtil;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import java.util.List;

/**
 * @describe : 获取地区地址
 */
public class StoreGetAddressActivity extends NavbarActivity {
    private GetAddressUtil mLocation;
    private ContentAdapter mAdapter;
    private List<String> mAddressList = null;
    private ListView mListView;

    /**
     * False while provinces are shown and set true once the list has switched to cities; nothing
     * here resets it, so every later tap is handled as a city choice.
     */
    private Boolean IsCityChoose = false;
    private String City = null;
    private String province = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_choose_address);
        titleText(R.string.contacter_choose_address);
        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.store_choose_address_listview);
        mLocation = new GetAddressUtil(this);
        mAddressList = mLocation.getProvinceList();
        // The adapter reads the mAddressList field on every call instead of keeping its own copy,
        // so replacing the field and notifying the adapter is enough to change what is shown.
        mAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                return mAddressList.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                View itemView;
                // New rows use the platform single-line layout, and a recycled row is its own tag,
                // so both branches end with view and itemView being the same row.
                if (null == convertView) {
                    view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
                    // the row view keeps itself as its tag
                    view.setTag(view);
                    itemView = view;
                } else {
                    view = (View) convertView.getTag();
                    itemView = convertView;
                }
                TextView mAddressName = (TextView) view.findViewById(android.R.id.text1);
                mAddressName.setText(mAddressList.get(position));
                mAddressName.setTextColor(Color.BLACK);
                mAddressName.setTextSize(16);
                return itemView;
            }

        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                if (!IsCityChoose) {
                    // province is saved before the list is replaced, because after the next line a
                    // position indexes cities rather than provinces.
                    province = mAddressList.get(position);
                    mAddressList = mLocation.getCityList(mAddressList.get(position));
                    // With only one city there is nothing to choose. If that entry is the
                    // province's own name, only the province and the province's code are returned;
                    // otherwise the single city and its code are added as well.
                    if (mAddressList.size() == 1) {
                        intent = new Intent();
                        intent.putExtra("province", province);
                        if (!mAddressList.get(0).equals(province)) {
                            intent.putExtra("city", mAddressList.get(0));
                            intent.putExtra("code", mLocation.getCode(mAddressList.get(0)));
                        } else {
                            intent.putExtra("code", mLocation.getCode(province));
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Redraws the rows from the new city list; setting the flag afterwards
                        // routes the next tap to the city branch below.
                        mAdapter.notifyDataSetChanged();
                        IsCityChoose = true;
                    }
                } else {
                    City = mAddressList.get(position);
                    intent = new Intent();
                    intent.putExtra("province", province);
                    intent.putExtra("city", City);
                    // The code returned is the one GetAddressUtil gives for the chosen city name.
                    intent.putExtra("code", mLocation.getCode(City));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void removeListViewItem(View v, final int id) {

    }

}
