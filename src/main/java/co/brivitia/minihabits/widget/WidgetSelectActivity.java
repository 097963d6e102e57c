/*
 * Offers a choice between today and yesterday and reports it to WidgetProvider as a
 * SHOW_POPUP_DIALOG_ACTION broadcast with a selDay extra, closing right after either tap; the
 * provider shows the chosen value in a toast.
 */
package co.brivitia.minihabits.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import co.brivitia.minihabits.R;

public class WidgetSelectActivity  extends Activity {
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.widget_sel_activity);

			findViewById(R.id.selToday).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getApplicationContext(), WidgetProvider.class);
					intent.setAction("co.brivitia.minihabits.SHOW_POPUP_DIALOG_ACTION");
					intent.putExtra("selDay", "today");
					// The explicit intent names WidgetProvider by class, and finish() follows so
					// the chooser does not stay on screen.
					sendBroadcast(intent);
					finish();
				}
			});
			findViewById(R.id.selYesterday).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getApplicationContext(), WidgetProvider.class);
					intent.setAction("co.brivitia.minihabits.SHOW_POPUP_DIALOG_ACTION");
					intent.putExtra("selDay", "yesterday");
					sendBroadcast(intent);
					finish();
				}
			});
	}
}
