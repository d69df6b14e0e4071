/*
 * Shows one passenger of an order at a time, with that passenger's name, phone, boarding stop and
 * a QR ride code fetched from the server. The names, phones and upStops arrays come from the
 * intent, and index picks the entry shown. setValue fills the text views, clears the image and
 * calls getQrcodeInfo, whose reply draws the new code. The previous and next buttons move index
 * within the bounds of names and call setValue again, and the title's right text "刷新" asks for the
 * code again without changing passenger.
 */
package com.zt.cbus.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.publicmodule.core.Constant.CustomizeConstant;
import com.zt.publicmodule.core.model.OrderInfoResult;
import com.zt.publicmodule.core.net.HttpBusClient;
import com.zt.publicmodule.core.util.QRCode;
import com.zt.publicmodule.core.util.ToastUtils;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.wbus.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckQrcodeActivity extends BaseActivity {
    private String orderId;
    private String [] names;
    private String [] phones;
    private String [] upStops;
    private OrderInfoResult orderInfoResult = null;

    /**
     * Position of the shown passenger in all three arrays. It runs from 0 to names.length - 1, so
     * phones and upStops must hold at least as many entries as names.
     */
    int index = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_qrcode_layout, true, true, true);
        orderId = getIntent().getStringExtra("orderId");
        setTitle("查看乘车码");
        setRightText("刷新");
        names   = getIntent().getStringArrayExtra("names");
        phones  = getIntent().getStringArrayExtra("phones");
        upStops = getIntent().getStringArrayExtra("upStops");
        orderId = getIntent().getStringExtra("orderId");

        setTitleClickListener(new TitleClickListener() {
            @Override
            public void rightTextClick() {
                getQrcodeInfo();
            }
        });

        // Shows passenger 0 and sends the first request. An empty names array fails here at
        // names[0].
        setValue();

        findViewById(R.id.former_passenger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at 0, so pressing previous on the first passenger does nothing.
                if (index >= 1){
                    index--;
                    setValue();
                }
            }
        });

        findViewById(R.id.next_passenger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 names, index can go 0 to 1 to 2. At 2 the test 2 < 2 fails, so next does
                // nothing.
                if (index >= 0 &&  index < names.length-1){
                    index++;
                    setValue();
                }
            }
        });


        setTitleClickListener(new TitleClickListener() {
            @Override
            public void rightTextClick() {
                getQrcodeInfo();
            }
        });
    }


    /**
     * Posts the token, order id and the name and phone at the current index. A resultCode of "1"
     * turns data.orderStr into the QR image. Any other code shows resultDes as a toast. A missing
     * JSON field is caught and only logged. Both failure callbacks are empty, so the image that
     * setValue cleared stays empty. A reply for another passenger than the current one is ignored.
     */
    void getQrcodeInfo(){
        // Copied before the request because the buttons can change index while the reply is
        // pending. The callback compares the copy with the live value.
        final int requestIndex = index;
        Map<String,String> map = new HashMap<String, String>();
        map.put("access_token", WbusPreferences.getInstance().getAuthtoken());
        map.put("orderId", orderId);
        map.put("passengerName", names[index]);
        map.put("passengerPhone", phones[index]);

        HttpBusClient httpBusClient = new HttpBusClient(this);
        httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_CHECK_QRCODE);
        httpBusClient.setRequestStringParamsWithLogin(map);
        httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
            @Override
            public void onHttpResponseSuccess(String responseString) {
                if (requestIndex != index) {
                    return;
                }
                if(!TextUtils.isEmpty(responseString)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseString);
                        String resultCode = jsonObject.getString("resultCode");
                        if("1".equals(resultCode)){
                            String orderStr = jsonObject.getJSONObject("data").getString("orderStr");
                            if(!TextUtils.isEmpty(orderStr)){
                                // Draws orderStr as a QR bitmap with the logo drawable placed over
                                // it, passing 800 as the size argument.
                                Bitmap bitmap = QRCode.createQRCodeWithLogo6(orderStr , 800, BitmapFactory.decodeResource(getResources(), R.drawable.logo));
                                ((ImageView)findViewById(R.id.qrcode)).setImageBitmap(bitmap);
                            }

                        } else {
                            ToastUtils.show(jsonObject.getString("resultDes"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onHttpResponseFailure(String responseString) {

            }

            @Override
            public void onHttpRefreshedToken(String responseString) {

            }
        });
    }


    /**
     * Clears the image before asking for the new code, so the previous passenger's code is never
     * shown next to the new name. Each call sends a new request.
     */
    void setValue(){
        ((TextView)findViewById(R.id.order_name_edit1)).setText(names[index]);
        ((TextView)findViewById(R.id.order_phone_edit1)).setText(phones[index]);
        ((TextView)findViewById(R.id.order_stop_edit1)).setText(upStops[index]);
        ((ImageView)findViewById(R.id.qrcode)).setImageBitmap(null);
        getQrcodeInfo();
    }

}
