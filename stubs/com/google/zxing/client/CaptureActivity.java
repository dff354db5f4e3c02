/*
 * Stand-in for the QR-code scanner screen of the zxing client library, which no registry serves as
 * a library: the lock opens it for a scan. The camera is a device, so this screen shows what it is
 * and closes on a tap; it decodes nothing.
 */
package com.google.zxing.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("QR code scanner");
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(text);
	}
}
