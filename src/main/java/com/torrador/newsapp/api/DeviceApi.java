/*
 * Retrofit interface with one endpoint. updateDevice posts a DeviceAppInfo as the JSON body to
 * devices/update and gets back a DeviceId inside an ApiResponse.
 */
package com.torrador.newsapp.api;

import com.torrador.newsapp.api.request.DeviceAppInfo;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.market.dto.DeviceId;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface DeviceApi {

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("devices/update")
    Call<ApiResponse<DeviceId>> updateDevice(@Body DeviceAppInfo deviceAppInfo);
}
