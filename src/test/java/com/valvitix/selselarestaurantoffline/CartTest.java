/*
 * Tests adding meals to the cart from a meal's detail and editing them in the cart dialog,
 * checking both the screens and what stored(id) reads back from Realm. The sweets sub-category
 * holds Kunafa (id 11), unsized at 20, and Umm Ali (id 12), whose unit price is 15 small, 20
 * medium and 25 large. Every asserted total below is the sum of the row totals, each row being
 * unit price times quantity.
 */
package com.valvitix.selselarestaurantoffline;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.andremion.counterfab.CounterFab;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.ui.OrderMealsActivity;

import org.junit.Test;

/** Jobs 8 (add to cart) and 9 (cart). */
public class CartTest extends OrderingTestCase {

    @Test
    public void addToCartStoresTheChoicesAndUpdatesTheCounter() throws Exception {
        // Kunafa is row 0 and its detail shows first; adding it stores price 20 with SIZED_NONE
        // because it has no sizes.
        OrderMealsActivity meals = openSub(menu(), R.id.btn_sweets, 0);
        CounterFab counter = meals.findViewById(R.id.counter_fab);
        View kunafaDetail = detail(meals);
        assertEquals(0, counter.getCount());
        click(kunafaDetail, R.id.btn_add_to_cart);
        assertEquals(2, counter.getCount());
        Meal kunafa = stored(11);
        assertEquals(20, kunafa.getChosenPrice());
        assertEquals(Meal.SIZED_NONE, kunafa.getChosenSize());

        click(row(mealRows(meals), 1), R.id.btn_show);
        View ummAli = detail(meals);
        click(ummAli, R.id.check_small);
        click(ummAli, R.id.btn_increase_meal);
        ((CheckBox) ((LinearLayout) ummAli.findViewById(R.id.linear_checkbox_group)).getChildAt(0)).setChecked(true);
        // Checking the first item box records item 9 as removed; small plus one increase stores 2
        // meals at unit price 15, so chosenPrice is per meal, not the line total.
        click(ummAli, R.id.btn_add_to_cart);
        Meal stored = stored(12);
        assertEquals(Meal.SIZED_SMALL, stored.getChosenSize());
        assertEquals(15, stored.getChosenPrice());
        assertEquals(2, stored.getNoMeal());
        assertEquals(9, stored.getRemovedItems().get(0).getId());
    }

    @Test
    public void cartListsEveryMealWithItsTotalAndCloses() throws Exception {
        OrderMealsActivity meals = kunafaAdded();
        click(row(mealRows(meals), 1), R.id.btn_show);
        View ummAli = detail(meals);
        click(ummAli, R.id.check_medium);
        click(ummAli, R.id.btn_increase_meal);
        click(ummAli, R.id.btn_add_to_cart);
        // Rows are Kunafa at 20 and Umm Ali medium ×2 at 40; each row shows its line total.
        View cart = openCart(meals);
        RecyclerView rows = cartRows(cart);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Kunafa", text(row(rows, 0), R.id.txt_meal_name));
        assertEquals("20", text(row(rows, 0), R.id.txt_meal_price));
        assertEquals("Umm Ali", text(row(rows, 1), R.id.txt_meal_name));
        assertEquals("40", text(row(rows, 1), R.id.txt_meal_price));
        assertTrue(((RadioButton) row(rows, 1).findViewById(R.id.check_medium)).isChecked());
        // The footer adds the rows: 20 + 40 = 60.
        assertEquals("60", text(cart, R.id.txt_total_meals_price));
        // The dialog is held before closing so its showing state can be checked after btn_close.
        Dialog dialog = ((DialogFragment) meals.getSupportFragmentManager().findFragmentByTag("cart")).getDialog();
        click(cart, R.id.btn_close);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cartSizePricesAndQuantityFloorChangeTheTotal() throws Exception {
        View cart = openCart(kunafaAdded());
        RecyclerView rows = cartRows(cart);
        // Kunafa's row hides its size choices but keeps their space, since the visibility is
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.linear_size_container).getVisibility());
        // Only Kunafa was added, yet row 1 is Umm Ali; each size click writes chosenSize to Realm
        // at once, and the total moves with it: 20 + 25 = 45, then 20 + 20 = 40, then 20 + 15 =
        // 35.
        click(row(rows, 1), R.id.check_large);
        assertEquals(Meal.SIZED_LARGE, stored(12).getChosenSize());
        assertEquals("45", text(cart, R.id.txt_total_meals_price));
        click(row(rows, 1), R.id.check_medium);
        assertEquals(Meal.SIZED_MEDIUM, stored(12).getChosenSize());
        assertEquals("40", text(cart, R.id.txt_total_meals_price));
        click(row(rows, 1), R.id.check_small);
        assertEquals(Meal.SIZED_SMALL, stored(12).getChosenSize());
        assertEquals("35", text(cart, R.id.txt_total_meals_price));
        // Quantity 2 at small makes the row 2 × 15 = 30 and the total 50; two decreases stop at 1,
        // not 0, bringing the total back to 35.
        click(row(rows, 1), R.id.btn_increase_meal);
        assertEquals("30", text(row(rows, 1), R.id.txt_meal_price));
        assertEquals("50", text(cart, R.id.txt_total_meals_price));
        click(row(rows, 1), R.id.btn_decrease_meal);
        click(row(rows, 1), R.id.btn_decrease_meal);
        assertEquals("1", text(row(rows, 1), R.id.txt_item_no));
        assertEquals(1, stored(12).getNoMeal());
        assertEquals("35", text(cart, R.id.txt_total_meals_price));
    }

    @Test
    public void removeOnlyAfterYes() throws Exception {
        View cart = openCart(kunafaAdded());
        RecyclerView rows = cartRows(cart);
        String question = string(R.string.are_you_sure_want_to_remove_from_cart);
        // Negative keeps both stored meals. Positive deletes Kunafa from Realm and the list, and
        // the total falls to 0, so Umm Ali with no size chosen adds nothing.
        click(row(rows, 0), R.id.btn_remove);
        answer(question, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(asList(11, 12), storedIds());
        click(row(rows, 0), R.id.btn_remove);
        answer(question, DialogInterface.BUTTON_POSITIVE);
        assertEquals(asList(12), storedIds());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("0", text(cart, R.id.txt_total_meals_price));
    }

    /** Sweets' meals (Kunafa 20, Umm Ali sized) browsed, and Kunafa added to the cart. */
    private OrderMealsActivity kunafaAdded() throws Exception {
        // storedIds already holds both 11 and 12 after this, though only Kunafa's add button is
        // pressed.
        OrderMealsActivity meals = openSub(menu(), R.id.btn_sweets, 0);
        click(detail(meals), R.id.btn_add_to_cart);
        return meals;
    }
}
