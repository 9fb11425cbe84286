/*
 * Checks the rules of the sign-in, registration and password forms, and how the server's refusals
 * appear on screen. Where a form rejects input on its own, the test also asserts that
 * server().lastOtp is still null for the number, proving nothing was sent. Server refusals show up
 * as the server's own message on the form, which stays open for another try. Other tests cover the
 * dialogs that move a user between registration and sign-in, and a code form closed while a resend
 * is still in flight.
 */
package com.torrador.newsapp.account;

import static com.torrador.newsapp.AppHarness.*;
import static com.torrador.newsapp.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torrador.newsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The rules of the sign-in forms and the server's refusals, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() {
        // Each test starts from Account.freshInstall(), so no sign-in or issued code is carried
        // over from another test.
        Account.freshInstall();
    }

    @Test
    public void formsNameWhatIsMissingOrWrongAndSendNothing() {
        FragmentActivity profile = openProfile();
        // On the signed-out profile, "Register" opens the form tagged login_dialog, not the
        // registration form.
        clickText(root(profile), "Register");
        View login = form(profile, "login_dialog");
        clickText(login, "Send code");
        see(login, "Enter your mobile number.");
        // "0912123" has only 7 digits, so the form calls it invalid rather than missing.
        type(login, R.id.edtPhone, "0912123");
        clickText(login, "Send code");
        see(login, "This mobile number is not valid.");
        // The close button takes effect at once, so closed is asserted without waiting.
        click(login.findViewById(R.id.dialog_close_button));
        assertTrue(closed(profile, "login_dialog"));

        View register = openRegister(profile);
        type(register, R.id.input_phone_number, "09127778899");
        // The password messages check the values typed into input_email and input_confirm_email.
        // "short7c" has 7 characters and its confirmation differs, so both password rules fail.
        type(register, R.id.input_email, "short7c");
        type(register, R.id.input_confirm_email, "short7cx");
        clickText(register, "Register");
        // One tap reports all four problems together, not just the first one found.
        for (String message : new String[]{"Enter your first name.", "Enter your last name.",
                "The password must have at least 8 characters.", "The passwords do not match."}) {
            see(register, message);
        }
        type(register, R.id.input_email, "longenough1");
        type(register, R.id.input_confirm_email, "longenough2");
        clickText(register, "Register");
        see(register, "The passwords do not match.");
        assertFalse(text(register).contains("at least 8"));
        // None of the rejected taps asked the server for a code for this number.
        assertNull(server().lastOtp("09127778899"));
    }

    @Test
    public void passwordsThatDifferOnlyInCaseDoNotMatch() {
        View register = openRegister(openProfile());
        type(register, R.id.input_first_name, "نیما");
        type(register, R.id.input_last_name, "رستمی");
        type(register, R.id.input_phone_number, "09127778899");
        type(register, R.id.input_email, "newpass12");
        // "newpass12" and "NEWPASS12" differ only in case, and the form treats them as different.
        type(register, R.id.input_confirm_email, "NEWPASS12");
        clickText(register, "Register");
        see(register, "The passwords do not match.");
        assertNull(server().lastOtp("09127778899"));
    }

    @Test
    public void closingTheCodeFormWhileAnotherCodeIsOnItsWay() {
        FragmentActivity profile = openProfile();
        sendCode(profile, SARA);
        View verify = form(profile, "verify_otp");
        String first = server().lastOtp(SARA);
        // Two minutes pass, so the resend tap goes through. The code form is disabled right after
        // a code is sent, as AccountJobsTest shows.
        passTime(Duration.ofMinutes(2));
        // The form is closed before the answer to the tap can come back.
        verify.findViewById(R.id.btnResend).performClick();
        dialog(profile, "verify_otp").dismiss();
        // Running pending fragment transactions makes the dismiss take effect now, before the
        // resend answer can arrive.
        profile.getSupportFragmentManager().executePendingTransactions();
        // The server did issue a fresh code, so the request really was in flight when the form
        // closed. After settle, the late answer has not brought the form back.
        waitFor("another code", () -> !first.equals(server().lastOtp(SARA)));
        settle();
        assertTrue(closed(profile, "verify_otp"));
    }

    @Test
    public void wrongCodeIsRefusedAndTheRightOneThenSignsIn() {
        FragmentActivity profile = openProfile();
        sendCode(profile, SARA);
        View verify = form(profile, "verify_otp");
        clickText(verify, "Verify");
        see(verify, "Enter the code you received.");
        String code = server().lastOtp(SARA);
        // The wrong code always differs from the real one: "54321" if the real code is "12345",
        // otherwise "12345".
        type(verify, R.id.etVerificationCode, code.equals("12345") ? "54321" : "12345");
        clickText(verify, "Verify");
        see(verify, "کد تأیید نادرست یا منقضی است.");

        type(verify, R.id.etVerificationCode, code);
        clickText(verify, "Verify");
        // The name is looked up on the activity's decor view, the profile beneath the code form.
        see(profile.getWindow().getDecorView(), NAME);
    }

    @Test
    public void unknownPhoneIsOfferedRegistrationWithTheNumberFilledIn() {
        FragmentActivity profile = openProfile();
        sendCode(profile, "09129990000");
        // The dialog is found by part of its text, and "Yes" moves on to registration.
        clickText(dialogWith("ثبت‌نام نکرده"), "Yes");
        View register = form(profile, "register_dialog");
        assertEquals("09129990000", ((TextView) register.findViewById(R.id.input_phone_number)).getText().toString());
    }

    @Test
    public void takenPhoneIsOfferedSignInAndBadReferralCodeIsRefused() {
        FragmentActivity profile = openProfile();
        View register = openRegister(profile);
        // The referral code "NOPE00" is refused by the server. The registration form stays open
        // with its other fields filled.
        register(register, "09127778899", "NOPE00");
        see(register, "کد معرف پیدا نشد.");

        type(register, R.id.input_phone_number, SARA);
        // Clearing the referral code leaves the taken phone as the only reason the next try is
        // refused.
        type(register, R.id.input_ref_code, "");
        clickText(register, "Register");
        clickText(dialogWith("پیش‌تر ثبت‌نام"), "Sign in");
        View login = form(profile, "login_dialog");
        assertEquals(SARA, ((TextView) login.findViewById(R.id.edtPhone)).getText().toString());
        // Choosing "Sign in" closes the registration form and carries the typed phone over into
        // the login form.
        assertTrue(closed(profile, "register_dialog"));
    }

    @Test
    public void passwordFormRefusesShortAndWrongPasswords() {
        FragmentActivity product = openPasswordForm();
        View login = form(product, "login_dialog");
        // "goldpas" has 7 characters and is stopped by the form. "goldpass2" passes the length
        // rule but is refused by the server.
        passwordSignIn(login, SARA, "goldpas");
        see(login, "The password must have at least 8 characters.");
        passwordSignIn(login, SARA, "goldpass2");
        see(login, "شماره یا رمز عبور نادرست است.");
        // After a refusal the submit button is enabled again, so the user can retry.
        assertTrue(login.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void signedInFormsShowTheServersRefusals() {
        FragmentActivity profile = openProfile();
        signIn(profile, REZA, "رضا نوری");
        clickText(root(profile), "Change password");
        View change = form(profile, "reset_password");
        type(change, R.id.input_password_current, "notmypass");
        type(change, R.id.input_password_new, "newsilver3");
        type(change, R.id.input_password_confirm, "newsilver3");
        clickText(change, "Save password");
        see(change, "شماره یا رمز عبور نادرست است.");
        // The form is closed with the dialog's back press, then settle lets the dismissal finish
        // before closed is checked.
        dialog(profile, "reset_password").getDialog().onBackPressed();
        settle();
        assertTrue(closed(profile, "reset_password"));

        clickText(root(profile), "Enter a referral code");
        View referral = form(profile, "set_referrer");
        clickText(referral, "Save");
        // An empty code is caught by the form before any request is made.
        see(referral, "Enter the code.");
        type(referral, R.id.input_ref_code, "REZA35");
        clickText(referral, "Save");
        // This is the same code the MINA account accepts in AccountJobsTest, but for the signed-in
        // REZA account the server answers that it was not found.
        see(referral, "کد معرف پیدا نشد.");
    }
}
