/*
 * Loads groups of campus services and shows each group as a titled row holding a four-column grid
 * of service icons. onCreate reads the optional "hotType" extra, connects a SwipeRecyclerView to
 * GourpAdapter and starts a refresh, which requests TaskOrMethod_CampusGetListTypes with that
 * type. taskFinished stores the response's "items" array in the activity field that GourpAdapter
 * reads directly, removes groups that have no services and redraws the list. Each group row owns a
 * nested ItemAdapter that is given the group's "campusServer" array on bind, and tapping an icon
 * opens that service through DataLoader.openServer.
 */
package com.module.service_module;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicesListActivity extends NavbarActivity {

    private SwipeRecyclerView refreshView;
    private GourpAdapter itemAdapter;
    /**
     * Shared with GourpAdapter, which reads it directly; it is null until the first list response
     * and is replaced on each later one.
     */
    private JSONArray items;
    /**
     * Stays null when the intent has no "hotType" extra, and is then sent as a null "type"
     * parameter.
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("hotType")) {
            mType = getIntent().getStringExtra("hotType");
        }
        // Only the presence of the "title" extra matters here; its value is never read.
        if (getIntent() != null && getIntent().hasExtra("title")) {
            titleText(R.string.unlinkage_homeservice_all);
        } else {
            titleText(R.string.column_hall_services_more);
        }
        setContentView(R.layout.activity_services_list);

        refreshView = (SwipeRecyclerView) findViewById(R.id.refreshview_id);
        itemAdapter = new GourpAdapter(this);
        refreshView.setAdapter(itemAdapter);
        refreshView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                HashMap<String, Object> map = new HashMap<>();
                map.put("type", mType);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CampusGetListTypes, map, ServicesListActivity.this);
            }

            // Nothing is paged: the whole list comes back from the single refresh request.
            @Override
            public void onLoadMore() {

            }
        });
        // Starts the first load as soon as the screen is built, without waiting for a pull
        // gesture.
        refreshView.onRefresh();
    }


    @Override
    public void taskFinished(TaskType requestCode, Object result, boolean isHistory) {
        super.taskFinished(requestCode, result, isHistory);
        // Runs before the request type is checked, so the loading indicator stops for any finished
        // task.
        refreshView.stopLoad();
        if (requestCode == TaskType.TaskOrMethod_CampusGetListTypes) {
            if (result instanceof JSONObject) {
                // A missing "items" key sets the field to null, which empties the list; a result
                // that is not a JSONObject leaves the previous list in place and only redraws it.
                items = ((JSONObject) result).optJSONArray("items");
                if (items != null && items.length() > 0) {
                    // drop groups that have no services
                    for (int i = items.length() - 1; i >= 0; i--) {
                        // Walking from the end keeps the indices of unvisited entries valid after
                        // a removal: with groups 0, 1 and 2 where group 1 is empty, removing index
                        // 1 shifts only index 2, which was already checked.
                        JSONArray itemss = items.optJSONObject(i).optJSONArray("campusServer");
                        if (itemss == null || itemss.length() == 0) {
                            items.remove(i);
                        }
                    }
                }
            }
            if (itemAdapter != null) {
                itemAdapter.notifyDataSetChanged();
            }
        }

    }

    private class ItemAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context context;
        private JSONArray items;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        public void setItems(JSONArray items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items != null ? items.length() : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return ViewHolder.createViewHolder(context, parent, R.layout.item_service_icon);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final JSONObject obj = items.optJSONObject(position);
            if (obj != null) {
                String title = obj.optString("name");
                // Names longer than five characters are cut to their first five plus "...", so a
                // seven-character name shows as five characters and an ellipsis; empty names are
                // left as they are.
                if (!Utils.isTextEmpty(title) && title.length() > 5) {
                    title = title.substring(0,5)+"...";
                }
                holder.setText(R.id.tv_name, title);
                ImageLoad.displayImage(context, obj.optString("image"), (ImageView) holder.getView(R.id.imageview_icon), ImageLoad.Type.Server);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // obj is final, so each listener keeps the JSONObject of the position it
                        // was bound to.
                        DataLoader.getInstance().openServer(context, obj, false);
                    }
                });
            }
        }
    }

    private class GourpAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context context;

        public GourpAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.length() : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row's grid gets its layout manager and its own ItemAdapter only once, when the
            // holder is created; binding later just swaps the data.
            ViewHolder holder = ViewHolder.createViewHolder(context, parent, R.layout.item_service_gourp_cell);
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.gridview);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setAdapter(new ItemAdapter(context));
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            JSONObject object = items.optJSONObject(position);
            if (object != null) {
                // The cast below relies on the ItemAdapter installed in onCreateViewHolder, and
                // setItems calls notifyDataSetChanged so a reused row redraws with the new group's
                // services.
                holder.setText(R.id.textview_name, object.optString("name"));
                ((ItemAdapter) ((RecyclerView) holder.getView(R.id.gridview)).getAdapter()).setItems(object.optJSONArray("campusServer"));
            }
        }
    }
}
