/*
 * Callback a comment cell uses for its two tap targets. Both methods receive the tapped comment
 * and its list position.
 */
package com.elmevia.interfaces;

import com.elmevia.entity.DiscussListDiscussionsEntity;

/**
 * 评论 cell 的点击：头像与评论内容
 */
public interface OnDiscussClickListener {
    void OnHeaderClickListener(DiscussListDiscussionsEntity.ItemsBean itemsBean, int position);

    void OnCommentClickListener(DiscussListDiscussionsEntity.ItemsBean itemsBean, int position);
}
