/*
 * Shows one person's gate profile as a five-row title/value list under a fixed header. On create
 * it picks a request from the userId extra: with none it asks for the current user's gate info,
 * and with one it sends the scan-QR-code request carrying that id. Both answers come back through
 * taskFinished, which stores the "data" object in _userInfo and refreshes the adapter. Until then
 * getCount reports zero rows, so getView never reads a null _userInfo, and errors go to the title
 * view or a toast instead of the list.
 */
package com.module.gate_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskError;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class GateInfoActivity extends NavbarActivity {
    
    /**
     * Intent extra key for the person to look up; the same string is reused as the request
     * parameter name.
     */
    static String kUserIdKey = "userId";
    
    /**
     * Passing a null or empty userId makes the screen load the signed-in user's own info, which is
     * how GateQRActivity opens it by starting it without the extra.
     */
    public static void startActivity(Context context, String userId){
        Intent intent = new Intent(context, GateInfoActivity.class);
        intent.putExtra(kUserIdKey, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_gate_info);
        titleText(R.string.gate_title_info);
        
        final  String[] titls = getResources().getStringArray(R.array.gate_info_items);
        // Paired by index with the title array, so the title resource must list its rows in this
        // order and hold no more than five entries, or keys[position] runs past the end.
        final String[] keys = new String[]{"name","xh","userType","dept","office"};
        ListView listView = (ListView) findViewById(R.id.list_view_id);
        listView.addHeaderView(View.inflate(context, R.layout.view_gate_info_header,null));
        
        titleView = (TextView) findViewById(R.id.top_title_id);
        
        tableAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // Reports zero rows until a successful response has arrived, which keeps getView
                // from touching _userInfo before it is set.
                return _userInfo != null ? titls.length:0;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if(convertView==null){
                    convertView = View.inflate(context,R.layout.listcell_gateinfo,null);
                    convertView.setTag(new ViewHolder(convertView));
                }
                ViewHolder viewHolder =(ViewHolder) convertView.getTag();
                String title = titls[position];
                String subTitle = Utils.noNullString(_userInfo.optString(keys[position]));
                
                // user type: 1 is a student, anything else staff
                if (position == 2){
                    // optInt yields 0 when the field is missing or not numeric, so such a user
                    // falls into the staff label.
                    if (_userInfo.optInt(keys[position]) == 1) {
                        subTitle = "学生";
                    } else {
                        subTitle = "教职工";
                    }
                }
                viewHolder.titleView.setText(title);
                viewHolder.subTitleView.setText(subTitle);
                return convertView;
            }
        };
        listView.setAdapter(tableAdapter);
        String userId = getIntent().getStringExtra(kUserIdKey);
        
        // The loading dialog stays up until taskFinished removes it on whatever result arrives.
        showDialogCustom(DIALOG_CUSTOM);
        if(Utils.isTextEmpty(userId))
             DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GateInfo,null, this);
        else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(kUserIdKey,userId);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GateScanQrCode, params, this);
        }
    }
    
    private JSONObject _userInfo;
    ContentAdapter tableAdapter;
    TextView titleView;
    
    @Override
    public void taskFinished(TaskType whichTask, Object result, boolean hasMore) {
        removeDialogCustom();
        // Only a response whose "result" field equals 1 replaces the shown data; any other JSON
        // answer leaves the list as it was.
        if(result instanceof JSONObject ){
            JSONObject responseObject = (JSONObject)result;
            if(responseObject.optInt("result") == 1){
                _userInfo = responseObject.optJSONObject("data");
                tableAdapter.notifyDataSetChanged();
            }
            
        }else if(result instanceof TaskError){
            TaskError te = (TaskError)result;
            // Codes 10 and 11 put the message in place of the title; other task errors are dropped
            // without notice.
            if(te.getCode() == 10 || te.getCode() == 11){
                titleView.setText(te.getMessage());
            }
        } else if (result instanceof Error) {
            Error err = (Error) result;
            Toast.makeText(context, err.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    class ViewHolder{
        TextView titleView;
        TextView subTitleView;
        ViewHolder(View view){
            titleView = (TextView) view.findViewById(R.id.title_id);
            subTitleView = (TextView) view.findViewById(R.id.subtitle_id);
        }
    }
    
}
