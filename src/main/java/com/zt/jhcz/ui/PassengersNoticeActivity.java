/*
 * Shows passenger notices fetched from the server, with the first two entries in two fixed rows
 * and any further entries in a list, and tapping any of them opens WebViewActivity with that
 * entry's name as title and its content. onCreate only starts the request. The success callback
 * calls initView when a body arrives, so the rows and list are looked up and wired before they are
 * filled. oneOrTwoList and list are filled once per response and later read by the click handlers,
 * which index into them by row or by list position.
 */
package com.zt.jhcz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.jhcz.R;
import com.zt.jhcz.adapter.PassengersAdapter;
import com.zt.publicmodule.core.model.PassengerDetailEntity;
import com.zt.publicmodule.core.model.PassengersEntity;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.wbus.ui.BaseActivity;
import com.zt.wbus.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PassengersNoticeActivity extends BaseActivity {

    private TextView firstText,secondText;
    private LinearLayout firstLayout,secondLayout,noData;
    private ListView listView;
    /**
     * Replaced by the parsed response; if parsing throws, the object held before the call stays in
     * place.
     */
    private PassengersEntity entity = new PassengersEntity();
    private int type;

    /**
     * Holds the first entry and, when present, the second, in the order the first_layout and
     * second_layout rows show them; the row click handler reads index 0 or 1.
     */
    private List<PassengerDetailEntity> oneOrTwoList = new ArrayList<>();
    /**
     * Holds entries from the third onward, so list position p corresponds to response entry p + 2.
     */
    private List<PassengerDetailEntity> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_passengers_layout, true);
        setTitle("乘客须知");
        noData = (LinearLayout) findViewById(R.id.not_data);
        type = getIntent().getIntExtra("type", 0);
        // Only noData is looked up before this call because the failure path needs it; the other
        // views are looked up in initView from the success callback.
        getNoticeDate();

    }

    /**
     * Makes both fixed rows visible and attaches listeners; the success handler then hides rows
     * again when the data has fewer entries.
     */
    public void initView() {
        firstText = (TextView) findViewById(R.id.passengers_textview_first);
        firstLayout = (LinearLayout) findViewById(R.id.first_layout);
        firstLayout.setVisibility(View.VISIBLE);
        firstLayout.setOnClickListener(new OnClickSinle());
        secondText = (TextView) findViewById(R.id.passengers_textview_second);
        secondLayout = (LinearLayout) findViewById(R.id.second_layout);
        secondLayout.setVisibility(View.VISIBLE);
        secondLayout.setOnClickListener(new OnClickSinle());
        listView = (ListView) findViewById(R.id.passengers_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,int position, long l) {
                Intent intent = new Intent(PassengersNoticeActivity.this, WebViewActivity.class);
                // position indexes list directly, which holds response entries from index 2 on.
                intent.putExtra("title", list.get(position).getName());
                intent.putExtra("content", list.get(position).getContent());
                startActivity(intent);
            }
        });
    }
    /**
     * Shared by both fixed rows and picks the entry by the clicked view's id; the second row is
     * visible only after a second entry was added, so index 1 is read only then.
     */
    private class OnClickSinle implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.first_layout){
                Intent intent = new Intent(PassengersNoticeActivity.this,WebViewActivity.class);
                intent.putExtra("title",oneOrTwoList.get(0).getName());
                intent.putExtra("content",oneOrTwoList.get(0).getContent());
                startActivity(intent);
            }else if(v.getId() == R.id.second_layout)
            {
                Intent intent = new Intent(PassengersNoticeActivity.this,WebViewActivity.class);
                intent.putExtra("title",oneOrTwoList.get(1).getName());
                intent.putExtra("content", oneOrTwoList.get(1).getContent());
                startActivity(intent);
            }
        }
    }

    private void getNoticeDate() {
        NetApi.getCruisePassagerNotice(this, new NetResponseListener(this, false) {
            @Override
            protected void onSuccess(NetResponseResult response) {
                String result = response.getJsonStr();
                // A null body leaves the screen as the layout defines it, because initView is not
                // called.
                if (result != null) {
                    initView();
                    try {
                        entity = ParseJSON.passengerNoticeForCruise(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(entity != null) {
                        // Result code 1 with no entries shows the no-data panel and hides both
                        // fixed rows.
                        if (entity.getResultCode().equals("1") && entity.getData().isEmpty()) {
                            noData.setVisibility(View.VISIBLE);
                            firstLayout.setVisibility(View.GONE);
                            secondLayout.setVisibility(View.GONE);
                        } else if (entity.getResultCode().equals("1")) {//状态正常
                            noData.setVisibility(View.GONE);
                            // Example with five entries: entries 0 and 1 fill the rows, entries 2
                            // to 4 go into list, and list position 0 opens entry 2.
                            oneOrTwoList.add(entity.getData().get(0));
                            firstText.setText(entity.getData().get(0).getName());
                            // With exactly one entry the second row is hidden, the loop below adds
                            // nothing, and the adapter gets an empty list.
                            if (entity.getData().size() >= 2) {
                                secondLayout.setVisibility(View.VISIBLE);
                                oneOrTwoList.add(entity.getData().get(1));
                                secondText.setText(entity.getData().get(1).getName());
                            } else {
                                secondLayout.setVisibility(View.GONE);
                            }
                            for (int i = 2; i < entity.getData().size(); i++) {
                                list.add(entity.getData().get(i));
                            }
                            listView.setAdapter(new PassengersAdapter(getContext(), list));
                        } else {
                            // Any other result code shows the panel and the server's description,
                            // leaving both rows as initView made them.
                            noData.setVisibility(View.VISIBLE);
                            Toast.makeText(getContext(), entity.getResultDes(), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        // Reached when the parser returned null.
                        noData.setVisibility(View.VISIBLE);
                        Toast.makeText(getContext(), "网络错误", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            protected void onFailure(Throwable error, String content) {
                // The panel and any non-empty message are shown before the listener's own failure
                // handling runs.
                noData.setVisibility(View.VISIBLE);
                if(content != null && !content.equals("")){
                    Toast.makeText(PassengersNoticeActivity.this, content, Toast.LENGTH_SHORT).show();
                }
                super.onFailure(error, content);
            }
        });
    }

    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(R.anim.slide_alpha_in, R.anim.slide_alpha_out);
    }
}
