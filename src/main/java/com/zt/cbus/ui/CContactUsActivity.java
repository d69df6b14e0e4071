/*
 * Shows contact information: on create it requests contactUs with no parameters and shows the
 * reply's data.content as HTML text. An empty reply, empty content or a parse error leaves the
 * text view unchanged, and failures go to the base listener.
 */
package com.zt.cbus.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.wbus.ui.BaseActivity;

import org.json.JSONObject;

public class CContactUsActivity extends BaseActivity {

    private TextView contentTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ccontactus_layout, false);
        this.setTitle(true, "联系我们");

        contentTv = (TextView) findViewById(R.id.content);

        NetApi.contactUs(this, (String[][]) null, new NetResponseListener(this, false) {
            @Override
            protected void onSuccess(NetResponseResult response) {
                if (!TextUtils.isEmpty(response.getJsonStr())) {
                    try {
                        // getJSONObject and getString throw when "data" or "content" is missing,
                        // and the catch below then leaves the view as it was.
                        String content = new JSONObject(response.getJsonStr())
                                .getJSONObject("data")
                                .getString("content");
                        if (!TextUtils.isEmpty(content)) {
                            // Html.fromHtml turns the markup into styled text.
                            contentTv.setText(Html.fromHtml(content));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }
}
