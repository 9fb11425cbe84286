/*
 * Takes a user from a research report through login, a choice dialog, a server submission and a
 * result callback. start stores the activity, report and callback in one shared instance and
 * registers it on the default EventBus. Guests log in by OTP first, and then the selection dialog
 * opens. The choice comes back as a ChoiceSubmitEvent on the main thread and is submitted through
 * ApiClient. The response opens a further page, reports success, or shows an error dialog whose
 * buttons end the flow with onCancel or restart login, and both ending helpers clear the callback
 * and unregister from the bus.
 */
package com.torrador.newsapp.login;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.BaseActivity;
import com.torrador.newsapp.common.IntentFactory;
import com.torrador.newsapp.enums.LoginMethod;
import com.torrador.newsapp.enums.UserRole;
import com.torrador.newsapp.session.UserSession;
import com.torrador.newsapp.dialog.LoadingDialog;
import com.torrador.newsapp.dialog.MessageDialog;
import com.torrador.newsapp.fragment.orders.OrderListFragment;
import com.torrador.newsapp.logging.AppLogger;
import com.torrador.newsapp.model.dto.NewsDetail;
import com.torrador.newsapp.net.ApiClient;
import com.torrador.newsapp.market.dto.ResearchReport;
import com.torrador.newsapp.api.response2.UserProfileResponse;
import com.torrador.newsapp.utils.gson_utils.GsonHelper;

import java.util.concurrent.Semaphore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscriptionFlow {

    /**
     * Activity from the latest start call, used for fragment managers, dialogs, strings and the
     * session; a later start overwrites it because there is one shared flow.
     */
    private BaseActivity activity;
    private static SubscriptionFlow instance;
    /**
     * One permit, so only one thread at a time can run the creation step in getInstance.
     */
    private static final Semaphore instanceLock = new Semaphore(1);
    /**
     * Set to null right after onSuccess or onCancel, so each start call's callback fires at most
     * once.
     */
    private SubscriptionCallback callback;

    /**
     * Kept so the new-number path in the error handler can reopen the selection dialog after
     * re-login, because that handler has no other reference to the report.
     */
    private ResearchReport subscriptionInfo;

    /**
     * Returns the shared flow and creates it on first use; the null check is repeated after
     * acquiring the semaphore, so a thread that waited behind another creator reuses that instance
     * instead of making a second one.
     */
    public static SubscriptionFlow getInstance(){
        if(instance == null){
            try {
                instanceLock.acquire();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if(instance == null){
                instance = new SubscriptionFlow();
            }
            instanceLock.release();
        }
        return instance;
    }

    /**
     * The previous activity, report and callback are replaced, so only the most recent caller is
     * notified; the isRegistered check keeps the same subscriber from being registered twice.
     */
    public void start(BaseActivity activity, ResearchReport info, int activityRequestCode, SubscriptionCallback callback){
        this.activity = activity;
        this.subscriptionInfo = info;
        this.callback = callback;
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // A new listener is added on every start; on pause the flow leaves the bus, and onResume
        // does nothing, so events posted after a pause are not delivered until start runs again.
        activity.addLifecycleListener(new BaseActivity.LifecycleListener() {
            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {
                if (EventBus.getDefault().isRegistered(SubscriptionFlow.this)){
                    EventBus.getDefault().unregister(SubscriptionFlow.this);
                }
            }
        });
        // A guest (user type equal to GUEST's value) must complete OTP login before choosing, and
        // the dialog opens only when the login listener reports a session; other users see it at
        // once.
        if(UserSession.getInstance(activity).getUserModel().getUserType() ==  UserRole.GUEST.getValue()){
            AuthFlowController.getInstance().startLogin(activity, LoginMethod.OTP.getValue(), -1, new AuthFlowController.SessionListener() {
                @Override
                public void onSession(NewsDetail summary) {
                    showSelectionDialog(info);
                }
            });
        }
        else {
            showSelectionDialog(info);
        }
    }

    /**
     * Removes any fragment already tagged "select_subscription" in the same transaction before
     * adding the new one, so repeated calls leave a single selection dialog; DialogFragment.show
     * commits the transaction.
     */
    private void showSelectionDialog(ResearchReport info){
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("select_subscription");
        if (prev != null) {
            ft.remove(prev);
        }
        // The dialog lists the report's constituents, so the report passed here decides which
        // choices appear.
        OrderListFragment tagSubscribeDialog = OrderListFragment.newInstance(info.getConstituents());
        tagSubscribeDialog.setShowsDialog(true);
        tagSubscribeDialog.show(ft, "select_subscription");
    }


    /**
     * Runs on the main thread because it touches fragments and dialogs; the bus delivers it only
     * while this flow is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectChoiceSubmit(ChoiceSubmitEvent event) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The selection dialog is removed before the request so it cannot be submitted again while
        // the request is in flight.
        Fragment prev = fm.findFragmentByTag("select_subscription");
        AppLogger.logWarning(" Fragment prev is " + prev);
        if (prev != null) {
            AppLogger.logWarning(" Fragment prev removed");
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(prev);
            ft.commit();
        }
        // Each result path below dismisses this loading dialog first, so it never stays over a
        // message dialog.
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        ApiClient.submitFeedback(activity, event.event.getHeadline(), 2, new ApiClient.ApiCallback<UserProfileResponse>() {

            @Override
            public void onNoNetwork() {
                loadingDialog.dismissSafely();
                // Closing the blocking error ends the flow as cancelled.
                MessageDialog.showBlockingError(activity, new Runnable() {
                    @Override
                    public void run() {
                        dismissAndUnregister();
                    }
                });
            }

            @Override
            public void onSuccess(UserProfileResponse response) {
                loadingDialog.dismissSafely();
                // The session is updated before branching, so notifySuccessAndUnregister, which
                // reads the session's user model, passes the returned user.
                UserSession.getInstance(activity).updateUser(response.getUser());
                // With a further page, the page activity gets the URL, page size, title and the
                // chosen quote as Gson JSON; the flow stays registered and keeps its callback, so
                // neither onSuccess nor onCancel fires here.
                if (response.isNextPage()) {
                    Intent intent = IntentFactory.createPageIntent(activity, response.getPageUrl(), response.getPageSize(), response.getPageTitle(), GsonHelper.getGson().toJson(event.event));
                    activity.startActivity(intent);
                } else {
                    // With no further page the flow ends, and the callback receives onSuccess.
                    notifySuccessAndUnregister();
                }
            }

            @Override
            public void onError(int responseCode, int actionCode, int popoverCode, String title, String message) {
                AppLogger.logWarning("errorDomain: " + actionCode + " errorCode " + popoverCode + " errorTitle " + title + " errorMessage " + message);
                loadingDialog.dismissSafely();
                // actionCode 5 with popoverCode 5 or 9 gets a two-button dialog; every other
                // combination shows a single message whose dismissal cancels the flow.
                if (actionCode == 5) {

                    if (popoverCode == 5) {
                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setFirstButton(activity.getString(R.string.PROCEED_WITH_NEW_NUMBER), new MessageDialog.ButtonCallback() {

                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                // Restarts OTP login and, once a session exists, reopens the
                                // selection dialog for the stored report; the callback is kept, so
                                // the flow has not ended.
                                AuthFlowController.getInstance().startLogin(activity, LoginMethod.OTP.getValue(), 0, new AuthFlowController.SessionListener() {
                                    @Override
                                    public void onSession(NewsDetail summary) {
                                        showSelectionDialog(subscriptionInfo);

                                    }
                                });
                            }
                        });
                        builder.setSecondButton(activity.getString(R.string.CANCEL), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                dismissAndUnregister();
                            }
                        });
                        builder.show(activity);
                    } else if (popoverCode == 9) {
                        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder();
                        builder.setTitle(title);
                        builder.setMessage(message);
                        builder.setFirstButton(activity.getString(R.string.INVITE_FRIENDS), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();

                                // The flow is cancelled before the share sheet opens, so the
                                // caller receives onCancel even though the user chose to invite
                                // friends.
                                dismissAndUnregister();
                                UserSession.getInstance(activity).shareApp(activity.getString(R.string.INVITE_FRIENDS));
                            }
                        });
                        builder.setSecondButton(activity.getString(R.string.CANCEL), new MessageDialog.ButtonCallback() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                dismissAndUnregister();
                            }
                        });
                        builder.show(activity);
                    } else {
                        MessageDialog.showWithCallback(activity, title, message, new Runnable() {
                            @Override
                            public void run() {
                                dismissAndUnregister();
                                //unregister
                            }
                        });
                    }


                } else {
                    MessageDialog.showWithCallback(activity, title, message, new Runnable() {
                        @Override
                        public void run() {
                            dismissAndUnregister();
                            //unregister
                        }
                    });
                }
            }

            @Override
            public void onFailure(int responseCode, String message) {
                loadingDialog.dismissSafely();

                // responseCode and message are not passed on; closing the info dialog ends the
                // flow as cancelled.
                MessageDialog.showInfo(activity, new Runnable() {
                    @Override
                    public void run() {
                        dismissAndUnregister();
                    }
                });
            }

        });
    }


    /**
     * Ends the flow as cancelled: onCancel runs at most once because the callback is nulled, and
     * the flow leaves the bus only if it is still registered, so calling this after onPause
     * already unregistered it is fine.
     */
    private void dismissAndUnregister(){

        if(callback != null){
            callback.onCancel();
            callback = null;
        }
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Ends a completed flow. The callback gets onSuccess with the current user model at most
     * once, then the flow stops listening.
     */
    private void notifySuccessAndUnregister(){

        // The user model is read from the session here, after the success handler has stored the
        // returned user.
        if(callback != null){
            callback.onSuccess(UserSession.getInstance(activity).getUserModel());
            callback = null;
        }
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * onSuccess receives the user model after a submission with no further page. onCancel is
     * called when the flow ends through an error, a lost network or a cancel button.
     */
    public interface SubscriptionCallback{
        void onSuccess(NewsDetail user);
        void onCancel();
    }


}
