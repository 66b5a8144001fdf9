/*
 * Binds each comment row with the author's round avatar, the comment text and a friendly time. The
 * text uses a reply format naming both users when there is a reply target, and a plain "name:
 * content" format otherwise, with emoji conversion on the content and on the finished text. Taps
 * on the avatar area and on the text area are passed to an optional listener with the row's item
 * and position.
 */
package com.elmevia.delegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.entity.DiscussListDiscussionsEntity;
import com.elmevia.interfaces.OnDiscussClickListener;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 评论列表：头像、"某某: 内容" 或 "某某 回复 某某: 内容"、时间
 */
public class DiscussListDiscussionsAdapter extends CommonAdapter<DiscussListDiscussionsEntity.ItemsBean> {

    /**
     * Stays null until setOnDiscussClickListener is called, and taps are dropped meanwhile.
     */
    private OnDiscussClickListener mOnDiscussClickListener;

    public DiscussListDiscussionsAdapter(Context context, List<DiscussListDiscussionsEntity.ItemsBean> datas) {
        super(context, R.layout.listcell_postdetails, datas);
    }

    public void setOnDiscussClickListener(OnDiscussClickListener listener) {
        mOnDiscussClickListener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, final DiscussListDiscussionsEntity.ItemsBean item, final int position) {
        DiscussListDiscussionsEntity.ItemsBean.UserBean fromUser = item.getFromUser();
        DiscussListDiscussionsEntity.ItemsBean.UserBean toUser = item.getToUser();
        // A missing fromUser gives an empty name here and an empty avatar address below.
        String fromName = fromUser == null ? "" : fromUser.getNickName();
        // The content is converted before it goes into the format, and the whole formatted line is
        // converted again when set on the view.
        String content = EmojiUtils.convertToEmoji(item.getContent());
        String text;
        // A non-null toUser selects the three-argument format (from, to, content). Otherwise the
        // two-argument one is used.
        if (toUser != null) {
            text = String.format(mContext.getString(R.string.comment_reply_more), fromName, toUser.getNickName(), content);
        } else {
            text = String.format(mContext.getString(R.string.comment_reply), fromName, content);
        }
        holder.setText(R.id.textview_title, EmojiUtils.getEmojiCharSequence(text));
        holder.setText(R.id.textview_date, Utils.friendlyTime(mContext, item.getCreateDate()));
        ImageLoad.displayCircleImage(true, mContext, fromUser == null ? "" : fromUser.getHeadImage(), (ImageView) holder.getView(R.id.imageview), ImageLoad.Type.Picture);

        // Listeners are set again on every bind, so a recycled row reports its current item and
        // position.
        holder.getView(R.id.group_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDiscussClickListener != null) {
                    mOnDiscussClickListener.OnHeaderClickListener(item, position);
                }
            }
        });
        holder.getView(R.id.group_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDiscussClickListener != null) {
                    mOnDiscussClickListener.OnCommentClickListener(item, position);
                }
            }
        });
    }
}
