/*
 * Robolectric tests for balance top-ups, coupon lists, coupon claiming and coupon or
 * promotion-code use on bookings. Each test logs in or enters as a guest, starts a screen and
 * waits for its rows to be laid out. It then reads row texts by view id, so most checks compare
 * comma-joined strings built by texts. Where a request must be captured or must fail, a test
 * points the "severLink" entry of the "Login" preferences at a local HttpServer on PORT + 2 and
 * restores it in a finally block. The private helpers find buttons by label, pick up the latest
 * shown AlertDialog and hand a picker's result back to the screen that started it.
 */
package com.gartafen.msfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gartafen.msfive.standin.Reach;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CouponTest extends App {

    @Test
    public void topUpOptionsDetailAndBuyThenTheCreditShows() throws Exception {
        logIn(MEMBER, homeView2.class);
        chargeList ch = start(chargeList.class);
        // getChildCount counts laid-out rows, so reaching 2 means both options are drawn, not only
        // fetched.
        waitFor("the options", () -> ch.list.getChildCount() == 2);
        assertEquals("Balance: HK$200", text(ch, R.id.couponUseThisBtn));
        assertEquals("Top up 100,Top up 500", texts(ch.list, R.id.itemDetail1));
        // The detail fields are then read from ch itself, so the option's detail shows inside
        // chargeList rather than in a new activity.
        ch.list.getChildAt(0).findViewById(R.id.addToCart3_2).performClick();
        assertEquals("Top up 300", text(ch, R.id.couponTopic1));
        assertEquals("Valid for 12 months", text(ch, R.id.couponTopic3));

        // the top-up order is the checkout part's (paymentOrderAdd2.php): here only the request the app sends
        String[] sent = new String[2];
        // This server records the path with its query and the form body of the app's order
        // request. It answers 404 with no body (-1).
        HttpServer checkout = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT + 2), 0);
        checkout.createContext("/", ex -> {
            // The body is stored before the URI because the wait below checks only sent[0]. In the
            // other order, the test thread could see the URI while sent[1] is still null.
            sent[1] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            sent[0] = ex.getRequestURI().toString();
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        checkout.start();
        SharedPreferences login = ch.getSharedPreferences("Login", 0);
        String link = login.getString("severLink", "");
        // Only the ":PORT" part of the stored link is swapped, so host and path stay the same and
        // the order request lands on the capturing server.
        login.edit().putString("severLink", link.replace(":" + PORT, ":" + (PORT + 2))).commit();
        try {
            tap(ch, R.id.couponGetButton);
            waitFor("the order request", () -> sent[0] != null);
        } finally {
            // Stopping the server and restoring the link run even if the wait fails, so the credit
            // and reload below go to the usual server again.
            checkout.stop(0);
            login.edit().putString("severLink", link).commit();
        }
        // The query carries the shown option's amount (300), the payment type, HKD and info1=2.
        // endsWith leaves the scheme, host and port free.
        assertTrue(sent[0], sent[0].endsWith("/paymentOrderAdd2.php?amount=300&payType=charge&curr=HKD&info1=2"));
        Map<String, String> form = new HashMap<>();
        // Each pair is split on its first "=" only and then URL-decoded, so a password holding "="
        // or escaped characters still compares equal.
        for (String pair : sent[1].split("&")) {
            form.put(URLDecoder.decode(pair.split("=", 2)[0], "UTF-8"), URLDecoder.decode(pair.split("=", 2)[1], "UTF-8"));
        }
        // Map equality means the body must hold exactly these two fields, no more.
        assertEquals(Map.of("memberName", MEMBER, "loginPW", server.member(MEMBER).password), form);

        // The 300 is credited on the server rather than through the checkout, then the list is
        // refetched: HK$200 + 300 = HK$500.
        Reach.credit(server, MEMBER, 300, "Top up 300");
        ch.loadTableView("");
        waitFor("the new balance", () -> text(ch, R.id.couponUseThisBtn).equals("Balance: HK$500"));
    }

    @Test
    public void topUpOptionOpenedWhileTheListFailsToLoadShowsAnEmptyList() throws Exception {
        logIn(MEMBER, homeView2.class);
        // Every path (".*") on PORT + 2 is set to answer "Database error" instead of the option
        // list.
        HttpServer broken = answering(PORT + 2, ".*", "Database error");
        // The preferences come from the application because no activity exists yet. The link must
        // point at the broken server before chargeList starts, so its first load fails.
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0);
        String link = login.getString("severLink", "");
        login.edit().putString("severLink", link.replace(":" + PORT, ":" + (PORT + 2))).commit();
        try {
            // comeInCouponID asks for option 2's detail at once. With the list failing there is
            // nothing to open, so the detail flag stays false.
            chargeList ch = start(chargeList.class, new Intent().putExtra("comeInCouponID", "2"));
            loaded();
            assertEquals(0, ch.list.getCount());
            assertTrue(!ch.detailshowIndex);
        } finally {
            broken.stop(0);
            login.edit().putString("severLink", link).commit();
        }
    }

    @Test
    public void balanceHistoryNewestFirst() throws Exception {
        logIn(MEMBER, homeView2.class);
        // Crediting 100 before the screen opens adds a third history entry to the member's two.
        Reach.credit(server, MEMBER, 100, "Top up 100");
        chargeList ch = start(chargeList.class);
        waitFor("the options", () -> ch.list.getChildCount() == 2);
        tap(ch, R.id.couponUseThisBtn);
        chargeRecordList records = next(ch, chargeRecordList.class);
        waitFor("the history", () -> records.list.getChildCount() == 3);
        // HK$300 is the sum of the three entries below: +100 - 100 + 300.
        assertEquals("Balance: HK$300", text(records, R.id.balanceText));
        // Newest first: the credit just made leads and the earliest top-up is last.
        assertEquals("Top up 100,Shop order 5001,Top up 300", texts(records.list, R.id.confirmDetail1));
        assertEquals("+100,-100,+300", texts(records.list, R.id.confirmDetail2));
        assertEquals("2024-05-01 10:00", text(records.list.getChildAt(2), R.id.confirmDetail3));
    }

    @Test
    public void guestLogsInToGetACouponThenItIsAmongMine() throws Exception {
        // Entering through member_Join without logIn leaves the user a guest.
        member_Join join = next(start(MainActivity.class), member_Join.class);
        waitFor("the home", () -> shadowOf(join).getNextStartedActivity() != null);
        // the home's coupon item opens its coupon
        couponList coupons = start(couponList.class, new Intent().putExtra("comeInCouponID", "2"));
        waitFor("the coupon", () -> coupons.couponDetailView.isShown());
        assertEquals("10% off bookings", text(coupons, R.id.couponTopic1));
        // Back closes the detail but keeps the activity, which is why the list is then awaited on
        // the same coupons object.
        coupons.onBackPressed();
        waitFor("the coupons", () -> coupons.list.getChildCount() == 3);
        assertEquals("HK$20 off,10% off bookings,HK$50 off big orders", texts(coupons.list, R.id.textView37));
        coupons.list.performItemClick(coupons.list.getChildAt(0), 0, 0);
        assertEquals("HK$20 off a total of HK$100 or more", text(coupons, R.id.couponTopic2));
        assertEquals("2024-01-01 - 2035-12-31", text(coupons, R.id.couponTopic3));

        // As a guest, the get button starts member_Join instead of claiming the coupon.
        tap(coupons, R.id.couponGetButton);
        Intent toLogIn = shadowOf(coupons).getNextStartedActivity();
        assertEquals(member_Join.class.getName(), toLogIn.getComponent().getClassName());
        logIn(MEMBER, homeView2.class);
        // After logging in, the same screen claims the coupon. A second tap reports that it is
        // already held.
        tap(coupons, R.id.couponGetButton);
        assertEquals(coupons.getString(R.string.coupon_get_done), message(alert()));
        tap(coupons, R.id.couponGetButton);
        assertEquals(coupons.getString(R.string.coupon_get_had), message(alert()));

        // info1 gives the use (book) and info2 the order total (300.0) that couponMy filters by.
        // Both the newly claimed HK$20 off and the 10% off bookings qualify.
        couponMy mine = start(couponMy.class, new Intent().putExtra("info1", "book").putExtra("info2", "300.0"));
        waitFor("my coupons", () -> mine.list.getChildCount() == 2);
        assertEquals("10% off bookings,HK$20 off", texts(mine.list, R.id.textView37));
    }

    @Test
    public void couponOnABookingIsTakenOffAndUsedUp() throws Exception {
        // With promotionCodeFunction closed, button41 goes straight to the coupon picker. In the
        // next test, where it is left open, the tap first shows a dialog whose negative button
        // leads to code entry.
        server.appVariable("promotionCodeFunction").put("varStatus", "close");
        // Two heads at HK$150 make a booking total of 300.
        eventList ev = pottery("2");
        tap(ev, R.id.button41);
        couponMy mine = next(ev, couponMy.class);
        waitFor("my coupons", () -> mine.list.getChildCount() == 1);
        assertEquals("10% off bookings", texts(mine.list, R.id.textView37));
        mine.list.performItemClick(mine.list.getChildAt(0), 0, 0);
        returnResult(ev, mine);
        assertEquals("10% off bookings", text(ev, R.id.button41));

        String order = book(ev);
        // 300 less 10% is 270; the delta 0 demands an exact amount.
        assertEquals(270, Reach.bookingOrderAmount(server, order), 0);
        ev.loadTableView("");
        waitFor("the list", () -> ev.list.getCount() == 5);
        // Row 1's booked-count entry now names coupon 501 as used on the booking.
        assertEquals("501", ev.jArray.getJSONObject(1).getJSONObject("mybookedCount").getString("coupon"));
        // Reopening the picker with the same intent lists nothing, so the coupon was used up by
        // the booking.
        couponMy again = start(couponMy.class, mine.getIntent());
        waitFor("no coupon left", () -> again.findViewById(R.id.nocoupontextview).isShown());
    }

    @Test
    public void unknownPromotionCodeIsRefusedAndAKnownOneIsTakenOffABooking() throws Exception {
        eventList ev = pottery("1");
        tap(ev, R.id.button41);
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        couponMy_promotioncoCode code = next(ev, couponMy_promotioncoCode.class);
        type(code, R.id.promotionCodeInput, "WINTER");
        tap(code, R.id.promotionCodeButton);
        AlertDialog refused = alert();
        assertEquals(code.getString(R.string.coupon_code_invalid), message(refused));
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A refused code leaves the code screen open, so another code can be typed.
        assertTrue(!code.isFinishing());

        type(code, R.id.promotionCodeInput, "SUMMER");
        tap(code, R.id.promotionCodeButton);
        returnResult(ev, code);
        assertEquals("Summer code: HK$30 off", text(ev, R.id.button41));
        // One head at HK$150, less the code's HK$30, gives 120.
        assertEquals(120, Reach.bookingOrderAmount(server, book(ev)), 0);
    }

    @Test
    public void couponThatDoesNotApplyIsNotOffered() throws Exception {
        logIn(MEMBER, homeView2.class);
        // the member's HK$50 off needs a shop total of HK$500; the 10% off is for bookings only
        couponMy mine = start(couponMy.class, new Intent().putExtra("info1", "shop").putExtra("info2", "300.0"));
        waitFor("no coupon", () -> mine.findViewById(R.id.nocoupontextview).isShown());
        assertEquals(0, mine.list.getCount());
        // A total of 600.0 reaches the HK$500 minimum, so the shop coupon is now offered.
        couponMy more = start(couponMy.class, new Intent().putExtra("info1", "shop").putExtra("info2", "600.0"));
        waitFor("the coupon", () -> more.list.getChildCount() == 1);
        assertEquals("HK$50 off big orders", texts(more.list, R.id.textView37));
    }

    @Test
    public void couponEditingListsUseCountsEditsAndAdds() throws Exception {
        logIn(MEMBER, homeView2.class);
        // The controller is kept so the screen can be paused and resumed after each save, which
        // brings the edited and added coupons into the list.
        ActivityController<couponList_Add> screen = Robolectric.buildActivity(couponList_Add.class).setup();
        couponList_Add add = screen.get();
        waitFor("the coupons", () -> add.list.getChildCount() == 3);
        // Each row's itemDetail3 shows how often that coupon has been used; only the first has
        // been used, once.
        assertEquals(" 被使用1次, 被使用0次, 被使用0次", texts(add.list, R.id.itemDetail3));

        // button13 in row 1 opens the second coupon for editing, with its current title, use and
        // type filled in.
        add.list.getChildAt(1).findViewById(R.id.button13).performClick();
        coupon_add_detail edit = next(add, coupon_add_detail.class);
        assertEquals("10% off bookings", text(edit, R.id.cpTopic));
        assertEquals("Bookings", text(edit, R.id.pickFor));
        assertEquals("Percent off", text(edit, R.id.pickType));
        type(edit, R.id.cpTopic, "15% off bookings");
        type(edit, R.id.cpValue, "15");
        tap(edit, R.id.couponSaveButton);
        waitFor("saved", edit::isFinishing);
        screen.pause().resume();
        waitFor("the edit", () -> texts(add.list, R.id.itemDetail1).equals("HK$20 off,15% off bookings,HK$50 off big orders"));

        // The Add control is found by its shown label, not by an id.
        press(add, "Add");
        coupon_add_detail made = next(add, coupon_add_detail.class);
        assertEquals("Shop and bookings", text(made, R.id.pickFor));
        tap(made, R.id.pickType);
        // Item 1 of the type picker is Percent off, as the next check confirms.
        dialog().getListView().performItemClick(null, 1, 1);
        assertEquals("Percent off", text(made, R.id.pickType));
        // The values are typed into coupon_add_detail.FIELDS in order, so the array must follow
        // FIELDS' order. The fifth value, 10, is the use limit that comes back in getItemDetail12.
        String[] values = {"Free drink", "5% off anything", "5", "0", "10", "2024-01-01", "2035-12-31"};
        for (int i = 0; i < values.length; i++) {
            type(made, coupon_add_detail.FIELDS[i], values[i]);
        }
        tap(made, R.id.couponSaveButton);
        waitFor("saved", made::isFinishing);
        screen.pause().resume();
        waitFor("the new coupon", () -> add.list.getCount() == 4);
        // getCount and getItemAtPosition read the adapter, so the fourth coupon is checked whether
        // or not its row is laid out.
        News made4 = (News) add.list.getItemAtPosition(3);
        assertEquals("Free drink 可使用10次", made4.getItemDetail1() + " " + made4.getItemDetail12());

        // The member's bookings coupon now lists under its edited title.
        couponMy mine = start(couponMy.class, new Intent().putExtra("info1", "book").putExtra("info2", "300.0"));
        waitFor("my coupons", () -> mine.list.getChildCount() == 1);
        assertEquals("15% off bookings", texts(mine.list, R.id.textView37));
    }

    // ---- helpers ----

    /** Logs in, opens the pottery class (HK$150 a head) of the event list for so many people. */
    private eventList pottery(String heads) throws Exception {
        logIn(MEMBER, homeView2.class);
        eventList ev = start(eventList.class);
        waitFor("the events", () -> ev.list.getChildCount() >= 2);
        // Row 1 is the pottery class. The head count goes into codeinput7 and is confirmed with
        // OK.
        ev.list.getChildAt(1).performClick();
        type(ev, R.id.codeinput7, heads);
        press(ev, "OK");
        return ev;
    }

    /** Books the event shown and answers the order eventList goes on to pay. */
    private static String book(eventList ev) {
        press(ev, "Book");
        // The positive button confirms the booking, after which eventList starts marketPayment
        // with the new order id.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        // The intent is kept through the assignment inside the condition, since
        // getNextStartedActivity removes it from Robolectric's queue when read.
        waitFor("the payment", () -> (started[0] = shadowOf(ev).getNextStartedActivity()) != null);
        assertEquals(marketPayment.class.getName(), started[0].getComponent().getClassName());
        return started[0].getStringExtra("orderIDcompleted");
    }

    /** Hands the result the picker screen set back to the screen that started it for result. */
    private static void returnResult(Activity to, Activity picker) {
        waitFor("the pick", picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // receiveResult matches the picker's own start intent to the request made by "to", then
        // delivers RESULT_OK with the intent the picker set.
        shadowOf(to).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private static void press(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertTrue(text, v != null);
        v.performClick();
    }

    private static View find(View v, String text) {
        // Only shown TextViews with exactly this text match. The search is depth-first, so the
        // first match in child order wins.
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        // The loop condition tests instanceof each round, so a leaf view skips the loop and yields
        // null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The app's AlertDialog on top, once one shows (not a progress dialog). */
    private static AlertDialog alert() {
        // The wait is on the type, then the dialog is fetched again rather than kept from the
        // condition.
        waitFor("a dialog", () -> dialogShown() instanceof AlertDialog);
        return (AlertDialog) dialogShown();
    }

    private static android.app.Dialog dialogShown() {
        // Only the most recently created dialog is checked. If it is dismissed, an older dialog
        // still showing counts as none.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts of that view in the list's rows, joined by commas. */
    private static String texts(ListView list, int id) {
        StringBuilder b = new StringBuilder();
        // Only laid-out children are read, so rows scrolled out of view are missing. An empty list
        // gives "".
        for (int i = 0; i < list.getChildCount(); i++) {
            b.append(i > 0 ? "," : "").append(text(list.getChildAt(i), id));
        }
        return b.toString();
    }
}
