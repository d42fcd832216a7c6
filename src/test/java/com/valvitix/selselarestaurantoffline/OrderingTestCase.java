/*
 * Collects the steps the ordering tests share: entering the menu, opening a sub-category's meals,
 * reading a meal's detail, opening and approving the cart, and looking meals up in Realm. Most
 * helpers take the screen or view the previous one returned. A test therefore chains them in
 * screen order, for example menu(), openSub, detail, openCart and then approve. Lists and
 * fragments may not be ready right after a click. So the helpers wait for an adapter, a fragment
 * view or a dialog before reading, and they run the main looper after clicks that post work.
 */
package com.valvitix.selselarestaurantoffline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.model.SubCategory;
import com.valvitix.selselarestaurantoffline.ui.CategoryActivity;
import com.valvitix.selselarestaurantoffline.ui.ConfirmOrderActivity;
import com.valvitix.selselarestaurantoffline.ui.LeaderBoard;
import com.valvitix.selselarestaurantoffline.ui.OrderMealsActivity;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the menu, cart and order tests: each goes through the app's own screens. */
public abstract class OrderingTestCase extends AppTestCase {

    /** Logs in and opens the menu from LeaderBoard's btn_enter. */
    protected CategoryActivity menu() throws Exception {
        return enterMenu(login());
    }

    protected static CategoryActivity enterMenu(LeaderBoard board) {
        board.findViewById(R.id.btn_enter).performClick();
        return next(board, CategoryActivity.class);
    }

    /** The sub-category ids of the cards shown, read by clicking each card. */
    protected static List<Integer> subs(CategoryActivity menu) throws Exception {
        RecyclerView cards = menu.findViewById(R.id.recyclerView);
        // The adapter can still be null right after the screen starts, so the loop waits for it
        // before counting cards.
        waitFor(() -> cards.getAdapter() != null);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            // Clicking a card starts a sub-category screen. The started Intent is taken from the
            // shadow without running it, and its "subCategory" extra gives the id.
            row(cards, i).performClick();
            SubCategory sub = shadowOf(menu).getNextStartedActivity().getParcelableExtra("subCategory");
            ids.add(sub.getId());
        }
        return ids;
    }

    /** Clicks the category button, then the card, and opens OrderMealsActivity. */
    protected static OrderMealsActivity openSub(CategoryActivity menu, int button, int card) throws Exception {
        RecyclerView cards = menu.findViewById(R.id.recyclerView);
        waitFor(() -> cards.getAdapter() != null);
        // The category button is clicked only once the adapter exists, and the card position then
        // refers to the list that button shows.
        menu.findViewById(button).performClick();
        row(cards, card).performClick();
        return next(menu, OrderMealsActivity.class);
    }

    protected static RecyclerView mealRows(OrderMealsActivity meals) throws Exception {
        RecyclerView rows = meals.findViewById(R.id.recycle_meals);
        waitFor(() -> rows.getAdapter() != null);
        return rows;
    }

    /** The shown meal detail's view, once its items request has been answered. */
    protected static View detail(OrderMealsActivity meals) throws Exception {
        waitFor(() -> {
            Fragment f = meals.getSupportFragmentManager().findFragmentById(R.id.linear_details_container);
            // A dialog still showing means the items request is still out, so having the fragment
            // view alone is not enough.
            return f != null && f.getView() != null && !ShadowDialog.getLatestDialog().isShowing();
        });
        return meals.getSupportFragmentManager().findFragmentById(R.id.linear_details_container).getView();
    }

    protected static View row(RecyclerView list, int position) {
        // The list is measured and laid out at a fixed 1080 by 4000 pixels so that RecyclerView
        // creates holders for its rows. A position whose row does not fit in that height has no
        // holder, and the call below then throws.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    /** The texts of the detail's item checkboxes. */
    protected static List<String> items(View detail) {
        ViewGroup boxes = detail.findViewById(R.id.linear_checkbox_group);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < boxes.getChildCount(); i++)
            names.add(((TextView) boxes.getChildAt(i)).getText().toString());
        return names;
    }

    /** Opens the cart from the bottom bar and lets its adapter attach. */
    protected static View openCart(AppCompatActivity screen) {
        screen.findViewById(R.id.counter_fab).performClick();
        // idle() runs the work posted by the click, so the fragment tagged "cart" is added before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment cart = screen.getSupportFragmentManager().findFragmentByTag("cart");
        // A further 500 ms of looper time lets delayed work, such as the adapter attaching, run
        // before the view is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return cart.getView();
    }

    protected static RecyclerView cartRows(View cart) {
        return cart.findViewById(R.id.recycle_cart);
    }

    protected static void answer(String dialogText, int button) throws Exception {
        Dialog dialog = waitForDialog(dialogText);
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void approve(View cart) throws Exception {
        click(cart, R.id.btn_approve);
        // btn_approve only asks are_you_sure_want_to_approve; the send follows the positive
        // answer.
        answer(string(R.string.are_you_sure_want_to_approve), DialogInterface.BUTTON_POSITIVE);
    }

    /** Approves the cart with yes and opens the confirmation screen. */
    protected static ConfirmOrderActivity sendOrder(AppCompatActivity screen) throws Exception {
        approve(openCart(screen));
        // The screen finishing is the sign of a successful send; after a failed send it stays
        // open, and this wait is never met.
        waitFor(screen::isFinishing);
        return next(screen, ConfirmOrderActivity.class);
    }

    protected static Meal stored(int id) {
        // Scans every stored meal and gives null when none has that id, so callers that read
        // isSend() need the meal to exist.
        for (Meal meal : Realm.getDefaultInstance().where(Meal.class).findAll())
            if (meal.getId() == id) return meal;
        return null;
    }

    protected static List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        // The ids of all stored meals, in the order Realm returns them.
        for (Meal meal : Realm.getDefaultInstance().where(Meal.class).findAll()) ids.add(meal.getId());
        return ids;
    }
}
