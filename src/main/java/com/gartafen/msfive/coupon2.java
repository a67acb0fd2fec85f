package com.gartafen.msfive;

/**
 * The coupon list under the name the home's "couponview2" menu item opens: the same screen as couponList.
 */
public class coupon2 extends couponList {
}
