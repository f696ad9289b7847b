/*
 * Holds an IM bind request whose type is always bind; only user_id can be set.
 */
package com.sm.xchamber.app.entity;

/** IM 绑定请求: {"type":"bind","user_id":..} */
public class BindingInfo {
    private String type = "bind";
    private String user_id;

    public void setUser_id(String user_id) { this.user_id = user_id; }
}
