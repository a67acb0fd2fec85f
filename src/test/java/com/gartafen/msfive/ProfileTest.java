/*
 * Robolectric tests that drive the brand picker, the sub-shop list, the two-brand choice, the
 * profile editor, the referral list and the questionnaire against the local HTTP server and
 * helpers inherited from App (server, logIn, start, next, waitFor, screenText). Each test logs in,
 * sometimes after setting app variables on the server, then waits for the screen's asynchronous
 * load before it checks screen text, the member's state on the server or the Login shared
 * preferences. Where only the next screen's request matters, homeRequest swaps the server for a
 * recorder on the same port. Dialog checks compare ShadowDialog's latest dialog with the one
 * captured before the tap.
 */
package com.gartafen.msfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends App {

    @Test
    public void brandsLeadHomeToTheirShopsOrToTheLimitMessage() throws Exception {
        // The app variables are set before logIn, so the screens it leads to read them when they
        // load.
        server.appVariable("twoBrand").put("varStatus", "open").put("varVar1", "yes").put("varVar6", "");
        pickSubBrandList brands = logIn(MEMBER, pickSubBrandList.class);
        ListView list = brands.findViewById(R.id.staffList);
        // Rows and their images arrive asynchronously, so the text check waits until all three
        // rows have a drawable.
        waitFor("the brands with their images", () -> list.getChildCount() == 3 && image(list, 0) && image(list, 1) && image(list, 2));
        assertEquals("Brand One\nHong Kong Island\nBrand Two\nKowloon and New Territories\nBrand Three\nTuen Mun\n", screenText(brands));

        // The third brand does not navigate: its tap only raises the dialog whose message is
        // checked next.
        tapRow(list, 2);
        assertEquals("This shop, Tuen Mun, serves only within 10 km of your location.", text(dialog(), android.R.id.message));

        tapRow(list, 1);
        // next takes the activity started from brands, so it confirms that the second brand opened
        // the shop list.
        pickSubTypeList shops = next(brands, pickSubTypeList.class);
        waitFor("brand two's shops", () -> screenText(shops).contains("Sha Tin"));
        // Central is absent, which shows that the list holds only the second brand's shops.
        assertFalse(screenText(shops).contains("Central"));

        tapRow(list, 0);
        // The first brand skips the shop list, goes straight to the home and stores "1" as
        // shopSubType.
        next(brands, homeView2.class);
        assertEquals("1", brands.getSharedPreferences("Login", 0).getString("shopSubType", ""));
    }

    @Test
    public void aBrandListThatIsNotJsonLeavesTheListEmpty() throws Exception {
        logIn(MEMBER, homeView2.class);
        // The shared server is stopped so the plain-text responder below can bind the same port.
        server.stop();
        HttpServer notJson = answering(PORT, ".*/subShopBrandList\\.php", "Service unavailable");
        try {
            pickSubBrandList brands = start(pickSubBrandList.class);
            // The progress dialog closing marks the moment the unparsable answer has been handled.
            waitFor("the brands' answer", () -> !brands.dialog.isShowing());
            assertEquals(0, ((ListView) brands.findViewById(R.id.staffList)).getCount());
        } finally {
            // Stopped in finally so the port is free even when an assertion fails.
            notJson.stop(0);
        }
    }

    @Test
    public void thePickedSubShopIsWhatTheHomeIsAskedFor() throws Exception {
        server.appVariable("twoSubShop").put("varStatus", "open").put("varVar1", "yes");
        pickSubTypeList shops = logIn(MEMBER, pickSubTypeList.class);
        ListView list = shops.findViewById(R.id.staffList);
        waitFor("the sub-shops", () -> list.getChildCount() == 4);
        assertTrue(screenText(shops).contains("Sha Tin\n1 Sha Tin Centre Street\n9.3 km\n"));
        // The third row (index 2) is expected to ask the home for subShop=3.
        tapRow(list, 2);
        assertTrue(homeRequest(shops).contains("&subShop=3"));
    }

    @Test
    public void theTwoBrandChoiceSetsTheHomesSubShop() throws Exception {
        server.appVariable("twoBrand").put("varStatus", "open").put("varVar1", "yes");
        subshopTypeSelect choice = logIn(MEMBER, subshopTypeSelect.class);
        // The text check waits for the button's image, which loads after the screen opens.
        waitFor("the two brands' images", () -> ((ImageView) choice.findViewById(R.id.imageButton16)).getDrawable() != null);
        assertEquals("Brand One\nBrand Two\n", screenText(choice));
        tap(choice, R.id.imageButton16);
        assertTrue(homeRequest(choice).contains("&subShop=2"));
    }

    @Test
    public void theProfileIsShownEditedAndSaved() throws Exception {
        profile_setting profile = openProfile();
        ListView list = profile.findViewById(R.id.profileList);
        assertTrue(screenText(profile).startsWith("Your nickname\nChan Tai Man\nAccount\n91234567\nMember number\n00000001\nPoints\n120\n"));

        // Row 0's shipInput holds the nickname; focusing it and sending IME_ACTION_DONE commits
        // the edit as a keyboard would.
        EditText name = list.getChildAt(0).findViewById(R.id.shipInput);
        name.requestFocus();
        name.setText("Chan Siu Man");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idleFor(500);
        // The gender row at position 5 may be off-screen, so it is scrolled to. Its child index is
        // its position minus the first visible one: with row 3 first, getChildAt(2).
        list.setSelection(5);
        waitFor("the gender row", () -> list.getFirstVisiblePosition() <= 5 && list.getLastVisiblePosition() >= 5);
        list.getChildAt(5 - list.getFirstVisiblePosition()).findViewById(R.id.imageButton6_pro).performClick();
        tap(profile, R.id.profileSave);
        waitFor("the save", profile::isFinishing);
        assertEquals("Chan Siu Man", server.member(MEMBER).nickName);
        // The answers come back from the server in the profile's question order, including the
        // changed gender.
        assertEquals(Arrays.asList("1985", "F", "Central", "1985/3/14", "18:30", "2020/1/5 12:00"), server.member(MEMBER).answers);
        assertEquals("yes", profile.getSharedPreferences("Login", 0).getString("reloadHome", ""));
    }

    @Test
    public void theProfileRowsReplacedByALongerListAreAllShownWithTheirAnswers() throws Exception {
        profile_setting profile = openProfile();
        // The copy gets a duplicate of its first row, so the new list is one longer than the
        // adapter's own.
        ArrayList<News> rows = new ArrayList<>(profile.adapter.ArryListNews);
        rows.add(rows.get(0));
        profile.adapter.setNewArray(rows);
        assertEquals(rows.size(), profile.adapter.getCount());
        // getView with a null convertView builds the last row fresh; because it duplicates row 0
        // it must show the first answer.
        View last = profile.adapter.getView(rows.size() - 1, null, profile.findViewById(R.id.profileList));
        assertEquals("Chan Tai Man", ((EditText) last.findViewById(R.id.shipInput)).getText().toString());
    }

    @Test
    public void theMembersReferredAreListed() throws Exception {
        logIn(MEMBER, homeView2.class);
        memberReferList referred = start(memberReferList.class);
        waitFor("the referrals", () -> ((ListView) referred.findViewById(R.id.referList)).getChildCount() == 2);
        assertEquals("Members you referred\nLee Siu Ming\n2024-03-02\nWong Mei Ling\n2024-05-18\n", screenText(referred));
    }

    @Test
    public void theQuestionnaireIsAnsweredSentAndKept() throws Exception {
        logIn(MEMBER, homeView2.class);
        mcQuestionList questions = start(mcQuestionList.class);
        ListView list = questions.findViewById(R.id.mcQuestionOptions);
        waitFor("the first question", () -> list.getChildCount() == 3);
        assertEquals("How did you hear about us?\nFriends\nSocial media\nPassing by\nNext\n", screenText(questions));
        tapRow(list, 1);
        tap(questions, R.id.mcQuestionNext);
        waitFor("the second question", () -> screenText(questions).equals("How often do you visit?\nEvery week\nEvery month\nRarely\nNext\n"));
        tapRow(list, 2);
        // The dialog is captured before the last Next so that dialogAfter can detect the new one
        // by reference.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(questions, R.id.mcQuestionNext);
        AlertDialog sent = dialogAfter(before);
        assertEquals(questions.getString(R.string.mc_sent), text(sent, android.R.id.message));
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the questionnaire to close", questions::isFinishing);

        // Opening the questionnaire again shows whether the answer given earlier was kept; index 1
        // is the option tapped first.
        mcQuestionList again = start(mcQuestionList.class);
        ListView list2 = again.findViewById(R.id.mcQuestionOptions);
        waitFor("the questionnaire again", () -> list2.getChildCount() == 3);
        assertEquals(1, ((mcQuestionAdapter) list2.getAdapter()).selected);
    }

    @Test
    public void aRefusedProfileSaveSaysSoAndKeepsTheName() throws Exception {
        profile_setting profile = openProfile();
        // After the password changes on the server, the save is refused.
        server.member(MEMBER).password = "000000"; // logged in on another device since
        Dialog before = ShadowDialog.getLatestDialog();
        tap(profile, R.id.profileSave);
        assertEquals(profile.getString(R.string.Profile_cannot_update), text(dialogAfter(before), androidx.appcompat.R.id.alertTitle));
        assertFalse(profile.isFinishing());
        assertEquals("Chan Tai Man", server.member(MEMBER).nickName);
    }

    /**
     * Logs in, opens the profile from the home's tvmenu1 and waits until more than three rows are
     * laid out, so the list has loaded.
     */
    private profile_setting openProfile() throws Exception {
        homeView2 home = logIn(MEMBER, homeView2.class);
        tap(home, R.id.tvmenu1);
        profile_setting profile = next(home, profile_setting.class);
        waitFor("the profile", () -> ((ListView) profile.findViewById(R.id.profileList)).getChildCount() > 3);
        return profile;
    }

    /**
     * Starts the home the screen opens, with a recorder in the stand-in's place on its port, and returns the
     * query of the home's getHomeType2.php request.
     */
    private String homeRequest(Activity from) throws Exception {
        // Stopping the shared server frees PORT for the recorder.
        server.stop();
        AtomicReference<String> query = new AtomicReference<>();
        // Binds loopback on the same port the app calls; a backlog of 0 means the system default.
        HttpServer recorder = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        // Every request gets 404 with no body (length -1). Only the getHomeType2.php query is
        // kept, raw and undecoded.
        recorder.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().endsWith("/getHomeType2.php")) {
                query.set(ex.getRequestURI().getRawQuery());
            }
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        recorder.start();
        try {
            // Waiting for the home's request inside try ensures the recorder is stopped in
            // finally, whatever happens.
            next(from, homeView2.class);
            waitFor("the home's request", () -> query.get() != null);
            return query.get();
        } finally {
            recorder.stop(0);
        }
    }

    /** The dialog shown after the one given (the home shows its own while its endpoint is missing). */
    private static AlertDialog dialogAfter(Dialog before) {
        // The check is by reference, so an equal but new dialog still counts.
        waitFor("a new dialog", () -> ShadowDialog.getLatestDialog() != before);
        return dialog();
    }

    private static void tapRow(ListView list, int i) {
        // i is used as both child index and list position, so the two match only while the list is
        // scrolled to the top.
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
    }

    /**
     * True once the row's image has loaded into its ImageView.
     */
    private static boolean image(ListView list, int i) {
        return ((ImageView) list.getChildAt(i).findViewById(R.id.ivImage)).getDrawable() != null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
