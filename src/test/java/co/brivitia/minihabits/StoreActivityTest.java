/*
 * Robolectric tests of StoreActivity's buy buttons, run once with no billing service bound and
 * once with a fake in-app billing service that the test registers. start builds MainActivity first
 * and keeps it in main, so a test can hand the store's result back to it. It then builds the store
 * and idles the main looper, letting the work posted during setup finish before the buttons are
 * read. The purchased, priced and bought states come from what the service returns for purchases,
 * sku details and buy intents.
 */
package co.brivitia.minihabits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import co.brivitia.minihabits.widget.WidgetProvider;
import com.android.vending.billing.IInAppBillingService;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /**
     * The nine buy buttons; nothingBoughtAndPurchaseFails checks every one of them.
     */
    static final int[] BUY = {R.id.proBuyBtn, R.id.coreBuyBtn, R.id.habitsBuyBtn, R.id.pastelBuyBtn, R.id.csvBuyBtn,
            R.id.widgetBuyBtn, R.id.picBuyBtn, R.id.archiveBuyBtn, R.id.bulletBuyBtn};

    private MainActivity main;

    private StoreActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return store;
    }

    @Test
    public void nothingBoughtAndPurchaseFails() {
        StoreActivity store = start();
        for (int id : BUY) {
            Button b = (Button) store.findViewById(id);
            assertEquals(store.getString(R.string.store_buy), b.getText().toString());
            assertTrue(b.isEnabled());
            // The toast record is reset before each click, so each button's failure toast is
            // checked on its own.
            ShadowToast.reset();
            b.performClick();
            assertEquals(store.getString(R.string.try_agin_msg), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(store.isFinishing());
    }

    /** A billing service that owns "csv" and sells csv and pro, handed in by the test itself. */
    static class Owning extends IInAppBillingService.Stub {
        /**
         * Holds the sku of the last buy request, so the test can tell which product a click asked
         * for.
         */
        String bought;

        public Bundle getPurchases(int v, String pkg, String type, String token) {
            Bundle b = new Bundle();
            b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList("csv")));
            b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList("{}")));
            return b;
        }

        public Bundle getSkuDetails(int v, String pkg, String type, Bundle skus) {
            Bundle b = new Bundle();
            b.putStringArrayList("DETAILS_LIST", new ArrayList<>(Arrays.asList(
                    "{\"productId\":\"csv\",\"price\":\"$1\"}", "{\"productId\":\"pro\",\"price\":\"$5\"}")));
            return b;
        }

        public Bundle getBuyIntent(int v, String pkg, String sku, String type, String payload) {
            bought = sku;
            Bundle b = new Bundle();
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(
                    org.robolectric.RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return b;
        }
    }

    @Test
    public void ownedItemShowsPurchasedAndABuyComesBack() {
        Owning billing = new Owning();
        // Binding the Play billing action, limited to the com.android.vending package, now
        // connects to the fake service instead of failing.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "x"), billing);
        StoreActivity store = start();
        Button csv = (Button) store.findViewById(R.id.csvBuyBtn);
        assertEquals(store.getString(R.string.store_purchased), csv.getText().toString());
        assertFalse(csv.isEnabled());
        Button pro = (Button) store.findViewById(R.id.proBuyBtn);
        // A product the store offers but the user doesn't own shows its price followed by the
        // store_discount label.
        assertEquals("$5 (" + store.getString(R.string.store_discount) + ")", pro.getText().toString());
        assertTrue(pro.isEnabled());

        pro.performClick();
        assertEquals("pro", billing.bought);
        // The buy flow is launched as an intent sender with proRequestCode as its request code.
        assertEquals(StoreActivity.proRequestCode, shadowOf(store).getLastIntentSenderRequest().requestCode);
        // An OK result for that request code finishes the store and returns the code in the
        // PRODUCT extra.
        store.onActivityResult(StoreActivity.proRequestCode, Activity.RESULT_OK, null);
        assertTrue(store.isFinishing());
        assertEquals(StoreActivity.proRequestCode, shadowOf(store).getResultIntent().getIntExtra("PRODUCT", -1));

        // The picture pack comes back as a product of its own, which unlocks no widget.
        store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        store.findViewById(R.id.picBuyBtn).performClick();
        store.onActivityResult(shadowOf(store).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        // The store's result is handed to MainActivity under request code 1000; the picture pack
        // purchase leaves the CAN_WIDGET preference unset.
        main.onActivityResult(1000, Activity.RESULT_OK, shadowOf(store).getResultIntent());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(WidgetProvider.CAN_WIDGET, false));
    }
}
