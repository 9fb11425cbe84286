package com.torrador.newsapp.account;

import static com.torrador.newsapp.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** One test per job of issue 6, each from a fresh install against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        Account.freshInstall();
    }

    @Test
    public void signInWithOneTimeCodeAfterAskingForAnother() {
        FragmentActivity profile = openProfile();
        tap(profile.getWindow().getDecorView(), "Register");
        View login = form(profile, "login_dialog");
        type(login, R.id.edtPhone, PHONE);
        tap(login, "Send code");
        View verify = form(profile, "verify_otp");
        String first = AppHarness.server().lastOtp(PHONE);
        View resend = verify.findViewById(R.id.btnResend);
        assertFalse(resend.isEnabled());

        passTime(Duration.ofMinutes(2));
        AppHarness.click(resend);
        AppHarness.waitFor("another code", () -> !first.equals(AppHarness.server().lastOtp(PHONE)));
        type(verify, R.id.etVerificationCode, AppHarness.server().lastOtp(PHONE));
        tap(verify, "Verify");

        see(profile.getWindow().getDecorView(), NAME);
        assertTrue(closed(profile, "verify_otp"));
        // The next request carries the member's token: the profile screen opened again shows her.
        assertTrue(has(reopenProfile(), PHONE));
    }

    @Test
    public void registerWithReferralCodeAfterAskingForAnotherCode() {
        FragmentActivity profile = openProfile();
        tap(profile.getWindow().getDecorView(), "Register");
        tap(form(profile, "login_dialog"), "Register");
        View register = form(profile, "register_dialog");
        type(register, R.id.input_first_name, "نیما");
        type(register, R.id.input_last_name, "رستمی");
        type(register, R.id.input_phone_number, "0912 555 6677");
        type(register, R.id.input_email, "newpass12");
        type(register, R.id.input_confirm_email, "newpass12");
        type(register, R.id.input_ref_code, INVITE_CODE);
        tap(register, "Register");
        View activate = form(profile, "verify_registration");
        String first = AppHarness.server().lastOtp("09125556677");

        passTime(Duration.ofMinutes(2));
        AppHarness.click(activate.findViewById(R.id.btnResend));
        AppHarness.waitFor("another code", () -> !first.equals(AppHarness.server().lastOtp("09125556677")));
        type(activate, R.id.etVerificationCode, AppHarness.server().lastOtp("09125556677"));
        tap(activate, "Verify");

        see(profile.getWindow().getDecorView(), "نیما رستمی");
        FragmentActivity again = reopenProfile();
        assertTrue(has(again, "09125556677"));
        assertTrue(has(again, "تأییدشده با کد معرف"));
    }

    @Test
    public void signInWithPassword() {
        FragmentActivity profile = openProfile();
        openPasswordForm(profile);
        View login = form(profile, "login_dialog");
        type(login, R.id.edtPhone, PHONE);
        type(login, R.id.edtPass, PASSWORD);
        tap(login, "Sign in");
        AppHarness.waitFor("the form to close", () -> closed(profile, "login_dialog"));
        assertTrue(has(reopenProfile(), NAME));
    }

    @Test
    public void recoverForgottenPassword() {
        FragmentActivity profile = openProfile();
        openPasswordForm(profile);
        tap(form(profile, "login_dialog"), "Forgot your password?");
        View phone = form(profile, "forgot_password");
        type(phone, R.id.edtPhone, REZA);
        tap(phone, "Send code");
        View recover = form(profile, "recover_password");
        type(recover, R.id.edtWalletId, AppHarness.server().lastOtp(REZA));
        type(recover, R.id.edtPass, "brandnew9");
        type(recover, R.id.edtPass2, "brandnew9");
        tap(recover, "Save password");
        AppHarness.waitFor("the form to close", () -> closed(profile, "recover_password"));
        assertTrue(has(reopenProfile(), "رضا نوری"));
    }

    @Test
    public void changePasswordWhileSignedIn() {
        FragmentActivity profile = openProfile();
        signIn(profile, MINA, "مینا صالحی");
        tap(profile.getWindow().getDecorView(), "Change password");
        View change = form(profile, "reset_password");
        type(change, R.id.input_password_current, "minapass3");
        type(change, R.id.input_password_new, "newgold22");
        type(change, R.id.input_password_confirm, "newgold22");
        tap(change, "Save password");
        AppHarness.waitFor("the form to close", () -> closed(profile, "reset_password"));
    }

    @Test
    public void enterReferralCodeAndName() {
        FragmentActivity profile = openProfile();
        signIn(profile, MINA, "مینا صالحی");
        assertTrue(has(profile, "Not verified"));
        tap(profile.getWindow().getDecorView(), "Enter a referral code");
        View referral = form(profile, "set_referrer");
        type(referral, R.id.input_ref_code, "REZA35");
        tap(referral, "Save");
        see(profile.getWindow().getDecorView(), "تأییدشده با کد معرف");
        assertFalse(has(profile, "Enter a referral code"));

        tap(profile.getWindow().getDecorView(), "Edit profile");
        View name = form(profile, "update_profile");
        assertEquals("مینا", ((TextView) name.findViewById(R.id.input_first_name)).getText().toString());
        assertEquals("صالحی", ((TextView) name.findViewById(R.id.input_last_name)).getText().toString());
        type(name, R.id.input_last_name, "صالحی‌پور");
        tap(name, "Save");
        AppHarness.waitFor("the form to close", () -> closed(profile, "update_profile"));
        assertTrue(has(reopenProfile(), "مینا صالحی‌پور"));
    }

    @Test
    public void profileShowsTheAccountAndSignsOut() {
        FragmentActivity profile = openProfile();
        signIn(profile, PHONE, NAME);
        FragmentActivity shown = reopenProfile();
        for (String field : new String[]{NAME, PHONE, "۲۰۲۳/۰۴/۱۸", "۱۲۰۰۰۰", "مشترک ویژه"}) {
            assertTrue(field, has(shown, field));
        }
        tap(shown.getWindow().getDecorView(), "Log out");
        tap(AppHarness.latestDialog().getWindow().getDecorView(), "Log out");
        AppHarness.waitFor("the profile to close", shown::isFinishing);
        assertTrue(has(reopenProfile(), "You are not signed in"));
    }
}
