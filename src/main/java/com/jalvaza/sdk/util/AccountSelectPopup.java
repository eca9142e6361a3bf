package com.jalvaza.sdk.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvaza.sdk.adapter.AccountListAdapter;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.dialog.LoginNewDialog;
import com.jalvaza.sdk.presenter.UserStorage;
import com.jalvaza.sdk.widget.CustomPopupWindow;

import java.util.List;

/**
 * Account drop-down of the login dialog: lists the accounts stored on the device, reports the one
 * tapped, and deletes an account from the store when its delete icon is tapped.
 */
public class AccountSelectPopup {

    /**
     * Static factory only; there are no instances.
     */
    private AccountSelectPopup() {
    }

    /**
     * Builds the drop-down (not yet shown; the caller anchors it with showAsDropDown).
     * <p>
     * A tap on a row calls {@code listener.onAccountSelected(user)}. A tap on a row's delete icon
     * removes that account from {@link UserInfoStore}, clears the login form if it holds that
     * account ({@link LoginNewDialog#clearIfAccountMatches}), refreshes the rows, and closes the
     * popup once no account is left.
     */
    public static CustomPopupWindow showAccountSelectPopup(final LoginNewDialog dialog, int width, int height,
                                                           final OnAccountSelectListener listener) {
        Activity activity = dialog.getActivity();
        final UserStorage store = UserInfoStore.getInstance();

        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        // The rows are a snapshot of the store at build time. They change only through
        // updateAccounts below.
        final AccountListAdapter adapter = new AccountListAdapter(store.getAllUsers(), activity);
        listView.setAdapter(adapter);

        final CustomPopupWindow popup = new CustomPopupWindow(listView, width, height);
        // The style is looked up by name in the host package. When it is absent the id is 0 and
        // the popup keeps its default animation.
        int animStyle = activity.getResources().getIdentifier("lewan_anim_account_select", "style",
                activity.getPackageName());
        if (animStyle != 0) {
            popup.setAnimationStyle(animStyle);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position indexes the adapter's current list, which a delete replaces, so the
                    // row is read from the adapter and not from the first list.
                    listener.onAccountSelected((UserInfo) adapter.getItem(position));
                }
            }
        });
        adapter.setOnDeleteListener(new AccountListAdapter.OnDeleteClickListener() {
            @Override
            public void onDelete(UserInfo item) {
                // The order is delete, clear the form, then re-read, so the rows show what the
                // store holds after the delete.
                store.deleteUser(item);
                dialog.clearIfAccountMatches(item);
                List<UserInfo> users = store.getAllUsers();
                adapter.updateAccounts(users);
                // With no accounts left the drop-down has nothing to pick, so it closes instead of
                // showing an empty list.
                if (users.isEmpty()) {
                    popup.dismiss();
                }
            }
        });
        return popup;
    }

    /**
     * Reports the account picked in the drop-down.
     */
    public interface OnAccountSelectListener {
        void onAccountSelected(UserInfo user);
    }
}
