/*
 * Asks for a name and a phone number in a dialog, filling both fields from the constructor values
 * when those are non-empty. onCreate sets the layout and then initView binds the views. Both
 * buttons close the dialog before telling the listener. The cancel button calls cancel(), and the
 * confirm button calls confirm with the trimmed text of both fields.
 */
package com.zt.publicmodule.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.util.ValidateUtils;

public class CustomInputDialog extends Dialog {
	
	private Button btn01,btn02;
	private DialogListenerImpl impl;
	private EditText nameEdit,phoneEdit;
	
	private String mName,mPhone;
	
	public CustomInputDialog(Context context, int theme,DialogListenerImpl impl,String name,String phone) {
		super(context, theme);
		this.impl = impl;
		this.mName = name;
		this.mPhone=phone;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_input_layout);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		initView();
	}


	public void initView() {
		btn01 = (Button)findViewById(R.id.dialog_btn01);
		btn01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				impl.cancel();
			}
		});
		btn02 = (Button)findViewById(R.id.dialog_btn02);
		btn02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				// nameEdit and phoneEdit are assigned further down in initView. This click can
				// only fire after initView returns, so both are set by then.
				impl.confirm(nameEdit.getText().toString().trim(),phoneEdit.getText().toString().trim());
			}
		});
		
		nameEdit=(EditText) findViewById(R.id.input_name);
		phoneEdit=(EditText) findViewById(R.id.input_phone);
		// Values that ValidateUtils treats as empty are skipped, so the field keeps whatever the
		// layout gives it.
		if(ValidateUtils.isNotEmpty(mName)){
			nameEdit.setText(mName);
		}
		if(ValidateUtils.isNotEmpty(mPhone)){
			phoneEdit.setText(mPhone);
		}
	}

	/**自定义的dialog的回调接口**/
	public interface DialogListenerImpl {
		public void confirm(String name,String phone);
		
		public void cancel();
	}


}
