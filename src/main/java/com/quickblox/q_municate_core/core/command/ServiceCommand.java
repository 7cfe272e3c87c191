/*
 * Runs perform() and turns its outcome into a local broadcast. Any exception becomes a Bundle
 * holding its message under EXTRA_ERROR, sent with failAction. Otherwise the returned Bundle goes
 * out with successAction.
 */
package com.quickblox.q_municate_core.core.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * A command run by QBService: perform() does the work, and execute() broadcasts its result
 * locally under the success action, or the error message under the fail action.
 */
public abstract class ServiceCommand implements Command {

    public static final String TAG = ServiceCommand.class.getSimpleName();
    public static final String EXTRA_ERROR = "error";

    protected final Context context;
    protected final String successAction;
    protected final String failAction;

    public ServiceCommand(Context context, String successAction, String failAction) {
        this.context = context;
        this.successAction = successAction;
        this.failAction = failAction;
    }

    @Override
    public void execute(Bundle bundle) {
        Bundle result;
        try {
            result = perform(bundle);
        } catch (Exception e) {
            Log.e(TAG, "Command failed: " + failAction, e);
            result = new Bundle();
            // getMessage() can be null, in which case receivers find no error text.
            result.putString(EXTRA_ERROR, e.getMessage());
            sendResult(result, failAction);
            // Returns here so that a failed command never also sends the success broadcast.
            return;
        }
        sendResult(result, successAction);
    }

    protected void sendResult(Bundle result, String action) {
        Intent intent = new Intent(action);
        // perform may return null, and the broadcast then carries no extras.
        if (result != null) {
            intent.putExtras(result);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Subclasses do the work here, and the returned Bundle becomes the success broadcast's extras.
     */
    public abstract Bundle perform(Bundle extras) throws Exception;
}
