/*
 * A passenger-entry row view: it inflates a form with a name or ID-code field, a phone field and a
 * boarding-stop spinner, and reports its click, long-click and delete gestures to a host Handler
 * as messages. Only the three-argument constructor wires it fully. There initView must run before
 * initData, because initData attaches listeners to the spinner and image button that initView
 * looks up, and then the row registers itself for clicks. A long click turns the left number label
 * into a delete button, and tapping that label calls the OnDeleteLister and posts a delete
 * message. A plain click on the row restores the number background and posts the row's index.
 */
package com.zt.cbus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zt.cbus.adapter.Spinner1Adapter;
import com.zt.publicmodule.R;
import com.zt.publicmodule.core.Constant.PublicApplication;

public class TableOneRelat extends RelativeLayout implements View.OnClickListener,
		View.OnLongClickListener {

	private TextView leftTextView;
	private EditText personEdit;
	private EditText codeEdit;
	private EditText phoneEdit;
	private Spinner upStopSpinner;
	private OnDeleteLister onDeleteLister;
	/**
	 * Row number sent with click messages. It starts at 1 until the host calls setIndex.
	 */
	private int index = 1;
	/**
	 * Stop names split from the comma-separated string given to initData, in spinner order.
	 */
	private String[] data;
	/**
	 * Name of the currently selected stop, taken from data by spinner position. It is null until
	 * the spinner reports a selection.
	 */
	private String upStop;
	private String upStopID ;
	/**
	 * True after a long click has put the row into delete mode, and cleared when the row is
	 * deleted through the label.
	 */
	public boolean isHadOnLongEvent = false;
	private ImageView spinnerImageBtn;
    private LinearLayout nameLinear;
    private LinearLayout codeLinear;

	public TableOneRelat(Context context) {
		super(context);

	}

	public TableOneRelat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TableOneRelat(Context context, String upStop, Handler mHandler) {
		super(context);
		this.mHandler = mHandler;
		initView(context);
		initData(context, upStop);
		initOnEventLisenter();
	}

	/**
	 * Every gesture handler sends to this Handler without a null check, so the host must supply it
	 * before any click.
	 */
	public Handler mHandler;

	public void initData(Context context, String upstop) {
		// The regex-escaped comma splits the string, so "a,b,c" gives three stops. An empty string
		// gives one empty stop, and trailing empty parts are dropped, so "a,b," gives two.
		data = upstop.split("\\,");

        spinnerImageBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (data != null && data.length > 0 && upStopSpinner != null) {
                    // Pressing and then clicking the Spinner opens its dropdown, so tapping the
                    // arrow image acts like tapping the spinner itself.
                    upStopSpinner.setPressed(true);
                    upStopSpinner.performClick();
                }
            }
        });

        Spinner1Adapter adapter = new Spinner1Adapter(context, data);
		upStopSpinner.setAdapter(adapter);
		upStopSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes the same array the adapter was built from, so it
						// stays within bounds.
						upStop = data[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

	}

	public void initView(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.activity_user_info, null);
		leftTextView = (TextView) view.findViewById(R.id.tv01);
		personEdit = (EditText) view.findViewById(R.id.order_name_edit1);
		phoneEdit = (EditText) view.findViewById(R.id.order_phone_edit1);
		codeEdit = (EditText) view.findViewById(R.id.order_code_edit1);
        nameLinear = (LinearLayout) view.findViewById(R.id.name_linear);
        codeLinear = (LinearLayout) view.findViewById(R.id.code_linear);

        // A type of "1" shows the code row and hides the name row; any other value does the
        // reverse. The type is read once, when the view is built.
        if (PublicApplication.userMesEtity.getUserType().equals("1")) {
            codeLinear.setVisibility(View.VISIBLE);
            nameLinear.setVisibility(View.GONE);
        }else{
            codeLinear.setVisibility(View.GONE);
            nameLinear.setVisibility(View.VISIBLE);
        }
        upStopSpinner = (Spinner) view.findViewById(R.id.order_up_stop_spinner);
		spinnerImageBtn = (ImageView) view.findViewById(R.id.order_up_stop_img);

		// Inflated without a parent and then added as this layout's only child.
		addView(view);
		leftTextView.setOnClickListener(new ImageOnClick());

	}

	public void initOnEventLisenter() {
		setOnLongClickListener(this);
		setOnClickListener(this);

	}

	private class ImageOnClick implements OnClickListener {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// The label is focusable only after a long click has turned it into a delete button; a
			// row click makes it unfocusable again.
			if (leftTextView.isFocusable()) {
				if (onDeleteLister != null) {
					onDeleteLister.onDelete(TableOneRelat.this);
					isHadOnLongEvent = false;
					// 删除事件;
					final Message message = new Message();
					message.what = 4963;
					mHandler.sendMessage(message);
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		final ViewGroup vGroup = (ViewGroup) getParent();
		final int count = vGroup.getChildCount();
		// When this is the only row in its parent, the long click is consumed without change, so
		// the last row can never enter delete mode.
		if (count == 1) {
			return true;
		}
		leftTextView.setBackgroundResource(R.drawable.left_delete);
		// Clears the number so that only the delete drawable shows.
		leftTextView.setText("");
		leftTextView.setFocusable(true);
		leftTextView.setFocusableInTouchMode(true);
		leftTextView.requestFocus();
		isHadOnLongEvent = true;
		// 长按事件;
		final Message message = new Message();
		message.what = 5012;
		mHandler.sendMessage(message);
		return true;
	}

	@Override
	public void onClick(View v) {
		leftTextView.setBackgroundResource(R.drawable.line_number_bg);
		leftTextView.setFocusable(false);
		// 单击事件;
		final Message message = new Message();
		message.what = 4948;
		// The row's index travels as a boxed Integer in the message's obj.
		message.obj = getIndex();
		mHandler.sendMessage(message);
	}

	/**
	 * Implemented by the host to remove a row when its delete label is tapped.
	 */
	public static interface OnDeleteLister {
		public void onDelete(TableOneRelat tableOneRelat);
	}

	public void setOnDeleteLister(OnDeleteLister onDeleteLister) {
		this.onDeleteLister = onDeleteLister;
	}

	// 获得乘车人
	public String getPerson() {
		return personEdit.getText().toString();
	}

	public String getCode() {
		return codeEdit.getText().toString();
	}


	// 获得手机号;
	public String getPhone() {
		return phoneEdit.getText().toString();
	}

	// 获得上车点;
	public String getUpStop() {
		return upStop;
	}

	public void setPerson(String str) {
		personEdit.setText(str);
	}

	public void setCode(String str) {
		codeEdit.setText(str);
	}

	public void setPhone(String str) {
		phoneEdit.setText(str);
	}

	/**
	 * The select value is a position in data. The spinner's listener then updates upStop to match.
	 */
	public void setUpStop(int select) {
		upStopSpinner.setSelection(select);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Shows the count as text, so 3 becomes "3". This also puts a number back after a long click
	 * has cleared it.
	 */
	public void setLeftText(int count) {
		leftTextView.setText(count + "");
	}

	public void setLeftBackground(int resid) {
		leftTextView.setBackgroundResource(resid);
	}

	public boolean hadOnLongEvent() {
		return isHadOnLongEvent;
	}

	public void setOnLongEvent(boolean doOnLongEvent) {
		this.isHadOnLongEvent = doOnLongEvent;
	}

    public String getUpStopID() {
        return upStopID;
    }
}
