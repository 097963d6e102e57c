/*
 * Shows the settings screen as a fixed list of eighteen rows and routes taps on it to the
 * reminder, backup, archive, restore, store and guide screens, to outside links, to a feedback
 * mail or to a CSV export. A result from the store screen is handed back to this screen's caller,
 * and a result from backup or restore updates the list's description. The CSV export writes habit
 * rows from HabitDatabase to external storage and mails the file, starting again from
 * onRequestPermissionsResult when the storage permission has to be asked for first.
 */
package co.brivitia.minihabits;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.lib.permission.PermissionCallback;
import co.brivitia.minihabits.lib.permission.PermissionDialog;
import io.fabric.sdk.android.Fabric;

/**
 * 시작 설정, 백업, 복구, 정보 등을 아우르는 설정 창
 */
public class SettingActivity extends Activity {
	private ListView settingList;
	private SettingItemListAdapter settingAdapter;
	/**
	 * Opened in onCreate and used for the theme, by the list adapter, and as the source of the
	 * exported CSV rows.
	 */
	private HabitDatabase preferences;
	/**
	 * Set from the launching intent's canUseCSV extra; false when the extra is absent, which sends
	 * the export row to the store instead.
	 */
	private boolean canUseCsv = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1004 comes from the store screen (rows 8 and 10): a successful result passes its PRODUCT
		// value, or -1 if it is missing, on to this screen's caller and closes settings. Codes
		// 1006 and 1008 have no branch, so results from those screens are ignored.
		if (requestCode == 1004) {
    		if (resultCode == Activity.RESULT_OK) {
    			int product = data.getIntExtra("PRODUCT", -1);
    			Intent in = new Intent();
        	    in.putExtra("PRODUCT", product);
        	    setResult(Activity.RESULT_OK,in);
        	    this.finish();	    	
    		}
		} else if (requestCode == 1005) {
			if (resultCode == Activity.RESULT_OK) {
				// 1005 is shared by the backup and restore rows; the returned lastUploadDate
				// string is handed to the adapter to show.
				String ldate = data.getStringExtra("lastUploadDate");
				settingAdapter.setDescription(ldate);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

        Fabric.with(this, new Crashlytics());

        Intent intent = getIntent();
        canUseCsv = intent.getBooleanExtra("canUseCSV", false);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/PathwayGothicOne-Regular.ttf");
		TextView titleLabelView = (TextView)findViewById(R.id.settingsTitle);
        titleLabelView.setTypeface(typeface);

        // Must exist before the theme lookup and before the adapter, which both use it.
        preferences = new HabitDatabase(this.getBaseContext(), this.getResources());

        int theme = preferences.getTheme();
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.toplayout);
        // Theme numbers 0 to 18 each pick one background color; any other value leaves the
        // layout's own background.
        switch (theme) {
            case 0: {
                rl.setBackgroundResource(R.color.themaNavy);
                break;
            }
            case 1: {
                rl.setBackgroundResource(R.color.themaRed);
                break;
            }
            case 2: {
                rl.setBackgroundResource(R.color.themaYellow);
                break;
            }
            case 3: {
                rl.setBackgroundResource(R.color.themaGreen);
                break;
            }
            case 4: {
                rl.setBackgroundResource(R.color.themaBlue);
                break;
            }
            case 5: {
                rl.setBackgroundResource(R.color.themaPink);
                break;
            }
            case 6: {
                rl.setBackgroundResource(R.color.themaOrange);
                break;
            }
            case 7: {
                rl.setBackgroundResource(R.color.themaOlive);
                break;
            }
            case 8: {
                rl.setBackgroundResource(R.color.themaFreshgreen);
                break;
            }
            case 9: {
                rl.setBackgroundResource(R.color.themaSky);
                break;
            }
            case 10: {
                rl.setBackgroundResource(R.color.themaSmart);
                break;
            }
            case 11: {
                rl.setBackgroundResource(R.color.themaViolet);
                break;
            }
            case 12: {
                rl.setBackgroundResource(R.color.themaChoco);
                break;
            }
            case 13: {
                rl.setBackgroundResource(R.color.themaGloom);
                break;
            }
            case 14: {
                rl.setBackgroundResource(R.color.themaGray);
                break;
            }
            case 15: {
                rl.setBackgroundResource(R.color.themaSpring);
                break;
            }
            case 16: {
                rl.setBackgroundResource(R.color.themaSummer);
                break;
            }
            case 17: {
                rl.setBackgroundResource(R.color.themaFall);
                break;
            }
            case 18: {
                rl.setBackgroundResource(R.color.themaWinter);
                break;
            }
            default: {
                break;
            }
        }

        Button settingClosebutton = (Button) findViewById(R.id.settingClose);
		settingClosebutton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				Intent in = new Intent();
	    	    // Closing reports RESULT_OK with an empty intent, unlike the store path, which
	    	    // adds PRODUCT.
	    	    setResult(Activity.RESULT_OK, in);
	    	    finish();
			}});
		
		settingList = (ListView)findViewById(R.id.settingList);
		settingAdapter = new SettingItemListAdapter(this, preferences);
		
		// A row's list position is its insertion order, and onItemClick branches on those
		// positions, so reordering or inserting rows here must be matched there; the third
		// argument follows the same numbering.
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.set_init), 1, 0));
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.set_noti), 2, 1));
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.set_start_time), 4, 2));
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.set_honest), 3, 3));
		
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.backup_data), 1, 4));
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.backup_title), 6, 5));
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.archive_title), 7, 6));
        settingAdapter.addItem(new NamedCount(getResources().getString(R.string.restore_title), 2, 7));
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.export), 2, 8));

		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.set_love), 1, 9));
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.set_store), 2, 10));
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.set_simple), 2, 11));
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.set_guild), 2, 12));
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.set_mail), 2, 13));
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.set_facebook), 2, 14));
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.set_rate), 2, 15));
		
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.set_info), 1, 16));
		settingAdapter.addItem(new NamedCount(getResources().getString(R.string.set_version), 5, 17));

		settingList.setAdapter(settingAdapter);
		settingList.setClickable(true);

		settingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 2, 3, 4, 9, 16 and 17 have no branch and do nothing when tapped.
                Intent intent = null;

				if (position == 1) {
					intent = new Intent(getBaseContext(), ReminderActivity.class);
					startActivity(intent);
				}
				else if (position == 5) {
					intent = new Intent(getBaseContext(), BackupActivity.class);
					startActivityForResult(intent, 1005);
				}
				else if (position == 6) {
                    intent = new Intent(getBaseContext(), ArchiveActivity.class);
                    startActivityForResult(intent, 1008);
				}
				else if (position == 7) {
                    intent = new Intent(getBaseContext(), RestoreActivity.class);
                    startActivityForResult(intent, 1005);
                }
                else if (position == 8) {

                    // Without CSV access the tap shows a message and opens the store with the same
                    // request code as row 10, so a purchase comes back through onActivityResult.
                    if (canUseCsv) {
                        sendCsvByEmail();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.csv_use_msg),
                                Toast.LENGTH_SHORT).show();

                        intent = new Intent(getBaseContext(), StoreActivity.class);
                        startActivityForResult(intent, 1004);
                    }
                }
				else if (position == 10) {
					intent = new Intent(getBaseContext(), StoreActivity.class);
					startActivityForResult(intent, 1004);
				}
                else if (position == 11) {
                    intent = new Intent(getBaseContext(), SimpleUserGuideActivity.class);
                    startActivityForResult(intent, 1006);
                }
				else if (position == 12) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.set_guide_uri)));
					startActivity(intent);
				}
				else if (position == 13) {
					// Stays empty if the package lookup fails, leaving a blank version slot in the
					// mail subject.
					String versionName = "";
					try {
						versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String osVersion = android.os.Build.VERSION.RELEASE;
					String manufacture = android.os.Build.MANUFACTURER;
					String model = android.os.Build.MODEL;
					
					Intent em = new Intent(Intent.ACTION_SEND);
					String[] address = {"feedback@mail.example"};
					em.setType("plain/text");
					em.putExtra(Intent.EXTRA_EMAIL, address);
					// The subject carries the app version, OS release, manufacturer and model in
					// parentheses, separated by commas.
					em.putExtra(Intent.EXTRA_SUBJECT, "[miniHABITs Android] Feedback (" +
							versionName + ", " + osVersion + ", " + manufacture + ", " + model + ")");

					startActivity(em);
				}
				else if (position == 14) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/minihabits/"));
					startActivity(intent);					
				}
				else if (position == 15) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=co.brivitia.minihabits"));
					startActivity(intent);
				}
			}
		});
	}

	private Account findGoogleAccount(AccountManager mgr) {
        // Without GET_ACCOUNTS granted, the account lookup is skipped and null is returned.
        int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        if(result != PackageManager.PERMISSION_GRANTED) {
            //권한 없음
            return null;
        }
        Account[] googleList = mgr.getAccountsByType("com.google");

        Account google = null;

        if( googleList.length > 0 ) {
            // Only the first Google account is used when several exist; with none, null is
            // returned.
            google = googleList[0];
        }

        return google;
    }

    private String getGoogleAccountName(Context context)
    {
        AccountManager accountManager = AccountManager.get(context);

        Account google = findGoogleAccount(accountManager);
        // Empty string rather than null when no account is found or the permission is missing, so
        // the mail intent still gets a one-element address array.
        String result = "";
        if( google == null )
        {
        }
        else
        {
            result = google.name;
        }

        return result;
    }

    private void sendCsvByEmail() {
        String userMail = getGoogleAccountName(this.getBaseContext());

        File exportFile = exportCsv();
        // No file while the permission is asked for or after a failed write.
        if (exportFile == null)
            return;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { userMail });
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "miniHABITs csv data");
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.store_item_csv_info));
        // The chooser opens only when the file exists and is readable; otherwise the method ends
        // without any message.
        if (exportFile.exists()) {
            if (exportFile.canRead()) {
                // Attached as a file URI pointing at the exported file on external storage.
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(exportFile));

                String chooserTitle = getResources().getString(R.string.export_email);
                startActivity(Intent.createChooser(sendIntent, chooserTitle));
            }
        }
    }

    /**
     * Returns the written file, or null when the permission request had to be sent or the write
     * failed. Its request code 1000 must match the one checked in onRequestPermissionsResult.
     */
    private File exportCsv() {
        File csvDirectory = Environment.getExternalStorageDirectory();
        String columns = this.getResources().getString(R.string.csv_habit) + "," + this.getResources().getString(R.string.csv_date) +
                "," + this.getResources().getString(R.string.csv_br) + "," + this.getResources().getString(R.string.csv_note);
        // Fixed name at the root of external storage, so each export overwrites the previous one.
        File csvFile = new File(csvDirectory, "minihabits.csv");
        BufferedWriter bufferedWriter = null;

        PermissionDialog exportCsvPermissionDialog = new PermissionDialog(this);
        exportCsvPermissionDialog.setTitle("권한 요청");
        exportCsvPermissionDialog.setMessage("권한을 요청합니다.");
        exportCsvPermissionDialog.setPositiveText("네");
        exportCsvPermissionDialog.setNegativeText("아니요.");

        // Only a result of 0 (request sent, answer pending) stops here; -1, 2 or any other value
        // goes on to write the file.
        int result = exportCsvPermissionDialog.build().requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                1000,
                 new PermissionCallback() {//콜백 리스너 등록
                    @Override
                    public void onCancel(Activity activity) {
                        Log.d("", "취소함.");
                    }
                });

        if (result == 0) {
            Log.d("", "요청함. 응답을 기다림.");
            // The export runs again from onRequestPermissionsResult once the permission is granted.
            return null;

        } else if (result == -1) {
            Log.d("", "권한이 이미 존재함.");

        } else if (result == 2) {
            Log.d("", "마쉬멜로우 이상 버젼 아님.");
        }

        try {
            // Written in the MS949 charset rather than the platform default. The header is the
            // four localized column titles joined by commas, followed by each row from
            // loadExportRows exactly as returned, every line ending in a newline; two stored rows
            // give a three-line file.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(csvFile.getAbsolutePath()), "MS949"));
            bufferedWriter.append(columns);
            bufferedWriter.append("\n");

            String[] habits = preferences.loadExportRows();

            for (String habitLine : habits) {
                bufferedWriter.append(habitLine);
                bufferedWriter.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Answers tracker = Answers.getInstance();
            ContentViewEvent event = new ContentViewEvent();
            event.putContentType("Setting");
            event.putContentName("CSV");
            event.putCustomAttribute("CSV_E", e.getMessage());
            tracker.logContentView(event);
            // Clearing the file makes sendCsvByEmail stop before building the mail.
            csvFile = null;
        } finally {
            try {
                // If the stream never opened, bufferedWriter is still null here and the
                // NullPointerException branch below catches it; in that case the outer catch has
                // already cleared csvFile.
                bufferedWriter.flush();
                bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                Answers tracker = Answers.getInstance();
                ContentViewEvent event = new ContentViewEvent();
                event.putContentType("Setting");
                event.putContentName("CSV");
                event.putCustomAttribute("CSV_IOE", e.getMessage());
                tracker.logContentView(event);
                // A failed flush or close also discards the file, since the buffered rows may not
                // have reached it.
                csvFile = null;
            } catch (NullPointerException e) {
                e.printStackTrace();
                Answers tracker = Answers.getInstance();
                ContentViewEvent event = new ContentViewEvent();
                event.putContentType("Setting");
                event.putContentName("CSV");
                event.putCustomAttribute("CSV_NULLE", e.getMessage());
                tracker.logContentView(event);
            }
        }

        return csvFile;
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 1000 is the request code sent from exportCsv; on a grant, the whole export and mail run
		// again from the start.
		if (requestCode == 1000) {
			// An empty grantResults array, as for a cancelled request, counts as a refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 권한 동의됨.
				sendCsvByEmail();
			} else {
				// 권한 거부됨.
				Toast.makeText(this, "권한요청을 거부했습니다.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
