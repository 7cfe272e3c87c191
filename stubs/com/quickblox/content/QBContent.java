// Stands in for the QuickBlox Android SDK (the content store).
package com.quickblox.content;

import com.quickblox.content.model.QBFile;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBServer;

public class QBContent {

    public static Performer<QBFile> getFile(final int fileId) {
        return QBServer.request(() -> QBServer.getInstance().getFile(fileId), null);
    }
}
