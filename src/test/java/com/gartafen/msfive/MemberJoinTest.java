package com.gartafen.msfive;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberJoinTest extends App {

    @Test
    public void existingMemberLogsInWithTheCodeAndGoesHome() throws Exception {
        homeView2 home = logIn(MEMBER, homeView2.class);
        SharedPreferences login = home.getSharedPreferences("Login", 0);
        assertEquals(MEMBER, login.getString("Unm", ""));
        assertEquals(server.member(MEMBER).password, login.getString("Psw", ""));
    }
}
