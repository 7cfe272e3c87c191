// Stands in for the QuickBlox Android SDK (push notification subscriptions).
package com.quickblox.messages;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBServer;
import com.quickblox.messages.model.QBDevice;
import com.quickblox.messages.model.QBSubscription;

import java.util.ArrayList;

/**
 * Each method wraps a call to QBServer.getInstance() in an anonymous QBServer.Call and passes it
 * to QBServer.request with a null bundle. createSubscription forwards only the device's id and the
 * registration id.
 */
public class QBPushNotifications {

    /**
     * The signed-in user's subscriptions.
     */
    public static Performer<ArrayList<QBSubscription>> getSubscriptions() {
        return QBServer.request(new QBServer.Call<ArrayList<QBSubscription>>() {
            @Override
            public ArrayList<QBSubscription> call() throws QBResponseException {
                return QBServer.getInstance().getSubscriptions();
            }
        }, null);
    }

    /**
     * Subscribes the signed-in user's device, which the push host reaches by its registration id.
     */
    public static Performer<Void> createSubscription(final QBDevice device, final String registrationId) {
        return QBServer.request(new QBServer.Call<Void>() {
            @Override
            public Void call() throws QBResponseException {
                QBServer.getInstance().createSubscription(device.getId(), registrationId);
                return null;
            }
        }, null);
    }

    public static Performer<Void> deleteSubscription(final int subscriptionId) {
        return QBServer.request(new QBServer.Call<Void>() {
            @Override
            public Void call() throws QBResponseException {
                QBServer.getInstance().deleteSubscription(subscriptionId);
                return null;
            }
        }, null);
    }
}
