// Stands in for the QuickBlox Android SDK (the content store).
package com.quickblox.content;

import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class QBContent {

    public static Performer<QBFile> getFile(final int fileId) {
        return QBServer.request(new QBServer.Call<QBFile>() {
            @Override
            public QBFile call() throws QBResponseException {
                return QBServer.getInstance().getFile(fileId);
            }
        }, null);
    }

    /**
     * Sends the file's bytes to the server as a new file of that type, reporting the progress after
     * each block sent.
     */
    public static Performer<QBFile> uploadFile(final File file, final String contentType,
            final QBProgressCallback callback) {
        return QBServer.request(new QBServer.Call<QBFile>() {
            @Override
            public QBFile call() throws QBResponseException {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        content.write(buffer, 0, count);
                        // Progress counts the bytes read from the local file before anything
                        // reaches the server, so it reaches 100 before uploadFile below runs; the
                        // SDK reports the bytes as they are sent.
                        callback.onProgressUpdate((int) (content.size() * 100L / file.length()));
                    }
                } catch (IOException e) {
                    throw new QBResponseException(e.getMessage());
                }
                return QBServer.getInstance().uploadFile(file.getName(), contentType, content.toByteArray());
            }
        }, null);
    }
}
