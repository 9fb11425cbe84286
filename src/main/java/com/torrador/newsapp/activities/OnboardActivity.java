/*
 * Runs the first-start onboarding. onCreate builds four pages with fixed text and illustrations
 * and styles them from theme attributes. When the base onboarding activity reports completion
 * through onFinish, the user is sent on to the next screen. That step records onboarding as done
 * in AppPreferences, forwards the launch intent's data and push extras, and finishes this
 * activity.
 */
package com.torrador.newsapp.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;

import com.torrador.ahoyonboarding.OnboardingPage;
import com.torrador.newsapp.R;
import com.torrador.newsapp.common.NotificationIntentHelper;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.analytics2.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class OnboardActivity extends AhoyOnboarderActivity {

    /**
     * Goes to HomeActivity, unless a user model exists with a null or empty tag list, in which
     * case it goes to InitialTagSubscriptionActivity; a null user also goes home. The data and
     * push extras are copied so that a link or notification that launched onboarding still reaches
     * the next screen. finish() keeps back from returning here.
     */
    private void openNextScreen() {
        UserSession userSession = UserSession.getInstance(this);
        NewsDetail user = userSession.getUserModel();

        Uri data = getIntent().getData();
        Intent intent = new Intent(this, HomeActivity.class);
        // Users without any subscriptions are sent to pick their initial tags
        if (user != null && (user.getTags() == null || user.getTags().size() == 0)) {
            intent = new Intent(this, InitialTagSubscriptionActivity.class);
        }

        intent.setData(data);
        NotificationIntentHelper.copyPushExtras(getIntent(), intent);

        AppPreferences.getInstance().setOnBoardVersion(this, 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFinish() {
        openNextScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources.Theme theme = getTheme();

        OnboardingPage r1 = new OnboardingPage("همه چیز از همه جا", "اخبار اقتصادی و مالی همه وبسایت‌ها و کانال‌های تحلیل و خبری رو یکجا دنبال کنید.", R.drawable.illustration_9);
        OnboardingPage r2 = new OnboardingPage("نمادهای شما", "نمادهای خودتون رو در واچ لیست اضافه کنید تا نوتیفیکشن اخبار جدید رو به محض انتشار خبر دریافت کنید.", R.drawable.illustration_1);
        OnboardingPage r3 = new OnboardingPage("دنبال کنید", "اخبار عرضه اولیه، افزایش سرمایه،‌ نفت و فلزات، ارز و سکه، شاخص، صنایع، نمادهای بورس و ... همه در دسترس شماست.", R.drawable.illustration_3);
        OnboardingPage r4 = new OnboardingPage("اخبار نماد", "اخبار هر نماد یا منبع را در صفحه اختصاصی اون بخونید.", R.drawable.illustration_8);

        TypedValue backgroundColor = new TypedValue();
        // resolveRefs is false for these page attributes, so each TypedValue's data field is used
        // as the color exactly as resolved.
        theme.resolveAttribute(R.attr.colorPrimary, backgroundColor, false);
        r1.setBackgroundColor(backgroundColor.data);
        r2.setBackgroundColor(backgroundColor.data);
        r3.setBackgroundColor(backgroundColor.data);
        r4.setBackgroundColor(backgroundColor.data);

        TypedValue titleColor = new TypedValue();
        TypedValue descColor = new TypedValue();
        theme.resolveAttribute(R.attr.onBoardTitleColor, titleColor, false);
        theme.resolveAttribute(R.attr.onBoardDescriptionColor, descColor, false);
        r1.setTitleColor(titleColor.data);
        r2.setTitleColor(titleColor.data);
        r3.setTitleColor(titleColor.data);
        r4.setTitleColor(titleColor.data);
        r1.setDescriptionColor(descColor.data);
        r2.setDescriptionColor(descColor.data);
        r3.setDescriptionColor(descColor.data);
        r4.setDescriptionColor(descColor.data);

        setTitleTypeface(TypefaceUtils.loadTypeface(this, TypefaceUtils.FontFile.FONT_IRANYEKAN_MOBILE_REGULAR));

        List<OnboardingPage> pages = new ArrayList<>();
        pages.add(r1);
        pages.add(r2);
        pages.add(r3);
        pages.add(r4);
        setPages(pages);

        TypedValue backgroundColor1 = new TypedValue();
        // Unlike the page colors, resolveRefs is true here, so a reference to a color resource is
        // followed to its final value before use.
        theme.resolveAttribute(R.attr.colorOnBoardBackground, backgroundColor1, true);
        int color = backgroundColor1.data;
        AppLogger.logWarning("backgroundColor " + color);
        setBackgroundColor(color);

        TypedValue inactiveIndicatorColor = new TypedValue();
        TypedValue activeIndicatorColor = new TypedValue();
        theme.resolveAttribute(R.attr.onboardInactiveIndicatorColor, inactiveIndicatorColor, false);
        theme.resolveAttribute(R.attr.onboardActiveIndicatorColor, activeIndicatorColor, false);
        setInactiveIndicatorColor(inactiveIndicatorColor.data);
        setActiveIndicatorColor(activeIndicatorColor.data);

        setTitleText("شروع");

        // setTitleBackground is only called on API level 16 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setTitleBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.onboard_background));
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
