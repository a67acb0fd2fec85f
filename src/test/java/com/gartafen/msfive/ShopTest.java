/*
 * Robolectric tests that drive the shop screens against the local test server: the product list
 * with its category strip, filter panel, search, refresh and sort; a product's page with photos,
 * variants, add-ons and quantity; quick add from the list; and the cart with quantities, coupons,
 * promotion codes and cart add-ons. Each test sets app variables on server before opening a
 * screen, logs in as MEMBER where needed, then taps views and waits for loads with helpers
 * inherited from App. Cart lines put in through add go straight to the server, so a screen only
 * shows them after a refresh or a fresh start. The private helpers find views by their label, read
 * RecyclerView rows as JSON, fake swipes and pulls, and wait for started intents.
 */
package com.gartafen.msfive;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartafen.msfive.standin.Reach;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The shop: the product list, a product's page, quick add, the cart and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends App {

    @Test
    public void browseByCategoriesPanelSearchRefreshAndSort() throws Exception {
        // shop() waits for the first load, so the strip and the grid are filled before anything is
        // read.
        marketList list = shop();
        RecyclerView strip = list.findViewById(R.id.typelist);
        assertEquals(asList("All", "Coffee", "Tea", "Gifts", "Hair care"), labels(strip, "itemType"));
        // Seven is the count with no category picked; later checks compare against it to show a
        // filter was cleared.
        assertEquals(7, labels(grid(list), "itemDetail1").size());

        // A top-level category reloads both the grid and the strip, which then lists that
        // category's subcategories, so position 1 means Coffee the first time and Drip bags the
        // second.
        tapItem(strip, 1);
        loaded();
        assertEquals(asList("House Blend Beans", "Colombia Drip Bags"), labels(grid(list), "itemDetail1"));
        assertEquals(asList("Beans", "Drip bags"), labels(strip, "itemType"));
        tapItem(strip, 1);
        loaded();
        assertEquals(asList("Colombia Drip Bags"), labels(grid(list), "itemDetail1"));
        // Back steps out one level per press: first to Coffee, then to the top, where the panel
        // constraintLayout114 is hidden again and all seven products return.
        press(list, "Back");
        loaded();
        assertEquals(asList("House Blend Beans", "Colombia Drip Bags"), labels(grid(list), "itemDetail1"));
        press(list, "Back");
        loaded();
        assertEquals(View.GONE, list.findViewById(R.id.constraintLayout114).getVisibility());
        assertEquals(7, labels(grid(list), "itemDetail1").size());

        Toolbar toolbar = list.findViewById(R.id.toolbar2);
        // The search menu item opens the filter panel searchOptionView rather than only the search
        // field.
        toolbar.getMenu().performIdentifierAction(R.id.search_id, 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.searchOptionView).getVisibility());
        ListView level1 = list.findViewById(R.id.searchOptionListView1);
        ListView level2 = list.findViewById(R.id.searchOptionListView2);
        // imageButton9 in the third first-level row (Tea) expands it into the second list instead
        // of picking it; picking Tea sets then filters the grid and puts both levels in the
        // toolbar title.
        row(level1, 2).findViewById(R.id.imageButton9).performClick();
        assertEquals("Leaf tea\nTea sets\n", text(row(level2, 0)) + text(row(level2, 1)));
        clickRow(level2, 1);
        loaded();
        assertEquals(asList("Afternoon Tea Set for Two"), labels(grid(list), "itemDetail1"));
        assertEquals("Tea Tea sets", toolbar.getTitle().toString());
        toolbar.getMenu().performIdentifierAction(R.id.search_id, 0);
        // Row 0 of the first level clears the filter.
        clickRow(level1, 0);
        loaded();
        assertEquals(7, labels(grid(list), "itemDetail1").size());

        // Position 4 of the strip is Hair care, following the labels checked at the start.
        tapItem(strip, 4);
        loaded();
        assertEquals(asList("Argan Oil Hair Mask"), labels(grid(list), "itemDetail1"));
        press(list, "Back");
        loaded();
        toolbar.getMenu().performIdentifierAction(R.id.search_id, 0);
        ((SearchView) toolbar.getMenu().findItem(R.id.search_id).getActionView()).setQuery("hair mask", true);
        loaded();
        assertEquals(asList("Argan Oil Hair Mask"), labels(grid(list), "itemDetail1"));
        toolbar.getMenu().performIdentifierAction(R.id.search_id, 0);
        ((SearchView) toolbar.getMenu().findItem(R.id.search_id).getActionView()).setQuery("drip", true);
        loaded();
        assertEquals(asList("Colombia Drip Bags"), labels(grid(list), "itemDetail1"));

        // the card opens the product; what is added there shows on the list after a pull to refresh
        tapIn(grid(list), 0, R.id.addToCart3);
        marketItemDetail page = next(list, marketItemDetail.class);
        waitFor("the product", () -> text(page, R.id.textView27).equals("Colombia Drip Bags"));
        press(page, "Add to cart");
        dialogSays("The item has been added to your cart.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView badge = list.findViewById(R.id.cart_badge);
        // The badge is still hidden because the list does not reload by itself after the page's
        // add; only the pull to refresh below fetches the count.
        assertEquals(View.GONE, badge.getVisibility());
        refresh(list);
        loaded();
        assertEquals("1", badge.getText().toString());

        // The sort menu item shows the sortinglistview with the two price orders.
        toolbar.getMenu().performIdentifierAction(R.id.action_sort, 0);
        ListView sorts = list.findViewById(R.id.sortinglistview);
        assertEquals("Price: low to high\nPrice: high to low\n", text(row(sorts, 0)) + text(row(sorts, 1)));
        // Row 1 is high to low, so the expected list is the seven products by falling price.
        clickRow(sorts, 1);
        loaded();
        assertEquals(asList("Mid-Autumn Gift Box", "Afternoon Tea Set for Two", "Argan Oil Hair Mask", "House Blend Beans", "Logo Mug", "Colombia Drip Bags", "Jasmine Green Tea"),
                labels(grid(list), "itemDetail1"));
        // The chosen sort row is marked by itemDetail2 set to yes on its News item.
        assertEquals("yes", ((News) sorts.getAdapter().getItem(1)).getItemDetail2());
    }

    @Test
    public void productPagePhotosVariantAddOnsQuantityAddAndBuyNow() throws Exception {
        // shopAppOpenBigPhoto lets a touch that does not move open the zoomed photo view.
        server.appVariable("shopAppOpenBigPhoto").put("varStatus", "open").put("varVar1", "yes");
        logIn(MEMBER, homeView2.class);
        marketItemDetail page = product("101");
        // HK$98 is the price of the variant shown first; picking variant 1 below changes it to
        // HK$180.
        assertEquals("HK$98", text(page, R.id.textView30));

        View photo = page.findViewById(R.id.topView);
        photoShown(page, 1);
        // A swipe from x 300 to 100 moves to the next photo; photoIndex counts from 0, while
        // photoShown takes the picture number counting from 1.
        swipe(photo, 300, 100);
        waitFor("the second photo", () -> page.photoIndex == 1);
        photoShown(page, 2);
        swipe(photo, 100, 300);
        waitFor("the first photo", () -> page.photoIndex == 0);
        photoShown(page, 1);
        // Down and up at the same x count as a tap, which opens zoomImageParent.
        swipe(photo, 150, 150);
        assertEquals(View.VISIBLE, page.findViewById(R.id.zoomImageParent).getVisibility());
        // After one tap on imageButton22 the zoom view reads bigPhotoNow 2; imageButton23 then
        // closes the view.
        tap(page, R.id.imageButton22);
        assertEquals(2, page.bigPhotoNow);
        tap(page, R.id.imageButton23);
        assertEquals(View.GONE, page.findViewById(R.id.zoomImageParent).getVisibility());

        tapItem(page.findViewById(R.id.rvAnimals), 1);
        assertEquals("HK$180", text(page, R.id.textView30));
        // From a start of 1 the steps go 1, 2, 3, 2; typing 3 then sets the count directly.
        press(page, "+");
        press(page, "+");
        press(page, "-");
        assertEquals("2", text(page, R.id.qtyinputTF));
        type(page, R.id.qtyinputTF, "3");

        // The first add goes through the add-on wizard with options set; the second picks the same
        // add-ons, so it matches the existing line and is refused.
        press(page, "Add to cart");
        pickBeanAddOns(page, true);
        dialogSays("The item has been added to your cart.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        press(page, "Add to cart");
        pickBeanAddOns(page, false);
        dialogSays("This item is already in your cart.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Buy now runs the same wizard and then opens the cart, which still holds a single line.
        press(page, "Buy now");
        pickBeanAddOns(page, false);
        marketCart cart = next(page, marketCart.class);
        loaded();
        ListView lines = cart.findViewById(R.id.marketListView);
        assertEquals(1, lines.getAdapter().getCount());
        // A cart row reads name, variant, add-ons, price, quantity and the Detail button, one text
        // per line.
        assertEquals("House Blend Beans\n- 500g\nGround (Fine), Gift wrap (Red), Paper filters ×2\nHK$600\n3\nDetail\n", text(row(lines, 0)));
    }

    @Test
    public void guestIsSentToLogInFromAProductPage() {
        // A guest start from MainActivity reaches member_Join; the wait lets that screen start its
        // next one before the product page opens.
        member_Join join = next(start(MainActivity.class), member_Join.class);
        waitFor("the home", () -> shadowOf(join).getNextStartedActivity() != null);
        marketItemDetail page = product("111");
        // For a guest, Add to cart opens member_Join with loginOrOpen set to login instead of
        // adding anything.
        press(page, "Add to cart");
        Intent login = started(page);
        assertEquals(member_Join.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("loginOrOpen"));
    }

    @Test
    public void quickAddFromTheListWithTheAddOnWizard() throws Exception {
        // With selectAddOnInShopList open, addToCart3 on a grid card opens the add-on panel inside
        // the list.
        server.appVariable("selectAddOnInShopList").put("varStatus", "open").put("varVar1", "yes");
        marketList list = shop();
        tapIn(grid(list), 2, R.id.addToCart3);
        loaded();
        assertEquals("Anything else? (up to 3)", text(list, R.id.textView15));
        ListView addOns = list.findViewById(R.id.addonList);
        // Two presses of button362 in row 1 give that add-on a count of 2, shown in the cart as
        // Paper filters ×2.
        row(addOns, 1).findViewById(R.id.button362).performClick();
        row(addOns, 1).findViewById(R.id.button362).performClick();
        press(list, "Next");
        dialogSays("The item has been added to your cart.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This product goes straight to the confirmation with no wizard; the negative button there
        // opens the cart.
        tapIn(grid(list), 1, R.id.addToCart3);
        dialogSays("The item has been added to your cart.").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        marketCart cart = next(list, marketCart.class);
        loaded();
        ListView lines = cart.findViewById(R.id.marketListView);
        assertEquals("Jasmine Green Tea\n- 100g\nPaper filters ×2\nHK$55\n1\nDetail\n", text(row(lines, 0)));
        assertEquals("Colombia Drip Bags\n- Standard\nHK$68\n1\nDetail\n", text(row(lines, 1)));
        // The list's badge shows 2 without a pull to refresh, as both adds were made from this
        // screen.
        assertEquals("2", ((TextView) list.findViewById(R.id.cart_badge)).getText().toString());
    }

    @Test
    public void cartQuantitiesRemoveCouponCodeAndCheckoutWithCartAddOns() throws Exception {
        // addOnInCart enables the cart's add-on step behind button3.
        server.appVariable("addOnInCart").put("varStatus", "open").put("varVar1", "yes");
        logIn(MEMBER, homeView2.class);
        // The addOn string is URL-encoded by add, since it holds characters that are not safe in a
        // query.
        add("101", "2*^^*0z^z2", 1);
        add("201", "", 2);
        marketCart cart = start(marketCart.class);
        loaded();
        ListView lines = cart.findViewById(R.id.marketListView);
        assertEquals("House Blend Beans\n- 250g\nGround (Fine)\nHK$98\n1\nDetail\n", text(row(lines, 0)));
        // textView43 holds the total: one beans line at 98 plus 90 for two of item 201 gives 188.
        assertEquals("188", text(cart, R.id.textView43));

        // backToMap raises row 0 by one: 188 + 98 = 286.
        row(lines, 0).findViewById(R.id.backToMap).performClick();
        loaded();
        assertEquals("286", text(cart, R.id.textView43));
        // postToMap lowers row 1 by one: 286 − 45 = 241, so one of item 201 costs 45.
        row(lines, 1).findViewById(R.id.postToMap).performClick();
        loaded();
        assertEquals("241", text(cart, R.id.textView43));
        // At quantity 1 a further minus asks first; the negative button is the one that removes,
        // leaving 241 − 45 = 196, the two beans.
        row(lines, 1).findViewById(R.id.postToMap).performClick();
        dialogSays("Remove this item from your cart?").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        loaded();
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("196", text(cart, R.id.textView43));

        // The dialog's positive button opens the member's coupons, passing shop as info1 and the
        // current total as info2.
        tap(cart, R.id.couponUseThisBtn);
        dialogSays("Enter a promotion code").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent coupons = started(cart);
        assertEquals(couponMy.class.getName(), coupons.getComponent().getClassName());
        assertEquals("shop", coupons.getStringExtra("info1"));
        assertEquals("196", coupons.getStringExtra("info2"));
        // The coupon is claimed and fetched through the API, then handed back as the picker screen
        // would return it; 196 − 20 = 176 matches HK$20 off.
        assertEquals("done", callAsMember("couponGet.php?cpID=1"));
        JSONObject coupon = new JSONArray(callAsMember("couponMy.php?payFor=shop&total=196")).getJSONObject(0);
        shadowOf(cart).receiveResult(coupons, Activity.RESULT_OK, new Intent().putExtra("result", coupon.toString()));
        loaded();
        assertEquals("176", text(cart, R.id.textView43));
        assertEquals("HK$20 off", text(cart, R.id.couponComeName));

        tap(cart, R.id.couponUseThisBtn);
        // The negative button opens the promotion code screen instead of the coupon list.
        dialogSays("Enter a promotion code").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent code = started(cart);
        assertEquals(couponMy_promotioncoCode.class.getName(), code.getComponent().getClassName());
        // The returned code brings the total to 166, and the checkout intent later carries an
        // empty coupon with SUMMER as the code.
        shadowOf(cart).receiveResult(code, Activity.RESULT_OK, new Intent().putExtra("result", "{\"cpTopic\":\"Summer\",\"cpPromotionCode\":\"SUMMER\"}"));
        loaded();
        assertEquals("166", text(cart, R.id.textView43));

        // button3 opens the cart's add-on wizard; the picks made in its steps become the Extras
        // line checked after the reload.
        tap(cart, R.id.button3);
        ListView addOns = cart.findViewById(R.id.addonList);
        row(addOns, 0).findViewById(R.id.button37).performClick();
        row(addOns, 1).findViewById(R.id.button36).performClick();
        row(cart.findViewById(R.id.addonList2), 0).findViewById(R.id.button36).performClick();
        press(cart, "OK");
        row(addOns, 1).findViewById(R.id.button37).performClick();
        press(cart, "Next");
        // Next opens marketShipOption; the second entry of its shipOption JSON carries the total
        // still at 166, before the cart add-ons are counted.
        Intent ship = started(cart);
        assertEquals(marketShipOption.class.getName(), ship.getComponent().getClassName());
        assertEquals("166", new JSONArray(ship.getStringExtra("shipOption")).getJSONObject(1).getString("cartTotalPrice"));
        assertEquals("", ship.getStringExtra("comeInCoupon"));
        assertEquals("SUMMER", ship.getStringExtra("comeInPromotionCode"));

        // back on the cart, its next reload lists the cart's add-ons too
        row(lines, 0).findViewById(R.id.backToMap).performClick();
        loaded();
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("Extras for the order\n- Standard\nPaper bag, Greeting card (Birthday)\nHK$9\n1\nDetail\n", text(row(lines, 1)));
        // 166 plus 98 for the extra beans plus 9 for the extras gives 273.
        assertEquals("273", text(cart, R.id.textView43));
    }

    @Test
    public void cartBadgeAndCartButtonsOpenTheCart() throws Exception {
        // bigCartLogoInShopList shows bigCartColorView, whose first child is another cart button.
        server.appVariable("bigCartLogoInShopList").put("varStatus", "open").put("varVar1", "yes");
        marketList list = shop();
        // The line is put in after the list loaded, so only the pull to refresh brings the badge
        // to 2.
        add("111", "", 2);
        refresh(list);
        loaded();
        assertEquals("2", ((TextView) list.findViewById(R.id.cart_badge)).getText().toString());
        ((Toolbar) list.findViewById(R.id.toolbar2)).getMenu().findItem(R.id.action_cart).getActionView().performClick();
        assertEquals(marketCart.class.getName(), started(list).getComponent().getClassName());
        ((ViewGroup) list.findViewById(R.id.bigCartColorView)).getChildAt(0).performClick();
        assertEquals(marketCart.class.getName(), started(list).getComponent().getClassName());
        // The product page reads the badge on its own load, so it shows 2 with no refresh.
        marketItemDetail page = product("111");
        assertEquals("2", ((TextView) page.findViewById(R.id.cart_badge)).getText().toString());
        ((Toolbar) page.findViewById(R.id.toolbar2)).getMenu().findItem(R.id.action_cart).getActionView().performClick();
        assertEquals(marketCart.class.getName(), started(page).getComponent().getClassName());
    }

    @Test
    public void noColourChosenAndOutOfStock() throws Exception {
        logIn(MEMBER, homeView2.class);
        // Product 301 has colour variants and none is picked at first, so Add to cart is refused.
        marketItemDetail page = product("301");
        press(page, "Add to cart");
        dialogSays("Please choose a product option first.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the dialog the colour label turns red80; the wait allows for the change being
        // posted rather than done at once.
        waitFor("the colour label in red", () -> ((TextView) page.findViewById(R.id.textView32)).getCurrentTextColor() == page.getResources().getColor(R.color.red80));
        // Variant 1 of this product is out of stock, so the add is refused with that message.
        tapItem(page.findViewById(R.id.rvAnimals), 1);
        press(page, "Add to cart");
        dialogSays("Sorry, this item is out of stock.");
    }

    @Test
    public void outsideTheOrderTimeNothingIsAdded() throws Exception {
        logIn(MEMBER, homeView2.class);
        // The default zone is saved and restored in finally, so a failure here leaves other tests
        // on the usual zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            // Product 211 can be ordered only between 1100 and 2000 local time; 3 falls outside
            // and 15 inside.
            localHour(3);
            marketItemDetail page = product("211");
            press(page, "Add to cart");
            dialogSays("Order time:1100-2000");
            localHour(15);
            press(page, "Add to cart");
            dialogSays("The item has been added to your cart.");
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void unevenSortingSettingsAnErrorPageAndACategoryWithoutPhotoLeaveTheShopWorking() throws Exception {
        // Only varVar4 of sortingInShopList is set, giving the list a sorting setting with no
        // status.
        server.appVariable("sortingInShopList").put("varVar4", "price_low");
        logIn(MEMBER, homeView2.class);
        // A second server on PORT + 2 answers every path with an HTML page, and the saved
        // severLink points at it, so the list's first load gets HTML instead of JSON.
        HttpServer broken = answering(PORT + 2, ".*", "<html><body>Service unavailable</body></html>");
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0);
        String link = login.getString("severLink", "");
        login.edit().putString("severLink", link.replace(":" + PORT, ":" + (PORT + 2))).commit();
        marketList list;
        try {
            list = start(marketList.class);
            loaded();
        } finally {
            // Stopping the server and restoring severLink in finally keeps later requests, here
            // and in other tests, on the real server even if start throws.
            broken.stop(0);
            login.edit().putString("severLink", link).commit();
        }
        // After the restore, a pull to refresh loads all seven products, showing the failed load
        // left the list usable.
        refresh(list);
        loaded();
        assertEquals(7, labels(grid(list), "itemDetail1").size());

        // A strip adapter is built by hand with one category that has no photo; its icon falls
        // back to the salon drawable.
        marketlistTypeRecycler strip = new marketlistTypeRecycler(list, new ArrayList<>(), asList("{\"itemType\":\"Offers\"}"));
        // layoutID must be set before the adapter is attached, since binding inflates that layout.
        strip.layoutID = R.layout.recyclerview_marketlist_toptype;
        RecyclerView rv = list.findViewById(R.id.typelist);
        rv.setAdapter(strip);
        ImageView icon = holder(rv, 0).itemView.findViewById(R.id.headicon33);
        assertEquals(R.drawable.salon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aGoneProductTheMenuKeyAndABlankPickLimitCloseNoScreen() throws Exception {
        server.appVariable("addOnInCart").put("varStatus", "open").put("varVar1", "yes");
        // A blank aocMaxPick for the bag add-on class tests a pick limit that is not a number.
        Reach.shop(server).getJSONObject("addOnClasses").getJSONObject("bag").put("aocMaxPick", "");
        logIn(MEMBER, homeView2.class);
        // Product 999 is not in the shop data; the swipe must not move photoIndex and the menu key
        // must not close the screen.
        marketItemDetail page = start(marketItemDetail.class, new Intent().putExtra("name1", "999"));
        loaded();
        swipe(page.findViewById(R.id.topView), 300, 100);
        // idleFor lets posted and delayed work run, so any failure it causes happens inside this
        // test.
        idleFor(1000);
        assertEquals(0, page.photoIndex);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        idleFor(1000);

        add("201", "", 1);
        marketCart cart = start(marketCart.class);
        loaded();
        tap(cart, R.id.button3);
        // With the blank limit, picking in the cart wizard leaves selectAddOnParent open instead
        // of failing.
        row(cart.findViewById(R.id.addonList), 0).findViewById(R.id.button37).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.selectAddOnParent).getVisibility());
    }

    // ---- helpers ----

    /** Logs in and opens the shop as the home does. */
    private marketList shop() throws Exception {
        // Logging in first makes the list load with the member's cart.
        logIn(MEMBER, homeView2.class);
        marketList list = start(marketList.class);
        loaded();
        return list;
    }

    /** Opens a product's page as the list does, once it shows. */
    private static marketItemDetail product(String itemID) {
        marketItemDetail page = start(marketItemDetail.class, new Intent().putExtra("name1", itemID));
        // A non-empty product name in textView27 marks the product as loaded.
        waitFor("the product", () -> text(page, R.id.textView27).length() > 0);
        return page;
    }

    /** Once the photo is at rest, it lies across the window and shows the stand-in's picture n of the beans. */
    private static void photoShown(marketItemDetail page, int n) throws Exception {
        ImageView image = page.findViewById(R.id.imageView8);
        // at is filled by getLocationInWindow on each check of the wait.
        int[] at = new int[2];
        waitFor("photo " + n + " at rest", () -> {
            image.getLocationInWindow(at);
            // An x of 0 means the slide has finished, and a BitmapDrawable means the picture has
            // arrived.
            return at[0] == 0 && image.getDrawable() instanceof BitmapDrawable;
        });
        assertEquals(page.getWindow().getDecorView().getWidth(), image.getWidth());
        Bitmap served;
        // The same picture is fetched from the server by its number n, so the check does not
        // depend on how the app caches it.
        try (InputStream in = new URL("http://127.0.0.1:" + PORT + "/booking001/image/001_shopitem_101_" + n + ".png").openStream()) {
            served = BitmapFactory.decodeStream(in);
        }
        // Comparing one corner pixel is enough to tell the served pictures apart.
        assertEquals(served.getPixel(0, 0), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
    }

    /** The add-ons of the beans: ground fine, gift wrap in red (options set the first time only), two packs of filters. */
    private static void pickBeanAddOns(marketItemDetail page, boolean withOptions) {
        // The wizard has two steps, each ended by Next; addonList holds the add-ons and addonList2
        // the options of the one being set.
        ListView addOns = page.findViewById(R.id.addonList);
        ListView options = page.findViewById(R.id.addonList2);
        assertEquals("Whole beans or ground?", text(page, R.id.textView15));
        // With options, button36 on row 1 opens its options, two presses on option row 0 set it,
        // and OK closes them.
        if (withOptions) {
            row(addOns, 1).findViewById(R.id.button36).performClick();
            row(options, 0).findViewById(R.id.button36).performClick();
            row(options, 0).findViewById(R.id.button36).performClick();
            press(page, "OK");
        } else {
            // Without options, button37 on row 1 is pressed instead, and the options set the first
            // time are kept.
            row(addOns, 1).findViewById(R.id.button37).performClick();
        }
        press(page, "Next");
        // Second step: button37 on row 0, then with options button36 opens its options and one
        // option press sets them.
        row(addOns, 0).findViewById(R.id.button37).performClick();
        if (withOptions) {
            row(addOns, 0).findViewById(R.id.button36).performClick();
            row(options, 0).findViewById(R.id.button36).performClick();
            press(page, "OK");
        }
        // Two presses of button362 give row 1 a count of 2.
        row(addOns, 1).findViewById(R.id.button362).performClick();
        row(addOns, 1).findViewById(R.id.button362).performClick();
        press(page, "Next");
    }

    /** Puts a line in the member's cart as another of the member's phones would. */
    private void add(String itemID, String addOn, int qty) throws Exception {
        // The addOn string is URL-encoded so its symbols reach the server unchanged.
        String answer = callAsMember("marketAddCart2.php?itemID=" + itemID + "&addOn=" + URLEncoder.encode(addOn, "UTF-8") + "&qty=" + qty);
        // A result above 0 is the server's success answer; anything else fails the test here, not
        // later on a screen.
        assertTrue(new JSONObject(answer).getInt("result") > 0);
    }

    /** Sets the default time zone so that the local time now is in that hour. */
    private static void localHour(int hour) {
        // Example: at UTC 22, hour 3 gives 3 − 22 = −19, which is below −12, so 24 is added and
        // the offset is +5.
        int offset = hour - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // Offsets are kept between −12 and +14; example: at UTC 0, hour 15 gives +15, which
        // becomes −9, and 0 − 9 is 15 on the day before.
        offset = offset < -12 ? offset + 24 : offset > 14 ? offset - 24 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
    }

    private static Intent started(Activity from) {
        Intent[] started = new Intent[1];
        // An array holds the intent because the lambda cannot assign a local;
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // one.
        waitFor("the next screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Taps the shown view that reads label. */
    private static void press(Activity a, String label) {
        // The search starts at the decor view, so dialogs' own windows are not searched, only this
        // screen's.
        View v = find(a.getWindow().getDecorView(), label);
        assertTrue(label, v != null);
        v.performClick();
    }

    private static View find(View v, String label) {
        // A hidden view ends the search of its whole subtree, so hidden buttons with the same
        // label are never pressed.
        if (!v.isShown()) {
            return null;
        }
        // The first match in depth-first order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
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

    private static void clickRow(ListView list, int position) {
        // The position is passed as both the position and the id.
        list.performItemClick(row(list, position), position, position);
    }

    private static RecyclerView grid(marketList list) {
        return list.findViewById(R.id.typelist2);
    }

    /** The value of key in each row (JSON text) of the category strip or the product grid. */
    private static List<String> labels(RecyclerView rv, String key) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // The adapter's type decides which getItem is called; each row is a JSON text.
            String row = rv.getAdapter() instanceof marketlistTypeRecycler ? ((marketlistTypeRecycler) rv.getAdapter()).getItem(i)
                    : ((marketlistItemRecycler) rv.getAdapter()).getItem(i);
            out.add(new JSONObject(row).getString(key));
        }
        return out;
    }

    private static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        // Scrolling first makes the row get laid out and bound; the wait covers the layout pass.
        rv.scrollToPosition(position);
        waitFor("row " + position, () -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private static void tapItem(RecyclerView rv, int position) {
        holder(rv, position).itemView.performClick();
    }

    private static void tapIn(RecyclerView rv, int position, int id) {
        holder(rv, position).itemView.findViewById(id).performClick();
    }

    /** A finger from x to x2 across the view. */
    private static void swipe(View v, float x, float x2) {
        long t = SystemClock.uptimeMillis();
        // Only a down and an up 100 ms apart at y 50 are sent, with no moves; the gap between x
        // and x2 decides between a swipe and a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, 50, 0));
    }

    /** Pulls the list down to refresh: what the layout does when the pull goes far enough. */
    private static void refresh(Activity a) throws Exception {
        // mListener is private, so reflection fetches the layout's listener and calls onRefresh
        // directly, without the pull animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.activity_main_swipe_refresh_layout))).onRefresh();
    }
}
