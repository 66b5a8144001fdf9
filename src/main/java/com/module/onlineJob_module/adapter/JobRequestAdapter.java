/*
 * Shows one row per JobPubLish item: a label with the item name, and an EditText sized and limited
 * by the item type. Each row holder gets exactly one TextWatcher. The EditText's tag always holds
 * the item currently bound to the row, so typing in a recycled row updates that item. Each change
 * is stored in the item's addText and also forwarded through EditAddTextListeners.saveEditData.
 * setAddEditText must be called before any text changes, because the watcher calls the listener
 * without a check.
 */
package com.module.onlineJob_module.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.Utils;
import com.elmevia.view.MaxTextLengthFilter;
import com.module.onlineJob_module.entity.JobPubLish;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 在线招聘- 填写要求 适配器
 */
public class JobRequestAdapter extends BaseAdapter {
    private String TAG = "JobRequestAdapter";
    private Context mContext;
    private List<JobPubLish.ItemsBean> mDataList;
    /**
     * Receives every text change; set via setAddEditText.
     */
    public EditAddTextListeners mListeners;

    private Integer index = -1;

    public JobRequestAdapter(Context context, List<JobPubLish.ItemsBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * Swaps the item list and redraws; a null list shows no rows.
     */
    public void setData(List<JobPubLish.ItemsBean> dataList) {
        this.mDataList = dataList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mDataList == null || mDataList.size() == 0) {
            return 0;
        } else {
            return mDataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Inflates and caches the label and input views once per row view.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_job_request_list,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.tv_job_request_name = (TextView) convertView.findViewById(R.id.tv_job_request_name_item);
            viewHolder.edit_job_request_name = (EditText) convertView.findViewById(R.id.edit_job_request_name_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final JobPubLish.ItemsBean bean = mDataList.get(position);
        // The tag must point to the new item before setText runs below, because setText fires the
        // watcher, which reads its target from this tag.
        viewHolder.edit_job_request_name.setTag(bean);
        viewHolder.edit_job_request_name.clearFocus();
        // Added only once per holder, so recycled rows do not stack watchers. It reads the item
        // from the tag instead of capturing bean, which keeps it correct after recycling.
        if (viewHolder.watcher == null) viewHolder.edit_job_request_name.addTextChangedListener(viewHolder.watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                JobPubLish.ItemsBean item = (JobPubLish.ItemsBean) viewHolder.edit_job_request_name.getTag();
                item.setAddText(s + "");
                mListeners.saveEditData(item, viewHolder.edit_job_request_name);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clears the previous row's length filter so that restoring this item's text is not cut to
        // the old limit.
        viewHolder.edit_job_request_name.setFilters(new InputFilter[0]);
        // Restores the item's own text, or empties the field so a recycled row does not show
        // another item's input. Either way the watcher fires and re-sends the value.
        if (!TextUtils.isEmpty(bean.getAddText())) {
            viewHolder.edit_job_request_name.setText(bean.getAddText());
        } else {
            viewHolder.edit_job_request_name.setText("");
        }

        if (bean != null) {
            viewHolder.tv_job_request_name.setText(bean.getName());
            //0-文本 1-多行文本 2-电话 3-邮件

            if (bean.getType().equals("1")) {
                viewHolder.edit_job_request_name.setHeight(Utils.dipPx(mContext, 80));
                viewHolder.edit_job_request_name.setMaxLines(5);
                viewHolder.edit_job_request_name.setSingleLine(false);
                viewHolder.edit_job_request_name.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, R.string.work_log_max, 100)});
            } else {
                viewHolder.edit_job_request_name.setHeight(Utils.dipPx(mContext, 40));
                viewHolder.edit_job_request_name.setMaxLines(1);
                viewHolder.edit_job_request_name.setSingleLine(true);
                viewHolder.edit_job_request_name.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, R.string.work_log_max, 20)});
            }
        }
        return convertView;
    }

    /**
     * Must be called before the list shows rows the user can edit.
     */
    public void setAddEditText(EditAddTextListeners listerners) {
        this.mListeners = listerners;
    }

    /**
     * Callback that receives the item and its EditText on each text change.
     */
    public interface EditAddTextListeners {
        public void saveEditData(JobPubLish.ItemsBean id, EditText mEditText);
    }

    /**
     * The watcher is stored here so each row view gets exactly one.
     */
    class ViewHolder {
        TextView tv_job_request_name;
        EditText edit_job_request_name;
        TextWatcher watcher;
    }
}
