/*
 * Runs a keyword search and shows the results grouped by resource type in an expandable list, with
 * up to three items per group followed by a "more" cell. Pressing search on the keyboard stores
 * the key in mSearchKey, shows a progress dialog and starts an asynchronous DataLoader task. The
 * task's result arrives in taskFinished, which stores the groups in mResultList, rebinds the
 * adapter and expands every group. The adapter reads mResultList on each call and picks a cell
 * layout from each group's resourceType. A Handler registered with EventManager re-runs the same
 * search with the saved key when it receives message 10 or 15, and it is unregistered in
 * onDestroy.
 */
package com.elmevia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.module.campus_module.mode.Definds;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends NavbarActivity {

    /**
     * Created and registered with EventManager in onCreate, and kept so that onDestroy can
     * unregister the same instance.
     */
    private Handler mHandler;
    /**
     * The last key that was actually submitted, not the live text of the edit box; it is reused
     * for handler-triggered searches, for highlighting and for the "more" screen.
     */
    private String mSearchKey;
    /**
     * Top-level "items" array of the last search response; each element is a group with
     * "resourceType", "total" and its own "items". Null until the first result arrives, and the
     * adapter treats null as zero groups.
     */
    private JSONArray mResultList;

    private ExpandableListView mExpandableListView;
    /**
     * Kept as the base type so that taskFinished and the click listener can call getGroup,
     * getChild and getGroupCount on it directly.
     */
    private BaseExpandableListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getNavibar().setVisibility(View.GONE);
        // The custom layout supplies its own search bar and cancel button, so the navigation bar
        // is hidden.
        statusBar(true);

        // Sets up the list before any search can run, so that taskFinished always finds
        // mExpandableListView and mAdapter non-null.
        initExpandableListView();

        ((EditText) findViewById(R.id.editview)).setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to either the IME search action or a hardware Enter key; event is null
                // for pure IME actions, hence the null check.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String str = ((EditText) findViewById(R.id.editview)).getText().toString();
                    // Empty input only shows a hint toast and sends no request, so mSearchKey
                    // keeps its previous value.
                    if (!Utils.isTextEmpty(str)) {
                        mSearchKey = str;
                        // The keyboard is hidden before the dialog opens so it does not cover the
                        // results.
                        Utils.removeSoftKeyboard(SearchActivity.this);
                        //搜索
                        showDialogCustom(DIALOG_CUSTOM);
                        // The dialog shown just above stays open until taskFinished calls
                        // removeDialogCustom.
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SearchSearch, DataLoader.getInstance().getSearchAllParams(str), SearchActivity.this);
                    } else {
                        Toast.makeText(SearchActivity.this, getResources().getString(R.string.search_hint), Toast.LENGTH_SHORT).show();
                    }
                    // Returns true in both branches, so every editor action is consumed and no
                    // default IME handling runs.
                    return true;
                }
                return true;
            }
        });

        // mHandler is assigned inside the call argument, so the field and the registered listener
        // are the same object.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Messages 10 and 15 both repeat the last search with mSearchKey; no dialog is
                    // shown here, and taskFinished still rebinds the list when the response comes
                    // back.
                    case 10:
                    case 15:
                        //搜索
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SearchSearch, DataLoader.getInstance().getSearchAllParams(mSearchKey), SearchActivity.this);
                        break;
                }
            }
        });

        //延迟展出输入法
        new Handler().postDelayed(new Runnable() {
            // Runs 300 ms after onCreate, once the window can take focus; toggleSoftInput then
            // opens the keyboard on the focused edit box.
            public void run() {
                ((EditText) findViewById(R.id.editview)).requestFocus();
                //得到InputMethodManager的实例
                InputMethodManager imm = (InputMethodManager) ((EditText) findViewById(R.id.editview)).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 显示软键盘
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    private void initExpandableListView() {

        mExpandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
        // The adapter keeps no data of its own; each method reads mResultList at the time of the
        // call, so replacing that field and calling setAdapter again is enough to refresh the
        // list.
        mExpandableListView.setAdapter(mAdapter = new BaseExpandableListAdapter() {

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = ViewGroup.inflate(SearchActivity.this, R.layout.listcell_search_group, null);
                    // Group headers are given a fixed height of 40dp via list layout params,
                    // because the inflated view has no parent to supply them.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 40)));
                }

                JSONObject gp = (JSONObject) this.getGroup(groupPosition);
                // The header text is the localized name that Definds returns for the group's
                // numeric resourceType.
                if (gp != null) {
                    ((TextView) convertView.findViewById(R.id.textview)).setText(Definds.getSearchResourceName(SearchActivity.this, gp.optInt("resourceType")));
                }
                return convertView;
            }

            @Override
            public int getGroupCount() {
                // A null or empty result list gives zero groups, so the list shows nothing before
                // the first search.
                return (mResultList != null && mResultList.length() > 0) ? mResultList.length() : 0;
            }

            @Override
            public Object getGroup(int groupPosition) {
                // optJSONObject returns null for an out-of-range index or a non-object element,
                // and every caller checks for null.
                return (mResultList != null && mResultList.length() > 0) ? mResultList.optJSONObject(groupPosition) : null;
            }

            @Override
            public int getChildrenCount(final int groupPosition) {
                // The count comes from "total", not from the length of the "items" array. For
                // example, total 10 gives 4 children (three items plus the "more" cell), total 2
                // gives 2, and a group without "items" gives 0.
                JSONObject gp = (JSONObject) this.getGroup(groupPosition);
                // at most three items plus a "more" cell
                return (gp != null && gp.has("items") ? (gp.optInt("total") > 3 ? 4 : gp.optInt("total")) : 0);
            }

            @Override
            public long getGroupId(int groupPosition) {
                // Group and child ids are always 0; the click listeners work from positions and
                // never read the id argument.
                return 0;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return 0;
            }

            @Override
            public int getChildTypeCount() {
                // Must equal the number of distinct values getChildType can return (0 to 7), so
                // that recycled views are only handed back for the same type.
                return 8;
            }

            @Override
            public int getChildType(int groupPosition, int childPosition) {
                // Type 7 is the "more" cell, and it is also the fallback for a missing group or an
                // unknown resourceType.
                JSONObject group = (JSONObject) this.getGroup(groupPosition);
                if (group == null) return 7;
                // Only the fourth position of a four-child group is the "more" cell. For example,
                // with total 5 the positions 0 to 2 use the resource layout and position 3 uses
                // type 7, while with total 3 no "more" cell exists.
                if (this.getChildrenCount(groupPosition) == 4 && childPosition == 3) {
                    return 7;
                }
                // Maps each supported resourceType to a view type; resourceType 9, for instance,
                // gives type 3 and therefore a ViewHolder9 cell.
                switch (group.optInt("resourceType")) {
                    case 3:
                        return 0;
                    case 4:
                        return 1;
                    case 5:
                        return 2;
                    case 9:
                        return 3;
                    case 19:
                        return 4;
                    case 22:
                        return 5;
                    case 23:
                        return 6;
                    default:
                        return 7;
                }
            }

            @Override
            public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                     View convertView, ViewGroup parent) {

                // The view type decides both which layout is inflated and which holder variable is
                // filled; exactly one holder is non-null after the setup below.
                final int childType = this.getChildType(groupPosition, childPosition);
                ViewHolder3 holder3 = null;
                ViewHolder4 holder4 = null;
                ViewHolder5 holder5 = null;
                ViewHolder9 holder9 = null;
                ViewHolder19 holder19 = null;
                ViewHolder22 holder22 = null;
                ViewHolder23 holder23 = null;
                ViewHolderMore holderMore = null;
                // A new cell is inflated per type and tagged with its holder. Types 1, 3 and 4
                // share the same layout and 100dp height, types 5 and 6 share another layout at
                // 90dp, and type 7 is the "more" cell.
                if (convertView == null) {
                    switch (childType) {
                        case 0:
                            convertView = View.inflate(SearchActivity.this, R.layout.listcell_activities, null);
                            holder3 = new ViewHolder3();
                            holder3.convertView = convertView;
                            convertView.setTag(holder3);
                            break;
                        case 1:
                            convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_search_4, null);
                            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 100)));
                            holder4 = new ViewHolder4();
                            holder4.convertView = convertView;
                            convertView.setTag(holder4);
                            break;
                        case 2:
                            convertView = ViewGroup.inflate(SearchActivity.this, R.layout.item_serivce_typegroup_cell, null);
                            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 80)));
                            holder5 = new ViewHolder5();
                            holder5.convertView = convertView;
                            convertView.setTag(holder5);
                            break;
                        case 3:
                            convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_search_4, null);
                            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 100)));
                            holder9 = new ViewHolder9();
                            holder9.convertView = convertView;
                            convertView.setTag(holder9);
                            break;
                        case 4:
                            convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_search_4, null);
                            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 100)));
                            holder19 = new ViewHolder19();
                            holder19.convertView = convertView;
                            convertView.setTag(holder19);
                            break;
                        case 5:
                            convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_vote, null);
                            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 90)));
                            holder22 = new ViewHolder22();
                            holder22.convertView = convertView;
                            convertView.setTag(holder22);
                            break;
                        case 6:
                            convertView = View.inflate(SearchActivity.this, R.layout.itemcell_newphase_vote, null);
                            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPixels(SearchActivity.this, 90)));
                            holder23 = new ViewHolder23();
                            holder23.convertView = convertView;
                            convertView.setTag(holder23);
                            break;
                        case 7:
                            convertView = View.inflate(SearchActivity.this, R.layout.listcell_searchmore_readmore, null);
                            holderMore = new ViewHolderMore();
                            holderMore.convertView = convertView;
                            convertView.setTag(holderMore);
                            break;
                    }
                } else {
                    // A recycled view's tag is cast back to the holder class for its type; a
                    // mismatch is caught and printed, which leaves that holder null, and the
                    // binding step below then fails inside its own catch.
                    try {
                        switch (childType) {
                            case 0:
                                holder3 = (ViewHolder3) convertView.getTag();
                                break;
                            case 1:
                                holder4 = (ViewHolder4) convertView.getTag();
                                break;
                            case 2:
                                holder5 = (ViewHolder5) convertView.getTag();
                                break;
                            case 3:
                                holder9 = (ViewHolder9) convertView.getTag();
                                break;
                            case 4:
                                holder19 = (ViewHolder19) convertView.getTag();
                                break;
                            case 5:
                                holder22 = (ViewHolder22) convertView.getTag();
                                break;
                            case 6:
                                holder23 = (ViewHolder23) convertView.getTag();
                                break;
                            case 7:
                                holderMore = (ViewHolderMore) convertView.getTag();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // For the "more" position this still asks for items[3], so a "more" cell gets a
                // title span built when that item exists, but the binding switch has no case for
                // type 7.
                final JSONObject sub = (JSONObject) this.getChild(groupPosition, childPosition);
                // Positions past the end of the "items" array, or non-object items, give a null
                // sub, and the cell is returned without any data bound.
                if (sub != null) {
                    String str = sub.optString("name");
                    final SpannableString titleSS = new SpannableString(str);
                    int index = 0;
                    try {
                        // Case-insensitive match of the saved key in the name. For example, name
                        // "Campus Library" with key "lib" gives index 7, so characters 7 to 10 are
                        // coloured; if mSearchKey is null the exception is swallowed and index
                        // stays 0.
                        index = str.toLowerCase().indexOf(mSearchKey.toLowerCase());
                    } catch (Exception e) {
                    }
                    // highlight the matched search key
                    if (index < 0) {
                        // A zero-length span from 0 to 0 colours nothing, so unmatched titles keep
                        // their normal colour.
                        titleSS.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        titleSS.setSpan(new ForegroundColorSpan(Color.parseColor("#de504f")), index, index + mSearchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    JSONArray logo = null;
                    // The first entry of "logos" is used as the image URL further down; a missing
                    // or empty array passes an empty string to ImageLoad instead.
                    if (sub.has("logos")) logo = sub.optJSONArray("logos");
                    try {
                        // Every binding step runs inside one try whose catch is empty, so a
                        // failure part-way leaves the cell partly updated and is not reported.
                        switch (childType) {
                            case 0:
                                ((TextView) holder3.convertView.findViewById(R.id.textview_title)).setText(titleSS);
                                ((TextView) holder3.convertView.findViewById(R.id.tv_address)).setText(sub.optString("address"));
                                ((TextView) holder3.convertView.findViewById(R.id.tv_time)).setText(Utils.getTimeQuantum(SearchActivity.this, sub.optLong("startDate", 0), sub.optLong("endDate", 0)));
                                ((TextView) holder3.convertView.findViewById(R.id.textview_date)).setText(Utils.getAlmostTimeDay(SearchActivity.this, sub.optLong("createDate")));
                                // Statuses 0 and 1 get the red "going" background and red text, 2
                                // and 8 get the grey "finish" style; any other value leaves the
                                // label exactly as a recycled view last showed it.
                                switch (sub.optInt("activityStatus", 0)) {
                                    case 0:
                                        holder3.convertView.findViewById(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_going);
                                        ((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setTextColor(Color.argb(255, 233, 78, 81));
                                        ((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setText(SearchActivity.this.getResources().getString(R.string.activitylist_unstart));
                                        break;
                                    case 1:
                                        holder3.convertView.findViewById(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_going);
                                        ((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setTextColor(Color.argb(255, 233, 78, 81));
                                        ((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setText(SearchActivity.this.getResources().getString(R.string.activitylist_going));
                                        break;
                                    case 2:
                                        holder3.convertView.findViewById(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                                        ((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setTextColor(Color.argb(255, 190, 190, 190));
                                        ((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setText(SearchActivity.this.getResources().getString(R.string.activitylist_finish));
                                        break;
                                    case 8:
                                        holder3.convertView.findViewById(R.id.textview_statu).setBackgroundResource(R.drawable.bg_activity_statu_finish);
                                        ((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setTextColor(Color.argb(255, 190, 190, 190));
                                        ((TextView) holder3.convertView.findViewById(R.id.textview_statu)).setText(SearchActivity.this.getResources().getString(R.string.activitylist_aborted));
                                        break;
                                }
                                // Formats the person-count string from applicants and maxNumber,
                                // both defaulting to "0", and then passes it, together with the
                                // applicants value, to Utils.getActivityNum for display.
                                String activities = String.format(SearchActivity.this.getResources().getString(R.string.activitylist_personcount), sub.optString("applicants", "0"), sub.optString("maxNumber", "0"));
                                ((TextView) holder3.convertView.findViewById(R.id.textview_personcount)).setText(Utils.getActivityNum(activities, sub.optString("applicants", "0")));
                                break;
                            case 1:
                                ((TextView) holder4.convertView.findViewById(R.id.tv_name)).setText(titleSS);
                                ((TextView) holder4.convertView.findViewById(R.id.tv_time)).setText(Utils.getAlmostTime(SearchActivity.this, sub.optLong("createDate")));
                                if (logo != null && logo.length() != 0) {
                                    // Cases 1 to 4 look the image up on convertView rather than
                                    // the holder; both refer to the same view because each holder
                                    // stores the view it tags.
                                    ImageLoad.displayImage(context, logo.optString(0), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                                } else {
                                    ImageLoad.displayImage(context, "", (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                                }
                                break;
                            case 2:
                                ((TextView) holder5.convertView.findViewById(R.id.textview_title)).setText(titleSS);
                                ((TextView) holder5.convertView.findViewById(R.id.textview_desc)).setText(sub.optString("digest"));
                                if (logo != null && logo.length() != 0) {
                                    ImageLoad.displayImage(context, logo.optString(0), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                                } else {
                                    ImageLoad.displayImage(context, "", (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                                }
                                break;
                            case 3:
                                ((TextView) holder9.convertView.findViewById(R.id.tv_name)).setText(titleSS);
                                ((TextView) holder9.convertView.findViewById(R.id.tv_time)).setText(Utils.getAlmostTime(SearchActivity.this, sub.optLong("createDate")));
                                if (logo != null && logo.length() != 0) {
                                    ImageLoad.displayImage(context, logo.optString(0), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                                } else {
                                    ImageLoad.displayImage(context, "", (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                                }
                                break;
                            case 4:
                                ((TextView) holder19.convertView.findViewById(R.id.tv_name)).setText(titleSS);
                                ((TextView) holder19.convertView.findViewById(R.id.tv_time)).setText(Utils.getAlmostTime(SearchActivity.this, sub.optLong("createDate")));
                                if (logo != null && logo.length() != 0) {
                                    ImageLoad.displayImage(context, logo.optString(0), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                                } else {
                                    ImageLoad.displayImage(context, "", (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                                }
                                break;
                            case 5:
                                // Vote-style cells (types 5 and 6) show a relative time and always
                                // make the time group visible, because a recycled view could have
                                // had it hidden.
                                String time = Utils.friendlyTime(SearchActivity.this, sub.optLong("createDate"));
                                holder22.convertView.findViewById(R.id.group_time).setVisibility(View.VISIBLE);
                                ((TextView) holder22.convertView.findViewById(R.id.tv_time)).setText(time);
                                ((TextView) holder22.convertView.findViewById(R.id.tv_title)).setText(titleSS);
                                // The "going" tag is shown only when activityStatus is exactly 1
                                // and is hidden otherwise, so recycled cells do not keep a stale
                                // tag.
                                if (sub.has("activityStatus") && sub.optInt("activityStatus", 0) == 1) {
                                    holder22.convertView.findViewById(R.id.tv_tag).setVisibility(View.VISIBLE);
                                    ((TextView) holder22.convertView.findViewById(R.id.tv_tag)).setText(R.string.activity_going);
                                } else {
                                    holder22.convertView.findViewById(R.id.tv_tag).setVisibility(View.GONE);
                                }
                                if (logo != null && logo.length() != 0) {
                                    ImageLoad.displayImage(context, logo.optString(0), (ImageView) holder22.convertView.findViewById(R.id.img), ImageLoad.Type.Normal);
                                } else {
                                    ImageLoad.displayImage(context, "", (ImageView) holder22.convertView.findViewById(R.id.img), ImageLoad.Type.Normal);
                                }
                                break;
                            case 6:
                                // Same binding as type 5, repeated for resourceType 23 so that
                                // both share the vote layout but keep separate holder classes.
                                String time1 = Utils.friendlyTime(SearchActivity.this, sub.optLong("createDate"));
                                holder23.convertView.findViewById(R.id.group_time).setVisibility(View.VISIBLE);
                                ((TextView) holder23.convertView.findViewById(R.id.tv_time)).setText(time1);
                                ((TextView) holder23.convertView.findViewById(R.id.tv_title)).setText(titleSS);
                                if (sub.has("activityStatus") && sub.optInt("activityStatus", 0) == 1) {
                                    holder23.convertView.findViewById(R.id.tv_tag).setVisibility(View.VISIBLE);
                                    ((TextView) holder23.convertView.findViewById(R.id.tv_tag)).setText(R.string.activity_going);
                                } else {
                                    holder23.convertView.findViewById(R.id.tv_tag).setVisibility(View.GONE);
                                }
                                if (logo != null && logo.length() != 0) {
                                    ImageLoad.displayImage(context, logo.optString(0), (ImageView) holder23.convertView.findViewById(R.id.img), ImageLoad.Type.Normal);
                                } else {
                                    ImageLoad.displayImage(context, "", (ImageView) holder23.convertView.findViewById(R.id.img), ImageLoad.Type.Normal);
                                }
                                break;
                        }
                    } catch (Exception e) {
                    }
                }

                return convertView;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                JSONObject gp = (JSONObject) this.getGroup(groupPosition);
                if (gp == null) return null;
                if (gp.has("items")) {
                    JSONArray sub = gp.optJSONArray("items");
                    // Returns the item at childPosition, or null when "items" is missing or empty;
                    // for an index past the end optJSONObject also returns null.
                    return (sub != null && sub.length() > 0) ? sub.optJSONObject(childPosition) : null;
                }
                return null;
            }
        });

        // Returning true consumes group clicks, so the groups that taskFinished expands cannot be
        // collapsed by tapping their headers.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                if (mAdapter != null) {
                    JSONObject group = (JSONObject) mAdapter.getGroup(groupPosition);
                    // Position 3 can only exist in a four-child group, so it is always the "more"
                    // cell; it opens SearchMoreActivity with the group's resourceType and the
                    // submitted key.
                    if (childPosition == 3) {
                        Intent intent = new Intent(SearchActivity.this, SearchMoreActivity.class);
                        intent.putExtra("resourceType", group.optInt("resourceType"));
                        intent.putExtra("key", mSearchKey);
                        startActivity(intent);
                    } else {
                        // Any other position opens the item directly through DataLoader, which
                        // receives the group's resourceType and the raw item JSON.
                        JSONObject child = (JSONObject) mAdapter.getChild(groupPosition, childPosition);
                        if (child != null) {
                            DataLoader.getInstance().openResource(SearchActivity.this, group.optInt("resourceType"), child);
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Uses the single-View signature that layout XML onClick handlers require, and closes the
     * screen.
     */
    public void onCancelClick(View v) {
        finish();
    }

    /**
     * Clears the edit box only; mSearchKey and the displayed results stay as they are.
     */
    public void onSearchTextDelete(View v) {
        ((EditText) SearchActivity.this.findViewById(R.id.editview)).setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so that EventManager no longer delivers search-refresh messages
        // to a finished activity.
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    @Override
    public void taskFinished(TaskType taskOrMethod, Object result, boolean isHistory) {
        super.taskFinished(taskOrMethod, result, isHistory);
        // The dialog is removed before the task type is checked, so it closes after any task
        // result that reaches this method.
        removeDialogCustom();
        switch (taskOrMethod) {
            case TaskOrMethod_SearchSearch:
                // mResultList is only replaced when the response is a JSONObject containing
                // "items"; any other result keeps the previous list on screen.
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    if (json.has("items"))
                        mResultList = json.optJSONArray("items");
                }
                // Setting the adapter again makes the list re-query all counts and views from the
                // new mResultList.
                mExpandableListView.setAdapter(mAdapter);
                // Expands every group so that the children are visible at once; the group click
                // listener then keeps them expanded.
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    mExpandableListView.expandGroup(i);
                }
                break;
        }
    }

    /**
     * Each holder only keeps the cell's root view. Separate classes per type let the cast in
     * getChildView reject a view that was built for a different type.
     */
    class ViewHolder3 {
        View convertView;
    }

    class ViewHolder4 {
        View convertView;
    }

    class ViewHolder5 {
        View convertView;
    }

    class ViewHolder9 {
        View convertView;
    }

    class ViewHolder19 {
        View convertView;
    }

    class ViewHolder22 {
        View convertView;
    }

    class ViewHolder23 {
        View convertView;
    }

    /**
     * Holder for the "more" cell, which gets no data bound in getChildView.
     */
    class ViewHolderMore {
        View convertView;
    }
}
