/*
 * Checks ProgressGenerator on a SubmitProcessButton: each posted main-looper task raises progress
 * by 20, and the completion listener fires once only after progress reaches 100.
 */
package com.quickblox.q_municate.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dd.processbutton.iml.SubmitProcessButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressGeneratorTest {

    @Test
    public void reachesOneHundredInFiveStepsThenCallsListenerOnce() {
        final int[] completed = {0};
        SubmitProcessButton button = new SubmitProcessButton(RuntimeEnvironment.getApplication());
        new ProgressGenerator(new ProgressGenerator.OnCompleteListener() {
            @Override
            public void onComplete() {
                completed[0]++;
            }
        }).start(button);

        for (int step = 1; step <= 5; step++) {
            assertEquals(0, completed[0]);
            // runOneTask runs just the next posted step, so step n must leave progress at n * 20
            // with the listener still uncalled.
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals(step * 20, button.getProgress());
        }
        // Draining the rest runs whatever was posted after the fifth step; progress stays at 100
        // and the listener count becomes exactly one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, button.getProgress());
        assertEquals(1, completed[0]);
    }
}
