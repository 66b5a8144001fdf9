/*
 * Runs one search box in two modes, chosen by the "isShop" extra. In shop mode, search() sends the
 * trimmed keyword as a shop-list request under a progress dialog. taskFinished then stores the
 * returned array in mShopList, which the list adapter reads directly, and tapping a row opens that
 * shop's home page. In goods mode nothing is requested here: the keyword and the optional shop id
 * go to the goods list page. The keyboard's search action and the search button both call
 * search().
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Describe 商城搜索：isShop 为 true 时搜店铺并在本页列出，否则搜商品(shopId 非空时只搜该店铺)并打开商品列表
 */
public class StoreSearchActivity extends NavbarActivity {

    /**
     * Set in onCreate. It decides the title, the hint and what search() does.
     */
    private boolean mIsShop;
    private String mShopId;
    private EditText mEtSearch;
    /**
     * Replaced whole by each shop answer. It stays null before the first answer, and becomes null
     * after an answer without "items"; getCount treats both as zero rows.
     */
    private JSONArray mShopList;
    private ContentAdapter mShopAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_search);
        mIsShop = getIntent().getBooleanExtra("isShop", false);
        mShopId = getIntent().getStringExtra("shopId");
        titleText(mIsShop ? R.string.store_search_shop : R.string.goods_search_product);

        mEtSearch = (EditText) findViewById(R.id.et_store_search);
        mEtSearch.setHint(mIsShop ? R.string.store_search_shop_hint : R.string.store_search_goods_hint);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning false for other actions
                // leaves them to the EditText's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_store_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        ListView listView = (ListView) findViewById(R.id.lv_store_search);
        listView.setAdapter(mShopAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return mShopList == null ? 0 : mShopList.length();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused, so every field is bound again below and a recycled row shows no
                // data from its old shop.
                if (convertView == null) {
                    convertView = View.inflate(StoreSearchActivity.this, R.layout.listcell_store_search_shop, null);
                }
                JSONObject shop = mShopList.optJSONObject(position);
                ImageLoad.displayDefaultImage(shop.optString("image"), (ImageView) convertView.findViewById(R.id.iv_store_search_shop));
                ((TextView) convertView.findViewById(R.id.tv_store_search_shop_name)).setText(shop.optString("name"));
                ((TextView) convertView.findViewById(R.id.tv_store_search_shop_notice)).setText(shop.optString("notice"));
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StoreSearchActivity.this, StorePersonActivity.class);
                // Opens the shop page with the row's "id", read as a string whatever its JSON
                // type.
                intent.putExtra("shopId", mShopList.optJSONObject(position).optString("id"));
                startActivity(intent);
            }
        });
    }

    private void search() {
        // Trimmed, so a keyword of only spaces counts as empty and shows the prompt instead of
        // searching.
        String key = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            toast(getString(R.string.store_search_empty));
            return;
        }
        if (mIsShop) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", key);
            // Only the first page of 20 shops is asked for. Nothing here loads further matches.
            params.put("pageNo", 1);
            params.put("pageSize", 20);
            showDialogCustom(DIALOG_CUSTOM);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShopListShop, params, this);
        } else {
            // Goods mode hands off at once. mShopId is passed even when it is null, and the goods
            // page then decides how to treat it.
            Intent intent = new Intent(this, StoreDetailActivity.class);
            intent.putExtra("SearchResult", key);
            intent.putExtra("shopId", mShopId);
            startActivity(intent);
        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isVolley) {
        super.taskFinished(type, result, isVolley);
        // Removes the dialog for any finished task, including a failed one, so it does not stay up
        // after the shop request ends.
        removeDialogCustom();
        if (type == TaskType.TaskOrMethod_ShopListShop && result instanceof JSONObject) {
            // A new search replaces the earlier results rather than adding to them.
            mShopList = ((JSONObject) result).optJSONArray("items");
            mShopAdapter.notifyDataSetChanged();
            // The list is refreshed first, so an empty result clears the old rows before the
            // no-shop toast appears.
            if (mShopList == null || mShopList.length() == 0) {
                toast(getString(R.string.store_search_no_shop));
            }
        }
    }
}
