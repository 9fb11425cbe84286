/*
 * Contract for a source that fetches one DataModel item wrapped in ApiResponse and delivered as an
 * RxJava Observable.
 */
package com.torrador.newsapp.api.source;

import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.api.response.ApiResponse;

import io.reactivex.Observable;

public interface ApiSource<T extends DataModel> {

    Observable<ApiResponse<T>> fetch();

}
