/*
 * Shows the user's gate QR code image with a short preview of recent gate records below it.
 * _getData fires two requests at once: the QR request, whose "data" string is handed to the image
 * loader, and the records request, whose "data" array becomes _items for the preview list. Buttons
 * in the layout lead to GateInfoActivity for the user's own profile and to GateRecordActivity for
 * the paged full history. The loading dialog is shown once and closed only when the records answer
 * arrives, whichever of the two replies comes first.
 */
package com.module.gate_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class GateQRActivity extends NavbarActivity {
    
    static final String kTitle = "title";
    
    /**
     * The title is shown as the navigation bar text, so callers choose the screen heading.
     */
    public static void startActivity(Context context,String title) {
        Intent intent = new Intent(context, GateQRActivity.class);
        intent.putExtra(kTitle, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_gate_qr);
        
        titleText(getIntent().getStringExtra(kTitle));
        
        ListView listView = (ListView) findViewById(R.id.list_view_id);
        listView.addHeaderView(View.inflate(this, R.layout.view_gate_header,null));
        
        qrView = (ImageView) findViewById(R.id.recode_image_id);
        
        findViewById(R.id.open_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a userId extra, so the info screen loads the current user's own
                // record.
                startActivity(new Intent(GateQRActivity.this,GateInfoActivity.class));
            }
        });
        
        findViewById(R.id.show_all_record_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GateQRActivity.this,GateRecordActivity.class));
            }
        });
        
        
        tableAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                int count = _items != null ? _items.length():0;
                // The preview is capped at five rows. For example, a reply with 12 records still
                // shows 5, and the rest are reached through the full record list.
                count = Math.min(count, 5);
                return  count;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView ==null){
                    convertView = View.inflate(context, R.layout.listcell_gate_record, null);
                    convertView.setTag(new ViewHolder(convertView));
                }
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                // Each row expects its array entry to be a JSON object with date and time strings.
                JSONObject item = _items.optJSONObject(position);
                viewHolder.dataTv.setText(item.optString("date"));
                viewHolder.timeTv.setText(item.optString("time"));
                return convertView;
            }
        };
        listView.setAdapter(tableAdapter);
        
        _getData();
    }
    
    
    private void _getData() {
        showDialogCustom(DIALOG_CUSTOM);
        // No paging parameters go with this records call, unlike in GateRecordActivity, so the
        // preview relies on the server's default page.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GateGetQRCode, null, this);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GateRecords, null, this);
    }

    private ImageView qrView;
    private ContentAdapter tableAdapter;
    private JSONArray _items;

    
    @Override
    public void taskFinished(TaskType whichTask, Object result, boolean hasMore) {
        // Base handling runs first; only JSONObject results are used here and anything else is
        // ignored.
        super.taskFinished(whichTask, result, hasMore);
        if(result instanceof JSONObject){
            if (whichTask == TaskType.TaskOrMethod_GateGetQRCode){
                JSONObject jsonObject = (JSONObject) result;
                ImageLoad.displayDefaultImage(jsonObject.optString("data"), qrView);
            }else {
                removeDialogCustom();
                JSONObject jsonObject = (JSONObject) result;
                _items = jsonObject.optJSONArray("data");
                tableAdapter.notifyDataSetChanged();
            }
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
