/*
 * Binds the home page layout: a floating button, a list, its pull-to-refresh wrapper and a toolbar
 * under a CoordinatorLayout root. Both inflate forms finish in bind, which checks the four ids in
 * order and throws NullPointerException with the first missing id's resource name. Once an
 * instance exists, every field is non-null.
 */
package cn.prinodor.mob.DayDay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.prinodor.mob.DayDay.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding of R.layout.fragment_home.
 */
public final class FragmentHomeBinding implements ViewBinding {
    /**
     * A CoordinatorLayout. bind casts the supplied view to this type and throws ClassCastException
     * if it is something else.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FloatingActionButton floatbutton;

    /**
     * The list view under R.id.recycle_view.
     */
    @NonNull
    public final RecyclerView recycleView;

    /**
     * The refresh wrapper under R.id.swipe_layout. It is looked up on its own id, not derived from
     * the list.
     */
    @NonNull
    public final SwipeRefreshLayout swipeLayout;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private: called only by bind after all four lookups succeed.
     */
    private FragmentHomeBinding(@NonNull CoordinatorLayout rootView, @NonNull FloatingActionButton floatbutton, @NonNull RecyclerView recycleView, @NonNull SwipeRefreshLayout swipeLayout, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.floatbutton = floatbutton;
        this.recycleView = recycleView;
        this.swipeLayout = swipeLayout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so nothing is attached and no container layout params are applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches the view, so it returns the layout root, and the parent only
        // informs layout params. Attaching happens by hand below. Inside a fragment's onCreateView
        // the usual call passes false, since the fragment manager adds the view itself.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order is floatbutton, recycle_view, swipe_layout, toolbar. If swipe_layout
        // and toolbar are both absent, id stops at R.id.swipe_layout and only that one is
        // reported.
        missingId: {
            id = R.id.floatbutton;
            FloatingActionButton floatbutton = ViewBindings.findChildViewById(rootView, id);
            if (floatbutton == null) {
                break missingId;
            }

            id = R.id.recycle_view;
            RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
            if (recycleView == null) {
                break missingId;
            }

            id = R.id.swipe_layout;
            SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeLayout == null) {
                break missingId;
            }

            // The same id name as the toolbar in other layouts. The search is limited to this
            // root, so there is no clash.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when no break happened.
            return new FragmentHomeBinding((CoordinatorLayout) rootView, floatbutton, recycleView, swipeLayout, toolbar);
        }
        // getResourceName throws Resources.NotFoundException if the id does not exist in the
        // resources, replacing the NullPointerException below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
