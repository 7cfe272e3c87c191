/*
 * Drives the change-password screen through its form under Robolectric. One helper fills the old
 * and new password fields, presses save and drains the main looper. The test checks that a wrong
 * old password leaves the screen open with the stored password unchanged, and that the right one
 * closes the screen, updates the session user and lets the new password sign in on the server.
 */
package com.quickblox.q_municate.ui.activities.changepassword;

import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.idle;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.signInAlice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private Activity activity;

    /**
     * Both fields are set before the click, and idle() then runs the work the click posted, so the
     * assertions see its outcome rather than a half-finished save.
     */
    private void change(String oldPassword, String newPassword) {
        ((EditText) activity.findViewById(R.id.old_password_edittext)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.new_password_edittext)).setText(newPassword);
        activity.findViewById(R.id.save_password_button).performClick();
        idle();
    }

    @Test
    public void wrongOldPasswordIsRefusedTheRightOneChangesItOnServerAndSession() throws Exception {
        signInAlice();
        activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        change("wrong", "newSecret1");
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Old password is wrong"));
        assertEquals("alice123", AppSession.getSession().getUser().getPassword());

        change("alice123", "newSecret1");
        assertTrue(activity.isFinishing());
        assertEquals("newSecret1", AppSession.getSession().getUser().getPassword());
        // 101 is the ALICE id, so a sign-in with the new password that reaches that user shows the
        // server took the change.
        assertEquals(101, (int) QBUsers.signIn(new QBUser("alice", "newSecret1")).perform().getId());
    }
}
