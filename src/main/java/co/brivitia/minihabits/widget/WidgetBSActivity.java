/*
 * Collects a bonus-set number for one widget instance and passes it to WidgetProvider as a
 * broadcast. The widget id comes from the launching intent. On the keyboard's Done action the text
 * is trimmed, parsed, and sent with BONUS_REPS_ACTION and the BS_NUM_VAL extra. The provider then
 * stores it in shared preferences for the list factory to apply.
 */
package co.brivitia.minihabits.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import co.brivitia.minihabits.R;

/**
 * Bonus Set 입력 액티비티
 */
public class WidgetBSActivity extends Activity{
	private InputMethodManager inputMethodManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.widget_bs);
			Intent intent = getIntent();
			// Final so the editor listener can forward it; INVALID_APPWIDGET_ID is used when the
			// launching intent carries no id.
			final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			final EditText editText = (EditText) findViewById(R.id.widget_bsnum);
			editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editText.setOnEditorActionListener(new OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						String bsNumVal = editText.getText().toString().trim();
						// Blank input only shows a hint; returning true consumes the Done action
						// and keeps the activity open for another try.
						if (bsNumVal.length() == 0) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.bs_def_msg), Toast.LENGTH_SHORT).show();
							return true;
						}
						int bsInt;
						try { 
							// Non-numeric or out-of-int-range text such as "12a" throws here; "-1"
							// parses, but the list factory treats -1 as no value and ignores it.
							bsInt = Integer.valueOf(bsNumVal);
						} catch (NumberFormatException e) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.bs_def_int_msg), Toast.LENGTH_SHORT).show();
							return true;
						}
						// The keyboard is hidden and the activity finished before the broadcast
						// goes out; the field is already set, because onCreate assigns it before
						// any Done action can arrive.
						inputMethodManager.hideSoftInputFromWindow( editText.getWindowToken(), 0);
						finish();
						
						Intent intent = new Intent(getApplicationContext(), WidgetProvider.class);
						intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
						intent.setAction(WidgetProvider.BONUS_REPS_ACTION);
						intent.putExtra("co.brivitia.minihabits.widget.BS_NUM_VAL", bsInt);
						sendBroadcast(intent);

						handled = true;
					}
					return handled;
				}
			});
			// Focus is taken first so showSoftInput below has a focused field to open the keyboard
			// for.
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(editText, 0);

	}

}
