package br.com.brisaro.am.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import br.com.brisaro.am.iot.cloud.mvp.signin.SignInActivity;

/** With no cached session, the start lands on sign-in: an empty form and the unread terms over it offer nothing to confirm; read to the end, the terms are accepted. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void stop() {
        GlobalContextKt.stopKoin();
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi") // a tall screen: a 10-inch tablet held upright
    public void landsOnSignIn() throws Exception {
        FragmentActivity signIn = (FragmentActivity) AppStart.start();
        assertEquals(SignInActivity.class, signIn.getClass());
        assertFalse(signIn.findViewById(R.id.bt_account_confirm).isEnabled());
        Dialog terms = ((DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("SOFTWARE_LICENSE_AGREEMENT_DIALOG")).getDialog();
        assertFalse(terms.findViewById(R.id.cb_accept_terms_and_conditions).isEnabled());
        assertFalse(terms.findViewById(R.id.bt_update).isEnabled());

        // Read to the end, the terms can be accepted, and accepting them leaves the sign-in form.
        ScrollView text = terms.findViewById(R.id.sv_software_license_agreement);
        assertTrue(text.canScrollVertically(1));
        text.scrollTo(0, text.getChildAt(0).getHeight()); // the scroll view stops at the end
        // What the window does when it next draws a scrolled view (it does not draw here).
        ReflectionHelpers.callInstanceMethod(text.getViewTreeObserver(), "dispatchOnScrollChanged");
        terms.findViewById(R.id.cb_accept_terms_and_conditions).performClick();
        assertTrue(terms.findViewById(R.id.bt_update).isEnabled());
        terms.findViewById(R.id.bt_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(terms.isShowing());
    }
}
