/*
 * Supplies the rows of the widget's habit list and applies widget actions to habit data.
 * WidgetProvider records each user action as flags in default shared preferences and then notifies
 * the list. onDataSetChanged reads the selected index and the flags, updates the cached HabitItem,
 * writes count and check through HabitDatabase for today's date, and then clears the flags.
 * getViewAt renders each cached item, highlights the selected row in check mode, and attaches a
 * fill-in intent so a row tap reaches the provider's SEL_ITEM template.
 */
package co.brivitia.minihabits.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import co.brivitia.minihabits.R;
import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.lib.DateUtil;

import java.util.ArrayList;

public class WidgetService extends RemoteViewsService {
	
	public static final String EXTRA_ITEM = "co.brivitia.minihabits.widget.EXTRA_ITEM";
	public static final String HABIT_ID = "co.brivitia.minihabits.widget.HABIT_ID";
	/**
	 * Keys shared with WidgetProvider, which writes them; onDataSetChanged reads the action flags
	 * and bonus value and resets them after each pass.
	 */
	public static final String SP_VIEW_INDEX = "co.brivitia.minihabits.widget.SP_VIEW_INDEX";
	public static final String SP_CHECK_MODE = "co.brivitia.minihabits.widget.SP_CHECK_MODE";
	public static final String SP_CHECK_ACTION = "co.brivitia.minihabits.widget.SP_CHECK_ACTION";
	public static final String SP_BS_ACTION = "co.brivitia.minihabits.widget.SP_BS_ACTION";
	public static final String SP_BS_VAL = "co.brivitia.minihabits.widget.SP_BS_VAL";
	public static final String SP_REFRESH = "co.brivitia.minihabits.widget.SP_REFRESH";
	
	
	/**
	 * Lives on the service and is created on first load, so every factory this service creates
	 * shares it.
	 */
	private HabitDatabase habitStore;
	private final String tag = WidgetService.class.getSimpleName();
	private int appWidgetId;

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new HabitListFactory(this.getApplicationContext(), intent);
	}

	class HabitListFactory implements RemoteViewsService.RemoteViewsFactory {
		private ArrayList<HabitItem> items = new ArrayList<HabitItem>();
		private Context context;

		public HabitListFactory(Context context, Intent intent) {
			this.context = context;
			// Writes the service field, so with several widget instances it holds the id from the
			// latest factory.
			appWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		private void loadHabits() {
			habitStore = new HabitDatabase(getBaseContext(), getResources());
			// The start-hour offset is set before today is recomputed, and the resulting ISO date
			// selects which day's habits are loaded.
			DateUtil.setHourOffset(habitStore.getStartHour());
			DateUtil.updateToday();
			Log.v(tag, "widgetToday=" + DateUtil.getTodayIso());
			items = habitStore.loadWidgetHabits(DateUtil.getTodayIso());
		}
		
		/**
		 * Same as loadHabits, but reuses the existing database object.
		 */
		private void reloadHabits() {
			DateUtil.setHourOffset(habitStore.getStartHour());
			DateUtil.updateToday();
			Log.v(tag, "widgetRefreshToday=" + DateUtil.getTodayIso());
			items = habitStore.loadWidgetHabits(DateUtil.getTodayIso());
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public RemoteViews getLoadingView() {
			return null;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			HabitItem habit = items.get(position);

			RemoteViews view = new RemoteViews(context.getPackageName(),
					R.layout.widget_listitem);
			view.setTextViewText(R.id.habitName, habit.getTitle());
			// Shown as count/goal, for example 3/10.
			view.setTextViewText(R.id.extraInfo,
					habit.getCount() + "/" + habit.getGoal());
			view.setImageViewResource(R.id.habit_check,
					habit.isChecked() ? R.drawable.widget_check
							: R.drawable.widget_uncheck);

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(context);
			int selIndex = pref.getInt(SP_VIEW_INDEX, -1);
			// In check mode only the selected row is recolored and the others keep the layout's
			// color; outside check mode every row is set to black.
			if (pref.getBoolean(SP_CHECK_MODE, false)) {
				if (selIndex == position) {
					view.setTextColor(R.id.habitName, ContextCompat.getColor(context, R.color.themaSelectedDayNavy));
				}
			} else {
				view.setTextColor(R.id.habitName, ContextCompat.getColor(context, R.color.black));
			}

			// These extras are merged into the SEL_ITEM template from WidgetProvider, which stores
			// EXTRA_ITEM as the selected position.
			Bundle extras = new Bundle();
			extras.putInt(EXTRA_ITEM, position);
			extras.putString(HABIT_ID, habit.getId());

			Intent fillInIntent = new Intent();
			fillInIntent.putExtras(extras);
			view.setOnClickFillInIntent(R.id.widget_itemOfList, fillInIntent);

			return view;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, so they stay stable only while the list order does.
			return true;
		}

		@Override
		public void onCreate() {
			Log.v(tag, "onCreate!!");
			loadHabits();
		}

		@Override
		public void onDataSetChanged() {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(context);
			int selIndex = pref.getInt(SP_VIEW_INDEX, -1);
			boolean checkAction = pref.getBoolean(SP_CHECK_ACTION, false);
			boolean bsAction = pref.getBoolean(SP_BS_ACTION, false);
			boolean refreshAction = pref.getBoolean(SP_REFRESH, false);
			int bsVal = pref.getInt(SP_BS_VAL, -1);
			// Loads on demand if no database object has been created yet.
			if (habitStore == null) {
				loadHabits();
			}

			HabitItem habit;
			// Check toggles the selected habit. With goal "10": a checked habit with count 10
			// unchecks and resets to 0; an unchecked habit with count 0 checks and fills the count
			// to 10; an unchecked habit with count 3 checks and keeps 3.
			if (checkAction) {
				habit = items.get(selIndex);
				if (habit.isChecked()) {
					habit.setChecked(false);
					if (habit.getCount() == Integer.valueOf(habit.getGoal())) {
						habit.setCount(0);
						habitStore.saveExerciseNum(habit.getId(),
								DateUtil.getTodayIso(), "0");
					}
					habitStore.saveCheck(habit.getId(),
							DateUtil.getTodayIso(), false);
				} else {
					habit.setChecked(true);
					int count = habit.getCount();
					int goal = Integer.valueOf(habit.getGoal());
					if (count == 0) {
						habit.setCount(goal);
						habitStore.saveExerciseNum(habit.getId(),
								DateUtil.getTodayIso(), habit.getGoal());
					}
					habitStore.saveCheck(habit.getId(),
							DateUtil.getTodayIso(), true);
				}
			}
			// The bonus value sets the count directly. With goal 10: 0 resets to unchecked 0, 12
			// checks with count 12, and 7 stays unchecked with count 7.
			if (bsAction && bsVal != -1) {
				habit = items.get(selIndex); 
				int goal = Integer.valueOf(habit.getGoal());
				if (bsVal == 0) {
					habit.setCount(0);
					habit.setChecked(false);
					habitStore.saveExerciseNum(habit.getId(),
							DateUtil.getTodayIso(), "0");
					habitStore.saveCheck(habit.getId(),
							DateUtil.getTodayIso(), false);
				} else {
					habit.setCount(bsVal);
					if (goal <= bsVal) {
						habit.setChecked(true);
						habitStore.saveExerciseNum(habit.getId(),
								DateUtil.getTodayIso(), bsVal+"");
						habitStore.saveCheck(habit.getId(),
								DateUtil.getTodayIso(), true);
					} else {
						habit.setChecked(false);
						habitStore.saveExerciseNum(habit.getId(),
								DateUtil.getTodayIso(), bsVal+"");
						habitStore.saveCheck(habit.getId(),
								DateUtil.getTodayIso(), false);
					}
				}
			}
			
			// Runs after any writes above and replaces the cached items with a fresh load from the
			// database.
			if (refreshAction) {
				reloadHabits();
			}

			// Flags are cleared so the next notification, such as a mode toggle, does not apply
			// the same action again.
			Editor edit = pref.edit();
			edit.putBoolean(SP_CHECK_ACTION, false);
			edit.putBoolean(SP_BS_ACTION, false);
			edit.putBoolean(SP_REFRESH, false);
			edit.putInt(SP_BS_VAL, -1);
			edit.commit();
		}

		@Override
		public void onDestroy() {
			Log.v(tag, "onDestroy!!");
		}
	}
}
