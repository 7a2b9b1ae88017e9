/*
 * Shows a screen with a disclaimer built from an HTML string resource, plus a button that closes
 * it.
 */
package com.ixtanor.animateddrawings;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Whatsnew extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew);
		TextView disclaimer = (TextView) findViewById(R.id.textDisclaimer);
		// Html.fromHtml turns markup in the resource into styled text before it is shown.
		disclaimer.setText(Html.fromHtml(getString(R.string.disclaimer_text)));
		Button button = (Button) findViewById(R.id.buttonOkGotIt);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
