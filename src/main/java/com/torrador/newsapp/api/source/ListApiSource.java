/*
 * Like ApiSource, but fetch emits an ApiResponse wrapping a List of DataModel items.
 */
package com.torrador.newsapp.api.source;

import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.api.response.ApiResponse;

import io.reactivex.Observable;

import java.util.List;

public interface ListApiSource<T extends DataModel> {

    Observable<ApiResponse<List<T>>> fetch();

}
