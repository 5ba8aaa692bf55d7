/*
 * Finds the toolbar, text field and submit button of the complaint layout once and keeps them as
 * final fields. Both inflate overloads end in bind, which checks the three views in order and
 * fails with the resource name of the first one not found.
 */
package cn.prinodor.mob.DayDay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.prinodor.mob.DayDay.R;

/**
 * View binding of R.layout.activity_complaint_suggestions.
 */
public final class ActivityComplaintSuggestionsBinding implements ViewBinding {
    /**
     * bind casts whatever view it is given to LinearLayout, so a root of any other type throws
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final EditText etContent;

    @NonNull
    public final Button btSubmit;

    /**
     * The constructor is private, so instances come only from bind, after all three views have
     * been found non-null.
     */
    private ActivityComplaintSuggestionsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull EditText etContent, @NonNull Button btSubmit) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.etContent = etContent;
        this.btSubmit = btSubmit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityComplaintSuggestionsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from a container and is not
        // attached to anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityComplaintSuggestionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout root itself rather than
        // the parent. The parent still supplies layout params. If attachToParent is true while
        // parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_complaint_suggestions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityComplaintSuggestionsBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block while id still holds the id just searched.
        // For example, a layout without bt_submit leaves id equal to R.id.bt_submit, and the
        // message names that view.
        missingId: {
            id = R.id.toolbar;
            // The search runs among rootView's children. The result is cast to the declared type,
            // so a view with this id but another class throws ClassCastException.
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.et_content;
            EditText etContent = ViewBindings.findChildViewById(rootView, id);
            if (etContent == null) {
                break missingId;
            }

            id = R.id.bt_submit;
            Button btSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btSubmit == null) {
                break missingId;
            }

            return new ActivityComplaintSuggestionsBinding((LinearLayout) rootView, toolbar, etContent, btSubmit);
        }
        // Reached only after a break. The resource name is looked up so the message names the view
        // instead of showing a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
