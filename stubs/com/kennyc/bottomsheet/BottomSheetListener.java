/*
 * Stand-in for com.kennyc.bottomsheet.BottomSheetListener of the kennyc BottomSheet library
 * (2.x, before the listener methods took an extra Object), which no registry serves. Only the
 * members the app calls.
 */
package com.kennyc.bottomsheet;

import android.support.annotation.IntDef;
import android.view.MenuItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BottomSheetListener {

    int DISMISS_EVENT_ITEM_SELECTED = 0;
    int DISMISS_EVENT_MANUAL = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DISMISS_EVENT_ITEM_SELECTED, DISMISS_EVENT_MANUAL})
    @interface DismissEvent {
    }

    void onSheetShown(BottomSheet bottomSheet);

    void onSheetItemSelected(BottomSheet bottomSheet, MenuItem item);

    void onSheetDismissed(BottomSheet bottomSheet, @DismissEvent int which);
}
