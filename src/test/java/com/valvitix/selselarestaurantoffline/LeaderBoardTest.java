/*
 * Tests LeaderBoard: the offers slider filled from get_offers, the retry after the offers request
 * is refused, the language toggle that restarts the screen, and log out through the action bar.
 */
package com.valvitix.selselarestaurantoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.ui.LeaderBoard;
import com.valvitix.selselarestaurantoffline.ui.LoginActivity;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

import io.realm.Realm;

import org.junit.Test;

import restaurantapi.RestaurantApiServer;

public class LeaderBoardTest extends OrderingTestCase {

    /** The number of slides in the offers slider. */
    private static int slides(LeaderBoard board) {
        // getRealCount is the number of offers, not the looped page count that the infinite
        // adapter reports to the pager.
        ViewPagerEx pager = board.findViewById(R.id.slider).findViewById(R.id.daimajia_slider_viewpager);
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealCount();
    }

    @Test
    public void offersFillTheSlider() throws Exception {
        final LeaderBoard board = login();
        waitFor(() -> slides(board) == 2);
        assertNotNull(server.lastRequest("get_offers"));
    }

    @Test
    public void refusedOffersAreAskedAgainOnRetry() throws Exception {
        final LoginActivity login = LoginTest.enter("888888", "3");
        waitFor(() -> login.isFinishing());
        // Login has already succeeded against the working server, and the refusing one takes its
        // place before LeaderBoard starts, so only the offers request gets HTTP 400.
        serverRefuses();
        final LeaderBoard board = next(login, LeaderBoard.class);
        AlertDialog dialog = (AlertDialog) waitForDialog(string(R.string.no_privilege));
        // The new server listens on a new port, so the proxy must point at it before the positive
        // button retries.
        server = RestaurantApiServer.start();
        pointAt(server.port());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> slides(board) == 2);
    }

    @Test
    public void languageSwitchReopensTheScreenInTheOtherLanguage() throws Exception {
        LeaderBoard board = login();
        // The toggle stores "ar", finishes the board and starts a new one whose resources resolve
        // is_arabic; the menu opened from it shows Arabic names from the server.
        board.findViewById(R.id.fab_lang).performClick();
        assertEquals("ar", UtilityRestaurant.getLanguage());
        assertTrue(board.isFinishing());
        LeaderBoard arabic = next(board, LeaderBoard.class);
        assertTrue(arabic.getResources().getBoolean(R.bool.is_arabic));
        RecyclerView cards = enterMenu(arabic).findViewById(R.id.recyclerView);
        waitFor(() -> cards.getAdapter() != null);
        assertEquals("حلويات شرقية", text(row(cards, 0), R.id.subcat_name));

        arabic.findViewById(R.id.fab_lang).performClick();
        assertEquals("en", UtilityRestaurant.getLanguage());
        assertFalse(next(arabic, LeaderBoard.class).getResources().getBoolean(R.bool.is_arabic));
    }

    @Test
    public void logOutClearsTableAndCartAndOpensLogin() throws Exception {
        LeaderBoard board = LoginTest.loginAs("111111", "1").get();
        // Tapping the custom view logs out: the login flag, the order data and every stored Meal
        // are cleared, and LoginActivity is started.
        board.getSupportActionBar().getCustomView().performClick();
        assertFalse(UtilityRestaurant.isLogin());
        assertFalse(UtilityRestaurant.hasSentOrderData());
        assertEquals(0, Realm.getDefaultInstance().where(Meal.class).findAll().size());
        assertTrue(board.isFinishing());
        next(board, LoginActivity.class);
    }
}
