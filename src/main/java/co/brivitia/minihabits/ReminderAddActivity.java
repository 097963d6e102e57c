/*
 * Collects a new reminder (a habit or the "all" entry, a time and a set of weekdays), stores it,
 * and returns the alarm details to the caller. onCreate applies the font and theme, wires the
 * close button, and fills the spinner with the "all" label followed by the habit names from
 * loadHabitNames. dayBtn flips one of seven per-day flags, all on at start, and restyles that
 * day's label to match. save reads the spinner, time picker and flags, builds an "HH:mm:00" time
 * and a string of day digits, inserts the alarm, then finishes with RESULT_OK and a request code
 * made from the habit id and the time digits.
 */
package co.brivitia.minihabits;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;

import co.brivitia.minihabits.db.HabitDatabase;

public class ReminderAddActivity extends Activity {

	private HabitDatabase dataStore;
	/**
	 * Every day starts selected, so saving without touching the day buttons yields "1234567".
	 */
	private boolean monSelected = true, tueSelected = true, wedSelected = true, thuSelected = true, friSelected = true, satSelected = true, sunSelected = true;
	/**
	 * Each entry holds the habit name at [0], shown in the spinner, and its id at [1], used by
	 * save; entry i sits at spinner position i+1.
	 */
	private ArrayList<String[]> habitData;
	

	// 요일 버튼을 처리하는 부분입니다.
	public void dayBtn(View v) { 
		TextView dayText;
		// Each day button id has its own label and flag. A press flips the flag and swaps the
		// label between the active drawable with white text and the inactive drawable with light
		// gray text. Ids not listed are ignored.
		switch(v.getId()) {
		case R.id.dayMon:
			dayText = (TextView) findViewById(R.id.dayMonTxt);
			if (monSelected) {
				monSelected = false;
				dayText.setBackgroundResource(R.drawable.btn_day_unact_mod);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.fontLightGray));
			} else {
				monSelected = true;
				dayText.setBackgroundResource(R.drawable.btn_day_act_mod);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.white));
			}
			break;
		case R.id.dayTue:
			dayText = (TextView) findViewById(R.id.dayTueTxt);
			if (tueSelected) {
				tueSelected = false;
				dayText.setBackgroundResource(R.drawable.btn_day_unact_mod);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.fontLightGray));
			} else {
				tueSelected = true;
				dayText.setBackgroundResource(R.drawable.btn_day_act_mod);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.white));
			}
			break;
		case R.id.dayWed:
			dayText = (TextView) findViewById(R.id.dayWedTxt);
			if (wedSelected) {
				wedSelected = false;
				dayText.setBackgroundResource(R.drawable.btn_day_unact_mod);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.fontLightGray));
			} else {
				wedSelected = true;
				dayText.setBackgroundResource(R.drawable.btn_day_act_mod);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.white));
			}
			break;
		case R.id.dayThu:
			dayText = (TextView) findViewById(R.id.dayThuTxt);
			if (thuSelected) {
				thuSelected = false;
				dayText.setBackgroundResource(R.drawable.btn_day_unact_mod);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.fontLightGray));
			} else {
				thuSelected = true;
				dayText.setBackgroundResource(R.drawable.btn_day_act_mod);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.white));
			}
			break;
		case R.id.dayFri:
			dayText = (TextView) findViewById(R.id.dayFriTxt);
			if (friSelected) {
				friSelected = false;
				dayText.setBackgroundResource(R.drawable.btn_day_unact_mod);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.fontLightGray));
			} else {
				friSelected = true;
				dayText.setBackgroundResource(R.drawable.btn_day_act_mod);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.white));
			}
			break;
		case R.id.daySat:
			dayText = (TextView) findViewById(R.id.daySatTxt);
			if (satSelected) {
				satSelected = false;
				dayText.setBackgroundResource(R.drawable.btn_day_unact_mod);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.fontLightGray));
			} else {
				satSelected = true;
				dayText.setBackgroundResource(R.drawable.btn_day_act_mod);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.white));
			}
			break;
		case R.id.daySun:
			dayText = (TextView) findViewById(R.id.daySunTxt);
			if (sunSelected) {
				sunSelected = false;
				dayText.setBackgroundResource(R.drawable.btn_day_unact_mod);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.fontLightGray));
			} else {
				sunSelected = true;
				dayText.setBackgroundResource(R.drawable.btn_day_act_mod);
				dayText.setTextColor(ContextCompat.getColor(this, R.color.white));
			}
			break;
		}
	}
	
	
	// 화면을 구성하고 테마와 습관 목록을 불러옵니다.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminderadd);
		
		// 텍스트 폰트 설정
		Typeface typeface = Typeface.createFromAsset(getAssets(), "font/PathwayGothicOne-Regular.ttf");
		TextView titleTv = (TextView) findViewById(R.id.reminderTitle);
		titleTv.setTypeface(typeface);
		
		// 프로그램 상태 초기화
		dataStore = new HabitDatabase(this.getBaseContext(), this.getResources());
		
		// 등록된 테마를 불러와 적용합니다.
		int themeIndex = dataStore.getTheme();
		RelativeLayout toplayout = (RelativeLayout)findViewById(R.id.toplayout);
		LinearLayout reminderSaveBottom = (LinearLayout) findViewById(R.id.reminderSaveBottom);
		switch (themeIndex) {
			// Indices 0 to 18 colour both the header and the save bar; other values leave both as
			// laid out.
			case 0: toplayout.setBackgroundResource(R.color.themaNavy); reminderSaveBottom.setBackgroundResource(R.color.themaNavy);
			break;
			case 1: toplayout.setBackgroundResource(R.color.themaRed); reminderSaveBottom.setBackgroundResource(R.color.themaRed);
			break;
			case 2: toplayout.setBackgroundResource(R.color.themaYellow); reminderSaveBottom.setBackgroundResource(R.color.themaYellow);
			break;
			case 3: toplayout.setBackgroundResource(R.color.themaGreen); reminderSaveBottom.setBackgroundResource(R.color.themaGreen);
			break;
			case 4: toplayout.setBackgroundResource(R.color.themaBlue); reminderSaveBottom.setBackgroundResource(R.color.themaBlue);
			break;
			case 5: toplayout.setBackgroundResource(R.color.themaPink); reminderSaveBottom.setBackgroundResource(R.color.themaPink);
			break;
			case 6: toplayout.setBackgroundResource(R.color.themaOrange); reminderSaveBottom.setBackgroundResource(R.color.themaOrange);
			break;
			case 7: toplayout.setBackgroundResource(R.color.themaOlive); reminderSaveBottom.setBackgroundResource(R.color.themaOlive);
			break;
			case 8: toplayout.setBackgroundResource(R.color.themaFreshgreen); reminderSaveBottom.setBackgroundResource(R.color.themaFreshgreen);
			break;
			case 9: toplayout.setBackgroundResource(R.color.themaSky); reminderSaveBottom.setBackgroundResource(R.color.themaSky);
			break;
			case 10: toplayout.setBackgroundResource(R.color.themaSmart); reminderSaveBottom.setBackgroundResource(R.color.themaSmart);
			break;
			case 11: toplayout.setBackgroundResource(R.color.themaViolet); reminderSaveBottom.setBackgroundResource(R.color.themaViolet);
			break;
			case 12: toplayout.setBackgroundResource(R.color.themaChoco); reminderSaveBottom.setBackgroundResource(R.color.themaChoco);
			break;
			case 13: toplayout.setBackgroundResource(R.color.themaGloom); reminderSaveBottom.setBackgroundResource(R.color.themaGloom);
			break;
			case 14: toplayout.setBackgroundResource(R.color.themaGray); reminderSaveBottom.setBackgroundResource(R.color.themaGray);
			break;
			case 15: toplayout.setBackgroundResource(R.color.themaSpring); reminderSaveBottom.setBackgroundResource(R.color.themaSpring);
			break;
			case 16: toplayout.setBackgroundResource(R.color.themaSummer); reminderSaveBottom.setBackgroundResource(R.color.themaSummer);
			break;
			case 17: toplayout.setBackgroundResource(R.color.themaFall); reminderSaveBottom.setBackgroundResource(R.color.themaFall);
			break;
			case 18: toplayout.setBackgroundResource(R.color.themaWinter); reminderSaveBottom.setBackgroundResource(R.color.themaWinter);
			break;
		}
				
		// 닫기 버튼 연결
		Button closeBtn = (Button)findViewById(R.id.reminderClose);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				// Cancelling returns RESULT_CANCELED, so nothing is saved and the caller sets no
				// alarm.
				setResult(RESULT_CANCELED, returnIntent);
		        finish();
			}
		});
				
				
	// spinner 조작
		Spinner spinner = (Spinner)findViewById(R.id.titleSpinner);
		ArrayList<String> spinnerArray = new ArrayList<String>();
		// Kept in a field because save looks up the name and id by spinner position.
		habitData = dataStore.loadHabitNames();
		for (String[] se : habitData) {
			spinnerArray.add(se[0]);
		}
		// Inserting the "all" label at index 0 after the names shifts each habit down one place,
		// which is why save subtracts 1.
		spinnerArray.add(0, getResources().getString(R.string.re_total));
		ArrayAdapter<String> spinnerAdt = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
		spinnerAdt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerAdt);
	}

	
	@Override
	public void onStart() {
	    // Adds nothing to the default start behaviour.
	    super.onStart();
	}

	@Override
	public void onStop() {
	    // Adds nothing to the default stop behaviour.
	    super.onStop();
	}
	
	
	// 저장 버튼을 누르실경우, 현재 선언한 데이터를 처리하는 메소드 입니다.
	public void save(View v) {

		// Spinner Title
		Spinner spinner = (Spinner)findViewById(R.id.titleSpinner);
		String habitId = "";
		String title = "";
		// Position 0 is the "all" entry: the id becomes "total" and the title stays empty.
		if (spinner.getSelectedItemPosition() == 0) {
			habitId = "total";
		} else {
			habitId = habitData.get(spinner.getSelectedItemPosition()-1)[1];
			title = habitData.get(spinner.getSelectedItemPosition()-1)[0];
		}
		
		// Time/Picker
		TimePicker tp = (TimePicker)findViewById(R.id.timePicker);
		// getCurrentHour returns the 24-hour value, 0 to 23, whatever the picker's display mode.
		int hours = tp.getCurrentHour();
		int mins = tp.getCurrentMinute();
		String time = "";
		// Single digits get a leading zero; for example, 7 h 5 min becomes "07:" then "07:05:",
		// and with the fixed seconds it ends as "07:05:00".
		if (hours < 10) {
			time += "0";
			time += hours + ":";
		} else {
			time += hours + ":";
		}
		if (mins < 10) {
			time += "0";
			time += mins + ":";
		} else {
			time += mins + ":";
		}
		time += "00";
		
		// Day
		String day = "";
		// Digits are appended in weekday order, Monday 1 to Sunday 7. For example, Monday,
		// Wednesday and Sunday give "137"; with no day selected the string is empty and is still
		// saved.
		if (monSelected) day += "1";
		if (tueSelected) day += "2";
		if (wedSelected) day += "3";
		if (thuSelected) day += "4";
		if (friSelected) day += "5";
		if (satSelected) day += "6";
		if (sunSelected) day += "7";
		
		// 알람 저장
		dataStore.insertAlarm(time, habitId, day);
		
		// 요청 코드 = 습관 ID + 시간(HHmmss)
		String codePrefix = "";
		// The "total" entry adds no prefix, so its code comes from the time digits alone.
		if (!habitId.equals("total")) {
			codePrefix += habitId;
		}
		// The code joins the habit id with the time digits. For example, id "12" at "07:05:00"
		// gives "12070500", or 12070500; "total" at the same time gives "070500", which parses to
		// 70500. Integer.valueOf throws NumberFormatException if the joined text is not a decimal
		// int.
		int requestCode = Integer.valueOf(codePrefix + time.replace(":", ""));
		
		// 결과를 돌려줍니다.
		Intent returnIntent = new Intent();			
		// The key "reqestCode" must match the spelling ReminderActivity reads.
		returnIntent.putExtra("reqestCode", requestCode);		//identity
		// Empty when the "all" entry was chosen.
		returnIntent.putExtra("habitTitle", title);					//title
		returnIntent.putExtra("time", time);						//time
		returnIntent.putExtra("day", day);						//day
		// On RESULT_OK the caller reloads its list and then sets the alarm from these extras.
		setResult(RESULT_OK, returnIntent);
		finish();
	}
}
