package com.valvitix.selselarestaurantoffline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvitix.selselarestaurantoffline.model.Category;
import com.valvitix.selselarestaurantoffline.model.Meal;
import com.valvitix.selselarestaurantoffline.ui.LeaderBoard;
import com.valvitix.selselarestaurantoffline.ui.LoginActivity;

import io.realm.Realm;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import restaurantapi.RestaurantApiServer;

/**
 * Runs the app under Robolectric against the restaurant API stand-in, reached through the JVM's
 * proxy setting as ../shared/API.md says.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected RestaurantApiServer server;
    private HttpServer refusing;

    @Before
    public void startServer() throws Exception {
        server = RestaurantApiServer.start();
        pointAt(server.port());
        Realm realm = Realm.getDefaultInstance();
        realm.where(Meal.class).findAll().deleteAllFromRealm();
        realm.where(Category.class).findAll().deleteAllFromRealm();
    }

    @After
    public void stopServer() {
        server.stop();
        if (refusing != null) refusing.stop(0);
    }

    /** Points the app's hosts at a port of this machine. */
    protected static void pointAt(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Takes the server down: the app's requests then fail to connect. */
    protected void serverDown() {
        server.stop();
    }

    /** Puts a server that answers HTTP 400 to everything in the stand-in's place. */
    protected void serverRefuses() throws Exception {
        server.stop();
        refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{}".getBytes();
            exchange.sendResponseHeaders(400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        pointAt(refusing.getAddress().getPort());
    }

    /** Runs the main looper until the condition holds, as the app waits for Volley's replies. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Starts the activity that the given one asked for last. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
        return start(expected, intent);
    }

    /** Logs table 3 in through LoginActivity with its prefilled fields and opens LeaderBoard. */
    protected LeaderBoard login() throws Exception {
        final LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.btn_enter).performClick();
        waitFor(() -> login.isFinishing());
        return next(login, LeaderBoard.class);
    }

    /** Waits for a shown dialog holding the text. */
    protected static Dialog waitForDialog(final String text) throws Exception {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
        });
        return ShadowDialog.getLatestDialog();
    }

    protected static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    protected static String string(int id) {
        return App.getInstance().getString(id);
    }
}
