/*
 * Lists three support phone numbers. Tapping one opens the dialer with that number already filled
 * in. initView gives each number view its own Send listener, which picks the number from the
 * tapped view's id. finish is overridden to play a custom exit animation.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.wbus.ui.BaseActivity;

/**
 *
 * @ClassName: ContactUsActivity
 * @Description: 联系我们
 */
public class ContactUsActivity extends BaseActivity {
    private TextView phone1TextView, phone2TextView, phone3TextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cus_contact, true);
        setTitle("联系我们");
        initView();
    }

    public void initView() {
        phone1TextView = (TextView) findViewById(R.id.phone1_textview);
        phone1TextView.setOnClickListener(new Send());
        phone2TextView = (TextView) findViewById(R.id.phone2_textview);
        phone2TextView.setOnClickListener(new Send());
        phone3TextView = (TextView) findViewById(R.id.phone3_textview);
        phone3TextView.setOnClickListener(new Send());
    }

    /**
     * Its single View parameter matches the signature a layout onClick attribute requires.
     */
    public void doFinish(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Must run right after super.finish() so that these animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.slide_alpha_in, R.anim.slide_alpha_out);
    }

    private class Send implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.phone1_textview) {
                // ACTION_DIAL only fills in the number, and the user must still press call, so no
                // call permission is needed.
                Intent DialIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:13000000001"));
                // Lets the dialer start in its own task, separate from this activity.
                DialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(DialIntent);
            } else if (id == R.id.phone2_textview) {
                Intent DialIntent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000001"));
                DialIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(DialIntent2);
            } else if (id == R.id.phone3_textview) {
                Intent DialIntent3 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000002"));
                DialIntent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(DialIntent3);
            }
        }

    }
}
