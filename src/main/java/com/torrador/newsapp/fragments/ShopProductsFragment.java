/*
 * Shows the shop's product sections as a vertical stack of horizontal product rows, each row
 * filled from one SectionBundle returned by ApiClient.fetchShopCategories. A load starts when the
 * page is still menu-visible 500 ms after setMenuVisibility, when the user swipes to refresh, when
 * an error retry is clicked, or on resume after the user-tags-updated preference flag is set.
 * loadProducts sets loadingData before each request and each of the four callbacks clears it, so
 * overlapping requests are refused. The inflated view is cached in rootView across onCreateView
 * calls until onDestroy. Tapping a product opens ShopProductActivity with its id and name.
 */
package com.torrador.newsapp.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.ShopProductActivity;
import com.torrador.newsapp.adapters.feed.ArticleAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.callbacks.Controller;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.HandlerFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.market.dto.SectionBundle;
import com.torrador.newsapp.market.dto.StockItem;
import com.torrador.newsapp.net.ApiClient;

import java.util.List;

public class ShopProductsFragment extends HandlerFragment implements Marker, Controller {

    /**
     * Inflated layout kept across onCreateView calls so the loaded sections survive the view being
     * detached and reattached; cleared in onDestroy.
     */
    private View rootView;
    private PishroidLoadAndErrorLayout loadAndErrorLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View contentView;
    private LinearLayout productsContainer;
    /**
     * Set when a delayed visibility check is scheduled and reset only if that check finds the page
     * hidden, so once a load has started this way, later setMenuVisibility calls schedule nothing.
     */
    private boolean menuLoadPending = false;
    /**
     * True from the moment a request is sent until one of its callbacks runs; read by
     * loadProducts, the swipe listener, onCreateView and isLoading.
     */
    private boolean loadingData = false;
    /**
     * Makes the analytics screen event fire at most once per fragment instance.
     */
    private boolean screenTracked = false;
    public static ShopProductsFragment newInstance(){
        ShopProductsFragment fragment=new ShopProductsFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * restoreState runs in onCreate, onCreateView and onActivityCreated; because restoreFromBundle
     * only ANDs saved flags into the current ones, repeating it can clear a flag but never set
     * one.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        // Build the hierarchy only the first time; later calls reuse the cached view with its
        // already rendered sections.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shop_products, container, false);
            loadAndErrorLayout = rootView.findViewById(R.id.load_error_layout);
            // Start in the progress state with the content hidden; showProducts makes the content
            // visible once data arrives.
            loadAndErrorLayout.hideError();
            loadAndErrorLayout.showProgress();
            Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(getContext());
            loadAndErrorLayout.setTypeface(defaultTypeface);
            contentView = rootView.findViewById(R.id.content_view);
            swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (loadingData == false) {
                        loadProducts(true);
                    } else {
                        // A load is already running; just stop the refresh indicator
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });

                    }
                }
            });
            contentView.setVisibility(View.INVISIBLE);
            swipeRefreshLayout.setColorSchemeColors(ColorUtils.getSwipeRefreshColors(getContext()));
            productsContainer = rootView.findViewById(R.id.productsContainer);
            // A freshly built view has no request attached to it yet.
            loadingData = false;
            AppLogger.logWarning("ShopProductsFragment isVisible " + isVisible());
            AppLogger.logWarning("ShopProductsFragment isMenuVisible " + isMenuVisible());
        } else {
            // Reuse the cached view: detach it from its previous parent first
            if (rootView.getParent() != null) {
                if (rootView.getParent() instanceof ViewGroup)
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            // With no request in flight, clear any progress or swipe indicator still shown on the
            // reused view.
            if (loadingData == false) {
                loadAndErrorLayout.hideProgress();
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Dropping the cached views makes the next onCreateView inflate and wire a new layout.
        rootView = null;
        loadAndErrorLayout = null;
        swipeRefreshLayout = null;
        contentView = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing so one change of the user's tags triggers exactly
        // one reload.
        if (AppPreferences.getInstance().isUserTagsUpdated(getContext()) == true) {
            AppPreferences.getInstance().clearUserTagsUpdated(getContext());
            refresh();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both flags are read back by restoreFromBundle under these keys.
        outState.putBoolean("IS_LOADING_DATA", loadingData);
        outState.putBoolean("IS_MENU_LOAD_PENDING", menuLoadPending);
    }



    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (menuLoadPending == false) {
            menuLoadPending = true;
            // Load only if the page is still shown after a short delay
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isMenuVisible is checked when the runnable runs rather than using the
                    // visible argument, so a page that is shown and then hidden within 500 ms is
                    // not loaded.
                    if (isMenuVisible()) {
                        refresh();
                        trackScreenIfNeeded();
                    } else {
                        menuLoadPending = false;
                    }
                }
            }, 500);
        }
        AppLogger.logWarning("ShopProductsFragment menu visibility " + visible);
    }

    private void trackScreenIfNeeded() {
        // If the context is null the flag stays unset, so a later call can still record the
        // screen.
        if (screenTracked == false && getContext() != null) {
            screenTracked = true;
            trackScreen();
        }
    }
    protected void trackScreen() {
        AppAnalytics.setScreen(getActivity(), "SHOP");
        AppAnalytics.logPageVisit(getContext(), "SHOP");
    }
    @Override
    public boolean isLoading() {
        return loadingData;
    }

    /**
     * Clears the container and rebuilds one row per usable section; bundles with a null section,
     * null items or no items are skipped. For example, three bundles where the second has an empty
     * item list give two rows. A null or empty response shows the no-data error with a retry that
     * calls refresh.
     */
    private void showProducts(List<SectionBundle> response){
        LayoutInflater inflater= LayoutInflater.from(getContext());

        Typeface defaultTypeface = TypefaceUtils.getDefaultTypeface(getContext());

        productsContainer.removeAllViews();

        if(response!=null && response.size()>0){

            loadAndErrorLayout.hideProgress();
            loadAndErrorLayout.hideError();
            // Content becomes visible for any non-empty response, even if every bundle is later
            // skipped and no row is added.
            contentView.setVisibility(View.VISIBLE);
            for(int i=0;i<response.size();i++){

                SectionBundle sectionBundle=response.get(i);

                if(sectionBundle.getItems()==null || sectionBundle.getSection()==null || sectionBundle.getItems().size()<=0) continue;

                View section=inflater.inflate(R.layout.article_container_item,productsContainer,false);

                TextView header=section.findViewById(R.id.title);
                header.setTypeface(defaultTypeface);

                header.setText(sectionBundle.getSection().getName());

                RecyclerView rvNews = (RecyclerView) section.findViewById(R.id.recycler_view);
                rvNews.setHasFixedSize(false);
                // Horizontal with reverse layout (set in the constructor and again on the next
                // line), so each row lays out starting from its end edge.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,true);
                layoutManager.setReverseLayout(true);
                rvNews.setLayoutManager(layoutManager);
                ArticleAdapter articleAdapter = new ArticleAdapter(getContext(), new ArticleAdapter.ArticleClickListener() {
                    @Override
                    public void onItemClick(StockItem itemObject) {

                        Intent intent=new Intent(getContext(), ShopProductActivity.class);

                        // ShopProductActivity reads the product through these two extras.
                        intent.putExtra("PRODUCT_ID",itemObject.getId());
                        intent.putExtra("PRODUCT_TITLE",itemObject.getName());

                        startActivity(intent);
                    }
                }
                );
                rvNews.setAdapter(articleAdapter);

                articleAdapter.setItems(sectionBundle.getItems());

                productsContainer.addView(section);
            }
        }else {

            loadAndErrorLayout.hideProgress();
            PishroidLoadAndErrorLayout.ErrorType eTypeOutput = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
            loadAndErrorLayout.showError(eTypeOutput, loadAndErrorLayout.createErrorClickListener(eTypeOutput, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            }));
        }

        // Stop the swipe spinner in both the data and the no-data case.
        if (swipeRefreshLayout.isRefreshing() == true) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    private void restoreState(Bundle extraState) {
        restoreFromBundle(extraState);
    }
    /**
     * isForceRefresh is true only for a swipe, where the swipe spinner already shows progress, so
     * the central progress view is skipped. A call made while loadingData is true does nothing.
     */
    private void loadProducts(final boolean isForceRefresh){
        if(loadingData==false){
            loadingData=true;
            loadAndErrorLayout.hideError();
            if (isForceRefresh == false){
                loadAndErrorLayout.showProgress();
            }

            ApiClient.fetchShopCategories(getContext(), new ApiClient.ApiCallback<List<SectionBundle>>() {
                @Override
                public void onSuccess(List<SectionBundle> response) {
                    // isFragmentActive guards against touching views after the fragment has gone;
                    // loadingData is cleared either way so a later load is not blocked.
                    if (isFragmentActive() == true) {
                        showProducts(response);
                    }
                    loadingData = false;
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {

                    AppLogger.logWarning("MyNewsFragment onFailure: message: " + errorMessage);

                    if (isFragmentActive() == true) {
                        loadAndErrorLayout.hideProgress();
                        if (swipeRefreshLayout.isRefreshing() == true) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        PishroidLoadAndErrorLayout.ErrorType eTypeOutput = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NETWORK_ERROR;
                        loadAndErrorLayout.showError(eTypeOutput, loadAndErrorLayout.createErrorClickListener(eTypeOutput, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refresh();
                            }
                        }));
                        // Hide any previously shown sections behind the network error.
                        contentView.setVisibility(View.INVISIBLE);
                    }
                    loadingData = false;
                }

                @Override
                public void onError(int errorType, int errorKind, int errorCode, String apiMethod, String message) {

                    AppLogger.logWarning("MyNewsFragment onServerError: errorMessage: " + message);

                    if (isFragmentActive() == true) {
                        loadAndErrorLayout.hideProgress();
                        if (swipeRefreshLayout.isRefreshing() == true) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        contentView.setVisibility(View.INVISIBLE);
                        // Passes this fragment as the Controller for the response-error view.
                        loadAndErrorLayout.showResponseError(getContext(), errorType, errorKind, errorCode, apiMethod, message, ShopProductsFragment.this);

                        contentView.setVisibility(View.INVISIBLE);
                    }
                    loadingData = false;
                }

                @Override
                public void onNoNetwork() {

                    AppLogger.logWarning("MyNewsFragment onNoNetwork: ");

                    if (isFragmentActive() == true) {
                        loadAndErrorLayout.hideProgress();
                        // The spinner is stopped unconditionally here; the following check is then
                        // always false.
                        swipeRefreshLayout.setRefreshing(false);
                        if (swipeRefreshLayout.isRefreshing() == true) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        PishroidLoadAndErrorLayout.ErrorType eTypeOutput = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_NETWORK;
                        loadAndErrorLayout.showError(eTypeOutput, loadAndErrorLayout.createErrorClickListener(eTypeOutput, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refresh();
                            }
                        }));
                        contentView.setVisibility(View.INVISIBLE);
                    }
                    loadingData = false;
                }
            });

        }
    }
    @Override
    public void refresh() {
        loadProducts(false);
    }
    protected void restoreFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saved flags can only turn a true field false. Example: loadingData false with a
            // saved true stays false, so a load that was in flight when state was saved is not
            // treated as still running.
            menuLoadPending = menuLoadPending && savedInstanceState.getBoolean("IS_MENU_LOAD_PENDING", false);
            loadingData = loadingData && savedInstanceState.getBoolean("IS_LOADING_DATA", false);
        }
    }
}
