/*
 * Runs the in-app store screen. onCreate binds to the Play billing service, styles the titles,
 * colours the background from the saved theme and wires the close button. Once the service
 * connects, the callback reads owned items and sku prices, disables bought items and labels every
 * buy button. Each purchasing method asks the service for a buy intent for one sku and launches it
 * under that sku's request code. onActivityResult turns a successful return into a PRODUCT extra
 * for the calling activity and closes the store. billingService stays null until the connection
 * callback runs, so a purchase tapped earlier ends in the retry toast.
 */
package co.brivitia.minihabits;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONObject;

import co.brivitia.minihabits.db.HabitDatabase;

public class StoreActivity extends Activity {

    /**
     * Request codes, one per sku and all distinct. Each purchasing method launches with its own
     * code, and onActivityResult hands that same number back to the caller as the PRODUCT extra,
     * so callers compare against these fields.
     */
    public static int proRequestCode = 2001;
    public static int coreRequestCode = 2006;
    public static int habitsRequestCode = 2002;
    public static int pastelRequestCode = 2003;
    public static int csvRequestCode = 2004;
    public static int widgetRequestCode = 2005;
    public static int pictureRequestCode = 2009;
    public static int archiveRequestCode = 2007;
    public static int bulletRequestCode = 2008;
    /**
     * Used only in onCreate, to read the saved theme index.
     */
    private HabitDatabase themeSettings;
    /**
     * Remote billing interface. It is null until onServiceConnected runs and again after
     * onServiceDisconnected; the purchase methods and onDestroy read it.
     */
    private IInAppBillingService billingService;
    /**
     * Callbacks for the billing service bound in onCreate. Android delivers them on the main
     * thread, which is why onServiceConnected can change the buttons directly.
     */
    private ServiceConnection billingConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference sends later purchase attempts into the NullPointerException
            // branch with its retry toast, and makes onDestroy skip unbinding.
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // asInterface wraps the binder in an IInAppBillingService proxy; every call on it
            // below is a remote call that can throw RemoteException.
            billingService = IInAppBillingService.Stub.asInterface(service);

            try {
                // Asks billing API version 3 for the in-app items this package already owns; a
                // null continuation token requests the first page.
                Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);

                // Zero means success. Any other code skips the ownership pass, so all flags stay
                // false and every button is later priced as unowned.
                int response = ownedItems.getInt("RESPONSE_CODE");
                // Ownership flags, one per sku. The loop below sets them and the price pass reads
                // them, so the loop must finish first.
                boolean arc = false;
                boolean bul = false;
                boolean csv = false;
                boolean pro = false;
                boolean wid = false;
                boolean pic = false;
                boolean core = false;
                boolean habits = false;
                boolean pastel = false;
                if (response == 0) {
                    // The item list holds sku ids and the data list runs parallel to it: entry i
                    // in both describes the same purchase.
                    ArrayList<String> purchasedItem = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseData = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");

                    // Each owned sku sets its own flag and disables its buy button, and a bundle
                    // sets several. Example: owned ["core", "csv"] sets core, habits, wid and csv
                    // and disables the core, habits, widget and csv buttons, leaving the other
                    // five enabled.
                    for (int i=0; i<purchaseData.size(); i++) {
                        String purchasedSku = purchasedItem.get(i);

                        // pro covers all nine skus, so every flag is set and every buy button is
                        // disabled, pro's own included.
                        if (purchasedSku.equals("pro")) {
                            pro = true;
                            core = true;
                            habits = true;
                            pastel = true;
                            csv = true;
                            wid = true;
                            pic = true;
                            arc = true;
                            bul = true;
                            // This loop is the only place a buy button is disabled; the label pass
                            // below changes text only, not enabled state.
                            Button btn1 = (Button) findViewById(R.id.proBuyBtn);
                            btn1.setEnabled(false);
                            Button btn2 = (Button) findViewById(R.id.coreBuyBtn);
                            btn2.setEnabled(false);
                            Button btn3 = (Button) findViewById(R.id.habitsBuyBtn);
                            btn3.setEnabled(false);
                            Button btn4 = (Button) findViewById(R.id.pastelBuyBtn);
                            btn4.setEnabled(false);
                            Button btn5 = (Button) findViewById(R.id.csvBuyBtn);
                            btn5.setEnabled(false);
                            Button btn6 = (Button) findViewById(R.id.widgetBuyBtn);
                            btn6.setEnabled(false);
                            Button btn7 = (Button) findViewById(R.id.picBuyBtn);
                            btn7.setEnabled(false);
                            Button btn8 = (Button) findViewById(R.id.archiveBuyBtn);
                            btn8.setEnabled(false);
                            Button btn9 = (Button) findViewById(R.id.bulletBuyBtn);
                            btn9.setEnabled(false);
                        }
                        // core covers itself plus habits and widget. It leaves the other flags
                        // alone, so pastel, csv, picture, archive and bullet stay purchasable.
                        if (purchasedSku.equals("core")) {
                            core = true;
                            habits = true;
                            wid = true;
                            Button btn12 = (Button) findViewById(R.id.coreBuyBtn);
                            btn12.setEnabled(false);
                            Button btn13 = (Button) findViewById(R.id.habitsBuyBtn);
                            btn13.setEnabled(false);
                            Button btn16 = (Button) findViewById(R.id.widgetBuyBtn);
                            btn16.setEnabled(false);
                        }
                        // The single-sku checks are separate ifs, not else-ifs, so a sku already
                        // covered by a bundle just sets the same flag and disables the same button
                        // again.
                        if (purchasedSku.equals("habits")) {
                            habits = true;
                            Button btn13 = (Button) findViewById(R.id.habitsBuyBtn);
                            btn13.setEnabled(false);
                        }
                        if (purchasedSku.equals("pastel")) {
                            pastel = true;
                            Button btn14 = (Button) findViewById(R.id.pastelBuyBtn);
                            btn14.setEnabled(false);
                        }
                        if (purchasedSku.equals("csv")) {
                            csv = true;
                            Button btn15 = (Button) findViewById(R.id.csvBuyBtn);
                            btn15.setEnabled(false);
                        }
                        if (purchasedSku.equals("widget")) {
                            wid = true;
                            Button btn16 = (Button) findViewById(R.id.widgetBuyBtn);
                            btn16.setEnabled(false);
                        }
                        if (purchasedSku.equals("picture")) {
                            pic = true;
                            Button btn17 = (Button) findViewById(R.id.picBuyBtn);
                            btn17.setEnabled(false);
                        }
                        if (purchasedSku.equals("archive")) {
                            arc = true;
                            Button btn18 = (Button) findViewById(R.id.archiveBuyBtn);
                            btn18.setEnabled(false);
                        }
                        if (purchasedSku.equals("bullet")) {
                            bul = true;
                            Button btn19 = (Button) findViewById(R.id.bulletBuyBtn);
                            btn19.setEnabled(false);
                        }
                    }
                }

                // All nine skus are priced whether owned or not, because every button's label is
                // rewritten from this reply.
                ArrayList<String> skuList = new ArrayList<String>();
                skuList.add("pro");
                skuList.add("core");
                skuList.add("pastel");
                skuList.add("habits");
                skuList.add("csv");
                skuList.add("widget");
                skuList.add("picture");
                skuList.add("archive");
                skuList.add("bullet");
                Bundle buyItems = new Bundle();
                // ITEM_ID_LIST is the key getSkuDetails reads the requested sku ids from.
                buyItems.putStringArrayList("ITEM_ID_LIST", skuList);
                // This runs after the ownership pass, so the flags are final when labels are
                // chosen.
                Bundle details = billingService.getSkuDetails(3, getPackageName(), "inapp", buyItems);
                response = details.getInt("RESPONSE_CODE");
                // Labels are written only for skus present in DETAILS_LIST. A failed query, or a
                // sku missing from the reply, keeps the text from the layout.
                if (response == 0) {
                    // Each entry is a JSON string with productId and price, where price is already
                    // a formatted display string.
                    ArrayList<String> list =  details.getStringArrayList("DETAILS_LIST");
                    for (String s : list) {
                        // A malformed entry, or one lacking productId or price, throws
                        // JSONException into the generic catch, so the buttons of later entries
                        // keep their layout text.
                        JSONObject o = new JSONObject(s);
                        String key = o.getString("productId");
                        String value = o.getString("price");
                        // An owned sku shows store_purchased instead of a price. Example: with
                        // core owned and pro not, the pro button shows pro's price followed by the
                        // store_discount text in parentheses, and the core button shows
                        // store_purchased.
                        if (key.equals("pro")) {
                            Button list_btn = (Button)findViewById(R.id.proBuyBtn);
                            if (pro) {
                                list_btn.setText(getResources().getString(R.string.store_purchased));
                            }
                            else {
                                // Only pro and core append a discount note; the other seven show
                                // the bare price.
                                list_btn.setText(value + " (" +
                                        getResources().getString(R.string.store_discount) + ")");
                            }
                        }
                        if (key.equals("core")) {
                            Button list_btn = (Button)findViewById(R.id.coreBuyBtn);
                            if (core) {
                                list_btn.setText(getResources().getString(R.string.store_purchased));
                            }
                            else {
                                // core takes its own note string, store_discount_c, not pro's.
                                list_btn.setText(value + " (" +
                                        getResources().getString(R.string.store_discount_c) + ")");
                            }
                        }
                        if (key.equals("habits")) {
                            Button list_btn = (Button)findViewById(R.id.habitsBuyBtn);
                            if (habits) {
                                list_btn.setText(getResources().getString(R.string.store_purchased));
                            }
                            else {
                                // A sku unlocked through a bundle, such as habits via core, gets
                                // the purchased label here even if it was never bought on its own.
                                list_btn.setText(value);
                            }
                        }
                        if (key.equals("pastel")) {
                            Button list_btn = (Button)findViewById(R.id.pastelBuyBtn);
                            if (pastel) {
                                list_btn.setText(getResources().getString(R.string.store_purchased));
                            }
                            else {
                                list_btn.setText(value);
                            }
                        }
                        if (key.equals("csv")) {
                            Button list_btn = (Button)findViewById(R.id.csvBuyBtn);
                            if (csv) {
                                list_btn.setText(getResources().getString(R.string.store_purchased));
                            }
                            else {
                                list_btn.setText(value);
                            }
                        }
                        if (key.equals("widget")) {
                            Button list_btn = (Button)findViewById(R.id.widgetBuyBtn);
                            // wid is set by pro, core or widget, so owning any of the three marks
                            // this button purchased.
                            if (wid) {
                                list_btn.setText(getResources().getString(R.string.store_purchased));
                            }
                            else {
                                list_btn.setText(value);
                            }
                        }
                        if (key.equals("picture")) {
                            Button list_btn = (Button)findViewById(R.id.picBuyBtn);
                            if (pic) {
                                list_btn.setText(getResources().getString(R.string.store_purchased));
                            }
                            else {
                                list_btn.setText(value);
                            }
                        }
                        if (key.equals("archive")) {
                            Button list_btn = (Button)findViewById(R.id.archiveBuyBtn);
                            // arc and bul are set only by pro or by their own sku.
                            if (arc) {
                                list_btn.setText(getResources().getString(R.string.store_purchased));
                            }
                            else {
                                list_btn.setText(value);
                            }
                        }
                        if (key.equals("bullet")) {
                            Button list_btn = (Button)findViewById(R.id.bulletBuyBtn);
                            if (bul) {
                                list_btn.setText(getResources().getString(R.string.store_purchased));
                            }
                            else {
                                list_btn.setText(value);
                            }
                        }
                    }
                }
            } catch (RemoteException e) {
                // A failed remote call is only logged; buttons keep whatever state they had
                // reached when it failed.
                e.printStackTrace();
            } catch (Exception e) {
                // Catches everything else, such as JSON errors or a missing list in a reply
                // bundle, and likewise only logs it.
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the outcome of a purchase flow started by one of the purchasing methods, matched by
     * the request code it was launched with.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch follows the same rule: on RESULT_OK it returns the request code as the
        // PRODUCT extra and closes; on any other result it returns and keeps the store open. A
        // request code matching no field reaches no branch and nothing happens.
        if (requestCode == proRequestCode) {
            // A cancelled or failed purchase returns without setResult or finish, so the user can
            // choose again.
            if (resultCode != RESULT_OK)
                return;

            Intent output = new Intent();
            // The extra is the request code field itself, so the caller compares it with
            // StoreActivity.proRequestCode.
            output.putExtra("PRODUCT", proRequestCode);
            setResult(RESULT_OK, output);
            // Closing hands control and the result set above back to the activity that opened the
            // store.
            finish();
        }
        else if (requestCode == coreRequestCode) {
            if (resultCode != RESULT_OK)
                return;

            Intent output = new Intent();
            // Only coreRequestCode is reported; the store itself does not expand it into the
            // habits and widget codes that core covers.
            output.putExtra("PRODUCT", coreRequestCode);
            setResult(RESULT_OK, output);
            finish();
        }
        else if (requestCode == habitsRequestCode) {
            if (resultCode != RESULT_OK)
                return;

            Intent output = new Intent();
            output.putExtra("PRODUCT", habitsRequestCode);
            setResult(RESULT_OK, output);
            finish();
        }
        else if (requestCode == pastelRequestCode) {
            if (resultCode != RESULT_OK)
                return;

            Intent output = new Intent();
            output.putExtra("PRODUCT", pastelRequestCode);
            setResult(RESULT_OK, output);
            finish();
        }
        else if (requestCode == csvRequestCode) {
            if (resultCode != RESULT_OK)
                return;

            Intent output = new Intent();
            output.putExtra("PRODUCT", csvRequestCode);
            setResult(RESULT_OK, output);
            finish();
        }
        else if (requestCode == widgetRequestCode) {
            if (resultCode != RESULT_OK)
                return;

            Intent output = new Intent();
            output.putExtra("PRODUCT", widgetRequestCode);
            setResult(RESULT_OK, output);
            finish();
        }
        else if (requestCode == pictureRequestCode) {
            if (resultCode != RESULT_OK)
                return;

            Intent output = new Intent();
            output.putExtra("PRODUCT", pictureRequestCode);
            setResult(RESULT_OK, output);
            finish();
        }
        else if (requestCode == archiveRequestCode) {
            if (resultCode != RESULT_OK)
                return;

            Intent output = new Intent();
            output.putExtra("PRODUCT", archiveRequestCode);
            setResult(RESULT_OK, output);
            finish();
        }
        else if (requestCode == bulletRequestCode) {
            if (resultCode != RESULT_OK)
                return;

            Intent output = new Intent();
            output.putExtra("PRODUCT", bulletRequestCode);
            setResult(RESULT_OK, output);
            finish();
        }
    }

    /**
     * Binds billing, sets fonts and the theme background, and wires the close button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before the billing callback arrives, because onServiceConnected
        // looks its buttons up by id; binding therefore follows this call.
        setContentView(R.layout.activity_store);

        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the Play Store package makes it explicit, which bindService
        // requires for service intents on current Android.
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the service if needed. The connection arrives later through
        // billingConnection, so billingService is still null when onCreate returns.
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);

        // The font is loaded from the app assets each time the store opens and applied to the
        // three title views.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/PathwayGothicOne-Regular.ttf");
        TextView title = (TextView) findViewById(R.id.storeTitle);
        title.setTypeface(tf);
        TextView title1 = (TextView) findViewById(R.id.proTitle);
        title1.setTypeface(tf);
        TextView title2 = (TextView) findViewById(R.id.coreTitle);
        title2.setTypeface(tf);

        // HabitDatabase is built from the base context and resources; only its theme index is read
        // here.
        themeSettings = new HabitDatabase(getBaseContext(), getResources());
        int themaCode = themeSettings.getTheme();
        RelativeLayout r = (RelativeLayout)findViewById(R.id.toplayout);
        // Indexes 0 to 18 each pick one background colour resource, and any other value keeps the
        // layout's own background. Example: a stored 4 selects themaBlue.
        switch(themaCode) {
            case 0:
                r.setBackgroundResource(R.color.themaNavy);
                break;
            case 1:
                r.setBackgroundResource(R.color.themaRed);
                break;
            case 2:
                r.setBackgroundResource(R.color.themaYellow);
                break;
            case 3:
                r.setBackgroundResource(R.color.themaGreen);
                break;
            case 4:
                r.setBackgroundResource(R.color.themaBlue);
                break;
            case 5:
                r.setBackgroundResource(R.color.themaPink);
                break;
            case 6:
                r.setBackgroundResource(R.color.themaOrange);
                break;
            case 7:
                r.setBackgroundResource(R.color.themaOlive);
                break;
            case 8:
                r.setBackgroundResource(R.color.themaFreshgreen);
                break;
            case 9:
                r.setBackgroundResource(R.color.themaSky);
                break;
            case 10:
                r.setBackgroundResource(R.color.themaSmart);
                break;
            case 11:
                r.setBackgroundResource(R.color.themaViolet);
                break;
            case 12:
                r.setBackgroundResource(R.color.themaChoco);
                break;
            case 13:
                r.setBackgroundResource(R.color.themaGloom);
                break;
            case 14:
                r.setBackgroundResource(R.color.themaGray);
                break;
            case 15:
                r.setBackgroundResource(R.color.themaSpring);
                break;
            case 16:
                r.setBackgroundResource(R.color.themaSummer);
                break;
            case 17:
                r.setBackgroundResource(R.color.themaFall);
                break;
            case 18:
                r.setBackgroundResource(R.color.themaWinter);
                break;
            default:
                break;
        }

        // The close button finishes without setResult, so the caller receives the default
        // RESULT_CANCELED.
        Button btn = (Button)findViewById(R.id.storeClose);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while a connected service is held. After onServiceDisconnected, or if no
        // connection ever arrived, the reference is null and unbinding is skipped.
        if (billingService != null) unbindService(billingConnection);
    }

    /**
     * Starts the purchase flow for the archive sku. The View parameter is the pressed button and
     * is unused, which fits the signature of a layout click handler.
     */
    public void purchasingArchive(View pressed) {
        Bundle buyIntentBundle = null;
        try {
            // Requests a buy intent from billing API version 3 for one in-app sku, passing a fixed
            // developer payload string. This throws NullPointerException while billingService is
            // still null.
            buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
                    "archive", "inapp",
                    "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJdddd");
            // BUY_INTENT holds the PendingIntent that opens the billing UI. It can be missing when
            // the reply's response code is not zero, and the null dereference that follows lands
            // in the toast branch.
            PendingIntent pendingIntent =
                    buyIntentBundle.getParcelable("BUY_INTENT");
            try {
                // Launches the billing UI under archiveRequestCode so onActivityResult can match
                // the result; the three zeros pass no fill-in flags, flag values or extra flags.
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        archiveRequestCode, new Intent(),
                        Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
            } catch (IntentSender.SendIntentException e) {
                // If the intent cannot be sent, the failure is only logged and the store stays
                // open.
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // A null service or a missing buy intent surfaces as NullPointerException and is shown
            // to the user as the try-again message.
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.try_agin_msg), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Same flow as purchasingArchive, for the bullet sku, reporting back under bulletRequestCode.
     */
    public void purchasingBullet(View pressed) {
        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
                    "bullet", "inapp",
                    "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJdddd");
            PendingIntent pendingIntent =
                    buyIntentBundle.getParcelable("BUY_INTENT");
            try {
                // The request code chosen here decides which onActivityResult branch runs, and so
                // which PRODUCT value the caller receives.
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        bulletRequestCode, new Intent(),
                        Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.try_agin_msg), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Purchase flow for the csv sku; the buy intent, launch and error handling follow
     * purchasingArchive.
     */
    public void purchasingCSV(View pressed) {
        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
                    "csv", "inapp",
                    "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJdddd");
            PendingIntent pendingIntent =
                    buyIntentBundle.getParcelable("BUY_INTENT");
            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        csvRequestCode, new Intent(),
                        Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.try_agin_msg), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Purchase flow for the core bundle; a successful return reports only coreRequestCode.
     */
    public void purchasingCore(View pressed) {
        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
                    "core", "inapp",
                    "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJdddd");
            PendingIntent pendingIntent =
                    buyIntentBundle.getParcelable("BUY_INTENT");
            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        coreRequestCode, new Intent(),
                        Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.try_agin_msg), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Purchase flow for the single habits sku, which core and pro also cover.
     */
    public void purchasingHabits(View pressed) {
        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
                    "habits", "inapp",
                    "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJdddd");
            PendingIntent pendingIntent =
                    buyIntentBundle.getParcelable("BUY_INTENT");
            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        habitsRequestCode, new Intent(),
                        Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.try_agin_msg), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Purchase flow for the pastel sku under pastelRequestCode; only pro or pastel itself marks it
     * owned.
     */
    public void purchasingPastel(View pressed) {
        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
                    "pastel", "inapp",
                    "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJdddd");
            PendingIntent pendingIntent =
                    buyIntentBundle.getParcelable("BUY_INTENT");
            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        pastelRequestCode, new Intent(),
                        Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.try_agin_msg), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Purchase flow for the picture sku under pictureRequestCode; only pro or picture itself marks
     * it owned.
     */
    public void purchasingPicture(View pressed) {
        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
                    "picture", "inapp",
                    "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJdddd");
            PendingIntent pendingIntent =
                    buyIntentBundle.getParcelable("BUY_INTENT");
            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        pictureRequestCode, new Intent(),
                        Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.try_agin_msg), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Purchase flow for the pro bundle. Once it is owned, the next opening of the store disables
     * every buy button.
     */
    public void purchasingPro(View pressed) {
        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
                    "pro", "inapp",
                    "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJdddd");
            PendingIntent pendingIntent =
                    buyIntentBundle.getParcelable("BUY_INTENT");
            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        proRequestCode, new Intent(),
                        Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.try_agin_msg), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    /**
     * Purchase flow for the widget sku under widgetRequestCode; core and pro also mark it
     * purchased.
     */
    public void purchasingWidget(View pressed) {
        Bundle buyIntentBundle = null;
        try {
            buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
                    "widget", "inapp",
                    "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJdddd");
            PendingIntent pendingIntent =
                    buyIntentBundle.getParcelable("BUY_INTENT");
            try {
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        widgetRequestCode, new Intent(),
                        Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.try_agin_msg), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
