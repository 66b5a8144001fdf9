/*
 * Acts both as the report form and as the listener for its own request. Tapping a reason sends the
 * request for the post with that reason's text and dismisses the dialog at once. taskFinished
 * later shows a toast with either the success text or the error message.
 */
package com.module.campus_module.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 举报帖子：选一个举报理由后提交（FavoriteApply 的 statuses 8）
 */
public class Mdialog extends Dialog implements TaskListener {

    /**
     * Kept for the toasts, which appear after the dialog has been dismissed.
     */
    private Context mContext;
    private String mToUserId;
    private String mPostId;

    public Mdialog(Context context, String toUserId, String postId) {
        super(context);
        mContext = context;
        mToUserId = toUserId;
        mPostId = postId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report);

        // Final so the click listener can read it. position indexes it directly because the
        // ArrayAdapter lists this same array in order.
        final String[] reasons = context.getResources().getStringArray(R.array.report_reasons);
        ListView listView = (ListView) findViewById(R.id.listview_report);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, reasons));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("resourceType", "9");
                params.put("resourceIds", mPostId);
                params.put("statuses", "8");
                params.put("content", reasons[position]);
                // A null recipient is left out of the request rather than sent as null.
                if (mToUserId != null) {
                    params.put("toUserId", mToUserId);
                }
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, params, Mdialog.this);
                // Dismiss only hides the dialog. This object stays the task listener, so the
                // result still reaches taskFinished.
                dismiss();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void taskStarted(TaskType type) {
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isVolley) {
        // A JSONObject counts as success and a Throwable as failure; any other result shows
        // nothing.
        if (result instanceof JSONObject) {
            Toast.makeText(mContext, mContext.getString(R.string.report_success), Toast.LENGTH_SHORT).show();
        } else if (result instanceof Throwable) {
            Toast.makeText(mContext, ((Throwable) result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void taskIsCanceled(TaskType type) {
    }
}
