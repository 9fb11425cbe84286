package com.torrador.newsapp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.torrador.newsapp.AppHarness;
import com.torrador.newsapp.api.response2.AppConfigResponse;
import com.torrador.newsapp.callbacks.ErrorType;
import com.torrador.newsapp.callbacks.SingleRealtimeController;
import com.torrador.newsapp.market.dto.InstrumentContract;
import com.torrador.newsapp.sources.IntegerRemoteLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The app's own client code against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void setUp() {
        AppHarness.freshInstall();
    }

    @Test
    public void sendDeviceInfoGetsTheServersConfig() {
        AtomicReference<AppConfigResponse> got = new AtomicReference<>();
        ApiClient.sendDeviceInfo(AppHarness.app(), new ApiClient.ApiCallback<AppConfigResponse>() {
            @Override
            public void onSuccess(AppConfigResponse response) {
                got.set(response);
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onError(int statusCode, int type, int subType, String error, String message) {
            }

            @Override
            public void onFailure(int statusCode, String error) {
            }
        });
        AppHarness.waitFor("users/init_android", () -> got.get() != null);
        assertNotNull(got.get().getUpgrade().getUserHashId());
    }

    @Test
    public void aLoaderGetsAnIpoItemThroughItsApiSource() {
        AtomicReference<InstrumentContract> got = new AtomicReference<>();
        AtomicReference<ErrorType> error = new AtomicReference<>();
        new IntegerRemoteLoader(AppHarness.app(), 1, new SingleRealtimeController.SingleListener<InstrumentContract>() {
            @Override
            public void onSuccess(InstrumentContract item) {
                got.set(item);
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onHttpError(int statusCode, int code, int domain, String title, String message) {
                error.set(ErrorType.NETWORK_ERROR);
            }

            @Override
            public void onError(ErrorType type) {
                error.set(type);
            }
        }).load();
        AppHarness.waitFor("ipo/calendar/1/", () -> got.get() != null || error.get() != null);
        assertEquals(1, (int) got.get().getId());
    }
}
