/*
 * Pages through the full gate record history in a pull-to-refresh list supplied by
 * ListViewPullActivity. Refresh resets page to 1 and load-more advances it, and both go through
 * _loadData, which asks for pages of 20 records. taskFinished replaces _items for the first page
 * and appends later pages, then turns load-more on or off depending on whether a full page came
 * back. Item clicks and the extra header are left empty.
 */
package com.module.gate_module;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.ListViewPullActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GateRecordActivity extends ListViewPullActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.gate_record_list_title);
        mListView.startRefresh();
    }

    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view,int position, long id) {
    }

    /**
     * The 1-based page number of the latest request, shared by the listeners, _loadData and
     * taskFinished to decide between replacing and appending and to roll back on failure.
     */
    private int page = 1;
    private JSONArray _items;
    
    @Override
    public void getAdapter() {
        // The base activity works with mListAdapter, so this method must assign it rather than
        // return an adapter.
        mListAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                return _items!=null?_items.length():0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView ==null){
                    convertView = View.inflate(context, R.layout.listcell_gate_record, null);
                    convertView.setTag(new ViewHolder(convertView));
                }
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                JSONObject item = _items.optJSONObject(position);
                viewHolder.dataTv.setText(item.optString("date"));
                viewHolder.timeTv.setText(item.optString("time"));
                return convertView;
            }
        };
    }

    @Override
    public void getHeaderView() {

    }

    @Override
    public void OnRefreshListener() {
        this.page = 1;
        _loadData();
    }

    @Override
    public void OnRemoreListener() {
        this.page++;
        _loadData();
    }
    
    private void _loadData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageSize",20);
        params.put("pageNumber",page);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GateRecords, params, this);
    }

    @Override
    public void taskFinished(TaskType whichTask, Object result, boolean hasMore) {
        // Stops the pull or load-more indicator on any result, success or not.
        mListView.complete();
        if(result instanceof JSONObject) {
            if (whichTask == TaskType.TaskOrMethod_GateRecords) {
                JSONArray items = ((JSONObject)result).optJSONArray("data");
                // More pages are offered only when this page came back full: 20 records enables
                // load-more, while 13 or none disables it.
                mListView.setRemoreable(items!=null && items.length()>19);
                if(page ==1 )
                    _items = items;
                else
                    _items = DataLoader.getInstance().joinJSONArray(_items, items);
                mListAdapter.notifyDataSetChanged();
            }
        } else if (result instanceof Error) {
            Error err = (Error) result;
            // A failed later page steps page back, so after page 3 fails it returns to 2 and the
            // next load-more asks for 3 again; page 1 is never lowered.
            if (whichTask == TaskType.TaskOrMethod_GateRecords && page > 1)
                page--;
            Toast.makeText(context, err.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    class ViewHolder{
        TextView dataTv;
        TextView timeTv;
        ViewHolder(View view){
            dataTv = (TextView) view.findViewById(R.id.data_id);
            timeTv = (TextView) view.findViewById(R.id.time_id);
        }
    }
}
