/*
 * Lets the user rate and comment on an order passed in through the launching Intent, then posts
 * the rating and text to the server. onCreate binds the views before reading the Intent, because
 * initData writes the order id into one of them. The rating bar listener keeps ratingNum current,
 * and the submit button sends it together with the stored phone and password. On success the
 * activity returns result code 1002, the code OrderListActivity reloads on, and closes.
 */
package com.zt.dbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.dbus.R;
import com.zt.dbus.model.OrderInfo;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.wbus.ui.BaseActivity;

public class CommentActivity extends BaseActivity {
	
	private TextView mOrderNum;
	private RatingBar mRatingBar;
	
	private EditText mEditText;
	
	private Button mButton;
	
	private OrderInfo mOrder;
	/**
	 * Starts at 4, so a submit without touching the rating bar sends star 4. The listener below
	 * overwrites it with the bar's value.
	 */
	private int ratingNum = 4;
	private String mPhone;
	private String mPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_comment,true);
		setTitle("评价");
		// initView must run first: initData sets text on mOrderNum, which stays null until
		// findViewById has run.
		initView();
		initData();
	}
	
	private void initData(){
		Intent intent = getIntent();
		if(intent != null){
			// The "order" extra is read as a Serializable OrderInfo. Its id is shown here and sent
			// later as requireId.
			mOrder = (OrderInfo)intent.getExtras().getSerializable("order");
			mPhone = intent.getStringExtra("phone");
			mPwd = intent.getStringExtra("pwd");
			
			mOrderNum.setText(mOrder.getId());
		}
	}
	
	private void initView(){
		mOrderNum = (TextView)findViewById(R.id.order_num);
		mRatingBar = (RatingBar)findViewById(R.id.ratingBar1);
		mRatingBar.setOnRatingBarChangeListener(new RatingBarChangeListenerImpl());
		mEditText = (EditText)findViewById(R.id.editText1);
		mButton = (Button)findViewById(R.id.button);
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitEvaluate();
			}
		});
	}
	
	/**
	 * 提交评论
	 */
	private void submitEvaluate() {
		// Empty comment text blocks the request and only shows a toast. Only non-empty text
		// reaches the network.
		if(ValidateUtils.isNotEmpty(mEditText.getText().toString())){
			// Name/value pairs for the request. The star is sent as the decimal string of
			// ratingNum, for example 4 becomes "4".
			String[][] params = {{"phone", mPhone}, {"password", mPwd}, 
					{"requireId", mOrder.getId()}, {"star", ratingNum + ""}, 
					{"des", mEditText.getText().toString()}};
			NetApi.specialOrderComment(this, params, new NetResponseListener(this, false){

				@Override
				protected void onSuccess(NetResponseResult response) {
					Toast.makeText(getApplicationContext(), "提交成功" , Toast.LENGTH_SHORT).show();
					setResult(1002);
					finish();
				}
				 
				@Override
				protected void onFailure(Throwable error, String content) {
					// A failure with no message text shows nothing, and the screen stays open for
					// another try.
					if(ValidateUtils.isNotEmpty(content)){
						Toast.makeText(getApplicationContext(), content , Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{
			Toast.makeText(getApplicationContext(), "评论内容不能为空" , Toast.LENGTH_SHORT).show();
		}
	}
	private class RatingBarChangeListenerImpl implements RatingBar.OnRatingBarChangeListener{

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// The cast truncates half stars: a rating of 3.5 is stored and sent as 3.
			ratingNum = (int)rating;
		}
		
	}

}
