/*
 * Shared base for the pay tests. It resets the PayTask test result after each test, logs in users
 * with a bound phone, and records what the host's PayNotifier or an IPaymentCallback receives as
 * lines of text that tests compare with expected strings. The find helpers look up pay dialogs on
 * the activity's fragment manager after flushing the main looper and pending transactions, so a
 * dialog shown by the last click is already visible. view searches a DialogFragment's dialog
 * window and otherwise the fragment's view, and these helpers fail with a named assertion when
 * something is absent.
 */
package com.jalvaza.sdk;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.jalvaza.sdk.mvp.view.activity.paycenter.PayCenterActivity;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.PayNotifier;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the pay tests (PayTest, PayLeCoinTest): the host's pay notifier and the pay screens. */
public abstract class PayBaseTest extends SdkTestBase {

    @After
    public void billingAnswersUnpaidAgain() {
        // Sets PayTask's test result back to null after each test, so a result set by one test
        // does not carry into the next.
        PayTask.setTestResultStatus(null);
    }

    /** Registers (if new) and logs in a user whose phone is bound, so no bind prompt comes first. */
    JSONObject boundUser(String name) throws InterruptedException {
        // An account that already exists is reused as-is, including whatever mobile it already
        // has.
        JSONObject account = backend.accounts.find(name);
        if (account == null) {
            account = backend.accounts.register(name, "pw123456");
            // The phone is set only when the account is first registered.
            account.put("mobile", phoneOf(name));
        }
        loginAs(name, "pw123456");
        return account;
    }

    /** A phone number of the user's own. */
    static String phoneOf(String name) {
        // Masking with 0x7fffffff drops the sign bit, so a negative hash still yields a value from
        // 0 to 99999999, which %08d pads to eight digits. A hash of 42, for example, gives
        // "13800000042". The same name always gives the same number.
        return String.format("138%08d", (name.hashCode() & 0x7fffffff) % 100000000);
    }

    /** What the host's PayNotifier receives, one line a call. */
    List<String> payNotifier() {
        final List<String> calls = new ArrayList<>();
        // Replaces whatever notifier the host had set, so only calls made after this are recorded;
        // a test must call it before it starts the pay.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // An empty sdkOrderID leaves two spaces, as in "success  cp-11 extras".
                calls.add("success " + sdkOrderID + " " + cpOrderID + " " + extrasParams);
            }

            @Override
            public void onCancel(String cpOrderID) {
                calls.add("cancel " + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                // The trace argument is not recorded.
                calls.add("failed " + cpOrderID + " " + message);
            }
        });
        return calls;
    }

    /** An IPaymentCallback that notes each call in calls. */
    static IPaymentCallback paymentCallback(final List<String> calls) {
        // Each call appends one word, so the list keeps the order of the calls.
        return new IPaymentCallback() {
            @Override
            public void paySuccess() {
                calls.add("success");
            }

            @Override
            public void payDealing() {
                calls.add("dealing");
            }

            @Override
            public void payFail(int code, String msg) {
                calls.add("fail " + code + " " + msg);
            }

            @Override
            public void payCancel() {
                calls.add("cancel");
            }
        };
    }

    /** The open dialog of that class, or null. */
    <T extends Fragment> T find(Class<T> type) {
        // Idles the looper and then commits pending transactions, so a dialog shown by the last
        // click is already added when the loop runs.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // A fragment that is being removed counts as closed; the first matching fragment is
            // returned.
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isRemoving()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    <T extends Fragment> T shown(Class<T> type) {
        T fragment = find(type);
        // On failure the message lists the open fragments and the last toast, which usually tells
        // why the dialog did not appear.
        assertNotNull(type.getSimpleName() + " not shown; open: " + activity.getFragmentManager().getFragments()
                + ", last toast: " + ShadowToast.getTextOfLatestToast(), fragment);
        return fragment;
    }

    <T extends Fragment> T awaitShown(Class<T> type) throws InterruptedException {
        // await polls until the dialog is found; the lookup is then repeated to return it.
        await(() -> find(type) != null);
        return find(type);
    }

    View view(Fragment fragment, String id) {
        // A DialogFragment with a dialog is searched through its window's decor view, which covers
        // the whole dialog; any other fragment is searched through its own view.
        View root = fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                ? ((DialogFragment) fragment).getDialog().getWindow().getDecorView() : fragment.getView();
        View view = root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        // The id name is the assertion message, so a missing view names itself.
        assertNotNull(id, view);
        return view;
    }

    String text(Fragment fragment, String id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    /** The names of the pay center's channel rows. */
    List<String> channels(PayCenterActivity center) {
        ViewGroup rows = (ViewGroup) view(center, "ll_payChannelItemContainer");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's name is read from the tv_payChannelName view inside that row.
            names.add(((TextView) rows.getChildAt(i).findViewById(activity.getResources()
                    .getIdentifier("tv_payChannelName", "id", activity.getPackageName()))).getText().toString());
        }
        return names;
    }

    /** Taps the channel row of that name. */
    void choose(PayCenterActivity center, String name) {
        ViewGroup rows = (ViewGroup) view(center, "ll_payChannelItemContainer");
        // If no row has that name, indexOf gives -1, getChildAt returns null and the click throws
        // a NullPointerException.
        int index = channels(center).indexOf(name);
        rows.getChildAt(index).performClick();
    }

    /** The title bar's left (0) or right (1) icon, which must be showing. */
    View titleBarIcon(Fragment fragment, int index) {
        View icon = ((ViewGroup) view(fragment, "tbl_account_layout")).getChildAt(index);
        // Fails unless the icon is VISIBLE, so a test cannot tap a hidden icon by mistake.
        assertEquals(View.VISIBLE, icon.getVisibility());
        return icon;
    }
}
