/*
 * Holds one chat message as plain strings with getters and setters and no checks, so any field may
 * be null until set. In ChatFragment, type marks direction: group_chat or single_chat for sent
 * messages, and a service_ prefix for fetched offline ones. A message_type of 3 means content
 * holds a file URL, and append carries sender details as a JSON string.
 */
package com.sm.xchamber.app.entity;

/** 一条聊天消息 */
public class MessageDBInfo {
    private String type, append, content, message_type, msgid, time, to_id, group_id, user_id;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getAppend() { return append; }
    public void setAppend(String append) { this.append = append; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getMessage_type() { return message_type; }
    public void setMessage_type(String message_type) { this.message_type = message_type; }
    public String getMsgid() { return msgid; }
    public void setMsgid(String msgid) { this.msgid = msgid; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getTo_id() { return to_id; }
    public void setTo_id(String to_id) { this.to_id = to_id; }
    public String getGroup_id() { return group_id; }
    public void setGroup_id(String group_id) { this.group_id = group_id; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
}
