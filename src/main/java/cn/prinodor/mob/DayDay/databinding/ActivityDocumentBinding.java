/*
 * Holds the rich-text editor, the metadata label and the scroll container of the document layout
 * as final fields. Inflating and binding follow one path: inflate always ends in bind, which
 * checks the three ids in a fixed order.
 */
package cn.prinodor.mob.DayDay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.prinodor.mob.DayDay.R;

import com.chinalwb.are.AREditText;

/**
 * View binding of R.layout.activity_document.
 */
public final class ActivityDocumentBinding implements ViewBinding {
    /**
     * The root must be a FrameLayout, because bind casts the given view to that type.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * An editor view from the imported rich-text library. If the view found under R.id.aredittext
     * is not an AREditText, the lookup throws ClassCastException.
     */
    @NonNull
    public final AREditText aredittext;

    @NonNull
    public final TextView editorMetadata;

    @NonNull
    public final NestedScrollView scrollview;

    private ActivityDocumentBinding(@NonNull FrameLayout rootView, @NonNull AREditText aredittext, @NonNull TextView editorMetadata, @NonNull NestedScrollView scrollview) {
        this.rootView = rootView;
        this.aredittext = aredittext;
        this.editorMetadata = editorMetadata;
        this.scrollview = scrollview;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDocumentBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root keeps only the layout params
        // it declares itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDocumentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is never attached by the inflater itself, so root is always the layout's own
        // top view. Attaching is done by hand afterwards, and a null parent then throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_document, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDocumentBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order aredittext, editor_metadata, scrollview. If several are
        // missing, only the first in that order is named.
        missingId: {
            id = R.id.aredittext;
            AREditText aredittext = ViewBindings.findChildViewById(rootView, id);
            if (aredittext == null) {
                break missingId;
            }

            id = R.id.editor_metadata;
            TextView editorMetadata = ViewBindings.findChildViewById(rootView, id);
            if (editorMetadata == null) {
                break missingId;
            }

            id = R.id.scrollview;
            NestedScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
            if (scrollview == null) {
                break missingId;
            }

            // Only reached when all three lookups succeeded, which is what makes the @NonNull
            // fields hold.
            return new ActivityDocumentBinding((FrameLayout) rootView, aredittext, editorMetadata, scrollview);
        }
        // getResourceName gives the full "package:type/entry" name. If the id itself is unknown to
        // the resources, it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
