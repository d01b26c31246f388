/*
 * Static screen built from R.layout.banben_act. onCreate sets the title bar to a fixed label and
 * makes the back button finish the activity, which returns to whatever started it.
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorvotix.business.R;

public class BanbenAct extends Activity{
    private TextView themeText=null;
    private ImageButton themeBack = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banben_act);
        // Both title bar ids must exist in banben_act, because the views are used with no null
        // check.
        themeText=(TextView) this.findViewById(R.id.themeText);
        themeBack=(ImageButton) this.findViewById(R.id.themeBack);
        themeText.setText("关于我们");
        themeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BanbenAct.this.finish();
            }
        });
    }
}
