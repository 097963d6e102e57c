/*
 * Lists the stored reminders and keeps the system alarms in step with changes made in two child
 * screens. onCreate applies the bundled font and the saved theme colour, then loadReminders fills
 * a new adapter from the database. Adding opens ReminderAddActivity with request code 2001, and
 * tapping an item opens ReminderModActivity with code 2002. When either returns RESULT_OK,
 * onActivityResult reloads the list first, then sets or cancels alarms through the AlarmSetter
 * singleton using the code, title, time and day extras the child sent back.
 */
package co.brivitia.minihabits;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import co.brivitia.minihabits.alram.AlarmSetter;
import co.brivitia.minihabits.db.HabitDatabase;

public class ReminderActivity extends Activity {

	/**
	 * Created in onCreate before the first loadReminders call, which reads alarms from it and
	 * hands it to the adapter.
	 */
	private HabitDatabase dataStore;
	
	private Typeface typeface;
	/**
	 * Saved theme index; it picks the header colour here and is also passed to the adapter for the
	 * rows.
	 */
	private int themeIndex;
	
	private ReminderAdapter adapter;
	private ArrayList<AlarmItem> reminderItems;
	private ListView reminderList;
	
	
	// 알람을 취소합니다.
	public void cancelReminder(int requestCode) {
		AlarmSetter as = AlarmSetter.getInstance();
		as.cancelAlarm(getApplicationContext(), requestCode);
	}
	
	// 알람을 등록합니다.
	public void scheduleReminder(int requestCode, String habitTitle, String time, String day) {
		AlarmSetter as = AlarmSetter.getInstance();
		as.setAlarm(getApplicationContext(), requestCode, habitTitle, time, day);
	}
	
	// 알림을 추가합니다.
	public void addReminder(View v) {
		Intent intent = new Intent(getBaseContext(), ReminderAddActivity.class);
		startActivityForResult(intent, 2001);
	}
	
	// 알림을 리스트에 추가합니다.
	private void loadReminders() {

		// 리스트에 필요한 어뎁타 준비
		reminderItems = new ArrayList<AlarmItem>();
		// Every call builds a new list and adapter, so a reload after a child screen returns shows
		// the database contents afresh instead of adding duplicate rows.
		adapter = new ReminderAdapter(this, this, reminderItems, typeface, themeIndex, dataStore);
		reminderList = (ListView)findViewById(R.id.reminderList);
		reminderList.setAdapter(adapter);
		
		// 예외처리 (알림이 설정된게 없습니다.)
		TextView emptyMsg = (TextView)findViewById(R.id.reminderEmptyMsg);
		// Rows are copied into the list after it is attached; with no stored reminders the list
		// stays empty and the re_data message is shown in its place.
		ArrayList<AlarmItem> entries = dataStore.loadAlarms().getReminders();
		if(entries.size()==0){
			emptyMsg.setText(R.string.re_data);
			emptyMsg.setVisibility(View.VISIBLE);
		} else {
			emptyMsg.setVisibility(View.GONE);
			for (int i = 0; i < entries.size(); i++) {
				reminderItems.add(entries.get(i));
			}
		}
	}
	
	// 알림 추가/수정 액티비티에서 결과를 돌려받을 때 실행되는 메소드입니다.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 2001) { // 알림 추가를 누른경우,
		
			if (resultCode == Activity.RESULT_OK) {
		    	loadReminders();
		    	// The code is read under the key "reqestCode", spelled exactly as
		    	// ReminderAddActivity writes it, and falls back to 0 if absent.
		    	scheduleReminder(data.getIntExtra("reqestCode", 0), data.getStringExtra("habitTitle"), data.getStringExtra("time"), data.getStringExtra("day"));
		    }
		} else if (requestCode == 2002) { // 알림 항목을 눌러 수정/삭제를 한경우,
			
			if(resultCode == Activity.RESULT_OK) {
				loadReminders();
				// Without a "del" extra the result counts as an edit, not a delete.
				boolean del = data.getBooleanExtra("del", false);
				if(del){ // 삭제 버튼을 누른경우,
					cancelReminder(data.getIntExtra("reqestCode", 0));
				} else { // 수정을 누른경우,
					int oldAlarmCode = data.getIntExtra("reqestOldCode", 0);
					int alarmCode = data.getIntExtra("reqestCode", 0);
					String habitTitle = data.getStringExtra("habitTitle");
					String time = data.getStringExtra("time");
					String day = data.getStringExtra("day");
					String onoff = data.getStringExtra("onoff");
					// An edit touches alarms only when the reminder is "on": the alarm under the
					// old code is cancelled, then one is set under the new code with the new time
					// and days.
					if(onoff.equals("on")) {
						cancelReminder(oldAlarmCode);
						scheduleReminder(alarmCode, habitTitle, time, day);
					}
				}
			}
		}
	}

	// 알림 항목을 클릭하면 자세한 내용과 수정을 할 수 있는 액티비티를 실행하는 메소드 입니다.
	public void openReminderMod(View v) {
		Intent reminderMod = new Intent(getBaseContext(), ReminderModActivity.class);
		// The clicked row view must carry its AlarmItem as its tag; its fields are passed to the
		// edit screen.
		AlarmItem aItem = (AlarmItem) v.getTag();

		reminderMod.putExtra("habitId", aItem.habitId);
		reminderMod.putExtra("title", aItem.title);
		reminderMod.putExtra("time", aItem.time);
		reminderMod.putExtra("day", aItem.days);
		reminderMod.putExtra("onoff", aItem.state);
		
		startActivityForResult(reminderMod, 2002);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder);

		// 텍스트 폰트 설정
		typeface = Typeface.createFromAsset(getAssets(), "font/PathwayGothicOne-Regular.ttf");
		TextView titleTv = (TextView) findViewById(R.id.reminderTitle);
		titleTv.setTypeface(this.typeface);
		
		// 프로그램 상태 초기화
		dataStore = new HabitDatabase(this.getBaseContext(), this.getResources());

		// 등록된 테마를 불러와 적용합니다.
		themeIndex = dataStore.getTheme();
		RelativeLayout toplayout = (RelativeLayout)findViewById(R.id.toplayout);
		// Indices 0 to 18 each select one colour; any other value leaves the layout's own
		// background.
		switch (themeIndex) {
			case 0: toplayout.setBackgroundResource(R.color.themaNavy);
			break;
			case 1: toplayout.setBackgroundResource(R.color.themaRed);
			break;
			case 2: toplayout.setBackgroundResource(R.color.themaYellow);
			break;
			case 3: toplayout.setBackgroundResource(R.color.themaGreen);
			break;
			case 4: toplayout.setBackgroundResource(R.color.themaBlue);
			break;
			case 5: toplayout.setBackgroundResource(R.color.themaPink);
			break;
			case 6: toplayout.setBackgroundResource(R.color.themaOrange);
			break;
			case 7: toplayout.setBackgroundResource(R.color.themaOlive);
			break;
			case 8: toplayout.setBackgroundResource(R.color.themaFreshgreen);
			break;
			case 9: toplayout.setBackgroundResource(R.color.themaSky);
			break;
			case 10: toplayout.setBackgroundResource(R.color.themaSmart);
			break;
			case 11: toplayout.setBackgroundResource(R.color.themaViolet);
			break;
			case 12: toplayout.setBackgroundResource(R.color.themaChoco);
			break;
			case 13: toplayout.setBackgroundResource(R.color.themaGloom);
			break;
			case 14: toplayout.setBackgroundResource(R.color.themaGray);
			break;
			case 15: toplayout.setBackgroundResource(R.color.themaSpring);
			break;
			case 16: toplayout.setBackgroundResource(R.color.themaSummer);
			break;
			case 17: toplayout.setBackgroundResource(R.color.themaFall);
			break;
			case 18: toplayout.setBackgroundResource(R.color.themaWinter);
			break;
		}
		
		// 닫기 버튼 연결
		Button closeBtn = (Button)findViewById(R.id.reminderClose);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				// Returning RESULT_CANCELED tells the caller that nothing changed.
				setResult(RESULT_CANCELED, returnIntent);
		        finish();
			}
		});
		
		// 기본뷰 로드
		loadReminders();
	}
}
