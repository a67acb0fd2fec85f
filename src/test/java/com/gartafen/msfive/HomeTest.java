/*
 * Robolectric tests that drive the home activity homeView2, reached either as a guest through
 * MainActivity and member_Join or by logging in as MEMBER, and check what it shows and which
 * screens its rows, cards, side menu and footer start. Each test first sets up what it needs on
 * the inherited server object (a cart and order, a booking, changed points, a stopped server) and
 * only then opens the home, because the home reads that data as it loads. The helpers at the end
 * wait until homeList and jArrayMenu are set and scroll the ListView or RecyclerView so a row or
 * card is laid out before reading it. They take started intents from Robolectric's shadow queue,
 * and each check consumes the intent it reads, so later checks see only newer ones.
 */
package com.gartafen.msfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartafen.msfive.standin.HomeReach;
import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The home screen (issue 4), from MainActivity as a guest or through login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends App {

    @Test
    public void homeShowsTheCardTheSectionsWithTheirCardsAndTheFooter() throws Exception {
        // The guest's member card shows the nomemberview panel, and its button40 starts
        // member_Join with loginOrOpen set to "login" rather than opening the card.
        homeView2 guest = guestHome();
        View guestCard = row(guest, "memcard");
        assertTrue(guestCard.findViewById(R.id.nomemberview).isShown());
        guestCard.findViewById(R.id.button40).performClick();
        assertEquals("login", started(guest, member_Join.class).getStringExtra("loginOrOpen"));

        // Row 0 of the list is the header above the sections; section rows start at index 1, which
        // is why row(home, type) adds one to the section's index.
        homeView2 home = memberHome();
        assertEquals("Welcome to our shop\nCoffee, tea and a cut and colour in one place\n", texts(row(home, 0)));
        View card = row(home, "memcard");
        assertFalse(card.findViewById(R.id.nomemberview).isShown());
        assertEquals("Chan Tai Man\nGold\n120 points\n00000001\nQR\n", texts(card));
        // The QR image is set after the row is laid out, so the test waits for a drawable before
        // reading its bitmap.
        waitFor("the member's QR", () -> ((ImageView) card.findViewById(R.id.imageView93)).getDrawable() != null);
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.imageView93)).getDrawable()).getBitmap();
        // The pixels are copied in row-major order with a stride of the bitmap width, the layout
        // RGBLuminanceSource expects; the decoded text must match the whole JSON array exactly,
        // key order included.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("[{\"var2\":\"myqr\",\"var3\":\"0\",\"var4\":\"91234567\",\"var1\":\"001\"}]", new QRCodeReader()
                .decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // The section checks use startsWith because each horizontal list may lay out more cards
        // than the asserted prefix covers; the type keys, "cirle" included, are the ones the
        // home's section data uses.
        assertTrue(texts(row(home, "cirle")).startsWith("Coffee\nTea\nGifts\nHair care\nAmy Wong\nBen Lee\n"));
        assertTrue(texts(row(home, "shop")).startsWith("Shop\nMore\n18% OFF\nHouse Blend Beans\nRoasted every week\nHK$\n98\n120\n"));
        assertTrue(texts(row(home, "book")).startsWith("Our stylists\nMore\nAmy Wong\n"));
        assertTrue(texts(row(home, "event")).startsWith("Events\nMore\nDumpling workshop\n"));
        assertTrue(texts(row(home, "mypackage")).startsWith("My packages\nHaircut package\nBought on 2024-05-01\n"));
        assertTrue(texts(row(home, "chargeview")).startsWith("Top up\nMore\nTop up 100\n"));
        assertTrue(texts(row(home, "blog")).startsWith("News\nMore\nSpring sale in the shop\n"));
        assertTrue(texts(row(home, "coupon")).startsWith("Coupons\nMore\nHK$20 off\n"));
        View stamps = row(home, "stamp");
        assertTrue(texts(stamps).startsWith("Stamp cards\nMore\nCoffee card\nThe ninth coffee is on us\n1\n2\n3\n4\n5\n6\n7\n8\n"));
        // The first stamp card holds a nested RecyclerView of eight slots, one per stamp.
        RecyclerView coffee = ((RecyclerView) stamps.findViewById(R.id.rvAnimals)).getChildAt(0).findViewById(R.id.recyclerview);
        // Slot i shows its filled image (imageView87) exactly when i < 3: stamp 3 (i = 2) is
        // shown, stamp 4 (i = 3) is not, so the card holds three stamps.
        for (int i = 0; i < 8; i++) {
            assertEquals("stamp " + (i + 1), i < 3, coffee.getChildAt(i).findViewById(R.id.imageView87).isShown());
        }
        // The last index of homeList is the footer row, below all sections.
        assertEquals("Show your QR code at the counter to collect points\nMy QR code\nContact us\nMore\n", texts(row(home, home.homeList.size() - 1)));
        // The side menu's header repeats the member's name and shows the points in brackets.
        assertEquals("Chan Tai Man", ((TextView) home.findViewById(R.id.tvmenu1)).getText().toString());
        assertEquals("(120 points)", ((TextView) home.findViewById(R.id.tvmenu2)).getText().toString());
    }

    @Test
    public void sideMenuOpensAndEachEntryOpensItsScreen() throws Exception {
        homeView2 home = memberHome();
        // The menu key opens the side menu, back closes it without leaving the home, and
        // imageButton2 opens it again for the loop below.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(home.menuOpen);
        home.onBackPressed();
        assertFalse(home.menuOpen);
        tap(home, R.id.imageButton2);
        assertTrue(home.menuOpen);

        // Each pair is a menu entry's menuType, in list order, and the activity class its click
        // must start; null marks the entry that stays on this home and only closes the menu.
        Object[][] screens = {
            {"homeview", null}, {"newfeedview", feedsList.class}, {"shopview", marketList.class}, {"shopviewsmall", marketList.class},
            {"bookingview", staffList.class}, {"bookingviewsmall", staffList.class}, {"eventbookview", eventList.class},
            {"eventbookviewsmall", eventList.class}, {"couponview2", coupon2.class}, {"couponview", couponList.class},
            {"couponviewaddnew", couponList_Add.class}, {"showqrview", qr_code_gen_memcard.class}, {"scanqrview", qr_code_scan.class},
            {"profileview", profile_setting.class}, {"aboutusview", about_us.class}, {"depositview", marketPayment_customAmount.class},
            {"paymentsub", marketPayment_subList.class}, {"shoprecordview", marketRecordList.class}, {"chargeview", chargeList.class},
            {"mcquestionview", mcQuestionList.class}, {"referview", memberReferList.class}, {"home2view", homeView2.class},
            {"restart", member_Join.class}};
        ListView menu = home.findViewById(R.id.menuList);
        // Comparing the entry count with the table length fails the test when the server's menu
        // gains or loses an entry.
        assertEquals(screens.length, menu.getCount());
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i][0], home.jArrayMenu.getJSONObject(i).getString("menuType"));
            // The row view is built straight from the adapter, so entries below the visible part
            // of the list are checked as well.
            View entry = menu.getAdapter().getView(i, null, menu);
            assertEquals(home.jArrayMenu.getJSONObject(i).getString("menuName"), ((TextView) entry.findViewById(R.id.menuLB)).getText().toString());
            menu.performItemClick(entry, i, i);
            // getNextStartedActivity removes the intent from the queue, so each pass sees only the
            // intent its own click started.
            Intent in = shadowOf(home).getNextStartedActivity();
            if (screens[i][1] == null) {
                assertNull(in);
                assertFalse(home.menuOpen);
                continue;
            }
            assertEquals(screens[i][0] + "", ((Class<?>) screens[i][1]).getName(), in.getComponent().getClassName());
            // Entries 2 and 3 (shopview and shopviewsmall) both start marketList and differ only
            // in the shopSubType they save in the Login preferences: "" for 2 and "2" for 3.
            if (i == 2 || i == 3) {
                assertEquals(i == 2 ? "" : "2", home.getSharedPreferences("Login", 0).getString("shopSubType", null));
            }
            if (screens[i][0].equals("showqrview")) {
                assertEquals("Chan Tai Man", new JSONObject(in.getStringExtra("memberinfo")).getString("memberNickName"));
            }
            // Only showqrview passes extras (the member info as JSON); every other entry must
            // start its screen with no extras.
            assertTrue(screens[i][0] + " extras", in.getExtras() == null || screens[i][0].equals("showqrview"));
        }
    }

    @Test
    public void moreButtonsAndCardsOpenTheirScreensWithTheRightItem() throws Exception {
        // Adding item 111 to the cart, creating the order and submitting it without payment gives
        // the shop-record section a row before the home loads; the orderID returned here is the
        // extra that row must pass on.
        callAsMember("marketAddCart2.php?itemID=111&addOn=&qty=1");
        String order = new JSONArray(callAsMember("marketOrderCreate.php?orderShipID=1")).getJSONObject(0).getString("orderID");
        callAsMember("paymentSubmitNoPayment.php?orderID=" + order);
        homeView2 home = memberHome();
        // Each pair is a section type and the simple class name that its More button (button14)
        // starts.
        String[][] more = {{"shop", "marketList"}, {"book", "staffList"}, {"event", "eventList"}, {"shoprecordview", "marketRecordList"},
            {"chargeview", "chargeList"}, {"blog", "feedsList"}, {"coupon", "couponList"}};
        for (String[] m : more) {
            row(home, m[0]).findViewById(R.id.button14).performClick();
            assertEquals(m[0], "com.gartafen.msfive." + m[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // The index k is the card's adapter position in its section's RecyclerView, and each
        // expected extra is the id of that card's item in the server data.
        assertEquals("111", card(home, "shop", 1, marketItemDetail.class).getStringExtra("name1"));
        assertEquals("2", card(home, "book", 1, staffList.class).getStringExtra("comeInToIndex2ID"));
        assertEquals("102", card(home, "event", 1, eventList.class).getStringExtra("comeInToIndex2ID"));
        assertEquals("7001", card(home, "mypackage", 0, myPackageList.class).getStringExtra("comeInCheckOutIDforPackage"));
        assertEquals(order, card(home, "shoprecordview", 0, marketRecordDetail.class).getStringExtra("orderID"));
        assertEquals("2", card(home, "chargeview", 1, chargeList.class).getStringExtra("comeInCouponID"));
        assertEquals("7", card(home, "blog", 2, feedsList.class).getStringExtra("comeInBlogID"));
        // Opening blog card 2 also saves blogSubType "2" in the Login preferences.
        assertEquals("2", home.getSharedPreferences("Login", 0).getString("blogSubType", ""));
        // Blog card 3 is a video entry, so it opens feedsYoutube with its video id instead of
        // feedsList.
        assertEquals("M7lc1UVf-VE", card(home, "blog", 3, feedsYoutube.class).getStringExtra("videoID"));
        assertEquals("2", card(home, "coupon", 1, couponList.class).getStringExtra("comeInCouponID"));
        // The circle section mixes kinds of card: card 0 is a shop category that opens marketList
        // with comeInCat, while card 5 is a stylist that opens staffList.
        assertEquals("Coffee", card(home, "cirle", 0, marketList.class).getStringExtra("comeInCat"));
        assertEquals("2", card(home, "cirle", 5, staffList.class).getStringExtra("comeInToIndex2ID"));
        // Stamp card 0 opens the scanner; card only checks the class, so the intent is not kept.
        card(home, "stamp", 0, qr_code_scan.class);
        Intent full = card(home, "stamp", 1, qr_code_gen.class);
        // Stamp card 1 opens the full-screen QR with a JSON text holding the action "getallstamp",
        // the member's phone and the card's id "2", and the card's name as its topic.
        assertEquals("[{\"var2\":\"getallstamp\",\"var3\":\"91234567\",\"var4\":\"2\",\"var1\":\"001\"}]", full.getStringExtra("qrcodeword"));
        assertEquals("Haircut card", full.getStringExtra("topic"));
    }

    @Test
    public void theAdGoesWhereItSaysAndTheBookingReminderOpensTheSchedule() throws Exception {
        // BASIC_ISO_DATE gives yyyyMMdd, e.g. 20240102, and the "-1000" suffix books the 10:00
        // slot on that day for event 201.
        String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        callAsMember("bookAction2.php?event=201&slots=" + tomorrow + "-1000");
        homeView2 home = memberHome();
        assertTrue(home.findViewById(R.id.adsParentView1).isShown());
        // The check waits for a BitmapDrawable, i.e. the ad's picture loaded, before tapping it.
        waitFor("the ad's picture", () -> ((ImageView) home.findViewById(R.id.imageView82)).getDrawable() instanceof BitmapDrawable);
        tap(home, R.id.imageView82);
        assertNotNull(started(home, marketList.class));
        // The first ad opens the shop and saves shopSubType "2".
        assertEquals("2", home.getSharedPreferences("Login", 0).getString("shopSubType", ""));
        tap(home, R.id.adsClose);
        assertFalse(home.findViewById(R.id.adsParentView1).isShown());

        // After ad "1" is set on the server and the card's reload button loads the home again, the
        // ad must show again and open a web link instead of the shop.
        HomeReach.ad(server, "1");
        row(home, "memcard").findViewById(R.id.imageButton20).performClick();
        waitFor("the new ad", () -> home.findViewById(R.id.adsParentView1).isShown());
        tap(home, R.id.imageView82);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.com/salon", web.getDataString());

        assertTrue(home.findViewById(R.id.bkReminderParent).isShown());
        // Turns yyyyMMdd into yyyy-MM-dd for the reminder text: "20240102" becomes "2024-01-02".
        String day = tomorrow.substring(0, 4) + "-" + tomorrow.substring(4, 6) + "-" + tomorrow.substring(6);
        assertEquals("Haircut (Amy Wong) " + day + " 10:00", ((TextView) home.findViewById(R.id.textView20)).getText().toString());
        tap(home, R.id.bkReminderParent);
        Intent schedule = started(home, scheduleList.class);
        assertEquals("201", schedule.getStringExtra("selectedIndex2ID"));
        // The schedule gets the event id and a JSON whose date is in the compact yyyyMMdd form,
        // not the dashed form shown on the reminder.
        assertEquals(tomorrow, new JSONObject(schedule.getStringExtra("comeInOpenTakeAttend")).getString("date"));
    }

    @Test
    public void footerOpensTheQrTheMenuMailPhoneAndWhatsappOrAboutUs() throws Exception {
        homeView2 home = memberHome();
        // The footer is the last row of homeList.
        int end = home.homeList.size() - 1;
        row(home, end).findViewById(R.id.button15).performClick();
        assertEquals("Chan Tai Man", new JSONObject(started(home, qr_code_gen_memcard.class).getStringExtra("memberinfo")).getString("memberNickName"));
        row(home, end).findViewById(R.id.button16).performClick();
        assertTrue(home.menuOpen);

        // The mail button starts a chooser; the SENDTO intent is carried inside it as
        // EXTRA_INTENT, and getSchemeSpecificPart strips the mailto scheme from its data.
        row(home, end).findViewById(R.id.imageButton10).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("hello@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Enquiry from the app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello,", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Without the CALL_PHONE permission the phone button opens about_us instead of calling.
        row(home, end).findViewById(R.id.imageButton11).performClick();
        about_us about = next(home, about_us.class);
        // about_us fills in its contact details after its own load, so the test waits for the
        // whole screen text to match.
        waitFor("the contact", () -> screenText(about).equals("About us\nWelcome to our shop\nCoffee, tea and a cut and colour in one place\n"
                + "Phone\n+85221234567\nE-mail\nhello@example.com\nWhatsApp\n85291234567\n"));
        // With the chat package not installed, the chat button also falls back to about_us.
        row(home, end).findViewById(R.id.imageButton12).performClick();
        assertNotNull(started(home, about_us.class));

        // Once CALL_PHONE is granted, the same phone button starts ACTION_CALL with a tel: URI.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(home, end).findViewById(R.id.imageButton11).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+85221234567", call.getDataString());
        // Installing a package named com.whatsapp in the shadow package manager makes the chat
        // button start that package's Conversation activity, with jid set to the number followed
        // by "@s.whatsapp.net".
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(home.getPackageManager()).installPackage(whatsapp);
        row(home, end).findViewById(R.id.imageButton12).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp.Conversation", chat.getComponent().getClassName());
        assertEquals("85291234567@s.whatsapp.net", chat.getStringExtra("jid"));
    }

    @Test
    public void theCardsReloadButtonLoadsTheHomeAgain() throws Exception {
        homeView2 home = memberHome();
        // The points are changed on the server after the home has loaded, so only a fresh fetch by
        // the reload can show 150 instead of 120, both on the card and in the menu header.
        server.member(MEMBER).points = 150;
        row(home, "memcard").findViewById(R.id.imageButton20).performClick();
        waitFor("the new points", () -> texts(row(home, "memcard")).contains("150 points"));
        assertEquals("(150 points)", ((TextView) home.findViewById(R.id.tvmenu2)).getText().toString());
    }

    @Test
    public void theMemberCardReloadedWithoutAPointValueSaysNoPoints() throws Exception {
        homeView2 home = memberHome();
        // The footer's button15 asks for the member QR screen; that screen is then built from the
        // intent it was started with.
        row(home, home.homeList.size() - 1).findViewById(R.id.button15).performClick();
        qr_code_gen_memcard card = start(qr_code_gen_memcard.class, started(home, qr_code_gen_memcard.class));
        // The regular server is stopped and replaced on the same port by one that answers every
        // path with a profile whose memRemPoint is empty.
        server.stop();
        HttpServer profile = answering(PORT, ".*", "[{\"memberNickName\":\"Chan Tai Man\",\"memRemPoint\":\"\",\"memTitle\":\"Gold\"}]");
        try {
            // The expected result is the profile_no_point text, not an empty field or a zero.
            card.reloadMember(null);
            waitFor("the points", () -> ((TextView) card.findViewById(R.id.textView373)).getText().toString().equals(card.getString(R.string.profile_no_point)));
        } finally {
            // Stopping the temporary server in finally frees the port even when the wait fails.
            profile.stop(0);
        }
    }

    @Test
    public void withoutTheServerTheHomeAndAboutUsSayThereIsNoNetwork() throws Exception {
        homeView2 home = memberHome();
        // The server stops only after the home has loaded, so the reload is the request that
        // fails.
        server.stop();
        row(home, "memcard").findViewById(R.id.imageButton20).performClick();
        waitFor("the no-network dialog", () -> dialogShows(home.getString(R.string.nonetwork_word)));
        // A freshly started about_us must report the same missing network in its own dialog.
        about_us about = start(about_us.class);
        waitFor("about us's no-network dialog", () -> dialogShows(about.getString(R.string.nonetwork_word)));
    }

    @Test
    public void aBookingReminderPostsItsNotification() throws Exception {
        // With exact alarms allowed, the reminder is scheduled as an exact alarm, which the window
        // length of 0 checks below.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        homeView2 home = memberHome();
        AlarmManager alarms = home.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The expected trigger time is one hour before the booked event in the server data, parsed
        // with SimpleDateFormat in the default time zone.
        assertEquals("an hour before the booked event", new SimpleDateFormat("yyyyMMdd H:mm").parse("20300629 7:00").getTime(), alarm.triggerAtTime);
        assertEquals("exact", 0, alarm.getWindowLengthMs());
        // Firing the alarm sends its PendingIntent; the notification is posted later, so the test
        // polls for notification id 0.
        shadowOf(alarms).fireAlarm(alarm);
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        waitFor("the notification", () -> shadowOf(notifications).getNotification(0) != null);
        Notification n = shadowOf(notifications).getNotification(0);
        assertEquals("Reminder", n.extras.getString(Notification.EXTRA_TITLE));
        // The notification text is two string resources joined around " 1 ", the number of hours
        // left.
        assertEquals(home.getString(R.string.Your_booking_will_be_started) + " 1 " + home.getString(R.string.hour_later_Look_forward_to_serving_you),
                n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aPushMessageShowsItsDialogOnTheOpenScreen() {
        homeView2 home = guestHome();
        Bundle message = new Bundle();
        // RemoteMessage reads its notification part from the gcm.n.* keys, so getNotification()
        // gives the title and body set here.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Flash sale");
        message.putString("gcm.n.body", "Everything 20% off today");
        // The service is built by Robolectric and called directly; the dialog must appear over the
        // home that is currently open.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        waitFor("the message", () -> dialogShows("Flash sale") && dialogShows("Everything 20% off today"));
    }

    // ---- helpers ----

    private homeView2 guestHome() {
        // As a guest, MainActivity starts member_Join, which here goes straight on to homeView2
        // without asking for a login.
        return loaded(next(next(start(MainActivity.class), member_Join.class), homeView2.class));
    }

    private homeView2 memberHome() throws Exception {
        // logIn signs in as MEMBER and returns the homeView2 the login lands on.
        return loaded(logIn(MEMBER, homeView2.class));
    }

    private static homeView2 loaded(homeView2 home) {
        // Both fields are filled only when the home's load has finished; before that the rows and
        // the menu cannot be read.
        waitFor("the home", () -> home.homeList != null && home.jArrayMenu != null);
        return home;
    }

    /** The home's row of the first section of this type, on the screen. */
    private static View row(homeView2 home, String type) {
        // jArrayMidInfor is static, so it is read from the class; section i sits in row i + 1
        // after the header, the first section of a type wins, and a missing type fails with an
        // AssertionError.
        for (int i = 0; i < homeView2.jArrayMidInfor.length(); i++) {
            if (homeView2.jArrayMidInfor.optJSONObject(i).optString("type").equals(type)) {
                return row(home, i + 1);
            }
        }
        throw new AssertionError("no section " + type);
    }

    private static View row(homeView2 home, int p) {
        ListView list = home.home2List;
        // setSelection scrolls the list, the wait makes sure row p is laid out, and getChildAt
        // takes the index relative to the first visible row: p = 7 with the first visible row at 5
        // gives child 2.
        list.setSelection(p);
        waitFor("row " + p + " on the screen", () -> list.getFirstVisiblePosition() <= p && p <= list.getLastVisiblePosition());
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }

    /** Taps card k of the section, checks the screen it opens and returns how it was opened. */
    private static Intent card(homeView2 home, String type, int k, Class<?> screen) {
        RecyclerView cards = row(home, type).findViewById(R.id.rvAnimals);
        // A RecyclerView binds only positions near the screen, so card k is scrolled into view and
        // the test waits for its view holder before clicking it.
        cards.scrollToPosition(k);
        waitFor(type + " card " + k, () -> cards.findViewHolderForAdapterPosition(k) != null);
        cards.findViewHolderForAdapterPosition(k).itemView.performClick();
        return started(home, screen);
    }

    private static Intent started(android.app.Activity from, Class<?> screen) {
        // The next started intent is consumed and must exist and name the expected class.
        Intent in = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " started", in);
        assertEquals(screen.getName(), in.getComponent().getClassName());
        return in;
    }

    /** The shown texts of a view and its children, in layout order. */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // Only visible TextViews with non-empty text count, each followed by a newline; buttons
        // are TextViews, so their labels count too.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(((TextView) v).getText()).append('\n');
        }
        // Children are visited depth-first in layout order, and only for a visible ViewGroup, so a
        // hidden subtree adds nothing.
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static boolean dialogShows(String text) {
        // Only the latest dialog is checked, and it must be showing and contain the text somewhere
        // in its window.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }
}
