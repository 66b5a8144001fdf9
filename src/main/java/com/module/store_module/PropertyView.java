/*
 * Lays out a list of option strings as tappable text chips that wrap into horizontal rows stacked
 * inside this vertical layout, and tracks which one is selected. setData rebuilds every row from
 * scratch, highlighting the chip whose position equals mSelected. A tap stores that position and
 * text, restyles all chips through changeItemStatu, and passes the tapped string to the listener
 * set through setChangeSelecteListener. getSelected and getSelectedText read back the stored
 * position and text.
 */
package com.module.store_module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.List;

/**
 * @class PropertyView
 */
public class PropertyView extends LinearLayout {

    /**
     * Usable row width in pixels: the display width minus 10dp, set once at construction and used
     * both as the row width and as the wrapping limit.
     */
    int mScreenWidth ;
    StorePopupWindowToShopCar.ChangeSelecteListener mChangeSelecteListener;
    /**
     * A position in the list given to setData, not a view reference. It is kept across setData
     * calls, so a rebuild highlights the same position again.
     */
    int mSelected = 0;	// 选中项目的ID
    /**
     * Stays null until setData fills it with the first item or a tap replaces it.
     */
    String  selectionText;
    public PropertyView(Context context) {
        super(context);
        getScreenWidth(context);
    }

    public PropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getScreenWidth(context);
    }

    /**
     * Both constructors call this, so every instance is vertical and has mScreenWidth set before
     * setData runs.
     */
    private void getScreenWidth(Context context) {
        this.setOrientation(VERTICAL);
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(context, 10);
    }

    public void setChangeSelecteListener(StorePopupWindowToShopCar.ChangeSelecteListener changeSelecteListener){
        mChangeSelecteListener=changeSelecteListener;
    }

    /**
     * 设置参数
     * @param context
     * @param data
     */
    public void setData(Context context, final List<String> data) {
        // Old rows are cleared first, so repeated calls never stack chips. An empty or null list
        // leaves the view empty.
        this.removeAllViews();

        if (data == null || data.size() == 0) {
            return;
        }
        // Every row gets the same fixed size: full usable width and 35dp tall.
        LayoutParams layoutParams1 = new LayoutParams(mScreenWidth, Utils.dipToPixels(context, 35));

        int itemWidth = 0;
        int tmpWidth = 0;
        // Counts rows starting at 1. The first four rows are the prebuilt layouts, and any later
        // row is created on demand.
        int indexLine = 1;
        LinearLayout linearLayout1 = new LinearLayout(context);
        LinearLayout linearLayout2 = new LinearLayout(context);
        LinearLayout linearLayout3 = new LinearLayout(context);
        LinearLayout linearLayout4 = new LinearLayout(context);

        linearLayout1.setOrientation(HORIZONTAL);
        linearLayout2.setOrientation(HORIZONTAL);
        linearLayout3.setOrientation(HORIZONTAL);
        linearLayout4.setOrientation(HORIZONTAL);

        this.addView(linearLayout1, layoutParams1);
        // Only seeds the text when nothing is stored yet. A tap's text survives later rebuilds.
        if (TextUtils.isEmpty(selectionText)){
            selectionText = data.get(0);
        }

        for (int i = 0; i < data.size(); i++) {
            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, 	// 单元宽度
                    Utils.dipToPixels(context, 25));									//单元高度
            layoutParams2.setMargins(0, 0, Utils.dipToPixels(context, 10), Utils.dipToPixels(context, 10));

            final String text = data.get(i);

            // 计算单个TextView的宽
            Paint pFont = new Paint();
            pFont.setTextSize(13);
            Typeface typeface = Typeface.create("System", Typeface.NORMAL);
            pFont.setTypeface(typeface);
            TextView txtView = (TextView) inflate(context, R.layout.listcell_goods_property, null);
            txtView.setText(text);
            txtView.setTextSize(13);
            // The id is the chip's list position. The click handler reads it back as the index
            // into the list and as the new mSelected.
            txtView.setId(i);
            txtView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The chip's measured width plus its 10dp right margin. For example, at density 1 with
            // mScreenWidth 1070, chips measuring 500, 500 and 300 give 510, then 1020 (fits), then
            // 1330 (wraps).
            itemWidth = txtView.getMeasuredWidth() + Utils.dipToPixels(context, 10);

            tmpWidth += itemWidth; 			// 增加一项

            // 设置点击事件
            final List<String> mlist = data;
            txtView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelected = v.getId();
                    selectionText = (String) ((TextView)v).getText();
                    changeItemStatu();
                    if (mChangeSelecteListener != null){
                        // Reports the string at the tapped position in the list captured when this
                        // chip was built.
                        mChangeSelecteListener.change(mlist.get(mSelected));
                    }
                }

            });

            // 设置当前选中项
            if (mSelected == i) {
                txtView.setTextColor(Color.parseColor("#ffffff"));
                txtView.setBackgroundResource(R.drawable.bg_goods_property_p);
            } else {
                txtView.setTextColor(Color.parseColor("#343434"));
                txtView.setBackgroundResource(R.drawable.bg_goods_property_n);
            }

            // tmpWidth already includes this chip, so the check asks whether the current row can
            // hold it.
            if (tmpWidth <= mScreenWidth) {		// 每行可放下时
                switch (indexLine) {
                    case 1:
                        linearLayout1.addView(txtView, layoutParams2);
                        break;
                    case 2:
                        linearLayout2.addView(txtView, layoutParams2);
                        break;
                    case 3:
                        linearLayout3.addView(txtView, layoutParams2);
                        break;
                    case 4:
                        linearLayout4.addView(txtView, layoutParams2);
                        break;
                    default:
                        ((LinearLayout) getChildAt(getChildCount() - 1)).addView(txtView, layoutParams2);
                        break;
                }
            } else {							// 每行不可放下
                indexLine++;				// 增加一行

                // The wrapped chip opens the new row, so the running width restarts at its own
                // width.
                tmpWidth = itemWidth;				//重新开始
                // indexLine has already been incremented, so case 1 means the second row is being
                // opened, which is linearLayout2.
                switch (indexLine-1) {
                    case 1:
                        addView(linearLayout2, layoutParams1);
                        linearLayout2.addView(txtView, layoutParams2);
                        break;
                    case 2:
                        addView(linearLayout3, layoutParams1);
                        linearLayout3.addView(txtView, layoutParams2);
                        break;
                    case 3:
                        addView(linearLayout4, layoutParams1);
                        linearLayout4.addView(txtView, layoutParams2);
                        break;
                    default:
                        // A fresh layout is added for every wrap past the fourth row.
                        LinearLayout newLine = new LinearLayout(context);
                        newLine.setOrientation(HORIZONTAL);
                        addView(newLine, layoutParams1);
                        newLine.addView(txtView, layoutParams2);
                        break;
                }
            }


        }
    }


    /** 改变选中项目的样式 */
    private void changeItemStatu() {
        // 遍历所有的子项目
        for (int i = 0; i < getChildCount(); i++) {
            // 判断子View的类型
            View child = getChildAt(i);

            // Scans each chip in each row and compares its id with mSelected, so exactly the chip
            // at the chosen position gets the selected look.
            if (child instanceof LinearLayout) {
                for (int j = 0; j < ((LinearLayout)child).getChildCount(); j++) {
                    View itemView = ((LinearLayout)child).getChildAt(j);
                    if (itemView instanceof TextView) {
                        if (mSelected == ((TextView)itemView).getId()) {
                            ((TextView)itemView).setTextColor(Color.parseColor("#ffffff"));
                            itemView.setBackgroundResource(R.drawable.bg_goods_property_p);
                        } else {
                            ((TextView)itemView).setTextColor(Color.parseColor("#343434"));
                            itemView.setBackgroundResource(R.drawable.bg_goods_property_n);
                        }
                    }
                }
            }
        }
    }

    /** 取选中项的id */
    public int getSelected() {
        return mSelected;
    }
    /**
     * Returns the text of the last tapped chip, or the first item from setData if no chip has been
     * tapped.
     */
    public  String getSelectedText(){
        return selectionText;
    }
}
