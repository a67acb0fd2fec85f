/*
 * Robolectric tests that walk a member through checkout against a local test server: choosing
 * delivery and filling its form, confirming the order, paying by each method and reaching the done
 * screen. Each test logs in and seeds the member's cart through server calls. It then drives the
 * real screens, passing each started intent on to the next screen. Results are checked in the
 * views and again on the server, through the order status, cart count and balance calls. The
 * helpers at the end build the cart and payment screens and find views by their text.
 */
package com.gartafen.msfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.gartafen.msfive.activity.PaymentActivityStripe;
import com.gartafen.msfive.standin.Reach;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Checkout: delivery, the order's confirmation, the payment methods and the done screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends App {

    @Test
    public void deliveryOptionsAndTheirDetailsFilledRememberedAndSent() throws Exception {
        // The cart holds 2 jasmine teas for HK$90 and 1 drip bags for HK$68, HK$158 in all.
        marketShipOption ship = shipOptions();
        ListView options = ship.findViewById(R.id.shipOptionList);
        assertEquals("Pick up at the Central shop\nFree, pay online\n", text(row(options, 0)));
        assertEquals(4, options.getCount());

        // the nearby option needs the member's location, which play services cannot give here
        click(options, 3);
        // The nearby option must not open any screen while no location is found.
        waitFor("the location toast", () -> "Your Location Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(ship).getNextStartedActivity());
        // the permission comes once the list shows only its first row: the nearby option is tried again
        options.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, options.getChildAt(0).getHeight()));
        waitFor("the list to show one row", () -> options.getChildCount() == 1);
        ShadowToast.reset();
        shadowOf(ship.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered by calling the callback directly, as if the system dialog had
        // granted the permission.
        ship.onRequestPermissionsResult(marketShipOption.MY_PERMISSIONS_REQUEST_LOCATION, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
        waitFor("the location toast", () -> "Your Location Not Found".equals(ShadowToast.getTextOfLatestToast()));

        click(options, 1);
        marketShipOptionDetail detail = next(ship, marketShipOptionDetail.class);
        ListView fields = detail.findViewById(R.id.shipOptionList);
        assertEquals("Name\n", text(field(fields, 0).findViewById(R.id.shipDetail1)));
        // The form's fields are reached through field(), because the list only lays out the rows
        // it shows.
        assertEquals("Required", ((EditText) field(fields, 0).findViewById(R.id.shipInput)).getHint().toString());
        ((EditText) field(fields, 0).findViewById(R.id.shipInput)).setText("Chan Tai Man");
        ((EditText) field(fields, 1).findViewById(R.id.shipInput)).setText("1 Queen's Road Central");
        field(fields, 2).findViewById(R.id.button44).performClick();
        ((DatePicker) detail.findViewById(R.id.datePicker)).updateDate(2030, 5, 1);
        detail.closePicker(null);
        idleFor(100);
        field(fields, 3).findViewById(R.id.button44).performClick();
        ListView picks = detail.findViewById(R.id.mcPicker);
        assertEquals("Morning\nAfternoon\nEvening\n", text(row(picks, 0)) + text(row(picks, 1)) + text(row(picks, 2)));
        click(picks, 1);
        idleFor(100);
        field(fields, 4).findViewById(R.id.button44).performClick();
        TimePicker time = detail.findViewById(R.id.timePicker1);
        // One hour past the picker's current hour makes sure the value really changes; 23 wraps to
        // 0, which shows as "00".
        int hour = (time.getHour() + 1) % 24;
        time.setHour(hour);
        time.setMinute(30);
        detail.closePicker(null);
        idleFor(100);
        field(fields, 5).findViewById(R.id.button44).performClick();
        ((DatePicker) detail.findViewById(R.id.datePicker2)).updateDate(2030, 4, 31);
        TimePicker dateTime = detail.findViewById(R.id.timePicker12);
        dateTime.setHour(hour);
        dateTime.setMinute(5);
        // Back with the date-time picker still open must not leave the form, and the values set
        // before it are kept, as the confirm line below shows.
        detail.onBackPressed();
        idleFor(100);
        assertFalse(detail.isFinishing());

        press(detail, "Next");
        marketShopConfirm confirm = next(detail, marketShopConfirm.class);
        loaded();
        ListView lines = confirm.findViewById(R.id.shipOptionList);
        String hh = String.format("%02d", hour);
        // Row 2 comes after the two cart lines. HK$30 is the delivery charge, so the total is 158
        // + 30 = 188.
        assertEquals("Delivery to your door\nChan Tai Man\n1 Queen's Road Central\n2030/6/1\nAfternoon\n" + hh + ":30\n2030/5/31 " + hh + ":05\nHK$30\n",
                text(row(lines, 2)));
        assertEquals("HK$ 188", text(confirm, R.id.textView49));

        // the answers are there the next time
        detail = start(marketShipOptionDetail.class, detail.getIntent());
        fields = detail.findViewById(R.id.shipOptionList);
        assertEquals("Chan Tai Man", ((EditText) field(fields, 0).findViewById(R.id.shipInput)).getText().toString());
        assertEquals("2030/5/31 " + hh + ":05", ((EditText) field(fields, 5).findViewById(R.id.shipInput)).getText().toString());
    }

    @Test
    public void aRequiredDeliveryDetailLeftEmptyIsMarked() throws Exception {
        marketShipOption ship = shipOptions();
        click(ship.findViewById(R.id.shipOptionList), 1);
        marketShipOptionDetail detail = next(ship, marketShipOptionDetail.class);
        ListView fields = detail.findViewById(R.id.shipOptionList);
        ((EditText) field(fields, 0).findViewById(R.id.shipInput)).setText("Chan Tai Man");
        press(detail, "Next");
        idleFor(100);
        assertNull(shadowOf(detail).getNextStartedActivity());
        int red = detail.getResources().getColor(R.color.red80);
        // The filled field 0 keeps its usual color, while the empty required field 1 gets red80
        // and blocks the next screen.
        assertTrue(((TextView) field(fields, 0).findViewById(R.id.shipDetail1)).getCurrentTextColor() != red);
        assertEquals(red, ((TextView) field(fields, 1).findViewById(R.id.shipDetail1)).getCurrentTextColor());
    }

    @Test
    public void confirmGoesToPaymentOrSubmitsWithoutPaymentThenDoneLeadsHome() throws Exception {
        marketShipOption ship = shipOptions();
        click(ship.findViewById(R.id.shipOptionList), 0);
        marketShopConfirm confirm = next(ship, marketShopConfirm.class);
        loaded();
        ListView lines = confirm.findViewById(R.id.shipOptionList);
        assertEquals("Jasmine Green Tea ×2\n100g\nHK$90\n", text(row(lines, 0)));
        assertEquals("Colombia Drip Bags ×1\nHK$68\n", text(row(lines, 1)));
        assertEquals("Pick up at the Central shop\nHK$0\n", text(row(lines, 2)));
        assertEquals("HK$ 158", text(confirm, R.id.textView49));
        press(confirm, "Confirm");
        marketPayment pay = next(confirm, marketPayment.class);
        loaded();
        assertEquals("158", text(pay, R.id.textView46));
        assertEquals("Total HK$", text(pay, R.id.textView47));
        // The order exists on the server as soon as it is confirmed, still unpaid, before any
        // method is chosen.
        assertEquals("unpaid", status(pay.getIntent().getStringExtra("orderIDcompleted")));

        // The delivery screen is still open behind, so option 2 is tried from it. This option
        // skips payment and goes straight to the done screen.
        click(ship.findViewById(R.id.shipOptionList), 2);
        confirm = next(ship, marketShopConfirm.class);
        loaded();
        press(confirm, "Confirm");
        marketPaymentDone done = next(confirm, marketPaymentDone.class);
        // The done screen shows the order code as today's date, yyyyMMdd, then a slash and the
        // order ID.
        Matcher code = Pattern.compile("(\\d{8})/(\\d+)").matcher(text(done, R.id.textView46));
        assertTrue(code.matches());
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), code.group(1));
        assertEquals("unpaid", status(code.group(2)));
        assertEquals("0", cartCount());
        // Back on the done screen does not finish it; only Home leaves it.
        done.onBackPressed();
        assertFalse(done.isFinishing());
        press(done, "Home");
        next(done, homeView2.class);
    }

    @Test
    public void payFromTheStoredBalance() throws Exception {
        ActivityController<marketPayment> pay = payment(null);
        String order = pay.get().getIntent().getStringExtra("orderIDcompleted");
        // The balance method lists first, showing the member's HK$200.
        assertEquals("Pay with balance\nBalance:HK$200\n", text(row(pay.get().findViewById(R.id.payTypeListView), 0)));
        choose(pay.get(), "chargeRemind");
        marketPaymentDone done = next(pay.get(), marketPaymentDone.class);
        assertTrue(text(done, R.id.textView46).endsWith("/" + order));
        assertEquals("done", status(order));
        assertEquals("0", cartCount());
        chargeList ch = start(chargeList.class);
        // After the payment, 200 - 158 leaves HK$42.
        waitFor("the balance", () -> text(ch, R.id.couponUseThisBtn).equals("Balance: HK$42"));
    }

    @Test
    public void aBookingsOrderIsPaidTheSameWay() throws Exception {
        logIn(MEMBER, homeView2.class);
        eventList ev = start(eventList.class);
        // Waits until all five events are loaded and more than one row is laid out, so child 1
        // exists.
        waitFor("the events", () -> ev.list.getCount() == 5 && ev.list.getChildCount() > 1);
        ev.list.getChildAt(1).performClick();
        type(ev, R.id.codeinput7, "1");
        press(ev, "OK");
        press(ev, "Book");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        marketPayment pay = next(ev, marketPayment.class);
        loaded();
        // One booking of that event comes to HK$150, paid through the same payment screen.
        assertEquals("150", text(pay, R.id.textView46));
        choose(pay, "chargeRemind");
        next(pay, marketPaymentDone.class);
        assertEquals("done", status(pay.getIntent().getStringExtra("orderIDcompleted")));
    }

    @Test
    public void tooLittleBalanceOffersTheTopUp() throws Exception {
        marketShipOption ship = shipOptions(null, "102");
        click(ship.findViewById(R.id.shipOptionList), 0);
        marketShopConfirm confirm = next(ship, marketShopConfirm.class);
        loaded();
        // Item 102 adds HK$180: 158 + 180 = 338, which is more than the HK$200 balance.
        assertEquals("HK$ 338", text(confirm, R.id.textView49));
        press(confirm, "Confirm");
        marketPayment pay = next(confirm, marketPayment.class);
        loaded();
        choose(pay, "chargeRemind");
        dialogSays("Your balance is not enough for this order. Top up now?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the top-up opens the charge list while the order stays unpaid.
        assertEquals(chargeList.class.getName(), started(pay).getComponent().getClassName());
        assertEquals("unpaid", status(pay.getIntent().getStringExtra("orderIDcompleted")));
    }

    @Test
    public void aTopUpPaidMeanwhileIsCompletedOnReturnAndCredited() throws Exception {
        logIn(MEMBER, homeView2.class);
        chargeList ch = start(chargeList.class);
        waitFor("the options", () -> ch.list.getChildCount() == 2);
        // The first top-up option of the two is added and checked out, giving a HK$300 order.
        ch.list.getChildAt(0).findViewById(R.id.addToCart3_2).performClick();
        tap(ch, R.id.couponGetButton);
        // The payment screen is built from the intent the charge list started, so this test holds
        // its controller for pause and resume.
        ActivityController<marketPayment> pay = Robolectric.buildActivity(marketPayment.class, started(ch)).setup();
        loaded();
        String order = pay.get().getIntent().getStringExtra("orderIDcompleted");
        assertEquals("300", text(pay.get(), R.id.textView46));
        // Balance payment is not the first method offered for a top-up order.
        assertFalse(((News) ((ListView) pay.get().findViewById(R.id.payTypeListView)).getAdapter().getItem(0)).getItemDetail1().equals("chargeRemind"));

        // paid at a payment service while the member was away from the screen
        Reach.paid(server, order);
        // Resuming makes the screen check the order again; this time it finds the order paid and
        // says so.
        pay.pause().resume();
        dialogSays("Payment Complete").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        marketPaymentDone done = next(pay.get(), marketPaymentDone.class);
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + order, text(done, R.id.textView46));
        chargeList after = start(chargeList.class);
        // The top-up is credited: 200 + 300 = 500.
        waitFor("the new balance", () -> text(after, R.id.couponUseThisBtn).equals("Balance: HK$500"));
    }

    @Test
    public void payByQrSubmitsTheOrderAndShowsTheShopsCode() throws Exception {
        ActivityController<marketPayment> pay = payment(null);
        choose(pay.get(), "paymeqr");
        dialogSays("You will pay with PayMe by scanning a QR code. Continue?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        marketPayment_paymeqr qr = next(pay.get(), marketPayment_paymeqr.class);
        String order = pay.get().getIntent().getStringExtra("orderIDcompleted");
        // The text ends with the same date/order code that the done screen uses.
        assertTrue(text(qr, R.id.textView47).matches("Please pay with PayMe by scanning the QR code below. Order number:\n\\d{8}/" + order));
        ImageView image = qr.findViewById(R.id.imageView90);
        waitFor("the shop's code", () -> image.getDrawable() != null);
        // Only the width of the bitmap from the server is checked.
        assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("unpaid", status(order));
        // The cart is emptied as soon as the QR order is submitted, even though it is still
        // unpaid.
        assertEquals("0", cartCount());

        qr.onBackPressed();
        assertFalse(qr.isFinishing());
        press(qr, "Home");
        // The negative answer keeps the member on the QR page; only the positive one goes home.
        dialogSays("Leave this page?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(qr).getNextStartedActivity());
        press(qr, "Home");
        dialogSays("Leave this page?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(qr, homeView2.class);
    }

    @Test
    public void payPalStripeAlipayAndQfPayEndUnpaid() throws Exception {
        // WELCOME10 takes 10% off HK$158, which gives the HK$142.20 that each provider below must
        // receive.
        ActivityController<marketPayment> pay = payment("WELCOME10");
        String order = pay.get().getIntent().getStringExtra("orderIDcompleted");
        ShadowActivity screen = shadowOf(pay.get());

        choose(pay.get(), "paypal");
        dialogSays("Please keep a stable network connection").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent paypal = started(pay.get());
        assertEquals(PaymentActivity.class.getName(), paypal.getComponent().getClassName());
        JSONObject payment = ((PayPalPayment) paypal.getParcelableExtra("com.paypal.android.sdk.payment")).toJSONObject();
        assertEquals("142.20 HKD", payment.getString("amount") + " " + payment.getString("currency_code"));
        // what PayPal's screen answers when the member leaves it (with no PayPal reachable, nothing else can end it)
        screen.receiveResult(paypal, Activity.RESULT_CANCELED, null);
        // After each provider, the screen must find the order still unpaid and stay open, ready
        // for the next method.
        returnTo(pay, order);

        choose(pay.get(), "stripe");
        dialogSays("Please keep a stable network connection").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PaymentActivityStripe stripe = next(pay.get(), PaymentActivityStripe.class);
        assertTrue(text(stripe, R.id.payment_form_title).endsWith("/" + order + " HKD142.20"));
        ViewGroup card = stripe.findViewById(R.id.card_input_widget);
        ((EditText) card.getChildAt(0)).setText("4242424242424242");
        ((EditText) card.getChildAt(1)).setText("12/30");
        ((EditText) card.getChildAt(2)).setText("123");
        press(stripe, "Pay");
        dialogSays("Card declined").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        stripe.onBackPressed();
        // After a declined card, back closes the Stripe screen and returns to the payment screen.
        assertTrue(stripe.isFinishing());
        returnTo(pay, order);

        choose(pay.get(), "alipayhk");
        dialogSays("Please keep a stable network connection").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        loaded();
        returnTo(pay, order);

        choose(pay.get(), "qfpay");
        marketPayment_qfwebview qf = next(pay.get(), marketPayment_qfwebview.class);
        WebView web = qf.findViewById(R.id.webView11);
        // The page the QFPay screen loaded is fetched again here, so that its links can be read.
        String page = get(shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        assertTrue(link.find());
        String fail = link.group(1);
        assertEquals("com.gartafen.msfive://qfpay/fail", fail);
        // The page holds exactly one link, and it is the app's own fail address.
        assertFalse(link.find());
        // a wallet app's link that no installed app opens leaves the page as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("alipayhk://platformapi/startapp")));
        assertFalse(qf.isFinishing());
        press(qf, "Check");
        dialogSays("Payment Not Complete").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Loading the fail link reports the failure and then closes the QFPay page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(fail));
        dialogSays("Payment Fail").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the QFPay page to close", qf::isFinishing);
        returnTo(pay, order);
    }

    @Test
    public void periodicPlanAndCustomAmountReachThePaymentScreen() throws Exception {
        logIn(MEMBER, homeView2.class);
        marketPayment_subList plans = start(marketPayment_subList.class);
        loaded();
        ListView list = plans.findViewById(R.id.subListView);
        // Row 0 is the monthly plan at HKD 98; row 1, clicked next, is the yearly plan at 980.
        assertEquals("Coffee club, monthly\nHKD 98\nA bag of beans every month\n", text(row(list, 0)));
        click(list, 1);
        marketPayment pay = next(plans, marketPayment.class);
        Intent extras = pay.getIntent();
        assertEquals("Sub 980 coffee_club_yearly HKD", extras.getStringExtra("comInPaymentAction") + " " + extras.getStringExtra("paySubAmount")
                + " " + extras.getStringExtra("paySubStripeName") + " " + extras.getStringExtra("paySubCurr"));
        loaded();
        assertEquals("980", text(pay, R.id.textView46));
        assertEquals("Recurring payment HKD", text(pay, R.id.textView47));
        assertEquals("unpaid", status(extras.getStringExtra("orderIDcompleted")));
        choose(pay, "stripe");
        dialogSays("Please keep a stable network connection").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent stripe = started(pay);
        // The Stripe screen gets the plan name and the "Sub" action, so it can charge a recurring
        // plan.
        assertEquals("coffee_club_yearly Sub", stripe.getStringExtra("paySubStripeName") + " " + stripe.getStringExtra("chargeAction"));

        marketPayment_customAmount custom = start(marketPayment_customAmount.class);
        type(custom, R.id.amountText, "250.5");
        press(custom, "Pay");
        pay = next(custom, marketPayment.class);
        loaded();
        // The typed 250.5 is shown with two decimals, 250.50.
        assertEquals("250.50", text(pay, R.id.textView46));
        assertEquals("Total HK$", text(pay, R.id.textView47));
        assertEquals("unpaid", status(pay.getIntent().getStringExtra("orderIDcompleted")));
    }

    @Test
    public void anOrderThatCannotBeMadeShowsTheFailureDialog() throws Exception {
        marketShipOption ship = shipOptions();
        // the cart is emptied from another phone meanwhile
        for (String cartID : new String[] {"1", "2"}) {
            // Action 0 on each of the two cart lines empties the cart on the server.
            callAsMember("marketUpdateCart.php?cartID=" + cartID + "&action=0");
        }
        click(ship.findViewById(R.id.shipOptionList), 0);
        marketShopConfirm confirm = next(ship, marketShopConfirm.class);
        dialogSays("Order not submitted").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dismissing the failure dialog closes the confirmation screen.
        waitFor("the confirmation to close", confirm::isFinishing);
    }

    @Test
    public void theDeliveryAndPaymentListsFollowAReplacedList() {
        Context c = RuntimeEnvironment.getApplication();
        ArrayList<News> shorter = rows("Pick up"), longer = rows("Pick up", "Delivery", "Nearby");
        // Each adapter starts with two rows. Its new list is longer or shorter than that, so both
        // ways are checked.
        marketShipOptionAdapter options = new marketShipOptionAdapter(c, R.layout.row_shipping_option, rows("a", "b"));
        marketShipOptionDetailAdapter fields = new marketShipOptionDetailAdapter(c, R.layout.row_shipping_option2, rows("a", "b"), "1");
        maketPaymentAdapter methods = new maketPaymentAdapter(c, R.layout.row_paytype, rows("a", "b"));
        maketPaymentAdapter_sublist plans = new maketPaymentAdapter_sublist(c, R.layout.row_payment_sub, rows("a", "b"));
        options.setNewArray(longer);
        fields.setNewArray(longer);
        methods.setNewArray(shorter);
        plans.setNewArray(shorter);
        // After setNewArray, the count and the items come from the new list.
        assertEquals("3 Nearby 3 Nearby", options.getCount() + " " + options.getItem(2).getItemDetail1() + " " + fields.getCount() + " " + fields.getItem(2).getItemDetail1());
        assertEquals("1 Pick up 1 Pick up", methods.getCount() + " " + methods.getItem(0).getItemDetail1() + " " + plans.getCount() + " " + plans.getItem(0).getItemDetail1());
    }

    // ---- helpers ----

    private static ArrayList<News> rows(String... names) {
        // Only itemDetail1 is set on each row, which is the one field the adapter test reads.
        ArrayList<News> rows = new ArrayList<>();
        for (String name : names) {
            News n = new News();
            n.setItemDetail1(name);
            rows.add(n);
        }
        return rows;
    }

    /** Logs in, fills the cart (2 jasmine teas, 1 drip bags: HK$158) and checks it out as the cart screen does. */
    private marketShipOption shipOptions() throws Exception {
        return shipOptions(null);
    }

    /** The same, with a promotion code entered on the cart screen (null: none) and one each of more items. */
    private marketShipOption shipOptions(String code, String... more) throws Exception {
        // Logs in first so that the cart calls below run as that member. The two base lines are
        // added before any extra items.
        logIn(MEMBER, homeView2.class);
        add("201", 2);
        add("111", 1);
        for (String itemID : more) {
            add(itemID, 1);
        }
        marketCart cart = start(marketCart.class);
        loaded();
        if (code != null) {
            // The promotion code goes in through the screen the negative dialog button opens. That
            // screen's result is handed straight to the cart, as JSON with cpPromotionCode.
            tap(cart, R.id.couponUseThisBtn);
            dialogSays("Enter a promotion code").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(cart).receiveResult(started(cart), Activity.RESULT_OK, new Intent().putExtra("result", "{\"cpPromotionCode\":\"" + code + "\"}"));
            loaded();
        }
        // The checkout button, as the cart screen itself would press it.
        tap(cart, R.id.button3);
        return next(cart, marketShipOption.class);
    }

    /** The payment screen of the HK$158 order (with code WELCOME10: 10% off, HK$142.20) to pick up at the shop, with its controller to leave and come back. */
    private ActivityController<marketPayment> payment(String code) throws Exception {
        marketShipOption ship = shipOptions(code);
        click(ship.findViewById(R.id.shipOptionList), 0);
        marketShopConfirm confirm = next(ship, marketShopConfirm.class);
        loaded();
        press(confirm, "Confirm");
        // Built from the started intent so the caller gets an ActivityController, which next()
        // does not give.
        ActivityController<marketPayment> pay = Robolectric.buildActivity(marketPayment.class, started(confirm)).setup();
        loaded();
        return pay;
    }

    /** Back on the payment screen from a provider's: its status check finds the order unpaid, and it stays. */
    private void returnTo(ActivityController<marketPayment> pay, String order) throws Exception {
        // Pausing and resuming makes the payment screen run its status check.
        pay.pause().resume();
        // Half a second gives the check time to answer.
        idleFor(500);
        assertEquals("unpaid", status(order));
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing dialog, a hidden one or one with other text all pass; only a showing "Payment
        // Complete" fails.
        assertFalse(d != null && d.isShowing() && text(d.getWindow().getDecorView()).contains("Payment Complete"));
    }

    private static Intent started(Activity from) {
        // A one-element array lets the lambda store the intent it polled. getNextStartedActivity
        // removes each intent it returns, so each started screen is read once.
        Intent[] started = new Intent[1];
        waitFor("the next screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Taps the payment method of that name. */
    private static void choose(marketPayment pay, String method) {
        // Methods are matched by their itemDetail1 key, such as "chargeRemind", not by the text
        // shown.
        ListView list = pay.findViewById(R.id.payTypeListView);
        for (int i = 0; i < list.getCount(); i++) {
            if (((News) list.getAdapter().getItem(i)).getItemDetail1().equals(method)) {
                // Only the first row with that key is clicked.
                click(list, i);
                return;
            }
        }
        throw new AssertionError(method + " is not offered");
    }

    private String status(String order) throws Exception {
        // Reads the "result" field of the server's status answer for the order, such as "unpaid"
        // or "done".
        return new JSONObject(get("http://127.0.0.1:" + PORT + "/booking001/order_checkStatus.php?orderID=" + order + "&type=notimportant")).getString("result");
    }

    private String cartCount() throws Exception {
        // The cart total is read from element 1 of the marketList.php array; "0" means the cart is
        // empty.
        return new org.json.JSONArray(callAsMember("marketList.php")).getJSONObject(1).getString("cartTotal");
    }

    /** Puts a line in the member's cart as another of the member's phones would. */
    private void add(String itemID, int qty) throws Exception {
        // The add-on is always empty and the quantity goes in as given.
        callAsMember("marketAddCart2.php?itemID=" + itemID + "&addOn=&qty=" + qty);
    }

    private static String get(String url) throws Exception {
        // The whole body is read as UTF-8, and the stream is closed by try-with-resources.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static WebResourceRequest request(String url) {
        // A fixed GET request for the main frame, with a gesture and no redirect, as a tap on a
        // link in the page would make.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /** A field of the delivery form as shown, scrolled to as a person would. */
    private static View field(ListView list, int position) {
        // Scrolls to the row and idles so the list lays it out. The child index is then relative
        // to the first visible row; for example, position 5 with row 3 first visible is child 2.
        list.setSelection(position);
        idleFor(60);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the shown view that reads label. */
    private static void press(Activity a, String label) {
        // Searches the whole window, so a button inside a dialog on that screen is not found.
        View v = find(a.getWindow().getDecorView(), label);
        // The label is the failure message when nothing matches.
        assertTrue(label, v != null);
        v.performClick();
    }

    private static View find(View v, String label) {
        // A hidden view is skipped together with all of its children, so only what the member can
        // see is pressed.
        if (!v.isShown()) {
            return null;
        }
        // Only exact text matches; a label inside a longer text does not count.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
            return v;
        }
        // Depth first, in child order, so the first match in layout order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
