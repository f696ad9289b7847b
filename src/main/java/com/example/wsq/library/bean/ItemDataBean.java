/*
 * Data for one list row: an int id that RowsAdapter passes back on a tap, an optional image
 * resource, name and message text, and a next flag; next_Type and web_url can be set afterwards.
 */
package com.example.wsq.library.bean;

public class ItemDataBean {
    private int id, imgRes, next_Type;
    private String name, message, web_url;
    private boolean next;

    /**
     * Shorter form for rows without an image; imgRes becomes 0.
     */
    public ItemDataBean(int id, String name, String message, boolean next) {
        this(id, 0, name, message, next);
    }

    public ItemDataBean(int id, int imgRes, String name, String message, boolean next) {
        this.id = id;
        this.imgRes = imgRes;
        this.name = name;
        this.message = message;
        this.next = next;
    }

    public int getId() { return id; }
    public int getImgRes() { return imgRes; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public void setNext_Type(int next_Type) { this.next_Type = next_Type; }
    public void setWeb_url(String web_url) { this.web_url = web_url; }
}
