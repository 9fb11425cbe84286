/*
 * Drives the account screens end to end: each test starts from a fresh install, opens the profile
 * or the password form, fills forms found by their fragment tags and checks the text that appears.
 * One-time codes are read back with server().lastOtp, so no test relies on a fixed code. Most
 * tests confirm success twice. First they check the screen in use, then a reopened profile, which
 * must still show the account after the forms have closed. The log-out path ends when the profile
 * activity finishes, and only after that does a later step open a new screen.
 */
package com.torrador.newsapp.account;

import static com.torrador.newsapp.AppHarness.*;
import static com.torrador.newsapp.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torrador.newsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in, registration, passwords, the referral code and name, and the profile, each from a fresh
 * install against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each scenario begins from Account.freshInstall() rather than
        // from what an earlier test left behind.
        Account.freshInstall();
    }

    @Test
    public void signInWithOneTimeCodeAfterAskingForAnother() {
        FragmentActivity profile = openProfile();
        sendCode(profile, SARA);
        View verify = form(profile, "verify_otp");
        // Right after the first code is sent, resend is disabled. This pins that starting state
        // before resendAndVerify asks for a second code.
        assertFalse(verify.findViewById(R.id.btnResend).isEnabled());
        resendAndVerify(verify, SARA);

        see(profile, NAME);
        // No waitFor is needed here: by the time the name is seen, the code form has already
        // closed.
        assertTrue(closed(profile, "verify_otp"));
        // The next request carries the member's token: the profile screen opened again shows her.
        assertTrue(has(reopenProfile(), SARA));
    }

    @Test
    public void registerWithReferralCodeAfterAskingForAnotherCode() {
        FragmentActivity profile = openProfile();
        register(openRegister(profile), "0912 555 6677", INVITE_CODE);
        resendAndVerify(form(profile, "verify_registration"), "09125556677");

        see(profile, "نیما رستمی");
        FragmentActivity again = reopenProfile();
        assertTrue(has(again, "09125556677"));
        // This label appears only because registration carried INVITE_CODE; compare the "Not
        // verified" state of an account registered without one.
        assertTrue(has(again, "تأییدشده با کد معرف"));
    }

    @Test
    public void signInWithPassword() {
        FragmentActivity product = openPasswordForm();
        View login = form(product, "login_dialog");
        passwordSignIn(login, SARA, PASSWORD);
        // Password sign-in closes its form only after the server answers, so the test waits
        // instead of asserting at once.
        waitFor("the form to close", () -> closed(product, "login_dialog"));
        assertTrue(has(reopenProfile(), NAME));
    }

    @Test
    public void recoverForgottenPassword() {
        FragmentActivity product = openPasswordForm();
        clickText(form(product, "login_dialog"), "Forgot your password?");
        View phone = form(product, "forgot_password");
        type(phone, R.id.edtPhone, REZA);
        clickText(phone, "Send code");
        View recover = form(product, "recover_password");
        // The recovery code is the last one the server issued for REZA, the number typed on the
        // previous form.
        type(recover, R.id.edtWalletId, server().lastOtp(REZA));
        type(recover, R.id.edtPass, "brandnew9");
        type(recover, R.id.edtPass2, "brandnew9");
        clickText(recover, "Save password");
        waitFor("the form to close", () -> closed(product, "recover_password"));
        // Saving a recovered password also signs the user in. The reopened profile shows the
        // account with no separate sign-in step.
        assertTrue(has(reopenProfile(), "رضا نوری"));
    }

    @Test
    public void changePasswordWhileSignedIn() {
        FragmentActivity profile = openProfile();
        signIn(profile, MINA, "مینا صالحی");
        clickText(root(profile), "Change password");
        View change = form(profile, "reset_password");
        type(change, R.id.input_password_current, "minapass3");
        type(change, R.id.input_password_new, "newgold22");
        type(change, R.id.input_password_confirm, "newgold22");
        clickText(change, "Save password");
        waitFor("the form to close", () -> closed(profile, "reset_password"));
        clickText(root(profile), "Log out");
        // Logging out asks for confirmation. The profile only finishes after answer taps the
        // dialog's "Log out" button.
        answer("Log out");
        waitFor("the profile to close", profile::isFinishing);

        // signed out, the old password is refused and the new one signs in
        FragmentActivity product = openPasswordForm();
        View login = form(product, "login_dialog");
        passwordSignIn(login, MINA, "minapass3");
        // The refusal is the server's message, shown on the same login form. The form stays open,
        // so the next try reuses it.
        see(login, "شماره یا رمز عبور نادرست است.");
        passwordSignIn(login, MINA, "newgold22");
        waitFor("the form to close", () -> closed(product, "login_dialog"));
        assertTrue(has(reopenProfile(), "مینا صالحی"));
    }

    @Test
    public void enterReferralCodeAndName() {
        FragmentActivity profile = openProfile();
        signIn(profile, MINA, "مینا صالحی");
        assertTrue(has(profile, "Not verified"));
        clickText(root(profile), "Enter a referral code");
        View referral = form(profile, "set_referrer");
        type(referral, R.id.input_ref_code, "REZA35");
        clickText(referral, "Save");
        see(profile, "تأییدشده با کد معرف");
        assertFalse(has(profile, "Enter a referral code"));

        clickText(root(profile), "Edit profile");
        View name = form(profile, "update_profile");
        // The edit form comes prefilled with the first and last names that make up the full name
        // shown on the profile.
        assertEquals("مینا", ((TextView) name.findViewById(R.id.input_first_name)).getText().toString());
        assertEquals("صالحی", ((TextView) name.findViewById(R.id.input_last_name)).getText().toString());
        type(name, R.id.input_last_name, "صالحی‌پور");
        clickText(name, "Save");
        waitFor("the form to close", () -> closed(profile, "update_profile"));
        // The reopened profile joins the unchanged first name with the edited last name.
        assertTrue(has(reopenProfile(), "مینا صالحی‌پور"));
    }

    @Test
    public void profileShowsTheAccountAndSignsOut() {
        FragmentActivity profile = openProfile();
        signIn(profile, SARA, NAME);
        FragmentActivity shown = reopenProfile();
        // The expected values are written in Persian digits, matching how the profile formats its
        // numbers.
        for (String field : new String[]{NAME, SARA, "۲۰۲۳/۰۴/۱۸", "۱۲۰۰۰۰", "کاربر فعال"}) {
            // The field is passed as the message, so a failure names the value the profile did not
            // show.
            assertTrue(field, has(shown, field));
        }
        clickText(root(shown), "Log out");
        answer("Log out");
        waitFor("the profile to close", shown::isFinishing);
        // After logging out, a new profile screen shows the signed-out state instead of any
        // account data.
        assertTrue(has(reopenProfile(), "You are not signed in"));
    }
}
