/*
 * Shows a share board for one ShareItem. openShare creates the helper, and openSharboard lists an
 * other-app entry first, then the app's own entries for the item's ShareType. The first entry
 * sends the title, content and link as plain text through the system chooser, and any other entry
 * is passed to the ShareListener. releaseHander dismisses a board still showing and releases
 * UMShareAPI for the activity, and shareResultWithActivity forwards activity results to
 * UMShareAPI.
 */
package com.common.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.UMShareAPI;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The share board: sharing to other apps goes through Android's share sheet; the app's own
 * entries (send to a friend, favorite, report) go back to the ShareListener.
 */
public class ShareHander {

    public enum CustomMedia {
        FRIEND, FAVORITE, REPORT
    }

    public interface ShareListener {
        void onResult(CustomMedia media);
    }

    private Activity mActivity;
    private ShareItem mShareItem;
    private ShareListener mShareListener;
    private AlertDialog mBoard;

    private ShareHander(Activity activity, ShareItem item, ShareListener listener) {
        mActivity = activity;
        mShareItem = item;
        mShareListener = listener;
    }

    /**
     * The only way to get an instance. A null listener is allowed and simply hides the app's own
     * entries.
     */
    public static ShareHander openShare(Activity activity, ShareItem item, ShareListener listener) {
        return new ShareHander(activity, item, listener);
    }

    /**
     * The app's own entries that go with the kind of item shared.
     */
    private List<CustomMedia> getCustomMedias() {
        List<CustomMedia> medias = new ArrayList<>();
        // Without a listener the own entries could not be handled, so the board then offers only
        // the other-app entry.
        if (mShareListener == null) {
            return medias;
        }
        // Share_APP and Share_AboutHS fall to default and get no own entries. REPORT is offered
        // only for posts, and group buying gets FRIEND alone.
        switch (mShareItem.getShareType()) {
            case Share_Infomation:
                medias.add(CustomMedia.FRIEND);
                medias.add(CustomMedia.FAVORITE);
                break;
            case Share_Post:
                medias.add(CustomMedia.FRIEND);
                medias.add(CustomMedia.FAVORITE);
                medias.add(CustomMedia.REPORT);
                break;
            case Share_GroupBuying:
                medias.add(CustomMedia.FRIEND);
                break;
            default:
                break;
        }
        return medias;
    }

    private String getMediaName(CustomMedia media) {
        switch (media) {
            case FRIEND:
                return mActivity.getString(R.string.util_share_friend);
            case FAVORITE:
                return mActivity.getString(R.string.util_share_favorite);
            // Every value other than FRIEND and FAVORITE is named as report, which covers REPORT,
            // the one remaining value.
            default:
                return mActivity.getString(R.string.util_share_report);
        }
    }

    public void openSharboard() {
        final List<CustomMedia> medias = getCustomMedias();
        // names has one slot more than medias: index 0 is the other-app entry, so medias entry i
        // sits at i + 1. For example, a post gives four names.
        String[] names = new String[medias.size() + 1];
        names[0] = mActivity.getString(R.string.util_share_other_app);
        for (int i = 0; i < medias.size(); i++) {
            names[i + 1] = getMediaName(medias.get(i));
        }
        mBoard = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.util_share_title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            shareToApp();
                        } else {
                            // which is above 0 only when medias has entries, and medias is
                            // non-empty only when a listener exists, so mShareListener is not null
                            // here. which - 1 maps the board index back into the final medias list
                            // the names were built from.
                            mShareListener.onResult(medias.get(which - 1));
                        }
                    }
                })
                .setNegativeButton(R.string.util_dialog_cancel, null)
                .create();
        mBoard.show();
    }

    private void shareToApp() {
        // Joins title, content and url, skips the empty ones, and puts a newline only between
        // parts that are present. For example, title "A", no content and url "u" give "A\nu".
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(mShareItem.getTitle())) {
            text.append(mShareItem.getTitle());
        }
        if (!TextUtils.isEmpty(mShareItem.getContent())) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(mShareItem.getContent());
        }
        if (!TextUtils.isEmpty(mShareItem.getUrl())) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(mShareItem.getUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is the title alone, even when it is empty, while the text carries all three
        // parts.
        intent.putExtra(Intent.EXTRA_SUBJECT, mShareItem.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.util_share_title)));
    }

    public void shareResultWithActivity(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Meant for when the activity goes away, so a showing board does not outlive it and UMShareAPI
     * lets go of the activity.
     */
    public void releaseHander() {
        if (mBoard != null && mBoard.isShowing()) {
            mBoard.dismiss();
        }
        UMShareAPI.get(mActivity).release();
    }
}
