/*
 * Retrofit interface for the account flow. It covers start-up through initAndroid, registration,
 * login by password or OTP, verification codes, password recovery and reset, profile and referrer
 * updates, logout, and reading the current user. Each method is a POST with a JSON body, except
 * resendVerificationCode, which posts nothing, and getCurrentUser, which is a GET. Most return a
 * UserProfile. register returns UpgradeInfo, initAndroid returns AppConfigResponse, and
 * resendVerificationCode, forgotPassword and generateOtp return NameCount.
 */
package com.torrador.newsapp.api;

import com.torrador.newsapp.api.request.AppDeviceRequest;
import com.torrador.newsapp.api.request.VerifyUserRequest;
import com.torrador.newsapp.api.request.LoginRequest;
import com.torrador.newsapp.api.request.NameRequest;
import com.torrador.newsapp.api.request.PasswordChangeRequest;
import com.torrador.newsapp.api.request.PhoneNumberConfirmRequest;
import com.torrador.newsapp.api.request.PhoneNumberRequest;
import com.torrador.newsapp.api.request.ReferralRequest;
import com.torrador.newsapp.api.request.RecoverPasswordRequest;
import com.torrador.newsapp.api.request.RegisterRequest;
import com.torrador.newsapp.api.request.SessionRequest;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.response2.AppConfigResponse;
import com.torrador.newsapp.api.response2.LoginOtpRequest;
import com.torrador.newsapp.api.response2.NameCount;
import com.torrador.newsapp.api.response2.UpgradeInfo;
import com.torrador.newsapp.market.dto.UserProfile;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserApi {

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("users/resend_verification_code")
    Call<ApiResponse<NameCount>> resendVerificationCode();

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("users/update_profile")
    Call<ApiResponse<UserProfile>> updateProfile(@Body NameRequest request);



    /**
     * This and generateOtp below return the phone number and resend wait as NameCount, like
     * resendVerificationCode.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("users/forgot_password")
    Call<ApiResponse<NameCount>> forgotPassword(@Body PhoneNumberRequest request);



    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("users/verify")
    Call<ApiResponse<UserProfile>> verifyUser(@Body VerifyUserRequest request);

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("users/generate_otp")
    Call<ApiResponse<NameCount>> generateOtp(@Body PhoneNumberConfirmRequest request);

    /**
     * Takes a SessionRequest and is the only call here that returns AppConfigResponse.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("users/init_android")
    Call<ApiResponse<AppConfigResponse>> initAndroid(@Body SessionRequest request);


    /**
     * The body type comes from the response2 package but is serialized as the request body like
     * any other.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("users/login_otp")
    Call<ApiResponse<UserProfile>> loginWithOtp(@Body LoginOtpRequest request);


    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("users/login")
    Call<ApiResponse<UserProfile>> login(@Body LoginRequest request);

    /**
     * Logout is a POST with an AppDeviceRequest body and returns a UserProfile, as login does.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("users/logout")
    Call<ApiResponse<UserProfile>> logout(@Body AppDeviceRequest request);

    /**
     * recoverPassword and resetPassword post different request types, RecoverPasswordRequest and
     * PasswordChangeRequest, to separate paths.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("users/recover_password")
    Call<ApiResponse<UserProfile>> recoverPassword(@Body RecoverPasswordRequest request);



    /**
     * Unlike the other account calls that finish a sign-in, register returns UpgradeInfo rather
     * than UserProfile.
     */
    @POST("users/register")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<UpgradeInfo>> register(@Body RegisterRequest request);



    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("users/reset_password")
    Call<ApiResponse<UserProfile>> resetPassword(@Body PasswordChangeRequest request);


    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("users/set_referrer")
    Call<ApiResponse<UserProfile>> setReferrer(@Body ReferralRequest request);


    /**
     * The only GET here: it has no body and no parameters and returns a UserProfile.
     */
    @GET("users/current")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<UserProfile>> getCurrentUser();

}
