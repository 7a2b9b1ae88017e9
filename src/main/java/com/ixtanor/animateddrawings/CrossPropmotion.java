/*
 * Promotion screen built on BaseActivity, so ads are set up before the layout loads. Accepting
 * opens the cp_url string through openLink and closes the screen; declining only closes it. Two
 * views animate in when it is created.
 */
package com.ixtanor.animateddrawings;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class CrossPropmotion extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crosspromotion);

		Button buttonOkGotIt = (Button) findViewById(R.id.buttonOkGotIt);
		buttonOkGotIt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openLink(getString(R.string.cp_url));
				// Finishing right after launching the link means returning from the browser does
				// not bring this screen back.
				finish();

			}
		});
		findViewById(R.id.imagemorebrush).startAnimation(
				AnimationUtils.loadAnimation(this, R.anim.fadein));
		findViewById(R.id.textGetMoreBrushes).startAnimation(
				AnimationUtils.loadAnimation(this, R.anim.push_up_in));

		Button buttonNoThanks = (Button) findViewById(R.id.buttonNoThanks);
		buttonNoThanks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

}
