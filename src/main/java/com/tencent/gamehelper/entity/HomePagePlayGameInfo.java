/*
 * A plain data holder with public fields; it has no behaviour and does not check its fields.
 */
package com.tencent.gamehelper.entity;

/**
 * One battle record of a role, as the record lists of the home page show it. detailJson is the
 * record's stats, a JSON array of {type, value}; battleDetail the URL of the battle's detail page.
 */
public class HomePagePlayGameInfo {
    public long roleId;
    public String battleId;
    public String title;
    public String time;
    /** 1 won, otherwise lost. */
    public int result;
    public String detailJson;
    public String battleDetail;
}
