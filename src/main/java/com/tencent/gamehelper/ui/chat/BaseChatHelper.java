/*
 * Keeps the open conversation's messages oldest first and in step with MsgStorage. load and
 * loadMore read pages through the subclass's query. The storage's add and modify events are
 * filtered with belongs, moved to the main thread, and merged in apply, which tells the fragment
 * what changed. Sending stores a message under a local id as sending, posts it, then passes the
 * server's id or a failed status to updateSent together with that local id. The constructor links
 * the helper to the fragment and registers for events; release unregisters it and drops posted
 * work.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventRegistry;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.adapter.RecentPhotoAdapter;
import com.tencent.gamehelper.ui.chat.emoji.Emoji;
import com.tencent.gamehelper.ui.chat.request.ChatRequestBuilder;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * What the two kinds of chat helper share: the messages of the open conversation (loaded from
 * storage, then followed through the storage's events), the count of new messages not seen yet,
 * sending (a message is stored as sending, then marked sent with the server's id, or failed), the
 * recent photos, the camera and the gallery.
 */
abstract class BaseChatHelper implements EventListener {
    /** The changeType of BaseChatFragment.onMessagesUpdated. */
    static final int UPDATE_LOAD = 0;
    /**
     * UPDATE_NEW means messages were added at the end; UPDATE_STATE means only messages already
     * shown changed.
     */
    static final int UPDATE_NEW = 1;
    static final int UPDATE_STATE = 2;
    /**
     * The number of older messages each loadMore asks for.
     */
    static final int PAGE_SIZE = 20;
    static final int RECENT_PHOTO_COUNT = 20;

    final BaseChatFragment fragment;
    private final List<ChatMessage> messages = new ArrayList<ChatMessage>();
    private final EventRegistry events = new EventRegistry();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectCallback callback;
    /**
     * Counts messages from others that arrived while the list was scrolled away from the bottom;
     * the fragment resets it when the bottom is seen.
     */
    private int newMsgCount;

    BaseChatHelper(BaseChatFragment fragment) {
        this.fragment = fragment;
        // The helper puts itself into the fragment, so the fragment's listeners can reach it
        // without further setup.
        fragment.messageHelper = this;
        events.register(EventId.ON_STG_MSG_ADD, this);
        events.register(EventId.ON_STG_MSG_MOD, this);
    }

    /** Whether the stored message belongs to the open conversation. */
    abstract boolean belongs(MsgInfo info);

    /** The stored messages of the conversation, newest first: count of them from offset. */
    abstract List<MsgInfo> query(int count, int offset);

    /** The user's side of the conversation: the role, or the user id in a platform chat. */
    abstract long selfKey();

    boolean isPhotoAllowed() {
        return true;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(int count) {
        newMsgCount = count;
    }

    /** Shows the newest count messages of the conversation. */
    void load(ConnectCallback callback, int count) {
        this.callback = callback;
        messages.clear();
        List<MsgInfo> list = query(count, 0);
        // query gives newest first, so walking it backwards leaves messages oldest first.
        for (int i = list.size() - 1; i >= 0; i--) {
            messages.add(new ChatMessage(list.get(i), selfKey()));
        }
        // A full page hints that older messages may remain. With count 20 and 20 found, the newest
        // message is at index 19.
        callback.onLoaded(list, list.size() >= count, messages.size() - 1);
    }

    /** Shows the older messages before the first one shown. */
    public void loadMore() {
        // The offset skips the messages already shown, so the next page starts just before the
        // oldest of them.
        List<MsgInfo> list = query(PAGE_SIZE, messages.size());
        for (MsgInfo info : list) {
            // Each older message is put in front; the page comes newest first, so shown [m21..m40]
            // plus page m20..m1 gives m1..m40.
            messages.add(0, new ChatMessage(info, selfKey()));
        }
        if (callback != null) {
            // The last argument is where the previously first message now sits, so the view can
            // keep it in place.
            callback.onLoaded(list, list.size() >= PAGE_SIZE, list.size());
        }
    }

    @Override
    public void eventProc(final EventId id, Object param) {
        final List<MsgInfo> changed = new ArrayList<MsgInfo>();
        for (Object item : (List<?>) param) {
            // Only stored messages of this conversation are kept; other items in the event list
            // are ignored.
            if (item instanceof MsgInfo && belongs((MsgInfo) item)) {
                changed.add((MsgInfo) item);
            }
        }
        if (!changed.isEmpty()) {
            // Events may arrive off the main thread, so the merge runs later on it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    apply(id, changed);
                }
            });
        }
    }

    private void apply(EventId id, List<MsgInfo> changed) {
        // A fragment that is no longer attached drops the change.
        if (fragment.getActivity() == null) {
            return;
        }
        // The list's positions start with its refresh header: the last message is at messages.size().
        boolean atBottom = messages.isEmpty() || fragment.isListAtPosition(UPDATE_NEW, messages.size());
        boolean added = false, own = false;
        for (MsgInfo info : changed) {
            int index = indexOf(info);
            // A message already shown, found as the same object or by server id and type, is
            // replaced in place; a modify event for an unknown message is ignored.
            if (index >= 0) {
                messages.set(index, new ChatMessage(info, selfKey()));
            } else if (id == EventId.ON_STG_MSG_ADD) {
                ChatMessage message = new ChatMessage(info, selfKey());
                messages.add(message);
                added = true;
                own |= message.isSelf;
                // Only messages from others that arrive while the user is scrolled up add to the
                // unread count.
                if (!message.isSelf && !atBottom) {
                    newMsgCount++;
                }
            }
        }
        if (added) {
            // Scrolls to the newest message if the list was at the bottom or the user sent one;
            // otherwise -1 keeps the user's place.
            fragment.onMessagesUpdated(UPDATE_NEW, atBottom || own ? messages.size() - 1 : -1, 0);
            fragment.updateUnreadBadge(UPDATE_NEW);
        } else {
            fragment.onMessagesUpdated(UPDATE_STATE, -1, 0);
        }
    }

    private int indexOf(MsgInfo info) {
        for (int i = 0; i < messages.size(); i++) {
            MsgInfo shown = messages.get(i).msgInfo;
            // Matching on server id and type lets a message stored under its local id be found
            // again when storage reports it.
            if (shown == info || (shown.f_svrId == info.f_svrId && shown.f_msgType == info.f_msgType)) {
                return i;
            }
        }
        return -1;
    }

    /** The text's links: for each emoji or mentioned role id in it, [start, length, kind (1 emoji, 2 mention), value]. */
    static String linksOf(String text, List items) {
        JSONArray links = new JSONArray();
        // A null list gives "[]". An emoji is found by its code. Any other item is written as text
        // with a length of 0, at the first "@" of the text, so role id 123 in "@A hi" gives
        // [0,0,2,"123"]. An emoji not found gets start -1.
        for (Object item : items == null ? new ArrayList<Object>() : items) {
            String value = item instanceof Emoji ? ((Emoji) item).code : String.valueOf(item);
            int start = text.indexOf(item instanceof Emoji ? value : "@");
            links.put(new JSONArray().put(start).put(item instanceof Emoji ? value.length() : 0)
                    .put(item instanceof Emoji ? 1 : 2).put(value));
        }
        return links.toString();
    }

    /** A message typed here, or null when the text is blank. */
    OutgoingMessage newTextMessage(MsgInfo info, String text, List items, int contentType) {
        // allowSend records the send, so it must be called only once per message; blank or
        // whitespace-only text is refused before it is called.
        if (TextUtils.isEmpty(text) || text.trim().isEmpty() || !fragment.allowSend()) {
            return null;
        }
        info.f_type = ChatMessage.TYPE_TEXT;
        info.f_content = text;
        info.f_emojiLinks = linksOf(text, items);
        return new OutgoingMessage(info, selfKey(), contentType);
    }

    /** Stores the message as sending (under a local id) and sends it. */
    void send(MsgInfo info, int contentType) {
        // The local id stands in for the server id until the answer comes, so indexOf and storage
        // can match the row.
        long localId = MsgStorage.newLocalId();
        info.f_svrId = localId;
        info.f_from = 2;
        info.f_status = ChatMessage.STATUS_SENDING;
        // Creation time is in seconds, the same unit as the server's createTime.
        info.f_createTime = System.currentTimeMillis() / 1000;
        // Stored before posting, so the add event shows the message as sending at once.
        MsgStorage.getInstance().addOrUpdate(info);
        post(info, localId, contentType);
    }

    /** Sends a failed message again. */
    void resend(ChatMessageItem item, int contentType) {
        MsgInfo info = item.getMessage().msgInfo;
        // Only failed messages are sent again; f_svrId still holds the local id given by send.
        if (info.f_status != ChatMessage.STATUS_FAILED) {
            return;
        }
        info.f_status = ChatMessage.STATUS_SENDING;
        MsgStorage.getInstance().update(info);
        post(info, info.f_svrId, contentType);
    }

    private void post(final MsgInfo info, final long localId, int contentType) {
        ChatRequestBuilder request = ChatRequestBuilder.message(info).put("contentType", contentType);
        if (info.f_type == ChatMessage.TYPE_IMAGE) {
            // An image message's content is a file path; the file goes along as Base64, and an
            // unreadable file sends an empty string.
            request.put("image", readBase64(info.f_content));
        }
        request.send(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int returnCode, String msg, JSONObject root, Object userData) {
                // root may be null on a network failure, which then counts as failed.
                JSONObject data = root == null ? null : root.optJSONObject("data");
                if (result == 0 && returnCode == 0 && data != null) {
                    info.f_svrId = data.optLong("msgId");
                    info.f_msgId = info.f_svrId;
                    // The server's createTime and content are taken when present; otherwise the
                    // local values stay.
                    info.f_createTime = data.optLong("createTime", info.f_createTime);
                    info.f_content = data.optString("content", info.f_content);
                    info.f_status = ChatMessage.STATUS_SENT;
                } else {
                    info.f_status = ChatMessage.STATUS_FAILED;
                    TGTToast.showToast(msg);
                }
                // The local id goes along because the stored row is still keyed by it, while info
                // may now hold the server's id.
                MsgStorage.getInstance().updateSent(info, localId);
            }
        });
    }

    private static String readBase64(String path) {
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // NO_WRAP keeps the encoding on one line, with no line breaks.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any read failure gives an empty string instead of an exception.
            return "";
        }
    }

    /** The newest pictures of the device's camera and picture folders (and their folders), into the list. */
    public void loadRecentPhotos(Context context, List list, RecentPhotoAdapter adapter) {
        List<File> found = new ArrayList<File>();
        // Looks one level deep: the files directly in DCIM and Pictures, and the files in their
        // subfolders.
        for (String type : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            File dir = Environment.getExternalStoragePublicDirectory(type);
            File[] files = dir == null ? null : dir.listFiles();
            for (File file : files == null ? new File[0] : files) {
                File[] inner = file.isDirectory() ? file.listFiles() : new File[]{file};
                for (File picture : inner == null ? new File[0] : inner) {
                    String name = picture.getName().toLowerCase();
                    // The name is lowercased first, so ".JPG" and ".Png" also match.
                    if (picture.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                        found.add(picture);
                    }
                }
            }
        }
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorts by last-modified time, newest first.
                return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
            }
        });
        list.clear();
        // At most RECENT_PHOTO_COUNT paths are kept, so the strip shows the 20 newest pictures.
        for (int i = 0; i < found.size() && i < RECENT_PHOTO_COUNT; i++) {
            list.add(found.get(i).getAbsolutePath());
        }
        // The old selection is cleared because the positions in the list have changed.
        adapter.clearSelection();
    }

    /** Opens the camera for a photo into the app's cache (result 10001); gives the photo's path. */
    public String takePhoto(Activity activity, Fragment fragment, boolean fromFragment) {
        File dir = new File(activity.getCacheDir(), "chat");
        dir.mkdirs();
        File photo = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        // The camera gets a content URI under the package name plus ".fileprovider", and the write
        // grant below lets it save into the app's cache.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(activity, fragment, fromFragment, intent, 10001);
        // The path is returned now, but the file only holds a photo once the camera returns with
        // request 10001.
        return photo.getAbsolutePath();
    }

    /** Opens the gallery for a picture (result 10000). */
    public void pickPhoto(Activity activity, Fragment fragment, boolean fromFragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        start(activity, fragment, fromFragment, intent, 10000);
    }

    private static void start(Activity activity, Fragment fragment, boolean fromFragment, Intent intent, int requestCode) {
        // fromFragment chooses whether the fragment or the activity receives the result.
        if (fromFragment) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void release() {
        // Until this runs, storage events keep reaching this helper even after the chat has
        // closed.
        events.unregisterAll();
        handler.removeCallbacksAndMessages(null);
    }
}
