/*
 * Shows a notice right after login in a fixed-size window that cannot be cancelled, with a
 * checkbox to stop it from showing again. newInstance stores a NoticeBean in the arguments, and
 * createView inflates the layout and calls initViews, which fills the title, the HTML content and
 * the close handler from that bean. The notice id is saved to preferences as soon as it is shown.
 * Closing with the box ticked also saves the current user id. The close handler then either
 * dismisses every dialog or keeps UserAuthenticationDialog open, depending on the bean.
 */
package com.jalvaza.sdk.mvp.view.strategy;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvaza.sdk.bean.strategy.NoticeBean;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.mvp.view.usercenter.UserAuthenticationDialog;
import com.jalvaza.sdk.util.PreferenceUtils;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class NoticeAfterLoginDialog extends BaseDialogNewView {

    public static NoticeAfterLoginDialog newInstance(NoticeBean noticeBean) {
        NoticeAfterLoginDialog dialog = new NoticeAfterLoginDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("noticeBean", noticeBean);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    private void initViews(View rootView) {


        // Views are looked up by resource name at run time through ResourceUtils.
        TextView titleTextView = (TextView) rootView.findViewById(ResourceUtils.getIdRes(mActivity, "notice_title"));
        final TextView contentTextView = (TextView) rootView.findViewById(ResourceUtils.getIdRes(mActivity, "notice_content"));
        final CheckBox noShowCheckBox = (CheckBox) rootView.findViewById(ResourceUtils.getIdRes(mActivity, "notice_checkbox"));
        View closeView = rootView.findViewById(ResourceUtils.getIdRes(mActivity, "notice_bntClose"));

        Bundle bundle = getArguments();

        if (bundle != null) {
            final NoticeBean noticeBean = bundle.getParcelable("noticeBean");
            // Without arguments or a bean, nothing is filled in and the close view gets no click
            // listener.
            if (noticeBean != null) {

                String id = noticeBean.getId();
                // The id is stored every time the notice is shown, whether or not the box is
                // ticked.
                PreferenceUtils.putString(mActivity.getApplicationContext(), "key_notice_noshow_id", id);
                titleTextView.setText(noticeBean.getTitle());
                // The content is HTML and is rendered as styled text in a TextView.
                contentTextView.setText(Html.fromHtml(noticeBean.getContent()));
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (noShowCheckBox.isChecked()) {
                            // The no-show record is written only when the box is ticked, and only
                            // on close, not when the box is checked.
                            recordNoticeShown();
                        }
                        // When the bean does not ask for authentication, this dialog is dismissed
                        // first and then, after a 100 ms sleep on the click thread, every dialog
                        // in DialogStack; otherwise every dialog except UserAuthenticationDialog
                        // is dismissed, so that one stays on screen.
                        if (!noticeBean.isNeedShowAuthentication()) {
                            dismissAllowingStateLoss();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            DialogStack.getInstance().dismissAll();
                        } else {
                            // 如果实名还没有录入信息，就进行录入
                            DialogStack.getInstance().dismissExcept(UserAuthenticationDialog.class);
                        }

                    }
                });
            }
        }
    }

    /**
     * Overwrites the stored value with the current uid followed by a comma, so a uid of "42" is
     * stored as "42,"; an earlier user's entry is not kept.
     */
    private void recordNoticeShown() {
        String uid = PreferenceUtils.getStringOrEmpty(mActivity, "key_user_uid");
        StringBuffer buffer = new StringBuffer();
        buffer.append(uid).append(",");
        String target = buffer.toString();
        PreferenceUtils.putString(mActivity, "key_check_notice_no_show", target);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_notice_layout"), null);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Unlike the sibling dialogs here, this presenter is given the activity and this dialog.
        return new BasePresenter(mActivity, this);
    }

    @Override
    public void fetchData() {


    }

    @Override
    protected WindowParams initWindowParam() {
        int x;
        int y;
        // Width and height swap with orientation: in portrait the width is lewan_dp_310 and the
        // height is lewan_dp_300 plus lewan_dp_202, and in landscape those two sizes trade places.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏

            x = getDimenResWithId("lewan_dp_310");
            y = getDimenResWithId("lewan_dp_300") + getDimenResWithId("lewan_dp_202");
        } else {
            // 横屏
            x = getDimenResWithId("lewan_dp_300") + getDimenResWithId("lewan_dp_202");
            y = getDimenResWithId("lewan_dp_310");
        }
        // Back presses and outside touches do not close it, so closing goes through the close
        // view; the background dims by 0.2 and no window animation is used.
        return new WindowParams(mActivity)
                .setWidth(x).setHeight(y)
                .setCancelable(false).setCanceledOnTouchOutside(false)
                .setDimAmount(0.2f).setAnimStyle(0);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        // This layout has no title bar.
        return null;
    }

}
