package com.jaldatec;

import static com.jaldatec.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvalia.BeansLib.ResponseString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        freshStart();
    }

    @Test
    public void goodLoginOfRetailerOpensHomeWithSplitBalanceAndGrantedTiles() {
        LoginActivity login = login("9000000001", "pass123");
        Intent next = awaitStarted(login, HomePage.class);
        HomePage home = org.robolectric.Robolectric.buildActivity(HomePage.class, next).setup().get();
        assertEquals("1500.00", text(home, R.id.txt_mainwallet));
        assertEquals("250.50", text(home, R.id.txt_dmrwalet));
        assertEquals("1234", ResponseString.getSmspwd());
    }
}
