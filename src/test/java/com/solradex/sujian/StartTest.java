package com.solradex.sujian;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {
    @Test
    public void splashWithoutUserOpensLogin() {
        SplashActivity a = start(SplashActivity.class, null);
        Intent next = nextStarted(a);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        start(LoginActivity.class, next);
    }

    @Test
    public void splashWithUserOpensHome() throws Exception {
        login("a");
        SplashActivity a = start(SplashActivity.class, null);
        Intent next = nextStarted(a);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        HomePageActivity home = start(HomePageActivity.class, next);
        waitFor(() -> home.findViewById(android.R.id.content) != null);
    }
}
