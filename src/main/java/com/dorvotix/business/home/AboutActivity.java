/*
 * Shows a title bar and the app's version name, with a back button that closes the screen.
 * onCreate inflates R.layout.about, puts a fixed label in themeText and "版本号: " plus the result of
 * AndroidUtil.getVersionName in version_about, then makes themeBack call finish().
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalmevo.util.AndroidUtil;
import com.dorvotix.business.R;

public class AboutActivity extends Activity {
    private Context context = null;
    private TextView themeText=null;
    private ImageButton themeBack = null;
    private TextView version_about=null;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);
        // Kept in a field so that the version lookup below can be given a Context.
        this.context = this;
        this.themeText=(TextView) this.findViewById(R.id.themeText);
        this.themeBack=(ImageButton) this.findViewById(R.id.themeBack);
        this.themeText.setText("分享二维码");
        version_about=(TextView)this.findViewById(R.id.version_about);
        String vercode = AndroidUtil.getVersionName(this.context);
        version_about.setText("版本号: " + vercode);
        this.themeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
    }
}
