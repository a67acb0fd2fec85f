/*
 * Tests event booking and staff-service booking end to end under Robolectric, against the test
 * server that App starts for each test, after logging in through the app's own screens. The tests
 * rely on the seeded events by position: 0 is booked at once, 1 goes to payment, 2 has two
 * questions, 3 cannot be booked and 4 is the member's booking. The helpers run the main looper
 * until list counts, dialogs or started intents appear, because answers arrive asynchronously.
 */
package com.gartafen.msfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BookingTest extends App {

    @Test
    public void eventsByCategoryAndSearchWithTheirDetail() throws Exception {
        logIn(MEMBER, homeView2.class);
        // the home's event item opens the list on one event
        eventList ev = start(eventList.class, new Intent().putExtra("comeInToIndex2ID", "103"));
        // The comeInToIndex2ID extra 103 opens that event's detail directly; going back shows the
        // list of all five events.
        waitFor("the event's detail", () -> ev.findViewById(R.id.couponDetailView).isShown());
        assertEquals("Healthy eating talk", text(ev, R.id.couponTopic1));
        ev.onBackPressed();
        assertEquals(5, ev.list.getCount());

        RecyclerView types = ev.findViewById(R.id.typelist);
        // The first tap at position 1 narrows the list to three workshops. The second tap at the
        // same position narrows it to two crafts, and the title "Workshops Crafts" joins both
        // names.
        tapType(types, 1);
        waitFor("the workshops", () -> ev.list.getCount() == 3);
        // Changing category hides any open event detail.
        assertEquals(View.GONE, ev.findViewById(R.id.couponDetailView).getVisibility());
        tapType(types, 1);
        waitFor("the crafts", () -> ev.list.getCount() == 2);
        assertEquals("Workshops Crafts", ev.toolbar.getTitle().toString());

        ((SearchView) ev.searchItem.getActionView()).setQuery("candle", true);
        // The search works within the chosen category, and the title names both the query and the
        // category.
        waitFor("the search", () -> ev.list.getCount() == 1);
        assertEquals("candle in Workshops Crafts", ev.toolbar.getTitle().toString());
        tapRow(ev.list, 0);
        assertTrue(ev.findViewById(R.id.couponDetailView).isShown());
        assertEquals("Candle making", text(ev, R.id.couponTopic1));
    }

    @Test
    public void bookWithHeadCountCouponAndPromotionCodeThenPayOrBooked() throws Exception {
        eventList ev = events();
        tapRow(ev.list, 1);
        assertTrue(ev.findViewById(R.id.nameINputView).isShown());
        // The head count goes into the input box shown after the tap, and OK copies it to
        // textView52.
        type(ev, R.id.codeinput7, "2");
        press(ev, "OK");
        assertEquals("2", text(ev, R.id.textView52));

        tap(ev, R.id.button41);
        // The positive button opens couponMy for a member coupon; the negative button opens the
        // promotion-code screen.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent coupon = started(ev, couponMy.class);
        assertEquals("book", coupon.getStringExtra("info1"));
        // couponMy receives the purpose, the amount for this event at two heads, and the head
        // count.
        assertEquals("300.0", coupon.getStringExtra("info2"));
        assertEquals("2", coupon.getStringExtra("info3"));
        // receiveResult plays back the coupon screen's answer: JSON whose cpTopic labels button41
        // and whose cpGetID goes into the booking.
        shadowOf(ev).receiveResult(coupon, Activity.RESULT_OK, new Intent().putExtra("result", "{\"cpTopic\":\"HK$20 off\",\"cpGetID\":\"55\"}"));
        assertEquals("HK$20 off", text(ev, R.id.button41));

        tap(ev, R.id.button41);
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent code = started(ev, couponMy_promotioncoCode.class);
        // The promotion code replaces the coupon, so the booking must record cpGetID 56, not 55.
        shadowOf(ev).receiveResult(code, Activity.RESULT_OK, new Intent().putExtra("result", "{\"cpTopic\":\"SUMMER\",\"cpGetID\":\"56\",\"cpPromotionCode\":\"SUMMER\"}"));
        assertEquals("SUMMER", text(ev, R.id.button41));

        press(ev, "Book");
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A paid event goes to marketPayment with an order ID. After a reload, event 1's
        // mybookedCount must hold that order, the head count of 2 and coupon 56.
        String order = started(ev, marketPayment.class).getStringExtra("orderIDcompleted");
        ev.loadTableView("");
        waitFor("the list", () -> ev.list.getCount() == 5);
        JSONObject booked = ev.jArray.getJSONObject(1).getJSONObject("mybookedCount");
        assertEquals(order, booked.getString("orderID"));
        assertEquals(2, booked.getInt("headCount"));
        assertEquals("56", booked.getString("coupon"));

        // a free event is booked at once
        ev.onBackPressed();
        // Event 0 needs no payment, so Book ends in the success dialog, and the reload shows its
        // mybookedCount filled.
        tapRow(ev.list, 0);
        press(ev, "Book");
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog done = alert();
        assertEquals(ev.getString(R.string.BookingSuccess), message(done));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the booking", () -> ev.list.getCount() == 5 && ev.jArray.optJSONObject(0).optJSONObject("mybookedCount").length() > 0);
    }

    @Test
    public void eventWithQuestionsIsConfirmedAndBooked() throws Exception {
        eventList ev = events();
        bookQuestionList q = questions(ev);
        // The ampersand must come back unchanged in the confirm text, in the reopened questions
        // and in the stored answers array.
        answer(q, 0, "Chan & Co");
        answer(q, 1, "No nuts");
        press(q, "Next");
        bookConfirm confirm = next(q, bookConfirm.class);
        assertTrue(screenText(confirm).contains("Healthy eating talk\n"));
        assertTrue(screenText(confirm).contains("Your name: Chan & Co\nDietary needs: No nuts"));
        tap(confirm, R.id.confirmButton);
        assertEquals(ev.getString(R.string.BookingSuccess), message(alert()));

        // Reopening the questions with the same intent must show the answers given before.
        bookQuestionList again = start(bookQuestionList.class, q.getIntent());
        waitFor("the answers", () -> again.list.getChildCount() == 2);
        assertEquals("Chan & Co", ((EditText) again.list.getChildAt(0).findViewById(R.id.shipInput)).getText().toString());
        ev.loadTableView("");
        waitFor("the list", () -> ev.list.getCount() == 5);
        assertEquals("[\"Chan & Co\",\"No nuts\"]", ev.jArray.getJSONObject(2).getJSONObject("mybookedCount").getJSONArray("answers").toString());
    }

    @Test
    public void questionsReplacedByALongerListShowItsNewRow() throws Exception {
        bookQuestionList q = questions(events());
        ArrayList<News> three = new ArrayList<>(q.newsList);
        News allergies = new News();
        allergies.setItemDetail1("Allergies");
        allergies.setItemDetail2("No");
        three.add(allergies);
        // setNewArray with one more item must raise getCount to 3 and build row 2 from the new
        // list.
        q.adapter.setNewArray(three);
        assertEquals(3, q.adapter.getCount());
        assertEquals("Allergies", text(q.adapter.getView(2, null, q.list), R.id.shipDetail1));
    }

    @Test
    public void requiredAnswerLeftEmptyStopsTheBooking() throws Exception {
        bookQuestionList q = questions(events());
        answer(q, 1, "No nuts");
        press(q, "Next");
        // Only the second answer is given and the first is required, so Next must start nothing
        // and paint the first label red80. The 200 ms idle gives any wrong start time to appear.
        idleFor(200);
        assertNull(shadowOf(q).getNextStartedActivity());
        assertEquals(q.getColor(R.color.red80), ((TextView) q.list.getChildAt(0).findViewById(R.id.shipDetail1)).getCurrentTextColor());
    }

    @Test
    public void fullEventCannotBeBooked() throws Exception {
        eventList ev = events();
        // Event 3 lets the flow reach the server, which refuses the booking with
        // Booking_cannot_be_completed.
        tapRow(ev.list, 3);
        press(ev, "Book");
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(ev.getString(R.string.Booking_cannot_be_completed), message(alert()));
    }

    @Test
    public void cancelMyBooking() throws Exception {
        eventList ev = events();
        // Row 4 is the member's own booking, so a tap asks to cancel instead of opening the
        // detail. Once its mybookedCount is empty, a tap opens the detail.
        tapRow(ev.list, 4);
        AlertDialog ask = alert();
        assertEquals(ev.getString(R.string.CancelBookingConfirm), message(ask));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog done = alert();
        assertEquals(ev.getString(R.string.CancelBookingComplete), message(done));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the list", () -> ev.list.getCount() == 5 && ev.jArray.optJSONObject(4).optJSONObject("mybookedCount").length() == 0);
        ev.onBackPressed();
        tapRow(ev.list, 4);
        assertTrue(ev.findViewById(R.id.couponDetailView).isShown());
    }

    @Test
    public void bookAFreeSlotOfAStaffsService() throws Exception {
        logIn(MEMBER, homeView2.class);
        staffList staff = start(staffList.class);
        tapRow(staff.list, 0);
        serviceList services = next(staff, serviceList.class);
        assertEquals("Amy Wong", text(services, R.id.headText1));
        // serviceList's list uses the same staffList id. Service 0 plus goButton opens seven
        // slots, where slot 1 reads 10:30 on grey 0xFFCCCCCC.
        tapRow(services.findViewById(R.id.staffList), 0);
        tap(services, R.id.goButton);
        scheduleList schedule = next(services, scheduleList.class);
        waitFor("the slots", () -> schedule.list.getChildCount() == 7);
        assertEquals("10:30", text(schedule.list.getChildAt(1), R.id.smsplaceLB));
        assertEquals(0xFFCCCCCC, color(schedule.list.getChildAt(1)));

        bookConfirm confirm = book(schedule, 0);
        assertEquals("Haircut", text(confirm, R.id.headText1));
        tap(confirm, R.id.confirmButton);
        assertEquals(confirm.getString(R.string.BookingSuccess), message(alert()));

        scheduleList again = start(scheduleList.class, schedule.getIntent());
        waitFor("the slots", () -> again.list.getChildCount() == 7);
        // After slot 0 is booked, a fresh schedule paints it greenFun.
        assertEquals(again.getColor(R.color.greenFun), color(again.list.getChildAt(0)));
    }

    @Test
    public void slotTakenMeanwhileCannotBeBooked() throws Exception {
        logIn(MEMBER, homeView2.class);
        Intent haircut = new Intent().putExtra("selectedIndex2ID", "201");
        scheduleList first = start(scheduleList.class, haircut);
        waitFor("the slots", () -> first.list.getChildCount() == 7);
        // Both schedules load before either books. The second one books slot 0, so when the first,
        // stale one confirms slot 0, the server must refuse.
        scheduleList second = start(scheduleList.class, haircut);
        waitFor("the slots", () -> second.list.getChildCount() == 7);
        bookConfirm confirm = book(second, 0);
        tap(confirm, R.id.confirmButton);
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        bookConfirm stale = book(first, 0);
        tap(stale, R.id.confirmButton);
        assertEquals(stale.getString(R.string.Booking_cannot_be_completed), message(alert()));
    }

    @Test
    public void myPackagesWithCountsOpenTheirSchedule() throws Exception {
        logIn(MEMBER, homeView2.class);
        // Package 7001 gives one row with 7 remaining and 3 booked; goButton passes its service
        // 201 on, and the schedule header joins service and staff names.
        myPackageList packages = start(myPackageList.class, new Intent().putExtra("comeInCheckOutIDforPackage", "7001"));
        waitFor("the package", () -> packages.list.getChildCount() == 1);
        assertEquals("Haircut package", text(packages, R.id.headText1));
        View row = packages.list.getChildAt(0);
        assertEquals("Haircut", text(row, R.id.itemDetail1));
        assertEquals("7", text(row, R.id.remainCountLB));
        assertEquals("3", text(row, R.id.bookedCountLB));
        tapRow(packages.list, 0);
        tap(packages, R.id.goButton);
        scheduleList schedule = next(packages, scheduleList.class);
        assertEquals("201", schedule.getIntent().getStringExtra("selectedIndex2ID"));
        waitFor("the slots", () -> schedule.list.getChildCount() == 7);
        assertEquals("Haircut - Amy Wong", text(schedule, R.id.headText1));
    }

    @Test
    public void answersThatAreNotJsonLeaveTheEventsAndTheSlotsEmpty() throws Exception {
        logIn(MEMBER, homeView2.class);
        // The app's server is stopped so that answering can bind the same port. Only eventbooklist
        // and scheduleList answer, with plain text, and both lists must be empty once their
        // spinner closes.
        server.stop();
        HttpServer notJson = answering(PORT, ".*/(eventbooklist|scheduleList)\\.php", "Service unavailable");
        try {
            eventList ev = start(eventList.class);
            waitFor("the events' answer", () -> !ev.dialog.isShowing());
            assertEquals(0, ev.list.getCount());
            scheduleList schedule = start(scheduleList.class, new Intent().putExtra("selectedIndex2ID", "201"));
            waitFor("the slots' answer", () -> !schedule.dialog.isShowing());
            assertEquals(0, schedule.list.getCount());
        } finally {
            // Stopping it in finally frees the port even when an assertion fails.
            notJson.stop(0);
        }
    }

    // ---- helpers ----

    private eventList events() throws Exception {
        // Logs in and waits for all five events, because the tests pick rows by these positions.
        logIn(MEMBER, homeView2.class);
        eventList ev = start(eventList.class);
        waitFor("the events", () -> ev.list.getCount() == 5);
        return ev;
    }

    /** Opens the event with questions and books it, which opens its questions. */
    private static bookQuestionList questions(eventList ev) {
        tapRow(ev.list, 2);
        press(ev, "Book");
        bookQuestionList q = next(ev, bookQuestionList.class);
        // getChildCount counts laid-out rows, so 2 means both questions are on screen and can be
        // answered.
        waitFor("the questions", () -> q.list.getChildCount() == 2);
        return q;
    }

    /**
     * The child index equals the row position only while row 0 is the first row on screen, as in
     * this two-row list.
     */
    private static void answer(bookQuestionList q, int row, String text) {
        ((EditText) q.list.getChildAt(row).findViewById(R.id.shipInput)).setText(text);
    }

    /** Picks the slot of the schedule's day and books it, which opens bookConfirm. */
    private static bookConfirm book(scheduleList schedule, int slot) {
        tapRow(schedule.list, slot);
        tap(schedule, R.id.bookButton);
        return next(schedule, bookConfirm.class);
    }

    /** Scrolls the list to the row and taps it. */
    private static void tapRow(ListView list, int i) {
        // setSelection scrolls on a later layout pass, so the wait lets row i be laid out.
        // getChildAt needs the offset from the first visible position: for example, row 4 with row
        // 2 first visible is child 2.
        list.setSelection(i);
        waitFor("row " + i, () -> list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition() && list.getChildCount() > 0);
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        // performClick returns false when the row has no click listener of its own, and the tap
        // then goes to the list's OnItemClickListener as a real tap would.
        if (!row.performClick()) {
            list.performItemClick(row, i, list.getItemIdAtPosition(i));
        }
    }

    private static void tapType(RecyclerView types, int i) {
        // RecyclerView binds rows only after layout, so the helper waits until position i has a
        // view holder.
        waitFor("category " + i, () -> types.findViewHolderForAdapterPosition(i) != null);
        types.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Taps the shown view with this text. */
    private static void press(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
    }

    private static View find(View v, String text) {
        // A depth-first search where the first match wins; views that are not shown never match,
        // so a button on a hidden panel is never pressed.
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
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
        // Requiring the androidx AlertDialog skips the ProgressDialog that screens show while
        // loading, because that class is not its subtype.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Intent started(Activity from, Class<?> expected) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each start can be read only
        // once.
        waitFor(expected.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The colour of a slot row: free, mine, taken or picked. */
    private static int color(View row) {
        // The slot colour is read from notView's ColorDrawable background; any other drawable type
        // would throw ClassCastException.
        return ((ColorDrawable) row.findViewById(R.id.notView).getBackground()).getColor();
    }
}
