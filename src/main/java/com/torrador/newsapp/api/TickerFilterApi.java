/*
 * Retrofit interface that returns RxJava Observables. One lists filter packages as Listing items.
 * The other fetches one package's tickers by its long id.
 */
package com.torrador.newsapp.api;

import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.market.dto.InstrumentDetail;
import com.torrador.newsapp.market.dto.Listing;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TickerFilterApi {


    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @GET("ticker_filters/packages")
    Observable<ApiResponse<List<Listing>>> getTickerFilterPackages();

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("ticker_filters/package/{id}/tickers")
    Observable<ApiResponse<List<InstrumentDetail>>> getPackageTickers(@Path("id") long id);
}
