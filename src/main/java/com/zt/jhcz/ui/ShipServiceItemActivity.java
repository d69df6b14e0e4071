/*
 * Shows one theme service. onCreate titles the page from the serviceName extra; initData then
 * requests the service by its activityId extra. On success the parsed image URLs go to the
 * slideshow view and the description to the text view. Without an activityId no request is sent
 * and the page keeps its empty layout.
 */
package com.zt.jhcz.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.jhcz.R;
import com.zt.jhcz.model.ParseJSON;
import com.zt.jhcz.model.ShipServiceEntity;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.widget.flashview.FlashViewAD;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShipServiceItemActivity extends BaseActivity {

	private FlashViewAD flashViewAD;
	private Context mContext;
	/**
	 * Filled from the parsed service's image list before being handed to flashViewAD; a later
	 * success would append to it.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private TextView introduceTextView;
	private TextView introText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ship_service_item_layout, true, true);
		String serviceName = getIntent().getStringExtra("serviceName");
		if (serviceName != null) {
			setTitle(serviceName);
		} else {
			setTitle("");
		}
		initView();
		initData();

	}

	private void initView() {
		mContext = this;
		flashViewAD = (FlashViewAD) findViewById(R.id.flash_view_AD);
		introduceTextView = (TextView) findViewById(R.id.ship_service_item_content_textView);

		introText = (TextView) findViewById(R.id.intro);
	}

	private void initData() {
		String activityId = getIntent().getStringExtra("activityId");
		// A missing id sends no request, so the page stays blank apart from its title.
		if (activityId != null ) {

			String[][] params = { { "activityId", ""+activityId } };
			NetApi.queryCruiseServiceInfo(ShipServiceItemActivity.this, params,
					new NetResponseListener(this,false) {
						protected void onSuccess(NetResponseResult response) {
							JSONObject object = response
									.getDataJSONObject();
							try {
								ShipServiceEntity entity = ParseJSON
										.parserCruiseSeiviceInfo(object);
								// Any parse problem, including a null image list, jumps to the
								// catch block and leaves the slideshow and text unset.
								String[] list = entity.getImageList();
								for (int i = 0; i < list.length; i++) {
									imageUrls.add(list[i]);
								}

								flashViewAD.setImageUris(imageUrls);
								// Two tabs indent the first line of the description.
								introduceTextView.setText("\t\t"+entity.getDes());
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						protected void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// The server message is toasted only when it is non-empty.
							if (content != null && !content.equals("")) {
								Toast.makeText(getApplicationContext(), content,
										Toast.LENGTH_SHORT).show();
							}
						}

					});

		}

	}

}
