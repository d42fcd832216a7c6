package com.valvitix.selselarestaurantoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.ui.LoginActivity;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

import io.realm.Realm;

import org.junit.Test;

public class LoginTest extends AppTestCase {

    @Test
    public void tableLogsInAndOpensLeaderBoard() throws Exception {
        login();
        assertEquals(3, UtilityRestaurant.getUserData().getTable_number());
        assertTrue(UtilityRestaurant.isLogin());
        assertEquals(0, Realm.getDefaultInstance().where(Meal.class).findAll().size());
    }
}
