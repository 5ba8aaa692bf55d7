/*
 * Binds the one agreement checkbox of the activity_sec_diy layout, alongside its LinearLayout
 * root. inflate always goes through bind, which fails with the checkbox's resource name if it is
 * absent.
 */
package cn.prinodor.mob.DayDay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.prinodor.mob.DayDay.R;

/**
 * View binding of R.layout.activity_sec_diy.
 */
public final class ActivitySecDiyBinding implements ViewBinding {
    /**
     * bind casts the given view to LinearLayout, so this field can hold only that type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox cbAgree;

    /**
     * Reached only from bind, once cb_agree has been found.
     */
    private ActivitySecDiyBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbAgree) {
        this.rootView = rootView;
        this.cbAgree = cbAgree;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySecDiyBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root keeps its own layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySecDiyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater does not attach the view, so root is the layout's top view. The optional
        // addView attaches it, and throws NullPointerException when parent is null.
        View root = inflater.inflate(R.layout.activity_sec_diy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySecDiyBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup, a failure here always names cb_agree.
        missingId: {
            id = R.id.cb_agree;
            CheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
            if (cbAgree == null) {
                break missingId;
            }

            return new ActivitySecDiyBinding((LinearLayout) rootView, cbAgree);
        }
        // Turns the integer id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
