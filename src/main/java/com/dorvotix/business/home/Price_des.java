/*
 * Shows the text passed in the launching intent's "note" extra under a fixed title, with a back
 * button that closes the screen.
 */
package com.dorvotix.business.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevo.widget.textview.PBTextView;
import com.dorvotix.business.R;

public class Price_des extends Activity {

	private Context context = null;

	private TextView themeText = null;
	private ImageButton themeBack = null;

	private LinearLayout layout_wait = null;
	private PBTextView price_des = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.price_des);
		context = this;
		layout_wait = (LinearLayout) this.findViewById(R.id.layout_wait);
		themeText = (TextView) this.findViewById(R.id.themeText);
		themeBack = (ImageButton) this.findViewById(R.id.themeBack);
		themeText.setText("\u6d60\u950b\u7278\u7487\u5b58\u69d1");
		price_des = (PBTextView) this.findViewById(R.id.price_des);

		themeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Price_des.this.finish();
			}
		});

		// The activity needs an extras bundle to start; getExtras() returns null without one and
		// this line throws.
		price_des.setText(this.getIntent().getExtras().getString("note"));

	}

}
