// Stands in for the QuickBlox cloud behind the QuickBlox Android SDK (REST, chat and push server):
// one in-memory server in this process, seeded from the class-path resource /qb-server.json;
// uploaded files are kept in one folder and served at their file:// URLs.
package com.quickblox.core.server;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.messages.model.QBDevice;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSessionDescription;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class QBServer {

    private static final String SEED = "/qb-server.json";
    private static final String TOTAL_ENTRIES = "total_entries";
    // the folder that keeps the uploaded files
    private static final File UPLOADS = new File(System.getProperty("java.io.tmpdir"), "qb-server-uploads");

    private static QBServer instance;

    /**
     * The work of one request, run on the server.
     */
    public interface Call<T> {

        T call() throws QBResponseException;
    }

    private static class Subscription {

        int id;
        int userId;
        String deviceId;
    }

    private final Map<Integer, QBUser> users = new LinkedHashMap<>();
    private final Set<Integer> online = new HashSet<>();
    private final Map<Integer, Set<Integer>> friends = new LinkedHashMap<>();
    // receiver id -> ids of the users who asked the receiver to be friends
    private final Map<Integer, Set<Integer>> requests = new LinkedHashMap<>();
    private final Map<String, QBChatDialog> dialogs = new LinkedHashMap<>();
    private final List<QBChatMessage> messages = new ArrayList<>();
    private final Map<Integer, QBFile> files = new LinkedHashMap<>();
    private final List<Subscription> subscriptions = new ArrayList<>();
    private Integer currentUserId;
    private Integer chatUserId;
    private long lastId;

    public static synchronized QBServer getInstance() {
        if (instance == null) {
            instance = new QBServer();
        }
        return instance;
    }

    /**
     * Drops all changes: the server holds the seed again, nobody signed in, chat logged out.
     */
    public static synchronized void reset() {
        instance = new QBServer();
    }

    /**
     * A request whose perform() runs the call at once; performAsync runs it at once too and posts
     * the outcome to the main looper, with params (or an empty Bundle) for onSuccess.
     */
    public static <T> Performer<T> request(final Call<T> call, final Bundle params) {
        return new Performer<T>() {

            @Override
            public T perform() throws QBResponseException {
                return call.call();
            }

            @Override
            public void performAsync(final QBEntityCallback<T> callback) {
                Handler handler = new Handler(Looper.getMainLooper());
                try {
                    // The call runs right here, on the thread that called performAsync, so
                    // performAsync returns only after the work is done and just the outcome is
                    // posted to the main looper; the SDK runs the request on a background thread.
                    final T result = call.call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, params == null ? new Bundle() : params);
                        }
                    });
                } catch (final QBResponseException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        };
    }

    private QBServer() {
        try {
            JSONObject seed = new JSONObject(readSeed());
            JSONArray array = seed.getJSONArray("users");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                QBUser user = new QBUser(text(item, "login"), text(item, "password"));
                user.setId(item.getInt("id"));
                user.setEmail(text(item, "email"));
                user.setFullName(text(item, "full_name"));
                user.setCustomData(text(item, "custom_data"));
                user.setFacebookId(text(item, "facebook_id"));
                users.put(user.getId(), user);
                if (item.optBoolean("online")) {
                    online.add(user.getId());
                }
            }
            array = seed.getJSONArray("friends");
            for (int i = 0; i < array.length(); i++) {
                addFriends(array.getJSONArray(i).getInt(0), array.getJSONArray(i).getInt(1));
            }
            array = seed.getJSONArray("requests");
            for (int i = 0; i < array.length(); i++) {
                requestsTo(array.getJSONObject(i).getInt("to")).add(array.getJSONObject(i).getInt("from"));
            }
            array = seed.getJSONArray("dialogs");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                QBChatDialog dialog = new QBChatDialog(item.getString("id"));
                dialog.setType(QBDialogType.valueOf(item.getString("type")));
                dialog.setName(text(item, "name"));
                dialog.setPhoto(text(item, "photo"));
                dialog.setRoomJid(text(item, "room_jid"));
                JSONArray occupants = item.getJSONArray("occupants");
                for (int j = 0; j < occupants.length(); j++) {
                    dialog.getOccupants().add(occupants.getInt(j));
                }
                dialogs.put(dialog.getDialogId(), dialog);
            }
            array = seed.getJSONArray("messages");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                QBChatMessage message = new QBChatMessage();
                message.setId(item.getString("id"));
                message.setDialogId(item.getString("dialog_id"));
                message.setSenderId(item.getInt("sender_id"));
                message.setRecipientId(item.has("recipient_id") ? item.getInt("recipient_id") : null);
                message.setBody(text(item, "body"));
                message.setDateSent(item.getLong("date_sent"));
                keep(message);
            }
            array = seed.getJSONArray("files");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                QBFile file = new QBFile();
                file.setId(item.getInt("id"));
                file.setName(text(item, "name"));
                file.setContentType(text(item, "content_type"));
                file.setSize(item.getLong("size"));
                file.setUid(text(item, "uid"));
                files.put(file.getId(), file);
            }
            array = seed.getJSONArray("subscriptions");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Subscription subscription = new Subscription();
                subscription.id = item.getInt("id");
                subscription.userId = item.getInt("user_id");
                subscription.deviceId = item.getString("device_id");
                subscriptions.add(subscription);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the server seed " + SEED, e);
        }
    }

    private static String readSeed() throws IOException {
        try (InputStream in = QBServer.class.getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IOException("not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }

    private static String text(JSONObject item, String key) throws JSONException {
        return item.isNull(key) ? null : item.getString(key);
    }

    // ----- users

    public synchronized Integer getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Signs in by login, else by email; the user returned (like updateUser's) keeps its own
     * password, which the chat login needs.
     */
    public synchronized QBUser signIn(QBUser user) throws QBResponseException {
        for (QBUser stored : users.values()) {
            boolean same = user.getLogin() != null ? user.getLogin().equals(stored.getLogin())
                    : user.getEmail() != null && user.getEmail().equalsIgnoreCase(stored.getEmail());
            if (same && stored.getPassword().equals(user.getPassword())) {
                stored.setLastRequestAt(new Date());
                currentUserId = stored.getId();
                return copy(stored);
            }
        }
        throw new QBResponseException("Unauthorized");
    }

    public synchronized void signOut() {
        currentUserId = null;
    }

    public synchronized QBUser updateUser(QBUser user) throws QBResponseException {
        QBUser stored = requireCurrentUser();
        if (user.getId() != null && !user.getId().equals(stored.getId())) {
            throw new QBResponseException("Forbidden");
        }
        if (user.getPassword() != null && !user.getPassword().equals(stored.getPassword())) {
            if (!stored.getPassword().equals(user.getOldPassword())) {
                throw new QBResponseException("Old password is wrong");
            }
            stored.setPassword(user.getPassword());
        }
        return copy(stored);
    }

    public synchronized ArrayList<QBUser> getUsersByFullName(String fullName, QBPagedRequestBuilder builder,
            Bundle returnedBundle) {
        String part = fullName == null ? "" : fullName.toLowerCase(Locale.ROOT);
        List<QBUser> found = new ArrayList<>();
        for (QBUser stored : users.values()) {
            if (stored.getFullName() != null && stored.getFullName().toLowerCase(Locale.ROOT).contains(part)) {
                found.add(stored);
            }
        }
        return publicUsers(found, builder, returnedBundle);
    }

    public synchronized ArrayList<QBUser> getUsersByIDs(Collection<Integer> ids, QBPagedRequestBuilder builder,
            Bundle returnedBundle) {
        List<QBUser> found = new ArrayList<>();
        for (QBUser stored : users.values()) {
            if (ids != null && ids.contains(stored.getId())) {
                found.add(stored);
            }
        }
        return publicUsers(found, builder, returnedBundle);
    }

    private ArrayList<QBUser> publicUsers(List<QBUser> found, QBPagedRequestBuilder builder, Bundle returnedBundle) {
        if (returnedBundle != null) {
            returnedBundle.putInt(TOTAL_ENTRIES, found.size());
        }
        ArrayList<QBUser> result = new ArrayList<>();
        for (QBUser stored : page(found, builder)) {
            result.add(publicUser(stored));
        }
        return result;
    }

    // others' passwords never leave the server
    private static QBUser publicUser(QBUser stored) {
        QBUser user = copy(stored);
        user.setPassword(null);
        return user;
    }

    private QBUser requireCurrentUser() throws QBResponseException {
        if (currentUserId == null) {
            throw new QBResponseException("Unauthorized");
        }
        return users.get(currentUserId);
    }

    // ----- chat connection and roster

    public synchronized void chatLogin(QBUser user) throws QBResponseException {
        QBUser current = currentUserId == null ? null : users.get(currentUserId);
        boolean same = current != null && user != null && (user.getId() != null
                ? user.getId().equals(current.getId()) : current.getLogin().equals(user.getLogin()));
        if (!same || !current.getPassword().equals(user.getPassword())) {
            throw new QBResponseException("Unauthorized");
        }
        chatUserId = current.getId();
        messageListeners.clear();
    }

    public synchronized void chatLogout() {
        chatUserId = null;
    }

    /**
     * The user logged into the chat (with the password it logged in with), or null.
     */
    public synchronized QBUser getChatUser() {
        return chatUserId == null ? null : copy(users.get(chatUserId));
    }

    public synchronized List<Integer> getFriendIds() {
        return currentUserId == null ? new ArrayList<Integer>() : new ArrayList<>(friendsOf(currentUserId));
    }

    public synchronized List<Integer> getPendingRequests() {
        return currentUserId == null ? new ArrayList<Integer>() : new ArrayList<>(requestsTo(currentUserId));
    }

    public synchronized boolean isOnline(int userId) {
        return online.contains(userId);
    }

    public synchronized void confirmRequest(int userId) throws QBResponseException {
        QBUser current = requireCurrentUser();
        if (!requestsTo(current.getId()).remove(userId)) {
            throw new QBResponseException("No friend request from user " + userId);
        }
        addFriends(current.getId(), userId);
    }

    public synchronized void rejectRequest(int userId) throws QBResponseException {
        QBUser current = requireCurrentUser();
        if (!requestsTo(current.getId()).remove(userId)) {
            throw new QBResponseException("No friend request from user " + userId);
        }
    }

    private Set<Integer> friendsOf(int userId) {
        if (!friends.containsKey(userId)) {
            friends.put(userId, new LinkedHashSet<Integer>());
        }
        return friends.get(userId);
    }

    private Set<Integer> requestsTo(int userId) {
        if (!requests.containsKey(userId)) {
            requests.put(userId, new LinkedHashSet<Integer>());
        }
        return requests.get(userId);
    }

    private void addFriends(int userId, int otherId) {
        friendsOf(userId).add(otherId);
        friendsOf(otherId).add(userId);
    }

    // ----- dialogs and messages

    public synchronized void checkJoin(QBChatDialog dialog) throws QBResponseException {
        QBUser current = requireCurrentUser();
        QBChatDialog stored = findDialog(dialog);
        if (stored.getType() == QBDialogType.PRIVATE) {
            throw new QBResponseException("Only a group dialog can be joined");
        }
        if (!stored.getOccupants().contains(current.getId())) {
            throw new QBResponseException("Forbidden");
        }
    }

    /**
     * Keeps a message sent to the dialog, filling in the message's id, dialog id, sender, recipient
     * (private dialog) and date. A private dialog without an id is found or made from its recipient.
     */
    public synchronized void sendMessage(QBChatDialog dialog, QBChatMessage message) throws QBResponseException {
        if (chatUserId == null) {
            throw new QBResponseException("Chat is not logged in");
        }
        QBChatDialog stored;
        if (dialog.getDialogId() == null && dialog.getRoomJid() == null) {
            Integer recipientId = dialog.getRecipientId() != null ? dialog.getRecipientId() : message.getRecipientId();
            stored = privateDialog(chatUserId, recipientId);
            dialog.setDialogId(stored.getDialogId());
        } else {
            stored = findDialog(dialog);
        }
        if (!stored.getOccupants().contains(chatUserId)) {
            throw new QBResponseException("Forbidden");
        }
        if (stored.getType() != QBDialogType.PRIVATE && !dialog.isJoined()) {
            throw new IllegalStateException("Join the dialog before sending to it");
        }
        post(stored, message, chatUserId);
    }

    private final List<QBChatService.MessageListener> messageListeners = new ArrayList<>();

    /**
     * Listens until the chat logs in again.
     */
    public synchronized void addMessageListener(QBChatService.MessageListener listener) {
        messageListeners.add(listener);
    }

    public synchronized void removeMessageListener(QBChatService.MessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Plays another user: the sender sends the text to the dialog, and the chat user, when one of
     * its occupants, gets it at once through the listeners.
     */
    public synchronized void sendMessageFrom(int senderId, String dialogId, String body) throws QBResponseException {
        QBChatDialog stored = findDialog(new QBChatDialog(dialogId));
        if (!stored.getOccupants().contains(senderId)) {
            throw new QBResponseException("Forbidden");
        }
        QBChatMessage message = new QBChatMessage();
        message.setBody(body);
        post(stored, message, senderId);
        if (chatUserId != null && stored.getOccupants().contains(chatUserId)) {
            for (QBChatService.MessageListener listener : new ArrayList<>(messageListeners)) {
                listener.processMessage(copy(message));
            }
        }
    }

    private void post(QBChatDialog stored, QBChatMessage message, int senderId) {
        message.setId(nextId());
        message.setDialogId(stored.getDialogId());
        message.setSenderId(senderId);
        if (stored.getType() == QBDialogType.PRIVATE) {
            for (Integer occupantId : stored.getOccupants()) {
                if (occupantId != senderId) {
                    message.setRecipientId(occupantId);
                }
            }
        }
        if (message.getDateSent() == 0) {
            message.setDateSent(System.currentTimeMillis() / 1000);
        }
        keep(copy(message));
    }

    public synchronized ArrayList<QBChatDialog> getChatDialogs(QBDialogType type, QBPagedRequestBuilder builder)
            throws QBResponseException {
        QBUser current = requireCurrentUser();
        List<QBChatDialog> found = new ArrayList<>();
        for (QBChatDialog stored : dialogs.values()) {
            if (stored.getOccupants().contains(current.getId()) && (type == null || type == stored.getType())) {
                found.add(stored);
            }
        }
        Collections.sort(found, new Comparator<QBChatDialog>() {
            @Override
            public int compare(QBChatDialog a, QBChatDialog b) {
                return Long.compare(b.getLastMessageDateSent(), a.getLastMessageDateSent());
            }
        });
        ArrayList<QBChatDialog> result = new ArrayList<>();
        for (QBChatDialog stored : page(found, builder)) {
            result.add(copy(stored));
        }
        return result;
    }

    public synchronized ArrayList<QBChatMessage> getDialogMessages(QBChatDialog dialog, QBPagedRequestBuilder builder)
            throws QBResponseException {
        QBUser current = requireCurrentUser();
        QBChatDialog stored = findDialog(dialog);
        if (!stored.getOccupants().contains(current.getId())) {
            throw new QBResponseException("Forbidden");
        }
        List<QBChatMessage> found = new ArrayList<>();
        for (QBChatMessage message : messages) {
            if (stored.getDialogId().equals(message.getDialogId())) {
                found.add(message);
            }
        }
        Collections.sort(found, new Comparator<QBChatMessage>() {
            @Override
            public int compare(QBChatMessage a, QBChatMessage b) {
                return Long.compare(a.getDateSent(), b.getDateSent());
            }
        });
        ArrayList<QBChatMessage> result = new ArrayList<>();
        for (QBChatMessage message : page(found, builder)) {
            result.add(copy(message));
        }
        return result;
    }

    private QBChatDialog findDialog(QBChatDialog dialog) throws QBResponseException {
        for (QBChatDialog stored : dialogs.values()) {
            if (dialog.getDialogId() != null ? dialog.getDialogId().equals(stored.getDialogId())
                    : dialog.getRoomJid() != null && dialog.getRoomJid().equals(stored.getRoomJid())) {
                return stored;
            }
        }
        throw new QBResponseException("Dialog not found");
    }

    private QBChatDialog privateDialog(int userId, Integer otherId) throws QBResponseException {
        if (otherId == null || !users.containsKey(otherId)) {
            throw new QBResponseException("Recipient not found");
        }
        for (QBChatDialog stored : dialogs.values()) {
            if (stored.getType() == QBDialogType.PRIVATE && stored.getOccupants().contains(userId)
                    && stored.getOccupants().contains(otherId)) {
                return stored;
            }
        }
        QBChatDialog created = new QBChatDialog(nextId());
        created.setType(QBDialogType.PRIVATE);
        created.getOccupants().add(userId);
        created.getOccupants().add(otherId);
        dialogs.put(created.getDialogId(), created);
        return created;
    }

    private void keep(QBChatMessage message) {
        messages.add(message);
        QBChatDialog stored = dialogs.get(message.getDialogId());
        if (stored != null && message.getDateSent() >= stored.getLastMessageDateSent()) {
            stored.setLastMessageDateSent(message.getDateSent());
        }
    }

    private String nextId() {
        // Gives 24 hex digits: 8 from the seconds since the epoch, then 16 from a counter. The
        // counter starts again whenever a new server is built, as reset does.
        return String.format(Locale.ROOT, "%08x%016x", System.currentTimeMillis() / 1000, ++lastId);
    }

    // ----- content and push

    /**
     * Keeps the bytes as a new file of the signed-in user, under the next free id and a new uid,
     * stored in UPLOADS and served at file:// and that stored file's absolute path.
     */
    public synchronized QBFile uploadFile(String name, String contentType, byte[] content)
            throws QBResponseException {
        requireCurrentUser();
        QBFile file = new QBFile();
        file.setId(Collections.max(files.keySet()) + 1);
        file.setName(name);
        file.setContentType(contentType);
        file.setSize(content.length);
        String uid = nextId();
        file.setUid(uid);
        File stored = new File(UPLOADS, uid);
        UPLOADS.mkdirs();
        try (OutputStream out = new FileOutputStream(stored)) {
            out.write(content);
        } catch (IOException e) {
            throw new QBResponseException(e.getMessage());
        }
        file.setPublicUrl("file://" + stored.getAbsolutePath());
        files.put(file.getId(), file);
        return copy(file);
    }

    public synchronized QBFile getFile(int fileId) throws QBResponseException {
        QBFile file = files.get(fileId);
        if (file == null) {
            throw new QBResponseException("File not found");
        }
        return copy(file);
    }

    public synchronized ArrayList<QBSubscription> getSubscriptions() throws QBResponseException {
        QBUser current = requireCurrentUser();
        ArrayList<QBSubscription> result = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            if (subscription.userId == current.getId()) {
                result.add(new QBSubscription(subscription.id, new QBDevice(subscription.deviceId)));
            }
        }
        return result;
    }

    /**
     * Subscribes the signed-in user's device; the same device again keeps its one subscription.
     */
    public synchronized void createSubscription(String deviceId, String registrationId) throws QBResponseException {
        QBUser current = requireCurrentUser();
        if (deviceId == null) {
            throw new QBResponseException("Device id required");
        }
        Subscription subscription = null;
        int lastSubscriptionId = 0;
        for (Subscription stored : subscriptions) {
            lastSubscriptionId = Math.max(lastSubscriptionId, stored.id);
            if (stored.userId == current.getId() && stored.deviceId.equals(deviceId)) {
                subscription = stored;
            }
        }
        if (subscription == null) {
            subscription = new Subscription();
            subscription.id = lastSubscriptionId + 1;
            subscription.userId = current.getId();
            subscription.deviceId = deviceId;
            subscriptions.add(subscription);
        }
    }

    public synchronized void deleteSubscription(int subscriptionId) throws QBResponseException {
        QBUser current = requireCurrentUser();
        for (Iterator<Subscription> iterator = subscriptions.iterator(); iterator.hasNext(); ) {
            Subscription subscription = iterator.next();
            if (subscription.id == subscriptionId && subscription.userId == current.getId()) {
                iterator.remove();
                return;
            }
        }
        throw new QBResponseException("Subscription not found");
    }

    // ----- calls

    private QBRTCClient.CallListener callListener;
    // caller id -> the call that user placed and has not ended
    private final Map<Integer, QBRTCSessionDescription> calls = new LinkedHashMap<>();

    public synchronized void setCallListener(QBRTCClient.CallListener listener) {
        callListener = listener;
    }

    /**
     * A user places a call to the callees (a group call names the group dialog); it reaches the
     * call listener when the user logged into the chat is one of them.
     */
    public synchronized void placeCall(int callerId, List<Integer> calleeIds, QBRTCTypes.QBConferenceType type,
            String groupDialogId) throws QBResponseException {
        if (!users.containsKey(callerId) || !users.keySet().containsAll(calleeIds)
                || groupDialogId != null && !dialogs.containsKey(groupDialogId)) {
            throw new QBResponseException("Not found");
        }
        QBRTCSessionDescription call = new QBRTCSessionDescription(type, callerId, calleeIds, groupDialogId);
        calls.put(callerId, call);
        tell(call, true);
    }

    /**
     * The caller ends its call.
     */
    public synchronized void endCall(int callerId) throws QBResponseException {
        QBRTCSessionDescription call = calls.remove(callerId);
        if (call == null) {
            throw new QBResponseException("Call not found");
        }
        tell(call, false);
    }

    private void tell(final QBRTCSessionDescription call, final boolean placed) {
        final QBRTCClient.CallListener listener = callListener;
        if (listener != null && call.getOpponents().contains(chatUserId)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (placed) {
                        listener.onIncomingCall(call);
                    } else {
                        listener.onCallEnded(call);
                    }
                }
            });
        }
    }

    // ----- helpers

    private static <T> List<T> page(List<T> all, QBPagedRequestBuilder builder) {
        if (builder == null) {
            return all;
        }
        int from = (Math.max(builder.getPage(), 1) - 1) * builder.getPerPage();
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList(from, Math.min(from + builder.getPerPage(), all.size()));
    }

    // what leaves the server is a copy, so callers cannot change the stored data
    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T copy(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
