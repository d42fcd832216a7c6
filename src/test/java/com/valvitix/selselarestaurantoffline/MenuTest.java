/*
 * Tests the menu: CategoryActivity's four category buttons and their sub-category cards, the meal
 * list a card opens, and the meal detail with its items, sizes and quantity. With the server
 * stopped, both screens fall back to what Realm cached from an earlier load. When nothing is
 * cached they offer a retry dialog instead. The retry tests then put a refusing server in place to
 * check that HTTP 400 is reported as its own dialog.
 */
package com.valvitix.selselarestaurantoffline;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.slider.library.SliderLayout;
import com.valvitix.selselarestaurantoffline.model.Category;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.ui.CategoryActivity;
import com.valvitix.selselarestaurantoffline.ui.LeaderBoard;
import com.valvitix.selselarestaurantoffline.ui.OrderMealsActivity;

import io.realm.Realm;

import org.junit.Test;

/** Jobs 5 (menu categories), 6 (meals of a sub-category) and 7 (meal detail). */
public class MenuTest extends OrderingTestCase {

    @Test
    public void menuShowsSweetsFirstAndButtonsSwitchCategories() throws Exception {
        // Sweets is chosen on entry (sub-category 901), and all four categories are in Realm after
        // this first load.
        CategoryActivity menu = menu();
        assertEquals(asList(901), subs(menu));
        assertEquals(4, Realm.getDefaultInstance().where(Category.class).findAll().size());
        menu.findViewById(R.id.btn_drinks).performClick();
        // Each button shows only its own sub-categories, and returning to sweets shows 901 again.
        assertEquals(asList(101, 102), subs(menu));
        menu.findViewById(R.id.btn_appetizers).performClick();
        assertEquals(asList(201), subs(menu));
        menu.findViewById(R.id.btn_meals).performClick();
        assertEquals(asList(301, 302), subs(menu));
        menu.findViewById(R.id.btn_sweets).performClick();
        assertEquals(asList(901), subs(menu));
    }

    @Test
    public void serverDownShowsCachedCategories() throws Exception {
        LeaderBoard board = login();
        // The first visit loads the categories while the server is up; the second, after it stops,
        // still shows the meals category's 301 and 302 from the cache.
        subs(enterMenu(board));
        serverDown();
        CategoryActivity offline = enterMenu(board);
        offline.findViewById(R.id.btn_meals).performClick();
        assertEquals(asList(301, 302), subs(offline));
    }

    @Test
    public void nothingCachedGivesRetryDialogAndRefusalItsOwn() throws Exception {
        // Login loads no menu, so nothing is cached when the menu opens with the server stopped.
        LeaderBoard board = login();
        serverDown();
        enterMenu(board);
        retryAgainstRefusingServer();
    }

    @Test
    public void subCategoryCardOpensItsMealsAndDetails() throws Exception {
        // Card 0 under meals is sub-category 301; its list holds Mixed grill, shown in the detail
        // first, and Shish tawook, which row 1's show button puts in its place.
        OrderMealsActivity meals = openSub(menu(), R.id.btn_meals, 0);
        RecyclerView rows = mealRows(meals);
        assertEquals("301", server.lastRequest("get_subcategory_meals_offline").get("subcategory_id"));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Mixed grill", text(detail(meals), R.id.txt_meal_name));
        assertEquals("Shish tawook", text(row(rows, 1), R.id.txt_food_name));
        click(row(rows, 1), R.id.btn_show);
        assertEquals("Shish tawook", text(detail(meals), R.id.txt_meal_name));
        // After both details, storedIds lists 8 and 9.
        assertEquals(asList(8, 9), storedIds());
        click(meals.getWindow().getDecorView(), R.id.txt_back);
        assertTrue(meals.isFinishing());
    }

    @Test
    public void serverDownShowsCachedMealsWithTheirStoredItems() throws Exception {
        CategoryActivity menu = menu();
        // Opening the detail once caches the meal list and Mixed grill's items; after the server
        // stops, both come back from Realm.
        detail(openSub(menu, R.id.btn_meals, 0));
        serverDown();
        OrderMealsActivity meals = openSub(menu, R.id.btn_meals, 0);
        assertEquals(2, mealRows(meals).getAdapter().getItemCount());
        View detail = detail(meals);
        assertEquals("Mixed grill", text(detail, R.id.txt_meal_name));
        assertEquals(asList("Onion", "Garlic sauce"), items(detail));
    }

    @Test
    public void noCachedMealsGiveRetryDialogAndRefusalItsOwn() throws Exception {
        // The categories are cached, but no meals of 301 are yet, so opening the card with the
        // server down gives the retry dialog.
        CategoryActivity menu = menu();
        subs(menu);
        serverDown();
        openSub(menu, R.id.btn_meals, 0);
        retryAgainstRefusingServer();
    }

    @Test
    public void mealDetailShowsTheMealAndItsItems() throws Exception {
        View detail = detail(openSub(menu(), R.id.btn_meals, 0));
        assertEquals("Mixed grill", text(detail, R.id.txt_meal_name));
        assertEquals("45", text(detail, R.id.txt_meal_price));
        // main_container is GONE for Mixed grill, whose fixed price 45 shows; two images give two
        // slider indicators.
        assertEquals(View.GONE, detail.findViewById(R.id.main_container).getVisibility());
        assertEquals("Kebab, shish tawook and kofta with rice", text(detail, R.id.txt_meal_component));
        assertEquals(2, ((SliderLayout) detail.findViewById(R.id.slider)).getPagerIndicator().getChildCount());
        assertEquals("8", server.lastRequest("get_meal_details").get("meal_id"));
        assertEquals(asList("Onion", "Garlic sauce"), items(detail));
    }

    @Test
    public void sizedMealPriceFollowsSizeAndQuantityStaysAtLeastOne() throws Exception {
        // Margherita pizza (row 1) shows no price until a size is picked: 22 small, 30 medium, 40
        // large.
        View detail = detail(openSub(menu(), R.id.btn_meals, 1));
        assertEquals("Margherita pizza", text(detail, R.id.txt_meal_name));
        assertEquals("", text(detail, R.id.txt_meal_price));
        click(detail, R.id.check_small);
        assertEquals("22", text(detail, R.id.txt_meal_price));
        click(detail, R.id.check_medium);
        assertEquals("30", text(detail, R.id.txt_meal_price));
        click(detail, R.id.check_large);
        assertEquals("40", text(detail, R.id.txt_meal_price));
        // A decrease at 1 stays at 1; two increases and one decrease give 2.
        click(detail, R.id.btn_decrease_meal);
        assertEquals("1", text(detail, R.id.txt_item_no));
        click(detail, R.id.btn_increase_meal);
        click(detail, R.id.btn_increase_meal);
        click(detail, R.id.btn_decrease_meal);
        assertEquals("2", text(detail, R.id.txt_item_no));
        click(detail, R.id.btn_add_to_cart);
        // The stored price is the unit price 40 with quantity 2, not 80.
        assertEquals(Meal.SIZED_LARGE, stored(10).getChosenSize());
        assertEquals(40, stored(10).getChosenPrice());
        assertEquals(2, stored(10).getNoMeal());
    }

    @Test
    public void refusedMealDetailsGiveNoPrivilegeDialog() throws Exception {
        // The first detail loads from the working server; only the second meal's detail request
        // meets the refusal.
        OrderMealsActivity meals = openSub(menu(), R.id.btn_meals, 0);
        detail(meals);
        serverRefuses();
        click(row(mealRows(meals), 1), R.id.btn_show);
        waitForDialog(string(R.string.no_privilege));
    }

    /** The no-connection dialog's retry, answered by a refusing server, gives the no-privilege one. */
    private void retryAgainstRefusingServer() throws Exception {
        waitForDialog(string(R.string.no_internet_connection));
        serverRefuses();
        // The positive button of the no-connection dialog is its retry; the retry reaches the
        // refusing server just put in place, which the app reports as no_privilege.
        answer(string(R.string.no_internet_connection), DialogInterface.BUTTON_POSITIVE);
        waitForDialog(string(R.string.no_privilege));
    }
}
