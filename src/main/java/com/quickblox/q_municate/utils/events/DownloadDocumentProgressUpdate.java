/*
 * Wraps the CombinationMessage whose document download made progress; the constructor stores the
 * reference as given and the getter returns it.
 */
package com.quickblox.q_municate.utils.events;

import com.quickblox.q_municate_core.models.CombinationMessage;

public class DownloadDocumentProgressUpdate {

    private CombinationMessage combinationMessage;

    public DownloadDocumentProgressUpdate(CombinationMessage combinationMessage) {
        this.combinationMessage = combinationMessage;
    }

    public CombinationMessage getCombinationMessage() {
        return combinationMessage;
    }
}
