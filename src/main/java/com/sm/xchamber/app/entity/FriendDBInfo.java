/*
 * Holds one conversation-list row as nine strings fixed by the constructor, with the display name
 * as the only mutable field. It is Serializable so ChatFragment can carry it in a Bundle under
 * friend and read it back with getSerializable. ChatFragment also builds a fresh row after each
 * send, with count 0 and the sent text as content.
 */
package com.sm.xchamber.app.entity;

import java.io.Serializable;

/** 会话列表的一行 (单聊 type "1", 群聊 type "2") */
public class FriendDBInfo implements Serializable {
    private String userId, userName, content, count, time, header, type, myId, companyName;

    public FriendDBInfo(String userId, String userName, String content, String count, String time,
                        String header, String type, String myId, String companyName) {
        this.userId = userId;
        this.userName = userName;
        this.content = content;
        this.count = count;
        this.time = time;
        this.header = header;
        this.type = type;
        this.myId = myId;
        this.companyName = companyName;
    }

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getContent() { return content; }
    public String getCount() { return count; }
    public String getTime() { return time; }
    public String getHeader() { return header; }
    public String getType() { return type; }
    public String getMyId() { return myId; }
    public String getCompanyName() { return companyName; }
}
