/*
 * Checks that getFriendIdsList maps users to their ids one for one, keeping order and repeats:
 * users 103, 101, 103 give ids 103, 101, 103.
 */
package com.quickblox.q_municate_core.utils;

import static org.junit.Assert.assertEquals;

import com.quickblox.q_municate_db.models.User;

import org.junit.Test;

import java.util.Arrays;

public class ChatUtilsCoreTest {

    @Test
    public void friendIdsKeepListOrderAndDuplicates() {
        assertEquals(Arrays.asList(103, 101, 103),
                ChatUtilsCore.getFriendIdsList(Arrays.asList(user(103), user(101), user(103))));
    }

    private static User user(int id) {
        User user = new User();
        user.setUserId(id);
        return user;
    }
}
