package com.calvetix.realestatleasingmanag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDebug;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.SQLException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * What the tests share: the app's database, and the steps a user takes on its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    RealEstateLeasingDatabase db;

    @Before
    public void openDatabase() throws SQLException {
        // The map is static, so it is emptied here to drop the activities of the previous test.
        controllers.clear();
        db = new RealEstateLeasingDatabase(RuntimeEnvironment.getApplication()).open();
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Kept so that comeBack can drive this activity's lifecycle later; keyed by the activity
        // instance.
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Starts the screen that the given one asked for, as Android would, and checks which it is. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // This takes the intent off the queue, so a second call sees the following one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** Starts the main screen and picks a section in its drawer. */
    static MainActivity open(int section) {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(section, 0);
        idle();
        return main;
    }

    /** Comes back to a screen that another one covered, as when that one finishes. */
    static void comeBack(Activity activity) {
        // Pause then resume runs onPause and onResume, as when a covering screen finishes.
        controllers.get(activity).pause().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        idle();
    }

    /** Scrolls a row into view, holds a finger on it past the long-press timeout, then lifts it. */
    static void longPress(ListView list, int position) {
        list.setSelection(position);
        // Lets the list lay out after the scroll, so the row has a child view to touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt counts only visible rows: with position 5 and first visible 3, the child is
        // 2.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The long press fires only after the tap timeout plus the long-press timeout; the 100 ms
        // more is margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // Lifting after the long press has fired ends the gesture without a click.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Picks an item of the menu dialog on screen. */
    static void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    /** The row that a list shows at a position. */
    static View row(ListView list, int position) {
        // A null convertView builds a fresh row, whatever the list has on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The title that the screen's bar shows; fails when the screen shows no bar. */
    static String title(Activity screen) {
        ActionBar bar = screen.getActionBar();
        assertTrue(bar != null && bar.isShowing());
        return bar.getTitle().toString();
    }

    /** How many database connections the app holds open. */
    static int openDatabases() {
        return SQLiteDebug.getDatabaseInfo().dbStats.size();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
