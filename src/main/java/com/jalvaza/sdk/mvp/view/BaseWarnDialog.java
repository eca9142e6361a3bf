/*
 * Builds a reminder dialog with a message and confirm and cancel buttons from up to three strings
 * passed to newInstance. newInstance stores the strings in the fragment arguments; createView
 * inflates the layout by name, and setupViews reads the strings back into the text views. Each
 * button first tells the optional listener given through setListener, then removes the dialog from
 * DialogStack and dismisses it.
 */
package com.jalvaza.sdk.mvp.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class BaseWarnDialog extends BaseDialogNewView {
    public static BaseWarnDialog newInstance(String... warnSource) {
        BaseWarnDialog baseDialog = new BaseWarnDialog();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle so setupViews can read them back when the view is built.
        bundle.putStringArray("warndialogElement", warnSource);
        baseDialog.setArguments(bundle);
        return baseDialog;
    }
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int resouceId = ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_base_warn");
        View view = inflater.inflate(resouceId, null);
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        // Uses the inherited three-argument title-bar lookup with the reminder title and this
        // dialog, not the one-argument override below, which returns null.
        TitleBarLayout   titleBar = getTitleBarLayout(view,getStringResWithId("lewan_dialog_titile_kindly_reminder"), this);
        titleBar.setRightImage(0);
        titleBar.setLeftImage(0);

        //获取参数
        Bundle arguments = getArguments();
        String[] warndialogElement = null;
        if (arguments!=null){
             warndialogElement = arguments.getStringArray("warndialogElement");
        }
        //文字内容及点击事件
        TextView  tvWarnContent= (TextView)view.findViewById(ResourceUtils.getResourceId(mActivity,"id","tv_warn_content"));
        TextView tvEnSure =(TextView)view.findViewById(ResourceUtils.getResourceId(mActivity,"id","tv_warn_enSure"));
        TextView tvCancel= (TextView)view.findViewById(ResourceUtils.getResourceId(mActivity,"id","tv_warn_cancel"));
        // The array length decides which texts are set: 1 sets the message, 2 adds the confirm
        // label and 3 adds the cancel label, while any other length leaves the layout's texts. For
        // example, newInstance("Log out?", "Yes") fills the message and the confirm label and
        // keeps the cancel text from the layout.
        if (1==warndialogElement.length){
            tvWarnContent.setText(warndialogElement[0]);
        }
        if (2==warndialogElement.length){
            tvWarnContent.setText(warndialogElement[0]);
            tvEnSure.setText(warndialogElement[1]);
        }
        if (3==warndialogElement.length){
            tvWarnContent.setText(warndialogElement[0]);
            tvEnSure.setText(warndialogElement[1]);
            tvCancel.setText(warndialogElement[2]);
        }
        tvEnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismissal, while the dialog is still on the stack and
                // showing.
                if (listener!=null){
                    listener.onConfirm();
                }
                DialogStack.getInstance().dismissFragment(BaseWarnDialog.this);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onCancel();
                }
                DialogStack.getInstance().dismissFragment(BaseWarnDialog.this);
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected WindowParams initWindowParam() {
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_205");
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }

    @Override
    public void fetchData() {

    }

    /**
     * 确认与取消按钮的回调
     */
    private BaseWarnDialog.WarnDialogListener listener;

    /**
     * onConfirm and onCancel are called only from the two buttons; other ways of closing this
     * dialog call neither.
     */
    public interface WarnDialogListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * Replaces any earlier listener; with null, the buttons only close the dialog.
     */
    public void setListener(BaseWarnDialog.WarnDialogListener listener){
        this.listener=listener;
    }
}
