/*
 * Checks buying questions against the stub Parse backend and the BillingClient test store, which
 * emptyStore resets before each test. The first test seeds store prices and reads them back from
 * the preferences and the buy screen, then taps a button with nothing queued to buy. The second
 * queues one purchase per button and follows both the on-screen count and the server's questions
 * column. serverUser reads the backend row, so the count assertions check what was stored, not
 * only the screen.
 */
package com.telravel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.telravel.app.MainActivityPac.BuyQuestions.BuyQuestionsFragment;
import com.telravel.app.utils.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Buying questions: store prices, the buy screen and purchases credited by buyQuestionsAndroid. */
public class BillingTest extends AppTest {

    @Before
    public void emptyStore() {
        // The store is set up through static calls, so prices or a queued purchase from an earlier
        // test would carry over without this.
        BillingClient.resetTestStore();
    }

    @Test
    public void buyScreenShowsCachedPricesAndCountAndAnUnpaidFlowCreditsNothing() throws Exception {
        String[] skus = {"com.telravel.1question", "com.telravel.5question", "com.telravel.10question",
                "com.telravel.1compatibility", "com.telravel.horoscope"};
        List<SkuDetails> details = new ArrayList<>();
        for (int i = 0; i < skus.length; i++) {
            // Prices grow with the index, skus[0] at $1.99 up to skus[4] at $5.99, so every
            // assertion can tell which product it read.
            details.add(new SkuDetails(new JSONObject().put("productId", skus[i]).put("price", "$" + (i + 1) + ".99").toString()));
        }
        BillingClient.setTestSkuDetails(details);
        MainActivity main = signedInMain(new JSONObject().put("questions", 3));
        SharedPreferences prefs = main.getShPref();
        // Only the first price key is waited on; the other four are read right after it.
        waitFor("the prices", () -> prefs.contains(main.getString(R.string.purchase_telravel_1_question)));
        assertEquals("$2.99", prefs.getString(main.getString(R.string.purchase_telravel_5_question), null));
        assertEquals("$3.99", prefs.getString(main.getString(R.string.purchase_telravel_10_question), null));
        assertEquals("$4.99", prefs.getString(main.getString(R.string.purchase_telravel_1_compatibility), null));
        assertEquals("$5.99", SharedPreferenceManager.getPurchaseHoroscope(main));

        openScreen(main, R.string.title_buy_questions);
        assertTrue(screen(main) instanceof BuyQuestionsFragment);
        assertEquals("Buy questions", main.getTitle().toString());
        // The 3 is the questions column set through signedInMain.
        assertEquals("You have 3 questions", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals("1 question $1.99", ((Button) main.findViewById(R.id.btnOneQuestion)).getText().toString());
        assertEquals("10 questions $3.99", ((Button) main.findViewById(R.id.btnTenQuestion)).getText().toString());

        main.findViewById(R.id.btnOneQuestion).performClick();
        // An unpaid tap changes nothing that can be waited on, so the test sleeps, idles the
        // looper once and then checks that the server count is still 3.
        Thread.sleep(1000);
        waitFor("nothing", () -> true);
        assertEquals(3, serverUser().getInt("questions"));
    }

    @Test
    public void eachButtonBuysItsPackOnceAndTheCountFollows() throws Exception {
        MainActivity main = signedInMain(new JSONObject().put("questions", 0));
        openScreen(main, R.string.title_buy_questions);
        TextView title = main.findViewById(R.id.title);
        // btnTwoQuestion is paired with the 5-question product.
        int[] buttons = {R.id.btnOneQuestion, R.id.btnTwoQuestion, R.id.btnTenQuestion};
        String[] skus = {"com.telravel.1question", "com.telravel.5question", "com.telravel.10question"};
        // Running totals from 0: adding the 1, 5 and 10 packs gives 1, 6 and 16.
        int[] totals = {1, 6, 16};
        Purchase purchase = null;
        for (int i = 0; i < buttons.length; i++) {
            // Each pack gets its own orderId and token through purchase, so the three count as
            // distinct orders.
            purchase = purchase(skus[i]);
            BillingClient.setTestNextPurchase(purchase);
            main.findViewById(buttons[i]).performClick();
            String expected = "You have " + totals[i] + " questions";
            waitFor("the credited pack", () -> title.getText().toString().equals(expected));
            assertEquals(totals[i], serverUser().getInt("questions"));
        }
        waitFor("the badge", () -> "16".equals(badge(main)));

        // The last Purchase is queued again with the same orderId and token, so a second credit
        // would push the count to 26.
        BillingClient.setTestNextPurchase(purchase);
        main.findViewById(R.id.btnTenQuestion).performClick();
        Thread.sleep(1000);
        waitFor("nothing", () -> true);
        assertEquals("the same order is credited once", 16, serverUser().getInt("questions"));
    }

    private static Purchase purchase(String sku) throws Exception {
        String id = UUID.randomUUID().toString();
        // Each call makes a new random UUID, so the orderId and token differ on every call.
        return new Purchase(new JSONObject().put("orderId", "GPA." + id).put("productId", sku)
                .put("purchaseToken", "token-" + id).toString(), "signature");
    }
}
