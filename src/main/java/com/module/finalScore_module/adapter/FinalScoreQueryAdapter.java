package com.module.finalScore_module.adapter;

import com.common.view.adapter.ContentAdapter;

/**
 * List adapter of the final score screen; the screen overrides getCount and getView.
 */
public class FinalScoreQueryAdapter extends ContentAdapter {
}
