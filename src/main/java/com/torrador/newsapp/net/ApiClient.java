/*
 * Wraps the app's Retrofit service interfaces in static helpers that build request bodies from
 * arguments, device data and session state, then send them. Most helpers take the shared Retrofit
 * from the synchronized getRetrofit(Context), create a service proxy, build a call and hand it to
 * enqueueRequest. enqueueRequest unwraps the ApiResponse envelope and reports the outcome through
 * an ApiCallback. A few helpers instead run execute() and return the raw Retrofit Response, which
 * blocks the calling thread and must not run on the Android main thread. fetchNewsSpeech alone
 * builds its own OkHttp client and a fresh Retrofit on every call instead of using the cached
 * instance.
 */
package com.torrador.newsapp.net;

import android.content.Context;
import android.util.Log;

import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.session.DeviceRegistrar;
import com.torrador.newsapp.session.RequestHeaders;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.logging.trace.StackTraceLogger;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.market.dto.ChartResponse;
import com.torrador.newsapp.market.dto.DeviceId;
import com.torrador.newsapp.market.dto.HomeData;
import com.torrador.newsapp.market.dto.IndicatorOverview;
import com.torrador.newsapp.market.dto.InstrumentContract;
import com.torrador.newsapp.market.dto.ItemList;
import com.torrador.newsapp.market.dto.LevelLimits;
import com.torrador.newsapp.market.dto.LinkItem;
import com.torrador.newsapp.market.dto.MarketSummary;
import com.torrador.newsapp.market.dto.PriceHistory;
import com.torrador.newsapp.market.dto.QuoteDetailBundle;
import com.torrador.newsapp.market.dto.RankList;
import com.torrador.newsapp.market.dto.ReactionItem;
import com.torrador.newsapp.market.dto.ResearchReport;
import com.torrador.newsapp.market.dto.SectionBundle;
import com.torrador.newsapp.market.dto.SecurityQuote;
import com.torrador.newsapp.market.dto.ProductDetail;
import com.torrador.newsapp.market.dto.StockSummary;
import com.torrador.newsapp.market.dto.TagEntry;
import com.torrador.newsapp.market.dto.TagGroup;
import com.torrador.newsapp.market.dto.TagItem;
import com.torrador.newsapp.market.dto.TagQuote;
import com.torrador.newsapp.market.dto.TagQuoteList;
import com.torrador.newsapp.market.dto.TagSubscription;
import com.torrador.newsapp.market.dto.TagSummary;
import com.torrador.newsapp.market.dto.TimeSeriesNews;
import com.torrador.newsapp.market.dto.TrendFlags;
import com.torrador.newsapp.market.dto.UserProfile;
import com.torrador.newsapp.market.dto.SymbolStatsResponse;
import com.torrador.newsapp.model.technical.feed.Post;
import com.torrador.newsapp.api.request.AppDeviceRequest;
import com.torrador.newsapp.api.request.AppVersionInfo;
import com.torrador.newsapp.api.request.DeviceAppInfo;
import com.torrador.newsapp.api.request.DeviceInfo;
import com.torrador.newsapp.api.request.VerifyUserRequest;
import com.torrador.newsapp.api.request.AlertCriterion;
import com.torrador.newsapp.api.request.InstallRequest;
import com.torrador.newsapp.api.request.ItemListRequest;
import com.torrador.newsapp.api.request.LoginRequest;
import com.torrador.newsapp.api.request.NameRequest;
import com.torrador.newsapp.api.request.ReviewPageRequest;
import com.torrador.newsapp.api.request.PortfolioPageRequest;
import com.torrador.newsapp.api.request.NewsPageRequest;
import com.torrador.newsapp.api.request.PasswordChangeRequest;
import com.torrador.newsapp.api.request.PhoneNumberConfirmRequest;
import com.torrador.newsapp.api.request.PhoneNumberRequest;
import com.torrador.newsapp.api.request.PurchaseRequest;
import com.torrador.newsapp.api.request.RatingCommentRequest;
import com.torrador.newsapp.api.request.RatingRequest;
import com.torrador.newsapp.api.request.RecoverPasswordRequest;
import com.torrador.newsapp.api.request.ReferralRequest;
import com.torrador.newsapp.api.request.RegisterRequest;
import com.torrador.newsapp.api.request.SearchRequest;
import com.torrador.newsapp.api.request.SessionRequest;
import com.torrador.newsapp.api.request.ShareSettingsRequest;
import com.torrador.newsapp.api.request.CreateAlertRequest;
import com.torrador.newsapp.api.request.SubscribeTagRequest;
import com.torrador.newsapp.api.request.TimeRange;
import com.torrador.newsapp.api.request.TimeRangeListRequest;
import com.torrador.newsapp.api.request.TimelineRequest;
import com.torrador.newsapp.api.request.UserCredentials;
import com.torrador.newsapp.api.request.VersionRequest;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.response.ErrorResponse;
import com.torrador.newsapp.api.response2.AppConfigResponse;
import com.torrador.newsapp.api.response2.ContentListResponse;
import com.torrador.newsapp.api.response2.FeedResponse;
import com.torrador.newsapp.api.response2.LoginOtpRequest;
import com.torrador.newsapp.api.response2.NameCount;
import com.torrador.newsapp.api.response2.ProfileSummary;
import com.torrador.newsapp.api.response2.UpgradeInfo;
import com.torrador.newsapp.api.response2.UserProfileResponse;
import com.torrador.newsapp.api.DeviceApi;
import com.torrador.newsapp.api.IpoCalendarApi;
import com.torrador.newsapp.api.MarketMapApi;
import com.torrador.newsapp.api.NewsApi;
import com.torrador.newsapp.api.PortfolioApi;
import com.torrador.newsapp.api.PremiumServiceApi;
import com.torrador.newsapp.api.SearchApi;
import com.torrador.newsapp.api.ShopApi;
import com.torrador.newsapp.api.TagApi;
import com.torrador.newsapp.api.UserTagApi;
import com.torrador.newsapp.api.UserAlertApi;
import com.torrador.newsapp.api.UserApi;
import com.torrador.newsapp.api.UserNewsSourceApi;
import com.torrador.newsapp.api.source.BaseApiSource;
import com.torrador.newsapp.network.connectivity.NetworkConnectivityInterceptor;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;
import com.torrador.newsapp.utils.http_utils.NoInternetConnectionException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * All members are static, and the only state kept between calls is the cached Retrofit instance.
 */
public class ApiClient {
    /**
     * Built lazily by the first getRetrofit(Context) call using that caller's context, then reused
     * for every later call whatever context those callers pass; only read and written inside the
     * synchronized getRetrofit.
     */
    private static Retrofit retrofit = null;

    /**
     * Receiver for the outcome of an asynchronous request started through enqueueRequest; each
     * helper passes it straight through, and a null callback is allowed, in which case results are
     * only logged.
     */
    public interface ApiCallback<T> {
        /**
         * Gets body.getResult() from the parsed ApiResponse, which is passed on as is and so may
         * be null if the envelope carries no result.
         */
        void onSuccess(T body);
        /**
         * responseCode is the HTTP status; domain and code come from the ErrorResponse parsed out
         * of the error body and are only delivered when both are present.
         */
        void onError(int responseCode, int domain, int code, String title, String message);
        /**
         * code is the HTTP status, or -1 when there was no response at all; reason is either a
         * fixed short text or the full stack trace of the transport failure.
         */
        void onFailure(int code, String reason);
        /**
         * Called in place of onFailure when the transport failure is a
         * NoInternetConnectionException.
         */
        void onNoNetwork();
    }

    /**
     * Synchronized so two threads making their first request at the same time cannot each create
     * and assign a separate Retrofit. Null is passed as the client builder, so client setup is
     * left entirely to BaseApiSource.
     */
    private static synchronized Retrofit getRetrofit(Context context) {
        if (retrofit == null) {
            retrofit = BaseApiSource.createRetrofit(context, null);
        }
        return retrofit;
    }

    /**
     * Not cached and not synchronized: each call builds a new Retrofit around the given client
     * builder, which suits the one-off client in fetchNewsSpeech.
     */
    private static Retrofit getRetrofit(Context context, OkHttpClient.Builder clientBuilder) {
        return BaseApiSource.createRetrofit(context, clientBuilder);
    }

    public static void fetchTagMarket(Context ctx, int tagId, ApiCallback<SecurityQuote> callback) {
        Retrofit r = getRetrofit(ctx);
        TagApi tagApi = r.create(TagApi.class);
        final Call<ApiResponse<SecurityQuote>> call = tagApi.getTagMarket(tagId);
        enqueueRequest(call, callback);
    }
    public static void fetchTagOhlcHistory(Context ctx, int tagId, ApiCallback<PriceHistory> callback) {
        Retrofit r = getRetrofit(ctx);
        TagApi tagApi = r.create(TagApi.class);
        final Call<ApiResponse<PriceHistory>> call = tagApi.getTagOhlcHistory(tagId);
        enqueueRequest(call, callback);
    }
    /**
     * Synchronous variant: execute() blocks until the reply arrives and throws IOException on
     * transport failure. The caller gets the raw Response and must check the status and the
     * envelope itself, since enqueueRequest and ApiCallback are not involved.
     */
    public static Response<ApiResponse<List<Post>>> fetchNewsForWidget(Context ctx) throws IOException {
        Retrofit r = getRetrofit(ctx);
        NewsApi newsApi = r.create(NewsApi.class);
        return newsApi.getNewsForWidget().execute();
    }
    public static void fetchTagPage(Context ctx, int tagId, ApiCallback<TrendFlags> callback) {
        Retrofit r = getRetrofit(ctx);
        TagApi tagApi = r.create(TagApi.class);
        final Call<ApiResponse<TrendFlags>> call = tagApi.getTagPage(tagId);
        enqueueRequest(call, callback);
    }

    public static void fetchTagIndicatorsState(Context ctx, int tagId, ApiCallback<IndicatorOverview> callback) {
        Retrofit r = getRetrofit(ctx);
        TagApi tagApi = r.create(TagApi.class);
        final Call<ApiResponse<IndicatorOverview>> call = tagApi.getTagIndicatorsState(tagId);
        enqueueRequest(call, callback);
    }

    /**
     * nextKey is wrapped in a NewsPageRequest as the paging cursor; the same wrapper is used by
     * every news listing below.
     */
    public static void fetchTrendingNews(Context ctx, String nextKey, ApiCallback<ItemList> callback) {
        Retrofit r = getRetrofit(ctx);
        NewsApi newsApi = r.create(NewsApi.class);
        final Call<ApiResponse<ItemList>> call = newsApi.getTrendingNews(new NewsPageRequest(nextKey));
        enqueueRequest(call, callback);
    }
    public static void fetchFavouriteNews(Context ctx, String nextKey, ApiCallback<ItemList> callback) {
        Retrofit r = getRetrofit(ctx);
        NewsApi newsApi = r.create(NewsApi.class);
        final Call<ApiResponse<ItemList>> call = newsApi.getFavouriteNews(new NewsPageRequest(nextKey));
        enqueueRequest(call, callback);
    }

    /**
     * Credentials come from the logged-in user model in UserSession first. Only if there is none
     * does it fall back to the hash id and username stored in AppPreferences. If neither source
     * yields them, the session request is sent with null credentials.
     */
    public static void sendDeviceInfo(Context ctx, ApiCallback<AppConfigResponse> callback) {
        NewsDetail userModel = UserSession.getInstance(ctx).getUserModel();
        // From the model the second credential field is the user id, while the preference fallback
        // below puts the stored username in that same position.
        UserCredentials userCredentials = userModel == null ? null
                : new UserCredentials(
                userModel.getUserHashId(),
                userModel.getUserId()
        );
        if (userCredentials == null) {
            String userHashId = AppPreferences.getInstance().getCurrentUserHashId(ctx);
            String userName = AppPreferences.getInstance().getCurrentUsername(ctx);
            // Both stored values must be non-null; a hash id without a username leaves credentials
            // null rather than half-filled.
            if (userHashId != null && userName != null) {
                userCredentials = new UserCredentials(
                        userHashId,
                        userName
                );
            }
        }
        // Combines credentials, the device description from DeviceRegistrar and the client version
        // info, with a fixed true flag, into the body of the init call.
        SessionRequest sessionRequest = new SessionRequest(
                userCredentials,
                DeviceRegistrar.getInstance(ctx).getDeviceRequest(),
                buildClientInfo(ctx),
                true
        );
        // Logs the whole serialized request body before sending.
        AppLogger.logWarning("request body " + GsonHelper.getGson().toJson(sessionRequest));

        Retrofit r = getRetrofit(ctx);
        UserApi userApi = r.create(UserApi.class);
        final Call<ApiResponse<AppConfigResponse>> call = userApi.initAndroid(sessionRequest);
        enqueueRequest(call, callback);
    }

    /**
     * The logout body holds only client info and the device id from DeviceRegistrar, with no user
     * fields.
     */
    public static void logout(Context ctx, ApiCallback<UserProfile> callback) {
        Retrofit r = getRetrofit(ctx);
        UserApi userApi = r.create(UserApi.class);
        final Call<ApiResponse<UserProfile>> call = userApi.logout(new AppDeviceRequest(
                buildClientInfo(ctx),
                DeviceRegistrar.getInstance(ctx).getDeviceRequest().getDeviceId()
        ));
        enqueueRequest(call, callback);
    }

    public static void resendVerificationCode(Context ctx, ApiCallback<NameCount> callback) {
        Retrofit r = getRetrofit(ctx);
        UserApi userApi = r.create(UserApi.class);
        final Call<ApiResponse<NameCount>> call = userApi.resendVerificationCode();
        enqueueRequest(call, callback);
    }

    /**
     * Sends the code together with this device's id and the client info, so verification is tied
     * to the device making the request.
     */
    public static void verifyUser(Context ctx, String verificationCode, ApiCallback<UserProfile> callback) {
        Retrofit r = getRetrofit(ctx);
        UserApi userApi = r.create(UserApi.class);
        final Call<ApiResponse<UserProfile>> call = userApi.verifyUser(new VerifyUserRequest(
                DeviceRegistrar.getInstance(ctx).getDeviceRequest().getDeviceId(),
                buildClientInfo(ctx),
                verificationCode
        ));
        enqueueRequest(call, callback);
    }
    /**
     * Sends only phone number and password; unlike loginWithOtp and recoverPassword, no device id
     * goes into the body.
     */
    public static void login(Context ctx, String phonenumber, String password, ApiCallback<UserProfile> callback) {
        Retrofit r = getRetrofit(ctx);
        UserApi userApi = r.create(UserApi.class);
        final Call<ApiResponse<UserProfile>> call = userApi.login(new LoginRequest(phonenumber, password));
        enqueueRequest(call, callback);
    }

    public static void generateOtp(Context ctx, String phonenumber, ApiCallback<NameCount> callback) {
        Retrofit r = getRetrofit(ctx);
        UserApi userApi = r.create(UserApi.class);
        final Call<ApiResponse<NameCount>> call = userApi.generateOtp(new PhoneNumberConfirmRequest(phonenumber));
        enqueueRequest(call, callback);
    }

    public static void fetchTagOwnership(Context ctx, int tagId, ApiCallback<SymbolStatsResponse> callback) {
        Retrofit r = getRetrofit(ctx);
        TagApi tagApi = r.create(TagApi.class);
        final Call<ApiResponse<SymbolStatsResponse>> call = tagApi.getTagOwnership(tagId);
        enqueueRequest(call, callback);
    }

    public static void fetchTagsBySource(Context ctx, String sourceHashId, ApiCallback<List<TagEntry>> callback) {
        Retrofit r = getRetrofit(ctx);
        TagApi tagApi = r.create(TagApi.class);
        final Call<ApiResponse<List<TagEntry>>> call = tagApi.getTagsBySource(sourceHashId);
        enqueueRequest(call, callback);
    }

    public static void fetchNewsSourceDetails(Context ctx, String sourceHashId, ApiCallback<StockSummary> callback) {
        Retrofit r = getRetrofit(ctx);
        UserNewsSourceApi userNewsSourceApi = r.create(UserNewsSourceApi.class);
        final Call<ApiResponse<StockSummary>> call = userNewsSourceApi.getNewsSourceDetails(sourceHashId);
        enqueueRequest(call, callback);
    }

    public static void deleteUserAlert(Context ctx, int alertId, ApiCallback<Object> callback) {
        Retrofit r = getRetrofit(ctx);
        UserAlertApi userAlertApi = r.create(UserAlertApi.class);
        final Call<ApiResponse<Object>> call = userAlertApi.deleteUserAlert(alertId);
        enqueueRequest(call, callback);
    }

    public static void fetchTrendingTags(Context ctx, ApiCallback<List<TagItem>> callback) {
        Retrofit r = getRetrofit(ctx);
        TagApi tagApi = r.create(TagApi.class);
        final Call<ApiResponse<List<TagItem>>> call = tagApi.getTrendingTags();
        enqueueRequest(call, callback);
    }


    /**
     * Starts the call asynchronously and returns at once; every outcome is mapped onto the
     * ApiCallback. Success means Retrofit parsed a non-null body, whatever its content. A non-2xx
     * reply is parsed as ErrorResponse. Transport and conversion failures arrive in onFailure
     * below.
     */
    private static <T> void enqueueRequest(Call<ApiResponse<T>> call, ApiCallback<T> callback) {
        call.enqueue(new Callback<ApiResponse<T>>() {
            @Override
            public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
                // The method and URL are logged first so every reply, including failed ones, can
                // be matched to its request in the log.
                AppLogger.logWarning("onResponse method " + call.request().method() + " url " + call.request().url().toString());
                if (response != null) {
                    int code = response.code();
                    // Retrofit fills body() only for successful statuses and errorBody() only for
                    // unsuccessful ones, so at most one of these two is non-null.
                    ApiResponse<T> body = response.body();
                    ResponseBody error = response.errorBody();
                    // These lines only write diagnostics and never change which callback runs. The
                    // error body is logged through toString and Gson, not string(), so it is not
                    // consumed before being read below.
                    AppLogger.logWarning("url " + call.request().url().toString() + ", body " + GsonHelper.getGson().toJson(body));
                    AppLogger.logWarning("url " + call.request().url().toString() + ", error " + GsonHelper.getGson().toJson(error));
                    AppLogger.logWarning("url " + call.request().url().toString() + ", error " + error);
                    AppLogger.logWarning("url " + call.request().url().toString() + ", message " + response.message());
                    AppLogger.logWarning("url " + call.request().url().toString() + ", raw " + response.raw());
                    // Any parsed envelope counts as success; the envelope's own fields are not
                    // checked, only its result is handed on.
                    if (body != null) {
                        if (callback != null) {
                            callback.onSuccess(body.getResult());
                        }
                    } else if (error != null) {
                        if (callback != null) {
                            try {
                                // string() reads and consumes the one-shot response body, so it
                                // can be read only here.
                                String s = error.string();
                                // Malformed JSON makes Gson throw into the catch below. An empty
                                // error body makes fromJson return null, which ends in onFailure
                                // through the null checks.
                                ErrorResponse errorResponse = GsonHelper.getGson().fromJson(s, ErrorResponse.class);
                                Integer domain = errorResponse == null ? null :  errorResponse.getDomain();
                                Integer errorCode = errorResponse == null ? null :  errorResponse.getCode();

                                // Both fields must be present. For example, a 400 reply whose JSON
                                // has a domain but no code goes to onFailure(400, "Null body and
                                // error") instead of onError.
                                if (domain != null && errorCode != null) {
                                    callback.onError(
                                            code,
                                            domain,
                                            errorCode,
                                            errorResponse.getTitle(),
                                            errorResponse.getMessage()
                                    );
                                }
                                else {
                                    callback.onFailure(response.code(), "Null body and error");
                                }
                            }
                            catch (Throwable err) {
                                callback.onFailure(response.code(), "Null body and error");
                            }
                        }
                    }
                    else {
                        AppLogger.logError("Failure Response call to url: " + call.request().url().toString() + ", response code: " + response.code() + ", message: " + response.message() + ", string: " + response.toString());
                        if (callback != null) {
                            callback.onFailure(response.code(), "Null body");
                        }
                    }
                }
                else {
                    // -1 stands in for the HTTP status because there is no response to take one
                    // from.
                    if (callback != null) {
                        callback.onFailure(-1, "Null response");
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
                AppLogger.logWarning("Failure Response call to url: " + call.request().url().toString() + ", exception: " + t.getMessage());
                // NoInternetConnectionException is the one failure type given its own callback, so
                // screens can show an offline state instead of a generic error.
                if (t instanceof NoInternetConnectionException) {
                    if (callback != null) {
                        // Exceptions thrown by the callback are logged and swallowed here, so they
                        // do not propagate out of the Retrofit failure handler.
                        try {
                            callback.onNoNetwork();
                        }
                        catch (Throwable tr) {
                            AppLogger.logThrowable(tr);
                        }
                    }
                }
                else {
                    if (callback != null) {
                        try {
                            // The whole stack trace string is used as the reason, so reason texts
                            // here can be long and multi-line.
                            callback.onFailure(-1, Log.getStackTraceString(t));
                        } catch (Throwable tr) {
                            AppLogger.logThrowable(tr);
                        }
                    }
                }
            }
        });
    }
    /**
     * Calls the service's getSubscriptionTags endpoint; the result is a list of TagGroup.
     */
    public static void fetchTagGroups(Context ctx, ApiCallback<List<TagGroup>> callback) {
        Retrofit r = getRetrofit(ctx);
        TagApi tagApi = r.create(TagApi.class);
        final Call<ApiResponse<List<TagGroup>>> call = tagApi.getSubscriptionTags();
        enqueueRequest(call, callback);
    }

    public static void setReferrer(Context ctx, String referralCode, ApiCallback<UserProfile> callback) {
        Retrofit r = getRetrofit(ctx);
        UserApi userApi = r.create(UserApi.class);
        final Call<ApiResponse<UserProfile>> call = userApi.setReferrer(new ReferralRequest(referralCode));
        enqueueRequest(call, callback);
    }

    /**
     * Turns a stored media path into an absolute URL. Null or empty input gives null, and any
     * value starting with "http" (so https as well) is returned unchanged. Anything else is
     * appended to the base read from the "newsapp.media.url" system property, or to the built-in
     * default when the property is unset. No separator is added, so "/img/a.png" is joined to the
     * base as is and relies on its own leading slash.
     */
    public static String buildFullUrl(String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            return null;
        }
        else
        {
            if (value.startsWith("http")) {
                return value;
            }
            else {
                return System.getProperty("newsapp.media.url", "http://news-site.example") + value;
            }
        }
    }

    public static void updateProfile(Context ctx, String firstName, String lastName, ApiCallback<UserProfile> callback) {
        Retrofit r = getRetrofit(ctx);
        UserApi userApi = r.create(UserApi.class);
        final Call<ApiResponse<UserProfile>> call = userApi.updateProfile(new NameRequest(firstName, lastName));
        enqueueRequest(call, callback);
    }

    /**
     * Always sends false as the endpoint's flag; callers cannot change it.
     */
    public static void fetchPremiumServices(Context ctx, ApiCallback<List<ResearchReport>> callback) {
        Retrofit r = getRetrofit(ctx);
        PremiumServiceApi premiumServiceApi = r.create(PremiumServiceApi.class);
        final Call<ApiResponse<List<ResearchReport>>> call = premiumServiceApi.getPremiumServices(false);
        enqueueRequest(call, callback);
    }

    public static void deleteFavouriteNews(Context ctx, String newsHashId, ApiCallback<Object> callback) {
        Retrofit r = getRetrofit(ctx);
        NewsApi newsApi = r.create(NewsApi.class);
        final Call<ApiResponse<Object>> call = newsApi.deleteFavouriteNews(newsHashId);
        enqueueRequest(call, callback);
    }

    public static void fetchMarketMap(Context ctx, ApiCallback<List<MarketSummary>> callback) {
        Retrofit r = getRetrofit(ctx);
        MarketMapApi marketMapApi = r.create(MarketMapApi.class);
        final Call<ApiResponse<List<MarketSummary>>> call = marketMapApi.getMarketMap();
        enqueueRequest(call, callback);
    }

    public static void fetchShopCategories(Context ctx, ApiCallback<List<SectionBundle>> callback) {
        Retrofit r = getRetrofit(ctx);
        ShopApi shopApi = r.create(ShopApi.class);
        final Call<ApiResponse<List<SectionBundle>>> call = shopApi.getShopCategories();
        enqueueRequest(call, callback);
    }

    public static void forgotPassword(Context ctx, String phonenumber, ApiCallback<NameCount> callback) {
        Retrofit r = getRetrofit(ctx);
        UserApi userApi = r.create(UserApi.class);
        final Call<ApiResponse<NameCount>> call = userApi.forgotPassword(new PhoneNumberRequest(phonenumber));
        enqueueRequest(call, callback);
    }

    public static void resetPassword(Context ctx, String oldPassword, String newPassword, ApiCallback<UserProfile> callback) {
        Retrofit r = getRetrofit(ctx);
        UserApi userApi = r.create(UserApi.class);
        final Call<ApiResponse<UserProfile>> call = userApi.resetPassword(new PasswordChangeRequest(oldPassword, newPassword));
        enqueueRequest(call, callback);
    }

    public static void search(Context ctx, String query, ApiCallback<ContentListResponse> callback) {
        Retrofit r = getRetrofit(ctx);
        SearchApi searchApi = r.create(SearchApi.class);
        final Call<ApiResponse<ContentListResponse>> call = searchApi.search(new SearchRequest(query));
        enqueueRequest(call, callback);
    }

    /**
     * Built fresh on every call, so the value read from AppPreferences is current for each
     * request. The numeric and text version fields are fixed literals, and the package name comes
     * from the context.
     */
    private static AppVersionInfo buildClientInfo(Context ctx) {
        return new AppVersionInfo(
                18,
                ctx.getPackageName(),
                "1.1.7",
                AppPreferences.getInstance().getAppVersionLastTimeAndroidVersionChecked(ctx)
        );
    }

    /**
     * The service method takes tagType before tagId, so the arguments are swapped into that order
     * here; fetchTagNewsWithStats below does the same.
     */
    public static void fetchNewsForTag(Context ctx, int tagType, int tagId, String nextKey, ApiCallback<QuoteDetailBundle> callback) {
        Retrofit r = getRetrofit(ctx);
        NewsApi newsApi = r.create(NewsApi.class);
        final Call<ApiResponse<QuoteDetailBundle>> call = newsApi.getNewsForTag(tagType, tagId, new NewsPageRequest(nextKey));
        enqueueRequest(call, callback);
    }

    /**
     * Builds a dedicated OkHttp client and Retrofit on every call instead of using the cached one.
     * Its timeouts are 60 s to connect, 360 s to read and for the whole call, and 120 s to write.
     * Nothing is shared between speech calls, so each builds a new client.
     */
    public static void fetchNewsSpeech(Context ctx, String newsHashId, ApiCallback<LinkItem> callback) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS);
        clientBuilder.readTimeout(360, TimeUnit.SECONDS);
        clientBuilder.callTimeout(360, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(120, TimeUnit.SECONDS);
        // Application interceptors run in the order they are added: the connectivity interceptor
        // first, then the header interceptor, then the BASIC logger, which therefore logs the
        // request after the headers are set.
        clientBuilder.addInterceptor(new NetworkConnectivityInterceptor(ctx));
        // Adds the app's request headers to every request
        clientBuilder.addInterceptor(new Interceptor() {

            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                // The header map is fetched again for each request, so header changes made in
                // RequestHeaders between calls are picked up. header() replaces any existing value
                // with the same name instead of adding a duplicate.
                for (Map.Entry<String, String> e : RequestHeaders.getInstance(ctx).getHeaders().entrySet()) {
                    requestBuilder.header(e.getKey(), e.getValue());
                }
                Request request = requestBuilder.build();

                return chain.proceed(request);
            }
        });
        clientBuilder.addInterceptor(loggingInterceptor);

        // Trust managers that validate certificate chains against the platform's trusted CAs
        TrustManager[] trustManagers = null;
        try {
            // Initialising with a null KeyStore makes the factory use the platform's default trust
            // store. If this step throws, trustManagers stays null.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            trustManagers = trustManagerFactory.getTrustManagers();
        } catch (Throwable e) {
            StackTraceLogger.logStackTrace(e);
        }
        // Use TLSv1.2, falling back to TLSv1
        try {
            final SSLContext sslContext;
            // OkHttp needs the same X509TrustManager that the SSLContext was built with; the first
            // trust manager from the default factory is the one passed.
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, trustManagers, new SecureRandom());
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            clientBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);
        } catch (Throwable e) {
            StackTraceLogger.logStackTrace(e);
            try {
                final SSLContext sslContext = SSLContext.getInstance("TLSv1");
                sslContext.init(null, trustManagers, new SecureRandom());
                final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                clientBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);
            } catch (Throwable e1) {
                // If both attempts fail, the builder keeps OkHttp's default socket factory and
                // trust settings.
                StackTraceLogger.logStackTrace(e1);
            }
        }

        // This Retrofit is built around the custom builder above and is not stored in the static
        // field.
        Retrofit r = getRetrofit(ctx, clientBuilder);
        NewsApi newsApi = r.create(NewsApi.class);
        final Call<ApiResponse<LinkItem>> call = newsApi.getNewsSpeech(newsHashId);
        enqueueRequest(call, callback);
    }
    /**
     * Synchronous, like fetchNewsForWidget: it blocks until the reply and throws IOException on
     * transport failure. The given DeviceInfo is sent together with freshly built client info, and
     * the full body is logged before sending.
     */
    public static Response<ApiResponse<DeviceId>> updateDevice(Context ctx, DeviceInfo deviceInfo) throws IOException {
        Retrofit r = getRetrofit(ctx);
        DeviceApi deviceApi = r.create(DeviceApi.class);

        DeviceAppInfo deviceAppInfo = new DeviceAppInfo(deviceInfo, buildClientInfo(ctx));
        AppLogger.logWarning("Updating device 2 " + GsonHelper.getGson().toJson(deviceAppInfo));
        final Call<ApiResponse<DeviceId>> call = deviceApi.updateDevice(deviceAppInfo);
        return call.execute();
    }

    public static void fetchTagIndustryHistory(Context ctx, int tagId, ApiCallback<ChartResponse> callback) {
        Retrofit r = getRetrofit(ctx);
        TagApi tagApi = r.create(TagApi.class);
        final Call<ApiResponse<ChartResponse>> call = tagApi.getTagIndustryHistory(tagId);
        enqueueRequest(call, callback);
    }

    /**
     * Reads the current user from the server through getCurrentUser; no arguments are sent, so the
     * user is identified by whatever the shared client attaches to the request.
     */
    public static void fetchSession(Context ctx, ApiCallback<UserProfile> callback) {
        Retrofit r = getRetrofit(ctx);
        UserApi userApi = r.create(UserApi.class);
        final Call<ApiResponse<UserProfile>> call = userApi.getCurrentUser();
        enqueueRequest(call, callback);
    }

    /**
     * Synchronous portfolio read that returns the raw Response; it must run off the main thread.
     */
    public static Response<ApiResponse<List<TagQuote>>> fetchUserPortfolioTags(Context ctx) throws IOException {
        Retrofit r = getRetrofit(ctx);
        PortfolioApi portfolioApi = r.create(PortfolioApi.class);
        final Call<ApiResponse<List<TagQuote>>> call = portfolioApi.getUserPortfolioTags();
        return call.execute();
    }

    /**
     * Unlike the password login, the OTP login puts this device's id into the request body
     * alongside phone number and code.
     */
    public static void loginWithOtp(Context ctx, String phoneNumber, String verificationCode, ApiCallback<UserProfile> callback) {
        Retrofit r = getRetrofit(ctx);
        UserApi userApi = r.create(UserApi.class);
        final Call<ApiResponse<UserProfile>> call = userApi.loginWithOtp(new LoginOtpRequest(DeviceRegistrar.getInstance(ctx).getDeviceRequest().getDeviceId(), phoneNumber, verificationCode));
        enqueueRequest(call, callback);
    }

    public static void fetchEditorsPick(Context ctx, ApiCallback<HomeData> callback) {
        Retrofit r = getRetrofit(ctx);
        PortfolioApi portfolioApi = r.create(PortfolioApi.class);
        final Call<ApiResponse<HomeData>> call = portfolioApi.getEditorsPick();
        enqueueRequest(call, callback);
    }

    /**
     * nextKey goes into a PortfolioPageRequest, the portfolio's own paging wrapper.
     */
    public static void fetchPortfolio(Context ctx, String nextKey, ApiCallback<TagQuoteList> callback) {
        Retrofit r = getRetrofit(ctx);
        PortfolioApi portfolioApi = r.create(PortfolioApi.class);
        final Call<ApiResponse<TagQuoteList>> call = portfolioApi.getPortfolio(new PortfolioPageRequest(nextKey));
        enqueueRequest(call, callback);
    }

    /**
     * Synchronous overload of the asynchronous fetchMarketMap above; it hits the same endpoint but
     * returns the raw Response and throws IOException instead of using a callback.
     */
    public static Response<ApiResponse<List<MarketSummary>>> fetchMarketMap(Context ctx) throws IOException {
        Retrofit r = getRetrofit(ctx);
        MarketMapApi marketMapApi = r.create(MarketMapApi.class);
        final Call<ApiResponse<List<MarketSummary>>> call = marketMapApi.getMarketMap();
        return call.execute();
    }

    /**
     * The product id goes in the call path and the rating and comment in the body.
     */
    public static void submitReview(Context ctx, int productId, int rating, String comment, ApiCallback<ReactionItem> callback) {
        Retrofit r = getRetrofit(ctx);
        ShopApi shopApi = r.create(ShopApi.class);
        final Call<ApiResponse<ReactionItem>> call = shopApi.submitReview(productId, new RatingCommentRequest(rating, comment));
        enqueueRequest(call, callback);
    }

    /**
     * The caller's SubscribeTagRequest is sent unchanged as the body.
     */
    public static void subscribeTag(Context ctx, SubscribeTagRequest subscribeTagRequest, ApiCallback<TagSubscription> callback) {
        Retrofit r = getRetrofit(ctx);
        UserTagApi tagApi = r.create(UserTagApi.class);
        final Call<ApiResponse<TagSubscription>> call = tagApi.subscribe(subscribeTagRequest);
        enqueueRequest(call, callback);
    }

    /**
     * The rating is wrapped in a RatingRequest; the news hash id identifies the target in the
     * call.
     */
    public static void reactToNews(Context ctx, String newsHashId, int rating, ApiCallback<LevelLimits> callback) {
        Retrofit r = getRetrofit(ctx);
        NewsApi newsApi = r.create(NewsApi.class);
        final Call<ApiResponse<LevelLimits>> call = newsApi.reactToNews(newsHashId, new RatingRequest(rating));
        enqueueRequest(call, callback);
    }

    /**
     * The given TimeRange is passed to the unsubscribe endpoint unchanged as its only argument.
     */
    public static void unsubscribeTags(Context ctx, TimeRange timeRange, ApiCallback<Object> callback) {
        Retrofit r = getRetrofit(ctx);
        UserTagApi tagApi = r.create(UserTagApi.class);
        final Call<ApiResponse<Object>> call = tagApi.unsubscribe(timeRange);
        enqueueRequest(call, callback);
    }

    /**
     * The list is logged, then wrapped in a TimelineRequest so every subscription goes out in a
     * single request.
     */
    public static void batchSubscribeTags(Context ctx, List<SubscribeTagRequest> subscribeTagRequests, ApiCallback<List<TagSubscription>> callback) {
        AppLogger.logWarning("batchSubscribeTags: " + GsonHelper.getGson().toJson(subscribeTagRequests));
        Retrofit r = getRetrofit(ctx);
        UserTagApi tagApi = r.create(UserTagApi.class);
        final Call<ApiResponse<List<TagSubscription>>> call = tagApi.subscribeBatch(new TimelineRequest(
                subscribeTagRequests
        ));
        enqueueRequest(call, callback);
    }

    public static void fetchNewsForSource(Context ctx, String sourceHashId, String nextKey, ApiCallback<ItemList> callback) {
        Retrofit r = getRetrofit(ctx);
        NewsApi newsApi = r.create(NewsApi.class);
        final Call<ApiResponse<ItemList>> call = newsApi.getNewsForSource(sourceHashId, new NewsPageRequest(nextKey));
        enqueueRequest(call, callback);
    }

    public static void addFavouriteNews(Context ctx, String newsHashId, ApiCallback<Object> callback) {
        Retrofit r = getRetrofit(ctx);
        NewsApi newsApi = r.create(NewsApi.class);
        final Call<ApiResponse<Object>> call = newsApi.addFavouriteNews(newsHashId);
        enqueueRequest(call, callback);
    }

    /**
     * The ItemListRequest is passed unchanged to the batch edit endpoint.
     */
    public static void batchEditNewsSources(Context ctx, ItemListRequest itemListRequest, ApiCallback<Object> callback) {
        Retrofit r = getRetrofit(ctx);
        UserNewsSourceApi userNewsSourceApi = r.create(UserNewsSourceApi.class);
        final Call<ApiResponse<Object>> call = userNewsSourceApi.batchEditNewsSources(itemListRequest);
        enqueueRequest(call, callback);
    }

    /**
     * The ShareSettingsRequest is passed unchanged to the edit endpoint.
     */
    public static void editNewsSource(Context ctx, ShareSettingsRequest shareSettingsRequest, ApiCallback<Object> callback) {
        Retrofit r = getRetrofit(ctx);
        UserNewsSourceApi userNewsSourceApi = r.create(UserNewsSourceApi.class);
        final Call<ApiResponse<Object>> call = userNewsSourceApi.editNewsSource(shareSettingsRequest);
        enqueueRequest(call, callback);
    }

    public static void fetchIpoCalendar(Context ctx, ApiCallback<List<InstrumentContract>> callback) {
        Retrofit r = getRetrofit(ctx);
        IpoCalendarApi ipoCalendarApi = r.create(IpoCalendarApi.class);
        final Call<ApiResponse<List<InstrumentContract>>> call = ipoCalendarApi.getIpoCalendar();
        enqueueRequest(call, callback);
    }

    /**
     * Logs the whole request, then sends it unchanged; the result is the list of subscriptions
     * returned by the server.
     */
    public static void batchEditTags(Context ctx, TimeRangeListRequest timeRangeListRequest, ApiCallback<List<TagSubscription>> callback) {
        AppLogger.logWarning("batchEditTags: " + GsonHelper.getGson().toJson(timeRangeListRequest));
        Retrofit r = getRetrofit(ctx);
        UserTagApi tagApi = r.create(UserTagApi.class);
        final Call<ApiResponse<List<TagSubscription>>> call = tagApi.batchEdit(timeRangeListRequest);
        enqueueRequest(call, callback);
    }

    /**
     * Sends this device's id along with phone number, verification code and new password.
     */
    public static void recoverPassword(Context ctx, String phoneNumber, String verificationCode, String newPassword, ApiCallback<UserProfile> callback) {
        Retrofit r = getRetrofit(ctx);
        UserApi userApi = r.create(UserApi.class);
        final Call<ApiResponse<UserProfile>> call = userApi.recoverPassword(new RecoverPasswordRequest(
                DeviceRegistrar.getInstance(ctx).getDeviceRequest().getDeviceId(),
                phoneNumber,
                verificationCode,
                newPassword
        ));
        enqueueRequest(call, callback);
    }

    /**
     * All five arguments are put into the RegisterRequest in the order given, with no checks here
     * on empty or null values.
     */
    public static void register(Context ctx, String phoneNumber, String firstName, String lastName, String referralCode, String password, ApiCallback<UpgradeInfo> callback) {
        Retrofit r = getRetrofit(ctx);
        UserApi userApi = r.create(UserApi.class);
        final Call<ApiResponse<UpgradeInfo>> call = userApi.register(new RegisterRequest(
                phoneNumber,
                firstName,
                lastName,
                referralCode,
                password
        ));
        enqueueRequest(call, callback);
    }

    /**
     * Sends the text and count to the premium service's initSubscription endpoint. The body also
     * carries client info and both the device id and the serial id read from DeviceRegistrar.
     */
    public static void submitFeedback(Context ctx, String feedbackText, int questionCount, ApiCallback<UserProfileResponse> callback) {
        DeviceInfo deviceRequest = DeviceRegistrar.getInstance(ctx).getDeviceRequest();
        String deviceId = deviceRequest.getDeviceId();
        String mobileSerialId = deviceRequest.getMobileSerialId();
        Retrofit r = getRetrofit(ctx);
        PremiumServiceApi premiumServiceApi = r.create(PremiumServiceApi.class);
        final Call<ApiResponse<UserProfileResponse>> call = premiumServiceApi.initSubscription(new InstallRequest(
                feedbackText,
                buildClientInfo(ctx),
                questionCount,
                deviceId,
                mobileSerialId
        ));
        enqueueRequest(call, callback);
    }

    /**
     * All alert settings and the criteria list go into one CreateAlertRequest in the order of the
     * parameters; the created alert comes back as a TagSummary.
     */
    public static void createUserAlert(Context ctx, int tagId, int tagType, int repeatMode, int alertMode, String name, List<AlertCriterion> criteria, ApiCallback<TagSummary> callback) {
        Retrofit r = getRetrofit(ctx);
        UserAlertApi userAlertApi = r.create(UserAlertApi.class);
        final Call<ApiResponse<TagSummary>> call = userAlertApi.createUserAlert(new CreateAlertRequest(
                tagId,
                tagType,
                repeatMode,
                alertMode,
                name,
                criteria
        ));
        enqueueRequest(call, callback);
    }

    public static void fetchAlertTagsAndTypes(Context ctx, ApiCallback<FeedResponse> callback) {
        Retrofit r = getRetrofit(ctx);
        UserAlertApi userAlertApi = r.create(UserAlertApi.class);
        final Call<ApiResponse<FeedResponse>> call = userAlertApi.getTagsAndTypes();
        enqueueRequest(call, callback);
    }

    public static void fetchProductDetails(Context ctx, int productId, ApiCallback<ProductDetail> callback) {
        Retrofit r = getRetrofit(ctx);
        ShopApi shopApi = r.create(ShopApi.class);
        final Call<ApiResponse<ProductDetail>> call = shopApi.getProductDetails(productId);
        enqueueRequest(call, callback);
    }

    /**
     * Calls the shop's initPurchase endpoint with chartId in the call. The page URL and parameter
     * map go into a PurchaseRequest whose last field is fixed at 1.
     */
    public static void searchWithParams(Context ctx, int chartId, String pageUrl, Map<String, Object> params, ApiCallback<ProfileSummary> callback) {
        Retrofit r = getRetrofit(ctx);
        ShopApi shopApi = r.create(ShopApi.class);
        final Call<ApiResponse<ProfileSummary>> call = shopApi.initPurchase(chartId, new PurchaseRequest(
                pageUrl,
                params,
                1
        ));
        enqueueRequest(call, callback);
    }

    /**
     * The vote value is wrapped in a VersionRequest; the review id identifies the target in the
     * call.
     */
    public static void voteReview(Context ctx, int reviewId, int vote, ApiCallback<ReactionItem> callback) {
        Retrofit r = getRetrofit(ctx);
        ShopApi shopApi = r.create(ShopApi.class);
        VersionRequest versionRequest = new VersionRequest(vote);
        final Call<ApiResponse<ReactionItem>> call = shopApi.voteReview(reviewId, versionRequest);
        enqueueRequest(call, callback);
    }

    /**
     * Paging over a product's reviews uses its own ReviewPageRequest wrapper around nextKey.
     */
    public static void fetchProductReviews(Context ctx, int productId, String nextKey, ApiCallback<RankList> callback) {
        Retrofit r = getRetrofit(ctx);
        ShopApi shopApi = r.create(ShopApi.class);
        final Call<ApiResponse<RankList>> call = shopApi.getProductReviews(productId, new ReviewPageRequest(
                nextKey
        ));
        enqueueRequest(call, callback);
    }

    /**
     * The parameters arrive as tagId, tagType but the service takes tagType, tagId, so keep this
     * swap if either signature changes.
     */
    public static void fetchTagNewsWithStats(Context ctx, int tagId, int tagType, String nextKey, ApiCallback<TimeSeriesNews> callback) {
        Retrofit r = getRetrofit(ctx);
        NewsApi newsApi = r.create(NewsApi.class);
        final Call<ApiResponse<TimeSeriesNews>> call = newsApi.getTagNewsWithStats(tagType, tagId, new NewsPageRequest(nextKey));
        enqueueRequest(call, callback);
    }
}
