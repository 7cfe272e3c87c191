/*
 * Wraps the CombinationMessage whose file upload made progress; the constructor stores the
 * reference as given and the getter returns it.
 */
package com.quickblox.q_municate.utils.events;

import com.quickblox.q_municate_core.models.CombinationMessage;

public class FileUploadProgressUpdate {

    private CombinationMessage combinationMessage;

    public FileUploadProgressUpdate(CombinationMessage combinationMessage) {
        this.combinationMessage = combinationMessage;
    }

    public CombinationMessage getCombinationMessage() {
        return combinationMessage;
    }
}
