/*
 * Emoji picker grid that edits an EditText handed in through setEditTextHolder. onCreateView takes
 * the emoji list, appends a delete marker as the last cell and fills the grid with one text cell
 * per entry. A click on the delete marker sends a backspace to the field. Any other click puts the
 * emoji in place of the current selection, or at the cursor.
 */
package com.common.widget.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zc.hsxy.R;

import java.util.List;

/**
 * 表情选择框，点击表情插入到关联的输入框，最后一格为删除
 */
public class EmojiFragment extends Fragment {
    /**
     * Marker string for the delete cell; clicks are matched against it by value.
     */
    private static final String DELETE = "\u232B";

    private EditText mEditText;
    private List<String> mEmojiList;

    /**
     * The field that clicks edit; it can be set or changed after the view exists, since each click
     * reads it when it happens.
     */
    public void setEditTextHolder(EditText editText) {
        mEditText = editText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = (GridView) inflater.inflate(R.layout.fragment_emoji, container, false);
        mEmojiList = EmojiUtils.getEmojiList();
        // Appended to the list as returned, so the delete cell is always the last one.
        mEmojiList.add(DELETE);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mEmojiList.size();
            }

            @Override
            public Object getItem(int position) {
                return mEmojiList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listcell_emoji, parent, false);
                }
                ((TextView) convertView).setText(mEmojiList.get(position));
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks before any field is set do nothing.
                if (mEditText == null) {
                    return;
                }
                String emoji = mEmojiList.get(position);
                if (DELETE.equals(emoji)) {
                    // A key down and up pair lets the field handle it as a normal backspace,
                    // deleting the selection or the character before the cursor.
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    return;
                }
                Editable editable = mEditText.getText();
                // Selection values can be -1 when the field has none, so they are clamped to 0;
                // start can also exceed end after a backwards selection.
                int start = Math.max(mEditText.getSelectionStart(), 0);
                int end = Math.max(mEditText.getSelectionEnd(), 0);
                // Example: a selection made from 5 back to 2 is replaced from 2 to 5 by the emoji;
                // with no selection, start and end both equal the cursor and the emoji is inserted
                // there.
                editable.replace(Math.min(start, end), Math.max(start, end), emoji);
            }
        });
        return gridView;
    }
}
