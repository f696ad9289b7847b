/*
 * Serializable data holder for one contact: id, name with its pinyin and letter fields, company
 * and role details, and flags for leader, main group, enabled and selected state. Being
 * Serializable lets it travel in a Bundle or Intent extra.
 */
package com.example.wsq.library.bean;

import java.io.Serializable;

public class ContactBean implements Serializable {
    /**
     * spell, role_id, role_name, position and avatar have setters but no getters here.
     */
    private String id, name, pinyin, spell, letters, role_id, company_name, role_name, position, avatar;
    /**
     * enable starts true, so a new contact is enabled unless set otherwise; the other flags start
     * false and the strings null.
     */
    private boolean leader, mainGroup, enable = true, select;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPinyin() { return pinyin; }
    public void setPinyin(String pinyin) { this.pinyin = pinyin; }
    public void setSpell(String spell) { this.spell = spell; }
    public String getLetters() { return letters; }
    public void setLetters(String letters) { this.letters = letters; }
    public void setRole_id(String role_id) { this.role_id = role_id; }
    public String getCompany_name() { return company_name; }
    public void setCompany_name(String company_name) { this.company_name = company_name; }
    public void setRole_name(String role_name) { this.role_name = role_name; }
    public void setPosition(String position) { this.position = position; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setLeader(boolean leader) { this.leader = leader; }
    public boolean isMainGroup() { return mainGroup; }
    public void setMainGroup(boolean mainGroup) { this.mainGroup = mainGroup; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
}
