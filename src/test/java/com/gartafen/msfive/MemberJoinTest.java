/*
 * Robolectric tests for member_Join, the screen MainActivity starts: its startup checks and
 * routing, joining or logging in with a code sent by SMS or e-mail, switching languages, the terms
 * screen, wrong codes and a missing server. Each test first changes settings on the inherited
 * server object and then calls open(), because member_Join reads those settings as it starts.
 * Dialog buttons, the code boxes and the question pages are driven through the helpers at the end,
 * which wait for asynchronous loads before acting and poll Robolectric's shadow queue for the
 * started intents.
 */
package com.gartafen.msfive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import com.gartafen.msfive.standin.Member;
import com.gartafen.msfive.standin.StandInServer;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The start and join jobs of member_Join (with profile_TermsView), from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberJoinTest extends App {
    /**
     * An account that the server knows as an e-mail member; the code sent to it is read back with
     * server.lastCode.
     */
    static final String EMAIL_MEMBER = "mei@example.com";

    @Test
    public void existingMemberLogsInWithTheCodeAndGoesHome() throws Exception {
        // After the code login, Unm holds the account and Psw the password the server holds for
        // it.
        homeView2 home = logIn(MEMBER, homeView2.class);
        SharedPreferences login = home.getSharedPreferences("Login", 0);
        assertEquals(MEMBER, login.getString("Unm", ""));
        assertEquals(server.member(MEMBER).password, login.getString("Psw", ""));
    }

    /** Start: the server check (link2 when link1 is silent), the settings, the routing, the notice, closed and update dialogs. */
    @Test
    public void startPicksTheServerLoadsTheSettingsAndRoutes() throws Exception {
        // Restarting the server on 8432 leaves link1 (PORT, 8431) with no answer, so startup must
        // fall back to link2; the saved severLink shows which one was used.
        server.stop();
        server = StandInServer.start(8432);
        member_Join join = open();
        assertEquals(homeView2.class.getName(), startedScreen(join));
        SharedPreferences login = join.getSharedPreferences("Login", 0);
        assertEquals("http://127.0.0.1:8432/booking001/", login.getString("severLink", ""));
        assertEquals("2", login.getString("homeViewType", ""));
        assertEquals("SMS", login.getString("loginType", ""));
        // placeSelect is a JSON array of country entries, and entry 1 carries the dialling prefix
        // "853".
        assertEquals("853", new JSONArray(login.getString("placeSelect", "")).getJSONObject(1).getString("smsPlaceNoHead"));
        assertEquals("yes", new JSONObject(login.getString("showSimChiBtn", "")).getString("varVar1"));
        // The default is null, so the assertion tells a stored empty string apart from a missing
        // key.
        assertEquals("", login.getString("twoBrand", null));
        // The server goes back to PORT so that the following opens reach link1 again.
        server.stop();
        server = StandInServer.start(PORT);

        // Each routing flag is closed again before the next one opens, so only one route applies:
        // twoBrand opens pickSubBrandList, twoSubShop opens pickSubTypeList, and appOtherInfo1 "1"
        // leads to homeView instead of homeView2.
        server.appVariable("twoBrand").put("varStatus", "open").put("varVar1", "yes").put("varVar6", "");
        assertEquals(pickSubBrandList.class.getName(), startedScreen(open()));
        // With link1 answering again, severLink switches back to the 8431 link, so link1 comes
        // first whenever it answers.
        assertEquals("http://127.0.0.1:8431/booking001/", login.getString("severLink", ""));
        server.appVariable("twoBrand").put("varStatus", "close");
        server.appVariable("twoSubShop").put("varStatus", "open").put("varVar1", "yes");
        assertEquals(pickSubTypeList.class.getName(), startedScreen(open()));
        server.appVariable("twoSubShop").put("varStatus", "close");
        server.set("appOtherInfo1", "1");
        assertEquals(homeView.class.getName(), startedScreen(open()));

        // The notice dialog has to be dismissed before member_Join routes on.
        server.set("notisShow", "Yes");
        join = open();
        assertTrue(dialogText().contains("Notice\nThe shop is closed on public holidays."));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(homeView.class.getName(), startedScreen(join));
        server.set("notisShow", "No");

        // With appOpen "No", the closing dialog's button finishes the activity instead of routing.
        server.set("appOpen", "No");
        join = open();
        assertTrue(dialogText().contains(join.getString(R.string.app_close_msg_detail)));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the app to close", join::isFinishing);
        server.set("appOpen", "Yes");

        server.set("appOtherInfo3", "3.7.0");
        join = open();
        assertTrue(dialogText().contains(join.getString(R.string.newer_version_availabe_must)));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.gartafen.msfive", started(join).getDataString());
    }

    /** Join: a new member, by SMS with a country code from the list, answers the questions one per page. */
    @Test
    public void newMemberJoinsBySmsAndAnswersTheQuestions() throws Exception {
        // logInRequest "Yes" keeps member_Join on its phone input instead of routing straight on.
        server.set("logInRequest", "Yes");
        member_Join join = open();
        waitFor("the phone input", () -> join.findViewById(R.id.phoneParent).getVisibility() == View.VISIBLE);
        // The prefix starts at +852; picking row 1 of the list sets +853, and the account becomes
        // prefix digits plus number: "853" + "66001234" = "85366001234".
        assertEquals("+852", text(join, R.id.smsplaceSelected));
        tap(join, R.id.smsPickBtn);
        ListView places = join.findViewById(R.id.smsplacelist);
        assertEquals("Macau +853", rowText(places, 1));
        places.performItemClick(null, 1, 1);
        assertEquals("+853", text(join, R.id.smsplaceSelected));
        askCode(join, "66001234");
        assertEquals(join.getString(R.string.SMSsent), text(join, R.id.verifiresult));
        String account = "85366001234";
        // server.lastCode returns the code sent to the account, so the test can type the correct
        // one.
        enterCode(join, server.lastCode(account));

        // Each page's answer is expected to show in codeinput7; null is passed for gender,
        // answered with a button, while the answers list below records it as "F".
        answer(join, "Your nickname", "Wong Siu Ming", () -> type(join, R.id.codeinput7, "Wong Siu Ming"));
        answer(join, "Year of birth", "1992", () -> type(join, R.id.codeinput7, "1992"));
        answer(join, "Gender", null, () -> tap(join, R.id.imageButton62));
        answer(join, "Favourite branch", "Mong Kok", () -> ((ListView) join.findViewById(R.id.mcPicker)).performItemClick(null, 1, 1));
        // DatePicker months start at zero, so month 4 shows as 1992/5/20 and month 0 below as
        // January.
        answer(join, "Birthday", "1992/5/20", () -> ((DatePicker) join.findViewById(R.id.datePicker)).updateDate(1992, 4, 20));
        answer(join, "Best time to call you", "09:15", () -> setTime(join.findViewById(R.id.timePicker1), 9, 15));
        answer(join, "Your first visit", "2024/1/2 10:05", () -> {
            ((DatePicker) join.findViewById(R.id.datePicker2)).updateDate(2024, 0, 2);
            setTime(join.findViewById(R.id.timePicker12), 10, 5);
        });
        assertEquals(homeView2.class.getName(), startedScreen(join));

        Member m = server.member(account);
        assertEquals("Wong Siu Ming", m.nickName);
        // The nickname is saved on the member apart from the answers; the six other answers are
        // kept in page order.
        assertEquals(Arrays.asList("1992", "F", "Mong Kok", "1992/5/20", "09:15", "2024/1/2 10:05"), m.answers);
        assertEquals(m.password, join.getSharedPreferences("Login", 0).getString("Psw", ""));
        // memRegPN.php: the member's device with the token Firebase gives (none here: the app then sends "null")
        waitFor("the push registration", () -> !m.pushToken.isEmpty());
        assertEquals(String.valueOf(FirebaseInstanceId.getInstance().getToken()), m.pushToken);
    }

    /** Join: with the chooser, an existing member logs in by e-mail, is welcomed by name and goes home; unapproved, the next start stops. */
    @Test
    public void existingMemberLogsInByEmailThroughTheChooser() throws Exception {
        // appLogInType "Both" makes member_Join offer a choice between e-mail and phone number
        // before the input.
        server.set("appLogInType", "Both");
        server.set("logInRequest", "Yes");
        member_Join join = open();
        waitFor("the chooser", () -> join.findViewById(R.id.loginTypeParentView).getVisibility() == View.VISIBLE);
        ListView types = join.findViewById(R.id.loginTypelist);
        assertEquals("Email", rowText(types, 0));
        assertEquals("Phone number", rowText(types, 1));
        types.performItemClick(null, 0, 0);
        askCode(join, EMAIL_MEMBER);
        // Codes sent by e-mail report SMSsent_email rather than the SMS message.
        assertEquals(join.getString(R.string.SMSsent_email), text(join, R.id.verifiresult));
        enterCode(join, server.lastCode(EMAIL_MEMBER));
        // An existing member skips the question pages: the page shows "Welcome" and the nickname
        // in codeinput7, then goes home.
        waitFor("the welcome", () -> text(join, R.id.verifiresult2).equals("Welcome"));
        assertEquals("Lee Mei", text(join, R.id.codeinput7));
        assertEquals(homeView2.class.getName(), startedScreen(join));
        assertEquals(EMAIL_MEMBER, join.getSharedPreferences("Login", 0).getString("Unm", ""));

        // With approval withdrawn on the server, the next start shows login_need_admin_msg, and
        // its button closes the app.
        server.member(EMAIL_MEMBER).approved = false;
        member_Join again = open();
        assertTrue(dialogText().contains(again.getString(R.string.login_need_admin_msg)));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the app to close", again::isFinishing);
    }

    /** The language buttons switch the lang preference and the texts (the 简 button shows from the start after the setting came). */
    @Test
    public void languageButtonsSwitchTheTexts() throws Exception {
        server.set("logInRequest", "Yes");
        // The first open lets the settings arrive; the second open, the one checked, reads them as
        // it starts.
        open();
        member_Join join = open();
        waitFor("the phone input", () -> join.findViewById(R.id.phoneParent).getVisibility() == View.VISIBLE);
        SharedPreferences login = join.getSharedPreferences("Login", 0);
        EditText phone = join.findViewById(R.id.namrtftf);
        ListView places = join.findViewById(R.id.smsplacelist);
        assertEquals("en", login.getString("lang", ""));
        // imageButton6 saves "zh", imageButton19 "zh_cn" and imageButton5 "en"; the hint, the
        // button label and the list rows all change on the same tap.
        tap(join, R.id.imageButton6);
        assertEquals("zh", login.getString("lang", ""));
        assertEquals("電話號碼", phone.getHint().toString());
        assertEquals("取得驗證碼", text(join, R.id.gecodebuton));
        assertEquals("香港 +852", rowText(places, 0));
        // the join screen keeps its labels; the terms screen, laid out after the switch, shows its own in Chinese
        tap(join, R.id.gecodebuton);
        // The code dialog's negative button leads to profile_TermsView instead of sending the
        // code.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("繼續", text(next(join, profile_TermsView.class), R.id.button29));
        assertTrue(join.findViewById(R.id.imageButton19).isShown());
        tap(join, R.id.imageButton19);
        assertEquals("zh_cn", login.getString("lang", ""));
        assertEquals("电话号码", phone.getHint().toString());
        assertEquals("获取验证码", text(join, R.id.gecodebuton));
        tap(join, R.id.imageButton5);
        assertEquals("en", login.getString("lang", ""));
        assertEquals("Phone number", phone.getHint().toString());
        assertEquals("Get verification code", text(join, R.id.gecodebuton));
        assertEquals("Hong Kong +852", rowText(places, 0));
    }

    /** Terms: from the code dialog; deClare.php's text; the agree box enables go, which continues to member_Join. */
    @Test
    public void termsAgreeEnablesGo() throws Exception {
        server.set("logInRequest", "Yes");
        // The terms screen must show exactly the text held in the server's config under "terms".
        String termsText = server.config.getString("terms");
        member_Join join = open();
        waitFor("the phone input", () -> join.findViewById(R.id.phoneParent).getVisibility() == View.VISIBLE);
        type(join, R.id.namrtftf, MEMBER);
        tap(join, R.id.gecodebuton);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        profile_TermsView terms = next(join, profile_TermsView.class);
        waitFor("the terms", () -> text(terms, R.id.textView18).equals(termsText));
        Button go = terms.findViewById(R.id.button29);
        assertFalse(go.isEnabled());
        ((ViewGroup) terms.findViewById(R.id.conview123_2)).getChildAt(0).performClick();
        assertTrue(go.isEnabled());
        assertEquals("Yes", terms.getSharedPreferences("Login", 0).getString("seeTOC", ""));
        go.performClick();
        // Go starts member_Join again and finishes the terms screen.
        next(terms, member_Join.class);
        assertTrue(terms.isFinishing());
    }

    /** A wrong code: the server's message, the boxes cleared; back closes the code panel, and a second back leaves. */
    @Test
    public void wrongCodeShowsTheServersMessageAndClearsTheBoxes() throws Exception {
        server.set("logInRequest", "Yes");
        member_Join join = open();
        waitFor("the phone input", () -> join.findViewById(R.id.phoneParent).getVisibility() == View.VISIBLE);
        askCode(join, MEMBER);
        // The wrong code is chosen so it can never equal the real one: "111111" if the real code
        // is "000000", otherwise "000000".
        enterCode(join, server.lastCode(MEMBER).equals("000000") ? "111111" : "000000");
        waitFor("the server's message", () -> text(join, R.id.verifiresult).equals("The code is not correct. Please try again."));
        for (int id : new int[] {R.id.codeinput1, R.id.codeinput2, R.id.codeinput3, R.id.codeinput4, R.id.codeinput5, R.id.codeinput6}) {
            assertEquals("", text(join, id));
        }
        // A failed code stores no password.
        assertEquals("", join.getSharedPreferences("Login", 0).getString("Psw", ""));
        // The first back only closes the code panel; the second finishes the activity.
        join.onBackPressed();
        assertFalse(join.isFinishing());
        join.onBackPressed();
        assertTrue(join.isFinishing());
    }

    /** No server answering on link1 or link2: the no-network dialog. */
    @Test
    public void noServerShowsTheNoNetworkDialog() {
        server.stop();
        member_Join join = open();
        // The dialog's text has the title and the message on separate lines.
        assertTrue(dialogText().contains(join.getString(R.string.nonetwork_title) + "\n" + join.getString(R.string.nonetwork_word)));
    }

    private static member_Join open() {
        return next(start(MainActivity.class), member_Join.class);
    }

    /** What the activity starts next (not started here). */
    private static Intent started(Activity a) {
        // A one-element array lets the lambda keep the intent it polled; polling consumes it, so
        // it is returned from here rather than read again.
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String startedScreen(Activity a) {
        return started(a).getComponent().getClassName();
    }

    private static String rowText(ListView list, int i) {
        // Rows are built straight from the adapter and read through smsplaceLB, the label that
        // both the country list and the login-type list use here.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.smsplaceLB)).getText().toString();
    }

    /** Types the phone or e-mail, taps the shown get-code button, agrees to the terms, and waits for the code panel. */
    private static void askCode(member_Join join, String input) {
        join.findViewById(R.id.namrtftf).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        type(join, R.id.namrtftf, input);
        assertTrue(join.findViewById(R.id.gecodebuton).isShown());
        tap(join, R.id.gecodebuton);
        // The positive button agrees and sends the code; the negative one opens the terms instead,
        // as termsAgreeEnablesGo uses.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The code panel counts as ready once verifiresult holds any text.
        waitFor("the code panel", () -> text(join, R.id.verifiresult).length() > 0);
    }

    /** Waits for the question's page, answers it (closing the picker), checks the answer shows, and goes on. */
    private static void answer(member_Join join, String question, String shows, Runnable how) {
        waitFor("the question " + question, () -> text(join, R.id.verifiresult2).equals(question));
        how.run();
        // If a picker overlay is still open, its last child is clicked to close it before the
        // answer is checked.
        ViewGroup picker = join.findViewById(R.id.pickerBigParent);
        if (picker.getVisibility() == View.VISIBLE) {
            picker.getChildAt(picker.getChildCount() - 1).performClick();
        }
        if (shows != null) {
            assertTrue(join.findViewById(R.id.codeinput7).isShown());
            assertEquals(shows, text(join, R.id.codeinput7));
        }
        // imageButton7 moves on to the next page.
        tap(join, R.id.imageButton7);
    }

    private static void setTime(TimePicker t, int hour, int minute) {
        // The hour is first set to another value (1 for hour 0, otherwise 0), so the final setHour
        // is always a change even when the picker already shows that hour: for 9:15 it goes 0,
        // then 9.
        t.setHour(hour == 0 ? 1 : 0);
        t.setHour(hour);
        t.setMinute(minute);
    }
}
