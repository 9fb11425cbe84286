package com.torrador.newsapp.api.source;

import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.api.response.ApiResponse;

import e.a.j;

import java.util.List;

/**
 * List form of ApiSource: the ApiResponse wraps a List of models.
 */
public interface ListApiSource<T extends DataModel> {

    j<ApiResponse<List<T>>> fetch();

}
