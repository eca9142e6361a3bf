/*
 * Shows a fixed-size, non-cancelable confirmation dialog when the player tries to leave, and
 * reports the choice to an IExitGameListenter. Closing, cancelling or dismissing through this
 * class reports onBackGame. The guide button first opens either the installed store app's game
 * detail page or a download page, then dismisses, which also reports onBackGame. The exit button
 * reports onExitGame and closes through the base dismissal, so no onBackGame follows. With a null
 * listener the dialog still closes but reports nothing.
 */
package com.jalvaza.sdk.mvp.view.quit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.publics.callback.IExitGameListenter;
import com.jalvaza.sdk.util.AppUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * Quit confirmation dialog. Every way out of it but exit reports back to the listener with
 * onBackGame, so the game can resume.
 */
public class QuitGameDialog extends BaseDialogNewView<BasePresenter> {

    /**
     * Receiver of the onBackGame and onExitGame outcomes; every report checks it for null, so a
     * dialog built without a listener just closes silently.
     */
    private IExitGameListenter listener;

    public void setListener(IExitGameListenter listener) {
        this.listener = listener;
    }

    /**
     * Attaches the listener before the dialog is ever shown, so every later dismissal can report
     * back.
     */
    public static QuitGameDialog newInstance(IExitGameListenter listenter) {
        QuitGameDialog quitGameDialog = new QuitGameDialog();
        quitGameDialog.setListener(listenter);
        return quitGameDialog;
    }


    /**
     * A dismissal routed through this override notifies onBackGame after the base class has closed
     * the dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onBackGame();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if (listener != null) {
            listener.onBackGame();
        }
    }

    /**
     * Cancelling is treated like closing: the game is told to resume.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onBackGame();
        }
    }

    public void setupViews(View view) {
        // The title comes from the base class's three-argument overload, not from the one-argument
        // override below, which returns null.
        TitleBarLayout titleBarLayout = getTitleBarLayout(view, getStringResWithId("lewan_dialog_titile_kindly_reminder"), this);
        titleBarLayout.setRightImage(0);
        titleBarLayout.setLeftImage(0);
        // Goes through this class's dismissAllowingStateLoss override, so the close icon reports
        // onBackGame.
        view.findViewById(ResourceUtils.getIdRes(getActivity(), "iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(ResourceUtils.getIdRes(getActivity(), "tv_game_gl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the store app is installed, an explicit intent opens its game detail
                // activity, with the resource id from the SDK init info as the "id" extra.
                // Otherwise an ACTION_VIEW intent on a fixed download address lets the system pick
                // a handler.
                boolean isStoreAppInstalled = AppUtils.isLewanInstalled(getActivity());
                if (isStoreAppInstalled) {
                    //去游戏详情页
                    Intent i = new Intent();
                    if (i != null) {
                        i.setClassName("com.jalvaza.lewan", "com.jalvaza.lewan.lib.resource.detail.GameDetailActivity");
                        i.putExtra("id", SdkInitManager.getInstance().getInitialInfo().getResource_id());
                        startActivity(i);

                    }
                } else {

                    Intent openTarget = new Intent();
                    String downUrl;
                    Uri uri = null;
                    downUrl = "https://app.gamecenter.example/";
                    uri = Uri.parse(downUrl);
                    openTarget.setData(uri);
                    openTarget.setAction(Intent.ACTION_VIEW);
                    getActivity().startActivity(openTarget);
                }

                // Runs after either launch, so the listener hears onBackGame while the new screen
                // opens.
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(ResourceUtils.getIdRes(getActivity(), "tv_game_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit reports onExitGame alone: the base dismissal skips this class's onBackGame.
                if (listener != null) {
                    listener.onExitGame();
                }
                QuitGameDialog.super.dismissAllowingStateLoss();
            }
        });

    }


    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        // Returns null because the title bar is built in setupViews instead.
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are wired right after inflation, so the buttons work as soon as the dialog
        // appears.
        View view = inflater.inflate(ResourceUtils.getLayoutRes(getActivity(), "lewan_sdk_quit_game_dialog_layout"), container, false);
        setupViews(view);
        return view;
    }

    @Override
    protected WindowParams initWindowParam() {
        // Size comes from the two dimension resources, and cancelable is switched off in the
        // window params.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_190").setCancelable(false);
    }

    @Override
    public void fetchData() {

    }
}
