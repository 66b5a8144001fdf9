/*
 * Shows hot shops grouped by category. onCreate sets up a grid and requests the category list;
 * taskFinished turns the response's items array into a row of tappable category labels. Tapping a
 * label recolours the row and refills mAllShopsList with that category's shop array, which the
 * grid adapter reads for both its count and its cells. Tapping a shop opens StorePersonActivity
 * with that shop's id, and the search bar opens StoreSearchActivity in shop mode. mAllShopsList is
 * null until the first response arrives, so the grid stays empty until then.
 */
package com.module.store_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**热门商铺列表
 */
public class StoreHotListActivity extends BaseActivity {
    private GridView mGrideview;//显示商铺界面;
    /**
     * Raw category array from the response. Each element has a name and may have a shop array. It
     * is read again on every category switch.
     */
    private JSONArray mItemsArr;
    private ArrayList<JSONObject> mItemsObjList;
    private ContentAdapter mAdapter;
    /**
     * Backing list of the grid. getSelectShopList replaces its contents with the shops of one
     * category.
     */
    private ArrayList<JSONObject> mAllShopsList;//所有分类的商铺列表
    
    private List<JSONObject> mClassifyList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusBar(true);
        setContentView(R.layout.store_hotlist_activity);
        initView();
        // Sends the request with no parameters. The result comes back through taskFinished, with
        // this activity as the callback.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetHotShopTypeList, null, this);

    }

    private void initView(){
        mGrideview = (GridView)findViewById(R.id.grideview);
        mGrideview.setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses recycled cells. Size, name and image are set again below on every call,
                // so a reused cell does not keep the previous shop's data.
                if(convertView == null){
                    convertView = ViewGroup.inflate(StoreHotListActivity.this,R.layout.gridviewcell_store_hotlist,null);
                }
                ImageView shopPic = (ImageView) convertView.findViewById(R.id.shop_img);
                TextView shopName = (TextView) convertView.findViewById(R.id.shop_name);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shopPic.getLayoutParams();
                // Three cells per row after 36dp of margins, with a 3:2 aspect ratio. For example,
                // a 1080px screen at density 3 gives (1080 - 108) / 3 = 324 wide and 324 / 3 * 2 =
                // 216 high. Because the division comes first, a width of 325 also gives 216.
                int im2ImgWidth = (Utils.getScreenWidth(StoreHotListActivity.this) - com.common.util.Utils.dipToPixels(StoreHotListActivity.this,36)) / 3;
                int im2ImgHeight = im2ImgWidth / 3 * 2;
                params.width = im2ImgWidth;
                params.height = im2ImgHeight;
                shopPic.setLayoutParams(params);
                // position is always in range here, because getCount returns the size of this same
                // list.
                shopName.setText(mAllShopsList.get(position).optString("name"));
                ImageLoad.displayImage(context, mAllShopsList.get(position).optString("image"), shopPic, ImageLoad.Type.Normal);
                return convertView;
            }


            @Override
            public int getCount() {
                // Returns 0 while the list is still null, before the first response.
                return mAllShopsList == null ? 0 : mAllShopsList.size();
            }
        });
        mGrideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StoreHotListActivity.this,StorePersonActivity.class);
                // optString yields an empty string when the shop has no id, so StorePersonActivity
                // can receive an empty shopId.
                intent.putExtra("shopId",mAllShopsList.get(position).optString("id"));
                startActivity(intent);
            }
        });

        findViewById(R.id.search_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(StoreHotListActivity.this,StoreSearchActivity.class);
                // Tells StoreSearchActivity to search shops.
                mIntent.putExtra("isShop",true);
                startActivity(mIntent);
            }
        });
        findViewById(R.id.store_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isLoadedInThread) {
        super.taskFinished(taskType, data, isLoadedInThread);
        // A null result is ignored and the screen stays empty.
        if (data == null) {
            return;
        }
        // Errors are shown as a short toast. The category row and the grid stay as they were.
        if (data instanceof Error) {
            Toast.makeText(this, ((Error) data).getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (taskType == TaskType.TaskOrMethod_GetHotShopTypeList && data instanceof JSONObject) {
            JSONObject jsonObj = (JSONObject) data;
            // A response without items is ignored.
            if (jsonObj.has("items")) {
                mItemsArr = jsonObj.optJSONArray("items");
                // With no categories, the label row is hidden and a dialog reports that no hot
                // shops are available.
                if(mItemsArr.length()<1){
                    findViewById(R.id.ll_classify).setVisibility(View.GONE);
                    DialogUtils.showFinishDialog(this, "暂无热门商铺推荐");
                }else{
                    findViewById(R.id.ll_classify).setVisibility(View.VISIBLE);
                    for(int i = 0 ; i < mItemsArr.length(); i++){
                        TextView tvClassify = new TextView(this);
                        // The tag holds the category index. The click handler matches it against
                        // child positions in ll_classify and passes it to getSelectShopList.
                        tvClassify.setTag(i);
                        tvClassify.setText(mItemsArr.optJSONObject(i).optString("name"));
                        tvClassify.setTextSize(16);
                        tvClassify.setSingleLine();
                        // The first label starts highlighted, because category 0 is loaded right
                        // after the loop.
                        if(i==0){
                            tvClassify.setTextColor(getResources().getColor(R.color.title_background));
                        }else{
                            tvClassify.setTextColor(Color.parseColor("#333333"));
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        // Only the first label gets a left margin, while every label gets a right
                        // margin, which gives an even 10dp gap between labels.
                        if(i==0) params.leftMargin = com.common.util.Utils.dipToPixels(this,10);
                       params.rightMargin = com.common.util.Utils.dipToPixels(this,10);
                        tvClassify.setLayoutParams(params);

                        tvClassify.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!(v.getTag() instanceof Integer)) return;
                                // Highlights the tapped label and resets every other label to the
                                // unselected colour.
                                for(int i=0;i<((LinearLayout)findViewById(R.id.ll_classify)).getChildCount();i++){
                                    if(((Integer)v.getTag())==i){
                                        ((TextView)((LinearLayout)findViewById(R.id.ll_classify)).getChildAt(i)).setTextColor(getResources().getColor(R.color.title_background));
                                    }else{
                                        ((TextView)((LinearLayout)findViewById(R.id.ll_classify)).getChildAt(i)).setTextColor(Color.parseColor("#333333"));
                                    }
                                }

                                getSelectShopList((int)v.getTag());
                            }
                        });
                        ((LinearLayout)findViewById(R.id.ll_classify)).addView(tvClassify);
                    }
                    // Created just before its first use, because getSelectShopList calls clear()
                    // on it.
                    mAllShopsList = new ArrayList<>();
                    getSelectShopList(0);
                }
            }
        }
    }

    /**
     * 获取所有分类下的商铺列表
     */
    private void getAllShopList(){
        if(mItemsArr==null||mItemsArr.length()<1) return;
        for(int i=0;i<mItemsArr.length();i++){
            if(!mItemsArr.optJSONObject(i).has("shop")) continue;
            if(mItemsArr.optJSONObject(i).optJSONArray("shop")==null) continue;
            if(mItemsArr.optJSONObject(i).optJSONArray("shop").length()>0){
                for(int j=0;j<mItemsArr.optJSONObject(i).optJSONArray("shop").length();j++){
                    mAllShopsList.add(mItemsArr.optJSONObject(i).optJSONArray("shop").optJSONObject(j));
                }
            }

        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 显示选中分类下的商铺列表信息
     * @param index
     */
    private void getSelectShopList(int index){
        if(mItemsArr==null||mItemsArr.length()<1) return;
        // An index past the end leaves the grid unchanged. With 3 categories, index 3 gives 2 < 3,
        // so the method returns.
        if(mItemsArr.length()-1<index) return;
        mAllShopsList.clear();
            // A category without a shop array, or with an empty one, leaves the cleared list
            // empty, so the grid shows no cells.
            if(mItemsArr.optJSONObject(index).has("shop")
                    && mItemsArr.optJSONObject(index).optJSONArray("shop")!=null
                    && mItemsArr.optJSONObject(index).optJSONArray("shop").length()>0){
                for(int j=0;j<mItemsArr.optJSONObject(index).optJSONArray("shop").length();j++){
                    mAllShopsList.add(mItemsArr.optJSONObject(index).optJSONArray("shop").optJSONObject(j));
                }
            }
        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
