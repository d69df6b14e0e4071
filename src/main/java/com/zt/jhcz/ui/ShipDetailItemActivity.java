/*
 * Shows one cruise ship's details: an image carousel, a description, and a column of related-line
 * labels that each open ShipLineDetailActivity. The ship name and id come in as intent extras from
 * the ship list. The name becomes the title and the id is sent as the cruisesId parameter of the
 * query. initView must run before initData, because the success callback fills the views and uses
 * the layout params set up there. The parsed entity is kept in a field so each label's click
 * handler can look up its line by index later.
 */
package com.zt.jhcz.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.jhcz.R;
import com.zt.jhcz.model.ParseJSON;
import com.zt.jhcz.model.ShipDetailEntity;
import com.zt.jhcz.model.ShipLineEntity;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.widget.flashview.FlashViewAD;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShipDetailItemActivity extends BaseActivity {
    private TextView introduceTextView;//游轮简介
    private LinearLayout lineNameLinear;
    /**
     * Shared by every line label: full width, wrap-content height, 20dp side margins and a 10dp
     * top margin, set in initView.
     */
    private LinearLayout.LayoutParams lParams;
    private LinearLayout correlationLineLinear;//所有关联线路
    /**
     * Filled from the parsed image array and passed to the carousel.
     */
    private List<String> imageUrls = new ArrayList<String>();
    private FlashViewAD flashViewAD;
    private Context mContext;
    private LinearLayout horizontalLinear;
    /**
     * Set on a successful response and read by the line labels' click handlers.
     */
    private ShipDetailEntity shipDetailEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ship_detail_item_layout,true);
        String shipName = getIntent().getStringExtra("shipName");
        // A missing name gives an empty title.
        if(shipName != null){
            setTitle(shipName);
        }else {
            setTitle("");
        }
        initView();
        initData();
    }

    private void initView(){
        mContext = this;
        flashViewAD = (FlashViewAD) findViewById(R.id.flash_view_AD);
        introduceTextView = (TextView)findViewById(R.id.ship_detail_item_introduce_textView);
        lineNameLinear = (LinearLayout) findViewById(R.id.ship_detail_lineName_linear);
        lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins go through dip2px, so at density 2.0 the 20dp sides become 40px.
        lParams.setMargins(dip2px(20), dip2px(10), dip2px(20), 0);
        correlationLineLinear = (LinearLayout) findViewById(R.id.correlation_line_linear);
    }

    private void initData(){
        String shipId = getIntent().getStringExtra("shipId");
        // Without a shipId no request is made, and the screen shows only its title and layout.
        if (shipId != null){
            String[][] params = {{"cruisesId", shipId+""}};
            NetApi.queryCruiseShipInfo(this, params, new NetResponseListener(this,false){

                @Override
                protected void onSuccess(NetResponseResult response) {
                    JSONObject dataJSONObject = response.getDataJSONObject();
                    // Any exception while parsing or filling views is printed and caught, leaving
                    // whatever was already added on screen.
                    try {
                        shipDetailEntity = ParseJSON.parserCruiseShipInfo(dataJSONObject);
                        String[] imageList = shipDetailEntity.getImageList();
                        for (int i = 0; i < imageList.length; i++){
                            imageUrls.add(imageList[i]);
                        }
                        flashViewAD.setImageUris(imageUrls);
                        // Two tab characters serve as a first-line indent for the description.
                        introduceTextView.setText("\t\t" + shipDetailEntity.getDes());
                        for (int i = 0; i < shipDetailEntity.getCruiseLineList().size(); i++){
                            ShipLineEntity entity = shipDetailEntity.getCruiseLineList().get(i);
                            TextView lineNameTextView = new TextView(ShipDetailItemActivity.this);
                            lineNameTextView.setBackgroundColor(Color.parseColor("#E8EAF2"));
                            lineNameTextView.setEllipsize(TextUtils.TruncateAt.END);
                            lineNameTextView.setSingleLine(true);
                            lineNameTextView.setPadding(dip2px(8), dip2px(3), dip2px(8), dip2px(3));
                            lineNameTextView.setText(entity.getLineName());
                            lineNameTextView.setTextColor(Color.parseColor("#696B75"));
                            lineNameTextView.setTextSize(16);
                            // The tag stores the line's index, so the click handler finds the same
                            // entry in shipDetailEntity's line list.
                            lineNameTextView.setTag(i);
                            lineNameTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Unboxes the Integer tag set when the label was built.
                                    int index = (int)view.getTag();
                                    Intent intent = new Intent(ShipDetailItemActivity.this, ShipLineDetailActivity.class);
                                    intent.putExtra("lineId", shipDetailEntity.getCruiseLineList().get(index).getId());
                                    intent.putExtra("lineName", shipDetailEntity.getCruiseLineList().get(index).getLineName());
                                    startActivity(intent);
                                }
                            });
                            lineNameLinear.addView(lineNameTextView,lParams);
                        }

                        // The related-lines section is hidden when the ship has no lines.
                        if(shipDetailEntity.getCruiseLineList().size() == 0){
                            correlationLineLinear.setVisibility(View.GONE);
                        }else {
                            correlationLineLinear.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onFailure(Throwable error, String content) {
                    // Base failure handling runs first, then any non-empty message is shown as a
                    // toast.
                    super.onFailure(error, content);
                    if (content != null && !content.equals("")) {
                        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel; at density 1.5, 3dp gives 4.5 + 0.5 = 5.0, so it returns 5.
     */
    public int dip2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
