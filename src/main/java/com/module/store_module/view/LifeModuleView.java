/*
 * A supermarket module view that adds nothing to HSStreetModuleView; both constructors pass
 * straight to it.
 */
package com.module.store_module.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 生活超市 模块视图：同花市超市的模块视图
 */
public class LifeModuleView extends HSStreetModuleView {

	public LifeModuleView(Context context) {
		super(context);
	}

	public LifeModuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
