/*
 * Binds the profile page: the head image, five row containers and the name label, under a
 * LinearLayout root. bind checks the six ids in a fixed order and stops at the first miss, naming
 * it in a NullPointerException. An instance is therefore only ever built with every field present.
 */
package cn.prinodor.mob.DayDay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.prinodor.mob.DayDay.R;

/**
 * View binding of R.layout.fragment_me.
 */
public final class FragmentMeBinding implements ViewBinding {
    /**
     * bind casts the given view to LinearLayout, and a root of any other type throws
     * ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The image under R.id.iv_headimg. It is checked first, so it is the one reported if every
     * view is missing.
     */
    @NonNull
    public final ImageView ivHeadimg;

    /**
     * Each llRoot field is a row container, found by its own id. Any of them being absent stops
     * the whole bind.
     */
    @NonNull
    public final LinearLayout llRoot1;

    @NonNull
    public final LinearLayout llRoot2;

    @NonNull
    public final LinearLayout llRoot3;

    @NonNull
    public final LinearLayout llRoot5;

    /**
     * The label under R.id.name, which is the last lookup.
     */
    @NonNull
    public final TextView name;

    /**
     * The constructor takes all seven views. It is private, so only bind, after all six checks,
     * can create an instance.
     */
    private FragmentMeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivHeadimg, @NonNull LinearLayout llRoot1, @NonNull LinearLayout llRoot2, @NonNull LinearLayout llRoot3, @NonNull LinearLayout llRoot5, @NonNull TextView name) {
        this.rootView = rootView;
        this.ivHeadimg = ivHeadimg;
        this.llRoot1 = llRoot1;
        this.llRoot2 = llRoot2;
        this.llRoot3 = llRoot3;
        this.llRoot5 = llRoot5;
        this.name = name;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
        // The no-parent form: nothing is attached, and the root uses its own layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout root is inflated without attaching, so root is the profile layout and not the
        // parent. attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_me, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMeBinding bind(@NonNull View rootView) {
        int id;
        // Each check breaks out of this block on null, leaving id at the failed lookup. For
        // example, a layout missing ll_root3 and name leaves id equal to R.id.ll_root3, and only
        // that id is reported.
        missingId: {
            id = R.id.iv_headimg;
            ImageView ivHeadimg = ViewBindings.findChildViewById(rootView, id);
            if (ivHeadimg == null) {
                break missingId;
            }

            id = R.id.ll_root1;
            LinearLayout llRoot1 = ViewBindings.findChildViewById(rootView, id);
            if (llRoot1 == null) {
                break missingId;
            }

            id = R.id.ll_root2;
            LinearLayout llRoot2 = ViewBindings.findChildViewById(rootView, id);
            if (llRoot2 == null) {
                break missingId;
            }

            id = R.id.ll_root3;
            LinearLayout llRoot3 = ViewBindings.findChildViewById(rootView, id);
            if (llRoot3 == null) {
                break missingId;
            }

            id = R.id.ll_root5;
            LinearLayout llRoot5 = ViewBindings.findChildViewById(rootView, id);
            if (llRoot5 == null) {
                break missingId;
            }

            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // Runs only when all six lookups returned views.
            return new FragmentMeBinding((LinearLayout) rootView, ivHeadimg, llRoot1, llRoot2, llRoot3, llRoot5, name);
        }
        // Converts the failing integer id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
