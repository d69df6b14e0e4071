/*
 * Lets a user write a message of up to 200 characters and submit it along with the stored user's
 * phone number. onCreate loads the user from SettingPreference, wires the submit button and
 * attaches the TextWatcher that keeps the counter label current. onClick checks the trimmed text
 * and calls NetApi.messageSubmit only when the text is non-empty and within the limit. A
 * successful submit shows a toast and closes the screen.
 */
package com.zt.cbus.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.cbus.R;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.wbus.ui.BaseActivity;

public class MessageAddActivity extends BaseActivity implements View.OnClickListener {

	private EditText messageContent;

	private TextView text;
	
	private User user;
	
	
	/** 输入框的最大上限 */
	private int textLimitLength = 200;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_add_layout,true);
		setTitle(true, "留言");
		user = new SettingPreference(databaseHelper).getUser();
		findViewById(R.id.sub_btn).setOnClickListener(this);
		text=(TextView) findViewById(R.id.text);
		// Starts the counter at zero, because afterTextChanged only runs once the user first edits
		// the text.
		text.setText("0/" + textLimitLength);
		messageContent=(EditText) findViewById(R.id.message_content);
		messageContent.addTextChangedListener(mEditTextListener);
		//保持键盘弹出
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	@Override
	public void onClick(View v){
		if (v.getId() == R.id.sub_btn) {
			// The text is trimmed here just as the counter trims it, so the label and this check
			// always agree: "  abc  " counts as 3.
			String content=messageContent.getText().toString().trim();
			if(ValidateUtils.isNotEmpty(content)){
				if(content.length()<=textLimitLength){
					String phone=user.getPhone();
					// The request sends the stored user's phone as "phone" and the trimmed text as
					// "content", as name/value pairs.
					String[][] mParams={{"phone",phone},{"content",content}};
					NetApi.messageSubmit(this,mParams,new NetResponseListener(MessageAddActivity.this,false){

						@Override
						protected void onSuccess(NetResponseResult response) {
							Toast.makeText(MessageAddActivity.this.getApplicationContext(), "提交成功，等待审核", Toast.LENGTH_SHORT).show();
							// The screen closes only on success, so after a failure the typed text
							// stays for another try.
							MessageAddActivity.this.finish();
						}
						@Override
						protected void onFailure(Throwable error, String content) {
							if(content!=null&&!content.equals("")){
								Toast.makeText(MessageAddActivity.this.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
							}
							// The server's failure text is toasted only when it is non-empty, and
							// the base listener's own failure handling then still runs.
							super.onFailure(error, content);
						}
						
					});
				}else{
					Toast.makeText(getApplicationContext(), "内容不能大于"+textLimitLength+"个字符", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
			}
		}
	}
	TextWatcher mEditTextListener = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// The count uses the trimmed text, so leading and trailing spaces never count. For
			// example, 205 characters turns the label red as "205/200", and a submit is then
			// refused with a toast.
			int num = messageContent.getText().toString().trim().length();
			if (num > textLimitLength)
				text.setTextColor(Color.parseColor("#ff0000"));
			else {
				text.setTextColor(Color.parseColor("#888888"));
			}
			text.setText(num + "/" + textLimitLength);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
}
