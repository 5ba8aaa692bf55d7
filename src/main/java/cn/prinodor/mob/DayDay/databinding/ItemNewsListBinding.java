/*
 * Binds the item_news_list layout to typed fields: a ConstraintLayout root, two TextViews named
 * content and time, an ImageView and a title TextView. The inflate overloads build the view tree
 * and pass it to bind. bind looks up each child id in a fixed order and either builds the binding
 * or throws a NullPointerException naming the first id it could not find. The one-argument inflate
 * delegates with no parent and no attaching.
 */
package cn.prinodor.mob.DayDay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.prinodor.mob.DayDay.R;

/**
 * 新闻列表item
 **/
public final class ItemNewsListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView content;

    @NonNull
    public final ImageView img;

    @NonNull
    public final TextView time;

    @NonNull
    public final TextView title;

    private ItemNewsListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView content,
            @NonNull ImageView img, @NonNull TextView time, @NonNull TextView title) {
        this.rootView = rootView;
        this.content = content;
        this.img = img;
        this.time = time;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewsListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false makes the returned view the layout root rather than
        // the parent, which is what bind expects. The root is then added to the parent by hand
        // only when the caller asked for it.
        View root = inflater.inflate(R.layout.item_news_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewsListBinding bind(@NonNull View rootView) {
                // id is reassigned before each lookup, so after a break it still holds the id that
                // was not found. That id is turned into its resource name for the exception
                // message. Lookups run in the order content, img, time, title.
                int id;
                missingId: {
                    id = R.id.content;
                    TextView content = ViewBindings.findChildViewById(rootView, id);
                    if (content == null) {
                        break missingId;
                    }

                    id = R.id.img;
                    ImageView img = ViewBindings.findChildViewById(rootView, id);
                    if (img == null) {
                        break missingId;
                    }

                    id = R.id.time;
                    TextView time = ViewBindings.findChildViewById(rootView, id);
                    if (time == null) {
                        break missingId;
                    }

                    id = R.id.title;
                    TextView title = ViewBindings.findChildViewById(rootView, id);
                    if (title == null) {
                        break missingId;
                    }

                    // The cast needs the layout's root element to be a ConstraintLayout. Any other
                    // root type throws ClassCastException here.
                    return new ItemNewsListBinding((ConstraintLayout) rootView, content, img, time, title);
                }
                String missingId = rootView.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
