/*
 * Shows the user's alerts in a filterable list, deletes an alert through ApiClient and opens alert
 * creation while the count is under the user model's limit. The view is inflated once and kept.
 * The first onCreateView wires every view and starts loading; later calls only reattach the view
 * and sync progress and list visibility with the loader and adapter. Loader callbacks switch
 * loadingLayout and emptyView between progress, list, empty message and error. A successful
 * delete, a delayed visibility check and a resume after an alert was created all refresh the same
 * loader.
 */
package com.torrador.newsapp.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.CreateAlertActivity;
import com.torrador.newsapp.activities.PremiumServicesActivity;
import com.torrador.newsapp.adapters.feed.AlertAdapter;
import com.torrador.newsapp.analytics.AppAnalytics;
import com.torrador.newsapp.analytics2.AppPreferences;
import com.torrador.newsapp.callbacks.ErrorType;
import com.torrador.newsapp.callbacks.RealmRealtimeController;
import com.torrador.newsapp.callbacks.RefreshPolicy;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.sources.UserAlertRealmLoader;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.customviews.ClearableEditText;
import com.torrador.newsapp.customviews.PishroidLoadAndErrorLayout;
import com.torrador.newsapp.dialog.LoadingDialog;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.font.TypefaceUtils;
import com.torrador.newsapp.g.base.HandlerFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.UserAlert;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;

import java.util.List;

/**
 * Lists the user's alerts with search, add and delete. Data comes from one UserAlertRealmLoader per
 * instance, which is created on the first view setup.
 */
public class ManageAlertsFragment extends HandlerFragment {

    /**
     * Bound to alerts_content; made VISIBLE once data or an empty result arrives, and INVISIBLE
     * when a load error is shown with nothing cached.
     */
    private View emptyView;
    /**
     * Inflated once per instance and reused by every later onCreateView.
     */
    private View rootView;
    private AlertAdapter adapter;
    private PishroidLoadAndErrorLayout loadingLayout;
    /**
     * Built by loadAlerts during the first view setup and destroyed and nulled in onDestroy.
     */
    private UserAlertRealmLoader dataLoader;

    /**
     * Set when setMenuVisibility schedules a delayed refresh and cleared only if the fragment is
     * hidden when the delay ends, so at most one is pending and none are scheduled after a visible
     * run.
     */
    private boolean isLoadingData=false;
    /**
     * Lets trackScreenOnce log the screen at most once per instance.
     */
    private boolean screenTracked=false;

    /**
     * Must run after rootView is inflated; it creates the adapter before starting the load, so the
     * text listeners and loader callbacks find it set.
     */
    private void setupViews(){
        final Typeface typeface= TypefaceUtils.getDefaultTypeface(getContext());

        loadingLayout = (PishroidLoadAndErrorLayout) rootView.findViewById(R.id.loading_layout);
        // Starts in the progress state; the loader callbacks replace it with the list, an empty
        // message or an error.
        loadingLayout.hideError();
        loadingLayout.showProgress();
        loadingLayout.setTypeface(typeface);

        final ClearableEditText searchEditText = (ClearableEditText) rootView.findViewById(R.id.search_editText);

        searchEditText.setTypeface(typeface);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change filters the adapter with the whole current text, not only the edited
                // part.
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; returning false for other actions leaves them
                // to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchEditText.clearFocus();
                    ViewUtils.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });

        searchEditText.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                // Clearing the field resets the filter so every alert shows again.
                adapter.getFilter().filter("");
            }
        });

        final ImageView addAlertButton=(ImageView)rootView.findViewById(R.id.add_alert_button);
        addAlertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddAlertClicked();
            }
        });

        emptyView=rootView.findViewById(R.id.alerts_content);
        // Stays hidden until the loader reports its first result.
        emptyView.setVisibility(View.INVISIBLE);

        //setup recyclerview
        RecyclerView recyclerView=(RecyclerView)rootView.findViewById(R.id.listview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Deleting goes through the server; the list changes only when onSuccess refreshes the
        // loader.
        adapter = new AlertAdapter(getContext(), new AlertAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(final UserAlert category) {
                // Blocks the screen during the request; each callback dismisses it if the fragment
                // is still active.
                final LoadingDialog dialog = new LoadingDialog(getContext());
                dialog.show();
                ApiClient.deleteUserAlert(getContext(), category.getId(), new ApiClient.ApiCallback<Object>() {
                    @Override
                    public void onError(int action, int status, int errorCode, String plainMessage, String message) {
                        // Server callbacks can arrive after the fragment has left the screen, so
                        // the UI is touched only when isFragmentActive is true.
                        if (isFragmentActive()) {
                            dialog.dismissSafely();

                            MessageDialog.showServerError(getContext(), action, status, errorCode, plainMessage, message, dataLoader);
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        if (isFragmentActive()) {
                            dialog.dismissSafely();
                            MessageDialog.showSimple(getContext());
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        if (isFragmentActive()) {
                            dialog.dismissSafely();
                            // Reloads the list so the deleted alert disappears before the success
                            // message shows.
                            dataLoader.refresh();
                            final String title= getString(R.string.delete_success_title);
                            final String message=getString(R.string.cat_delete_msg);
                            MessageDialog.showSimpleMessage(getContext(), title, message);
                        }
                    }

                    @Override
                    public void onFailure(int action, String plainMessage) {
                        if (isFragmentActive()) {
                            dialog.dismissSafely();
                            MessageDialog.showInfoSimple(getContext());
                        }
                    }
                });
            }
        });

        recyclerView.setAdapter(adapter);

        // Runs once per instance, since setupViews is reached only when rootView is first
        // inflated.
        loadAlerts();
    }

    public static ManageAlertsFragment newInstance() {
        ManageAlertsFragment frag=new ManageAlertsFragment();
        return frag;
    }

    private void onAddAlertClicked(){
        // A null count means there is no adapter yet, which blocks creation below.
        Integer itemCount=adapter==null?null:adapter.getAlertCount();
        final NewsDetail model=UserSession.getInstance(getContext()).getUserModel();

        // Creation is allowed when there is no limit (no user model or a null getMinAge) or the
        // count is below it; with a limit of 3, two alerts pass and three open the limit dialog.
        final boolean canCreateAlert=itemCount!=null &&
                        (model==null || model.getMinAge()==null || itemCount < model.getMinAge());
        if(canCreateAlert) {
            startActivity(new Intent(getContext(), CreateAlertActivity.class));
        }
        else{
            //Display error
            final MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
            builder.setTitle(getString(R.string.msg_alert_limit_reached));
            builder.setMessage(getString(R.string.msg_alert_limit_reached_1));
            builder.setCancelable(true);
            builder.setThirdButton(getString(R.string.close), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });

            // Opens the premium screen without dismissing this dialog itself.
            builder.setFirstButton(getString(R.string.go_premium), new MessageDialog.ButtonCallback() {
                @Override
                public void onClick(Dialog dialog) {
                    startActivity(new Intent(getContext(), PremiumServicesActivity.class));
                }
            });

            builder.show(getContext());
        }
    }

    /**
     * The first call builds the loader and its listener; later calls only refresh the existing
     * loader.
     */
    private void loadAlerts(){
        if(dataLoader==null) {
            dataLoader = new UserAlertRealmLoader(getContext(), RefreshPolicy.REFRESH_AFTER_FIRST_LOAD,
                    new RealmRealtimeController.RealmListener<UserAlert>() {
                        @Override
                        public void onData(List<UserAlert> data, boolean transient_) {
                            AppLogger.logWarning("ManageAlertsFragment onDataLoadFinished data " + GsonHelper.getGson().toJson(data));
                            if(adapter!=null)
                                adapter.setItems(data);

                            // A non-empty result, or any non-transient one, ends the progress and
                            // error state and shows the list area.
                            if (!transient_ || (data != null && data.size() > 0)) {

                                loadingLayout.hideError();
                                loadingLayout.hideProgress();

                                emptyView.setVisibility(View.VISIBLE);
                            }

                            // Example: an empty non-transient result passes both checks, so the
                            // list area shows and then the no-data error with a retry is laid over
                            // it; an empty transient result passes neither and progress stays.
                            if (!transient_ && (data == null || data.size() == 0)) {
                                //show error
                                emptyView.setVisibility(View.VISIBLE);
                                adapter.refresh();
                                loadingLayout.hideProgress();

                                final PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.ERROR_TYPE_NO_DATA;
                                loadingLayout.showError(errorType, loadingLayout.createRetryListener(errorType, null, dataLoader));
                            }
                        }

                        @Override
                        public void onHttpError(int action, int error, int status, String plainMessage, String message) {
                            loadingLayout.hideProgress();

                            // An HTTP error is shown only when nothing has loaded yet; with
                            // earlier results the list stays and only progress is hidden.
                            if (dataLoader.getResults() == null || dataLoader.getResults().size() == 0) {
                                loadingLayout.showResponseError(getContext(), action, error, status, plainMessage, message, dataLoader);
                                emptyView.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onError(ErrorType error) {
                            loadingLayout.hideProgress();

                            if (dataLoader.getResults() == null || dataLoader.getResults().size() == 0) {
                                // The loader's error is converted with fromDataLoadError and given
                                // a retry listener built from the same dataLoader.
                                final PishroidLoadAndErrorLayout.ErrorType errorType = PishroidLoadAndErrorLayout.ErrorType.fromDataLoadError(error);
                                final View.OnClickListener retryListener = loadingLayout.createRetryListener(errorType, null, dataLoader);
                                loadingLayout.showError(errorType, retryListener);
                                emptyView.setVisibility(View.INVISIBLE);
                            } else {
                                // With cached results the error is not shown and the list stays
                                // visible.
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onEmpty() {
                            // The no-alerts view's click handler opens alert creation directly,
                            // without the limit check in onAddAlertClicked.
                            loadingLayout.hideProgress();
                            emptyView.setVisibility(View.VISIBLE);
                            loadingLayout.showErrorView(getString(R.string.msg_no_alert_title),
                                    getString(R.string.msg_no_alert), R.drawable.img_no_alert,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            startActivity(new Intent(getContext(), CreateAlertActivity.class));
                                        }
                                    });
                        }
                    });

        }
        else{
            dataLoader.refresh();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calling restore at several lifecycle steps cannot set isLoadingData, since restoreState
        // only ever clears it.
        restoreFromBundle(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreFromBundle(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restoreFromBundle(savedInstanceState);

        // The view and loader outlive view destruction, so only the first call inflates and wires
        // the views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_manage_alerts, container, false);

            setupViews();
        } else {
            // A reused view may still be attached to its former parent and is detached before
            // being returned.
            if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

            // Hides progress when no load is running, since the load may have finished while no
            // view was shown.
            if(dataLoader!=null && !dataLoader.isLoading()) {
                loadingLayout.hideProgress();
            }

            // Shows the list area again when the adapter already holds alerts.
            if(adapter!=null && adapter.hasItems()){
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When AppPreferences reports that an alert was created, the list is reloaded so the new
        // alert appears on return.
        boolean isWaiting=AppPreferences.getInstance().isAlertCreated(getContext());

        if(isWaiting) {
            dataLoader.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loader, whose change listener would otherwise keep calling this fragment
        // after it is gone.
        if (dataLoader != null) {
            dataLoader.destroy();
        }
        // Nulling the loader lets the delayed run in setMenuVisibility skip its refresh after
        // destruction.
        dataLoader = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so restoreState clears isLoadingData when it was false at save time.
        outState.putBoolean("IS_LOADING_DATA", isLoadingData);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Only one delayed check is scheduled at a time; other calls just log. Example: true and
        // then false within 500 ms lets the runnable see a hidden menu, reset the flag and skip
        // the refresh.
        if(!isLoadingData) {
            isLoadingData=true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the visibility at run time, not the menuVisible argument that
                    // scheduled the run.
                    boolean visible=isMenuVisible();
                    if(visible) {
                        // The loader can be null here if this runs before the first view setup or
                        // after onDestroy.
                        if(dataLoader!=null)
                            dataLoader.refresh();
                        trackScreenOnce();
                    }
                    else{
                        isLoadingData=false;
                    }
                }
            }, 500);
        }

        AppLogger.logWarning("ManageAlertsFragment menu visibility "+menuVisible);
    }

    private void restoreFromBundle(Bundle bundle){
        restoreState(bundle);
    }

    private void trackScreenOnce(){
        // Needs a context, since both analytics calls use it.
        if(!screenTracked && getContext()!=null) {
            screenTracked=true;
            trackScreenView();
        }
    }

    protected void trackScreenView(){
        AppAnalytics.logPageVisit(getContext(),"MANAGE_ALERTS");

        //track screenview!
        AppAnalytics.setScreen(getActivity(),"MANAGE_ALERTS");
    }

    /**
     * isLoadingData stays true only if both the current and the saved value are true, so a
     * restored bundle can clear the flag but never set it.
     */
    protected void restoreState(Bundle savedInstanceState){
        if(savedInstanceState!=null){
            isLoadingData=isLoadingData && savedInstanceState.getBoolean("IS_LOADING_DATA", false);
        }
    }
}
