package com.module.alumni_module.view;

/**
 * 校友捐赠：捐赠目录中的项目，点选后看详情并捐赠
 */
public class AlumnusContributeListActivity extends DonationListActivity {
}
