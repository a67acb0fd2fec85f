/*
 * Tests for the member's order records, the receipt upload, the member card and stamp scanning.
 * Orders are made through callAsMember, their server state is moved on with Reach, and the list,
 * detail and QR screens are then checked against it. The helpers find a home section by scanning
 * homeView2.jArrayMidInfor, count stamps among the views that are laid out, and read shown QR
 * codes back by decoding the bitmap with ZXing. Several tests swap or stop the server to reach the
 * unreadable and no-network branches.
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.gartafen.msfive.standin.Reach;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Order records with their redemption codes, receipt photos, the member card and scanning the shop's stamp code. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest extends App {

    @Test
    public void myOrdersTheirLinesStatusAndRedemptionCodes() throws Exception {
        // With receipt upload closed, the detail's upload button is expected to be hidden below.
        server.appVariable("orderUploadReceipt").put("varStatus", "close");
        logIn(MEMBER, homeView2.class);
        // Three of item 211; Reach's code index is zero-based, so index 1 becomes "QR code 2" and
        // index 2 becomes "QR code 3", leaving code 1 available.
        String paid = order("211", 3);
        Reach.paid(server, paid);
        Reach.code(server, paid, 1, "redeemed");
        Reach.code(server, paid, 2, "expired");
        // This order is made last and so heads the list at row 0.
        String submitted = order("111", 1);

        marketRecordList list = start(marketRecordList.class);
        loaded();
        ListView rows = list.findViewById(R.id.marketListView);
        // Order numbers are shown after today's date in yyyyMMdd form.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(day + "/" + submitted + "\nSubmitted, awaiting payment\nHK$ 68\n", text(row(rows, 0)));
        assertEquals(day + "/" + paid + "\nPaid\nHK$ 804\n", text(row(rows, 1)));
        click(rows, 1);
        marketRecordDetail detail = next(list, marketRecordDetail.class);
        loaded();
        assertEquals(day + "/" + paid + "\n- Paid -", text(detail, R.id.textView46));
        assertEquals("HK$ 804", text(detail, R.id.textView49));
        ListView lines = detail.findViewById(R.id.shipOptionList);
        assertEquals("Afternoon Tea Set for Two ×3\nHK$804\nQR codes\n", text(row(lines, 0)));
        assertEquals("Pick up at the Central shop\nHK$0\n", text(row(lines, 1)));
        assertFalse(detail.findViewById(R.id.button48).isShown());

        click(lines, 0);
        ListView codes = dialogSays("Choose a QR code").getListView();
        assertEquals("QR code 1 (available)\nQR code 2 (redeemed)\nQR code 3 (expired)\n", text(codes));
        // Tapping the redeemed and expired codes opens nothing, as the null next started activity
        // shows.
        codes.performItemClick(null, 1, 1);
        codes.performItemClick(null, 2, 2);
        assertNull(shadowOf(detail).getNextStartedActivity());
        // Only the available code opens the QR screen.
        codes.performItemClick(null, 0, 0);
        qr_code_gen qr = next(detail, qr_code_gen.class);
        assertEquals("Redeem", text(qr, R.id.textView37));
        JSONObject code = new JSONArray(qrText(qr.findViewById(R.id.qr_image_view))).getJSONObject(0);
        // var4 joins the order id and the code number with a dash; var5 must be six digits, and
        // its value is not fixed.
        assertEquals("001 orderRedeem " + paid + "-1", code.getString("var1") + " " + code.getString("var2") + " " + code.getString("var4"));
        assertTrue(code.getString("var5").matches("\\d{6}"));
    }

    @Test
    public void aReceiptPhotoIsUploadedForAnOrderAndShown() throws Exception {
        logIn(MEMBER, homeView2.class);
        order("201", 1);
        marketRecordList list = start(marketRecordList.class);
        loaded();
        click(list.findViewById(R.id.marketListView), 0);
        marketRecordDetail detail = next(list, marketRecordDetail.class);
        loaded();
        ListView lines = detail.findViewById(R.id.shipOptionList);
        assertNull(receipt(lines));

        tap(detail, R.id.button48);
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());
        // A cancelled pick returns no data and gives a toast instead of an upload.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("No photo was chosen.", ShadowToast.getTextOfLatestToast());

        // the gallery hands over a photo (which Robolectric's MediaStore.getBitmap stands in for with its own 100×100 bitmap)
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The JPEG bytes are registered for the content URI, so reading that URI through the
        // resolver returns them.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(detail.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Confirming the upload dialog reloads the record, after which the photo row gets its
        // drawable.
        dialogSays("Upload complete").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        loaded();
        waitFor("the receipt photo", () -> receipt(lines) != null);
    }

    @Test
    public void aRecordThatCannotBeReadShowsNothingAndNoNetworkSaysSo() throws Exception {
        logIn(MEMBER, homeView2.class);
        order("201", 1);
        marketRecordList list = start(marketRecordList.class);
        loaded();
        // the member logs in on another phone, so this one's login is no longer taken
        get("memregister2.php?memberName=" + MEMBER);
        get("memVerify.php?memberName=" + MEMBER + "&verfyCode=" + server.lastCode(MEMBER));
        // The record is opened after the login was taken elsewhere, so its request is expected to
        // fail.
        click(list.findViewById(R.id.marketListView), 0);
        marketRecordDetail detail = next(list, marketRecordDetail.class);
        loaded();
        // An unreadable record leaves the header empty and the list with a single row.
        assertEquals("", text(detail, R.id.textView46));
        assertEquals(1, ((ListView) detail.findViewById(R.id.shipOptionList)).getCount());

        // Once the server is stopped, the list's request cannot connect and a No network dialog
        // follows.
        server.stop();
        start(marketRecordList.class);
        dialogSays("No network");
    }

    @Test
    public void theMemberCardShowsTheMemberAndItsQrAndReloadsThePoints() throws Exception {
        homeView2 home = home();
        section(home, "memcard").findViewById(R.id.button39).performClick();
        qr_code_gen_memcard card = next(home, qr_code_gen_memcard.class);
        // Name, level, points and member number are read from four separate views and joined.
        assertEquals("Chan Tai Man\nGold\n120 points\n00000001\n", text(card.findViewById(R.id.textView37)) + text(card.findViewById(R.id.textView372))
                + text(card.findViewById(R.id.textView373)) + text(card.findViewById(R.id.textView374)));
        assertEquals("[{\"var2\":\"myqr\",\"var3\":\"0\",\"var4\":\"91234567\",\"var1\":\"001\"}]", qrText(card.findViewById(R.id.qr_image_view)));

        // The points change on the server only, so 150 appears only after Reload fetches them
        // again.
        server.member(MEMBER).points = 150;
        press(card, "Reload");
        // The pattern allows any run of spaces between the number and "points".
        waitFor("the new points", () -> text(card, R.id.textView373).matches("150 +points"));
    }

    @Test
    public void scanningTheShopsStampCodeAddsAStampAndOtherCodesSaySo() throws Exception {
        homeView2 home = home();
        stampCard(home).performClick();
        qr_code_scan scan = next(home, qr_code_scan.class);
        // Opening the scanner asks for the camera permission first.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);

        // The callback is fed directly, with no camera involved; a payload that is not a stamp
        // code gives its own message.
        scan.callback.barcodeResult(decoded("https://example.com/not-a-stamp"));
        dialogSays("This QR code is not one of the shop's stamp codes.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The two stamp payloads differ only in var4 and var5, and the server answers one as full
        // and the other as added.
        scan.callback.barcodeResult(decoded("[{\"var1\":\"001\",\"var2\":\"stamp\",\"var3\":\"0\",\"var4\":\"2\",\"var5\":\"90412\"}]"));
        dialogSays("This stamp card is full.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        scan.callback.barcodeResult(decoded("[{\"var1\":\"001\",\"var2\":\"stamp\",\"var3\":\"0\",\"var4\":\"1\",\"var5\":\"52817\"}]"));
        dialogSays("A stamp was added to your stamp card.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        scan.onBackPressed();

        // back on the home, which loads again and shows the fourth of the coffee card's eight stamps
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitFor("the new stamp", () -> stamps(stampCard(home)) == 4);
    }

    // ---- helpers ----

    private homeView2 home() throws Exception {
        homeView2 home = logIn(MEMBER, homeView2.class);
        // homeList stays null until the home's data has arrived.
        waitFor("the home", () -> home.homeList != null);
        return home;
    }

    /** The home's row of the first section of that type, scrolled to. */
    private static View section(homeView2 home, String type) {
        // Section index i sits at list row i + 1, so p counts from 1; a first match at index 2
        // gives row 3.
        int p = 1;
        while (!homeView2.jArrayMidInfor.optJSONObject(p - 1).optString("type").equals(type)) {
            p++;
        }
        int row = p;
        ListView list = home.home2List;
        // selected again on each look: a reload of the home that lands meanwhile scrolls the list back to the top
        waitFor("the " + type + " row", () -> {
            list.setSelection(row);
            return list.getFirstVisiblePosition() <= row && row <= list.getLastVisiblePosition();
        });
        // The child index is the row minus the first visible position.
        return list.getChildAt(row - list.getFirstVisiblePosition());
    }

    /** The home's first stamp card (the coffee card, 3 of 8 stamps to begin with). */
    private static View stampCard(homeView2 home) {
        RecyclerView cards = section(home, "stamp").findViewById(R.id.rvAnimals);
        // A view holder exists only once the RecyclerView has laid out that position.
        waitFor("the stamp card", () -> cards.findViewHolderForAdapterPosition(0) != null);
        return cards.findViewHolderForAdapterPosition(0).itemView;
    }

    private static int stamps(View card) {
        RecyclerView stamps = card.findViewById(R.id.recyclerview);
        int n = 0;
        // Counts the visible imageView87 views among the children laid out so far.
        for (int i = 0; i < stamps.getChildCount(); i++) {
            n += stamps.getChildAt(i).findViewById(R.id.imageView87).isShown() ? 1 : 0;
        }
        return n;
    }

    /** What the camera hands over when it reads a QR code. */
    private static BarcodeResult decoded(String text) {
        // The result carries only the text and the QR format, with no raw bytes, points or source
        // image.
        return new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
    }

    /** Taps the shown view that reads label. */
    private static void press(Activity a, String label) {
        View v = find(a.getWindow().getDecorView(), label);
        assertTrue(label, v != null);
        v.performClick();
    }

    /**
     * Depth-first search in child order that returns the first shown TextView, which includes
     * buttons, whose text equals the label.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(label)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An order of qty of itemID to pick up at the shop, made and submitted (to pay there) from another of the member's phones: its id. */
    private String order(String itemID, int qty) throws Exception {
        callAsMember("marketAddCart2.php?itemID=" + itemID + "&addOn=&qty=" + qty);
        // The order id is taken from the first object of the JSON array the create call returns.
        String id = new JSONArray(callAsMember("marketOrderCreate.php?payForWhat=shop&orderShipID=1")).getJSONObject(0).getString("orderID");
        callAsMember("paymentSubmitNoPayment.php?orderID=" + id);
        return id;
    }

    private static String get(String endpoint) throws Exception {
        // This plain request carries no member session; the path is joined under /booking001/ on
        // the test port.
        try (InputStream in = new URL("http://127.0.0.1:" + PORT + "/booking001/" + endpoint).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The text of the QR code the view shows, read as a scanner would. */
    private static String qrText(ImageView v) throws Exception {
        waitFor("the QR code", () -> v.getDrawable() != null);
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // The pixels are copied as ARGB ints row by row, the stride being the width, as
        // RGBLuminanceSource expects.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // decode throws when no QR code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    /** The receipt photo the record's last row shows once loaded (none before one is uploaded), scrolled to. */
    private static Object receipt(ListView lines) {
        // The last row is scrolled into view, and 300 ms of idle time lets it bind before its
        // child index is worked out.
        lines.setSelection(lines.getCount() - 1);
        idleFor(300);
        return ((ImageView) lines.getChildAt(lines.getCount() - 1 - lines.getFirstVisiblePosition()).findViewById(R.id.imageView97)).getDrawable();
    }
}
