/*
 * Wraps the news layout's root only, with no child views kept. bind checks for null and casts to
 * LinearLayout.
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
 * View binding of R.layout.fragment_news.
 */
public final class FragmentNewsBinding implements ViewBinding {
    /**
     * This is the only field. Child views of this layout are not reachable through this binding.
     */
    @NonNull
    private final LinearLayout rootView;

    private FragmentNewsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so root is the news layout itself. addView attaches it only when
        // asked, and fails with NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.fragment_news, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNewsBinding bind(@NonNull View rootView) {
        // The annotation does not stop a null argument at run time, so this check does it and
        // names the parameter.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the layout root is not a LinearLayout.
        return new FragmentNewsBinding((LinearLayout) rootView);
    }
}
