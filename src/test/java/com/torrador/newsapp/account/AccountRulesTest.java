package com.torrador.newsapp.account;

import static com.torrador.newsapp.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

/** The rules of the sign-in forms and the server's refusals, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() {
        Account.freshInstall();
    }

    @Test
    public void formsNameWhatIsMissingOrWrongAndSendNothing() {
        FragmentActivity profile = openProfile();
        tap(profile.getWindow().getDecorView(), "Register");
        View login = form(profile, "login_dialog");
        tap(login, "Send code");
        see(login, "Enter your mobile number.");
        type(login, R.id.edtPhone, "0912123");
        tap(login, "Send code");
        see(login, "This mobile number is not valid.");
        AppHarness.click(login.findViewById(R.id.dialog_close_button));
        assertTrue(closed(profile, "login_dialog"));

        tap(profile.getWindow().getDecorView(), "Register");
        tap(form(profile, "login_dialog"), "Register");
        View register = form(profile, "register_dialog");
        type(register, R.id.input_phone_number, "09127778899");
        type(register, R.id.input_email, "short7c");
        type(register, R.id.input_confirm_email, "short7cx");
        tap(register, "Register");
        for (String message : new String[]{"Enter your first name.", "Enter your last name.",
                "The password must have at least 8 characters.", "The passwords do not match."}) {
            see(register, message);
        }
        type(register, R.id.input_email, "longenough1");
        type(register, R.id.input_confirm_email, "longenough2");
        tap(register, "Register");
        see(register, "The passwords do not match.");
        assertFalse(AppHarness.text(register).contains("at least 8"));
        assertNull(AppHarness.server().lastOtp("09127778899"));
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneThenSignsIn() {
        FragmentActivity profile = openProfile();
        tap(profile.getWindow().getDecorView(), "Register");
        View login = form(profile, "login_dialog");
        type(login, R.id.edtPhone, PHONE);
        tap(login, "Send code");
        View verify = form(profile, "verify_otp");
        tap(verify, "Verify");
        see(verify, "Enter the code you received.");
        String code = AppHarness.server().lastOtp(PHONE);
        type(verify, R.id.etVerificationCode, code.equals("12345") ? "54321" : "12345");
        tap(verify, "Verify");
        see(verify, "کد تأیید نادرست یا منقضی است.");

        type(verify, R.id.etVerificationCode, code);
        tap(verify, "Verify");
        see(profile.getWindow().getDecorView(), NAME);
    }

    @Test
    public void unknownPhoneIsOfferedRegistrationWithTheNumberFilledIn() {
        FragmentActivity profile = openProfile();
        tap(profile.getWindow().getDecorView(), "Register");
        View login = form(profile, "login_dialog");
        type(login, R.id.edtPhone, "09129990000");
        tap(login, "Send code");
        AppHarness.waitFor("the question", () -> AppHarness.latestDialog() != null
                && AppHarness.text(AppHarness.latestDialog().getWindow().getDecorView()).contains("ثبت‌نام نکرده"));
        tap(AppHarness.latestDialog().getWindow().getDecorView(), "Yes");
        View register = form(profile, "register_dialog");
        assertEquals("09129990000", ((TextView) register.findViewById(R.id.input_phone_number)).getText().toString());
    }

    @Test
    public void takenPhoneIsOfferedSignInAndBadReferralCodeIsRefused() {
        FragmentActivity profile = openProfile();
        tap(profile.getWindow().getDecorView(), "Register");
        tap(form(profile, "login_dialog"), "Register");
        View register = form(profile, "register_dialog");
        type(register, R.id.input_first_name, "نیما");
        type(register, R.id.input_last_name, "رستمی");
        type(register, R.id.input_phone_number, "09127778899");
        type(register, R.id.input_email, "newpass12");
        type(register, R.id.input_confirm_email, "newpass12");
        type(register, R.id.input_ref_code, "NOPE00");
        tap(register, "Register");
        see(register, "کد معرف پیدا نشد.");

        type(register, R.id.input_phone_number, PHONE);
        type(register, R.id.input_ref_code, "");
        tap(register, "Register");
        AppHarness.waitFor("the question", () -> AppHarness.latestDialog() != null
                && AppHarness.text(AppHarness.latestDialog().getWindow().getDecorView()).contains("پیش‌تر ثبت‌نام"));
        tap(AppHarness.latestDialog().getWindow().getDecorView(), "Sign in");
        View login = form(profile, "login_dialog");
        assertEquals(PHONE, ((TextView) login.findViewById(R.id.edtPhone)).getText().toString());
        assertTrue(closed(profile, "register_dialog"));
    }

    @Test
    public void passwordFormRefusesShortAndWrongPasswords() {
        FragmentActivity profile = openProfile();
        openPasswordForm(profile);
        View login = form(profile, "login_dialog");
        type(login, R.id.edtPhone, PHONE);
        type(login, R.id.edtPass, "goldpas");
        tap(login, "Sign in");
        see(login, "The password must have at least 8 characters.");
        type(login, R.id.edtPass, "goldpass2");
        tap(login, "Sign in");
        see(login, "شماره یا رمز عبور نادرست است.");
        assertTrue(login.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void signedInFormsShowTheServersRefusals() {
        FragmentActivity profile = openProfile();
        signIn(profile, REZA, "رضا نوری");
        tap(profile.getWindow().getDecorView(), "Change password");
        View change = form(profile, "reset_password");
        type(change, R.id.input_password_current, "notmypass");
        type(change, R.id.input_password_new, "newsilver3");
        type(change, R.id.input_password_confirm, "newsilver3");
        tap(change, "Save password");
        see(change, "شماره یا رمز عبور نادرست است.");
        AppHarness.dialog(profile, "reset_password").getDialog().onBackPressed();
        AppHarness.settle();
        assertTrue(closed(profile, "reset_password"));

        tap(profile.getWindow().getDecorView(), "Enter a referral code");
        View referral = form(profile, "set_referrer");
        tap(referral, "Save");
        see(referral, "Enter the code.");
        type(referral, R.id.input_ref_code, "REZA35");
        tap(referral, "Save");
        see(referral, "کد معرف پیدا نشد.");
    }
}
