/*
 * Binds the web layout's container frame and toolbar as final fields. inflate leads to bind, which
 * looks up frame_webview first and then toolbar, and throws naming the first one it cannot find.
 */
package cn.prinodor.mob.DayDay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.prinodor.mob.DayDay.R;

/**
 * View binding of R.layout.activity_web.
 */
public final class ActivityWebBinding implements ViewBinding {
    /**
     * bind casts the given view to LinearLayout, so the layout root must be of that type.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * A FrameLayout, not a WebView. The layout only provides the container, and whatever is shown
     * in it is added from outside this class.
     */
    @NonNull
    public final FrameLayout frameWebview;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so every instance has passed bind's two null checks.
     */
    private ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frameWebview, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.frameWebview = frameWebview;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so root is the inflated layout. The parent, if present, lends its
        // layout params, and addView runs only on request, throwing on a null parent.
        View root = inflater.inflate(R.layout.activity_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebBinding bind(@NonNull View rootView) {
        int id;
        // Each failure breaks out with id naming the lookup that failed. For example, a missing
        // toolbar leaves id at R.id.toolbar.
        missingId: {
            id = R.id.frame_webview;
            FrameLayout frameWebview = ViewBindings.findChildViewById(rootView, id);
            if (frameWebview == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // A non-LinearLayout root throws ClassCastException here.
            return new ActivityWebBinding((LinearLayout) rootView, frameWebview, toolbar);
        }
        // Builds the readable resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
