/*
 * Shows a bottom popup where the user picks product options, then sends the choice as an
 * EventManager message. There are two modes. If changeData gets newClasses equal to "isNewClasses"
 * and a non-null array, the options come from JSON entries, each with a "key" and a
 * comma-separated "value", and MyContentAdapter draws one row per entry. Otherwise the fixed color
 * and size PropertyView groups are used. Selection changes from every PropertyView go to one
 * shared listener, which rebuilds the specification text. Confirming dismisses the popup and posts
 * message 16 with the price, the shop id and the chosen options.
 */
package com.module.store_module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.module.store_module.view.ListViewForScrollView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class StorePopupWindowToShopCar extends PopupWindow
{
	private OnPopupWindowsClickListener mOnPopupWindowsClickListener;
	private Context mContext;
	/**
	 * Color and size options for the fixed groups. changeData replaces both with the lists it is
	 * given, which may be null.
	 */
	private List<String> mListColor = new ArrayList<String>();
	private List<String> mListSize = new ArrayList<String>();

	private View mView;
	private PopupWindow popWindow;
	PropertyView mPropertyViewColor, mPropertyViewSize;
	private TextView mSpecification, mStock, mPrice;
	private CustomImageView mCustomImageView;
	private LinearLayout mColorLayout, mSizeLayout, mLines, mLiness;
	/**
	 * Holds one "key:choice " pair per JSON row and is sent as the last argument on confirm. It is
	 * cleared and reused rather than reallocated.
	 */
	private StringBuffer mStringBuffer;
	private String mShopId;
	ChangeSelecteListener mChangeSelecteListener;
	private int mInventory;
	private ListViewForScrollView listview;
	private MyContentAdapter mContentAdapter;
	private ContentAdapter mAdapterColor;
	private ContentAdapter mAdapterSize;
	/**
	 * Filtered copy of the array passed to changeData. It sets the adapter's row count and decides
	 * which branch the shared listener takes.
	 */
	private JSONArray mJsonArray;
	/**
	 * Display form of the selection: the localized prefix followed by the chosen values only,
	 * without keys.
	 */
	private StringBuffer mSpecificationShow;
	private String mIsNewClasses;

	public StorePopupWindowToShopCar(Context context)
	{
		this.mContext = context;

		// One listener is shared by the color group, the size group and every adapter row. It
		// ignores its argument and reads the current selections back from the views.
		mChangeSelecteListener = new ChangeSelecteListener()
		{

			@Override
			public void change(String result)
			{
				// The branch depends on whether mJsonArray has entries, not on mIsNewClasses.
				if (mJsonArray != null && mJsonArray.length() > 0)
				{
					changeStringBuffer();

				} else
				{
					String strColor = "";
					if (mListColor != null && mListColor.size() > 0)
					{
						// getSelected is an index into the list, so index 1 of ["Red","Blue"]
						// gives "Blue".
						strColor = mListColor.get(mPropertyViewColor.getSelected());
					}

					String strSize = "";
					if (mListSize != null && mListSize.size() > 0)
					{
						strSize = mListSize.get(mPropertyViewSize.getSelected());
					}
					mSpecification.setText(mContext.getResources().getString(R.string.goods_choose2) + " " + strColor + " " + strSize);
				}

			}
		};
		initView();
	}

	/**
	 * Rebuilds both buffers from the rows on screen. It pairs JSON index i with the i-th child of
	 * listview, so every entry needs a laid-out row.
	 */
	private void changeStringBuffer()
	{
		if (mStringBuffer == null)
		{
			mStringBuffer = new StringBuffer();
		}

		if (mSpecificationShow == null)
		{
			mSpecificationShow = new StringBuffer();
		}
		// With keys "Color" and "Size", the buffer ends up as "Color:Red Size:L ".
		mStringBuffer.replace(0, mStringBuffer.length(), "");
		mSpecificationShow.replace(0, mSpecificationShow.length(), mContext.getResources().getString(R.string.goods_choose2) + " ");

		for (int i = 0; i < mJsonArray.length(); i++)
		{
			TextView mTextView2 = (TextView) listview.getChildAt(i).findViewById(R.id.goods_property_title);
			mStringBuffer.append(mTextView2.getText() + ":");

			PropertyView propertyView = (PropertyView) listview.getChildAt(i).findViewById(R.id.goods_property);
			mStringBuffer.append(propertyView.getSelectedText() + " ");

			mSpecificationShow.append(propertyView.getSelectedText() + " ");
		}

		mSpecification.setText(mSpecificationShow.toString());

	}

	public static interface OnPopupWindowsClickListener
	{
		public void onPopupWindowItemClick(int position);// 点和的item 次序*/
	}

	private void initView()
	{
		mView = View.inflate(mContext, R.layout.store_details_car, null);

		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Height is three fifths of the screen plus 55dp. The integer division comes first, so a
		// 1920px screen gives 1152px plus 55dp.
		setHeight(Utils.getScreenHeight(mContext) / 5 * 3 + Utils.dipPx(mContext, 55));
		setFocusable(true);
		// An empty background drawable together with setOutsideTouchable lets a touch outside the
		// popup dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popupwindow_animation_store_car);

		listview = (ListViewForScrollView) mView.findViewById(R.id.listview);

		mContentAdapter = new MyContentAdapter();
		listview.setAdapter(mContentAdapter);

		mPrice = (TextView) mView.findViewById(R.id.store_goods_doh);
		mSpecification = (TextView) mView.findViewById(R.id.store_size);
		mStock = (TextView) mView.findViewById(R.id.store_goods_stock);
		mLines = (LinearLayout) mView.findViewById(R.id.store_lines);
		mColorLayout = (LinearLayout) mView.findViewById(R.id.store_color_layout);
		mSizeLayout = (LinearLayout) mView.findViewById(R.id.store_size_layout);

		// 返回
		mView.findViewById(R.id.store_car_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();

			}
		});

		// 确定
		mView.findViewById(R.id.store_car_commint).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				// Only the new mode sends the key:value string. It is empty if changeData never
				// built it.
				if (TextUtils.equals("isNewClasses", mIsNewClasses))
				{
					// The money sign string is stripped from the price label, so a label set as
					// the sign plus "12.50" sends "12.50".
					EventManager.getInstance().sendMessage(16, 1, "", "", mPrice.getText().toString().replace(mContext.getResources().getString(R.string.money_sigh), ""), mShopId, mStringBuffer == null ? "" : mStringBuffer.toString());

				} else
				{
					String strColor = "";
					if (mListColor != null && mListColor.size() > 0)
					{
						strColor = mListColor.get(mPropertyViewColor.getSelected());
					}

					String strSize = "";
					if (mListSize != null && mListSize.size() > 0)
					{
						strSize = mListSize.get(mPropertyViewSize.getSelected());
					}

					EventManager.getInstance().sendMessage(16, 1, strColor, strSize, mPrice.getText().toString().replace(mContext.getResources().getString(R.string.money_sigh), ""), mShopId);
				}

			}
		});

		mCustomImageView = (CustomImageView) mView.findViewById(R.id.store_car_images);

		mPropertyViewColor = (PropertyView) mView.findViewById(R.id.group_color);
		mPropertyViewSize = (PropertyView) mView.findViewById(R.id.group_size);

		mPropertyViewColor.setChangeSelecteListener(mChangeSelecteListener);
		mPropertyViewSize.setChangeSelecteListener(mChangeSelecteListener);

		// The groups start with empty lists until changeData supplies real options.
		mPropertyViewColor.setData(mContext, mListColor);
		mPropertyViewSize.setData(mContext, mListSize);
	}

	public void setOnPopupWindowOnClickListener(OnPopupWindowsClickListener listen)
	{
		mOnPopupWindowsClickListener = listen;
	}

	/**
	 * Builds a separate hint popup, two thirds of the screen wide and one fifth high, with its
	 * background alpha at 200 of 255. It is shown centred and anchored on a view inside its own
	 * content.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void showDialog()
	{
		View messageView = View.inflate(mContext, R.layout.store_car_hint, null);
		messageView.findViewById(R.id.store_car_hints).getBackground().setAlpha(200);

		popWindow = new PopupWindow(messageView, Utils.getScreenWidth(mContext) / 3 * 2, Utils.getScreenHeight(mContext) / 5, true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.showAtLocation((View) messageView.findViewById(R.id.store_car_hints), Gravity.CENTER, 0, 0);
	}

	/**
	 * Loads a product into the popup. Call it before showing, since price, stock, image and
	 * options are all set here.
	 */
	public void changeData(List<String> color, List<String> size, String imagePath, String price, String shopId, int inventory, JSONArray arr, String newClasses)
	{
		if (arr != null)
		{
			// A new array is built only when arr is non-null, so a null arr keeps the previous
			// one.
			mJsonArray = new JSONArray();
			for (int i = 0; i < arr.length(); i++)
			{
				// Entries with an empty "value" are dropped, so they get no row.
				if (!Utils.isTextEmptyNull(arr.optJSONObject(i).optString("value")))
				{
					mJsonArray.put(arr.optJSONObject(i));
				}

			}
		}

		mIsNewClasses = newClasses;

		if (TextUtils.equals("isNewClasses", newClasses) && mJsonArray != null)
		{
			// After the adapter refreshes, every child of each LinearLayout directly under
			// linear_scroll_Child is hidden.
			mContentAdapter.notifyDataSetChanged();
			LinearLayout mLinearLayoutScrollView = (LinearLayout) mView.findViewById(R.id.linear_scroll_Child);
			for (int i = 0; i < mLinearLayoutScrollView.getChildCount(); i++)
			{
				if (mLinearLayoutScrollView.getChildAt(i) instanceof LinearLayout)
				{
					for (int j = 0; j < ((LinearLayout) mLinearLayoutScrollView.getChildAt(i)).getChildCount(); j++)
					{
						((LinearLayout) mLinearLayoutScrollView.getChildAt(i)).getChildAt(j).setVisibility(View.GONE);
					}
				}
			}
			// The list is resized to fit all its rows, which changeStringBuffer's child lookup
			// depends on.
			Utils.setListViewHeightBasedOnChildren(listview);

			if (mStringBuffer == null)
			{
				mStringBuffer = new StringBuffer();
			}
			mStringBuffer.replace(0, mStringBuffer.length(), "");

			if (mSpecificationShow == null)
			{
				mSpecificationShow = new StringBuffer();
			}
			mSpecificationShow.replace(0, mSpecificationShow.length(), mContext.getResources().getString(R.string.goods_choose2) + " ");

			// The first option of each entry is taken as the default. Key "Size" with value
			// "S,M,L" adds "Size:S " to the buffer and "S " to the display text.
			for (int i = 0; i < mJsonArray.length(); i++)
			{
				mStringBuffer.append(mJsonArray.optJSONObject(i).optString("key") + ":" + Arrays.asList(mJsonArray.optJSONObject(i).optString("value").split(",")).get(0) + " ");
				mSpecificationShow.append(Arrays.asList(mJsonArray.optJSONObject(i).optString("value").split(",")).get(0) + " ");
			}

			mSpecification.setText(mSpecificationShow.toString());

		} else
		{

			mListColor = color;
			mListSize = size;

			String strColor = "";
			String strSize = "";
			if (color != null)
			{
				// The old selection index is used only if it still fits the new list. Otherwise
				// the text for that group stays empty.
				if (mPropertyViewColor.getSelected() < mListColor.size())
				{
					strColor = mListColor.get(mPropertyViewColor.getSelected());
				}
				// The line separator is shown or hidden together with the color group.
				mColorLayout.setVisibility(View.VISIBLE);
				mLines.setVisibility(View.VISIBLE);

			} else
			{
				mColorLayout.setVisibility(View.GONE);
				mLines.setVisibility(View.GONE);
			}

			if (size != null)
			{
				if (mPropertyViewSize.getSelected() < mListSize.size())
				{
					strSize = mListSize.get(mPropertyViewSize.getSelected());
				}
				mSizeLayout.setVisibility(View.VISIBLE);
			} else
			{
				mSizeLayout.setVisibility(View.GONE);
			}

			mSpecification.setText(mContext.getResources().getString(R.string.goods_choose2) + " " + strColor + " " + strSize);

			// The new lists are pushed into the groups after the text is built from their previous
			// selection indices.
			mPropertyViewColor.setData(mContext, mListColor);
			mPropertyViewSize.setData(mContext, mListSize);
		}

		// A negative inventory is shown as 0.
		mInventory = inventory < 0 ? 0 : inventory;

		ImageLoad.displayImage(mContext, imagePath, mCustomImageView,ImageLoad.Type.Normal);
		mPrice.setText(mContext.getResources().getString(R.string.money_sigh) + price);
		mStock.setText(mContext.getResources().getString(R.string.goods_inventory) + " " + mInventory + mContext.getResources().getString(R.string.goods_inventory2));

		mShopId = shopId;
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

	public static interface ChangeSelecteListener
	{
		public void change(String result);
	}

	/**
	 * Draws one row per filtered JSON entry: a title from "key" and a PropertyView whose options
	 * are "value" split on commas.
	 */
	class MyContentAdapter extends ContentAdapter
	{

		@Override
		public int getCount()
		{
			// A null or empty array gives no rows.
			if (mJsonArray != null && mJsonArray.length() > 0)
			{
				return mJsonArray.length();
			} else
			{
				return 0;
			}
		}

		@Override
		public Object getItem(int position)
		{
			return mJsonArray.optJSONObject(position);
		}

		@Override
		public long getItemId(int position)
		{

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder mHolder;
			if (convertView == null)
			{
				mHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.popupwindow_shopcar_newclasses_layout, null);

				mHolder.propertyTitle = (TextView) convertView.findViewById(R.id.goods_property_title);
				mHolder.mPropertyView = (PropertyView) convertView.findViewById(R.id.goods_property);

				// The holder is stored as the view's tag so a reused row skips the findViewById
				// lookups.
				convertView.setTag(mHolder);
			} else
			{
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.propertyTitle.setText(mJsonArray.optJSONObject(position).optString("key"));

			// Each bind re-attaches the shared listener and resets the options, so recycled rows
			// always show the entry for their position.
			mHolder.mPropertyView.setChangeSelecteListener(mChangeSelecteListener);
			mHolder.mPropertyView.setData(mContext, Arrays.asList(mJsonArray.optJSONObject(position).optString("value").split(",")));

			return convertView;
		}

		class ViewHolder
		{
			public TextView propertyTitle;
			public PropertyView mPropertyView;
		}
	}

}
