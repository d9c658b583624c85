/*
 * The contact ListView and the chat RecyclerView share one screen and are swapped by visibility,
 * while titleView switches between the list title and the partner's name. All database work goes
 * through ThreadManager.runInBackgroundThenUi: a background runnable fills a local list, and a UI
 * runnable copies it into the views. Each static reader opens the database read-only, runs its
 * query and closes the cursor and the database in finally. An exception midway therefore returns
 * the rows read up to that point. ContactActivity reuses findDatabase and readContacts.
 */
package com.evmetec.wxhfds.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.adapter.ChatListAdapter;
import com.evmetec.wxhfds.base.BaseActivity;
import com.zhaisoft.lib.wechat.VOModel.VOWeChatContact;
import com.zhaisoft.lib.wechat.VOModel.VOWeChatMessage;
import com.zhaisoft.lib.wechat.helper.ThreadManager;
import com.zhaisoft.lib.wechat.helper.WechatToolSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adapter.listeners.ContactAdapter2;
import app.file.task.PathConstants;

/**
 * Recovered WeChat conversations: the list of chats (avatar, name, last message, time, message count)
 * and, on a tap, the conversation itself.
 * <p>
 * The data is read from the restored WeChat database (EnMicroMsg.db under wechathelper/apps/com.tencent.mm,
 * tables rcontact and message). Decrypting WeChat's encrypted database is not rebuilt: the restored
 * database is read as plain SQLite. A database that is absent, empty or cannot be read as plain SQLite
 * gives empty lists.
 */
public class WechatActivity extends BaseActivity {

    public ListView contactListView;

    public RecyclerView chatListView;

    public TextView emptyView;

    public TextView titleView;

    /**
     * The adapter was built on this list. Rows reach it only through addAll in the UI runnable,
     * followed by notifyDataSetChanged.
     */
    public List<VOWeChatContact> contacts = new ArrayList<>();

    public ContactAdapter2 contactAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat);
        this.titleView = findViewById(R.id.title);
        this.titleView.setText("聊天记录");
        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                WechatActivity.this.onBackPressed();
            }
        });
        this.contactListView = findViewById(R.id.wechat_list);
        this.emptyView = findViewById(R.id.wechat_empty);
        this.chatListView = findViewById(R.id.wechat_chat_list);
        this.chatListView.setLayoutManager(new LinearLayoutManager(this));
        this.contactAdapter = new ContactAdapter2(this, R.layout.item_wechat_main, this.contacts);
        this.contactListView.setAdapter(this.contactAdapter);
        // The ListView manages the empty view's visibility, which also covers the loading time
        // before any rows arrive.
        this.contactListView.setEmptyView(this.emptyView);
        this.contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes contacts directly, which is valid because the adapter shows
                // that same list in the same order.
                WechatActivity.this.showChat(WechatActivity.this.contacts.get(position));
            }
        });
        // loaded is filled off the UI thread and read only in the second runnable, so contacts
        // never changes off the UI thread.
        final List<VOWeChatContact> loaded = new ArrayList<>();
        ThreadManager.runInBackgroundThenUi(new Runnable() {
            public void run() {
                loaded.addAll(readConversations(findDatabase()));
            }
        }, new Runnable() {
            public void run() {
                WechatActivity.this.contacts.addAll(loaded);
                WechatActivity.this.contactAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Shows the messages exchanged with one contact in place of the list. */
    public void showChat(final VOWeChatContact contact) {
        final List<VOWeChatMessage> messages = new ArrayList<>();
        ThreadManager.runInBackgroundThenUi(new Runnable() {
            public void run() {
                // The contact's avatar is passed down, so the messages from the partner carry it.
                messages.addAll(readMessages(findDatabase(), contact.username, contact.avatar));
            }
        }, new Runnable() {
            public void run() {
                WechatActivity.this.titleView.setText(contact.nickname);
                WechatActivity.this.chatListView.setAdapter(new ChatListAdapter(WechatActivity.this, messages));
                // The empty view is hidden as well. Otherwise it could stay visible over the chat,
                // because the ListView had made it visible.
                WechatActivity.this.contactListView.setVisibility(View.GONE);
                WechatActivity.this.emptyView.setVisibility(View.GONE);
                WechatActivity.this.chatListView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While a chat is open, back returns to the list instead of closing the screen.
        if (this.chatListView.getVisibility() == View.VISIBLE) {
            this.chatListView.setVisibility(View.GONE);
            this.contactListView.setVisibility(View.VISIBLE);
            // Setting the empty view again makes the ListView decide whether it or the empty view
            // shows. With no contacts it hides the list it has just made visible.
            this.contactListView.setEmptyView(this.emptyView);
            this.titleView.setText("聊天记录");
            return;
        }
        super.onBackPressed();
    }

    /** The restored WeChat database (EnMicroMsg.db) under wechathelper/apps, or null when there is none. */
    public static File findDatabase() {
        // A null result here goes to each reader, and each reader then returns an empty list.
        return WechatToolSdk.findFile(new File(PathConstants.APPS_DIR), "EnMicroMsg.db");
    }

    private static SQLiteDatabase open(File database) {
        // OPEN_READONLY means the restored file is never written. NO_LOCALIZED_COLLATORS skips the
        // localized collator setup, which depends on an android_metadata table.
        return SQLiteDatabase.openDatabase(database.getAbsolutePath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /** Name shown for a contact: the remark, else the nickname, else the WeChat id. */
    private static String displayName(String username, String nickname, String remark) {
        // An empty remark counts as none. For example, a null remark with an empty nickname falls
        // through to the username.
        if (remark != null && !remark.isEmpty()) {
            return remark;
        }
        return nickname != null && !nickname.isEmpty() ? nickname : username;
    }

    /** The contact's small avatar address from WeChat's img_flag table; null when it holds none. */
    private static String readAvatar(SQLiteDatabase db, String username) {
        Cursor cursor = null;
        try {
            // The username is bound as a ? argument, so any character in it is matched as text.
            cursor = db.rawQuery("SELECT reserved2 FROM img_flag WHERE username = ?", new String[]{username});
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** One entry per chat partner with messages, newest chat first: last message, its time, message count. */
    public static List<VOWeChatContact> readConversations(File database) {
        List<VOWeChatContact> list = new ArrayList<>();
        // With no database file found, the result is an empty list and the database is not opened.
        if (database == null) {
            return list;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open(database);
            // SQLite takes the bare columns (content) from the row holding MAX(createTime).
            cursor = db.rawQuery("SELECT m.talker, COUNT(*), MAX(m.createTime), m.content, c.nickname, c.conRemark"
                    + " FROM message m LEFT JOIN rcontact c ON c.username = m.talker"
                    + " WHERE m.talker IS NOT NULL GROUP BY m.talker ORDER BY MAX(m.createTime) DESC", null);
            while (cursor.moveToNext()) {
                VOWeChatContact contact = new VOWeChatContact();
                contact.username = cursor.getString(0);
                // count is every message row of this talker, sent and received together.
                contact.count = cursor.getInt(1);
                contact.createTime = cursor.getLong(2);
                contact.lastMessage = PathConstants.sanitizeMessage(cursor.getString(3));
                contact.nickname = displayName(contact.username, cursor.getString(4), cursor.getString(5));
                // The avatar query runs while the outer cursor is still open, one lookup per chat.
                contact.avatar = readAvatar(db, contact.username);
                list.add(contact);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Every contact of the rcontact table, by name; lastMessage holds the WeChat id (alias, else username),
     * count and createTime the number and last time of the messages with the contact.
     */
    public static List<VOWeChatContact> readContacts(File database) {
        List<VOWeChatContact> list = new ArrayList<>();
        if (database == null) {
            return list;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open(database);
            // The two subqueries run for every contact. A contact without messages gets a COUNT of
            // 0 and a NULL maximum time.
            cursor = db.rawQuery("SELECT c.username, c.alias, c.nickname, c.conRemark,"
                    + " (SELECT COUNT(*) FROM message m WHERE m.talker = c.username),"
                    + " (SELECT MAX(m.createTime) FROM message m WHERE m.talker = c.username) FROM rcontact c", null);
            while (cursor.moveToNext()) {
                VOWeChatContact contact = new VOWeChatContact();
                contact.username = cursor.getString(0);
                String alias = cursor.getString(1);
                // lastMessage is used here to show the WeChat id rather than a message: the alias
                // when set, otherwise the username.
                contact.lastMessage = alias != null && !alias.isEmpty() ? alias : contact.username;
                contact.nickname = displayName(contact.username, cursor.getString(2), cursor.getString(3));
                contact.count = cursor.getInt(4);
                contact.createTime = cursor.getLong(5);
                contact.avatar = readAvatar(db, contact.username);
                list.add(contact);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Sorting happens after the database is closed. String.valueOf turns a null name into
        // "null", and compareTo orders by character code, so upper case comes before lower case.
        // For example, "Zed" sorts before "amy".
        Collections.sort(list, new Comparator<VOWeChatContact>() {
            public int compare(VOWeChatContact a, VOWeChatContact b) {
                return String.valueOf(a.nickname).compareTo(String.valueOf(b.nickname));
            }
        });
        return list;
    }

    /**
     * Captures the text between the quotes after cdnurl=, with spaces allowed around the equals
     * sign. For example, cdnurl = "abc" gives "abc".
     */
    private static final Pattern CDN_URL = Pattern.compile("cdnurl\\s*=\\s*\"([^\"]+)\"");

    /**
     * The messages exchanged with one contact, oldest first. Pictures (type 3) point at the restored
     * thumbnail under the account's image2 folder, videos (43) at their still under video, stickers (47)
     * at the address in the message.
     */
    public static List<VOWeChatMessage> readMessages(File database, String talker, String avatar) {
        List<VOWeChatMessage> list = new ArrayList<>();
        if (database == null) {
            return list;
        }
        // Media paths are built relative to the folder that holds the database.
        File accountDir = database.getParentFile();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open(database);
            cursor = db.rawQuery("SELECT isSend, type, createTime, content, imgPath FROM message"
                    + " WHERE talker = ? ORDER BY createTime", new String[]{talker});
            while (cursor.moveToNext()) {
                VOWeChatMessage message = new VOWeChatMessage();
                message.talker = talker;
                message.isSend = cursor.getInt(0);
                message.type = cursor.getInt(1);
                message.createTime = cursor.getLong(2);
                message.content = cursor.getString(3);
                String imgPath = cursor.getString(4);
                if (message.type == 3 && imgPath != null) {
                    int scheme = imgPath.indexOf("://");
                    String name = scheme >= 0 ? imgPath.substring(scheme + 3) : imgPath;
                    // Names longer than 7 characters use characters 3 to 4 and 5 to 6 as two
                    // folder levels. For example, "th_abcdef12" gives image2/ab/cd/th_abcdef12.
                    // Shorter names sit directly under image2.
                    message.url = name.length() > 7
                            ? new File(accountDir, "image2/" + name.substring(3, 5) + "/" + name.substring(5, 7) + "/" + name).getAbsolutePath()
                            : new File(accountDir, "image2/" + name).getAbsolutePath();
                } else if (message.type == 43 && imgPath != null) {
                    // Videos get only a still. For example, imgPath "v1" gives video/v1.jpg, and
                    // url stays unset.
                    message.thumburl = new File(accountDir, "video/" + imgPath + ".jpg").getAbsolutePath();
                } else if (message.type == 47 && message.content != null) {
                    Matcher matcher = CDN_URL.matcher(message.content);
                    // Only the first cdnurl in the content is used. Without one, url is null.
                    message.url = matcher.find() ? matcher.group(1) : null;
                }
                // isSend 0 marks a received message, which gets the partner's avatar. Sent
                // messages get null.
                message.avatar = message.isSend == 0 ? avatar : null;
                list.add(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }
}
