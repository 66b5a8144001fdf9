/*
 * Contact list adapter that requests the phone book as soon as it is built and filters it by text.
 * taskFinished replaces mAllList and shows it through the last filter text. The Filter matches
 * against a copy of mAllList, and its publishResults stores both the text and the result, so data
 * that arrives later is already filtered. getCount and getView read only mShowList.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.ToastUtils;
import com.common.view.adapter.ContentAdapter;
import com.google.gson.reflect.TypeToken;
import com.module.alumni_module.entity.PhoneBook;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录：创建时向服务器取联系人；过滤(列表的文字过滤)按姓名、部门或电话中含有的文字
 */
public class PhoneBookAdapter extends ContentAdapter implements Filterable, TaskListener {

    private Context mContext;
    private List<PhoneBook> mAllList = new ArrayList<>();
    /**
     * Rows being shown. After a load with no filter text this is mAllList itself; otherwise it is
     * a separate filtered list.
     */
    private List<PhoneBook> mShowList = new ArrayList<>();
    /**
     * Last text published by the filter. It stays null until the filter first runs, and match
     * treats null as no filter.
     */
    private CharSequence mFilterText;
    private Filter mFilter;

    public PhoneBookAdapter(Context context) {
        mContext = context;
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SchoolmatecenterPhonebook, null, this);
    }

    @Override
    public int getCount() {
        return mShowList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShowList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listcell_phone_book, null);
        }
        PhoneBook item = mShowList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_department)).setText(item.getDepartment());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(item.getPhone());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every filter call shares the same Filter instance.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Works on a copy, so a load that replaces mAllList during filtering does not
                    // change the list being scanned.
                    List<PhoneBook> list = match(new ArrayList<>(mAllList), constraint);
                    FilterResults results = new FilterResults();
                    results.values = list;
                    results.count = list.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mFilterText = constraint;
                    mShowList = (List<PhoneBook>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }

    private static List<PhoneBook> match(List<PhoneBook> list, CharSequence constraint) {
        // Blank or whitespace-only text returns the given list unchanged.
        if (constraint == null || constraint.toString().trim().length() == 0) {
            return list;
        }
        // Case-sensitive substring match after trimming. " 010 " becomes "010" and matches the
        // phone "010-1234", or any name or department containing it.
        String key = constraint.toString().trim();
        List<PhoneBook> found = new ArrayList<>();
        for (PhoneBook item : list) {
            if (contains(item.getName(), key) || contains(item.getDepartment(), key) || contains(item.getPhone(), key)) {
                found.add(item);
            }
        }
        return found;
    }

    private static boolean contains(String text, String key) {
        // Null fields never match.
        return text != null && text.contains(key);
    }

    @Override
    public void taskStarted(TaskType type) {

    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isVolley) {
        if (result instanceof JSONObject) {
            JSONArray items = ((JSONObject) result).optJSONArray("items");
            // A response without items, or one that parses to null, leaves an empty list rather
            // than null.
            List<PhoneBook> list = items == null ? null : JsonUtil.<List<PhoneBook>>fromJson(items.toString(), new TypeToken<List<PhoneBook>>() {
            });
            mAllList = list == null ? new ArrayList<PhoneBook>() : list;
            // 数据到达前已输入的过滤文字仍然有效
            mShowList = match(mAllList, mFilterText);
            notifyDataSetChanged();
        } else if (result instanceof Error || result instanceof Exception) {
            // A failure only shows the throwable's message. The previous list stays in place, and
            // results of any other type are ignored.
            ToastUtils.showShort(((Throwable) result).getMessage());
        }
    }

    @Override
    public void taskIsCanceled(TaskType type) {

    }
}
