/*
 * Drives ordering end to end through the app's screens and checks three things: the params the
 * server received, the text the app shows, and the sent flag stored on each meal. Each test builds
 * a cart with the shared steps of OrderingTestCase and approves it. It then reads
 * server.lastRequest("add_resturent_order") for what was sent and stored() for each meal in Realm.
 * The cases are a first order, a later order that must carry the first order's id, an approve with
 * nothing unsent, two failed sends, and the confirmation screen's cart and category buttons.
 */
package com.valvitix.selselarestaurantoffline;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.valvitix.selselarestaurantoffline.ui.CategoryActivity;
import com.valvitix.selselarestaurantoffline.ui.ConfirmOrderActivity;
import com.valvitix.selselarestaurantoffline.ui.OrderMealsActivity;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 (send the order) and 11 (confirmation screen). */
public class OrderTest extends OrderingTestCase {

    @Test
    public void approvedOrderIsSentStoredAndConfirmed() throws Exception {
        ConfirmOrderActivity confirm = sendOrder(grillWithoutOnionAndGarlic());
        Map<String, String> sent = server.lastRequest("add_resturent_order");
        assertEquals("13", sent.get("table"));
        // A first order sends no order_id key at all; RestaurantState opens a new order when
        // order_id is missing or blank.
        assertFalse(sent.containsKey("order_id"));
        // The data param holds the cart lines as a JSON array string, so it is parsed before each
        // field is checked.
        JSONArray lines = new JSONArray(sent.get("data"));
        assertEquals(2, lines.length());
        JSONObject grill = lines.getJSONObject(0);
        // The grill line is meal 8 with components "3,7" from the two checkboxes ticked in
        // grillWithoutOnionAndGarlic. qty comes back as a JSON number, while the other fields were
        // sent as strings.
        assertEquals(asList("8", 1, "3,7", "1", "45"), asList(grill.get("meal_id"), grill.get("qty"),
                grill.get("components"), grill.get("size"), grill.get("price")));
        // The second line had nothing ticked, so its components field is an empty string rather
        // than absent.
        assertEquals("", lines.getJSONObject(1).get("components"));
        // The id the app kept from the reply must appear in the confirmation text, which matches
        // the English message RestaurantState builds for a new order.
        int order = UtilityRestaurant.getOrderData().getId();
        assertEquals("Order " + order + " received, total 45", text(confirm.getWindow().getDecorView(), R.id.txt_result));
        // After a successful send both stored meals are flagged as sent; the failed-send test
        // checks the opposite.
        assertTrue(stored(8).isSend() && stored(9).isSend());
    }

    @Test
    public void laterOrderCarriesTheFirstOrderId() throws Exception {
        ConfirmOrderActivity confirm = sendOrder(grillWithoutOnionAndGarlic());
        // The first order's id is kept before the second send, because the second request must
        // echo it as order_id to be appended rather than opened as a new order.
        int first = UtilityRestaurant.getOrderData().getId();
        click(confirm.getWindow().getDecorView(), R.id.btn_a);
        // btn_a leads back to a menu, where the second card under btn_drinks gives the meal that
        // is added next.
        OrderMealsActivity tea = openSub(next(confirm, CategoryActivity.class), R.id.btn_drinks, 1);
        click(detail(tea), R.id.btn_add_to_cart);
        sendOrder(tea);
        Map<String, String> sent = server.lastRequest("add_resturent_order");
        assertEquals(String.valueOf(first), sent.get("order_id"));
        JSONArray lines = new JSONArray(sent.get("data"));
        // Only the newly added line is sent; the grill lines already flagged as sent are not
        // repeated.
        assertEquals(1, lines.length());
        assertEquals("6", lines.getJSONObject(0).get("meal_id"));
    }

    @Test
    public void nothingUnsentGivesAToastAndNoRequest() throws Exception {
        // A cart opened straight from the menu has nothing unsent, so approving it must not reach
        // the server.
        click(openCart(menu()), R.id.btn_approve);
        waitFor(() -> true);
        assertEquals(string(R.string.All_orders_was_previously_requested), ShadowToast.getTextOfLatestToast());
        // No AlertDialog means the are-you-sure question was never asked.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(server.lastRequest("add_resturent_order"));
    }

    @Test
    public void failedSendsGiveTheirDialogsAndKeepTheMealsUnsent() throws Exception {
        OrderMealsActivity meals = openSub(menu(), R.id.btn_sweets, 0);
        click(detail(meals), R.id.btn_add_to_cart);
        View cart = openCart(meals);
        // The same cart is approved twice, first with the server unreachable and then with it
        // refusing, and each failure must show its own dialog text.
        serverDown();
        approve(cart);
        waitForDialog(string(R.string.no_internet_connection));
        serverRefuses();
        approve(cart);
        waitForDialog(string(R.string.no_privilege));
        // After both failures, meal 11 is still unsent and the meals screen has not finished.
        assertFalse(stored(11).isSend());
        assertFalse(meals.isFinishing());
    }

    @Test
    public void confirmationOpensTheSentCartAndEachCategory() throws Exception {
        ConfirmOrderActivity confirm = sendOrder(grillWithoutOnionAndGarlic());
        // The cart opened from the confirmation screen lists the two lines just sent.
        RecyclerView rows = cartRows(openCart(confirm));
        assertEquals(2, rows.getAdapter().getItemCount());
        // Sent rows have no remove button, and row 0 shows the grill's price 45.
        assertNull(row(rows, 0).findViewById(R.id.btn_remove));
        assertEquals("45", text(row(rows, 0), R.id.txt_meal_price));
        // Each confirmation button opens a menu on one category; the lists are the sub-category
        // ids of its cards, in card order, as read by subs().
        int[] buttons = {R.id.btn_a, R.id.btn_b, R.id.btn_d, R.id.btn_e};
        List<List<Integer>> cards = asList(asList(101, 102), asList(901), asList(201), asList(301, 302));
        for (int i = 0; i < buttons.length; i++) {
            click(confirm.getWindow().getDecorView(), buttons[i]);
            assertEquals(cards.get(i), subs(next(confirm, CategoryActivity.class)));
        }
    }

    /** Grills browsed (Mixed grill 45, Shish tawook), Mixed grill added with Onion and Garlic sauce ticked. */
    private OrderMealsActivity grillWithoutOnionAndGarlic() throws Exception {
        // The grills are the first card under btn_meals.
        OrderMealsActivity meals = openSub(menu(), R.id.btn_meals, 0);
        View detail = detail(meals);
        // Ticking the first two item checkboxes is what gives components "3,7" in the sent order.
        LinearLayout items = detail.findViewById(R.id.linear_checkbox_group);
        ((CheckBox) items.getChildAt(0)).setChecked(true);
        ((CheckBox) items.getChildAt(1)).setChecked(true);
        click(detail, R.id.btn_add_to_cart);
        return meals;
    }
}
