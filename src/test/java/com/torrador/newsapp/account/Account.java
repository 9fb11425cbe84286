package com.torrador.newsapp.account;

import static com.torrador.newsapp.AppHarness.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.R;

import java.time.Duration;

/** The steps a user takes through the sign-in forms, shared by the account tests. */
final class Account {

    /** The password, name and invite code of SARA, the seeded member of stubs/server/data.json. */
    static final String PASSWORD = "goldpass1";
    static final String NAME = "سارا کاظمی";
    static final String INVITE_CODE = "SARA24";

    private Account() {
    }

    /**
     * A fresh install, and time enough since the last test for its phones to ask for new codes (the
     * server lives as long as the test class).
     */
    static void freshInstall() {
        AppHarness.freshInstall();
        server().passTime(Duration.ofMinutes(2).toMillis());
    }

    /** Home, from which the profile is opened. */
    private static Activity home;

    /** From a fresh install's Home to the profile screen, through the drawer, as a guest. */
    static FragmentActivity openProfile() {
        home = AppHarness.home().get();
        return reopenProfile();
    }

    /** Opens the profile again from Home's drawer. */
    static FragmentActivity reopenProfile() {
        FragmentActivity profile = (FragmentActivity) fromDrawer(home, R.string.drawer_profile).get();
        waitFor("the profile", () -> has(profile, "Register") || has(profile, "Log out"));
        return profile;
    }

    /** From the guest's profile, the sign-in form with the phone typed and its code asked for. */
    static void sendCode(FragmentActivity profile, String phone) {
        clickText(root(profile), "Register");
        View login = form(profile, "login_dialog");
        type(login, R.id.edtPhone, phone);
        clickText(login, "Send code");
    }

    /** Signs a seeded member in from the guest's profile screen with a one-time code. */
    static void signIn(FragmentActivity profile, String phone, String name) {
        clickText(root(profile), "Register");
        AppHarness.signIn(profile, phone);
        see(profile, name);
    }

    /** From the guest's profile, the sign-in form's link to the register form. */
    static View openRegister(FragmentActivity profile) {
        clickText(root(profile), "Register");
        clickText(form(profile, "login_dialog"), "Register");
        return form(profile, "register_dialog");
    }

    /** Fills the register form for a new member with this phone and referral code, and sends it. */
    static void register(View register, String phone, String referral) {
        type(register, R.id.input_first_name, "نیما");
        type(register, R.id.input_last_name, "رستمی");
        type(register, R.id.input_phone_number, phone);
        type(register, R.id.input_email, "newpass12");
        type(register, R.id.input_confirm_email, "newpass12");
        type(register, R.id.input_ref_code, referral);
        clickText(register, "Register");
    }

    /** Two minutes on, the code form asks for another code, which is then entered. */
    static void resendAndVerify(View form, String phone) {
        String first = server().lastOtp(phone);
        passTime(Duration.ofMinutes(2));
        click(form.findViewById(R.id.btnResend));
        waitFor("another code", () -> !first.equals(server().lastOtp(phone)));
        type(form, R.id.etVerificationCode, server().lastOtp(phone));
        clickText(form, "Verify");
    }

    /**
     * The password form, as the app opens it: the server's app config asks for passwords (plm 2),
     * and a guest taps Buy on a product of Home's shop tab, then the dialog's sign-in button.
     * Returns the product page that shows the form.
     */
    static FragmentActivity openPasswordForm() {
        server().askForPasswords();
        home = AppHarness.home().get();
        click(home.findViewById(R.id.navigation_investment));
        FragmentActivity product = productPage(home, "گزارش تحلیلی فولاد");
        click(product.findViewById(R.id.purchase_layout));
        answer(product.getString(R.string.login_caption));
        return product;
    }

    /** Types the phone and the password into the password form and signs in. */
    static void passwordSignIn(View login, String phone, String password) {
        type(login, R.id.edtPhone, phone);
        type(login, R.id.edtPass, password);
        clickText(login, "Sign in");
    }

    static boolean has(FragmentActivity activity, String text) {
        return text(activity).contains(text);
    }

    static boolean closed(FragmentActivity activity, String tag) {
        return dialog(activity, tag) == null;
    }

    /** Lets time pass for the app and the server alike. */
    static void passTime(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        server().passTime(duration.toMillis());
    }
}
