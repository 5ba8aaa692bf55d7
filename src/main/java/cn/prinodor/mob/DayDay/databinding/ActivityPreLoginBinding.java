/*
 * Wraps the pre-login layout's root and exposes no child views. bind only checks for null and
 * casts, so any LinearLayout is accepted.
 */
package cn.prinodor.mob.DayDay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.prinodor.mob.DayDay.R;

/**
 * View binding of R.layout.activity_pre_login.
 */
public final class ActivityPreLoginBinding implements ViewBinding {
    /**
     * This is the only view this binding keeps.
     */
    @NonNull
    private final LinearLayout rootView;

    private ActivityPreLoginBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPreLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPreLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false, the returned view is the layout root. The parent, when given,
        // only supplies layout params until addView runs.
        View root = inflater.inflate(R.layout.activity_pre_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPreLoginBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at run time, so a null view is caught here with a message
        // naming the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of another type throws ClassCastException.
        return new ActivityPreLoginBinding((LinearLayout) rootView);
    }
}
