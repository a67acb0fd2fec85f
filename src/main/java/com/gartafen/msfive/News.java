/*
 * Serves as the row model that the list screens fill and their adapters read. Each screen decides
 * what its text slots mean: chargeRecordList puts a record's detail, amount and date into
 * itemDetail1, itemDetail2 and itemDetail12, while couponList puts a coupon's whole JSON object
 * text into itemDetail1. getLocation and getShortTime are second names for itemDetail1 and
 * itemDetail12, so whatever a screen stores there is also what search compares.
 */
package com.gartafen.msfive;

/**
 * One row of a list: plain text slots that each screen fills with its own values, plus the row
 * type and position the home list uses. Every text slot starts as "" so an unset one can be read.
 */
public class News {

    /**
     * The numbered slots carry no fixed meaning here; only the screen that fills a row and the
     * adapter that draws it agree on what each one holds.
     */
    private String itemID1 = "";
    private String itemID2 = "";
    private String itemDetail1 = "";
    private String itemDetail2 = "";
    private String itemDetail12 = "";
    private String itemDetail13 = "";
    private String itemDetail22 = "";
    private String itemDetail23 = "";
    private String itemImage1 = "";
    private String itemImage2 = "";
    private String itemPrice1 = "";
    private String itemPrice2 = "";
    private String itemPriceOrg1 = "";
    private String itemPriceOrg2 = "";
    /**
     * Like every text slot, this one returns "" rather than null until a setter stores something
     * else.
     */
    private String key1 = "";
    private String busID = "";
    private String busDiver = "";
    private String busRemark = "";
    /**
     * Both ints start at 0 when no setter is called, so a row built without setTypeNum has type 0.
     */
    private int typeNum;
    private int positionNum;

    public String getItemID1() {
        return itemID1;
    }

    public void setItemID1(String itemID1) {
        this.itemID1 = itemID1;
    }

    public String getItemID2() {
        return itemID2;
    }

    public void setItemID2(String itemID2) {
        this.itemID2 = itemID2;
    }

    public String getItemDetail1() {
        return itemDetail1;
    }

    public void setItemDetail1(String itemDetail1) {
        this.itemDetail1 = itemDetail1;
    }

    public String getItemDetail2() {
        return itemDetail2;
    }

    public void setItemDetail2(String itemDetail2) {
        this.itemDetail2 = itemDetail2;
    }

    public String getItemDetail12() {
        return itemDetail12;
    }

    public void setItemDetail12(String itemDetail12) {
        this.itemDetail12 = itemDetail12;
    }

    public String getItemDetail13() {
        return itemDetail13;
    }

    public void setItemDetail13(String itemDetail13) {
        this.itemDetail13 = itemDetail13;
    }

    public String getItemDetail22() {
        return itemDetail22;
    }

    public void setItemDetail22(String itemDetail22) {
        this.itemDetail22 = itemDetail22;
    }

    public String getItemDetail23() {
        return itemDetail23;
    }

    public void setItemDetail23(String itemDetail23) {
        this.itemDetail23 = itemDetail23;
    }

    public String getItemImage1() {
        return itemImage1;
    }

    public void setItemImage1(String itemImage1) {
        this.itemImage1 = itemImage1;
    }

    public String getItemImage2() {
        return itemImage2;
    }

    public void setItemImage2(String itemImage2) {
        this.itemImage2 = itemImage2;
    }

    public String getItemPrice1() {
        return itemPrice1;
    }

    public void setItemPrice1(String itemPrice1) {
        this.itemPrice1 = itemPrice1;
    }

    public String getItemPrice2() {
        return itemPrice2;
    }

    public void setItemPrice2(String itemPrice2) {
        this.itemPrice2 = itemPrice2;
    }

    public String getItemPriceOrg1() {
        return itemPriceOrg1;
    }

    public void setItemPriceOrg1(String itemPriceOrg1) {
        this.itemPriceOrg1 = itemPriceOrg1;
    }

    public String getItemPriceOrg2() {
        return itemPriceOrg2;
    }

    public void setItemPriceOrg2(String itemPriceOrg2) {
        this.itemPriceOrg2 = itemPriceOrg2;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getBusID() {
        return busID;
    }

    public void setBusID(String busID) {
        this.busID = busID;
    }

    public String getBusDiver() {
        return busDiver;
    }

    public void setBusDiver(String busDiver) {
        this.busDiver = busDiver;
    }

    public String getBusRemark() {
        return busRemark;
    }


    public int getTypeNum() {
        return typeNum;
    }

    public void setTypeNum(int typeNum) {
        this.typeNum = typeNum;
    }

    public void setPositionNum(int positionNum) {
        this.positionNum = positionNum;
    }

    /** The row's name, which the search lists match case-insensitively. */
    public String getLocation() {
        // This reads the same field as getItemDetail1, so a screen that sets itemDetail1 also sets
        // the searchable name. In couponList that is the coupon's JSON text, so a search would
        // match against key names as well as values.
        return itemDetail1;
    }

    /** The row's date or time text (an event's datetimeevent), which the search lists match. */
    public String getShortTime() {
        // This reads the same field as getItemDetail12. chargeRecordList stores chargeDate there,
        // so searching that list matches on the date text.
        return itemDetail12;
    }
}
