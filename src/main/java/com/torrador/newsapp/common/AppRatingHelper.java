package com.torrador.newsapp.common;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torrador.newsapp.R;
import com.torrador.newsapp.activities.LaunchScreenActivity;
import com.torrador.newsapp.dialog.ActionDialog;
import com.torrador.newsapp.api.response2.AppConfigResponse;
import com.torrador.newsapp.api.response2.UserStatus;

public class AppRatingHelper {

    public static void showUpdateDialog(final LaunchScreenActivity activity, UserStatus userStatus, AppConfigResponse appConfig) {
        ActionDialog actionDialog = new ActionDialog(activity);
        actionDialog.setTitleText(activity.getString(R.string.app_name));
        actionDialog.setSubtitle(userStatus.getMessage());
        // Marked not cancelable, the one difference in setup from showOptionalUpdateDialog.
        actionDialog.setCancelable(false);

        actionDialog.setThirdButton(activity.getString(R.string.app_exit), new ActionDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                // The exit button finishes the launch activity, so startup does not continue past
                // this prompt.
                activity.finish();
            }
        });
        actionDialog.setFirstButton(activity.getString(R.string.app_update), new ActionDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                String appPackageName = activity.getPackageName();
                try {
                    Intent marketIntent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse(StoreUtils.getMarketUrl(appPackageName)));
                    activity.startActivity(marketIntent);
                } catch (ActivityNotFoundException anfe) {
                    Intent browserIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(StoreUtils.getBazaarUrl(appPackageName))
                    );
                    activity.startActivity(browserIntent);
                }
            }
        });
        actionDialog.show();

    }

    public static void showOptionalUpdateDialog(final LaunchScreenActivity activity, UserStatus userStatus, final AppConfigResponse appConfig) {
        ActionDialog actionDialog = new ActionDialog(activity);
        actionDialog.setTitleText(activity.getString(R.string.app_name));
        actionDialog.setSubtitle(userStatus.getMessage());
        // Cancelable here, because this update can be skipped.
        actionDialog.setCancelable(true);

        actionDialog.setThirdButton(activity.getString(R.string.app_exit), new ActionDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                // The button labelled with the exit string only dismisses the dialog and passes
                // the already fetched config to applyServerResponse, so startup goes on without
                // updating.
                dialog.dismiss();

                activity.applyServerResponse(appConfig);
            }
        });
        actionDialog.setFirstButton(activity.getString(R.string.app_update), new ActionDialog.ButtonClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                String appPackageName = activity.getPackageName();
                try {
                    Intent marketIntent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse(StoreUtils.getMarketUrl(appPackageName)));
                    activity.startActivity(marketIntent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Intent browserIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(StoreUtils.getBazaarUrl(appPackageName))
                    );
                    activity.startActivity(browserIntent);
                }
            }
        });
        actionDialog.show();

    }




    public static void openStoreListing(Context context) {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        // Same market-then-web fallback as the dialog buttons, usable from any Context.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreUtils.getMarketUrl(appPackageName))));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreUtils.getBazaarUrl(appPackageName))));
        }
    }

}
