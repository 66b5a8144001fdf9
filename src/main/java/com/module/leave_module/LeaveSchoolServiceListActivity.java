/*
 * Lists the services of one leave-school module and opens a chosen service's web page. Callers go
 * through the static startActivity, which passes the title and module id as extras. onCreate sets
 * the title and layout, builds the list adapter, then requests the service info for that id.
 * taskFinished parses the response into serviceEntity and refreshes the adapter; the adapter reads
 * serviceEntity for its count and rows, so the list stays empty until a non-empty response
 * arrives. A tap looks up that row's url and starts WebViewActivity only when the url has text.
 */
package com.module.leave_module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.google.gson.Gson;
import com.module.leave_module.entity.LeaveSchoolServiceEntity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class LeaveSchoolServiceListActivity extends NavbarActivity{
    /**
     * Extra keys shared by startActivity, which writes them, and initData and loadData, which read
     * them.
     */
    public static final String TITLE_TAG = "title";
    public static final String ID_TAG = "id";
    /**
     * Null until a response with a non-empty "items" array arrives; later responses replace it.
     */
    private LeaveSchoolServiceEntity serviceEntity;
    private ListView mListView;
    private ContentAdapter mAdapter;

    /**
     * 统一跳转接口
     *
     * @param srcActivity 源
     * @param title       标题
     * @param id          服务模块id
     */
    public static void startActivity(Activity srcActivity, String title, Long id) {
        Intent intent = new Intent(srcActivity, LeaveSchoolServiceListActivity.class);
        intent.putExtra(TITLE_TAG, title);
        intent.putExtra(ID_TAG, id);
        srcActivity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData sets the layout, which initListView needs before it can find list_view.
        initData();
        initListView();
        loadData();
    }

    private void loadData(){
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> map = new HashMap<>();
        // Without an id extra the request is sent with 0.
        map.put("id",getIntent().getLongExtra(ID_TAG, 0L));
        // The type is sent as the string "2" together with the module id.
        map.put("type","2");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo, map, this);
    }

    private void initData() {
        if (getIntent() != null) {
            // The title comes from the extra written by startActivity; with no intent the title is
            // left unset.
            titleText(getIntent().getStringExtra(TITLE_TAG));
        }
        setContentView(R.layout.activity_leave_school_service_list);
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while serviceEntity is null, so getView is never asked for a row
                // before data exists.
                if (serviceEntity != null && serviceEntity.getItems().size() > 0) {
                    return serviceEntity.getItems().size();
                }
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ViewHolder viewHolder;
                // New rows are inflated once and keep their ViewHolder in the tag, so recycled
                // rows skip the findViewById calls.
                if (view == null) {
                    view = View.inflate(LeaveSchoolServiceListActivity.this, R.layout.listcell_leaveschool_service, null);
                    viewHolder = new ViewHolder(view);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }
                // The position indexes straight into the parsed items; a null entry leaves the
                // row's views as they were.
                LeaveSchoolServiceEntity.ServiceInfo info = serviceEntity.getItems().get(i);
                if (info != null) {
                    viewHolder.bgView.setBackgroundColor(Color.parseColor("#444444"));
                    viewHolder.titleTextView.setText(info.getName());
                    ImageLoad.displayImage(context, info.getIcon(), viewHolder.iconImageView, ImageLoad.Type.Server);
                }
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startWebViewActivity(position);
            }
        });
    }


    private  void startWebViewActivity(int position) {
        // The clicked position maps to the same index in items that getView used for the row.
        String url = serviceEntity.getItems().get(position).getUrl();
        // A service without a url does nothing when tapped.
        if (!Utils.isTextEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object o, boolean tag) {
        super.taskFinished(taskType, o, tag);
        switch (taskType) {
            case TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo:
                removeDialogCustom();
                if (o instanceof JSONObject){
                    // "items" must be a non-empty JSON array; otherwise the empty-data dialog is
                    // shown and any earlier serviceEntity is kept.
                    if (((JSONObject) o).has("items") && ((JSONObject) o).optJSONArray("items") != null && ((JSONObject) o).optJSONArray("items").length()>0) {
                        // The whole response object is parsed, not only the array, so
                        // LeaveSchoolServiceEntity reads "items" as its own field.
                        serviceEntity = new Gson().fromJson(o.toString(),LeaveSchoolServiceEntity.class);
                        // Refreshing the adapter makes getCount read the new items and redraw the
                        // list.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        DialogUtils.showEmptyDataDialog(this);
                    }
                }
                break;
        }
     }

    /**
     * Caches the row's background, icon and title views so getView can fill a recycled row
     * directly.
     */
    static class ViewHolder {
        public View bgView;
        public ImageView iconImageView;
        public TextView titleTextView;

        public ViewHolder(View view) {
            bgView = view.findViewById(R.id.ll_layout);
            iconImageView = (ImageView) view.findViewById(R.id.iv_icon);
            titleTextView = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
