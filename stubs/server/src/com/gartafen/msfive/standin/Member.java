package com.gartafen.msfive.standin;

import java.util.ArrayList;
import java.util.List;

/** A member of the shop as the stand-in server keeps it. */
public class Member {
    public final int id;
    /** Phone number with its country code (none for 852), or the e-mail: what the app keeps as Unm. */
    public final String account;
    public String nickName = "";
    /** Answers to the registration questions after the nickname, in question order. */
    public List<String> answers = new ArrayList<>();
    /** The last code memregister2.php made. */
    public String code = "";
    /** The last code memVerify.php accepted: the app's loginPW from then on. */
    public String password = "";
    public boolean approved = true;
    public String title = "";
    public String cardID = "1";
    public int points;
    public String phoneId = "";
    public String pushToken = "";

    public Member(int id, String account) {
        this.id = id;
        this.account = account;
    }
}
