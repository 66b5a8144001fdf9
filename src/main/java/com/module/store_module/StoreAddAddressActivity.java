/*
 * Lets the user enter a new delivery address and save it. onCreate shows a loading dialog and
 * requests the building list, and taskFinished copies the names in its "list" array into
 * data_list. Tapping the building row opens a single-column picker over data_list, and the chosen
 * name goes into tv_build. The save button checks the form, then sends name, phone, detail
 * address, the default flag mark and the building. A JSON-object reply to the save sends event 19,
 * shows a toast and closes the screen.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新增地址
 *
 */
public class StoreAddAddressActivity extends NavbarActivity {

    /**
     * Created on the first open of the building picker and reused on later opens.
     */
    private OptionsPopupWindow mOptionsPopup;
    /**
     * Building names taken from the "list" array of the building-list reply; the picker's selected
     * index is looked up in this list.
     */
    private List<String> data_list = new ArrayList<>();

    private CheckBox mAddDefaultAddress;
    private EditText contacter_name, contacter_phone, contacter_detail_address;

    /**
     * Set only in onActivityResult and not passed to the save request.
     */
    private String province;
    private String city;

    /**
     * Default-address flag sent with the save request: "1" while the checkbox is checked, "0"
     * otherwise.
     */
    private String mark;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_add_new_address);
        titleText(getResources().getString(R.string.add_new_address));
        initView();
        // The loading dialog is closed again in taskFinished when the building-list result arrives.
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressGetBuildingList, null, this);
    }


    private void initView() {
        // The checkbox is checked before its listener is attached, so that call never updates
        // mark; this line gives mark the matching starting value of "1".
        mark = "1";

        findViewById(R.id.build).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps the arrow icon while the picker is open; both the select and the cancel
                // listener set it back to ico_arrows_x.
                findViewById(R.id.image_build).setBackgroundResource(R.drawable.ico_arrows_s);
                showPopUpWindows();
            }
        });
        contacter_name = (EditText) findViewById(R.id.address_contacter_name);
        contacter_phone = (EditText) findViewById(R.id.address_contacter_phone);
        contacter_detail_address = (EditText) findViewById(R.id.address_contacter_detail_address);
        mAddDefaultAddress =  (CheckBox)findViewById(R.id.address_check);
        mAddDefaultAddress.setChecked(true);
        mAddDefaultAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mark = isChecked ? "1" : "0";
            }
        });
        findViewById(R.id.store_save_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and the first one that fails shows a toast and returns, so
                // one message shows at a time. The detail-address field is sent as entered, with
                // no check.
                if (Utils.isTextEmpty(contacter_name.getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Utils.isTextEmpty(contacter_phone.getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A non-empty phone number must also pass Utils.isMobileNO before the save goes
                // ahead.
                if (!Utils.isMobileNO(contacter_phone.getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, R.string.login_register_phone_valid, Toast.LENGTH_SHORT).show();
                    return;
                }
                // tv_build is filled only from the picker, so empty text here means no building
                // has been chosen.
                if (Utils.isTextEmpty(((TextView) findViewById(R.id.tv_build)).getText().toString())) {
                    Toast.makeText(StoreAddAddressActivity.this, "请输入楼栋", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The save case in taskFinished closes this dialog.
                showDialogCustom(DIALOG_CUSTOM);
                // Parameter order is name, phone, detail address, mark, then building name.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressSaveUserAddress, DataLoader.getInstance().setSaveUserAddressTypeParams(contacter_name.getText().toString(), contacter_phone.getText().toString(), contacter_detail_address.getText().toString(), mark,((TextView) findViewById(R.id.tv_build)).getText().toString()), StoreAddAddressActivity.this);
            }

        });

    }

    private void showPopUpWindows() {
        if (mOptionsPopup == null) {
            mOptionsPopup = new OptionsPopupWindow(this);
        }
        mOptionsPopup.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

            // Only options1 is read, because the picker is filled with one flat list; it is the
            // row index in data_list.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                findViewById(R.id.image_build).setBackgroundResource(R.drawable.ico_arrows_x);
                ((TextView) findViewById(R.id.tv_build)).setText(data_list.get(options1));
            }
        });
        mOptionsPopup.setOnOptionsCancelListener(new OptionsPopupWindow.OnOptionsCancelListener() {

            @Override
            public void onOptionsCancel() {
                findViewById(R.id.image_build).setBackgroundResource(R.drawable.ico_arrows_x);
            }
        });

        // If the building list has not arrived yet, data_list is still empty when handed to the
        // picker.
        mOptionsPopup.setPicker(data_list);
        // The first row is preselected on every open, whatever was picked before.
        mOptionsPopup.setSelectOptions(0);
        mOptionsPopup.showAtLocation((View) findViewById(R.id.tv_build), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // City and province are copied only when the result is RESULT_OK and the intent is
        // non-null.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                city = data.getStringExtra("city").toString();
                province = data.getStringExtra("province").toString();
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isCache) {
        super.taskFinished(taskType, result, isCache);
        // Starts empty, so a reply with no "list" array adds nothing to data_list.
        JSONArray array = new JSONArray();
        switch (taskType) {

            case TaskOrMethod_UserAddressSaveUserAddress:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    // Event 19 is one of the codes StoreAddressPickerActivity reloads its list on.
                    EventManager.getInstance().sendMessage(19, new Object());
                    Toast.makeText(this, getResources().getString(R.string.personal_page_save_success), Toast.LENGTH_SHORT).show();
                    // The screen closes 800 ms after the toast is shown.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                           finish();
                        }
                    }, 800);
                }
                break;
            case TaskOrMethod_UserAddressGetBuildingList:
                removeDialogCustom();
                if (result instanceof JSONObject) {

                    JSONObject json = (JSONObject) result;
                    if (json.optJSONArray("list") != null) {
                        array = json.optJSONArray("list");
                    }
                    // Entries are appended without clearing data_list first, so they add to
                    // anything already there.
                    for (int i = 0; i < array.length(); i++) {
                        data_list.add(array.optString(i));
                    }
                }
                break;

            default:
                break;
        }
    }

}
