package com.torrador.newsapp;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.torrador.newsapp.activities.LaunchScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launches() {
        assertNotNull(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(LaunchScreenActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    }
}
