/*
 * Tests CategoryActivity's bottom bar actions (waiter, bill, rating, complaint), the refresh_page
 * broadcast and the cart counter, checking both the dialogs shown and the parameters that
 * server.lastRequest recorded. Each test reaches the menu through menuOf, which logs a table in
 * with LoginTest.loginAs and follows LeaderBoard's enter button. The helpers ok, shown and askBill
 * drain the main looper themselves, so each step's dialogs and fragment transactions have settled
 * before the next assertion runs.
 */
package com.valvitix.selselarestaurantoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.andremion.counterfab.CounterFab;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.ui.CategoryActivity;
import com.valvitix.selselarestaurantoffline.ui.LeaderBoard;
import com.valvitix.selselarestaurantoffline.utility.UtilityRestaurant;

import io.realm.Realm;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BottomBarTest extends AppTestCase {

    /**
     * Lets requestsFailWith take serverDown or serverRefuses, which throw checked exceptions that
     * Runnable cannot.
     */
    private interface Step {
        void run() throws Exception;
    }

    /**
     * Logs table 1 in (open order 501, two sent meals) and opens the menu, a bottom bar screen,
     * pausing LeaderBoard under it as Android does.
     */
    private static ActivityController<CategoryActivity> menuOfTable1() throws Exception {
        return menuOf("111111", "1");
    }

    private static ActivityController<CategoryActivity> menuOf(String password, String table) throws Exception {
        ActivityController<LeaderBoard> board = LoginTest.loginAs(password, table);
        // The click only records the started intent; nothing runs until buildActivity below, so
        // the returned controller drives CategoryActivity's lifecycle, as
        // counterShowsTheMealsOnResume does with pause and resume.
        board.get().findViewById(R.id.btn_enter).performClick();
        Intent menu = shadowOf(board.pause().get()).getNextStartedActivity();
        return Robolectric.buildActivity(CategoryActivity.class, menu).setup();
    }

    /**
     * Fails with a ClassCastException for any dialog that is not a support AlertDialog; idling
     * afterwards lets the dismissal and anything it posts run before the test goes on.
     */
    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first because fragment transactions commit asynchronously; a null result means no
     * fragment carries the tag, which tests use to assert that a dialog was closed or never shown.
     */
    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T shown(CategoryActivity menu, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) menu.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Asks for the bill, presses OK on its dialog and returns the rating dialog then shown. */
    private static DialogFragment askBill(CategoryActivity menu) throws Exception {
        // The rating fragment is looked up only after OK on the sent-to-waiter dialog; on a repeat
        // bill request it comes back null.
        menu.findViewById(R.id.fab_bill).performClick();
        ok(waitForDialog(string(R.string.A_request_was_sent_to_the_waiter_to_fetch_the_invoice)));
        return shown(menu, "reputaion");
    }

    private static void sendComplaint(DialogFragment complaint, String text) {
        ((EditText) complaint.getView().findViewById(R.id.edit_complaint_message)).setText(text);
        complaint.getView().findViewById(R.id.btn_send).performClick();
    }

    /**
     * Reads the count the screen shows, which is 2 right after table 1's login because its open
     * order brings back two sent meals.
     */
    private static int counter(CategoryActivity menu) {
        return ((CounterFab) menu.findViewById(R.id.counter_fab)).getCount();
    }

    /**
     * Adds one blank Meal in a transaction, raising the stored count by one so the counter tests
     * can see a recount from 2 to 3.
     */
    private static void storeMeal() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(new Meal());
        realm.commitTransaction();
    }

    @Test
    public void waiterIsCalled() throws Exception {
        menuOfTable1().get().findViewById(R.id.fab_waiter).performClick();
        waitForDialog(string(R.string.A_request_was_sent_to_the_waiter));
        // The table parameter is "11", the user id LoginTest reads after table 1's login, not the
        // typed table number 1.
        assertEquals("11", server.lastRequest("push_notification_waiter").get("table"));
    }

    @Test
    public void billOffersTheRatingTheFirstTimeOnly() throws Exception {
        CategoryActivity menu = menuOfTable1().get();
        DialogFragment rating = askBill(menu);
        assertEquals("11", server.lastRequest("push_notification_bill").get("table"));
        assertNotNull(rating);
        rating.dismiss();
        // The second request still passes through askBill's OK step, so the waiter is asked again;
        // only the rating is withheld.
        assertNull(askBill(menu));
    }

    @Test
    public void ratingSendsTheStarsAndThanks() throws Exception {
        CategoryActivity menu = menuOfTable1().get();
        View view = askBill(menu).getView();
        ((RatingBar) view.findViewById(R.id.rating_place)).setRating(4);
        ((RatingBar) view.findViewById(R.id.rating_garson)).setRating(2);
        ((RatingBar) view.findViewById(R.id.rating_food)).setRating(5);
        view.findViewById(R.id.btn_send).performClick();
        ok(waitForDialog(string(R.string.evaluate_our_services_message)));
        // The three bars map to place_stars, waiter_stars and eat_stars, sent as the integer
        // ratings 4, 2 and 5 in string form; order_id 501 is the order restored at login.
        Map<String, String> sent = server.lastRequest("set_order_estimate");
        assertEquals("501", sent.get("order_id"));
        assertEquals("4", sent.get("place_stars"));
        assertEquals("2", sent.get("waiter_stars"));
        assertEquals("5", sent.get("eat_stars"));
        // Sending closes the rating fragment after the thank-you dialog is confirmed.
        assertNull(shown(menu, "reputaion"));
    }

    @Test
    public void ratingSwapsToTheComplaint() throws Exception {
        CategoryActivity menu = menuOfTable1().get();
        // The rating's complaint button swaps fragments: afterwards the complaint one is present
        // and the rating one is gone.
        askBill(menu).getView().findViewById(R.id.btn_complaint).performClick();
        assertNotNull(shown(menu, "complaint"));
        assertNull(shown(menu, "reputaion"));
    }

    @Test
    public void complaintIsSentWithItsTypeAndText() throws Exception {
        CategoryActivity menu = menuOfTable1().get();
        // The bar's own complaint button opens the same fragment without any bill request first.
        menu.findViewById(R.id.btn_complaint).performClick();
        DialogFragment complaint = shown(menu, "complaint");
        ((Spinner) complaint.getView().findViewById(R.id.spinner_to)).setSelection(1);
        sendComplaint(complaint, "The soup was cold");
        ok(waitForDialog("Complaint number 1 has been recorded"));
        Map<String, String> sent = server.lastRequest("set_order_problem");
        assertEquals("501", sent.get("order_id"));
        // Spinner position 1 goes out as problem_type "Service", alongside the typed text.
        assertEquals("Service", sent.get("problem_type"));
        assertEquals("The soup was cold", sent.get("problem"));
        assertNull(shown(menu, "complaint"));
    }

    @Test
    public void complaintBeforeAnyOrderGetsTheServersAnswer() throws Exception {
        // Table 2 has no open order, so the complaint has no order behind it and the dialog shows
        // the server's reply about order 0.
        CategoryActivity menu = menuOf("222222", "2").get();
        menu.findViewById(R.id.btn_complaint).performClick();
        sendComplaint(shown(menu, "complaint"), "No one came");
        waitForDialog("Order 0 does not exist");
    }

    @Test
    public void emptyComplaintIsOnlyToasted() throws Exception {
        CategoryActivity menu = menuOfTable1().get();
        menu.findViewById(R.id.btn_complaint).performClick();
        // Text of spaces only counts as empty: only a toast appears and the fragment stays open.
        sendComplaint(shown(menu, "complaint"), "  ");
        assertEquals(string(R.string.please_write_the_message_text), ShadowToast.getTextOfLatestToast());
        // The pause and idle give any stray request time to reach the server before the check that
        // none was recorded.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastRequest("set_order_problem"));
        assertNotNull(shown(menu, "complaint"));
    }

    /** The waiter call, the rating and the complaint, each after the server fails, show the message. */
    private void requestsFailWith(Step failServer, String message) throws Exception {
        CategoryActivity menu = menuOfTable1().get();
        View rating = askBill(menu).getView();
        // The bill request and the rating view come from the working server; only the three
        // requests made after this step meet the failure.
        failServer.run();
        menu.findViewById(R.id.fab_waiter).performClick();
        // Each failure dialog except the last is confirmed with ok, so the next button press is
        // not hidden behind it.
        ok(waitForDialog(message));
        rating.findViewById(R.id.btn_send).performClick();
        ok(waitForDialog(message));
        rating.findViewById(R.id.btn_complaint).performClick();
        sendComplaint(shown(menu, "complaint"), "Too loud");
        waitForDialog(message);
    }

    @Test
    public void serverDownGivesTheNoConnectionDialogs() throws Exception {
        // With the server stopped, the connection fails, and every request shows
        // no_internet_connection.
        requestsFailWith(this::serverDown, string(R.string.no_internet_connection));
    }

    @Test
    public void refusedRequestsGiveTheNoPrivilegeDialogs() throws Exception {
        // An HTTP 400 answer to every request shows no_privilege instead.
        requestsFailWith(this::serverRefuses, string(R.string.no_privilege));
    }

    @Test
    public void doneBroadcastClearsTheOrderAndRecountsTheCart() throws Exception {
        CategoryActivity menu = menuOfTable1().get();
        storeMeal();
        // is_done "1" clears the sent order data, and the counter afterwards reads 3, one more
        // than before storeMeal, so it is counted afresh from Realm.
        menu.sendBroadcast(new Intent("refresh_page").putExtra("is_done", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UtilityRestaurant.hasSentOrderData());
        assertEquals(3, counter(menu));
    }

    @Test
    public void doneBroadcastOnLeaderBoardClearsTheOrder() throws Exception {
        LeaderBoard board = LoginTest.loginAs("111111", "1").get();
        // LeaderBoard answers the same refresh_page action and also clears the order data.
        board.sendBroadcast(new Intent("refresh_page").putExtra("is_done", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UtilityRestaurant.hasSentOrderData());
    }

    @Test
    public void otherBroadcastShowsItsTitleAndMessage() throws Exception {
        CategoryActivity menu = menuOfTable1().get();
        // Without is_done, the broadcast's title and message are shown in one dialog and the order
        // data is kept.
        menu.sendBroadcast(new Intent("refresh_page").putExtra("title", "Kitchen").putExtra("message", "Your food is ready"));
        assertTrue(contains(waitForDialog("Your food is ready").getWindow().getDecorView(), "Kitchen"));
        assertTrue(UtilityRestaurant.hasSentOrderData());
    }

    @Test
    public void counterShowsTheMealsOnResume() throws Exception {
        // The count changes only on resume: the meal is stored while the screen is paused and
        // shows up as 3 once it resumes.
        ActivityController<CategoryActivity> menu = menuOfTable1();
        assertEquals(2, counter(menu.get()));
        menu.pause();
        storeMeal();
        menu.resume();
        assertEquals(3, counter(menu.get()));
    }
}
