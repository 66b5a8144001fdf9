/*
 * Hosts one InformationFragment under the title given by the "name" extra. The "typeId" extra is
 * handed to the fragment before it is added, and a missing extra passes null along.
 */
package com.module.service_module;

import android.os.Bundle;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

/**
 * 资讯列表页：标题取name，列表按typeId过滤
 */
public class InformationActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        titleText(getIntent().getStringExtra("name"));

        InformationFragment fragment = new InformationFragment();
        fragment.setTypeId(getIntent().getStringExtra("typeId"));
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_information_content, fragment)
                .commit();
    }
}
