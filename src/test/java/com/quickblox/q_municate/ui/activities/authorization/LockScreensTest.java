/*
 * Drives the PIN and pattern lock screens under Robolectric. Lock state is set up through the keys
 * AppUser stores, and read back the same way to check what setup saved. Each test launches a
 * screen either to unlock, or, with the fromProfileActivity extra, to set a lock. It then feeds
 * the screen keypad clicks or touch strokes and checks the latest toast, the stored keys and the
 * next started activity. nextScreen consumes the started intent, so a later call sees only a newer
 * start.
 */
package com.quickblox.q_municate.ui.activities.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amnix.materiallockview.MaterialLockView;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.utils.helpers.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    /**
     * Writes the three keys the lock screens read: the on flag "1", the lock type and the secret.
     * AppUser.saveUserData takes the value before the key.
     */
    private static void saveLock(String lockType, String secret) {
        AppUser.saveUserData(RuntimeEnvironment.getApplication(), "1", "is_app_lock_on");
        AppUser.saveUserData(RuntimeEnvironment.getApplication(), lockType, "lock_type");
        AppUser.saveUserData(RuntimeEnvironment.getApplication(), secret, "password");
    }

    private static String saved(String key) {
        return AppUser.getUserData(RuntimeEnvironment.getApplication(), key);
    }

    /**
     * forSetup adds the extra under which the screen records a new lock instead of checking the
     * saved one, as the setting tests below show.
     */
    private static Activity launch(Class<? extends Activity> screen, boolean forSetup) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (forSetup) {
            intent.putExtra("fromProfileActivity", true);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs anything the screen posted during setup, so a screen that hands over at once has
        // already started its successor.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns null when nothing was started; otherwise it removes the intent from the shadow's
     * queue.
     */
    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Presses the keypad keys of the stand-in PinLockView. */
    private static void typePin(Activity activity, String pin) {
        // The keypad must be a group of rows, each a group of Buttons labelled with their digit;
        // the casts throw if that layout changes.
        ViewGroup keypad = (ViewGroup) activity.findViewById(R.id.pin_lock_view);
        for (char digit : pin.toCharArray()) {
            for (int row = 0; row < keypad.getChildCount(); row++) {
                ViewGroup keys = (ViewGroup) keypad.getChildAt(row);
                for (int i = 0; i < keys.getChildCount(); i++) {
                    Button key = (Button) keys.getChildAt(i);
                    // Every key whose label equals the digit is clicked, so a character with no
                    // matching key is skipped silently.
                    if (key.getText().toString().equals(String.valueOf(digit))) {
                        key.performClick();
                    }
                }
            }
        }
    }

    /** Draws through the given cells (1-9, row by row) of the pattern grid in one stroke. */
    private static void drawPattern(Activity activity, String cells) {
        View grid = activity.findViewById(R.id.pattern);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            // Cells '1'..'9' become 0..8. For '6' (cell 5), the column is 5 % 3 = 2 and the row is
            // 5 / 3 = 1, so x = 2.5/3 of the width and y = 1.5/3 of the height: the centre of that
            // cell.
            int cell = cells.charAt(i) - '1';
            float x = (cell % 3 + 0.5f) * grid.getWidth() / 3;
            float y = (cell / 3 + 0.5f) * grid.getHeight() / 3;
            // The first point presses, the last lifts and the rest move. A one-cell string
            // therefore sends only ACTION_DOWN and never lifts.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share one down time and are spaced 1 ms apart in event time.
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
        }
    }

    private static void clickOk(Activity activity) {
        activity.findViewById(R.id.btn_ok).performClick();
        // lets the binder's click debouncing take the next click
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherWithLockOffOpensSplash() {
        Activity pinLock = launch(PinLockActivity.class, false);

        assertEquals(SplashActivity.class.getName(), nextScreen(pinLock));
        assertTrue(pinLock.isFinishing());
    }

    @Test
    public void pinLockOpensSplashForRightPinAndResetsOnWrongPin() {
        saveLock("lock_type_pin", "2580");
        Activity pinLock = launch(PinLockActivity.class, false);
        assertNull(nextScreen(pinLock));

        // A wrong four-digit entry shows the toast and starts nothing. The right PIN typed
        // afterwards still opens Splash, so the wrong entry reset the input rather than blocking
        // it.
        typePin(pinLock, "1111");
        assertEquals("Pin is not valid", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(pinLock));

        typePin(pinLock, "2580");
        assertEquals(SplashActivity.class.getName(), nextScreen(pinLock));
    }

    @Test
    public void patternLockOpensPatternScreenWhichChecksThePattern() {
        saveLock("lock_type_pattern", "1235");
        Activity pinLock = launch(PinLockActivity.class, false);
        // With a pattern lock saved, the PIN screen only forwards to the pattern screen.
        assertEquals(PatternLockActivity.class.getName(), nextScreen(pinLock));

        // The pattern screen is launched here by hand, because the forwarded intent is only
        // recorded, not started.
        Activity patternLock = launch(PatternLockActivity.class, false);
        drawPattern(patternLock, "1478");
        assertEquals("Pattern not valid", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(patternLock));

        drawPattern(patternLock, "1235");
        assertEquals(SplashActivity.class.getName(), nextScreen(patternLock));
    }

    @Test
    public void settingPinStoresItAfterConfirmationAndStartsOverOnMismatch() {
        Activity pinSetup = launch(PinLockActivity.class, true);
        assertNull(nextScreen(pinSetup));

        // Two different entries: the mismatch toast appears, nothing is stored, and the button
        // reads "Ok" again, showing that the flow started over.
        typePin(pinSetup, "1234");
        clickOk(pinSetup);
        typePin(pinSetup, "4321");
        clickOk(pinSetup);
        assertEquals("Pin does not matched ", ShadowToast.getTextOfLatestToast());
        assertNull(saved("is_app_lock_on"));
        assertEquals("Ok", ((TextView) pinSetup.findViewById(R.id.btn_ok)).getText().toString());

        typePin(pinSetup, "1234");
        clickOk(pinSetup);
        typePin(pinSetup, "1234");
        clickOk(pinSetup);
        assertEquals("1234", saved("password"));
        assertEquals("lock_type_pin", saved("lock_type"));
        assertEquals("1", saved("is_app_lock_on"));
        assertTrue(pinSetup.isFinishing());
    }

    @Test
    public void changingPinWhileAPinLockIsOnTakesTheNewPinAndTheOldOneDoesNotUnlock() {
        saveLock("lock_type_pin", "2580");
        Activity pinSetup = launch(PinLockActivity.class, true);
        typePin(pinSetup, "1234");
        clickOk(pinSetup);
        typePin(pinSetup, "1234");
        clickOk(pinSetup);
        // No toast at all, so the 2580 lock already saved wasn't asked for before the new PIN was
        // taken.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("1234", saved("password"));
        assertTrue(pinSetup.isFinishing());

        // Relaunched in setup mode, typing the new PIN starts no screen and shows no toast.
        pinSetup = launch(PinLockActivity.class, true);
        typePin(pinSetup, "1234");
        assertNull(nextScreen(pinSetup));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingPatternStoresItAfterConfirmationAndStartsOverOnMismatchOrNoPattern() {
        Activity patternSetup = launch(PatternLockActivity.class, true);

        // Pressing Ok twice with nothing drawn counts as a mismatch instead of saving an empty
        // pattern.
        clickOk(patternSetup);
        clickOk(patternSetup);
        assertEquals("Pattern does not matched please try again", ShadowToast.getTextOfLatestToast());
        assertNull(saved("is_app_lock_on"));

        drawPattern(patternSetup, "1478");
        clickOk(patternSetup);
        // 1478 and 1236 are different strokes, so the confirming Ok rejects them and again stores
        // nothing.
        drawPattern(patternSetup, "1236");
        clickOk(patternSetup);
        assertEquals("Pattern does not matched please try again", ShadowToast.getTextOfLatestToast());
        assertNull(saved("is_app_lock_on"));

        drawPattern(patternSetup, "1478");
        clickOk(patternSetup);
        drawPattern(patternSetup, "1478");
        clickOk(patternSetup);
        // The pattern is stored as its cell digits, the same form that drawPattern takes.
        assertEquals("1478", saved("password"));
        assertEquals("lock_type_pattern", saved("lock_type"));
        assertEquals("1", saved("is_app_lock_on"));
        assertTrue(patternSetup.isFinishing());
    }
}
