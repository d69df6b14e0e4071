/*
 * Collects details for up to five passengers of a booking, with one TableOneRelat form per
 * passenger stacked in a LinearLayout and mirrored in `tables`. On create it adds either one blank
 * form or rebuilds the forms from arrays already saved in PublicApplication.userMesEtity.
 * Submitting copies every form into the names, codes, phones and upStops arrays, checks that the
 * required fields are not blank and that each phone passes ValidateUtils.isMobile and the
 * Tools.arrayIsEqual check, then writes the arrays back to userMesEtity and opens
 * CommonOrderDetailActivity. Leaving through the title bar or the back key also saves the arrays,
 * so the forms reappear on the next visit. Forms report back through onDeleteLister and through
 * messages to the CommonHandler.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.cbus.R;
import com.zt.cbus.view.TableOneRelat;
import com.zt.publicmodule.core.Constant.PublicApplication;
import com.zt.publicmodule.core.util.CommonHandler;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘客信息
 */
public class PassengerInfosActivity extends BaseActivity implements View.OnClickListener,
        CommonHandler.MessageHandler {

    private LinearLayout tableLayout;
    public Button addBtn;
    public Button displayBtn;

    private Button nextBtn;
    /**
     * Kept in the same order as the forms inside tableLayout; entry i is passenger i + 1.
     */
    private List<TableOneRelat> tables = new ArrayList<TableOneRelat>();
    /**
     * Parallel arrays whose index matches `tables`; for user type "1" codes are filled, otherwise
     * names.
     */
    String[] names = null;
    String[] phones = null;
    String[] upStops = null;
    String[] codes = null;
    private TextView lineNameText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passengerinfo_layout);
        setTitle("乘客信息");
        initView();
        initData();
        // No saved stop names means no passengers have been saved yet, so one blank form is shown.
        if (PublicApplication.userMesEtity.getUpStationNames() == null) {
            insertTableView();
        } else {
            initTableView();
        }
    }

    /**
     * 添加表格
     */
    public void insertTableView() {

        final TableOneRelat tableOneRelat = new TableOneRelat(
                PassengerInfosActivity.this,
                PublicApplication.userMesEtity.getOnStation(), handler);
        // Indices are 1-based, so with two forms present the new one gets 3.
        tableOneRelat.setIndex(tables.size() + 1);// 设置表格的下标
        tableOneRelat.setLeftText(tables.size() + 1);
        tableOneRelat.setOnDeleteLister(onDeleteLister);

        // If any existing form reports hadOnLongEvent, every form, the new one included, loses its
        // long-click listener; handler cases 4948 and 4963 put the listeners back.
        boolean isOnLong = false;
        for (int i = 0; i < tables.size(); i++) {
            if (tables.get(i).hadOnLongEvent())
                isOnLong = true;
        }

        tableLayout.addView(tableOneRelat);
        tables.add(tableOneRelat);

        if (isOnLong) {
            for (int i = 0; i < tables.size(); i++) {
                tables.get(i).setOnLongClickListener(null);
            }
        }
        tableOneRelat.setFocusable(true);
        tableOneRelat.setFocusableInTouchMode(true);
        tableOneRelat.requestFocus();
        // The add button is disabled once there are five forms, which caps the passenger count at
        // five.
        if (tables.size() >= 5) {
            addBtn.setEnabled(false);
        } else
            addBtn.setEnabled(true);

    }

    /**
     * 初始化表格
     */

    public void initTableView() {

        names = PublicApplication.userMesEtity.getNames();

        codes =PublicApplication.userMesEtity.getCodes();
        phones =PublicApplication.userMesEtity.getPhones();
        upStops = PublicApplication.userMesEtity.getUpStationNames();

        // The boarding stops are one comma-separated string, and each saved stop name is matched
        // back to its position in it.
        String[] ary=PublicApplication.userMesEtity.getOnStation().split("\\,");
        // Assumes phones and the codes or names array each hold at least this many entries, or the
        // indexing below throws.
        int len = PublicApplication.userMesEtity.getUpStationNames().length;
        for (int i = 0; i < len; i++) {
            final TableOneRelat tableOneRelat = new TableOneRelat(
                    PassengerInfosActivity.this,
                    PublicApplication.userMesEtity.getOnStation(), handler);
            tableOneRelat.setIndex(i + 1);// 设置表格的下标
            tableOneRelat.setLeftText(i + 1);
            tableOneRelat.setOnDeleteLister(onDeleteLister);
            tableLayout.addView(tableOneRelat);
            tables.add(tableOneRelat);

            tableOneRelat.setFocusable(true);
            tableOneRelat.setFocusableInTouchMode(true);
            tableOneRelat.requestFocus();

            // This runs on every pass, so after the loop it reflects the total number of forms
            // rebuilt.
            if (tables.size() >= 5) {
                addBtn.setEnabled(false);
            } else {
                addBtn.setEnabled(true);
            }

            // getUserType must be non-null here; type "1" restores a code, any other type restores
            // a name.
            if (PublicApplication.userMesEtity.getUserType().equals("1"))
                tableOneRelat.setCode(codes[i]);
            else
                tableOneRelat.setPerson(names[i]);

            tableOneRelat.setPhone(phones[i]);

            // Example: with stops "A,B,C" and a saved stop "B", index becomes 1; with no match it
            // stays 0, selecting the first stop, and with repeated names the last match wins.
            int index=0;
            for(int j=0;j<ary.length;j++){
                if(upStops[i].equals(ary[j])){
                    index=j;
                }
            }
            tableOneRelat.setUpStop(index);
        }

    }
    /**
     * 删除回调
     */

    private TableOneRelat.OnDeleteLister onDeleteLister = new TableOneRelat.OnDeleteLister() {

        @Override
        public void onDelete(TableOneRelat tableOneRelat) {

            // At least one form always remains, so deleting the only form is ignored.
            if (tables.size() == 1) {// 只剩一张表不删除

                return;
            }
            tableLayout.removeView(tableOneRelat);
            tables.remove(tableOneRelat);
            int length = tables.size();
            for (int i = 0; i < length; i++) {
                // Renumbering keeps the indices contiguous from 1, so after the second of three
                // forms is removed the old third becomes 2.
                tables.get(i).setIndex(i + 1);
            }

            if (tables.size() < 5) {// 少于5张表时可继续添加
                addBtn.setEnabled(true);
            }
        }
    };

    /**
     * 保存各个表内信息
     */
    public void getData() {
        // The arrays are rebuilt at the current form count each time; the identity array not used
        // by this user type is left holding nulls.
        int len = tables.size();
        names = new String[len];
        codes = new String[len];
        phones = new String[len];
        upStops = new String[len];

        for (int i = 0; i < len; i++) {
            if (PublicApplication.userMesEtity.getUserType().equals("1"))
                codes[i] = tables.get(i).getCode();
            else
                names[i] = tables.get(i).getPerson();

            phones[i] = tables.get(i).getPhone();
            upStops[i] = tables.get(i).getUpStop();
        }
    }

    public void initView() {
        tableLayout = (LinearLayout) findViewById(R.id.order_flash_view);
        addBtn = (Button) findViewById(R.id.add_btn);
        addBtn.setOnClickListener(this);
        nextBtn = (Button) findViewById(R.id.order_sub_btn);
        nextBtn.setOnClickListener(this);
        lineNameText = (TextView) findViewById(R.id.passenger_linename);
    }

    private void initData() {
        lineNameText.setText(PublicApplication.userMesEtity.getStartStation() + " --> "
                + PublicApplication.userMesEtity.getEndStation());
    }

    /**
     * CommonHandler passes messages to handleMessage below; each form receives this handler when
     * it is constructed.
     */
    Handler handler = new CommonHandler(this);

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 4948:// 删除事件
            {

                // msg.obj carries a form's 1-based index, hence the -1 when reading `tables`.
                int index = (Integer) msg.obj;

                // Only when that form reports hadOnLongEvent is the flag cleared and every form
                // renumbered with its long-click listener restored.
                if (tables.get(index - 1).hadOnLongEvent()) {
                    tables.get(index - 1).setOnLongEvent(false);

                    for (int i = 0; i < tables.size(); i++) {
                        tables.get(i).setLeftText(i + 1);
                        tables.get(i).setOnLongClickListener(tables.get(i));
                    }
                }
                break;
            }
            case 5012:// 禁用长按
            {
                for (int i = 0; i < tables.size(); i++) {
                    tables.get(i).setOnLongClickListener(null);
                }

                break;
            }
            case 4963: {// 取消事件

                // With a single form only its background and number are reset; with more, each
                // form also gets its long-click listener back and becomes clickable.
                if (tables.size() == 1) {
                    tables.get(0).setLeftBackground(R.drawable.line_number_bg);
                    tables.get(0).setLeftText(1);
                } else {
                    for (int i = 0; i < tables.size(); i++) {
                        tables.get(i).setLeftText(i + 1);
                        tables.get(i).setLeftBackground(
                                R.drawable.line_number_bg);
                        tables.get(i).setOnLongClickListener(tables.get(i));
                        tables.get(i).setClickable(true);
                    }
                }

                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_btn) {
            insertTableView();
        } else if (v.getId() == R.id.order_sub_btn) {
            getData();
            // Only the identity array for the current user type is checked, together with phones;
            // the other array holds nulls and would fail the trim call.
            if (PublicApplication.userMesEtity.getUserType().equals("1")) {
                if (verifyDataNotIsNull(codes)
                        && verifyDataNotIsNull(phones)) {
                    dataHandler();
                } else {
                    Toast.makeText(getApplicationContext(), "职工编号或号码存在空",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                if (verifyDataNotIsNull(names)
                        && verifyDataNotIsNull(phones)) {
                    dataHandler();
                } else {
                    Toast.makeText(getApplicationContext(), "姓名或号码存在空",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The phone format check runs first and the Tools.arrayIsEqual check second; only when both
     * pass are the arrays saved to userMesEtity and also passed as extras to the next screen.
     */
    private void dataHandler() {
        if (verifyDataisPhone(phones)) {
            if (!Tools.arrayIsEqual(phones)) {
                PublicApplication.userMesEtity.setNames(names);
                PublicApplication.userMesEtity.setCodes(codes);
                PublicApplication.userMesEtity.setPhones(phones);
                PublicApplication.userMesEtity.setUpStationNames(upStops);
                Intent intent = new Intent(PassengerInfosActivity.this,
                        CommonOrderDetailActivity.class);

                if (PublicApplication.userMesEtity.getUserType().equals("1"))
                    intent.putExtra("codes", codes);
                else
                    intent.putExtra("names", names);

                intent.putExtra("phones", phones);
                intent.putExtra("upStops", upStops);
                startActivity(intent);

            } else
                Toast.makeText(getApplicationContext(), "不能存在相同的手机号码",
                        Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "存在错误的手机号码",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Blank or whitespace-only entries fail; an empty array passes, and every entry must be
     * non-null because trim is called on it.
     */
    private boolean verifyDataNotIsNull(String[] arr) {
        boolean resultFlag = true;
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            if (arr[i].trim().equals("")) {
                resultFlag = false;
                break;
            }
        }
        return resultFlag;
    }

    /**
     * Stops at the first number that ValidateUtils.isMobile rejects.
     */
    private boolean verifyDataisPhone(String[] arr) {
        boolean resultFlag = true;
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            if (!ValidateUtils.isMobile(arr[i])) {
                resultFlag = false;
                break;
            }
        }
        return resultFlag;
    }

    @Override
    protected void handleTitleBarLeftButtonEvent() {
        // The superclass handler runs first, then the current form contents are saved so they can
        // be restored on the next visit.
        super.handleTitleBarLeftButtonEvent();
        getData();
        PublicApplication.userMesEtity.setNames(names);
        PublicApplication.userMesEtity.setCodes(codes);
        PublicApplication.userMesEtity.setPhones(phones);
        PublicApplication.userMesEtity.setUpStationNames(upStops);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回键按下
            // Back saves the forms in the same way as the title-bar button, finishes the activity
            // and returns false instead of passing the key to the superclass.
            getData();
            PublicApplication.userMesEtity.setNames(names);
            PublicApplication.userMesEtity.setCodes(codes);
            PublicApplication.userMesEtity.setPhones(phones);
            PublicApplication.userMesEtity.setUpStationNames(upStops);
            finish();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

}
