/*
 * A unit of work that takes its input as a Bundle and may throw.
 */
package com.quickblox.q_municate_core.core.command;

import android.os.Bundle;

public interface Command {

    void execute(Bundle bundle) throws Exception;
}
