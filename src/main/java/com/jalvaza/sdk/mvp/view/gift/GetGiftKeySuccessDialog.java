/*
 * Shows a gift key the user has just obtained in a fixed-size dialog with two buttons: one closes
 * it, and the other copies the key to the clipboard first. newInstance puts the key in the
 * fragment arguments, and createView inflates the layout. initViews then reads the key back, fills
 * the text view and wires both buttons, each of which closes the dialog through DialogStack.
 */
package com.jalvaza.sdk.mvp.view.gift;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.WindowParams;
import com.jalvaza.sdk.mvp.view.dialog.DialogStack;
import com.jalvaza.sdk.util.ClipboardUtil;
import com.jalvaza.sdk.util.ResourceUtils;
import com.jalvaza.sdk.util.ToastUtils;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class GetGiftKeySuccessDialog extends BaseDialogNewView<BasePresenter> {

    private TextView keyCodeView;

    /**
     * The key has to travel in the arguments because initViews reads it only after the view is
     * inflated, not at construction.
     */
    public static GetGiftKeySuccessDialog newInstance(String keyCode) {
        GetGiftKeySuccessDialog dialog = new GetGiftKeySuccessDialog();

        Bundle bundle = new Bundle();
        bundle.putString("keyCode", keyCode);
        dialog.setArguments(bundle);

        return dialog;
    }

    private void initViews(View view) {
        keyCodeView = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_gift_getSuccessKeyCode"));
        TextView knowButton = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_gift_iKnow"));
        TextView copyButton = (TextView) view.findViewById(ResourceUtils.getResourceId(mActivity, "id", "tv_gift_startCopy"));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The fallback text is shown when the arguments hold no key or a null one, for example
            // when newInstance was called with null.
            String keyCode = bundle.getString("keyCode", "获取失败");
            keyCodeView.setText(keyCode);
        }

        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().dismissFragment(GetGiftKeySuccessDialog.this);
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text on screen rather than the argument, so when the fallback was
                // shown, that text is what lands on the clipboard and in the toast.
                ClipboardUtil.copyToClipboard(mActivity, "keyCode", keyCodeView.getText().toString());
                ToastUtils.showToast(mActivity, "成功复制:" + keyCodeView.getText().toString());
                DialogStack.getInstance().dismissFragment(GetGiftKeySuccessDialog.this);
            }
        });
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        // Returning null gives this dialog no title bar.
        return null;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(mActivity, "layout", "lewan_sdk_dialog_get_gift_success"), null);
        initViews(view);
        return view;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected WindowParams initWindowParam() {
        // The window size comes from two dimension resources looked up by name.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_205");
    }
}
