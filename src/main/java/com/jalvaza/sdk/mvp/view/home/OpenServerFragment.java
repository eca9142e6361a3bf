/*
 * Shows three server-list tabs, today, coming and past, inside the
 * "sdk_home_open_server_container" view, each backed by a ServerListDialog built with argument 1,
 * 2 or 3. The today list is added in onViewCreated as the first content; the other two are built
 * on their first click and reused. Every button click attaches its fragment and then passes its
 * index to showFragmentAt, which restyles all three buttons.
 */
package com.jalvaza.sdk.mvp.view.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvaza.sdk.dialog.BaseMultipleDialogView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.PayTabPresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.pay.base2.PayDialogView;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class OpenServerFragment extends BaseMultipleDialogView<PayTabPresenter> implements PayDialogView {

    private ServerListDialog todayDialog;
    private ServerListDialog comingDialog;
    private ServerListDialog pastDialog;

    private Button todayButton;
    private Button comingButton;
    private Button pastButton;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter delegates to this protected factory, so a subclass can supply a different
     * PayTabPresenter by overriding it.
     */
    protected PayTabPresenter newPresenter() {
        return new PayTabPresenter(mActivity, this);
    }

    @Override
    protected WindowParams initWindowParam() {
        return new WindowParams(mActivity)
                .setFullscreen(true);
    }

    @Override
    public void fetchData() {


    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View mRootView) {
        // No title bar is supplied for this embedded tab view.
        return null;
    }

    public static OpenServerFragment newInstance() {
        return new OpenServerFragment();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is resolved by name; initViews wires the three buttons before the view is
        // returned.
        View main = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_server_layout"), null);
        initViews(main);
        return main;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The today list is the first content shown; showFragmentAt is not called here, so the
        // buttons keep their layout styling until the first click.
        todayDialog = ServerListDialog.newInstance(1);
        addFragment("sdk_home_open_server_container", todayDialog);
    }

    private void initViews(View main) {
        todayButton = findView(main, "server_bntToday");
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates the today list if onViewCreated has not yet done so; afterwards the same
                // instance is reattached on each click.
                if (todayDialog == null) {
                    todayDialog = ServerListDialog.newInstance(1);
                }
                attachFragment("sdk_home_open_server_container", todayDialog);
                showFragmentAt(0);
            }
        });
        comingButton = findView(main, "server_bntBeCome");
        comingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comingDialog == null) {
                    // Built once with argument 2 on the first click, then reused.
                    comingDialog = ServerListDialog.newInstance(2);
                }
                attachFragment("sdk_home_open_server_container", comingDialog);
                showFragmentAt(1);
            }
        });
        pastButton = findView(main, "server_bntPast");
        pastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pastDialog == null) {
                    // Built once with argument 3 on the first click, then reused.
                    pastDialog = ServerListDialog.newInstance(3);
                }
                attachFragment("sdk_home_open_server_container", pastDialog);
                showFragmentAt(2);
            }
        });
    }

    /**
     * Indexes 0, 1 and 2 map to the today, coming and past buttons. The chosen button gets the
     * select drawable for its left, center or right position and the lewan_color_249dec text
     * color; the other two get their normal drawables and lewan_color_858585 text. Any other index
     * changes nothing.
     */
    private void showFragmentAt(int index) {
        switch (index) {
            case 0:
                // Drawables are looked up by name on each call through ResourceUtils.
                todayButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_left_select"));
                todayButton.setTextColor(getColorResWithId("lewan_color_249dec"));
                comingButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_center_normal"));
                comingButton.setTextColor(getColorResWithId("lewan_color_858585"));
                pastButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_right_normal"));
                pastButton.setTextColor(getColorResWithId("lewan_color_858585"));
                break;
            case 1:
                todayButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_left_normal"));
                todayButton.setTextColor(getColorResWithId("lewan_color_858585"));
                comingButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_center_select"));
                comingButton.setTextColor(getColorResWithId("lewan_color_249dec"));
                pastButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_right_normal"));
                pastButton.setTextColor(getColorResWithId("lewan_color_858585"));
                break;
            case 2:
                todayButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_left_normal"));
                todayButton.setTextColor(getColorResWithId("lewan_color_858585"));
                comingButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_center_normal"));
                comingButton.setTextColor(getColorResWithId("lewan_color_858585"));
                pastButton.setBackgroundResource(ResourceUtils.getResourceId(mActivity, "drawable", "lewan_app_tab_right_select"));
                pastButton.setTextColor(getColorResWithId("lewan_color_249dec"));
                break;
            default:
                break;
        }
    }
}
