/*
 * Form adapter in which each DonationApplyEntity becomes a label and an EditText. The text typed
 * into the EditText is written straight back into that entity, so getDataList returns the same
 * objects carrying the user's input. The row's TextWatcher finds its entity through the EditText's
 * tag, and getView clears and resets that tag around each bind.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.view.adapter.ContentAdapter;
import com.module.alumni_module.entity.DonationApplyEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 捐赠表单：每项一行，名称与输入框；输入的内容写回该项的 value
 */
public class DonationApplyAdatper extends ContentAdapter {

    private Context mContext;
    /**
     * Fixed at construction; false disables every input.
     */
    private boolean mEditable;
    private List<DonationApplyEntity> mDataList;

    public DonationApplyAdatper(Context context, boolean editable) {
        mContext = context;
        mEditable = editable;
    }

    public void setDataList(List<DonationApplyEntity> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    public List<DonationApplyEntity> getDataList() {
        // Returns the list as passed to setDataList, not a copy, so edits made in the rows show up
        // here.
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_donation_apply, null);
            final EditText editText = (EditText) convertView.findViewById(R.id.et_value);
            // The watcher is added only when a row is inflated, so a recycled row keeps its single
            // watcher instead of gaining another on each bind.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 行被复用时 tag 指向当前绑定的项
                    DonationApplyEntity entity = (DonationApplyEntity) editText.getTag();
                    if (entity != null) {
                        entity.setValue(s.toString());
                    }
                }
            });
        }
        DonationApplyEntity entity = mDataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(entity.isRequired() ? "*" + entity.getName() : entity.getName());

        EditText editText = (EditText) convertView.findViewById(R.id.et_value);
        // Clearing the tag first makes the watcher ignore the setText below. Otherwise the new
        // item's value would be written into the entity the row showed before.
        editText.setTag(null);
        editText.setText(entity.getValue());
        editText.setHint(entity.getName());
        editText.setEnabled(mEditable);
        // Type 2 gets a phone keypad, type 3 email text and type 4 decimal numbers. Any other
        // type, including 1, gets plain text.
        switch (entity.getType()) {
            case 2:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 3:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 4:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
        // The tag is set last, so only edits made after binding update this entity.
        editText.setTag(entity);
        return convertView;
    }
}
