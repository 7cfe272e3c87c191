package com.quickblox.q_municate;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.quickblox.q_municate_core.service.QBService;

import org.robolectric.Robolectric;

/** The app as the tests host it: binding QBService hands over the service's binder, as a device does. */
public class TestApp extends App {

    @Override
    public void onCreate() {
        super.onCreate();
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, QBService.class),
                Robolectric.setupService(QBService.class).onBind(new Intent()));
    }
}
