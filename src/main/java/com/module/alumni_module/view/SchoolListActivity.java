/*
 * Shows the school organization list on top of PullRefreshActivity, with no paging. onCreate takes
 * the title from the "title" intent extra if there is one and uses a default string otherwise.
 * Each loadData asks for the whole list with no parameters, and taskFinished replaces the rows
 * with the parsed reply or shows an empty-data dialog. Tapping a row opens a resource of type 4
 * keyed by that organization's owner id.
 */
package com.module.alumni_module.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.alumni_module.adapter.SchoolListAdapter;
import com.module.alumni_module.entity.SchoolOrganizationEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolListActivity extends PullRefreshActivity {

    private List<SchoolOrganizationEntity.DataBean> mDataBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent or a null "title" extra falls back to the default title resource.
        if (getIntent() != null && getIntent().getStringExtra("title") != null) {
            titleText(getIntent().getStringExtra("title"));
        } else {
            titleText(R.string.school_organization_title);
        }
    }


    @Override
    protected void loadData() {

        // No parameters are sent, so every refresh fetches the full list again rather than one
        // page.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SchoolmatecenterSchoolorganization,
                null, this);

    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new SchoolListAdapter(this, mDataBeanList);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {

        // The click position is used as the list index with no offset.
        SchoolOrganizationEntity.DataBean infoEntity = mDataBeanList.get(position);

        if (infoEntity == null) {
            return;
        }

        // If building the JSON parameter throws, the error is only printed and the tap opens
        // nothing.
        try {
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("id", infoEntity.getOwnerId());
            DataLoader.getInstance().openResource(this, 4, paramsObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isFromCache) {
        super.taskFinished(taskType, data, isFromCache);

        switch (taskType) {
            case TaskOrMethod_SchoolmatecenterSchoolorganization:
                // Loading stops before the reply is checked, so a non-JSONObject reply or a failed
                // parse still ends the refresh.
                stopLoad();
                if (data instanceof JSONObject) {
                    SchoolOrganizationEntity infoEntity = JsonUtil.GsonToBean(data.toString(), SchoolOrganizationEntity.class);
                    if (infoEntity == null) {
                        return;
                    }
                    // The list is cleared even when the new reply is empty, so an empty reply
                    // leaves no rows and also shows the empty-data dialog.
                    mDataBeanList.clear();
                    List<SchoolOrganizationEntity.DataBean> list = infoEntity.getData();
                    if (Utils.isNotEmpty(list)) {
                        mDataBeanList.addAll(list);
                    } else {
                        DialogUtils.showEmptyDataDialog(this);
                    }

                    mAdapter.notifyDataSetChanged();
                }

                break;
        }

    }
}
