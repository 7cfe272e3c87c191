package com.quickblox.q_municate.ui.activities.changepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ScreensFixture;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ScreensFixture.signInAlice();
        activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    private void change(String oldPassword, String newPassword) {
        ((EditText) activity.findViewById(R.id.old_password_edittext)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.new_password_edittext)).setText(newPassword);
        activity.findViewById(R.id.save_password_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changesThePasswordOnTheServerAndInTheSession() throws Exception {
        change("alice123", "newSecret1");
        assertTrue(activity.isFinishing());
        assertEquals("newSecret1", AppSession.getSession().getUser().getPassword());
        assertEquals(101, (int) QBUsers.signIn(new QBUser("alice", "newSecret1")).perform().getId());
    }

    @Test
    public void wrongOldPasswordIsRefusedWithAnError() throws Exception {
        change("wrong", "newSecret1");
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Old password is wrong"));
        assertEquals("alice123", AppSession.getSession().getUser().getPassword());
        QBUsers.signIn(new QBUser("alice", "alice123")).perform();
    }
}
