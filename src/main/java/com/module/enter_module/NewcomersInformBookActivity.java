/*
 * Loads one notice by its type extra, 1 when absent, and shows its name and HTML body. A title
 * extra, when given, fixes the bar title; without it the notice's own name becomes the title once
 * it loads.
 */
package com.module.enter_module;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 功能：新生须知（告知书、入学指南、报到流程、周边地图……），按 type 取对应的须知
 */
public class NewcomersInformBookActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_inform_book);
        if (getIntent().hasExtra("title"))
            titleText(getIntent().getStringExtra("title"));
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetNewcomersInform, DataLoader.getInstance().getInformBook(getIntent().getIntExtra("type", 1)), this);
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isHistory) {
        super.taskFinished(type, result, isHistory);
        // Dismissed before the type check so every reply closes it.
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_GetNewcomersInform:
                if (result instanceof JSONObject) {
                    // The notice sits under the key itme; with no such object the views stay as
                    // laid out.
                    JSONObject book = ((JSONObject) result).optJSONObject("itme");
                    if (book != null) {
                        if (!getIntent().hasExtra("title"))
                            titleText(book.optString("name"));
                        ((TextView) findViewById(R.id.tv_book_name)).setText(book.optString("name"));
                        ((TextView) findViewById(R.id.tv_book_info)).setText(Html.fromHtml(book.optString("info")));
                    }
                }
                break;
        }
    }
}
