package br.com.brisaro.am.iot;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;

import br.com.brisaro.am.iot.cloud.mvp.signin.SignInActivity;

/** With no cached session, the start lands on sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void stop() {
        GlobalContextKt.stopKoin();
    }

    @Test
    public void landsOnSignIn() throws Exception {
        assertEquals(SignInActivity.class, AppStart.start().getClass());
    }
}
