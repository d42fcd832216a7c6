/*
 * Tests table login through LoginActivity: the password and table sent to table_login, what is
 * kept after success, and the dialogs for a wrong password, no connection and HTTP 400. The other
 * test classes also use enter and loginAs to reach LeaderBoard as a chosen table.
 */
package com.valvitix.selselarestaurantoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.ui.LeaderBoard;
import com.valvitix.selselarestaurantoffline.ui.LoginActivity;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

import io.realm.Realm;


import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppTestCase {

    /** Types the password and table number into LoginActivity and presses enter. */
    static LoginActivity enter(String password, String table) {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        ((EditText) login.findViewById(R.id.edit_number_of_table)).setText(table);
        // setText overwrites the fields that login() leaves prefilled with 888888 and table 3.
        login.findViewById(R.id.btn_enter).performClick();
        return login;
    }

    /** Logs the table in as a user does and opens the LeaderBoard it asks for. */
    static ActivityController<LeaderBoard> loginAs(String password, String table) throws Exception {
        final LoginActivity login = enter(password, table);
        // LoginActivity finishes itself only once the login has succeeded, so waiting for that
        // means the reply has been handled; the caller gets a controller to pause or resume.
        waitFor(() -> login.isFinishing());
        return Robolectric.buildActivity(LeaderBoard.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    private static List<Meal> meals() {
        return Realm.getDefaultInstance().where(Meal.class).findAll();
    }

    @Test
    public void tableLogsInAndOpensLeaderBoard() throws Exception {
        // The prefilled table 3 has no open order, so no meals are stored and no order data is
        // kept.
        login();
        assertEquals("888888", server.lastRequest("table_login").get("password"));
        assertEquals("3", server.lastRequest("table_login").get("table"));
        assertEquals(3, UtilityRestaurant.getUserData().getTable_number());
        assertTrue(UtilityRestaurant.isLogin());
        assertEquals(0, meals().size());
        assertFalse(UtilityRestaurant.hasSentOrderData());
    }

    @Test
    public void openOrderComesBackIntoTheCartAsSentMeals() throws Exception {
        // Table 1's open order 501 is rebuilt in Realm as two meals marked sent; their order is
        // not fixed, so the pizza (id 10) is found by id and carries quantity 2, chosen price 30
        // and size code 3.
        loginAs("111111", "1");
        assertEquals(11, UtilityRestaurant.getUserData().getId());
        assertEquals(501, UtilityRestaurant.getOrderData().getId());
        List<Meal> meals = meals();
        assertEquals(2, meals.size());
        assertTrue(meals.get(0).isSend() && meals.get(1).isSend());
        Meal pizza = meals.get(0).getId() == 10 ? meals.get(0) : meals.get(1);
        Meal grill = meals.get(0) == pizza ? meals.get(1) : meals.get(0);
        assertEquals(45, grill.getMeal_price());
        assertEquals(2, pizza.getNoMeal());
        assertEquals(30, pizza.getChosenPrice());
        assertEquals(3, pizza.getChosenSize());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // The dialog shows the server's message, and the activity stays open with no login stored.
        LoginActivity login = enter("000000", "3");
        waitForDialog("Wrong password for table 3");
        assertFalse(login.isFinishing());
        assertFalse(UtilityRestaurant.isLogin());
    }

    @Test
    public void serverDownShowsTheNoConnectionDialog() throws Exception {
        serverDown();
        // A stopped server gives no_internet_connection and leaves LoginActivity open.
        assertFalse(enterAndWaitFor(string(R.string.no_internet_connection)).isFinishing());
    }

    @Test
    public void refusedRequestShowsTheNoPrivilegeDialog() throws Exception {
        serverRefuses();
        // HTTP 400 gives no_privilege and likewise leaves LoginActivity open.
        assertFalse(enterAndWaitFor(string(R.string.no_privilege)).isFinishing());
    }

    private static LoginActivity enterAndWaitFor(String message) throws Exception {
        LoginActivity login = enter("888888", "3");
        waitForDialog(message);
        return login;
    }
}
