/*
 * Shows one cruise stop. onCreate titles the page from the stopName extra; initData then requests
 * the stop, sending the stopId extra under the parameter name stationId. On success the parsed
 * image URLs feed the slideshow view and the description fills the text view. Without a stopId no
 * request is made and the page keeps its empty layout.
 */
package com.zt.jhcz.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.jhcz.R;
import com.zt.jhcz.model.CruiseStopInfo;
import com.zt.jhcz.model.ParseJSON;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.widget.flashview.FlashViewAD;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShipStationInfoActivity extends BaseActivity {

	private FlashViewAD flashViewAD;
	private Context mContext;
	/**
	 * Collects the stop's image URLs from the parsed result before they are handed to flashViewAD.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private TextView introduceTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ship_station_info_layout, true, true);
		String stopName = getIntent().getStringExtra("stopName");
		if (stopName != null) {
			setTitle(stopName);
		} else {
			setTitle("");
		}
		initView();
		initData();

	}

	private void initView() {
		mContext = this;
		flashViewAD = (FlashViewAD) findViewById(R.id.flash_view_AD);
		introduceTextView = (TextView) findViewById(R.id.ship_station_info_introduce_textView);
	}

	private void initData() {
		String stopId = getIntent().getStringExtra("stopId");
		if (stopId != null) {

			// The id arrives as stopId but the server receives it as stationId.
			String[][] params = { { "stationId", ""+stopId } };
			NetApi.queryCruiseStopInfo(ShipStationInfoActivity.this, params,
					new NetResponseListener(this,false) {
						protected void onSuccess(NetResponseResult response) {
							JSONObject object = response
									.getDataJSONObject();
							try {
								CruiseStopInfo entity = ParseJSON
										.parserCruiseStopInfo(object);
								// A null image list or any other parse error goes to the catch
								// block, so nothing on screen changes.
								String[] list = entity.getImageList();
								for (int i = 0; i < list.length; i++) {
									imageUrls.add(list[i]);
								}

								flashViewAD.setImageUris(imageUrls);
								// Two leading tabs indent the description's first line.
								introduceTextView.setText("\t\t"+entity.getDes());
							} catch (Exception e) {
								// Only logged; no toast tells the user that parsing failed.
								e.printStackTrace();
							}

						}

						protected void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// A toast appears only when the failure carries a non-empty message.
							if (content != null && !content.equals("")) {
								Toast.makeText(getApplicationContext(), content,
										Toast.LENGTH_SHORT).show();
							}
						}

					});

		}

	}

}
