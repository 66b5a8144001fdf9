/*
 * Builds a list footer that shows either a circular progress spinner inside a round card or a
 * single text line. Callers pick the state by calling onLoadingMore, onNoMore, onRefreshError or
 * onError. The reload flag and the text's clickability are set by each of these calls. Only after
 * onError does a tap on the text reach the registered ReloadLishener.
 */
package com.common.widget.refreshview;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

public class FooterView extends FrameLayout {

    private ReloadLishener mReloadLishener;
    /**
     * Set to true only by onError; the click handler checks it so taps in the other text states do
     * nothing.
     */
    private boolean reload = false;
    private CardView mCardView;
    private TextView mText;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Width matches the parent and height wraps the content; a parent that adds this view with
        // its own params replaces these.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_footer_view, this);
        mCardView = (CardView) view.findViewById(R.id.footer_view_progressbar);
        mText = (TextView) view.findViewById(R.id.footer_view_tv);

        // The spinner starts animating at construction and is never stopped here; showing or
        // hiding the card controls whether it is seen.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(getContext());
        circularProgressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
        circularProgressDrawable.start();
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(circularProgressDrawable);
        mCardView.addView(imageView);

        mText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this flag and setClickable guard the tap, so a listener fires only in the
                // error state.
                if (reload) {
                    if (mReloadLishener != null)
                        mReloadLishener.reload();
                }
            }
        });

        // Sizes are in dp converted to pixels; at density 2.0 the card is 80px square with 10px
        // margins, and radius 40 makes it a circle.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int px = (int) (metrics.density * 40);
        int margin = (int) (metrics.density * 5);
        // These RelativeLayout params take effect only if the inflated parent of the card is a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px, px);
        layoutParams.setMargins(margin, margin, margin, margin);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mCardView.setLayoutParams(layoutParams);
        mCardView.setRadius(px / 2);

        px = (int) (metrics.density * 50);
        // Width -1 is MATCH_PARENT; height is 50dp.
        mText.setLayoutParams(new RelativeLayout.LayoutParams(-1, px));
    }

    public void onLoadingMore() {
        reload = false;
        mCardView.setVisibility(View.VISIBLE);
        mText.setVisibility(View.GONE);
    }

    /**
     * Changes visibility only; it leaves reload and clickability as they were, so callers set
     * those themselves.
     */
    public void showText() {
        mCardView.setVisibility(View.GONE);
        mText.setVisibility(View.VISIBLE);
    }

    public void onNoMore() {
        reload = false;
        showText();
        mText.setText("~~ 我是有底线的 ~~");
        mText.setClickable(false);
    }

    public void onRefreshError() {
        reload = false;
        showText();
        mText.setText("~~ 似乎出现了点问题 ~~");
        mText.setClickable(false);
    }

    /**
     * The only state that sets reload to true and makes the text clickable, so a tap triggers the
     * listener.
     */
    public void onError() {
        reload = true;
        showText();
        mText.setText("重新加载");
        mText.setClickable(true);
    }

    public void setReloadLishener(ReloadLishener reloadLishener) {
        mReloadLishener = reloadLishener;
    }

    public static interface ReloadLishener {
        public void reload();
    }
}
