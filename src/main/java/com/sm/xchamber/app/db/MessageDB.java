/*
 * Keeps IM conversations and messages in a local SQLite database behind a process-wide instance
 * set by init. A conversation row is keyed by its user_id and the own my_id, so several accounts
 * on one device stay apart, and saving one adds to its unread count and moves it to the top of
 * queryFriends. Messages are appended in arrival order and read or deleted per conversation
 * through the shared CHAT filter. Every access method is synchronized on the instance, so its
 * read-then-write steps do not interleave.
 */
package com.sm.xchamber.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sm.xchamber.app.entity.FriendDBInfo;
import com.sm.xchamber.app.entity.MessageDBInfo;

import java.util.ArrayList;
import java.util.List;

/** 本地 IM 存储: friend = 会话 (user_id + my_id 唯一), message = 消息 */
public class MessageDB extends SQLiteOpenHelper {
    /**
     * Null until init has run, as MainActivity.onCreate does.
     */
    private static MessageDB instance;
    /**
     * This column order is the order of the values arrays and of the cursor indexes used below, so
     * all three must change together.
     */
    private static final String[] F_COLS = {"user_id", "user_name", "content", "count", "time", "header", "type", "my_id", "company_name"};
    private static final String[] M_COLS = {"type", "append", "content", "message_type", "msgid", "time", "to_id", "group_id", "user_id"};
    // 一个会话的消息: 收到的 (单聊 user_id / 群聊 group_id) 与我发出的
    private static final String CHAT = "(to_id = ? AND (group_id = ? OR user_id = ?)) OR (user_id = ? AND to_id = ?)";

    private MessageDB(Context context) {
        super(context, "im_message.db", null, 1);
    }

    public static void init(Context context) {
        // The application context keeps the helper from holding an activity.
        instance = new MessageDB(context.getApplicationContext());
    }

    public static MessageDB getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE friend (user_id TEXT, user_name TEXT, content TEXT, count INTEGER, time TEXT, header TEXT,"
                + " type TEXT, my_id TEXT, company_name TEXT, UNIQUE(user_id, my_id))");
        db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, append TEXT, content TEXT,"
                + " message_type TEXT, msgid TEXT, time TEXT, to_id TEXT, group_id TEXT, user_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String[] chatArgs(String myId, String chatId) {
        return new String[]{myId, chatId, chatId, myId, chatId};
    }

    /** 会话插入或更新, 未读数累加 */
    public synchronized void saveFriend(FriendDBInfo f) {
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        Cursor c = db.rawQuery("SELECT count FROM friend WHERE user_id = ? AND my_id = ?", new String[]{f.getUserId(), f.getMyId()});
        if (c.moveToFirst()) count = c.getInt(0);
        c.close();
        // Integer.parseInt throws on a non-numeric count; e.g. stored 2 plus incoming "3" saves 5,
        // and "0" keeps the count.
        count += Integer.parseInt(f.getCount());
        String[] v = {f.getUserId(), f.getUserName(), f.getContent(), "" + count, f.getTime(), f.getHeader(), f.getType(), f.getMyId(), f.getCompanyName()};
        // REPLACE deletes the old row and inserts a new one with a higher rowid, which is what
        // puts it first in queryFriends.
        db.insertWithOnConflict("friend", null, values(F_COLS, v), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void savePerson(MessageDBInfo m) {
        String[] v = {m.getType(), m.getAppend(), m.getContent(), m.getMessage_type(), m.getMsgid(), m.getTime(), m.getTo_id(), m.getGroup_id(), m.getUser_id()};
        // The autoincrement id records arrival order, which queryMessages sorts by.
        getWritableDatabase().insert("message", null, values(M_COLS, v));
    }

    public synchronized void delMessage(String myId, String chatId, String type) {
        // Removes both directions of the conversation, using the same filter as queryMessages.
        getWritableDatabase().delete("message", CHAT, chatArgs(myId, chatId));
    }

    public synchronized void delFriend(String userId, String myId) {
        getWritableDatabase().delete("friend", "user_id = ? AND my_id = ?", new String[]{userId, myId});
    }

    /** 未读数清零 */
    public synchronized void onRead(String userId, String myId) {
        ContentValues cv = new ContentValues();
        cv.put("count", 0);
        // Only this conversation's row changes; its rowid, and so its place in the list, stay.
        getWritableDatabase().update("friend", cv, "user_id = ? AND my_id = ?", new String[]{userId, myId});
    }

    /** 最近变动的会话在前 */
    public synchronized List<FriendDBInfo> queryFriends(String myId) {
        List<FriendDBInfo> list = new ArrayList<>();
        // Filtered by my_id so another account's conversations never appear.
        Cursor c = getReadableDatabase().query("friend", F_COLS, "my_id = ?", new String[]{myId}, null, null, "rowid DESC");
        while (c.moveToNext()) {
            list.add(new FriendDBInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getString(6), c.getString(7), c.getString(8)));
        }
        c.close();
        return list;
    }

    public synchronized List<MessageDBInfo> queryMessages(String myId, String chatId) {
        List<MessageDBInfo> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("message", M_COLS, CHAT, chatArgs(myId, chatId), null, null, "id");
        while (c.moveToNext()) {
            MessageDBInfo m = new MessageDBInfo();
            m.setType(c.getString(0));
            m.setAppend(c.getString(1));
            m.setContent(c.getString(2));
            m.setMessage_type(c.getString(3));
            m.setMsgid(c.getString(4));
            m.setTime(c.getString(5));
            m.setTo_id(c.getString(6));
            m.setGroup_id(c.getString(7));
            m.setUser_id(c.getString(8));
            list.add(m);
        }
        c.close();
        return list;
    }

    /**
     * cols and v must be the same length; every value is put as a string, and SQLite's column
     * affinity stores count as an integer.
     */
    private static ContentValues values(String[] cols, String[] v) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < cols.length; i++) cv.put(cols[i], v[i]);
        return cv;
    }
}
