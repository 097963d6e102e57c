/*
 * Builds the home-screen habit widget and turns its taps into state that the list factory in
 * WidgetService acts on. onUpdate wires each instance's list adapter and pending intents, which
 * either broadcast custom actions back to this class or open activities. onReceive handles those
 * actions by writing flags, the selected row and the bonus value into default shared preferences.
 * It switches between the default and check-mode button rows, then calls
 * notifyAppWidgetViewDataChanged so the factory reads and clears the flags in onDataSetChanged.
 */
package co.brivitia.minihabits.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import co.brivitia.minihabits.MainActivity;
import co.brivitia.minihabits.R;

public class WidgetProvider extends AppWidgetProvider {
	private static String TAG = WidgetProvider.class.getSimpleName();
	/**
	 * Custom actions: SEL_ITEM, BACK_DEF_MODE and CHECK_HABIT come from pending intents built in
	 * onUpdate, and BONUS_REPS_ACTION comes from WidgetBSActivity.
	 */
	public static final String SEL_ITEM = "co.brivitia.minihabits.widget.SEL_ITEM";
	public static final String CHECK_HABIT = "co.brivitia.minihabits.widget.CHECK_HABIT";
	public static final String BONUS_REPS_ACTION = "co.brivitia.minihabits.widget.BONUS_REPS_ACTION";
	public static final String BACK_DEF_MODE = "co.brivitia.minihabits.widget.BACK_DEF_MODE";
	public static final String REFRESH = "co.brivitia.minihabits.widget.REFRESH";
	/**
	 * A preference key rather than an action; onUpdate reads it to pick the full layout or the
	 * placeholder layout.
	 */
	public static final String CAN_WIDGET = "co.brivitia.minihabits.widget.SP_CAN_WIDGET";

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);

	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("intent.getAction()", intent.getAction());
		
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Each pending intent from onUpdate carries its widget id; REFRESH below ignores it and
		// notifies every instance.
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID); 

		// A row tap toggles check mode. With the mode off, tapping row 2 stores index 2, turns the
		// mode on and swaps the default buttons for the check-mode buttons; the next row tap turns
		// it off again.
		if (intent.getAction().equals(SEL_ITEM)) {
			
			// The position comes from the fill-in intent set in the factory's getViewAt, merged
			// into the SEL_ITEM template.
			int position = intent.getIntExtra(WidgetService.EXTRA_ITEM, 0);
			SharedPreferences.Editor edit = pref.edit();
			edit.putInt(WidgetService.SP_VIEW_INDEX, position);
			boolean checkMode = pref.getBoolean(WidgetService.SP_CHECK_MODE, false);
			
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_main);
			if (checkMode) {
				edit.putBoolean(WidgetService.SP_CHECK_MODE, false);
				views.setViewVisibility(R.id.defaultMode, View.VISIBLE);
				views.setViewVisibility(R.id.checkMode, View.GONE);
			} else {
				edit.putBoolean(WidgetService.SP_CHECK_MODE, true);
				views.setViewVisibility(R.id.defaultMode, View.GONE);
				views.setViewVisibility(R.id.checkMode, View.VISIBLE);
			}
			edit.commit();
			// A partial update changes only the two visibilities and keeps the adapter and click
			// intents set in onUpdate; the data notification makes the factory redraw rows so the
			// selected row's highlight follows the mode.
			mgr.partiallyUpdateAppWidget(appWidgetId, views);
			mgr.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetList);
		}
		
		// Leaves check mode whatever the current state, unlike the toggle above.
		if (intent.getAction().equals(BACK_DEF_MODE)) {
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_main);
			views.setViewVisibility(R.id.defaultMode, View.VISIBLE);
			views.setViewVisibility(R.id.checkMode, View.GONE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean(WidgetService.SP_CHECK_MODE, false);
			edit.commit();
			mgr.partiallyUpdateAppWidget(appWidgetId, views);
			mgr.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetList);
		}
		// Only raises a flag; the factory toggles the habit at the stored selected index when
		// onDataSetChanged runs.
		if (intent.getAction().equals(CHECK_HABIT)) {
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean(WidgetService.SP_CHECK_ACTION, true);
			edit.commit();
			
			mgr.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetList);
		}
		
		if (intent.getAction().equals(BONUS_REPS_ACTION)) {
			// Defaults to 0 when the extra is missing, and the factory treats 0 as resetting the
			// selected habit.
			int bsVal = intent.getIntExtra("co.brivitia.minihabits.widget.BS_NUM_VAL", 0);
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean(WidgetService.SP_BS_ACTION, true);
			edit.putInt(WidgetService.SP_BS_VAL, bsVal);
			edit.commit();
			mgr.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widgetList);
		}
		
		if (intent.getAction().equals(REFRESH)) {
			Log.v(TAG, "refresh!!!");
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean(WidgetService.SP_REFRESH, true);
			edit.commit();
			ComponentName thisWidget = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
			// Notifies every instance of this provider, since a refresh is not tied to one widget
			// id.
			int[] appWidgetIds = mgr.getAppWidgetIds(thisWidget);
		    mgr.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widgetList);
		}
		
		if(intent.getAction().equals("co.brivitia.minihabits.SHOW_POPUP_DIALOG_ACTION")) {
			// Shows the selDay string sent by WidgetSelectActivity, "today" or "yesterday".
			Toast.makeText(context, "test[" + intent.getStringExtra("selDay") + "]", Toast.LENGTH_SHORT).show();
		}
		// The base class dispatches standard widget broadcasts such as APPWIDGET_UPDATE to
		// onUpdate; the custom actions handled above pass through it without effect.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		 SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(context);
		 // An absent key reads as false, so the placeholder layout is used until the preference is
		 // true.
		 boolean canWidget = pref.getBoolean(WidgetProvider.CAN_WIDGET, false);
		 RemoteViews views = null;
		 
		for (int i = 0; i < appWidgetIds.length; i++) {
			if (canWidget) {
				Intent serviceIntent = new Intent(context, WidgetService.class);
				serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetIds[i]);
				// Extras are ignored when intents are compared, so encoding the whole intent,
				// widget id included, into its data URI makes each instance's adapter intent
				// distinct and gives each instance its own factory.
				serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
				views = new RemoteViews(context.getPackageName(),
						R.layout.widget_main);
				views.setRemoteAdapter(R.id.widgetList, serviceIntent);

				Intent intent = new Intent(context, WidgetProvider.class);
				intent.setAction(SEL_ITEM);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetIds[i]);
				intent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
				// Every pending intent here uses request code 0 with FLAG_UPDATE_CURRENT; the
				// per-widget data URI together with the action or target keeps them from replacing
				// one another across instances.
				PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// Row taps use this template, and each row's fill-in extras supply the position
				// and habit id.
				views.setPendingIntentTemplate(R.id.widgetList, pi);
				
				PendingIntent goMainPendingIntent = PendingIntent
						.getActivity(context, 0, new Intent(context,
								MainActivity.class), 0);
			
					views.setOnClickPendingIntent(R.id.appName,
							goMainPendingIntent);
					views.setOnClickPendingIntent(R.id.widgetGoMainBtn,
							goMainPendingIntent);
					views.setOnClickPendingIntent(R.id.writeBtn,
							goMainPendingIntent);
					
					Intent backIntent = new Intent(
							context, 
							WidgetProvider.class);
					backIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
							appWidgetIds[i]);
					backIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
					backIntent.setAction(BACK_DEF_MODE);
					views.setOnClickPendingIntent(R.id.backBtn,
							PendingIntent.getBroadcast(
									context,
									0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT));
					Intent checkIntent = new Intent(context, WidgetProvider.class);
					checkIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
							appWidgetIds[i]);
					checkIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
					checkIntent.setAction(CHECK_HABIT);
					views.setOnClickPendingIntent(R.id.checkBtn, PendingIntent.getBroadcast(
							context, 0, checkIntent, PendingIntent.FLAG_UPDATE_CURRENT));
					
					// BonusSet Btn
					final Intent bsIntent = new Intent(
							context, 
							WidgetBSActivity.class);
					bsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
							appWidgetIds[i]);
					bsIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
					// Starts the input activity in a new task and clears that task first, so it
					// opens on its own rather than over an earlier screen.
					bsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					views.setOnClickPendingIntent(R.id.bsBtn, PendingIntent
							.getActivity(context, 0, bsIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			} else {
				// When the flag is off, the placeholder layout only links to the main activity.
				views = new RemoteViews(context.getPackageName(), R.layout.widget_main_nouse);
				
				PendingIntent goMainPendingIntent = PendingIntent
						.getActivity(context, 0, new Intent(context,
								MainActivity.class), 0);
				
				views.setOnClickPendingIntent(R.id.appName,
						goMainPendingIntent);
				views.setOnClickPendingIntent(R.id.widgetGoMainBtn,
						goMainPendingIntent);
			}
			// views is rebuilt in both branches on every pass, so each widget id gets its own
			// layout and intents.
			appWidgetManager.updateAppWidget(appWidgetIds[i], views);
		}
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
