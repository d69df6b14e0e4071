/*
 * Shows one cruise line. onCreate reads the line name and id from the launching Intent and asks
 * the server for that line; on success it fills the price, departure time, boarding and landing
 * text, the stop grid and the rating data. The stop grid sits in a horizontal scroller sized from
 * the stop count and the longest stop name. A tapped stop reaches handleMessage through mHandler
 * and opens that stop's page, and the comment row opens the comment list. The order button opens
 * the order screen, or first the login screen, whose result resumes the order in onActivityResult.
 */
package com.zt.jhcz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.jhcz.R;
import com.zt.jhcz.adapter.CruiseLineDetailAdapter;
import com.zt.jhcz.model.CruiseLineInfo;
import com.zt.jhcz.model.CruiseStopInfo;
import com.zt.jhcz.model.ParseJSON;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.CommonHandler;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.widget.XHorizontalScrollView;
import com.zt.wbus.ui.BaseActivity;
import com.zt.wbus.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游轮线路详情
 * 
 * 
 */
public class ShipLineDetailActivity extends BaseActivity implements CommonHandler.MessageHandler{

	private TextView shipsPriceText;
	private TextView startShipsTimeText;
	private TextView goShipsAddressText;
	private TextView downShipsAddressText;
	private TextView shipNameText;
	private GridView lineDetailGridview;
	private XHorizontalScrollView xScrollView;
	private Button goOrderBtn;
	private LinearLayout commentLinear;
	private TextView commentNumText;
	/**
	 * Rebuilt from stationArr on each successful load; handleMessage indexes it by grid position,
	 * so its order must match the list handed to the adapter.
	 */
	private List<CruiseStopInfo> stopList = new ArrayList<CruiseStopInfo>();
	/**
	 * Null until a load parses, and reset to null on a parse failure; both order paths refuse to
	 * go on while it is null.
	 */
	private CruiseLineInfo lineInfo;
	private CruiseLineDetailAdapter mAdapter;
	private String lineId;
	private View view01;
	/**
	 * Pixel sizes read from dimension resources in initView; initData multiplies them by the stop
	 * count to size the grid.
	 */
	private int colWidth;
	private int colSpacingWidth;
	private String avgScore;
	/**
	 * Score shares in the order five, four, three, two, one, passed in that order to the comment
	 * list.
	 */
	private ArrayList<String> scoreScaleList = new ArrayList<String>();
	private String lineName;
	private User user;
	
	/**
	 * Built over this activity as its MessageHandler and handed to the adapter, so the adapter's
	 * messages end up in handleMessage.
	 */
	Handler mHandler = new CommonHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ships_line_detail, true);
		// A missing lineName extra gives an empty title rather than none.
		lineName = getIntent().getStringExtra("lineName");
		if(lineName != null){
			setTitle(lineName);
		}else {
			setTitle("");
		}
		initView();
		initData();
	}

	private void initView() {
		shipsPriceText = (TextView)findViewById(R.id.ships_price);
		startShipsTimeText = (TextView)findViewById(R.id.start_ships_time);
		goShipsAddressText = (TextView)findViewById(R.id.go_ships_address);
		downShipsAddressText = (TextView)findViewById(R.id.down_ships_address);
		shipNameText = (TextView)findViewById(R.id.ship_name);
		goOrderBtn = (Button)findViewById(R.id.go_order_btn);
		goOrderBtn.setOnClickListener(new MyOnclick());
		lineDetailGridview = (GridView)findViewById(R.id.line_detail_gridview);
		
		commentLinear = (LinearLayout)findViewById(R.id.comment_linear);
		commentLinear.setOnClickListener(new MyOnclick());
		commentNumText = (TextView)findViewById(R.id.comment_num);
		
		xScrollView = (XHorizontalScrollView)findViewById(R.id.horizontal_view);
		view01 = findViewById(R.id.view01);
		// getDimension returns pixels as a float; the cast drops the fraction.
		colWidth = (int) this.getResources().getDimension(R.dimen.cruise_line_detail_grid_w);
		colSpacingWidth = (int) this.getResources().getDimension(R.dimen.cruise_line_detail_grid_horizontal_spacing);
		mAdapter = new CruiseLineDetailAdapter(this, mHandler);
		lineDetailGridview.setAdapter(mAdapter);
	}

	private void initData() {
		// Kept in a field because both the order screen and the comment list are launched with it
		// later.
		lineId = getIntent().getStringExtra("lineId");
		
		String[][] params = { { "lineId", ""+lineId } };
		NetApi.queryCruiseLineInfo(ShipLineDetailActivity.this, params,
				new NetResponseListener(this,false) {
					protected void onSuccess(NetResponseResult response) {
						JSONObject object = response
								.getDataJSONObject();

						// Cleared before parsing so a repeated load does not append stops to the
						// previous ones.
						stopList.clear();
						try {
							// Any exception in this block skips every later step, so the screen
							// keeps its empty layout. lineInfo is then cleared so the order button
							// does not proceed on partial data.
							lineInfo = ParseJSON.parserCruiseLineInfo(object);
							
							JSONArray dataArray = object.getJSONArray("stationArr");
							int maxlen = 0; //最长站点名称
							// Each station becomes one grid column; its display number is its
							// 1-based position, kept apart from the server's sort value.
							for(int i = 0; i < dataArray.length(); i ++){
								JSONObject obj = dataArray.getJSONObject(i);
								String name = obj.optString("name");
								
								CruiseStopInfo info = new CruiseStopInfo();
								info.setCruiseStopId(obj.optString("id"));
								info.setStopName(name);
								info.setStopNumber(""+(i + 1));
								info.setSort(obj.optInt("sort"));
								stopList.add(info);
								
								// Longest station name in characters, later used to size the
								// scroller's height.
								if (maxlen < name.length()) {
									maxlen = name.length();
								}
							}
							
							avgScore = object.optString("avgScore");
							// Only the first element is read; an empty or missing scoreScaleList
							// throws and lands in the catch block.
							JSONObject scoreScaleObj = object.getJSONArray("scoreScaleList").getJSONObject(0);
							scoreScaleList.add(scoreScaleObj.optString("fivescore"));
							scoreScaleList.add(scoreScaleObj.optString("fourscore"));
							scoreScaleList.add(scoreScaleObj.optString("threescore"));
							scoreScaleList.add(scoreScaleObj.optString("twoscore"));
							scoreScaleList.add(scoreScaleObj.optString("onescore"));
							
							shipsPriceText.setText(lineInfo.getPriceDes());
							startShipsTimeText.setText(lineInfo.getStartShipsTime());
							goShipsAddressText.setText(lineInfo.getGoShipsAddress());
							downShipsAddressText.setText(lineInfo.getDownShipsAddress());
							shipNameText.setText(lineInfo.getShipName());
							commentNumText.setText("("+lineInfo.getCommentNum()+"条点评)");
							
							// 计算gridview真实的长度
							int groupColNum = stopList.size();
							// Total grid width is every column plus the gaps between them, for
							// example 5 stops, 100 px columns and 10 px spacing give 500 + 40 =
							// 540 px.
							int gridViewWidth = (groupColNum * colWidth)
									+ (groupColNum - 1) * colSpacingWidth;
							
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(gridViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
							lineDetailGridview.setLayoutParams(lp);
							// One column per stop makes the grid a single row that scrolls
							// sideways inside xScrollView.
							lineDetailGridview.setNumColumns(groupColNum);
							
							LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) xScrollView.getLayoutParams();
							parms.weight = -1;
							// Height is 90 dp plus 15 dp per character of the longest name; at
							// density 2 with a 4-character name that is 120 + 120 + 60 = 300 px.
							parms.height = dip2px(60) + (dip2px(15) * maxlen) + dip2px(30);
							xScrollView.setLayoutParams(parms);
							
							// view01 is shown only when at least one stop arrived.
							if (groupColNum > 0)
								view01.setVisibility(View.VISIBLE);
							
							mAdapter.setOrderList(stopList);
							mAdapter.notifyDataSetChanged();
							// Scrolls back to the first stop after the grid is refilled.
							xScrollView.smoothScrollTo(0, 0);
						} catch (Exception e) {
							e.printStackTrace();
							lineInfo = null;
							Toast.makeText(getApplicationContext(), "数据有异常", Toast.LENGTH_SHORT).show();
						}
					}

					protected void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// After the base handling, a toast shows the server's message only when
						// one is given.
						if (content != null && !content.equals("")) {
							Toast.makeText(getApplicationContext(), content,
									Toast.LENGTH_SHORT).show();
						}
					}

				});

	}

	/**
	 * Rounds to the nearest pixel, for example 60 dp at density 1.5 gives (int)(90.5) = 90 px.
	 */
	private int dip2px(float dipValue) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be an Integer grid position within stopList; any other type fails the cast.
		int position = (Integer) msg.obj;
		CruiseStopInfo info = stopList.get(position);
		Intent intent = new Intent(getApplicationContext(),
				ShipStationInfoActivity.class);
		intent.putExtra("stopId", info.getCruiseStopId());
		intent.putExtra("stopName", info.getStopName());
		startActivity(intent);
	}

	class MyOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.go_order_btn){
				// The stored user is re-read on each tap, so a login that just finished is seen.
				user = preference.getUser();
				// Counts as logged in only when a user exists and its phone is not empty.
				if(user != null && !(user.getPhone()).equals("")){
					if(ValidateUtils.isNotEmpty(lineId) && lineInfo != null){
						Intent intent = new Intent(ShipLineDetailActivity.this,CruiseOnlineOrderActivity.class);
						intent.putExtra("lineName", lineName);
						intent.putExtra("lineId", lineId);
						intent.putExtra("shipsPrice", lineInfo.getShipsPrice());
						startActivity(intent);
					}else {
						Toast.makeText(getApplicationContext(), "数据有异常", Toast.LENGTH_SHORT).show();
					}
				}else {
					Intent intent = new Intent(ShipLineDetailActivity.this,LoginActivity.class);
					intent.putExtra("flag", "cruise_login");
					// Request code 1; the login screen's result is handled in onActivityResult.
					startActivityForResult(intent, 1);
				}
				
			}else if(v.getId() == R.id.comment_linear){
				Intent intent = new Intent(getApplicationContext(),CruiseCommentListActivity.class);
				intent.putExtra("lineId", lineId);
				intent.putExtra("avgScore", avgScore);
				// The score shares go along so the comment list can show them.
				intent.putStringArrayListExtra("scoreScaleList", scoreScaleList);
				startActivity(intent);
			}
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any request that returns CRUISE_LOGIN continues to
		// the order screen with the same checks as the order button.
		if(Constant.CRUISE_LOGIN == resultCode){
			if(ValidateUtils.isNotEmpty(lineId) && lineInfo != null){
				Intent intent = new Intent(ShipLineDetailActivity.this,CruiseOnlineOrderActivity.class);
				intent.putExtra("lineName", lineName);
				intent.putExtra("lineId", lineId);
				intent.putExtra("shipsPrice", lineInfo.getShipsPrice());
				startActivity(intent);
			}else {
				Toast.makeText(getApplicationContext(), "数据有异常", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

}
