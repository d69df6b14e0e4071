/*
 * Reads a transit card over NFC and shows its number, balance and trade records. onCreate builds a
 * titled layout with a divider, starts in the no-data state and prepares a PendingIntent back to
 * this activity. onResume enables NFC foreground dispatch with the filters from WhtCardUtils and
 * onPause disables it, so tags scanned while the screen is in front arrive in onNewIntent. A valid
 * scan switches to the data layout through refreshView.
 */
package com.zt.wbus.ui;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.publicmodule.core.nfc.CommonUtils;
import com.zt.publicmodule.core.nfc.WhtCardInfo;
import com.zt.publicmodule.core.nfc.WhtCardTradeRecord;
import com.zt.publicmodule.core.nfc.WhtCardUtils;
import com.zt.publicmodule.core.util.CardUilt;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.wbus.R;
import com.zt.wbus.adapter.CardBalanceAdapter;

import java.util.List;

public class BusCardActivity extends BaseActivity {
	private static final String TAG = "BusCardActivity";
	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;
	private LinearLayout hasDataLayout;
	private RelativeLayout noHasDataLayout;

	private TextView mPrintNo;// 一卡通卡号
	private TextView mBalance;// 一卡通卡余额
	private ListView mRecordListView;// 用于显示消费信息的列表
	private CardBalanceAdapter adapter;// 用于显示消费信息的适配器
	private WhtCardInfo mCi;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_card,true);
		setTitle(true,"一卡通查询");
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag reach this existing instance through
		// onNewIntent instead of starting a new copy.
		mPendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, BusCardActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		hasDataLayout=(LinearLayout)findViewById(R.id.card_has_data_layout);
		hasDataLayout.setVisibility(View.GONE);
		noHasDataLayout=(RelativeLayout)findViewById(R.id.card_nohas_data_layout);
		noHasDataLayout.setVisibility(View.VISIBLE);
		// Opens the system wireless settings screen.
		findViewById(R.id.card_buttom_flag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(i);
			}
		});

		mPrintNo = (TextView) findViewById(R.id.card_id);
		mBalance = (TextView) findViewById(R.id.card_balance);
		mRecordListView = (ListView) findViewById(R.id.card_listview);
		adapter = new CardBalanceAdapter(this);
		mRecordListView.setAdapter(adapter);

	}

	private void refreshView() {
		//隐藏“未读取到数据”的布局，显示包含卡号等数据的布局
		hasDataLayout.setVisibility(View.VISIBLE);
		noHasDataLayout.setVisibility(View.GONE);
				
		mPrintNo.setText("卡号：" + mCi.getPrintNo());
		// The balance is an integer in hundredths; for example, 1234 becomes 12.34 before
		// formatting.
		mBalance.setText(CommonUtils.toAmountString(mCi.getBalance().intValue() / 100f));

		List<WhtCardTradeRecord> recordList = mCi.getCardRecords();
		// The adapter gets the new record list and is told to redraw; each successful scan
		// replaces the previous list.
		adapter.setDataList(recordList);
		adapter.notifyDataSetChanged();

	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// getDefaultAdapter gives null on devices without NFC; then no dispatch is registered and
		// no scan reaches onNewIntent.
		if (mNfcAdapter != null)
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, WhtCardUtils.FILTERS, WhtCardUtils.TECHLISTS);
	}

	@Override
	public void onNewIntent(Intent intent) {
		LogBus.e(TAG, "Buscard activity onNewIntent.");
		Parcelable tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tagFromIntent != null) {
			mCi = WhtCardUtils.scanCard(tagFromIntent);
			// A null result and an invalid card both count as a failed read, and the current
			// display is kept.
			if (mCi != null && mCi.valid()) {
				CardUilt.toast(this, "读取卡片信息成功！").show();
				refreshView();
			} else {
				CardUilt.toast(this, "读取卡片信息失败！").show();
			}
		}else{
			CardUilt.toast(this, "读取卡片信息失败！").show();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
		if (mNfcAdapter != null)
			mNfcAdapter.disableForegroundDispatch(this);
	}
	
	/**覆写手机返回按钮监听方法*/
	@Override
	public void onBackPressed() {
		// On the no-data view back closes the screen; on the data view it first returns to the
		// no-data view.
		if(noHasDataLayout.getVisibility() == View.VISIBLE){
			finish();
		}else{
			hasDataLayout.setVisibility(View.GONE);
			noHasDataLayout.setVisibility(View.VISIBLE);
		}
	}
	
}
