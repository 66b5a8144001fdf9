/*
 * Phone book screen: it sets the layout and title, then attaches a PhoneBookAdapter built from the
 * context to the list view found in that layout.
 */
package com.module.alumni_module.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.common.base.NavbarActivity;
import com.module.alumni_module.adapter.PhoneBookAdapter;
import com.module.alumni_module.entity.PhoneBook;
import com.zc.hsxy.R;

import java.util.ArrayList;

public class PhoneBookActivity extends NavbarActivity {
    private Context mContext;
    private ListView mListView;  //通讯录ListView
    private ArrayList<PhoneBook> mListData;//通讯录数据
    private PhoneBookAdapter mListViewAdapter;
    public String[] mName = {"王小二","小明","李四","赵子龙"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initView, because findViewById there looks in this
        // layout.
        setContentView(R.layout.activity_phone_book);
        mContext =this;
        titleText(R.string.phone_book_title);
        initView();
    }
    //初始化view
    private void initView(){
        mListData = new ArrayList<PhoneBook>(); //实例化通讯录集合
        //模拟4行 数据
        for (int i = 0; i<=3; i++) {
            PhoneBook listItem  = new PhoneBook(i , mName[i],"1");
            mListData.add(listItem);
        }
        // Cast to ListView, so the view with this id in activity_phone_book must be a ListView.
        mListView = (ListView) findViewById(R.id.pullToListView_phone_book_lists);
        mListViewAdapter = new PhoneBookAdapter(mContext);
        mListView.setAdapter(mListViewAdapter);
    }
}
