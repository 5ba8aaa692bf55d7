/*
 * Binds the account field, agreement checkbox and password field of the SMS login layout. A caller
 * gets an instance from inflate or bind, and every field is present once one is returned. A layout
 * lacking any of the three makes bind throw, naming the first absent id.
 */
package cn.prinodor.mob.DayDay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.prinodor.mob.DayDay.R;

/**
 * View binding of R.layout.activity_login_sms.
 */
public final class ActivityLoginSmsBinding implements ViewBinding {
    /**
     * Root of the layout. It is a LinearLayout only because bind casts it so.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Text field under R.id.account. Like the other fields, it is final and is set once in the
     * constructor.
     */
    @NonNull
    public final EditText account;

    @NonNull
    public final CheckBox cbAgree;

    @NonNull
    public final EditText password;

    /**
     * Only bind calls this constructor, after checking each of the three views.
     */
    private ActivityLoginSmsBinding(@NonNull LinearLayout rootView, @NonNull EditText account, @NonNull CheckBox cbAgree, @NonNull EditText password) {
        this.rootView = rootView;
        this.account = account;
        this.cbAgree = cbAgree;
        this.password = password;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginSmsBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and attachToParent false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginSmsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false is passed so the inflater returns the root view and not the parent. addView then
        // attaches it when asked. Passing attachToParent true with a null parent fails with
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_login_sms, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginSmsBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of the labeled block skips the constructor and lands at the error path,
        // with id set to the lookup that failed.
        missingId: {
            id = R.id.account;
            EditText account = ViewBindings.findChildViewById(rootView, id);
            if (account == null) {
                break missingId;
            }

            // Checked second. For example, if both cb_agree and password are absent, the message
            // names cb_agree.
            id = R.id.cb_agree;
            CheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
            if (cbAgree == null) {
                break missingId;
            }

            id = R.id.password;
            EditText password = ViewBindings.findChildViewById(rootView, id);
            if (password == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the root of the layout is not a
            // LinearLayout.
            return new ActivityLoginSmsBinding((LinearLayout) rootView, account, cbAgree, password);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
