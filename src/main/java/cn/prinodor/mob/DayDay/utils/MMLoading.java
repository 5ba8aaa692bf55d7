/*
 * Builds the loading dialog through its nested builder. The setters only record the message and
 * the two cancel flags. create() inflates the layout, fills and shows or hides the tip text, and
 * applies both flags to a new dialog.
 */
package cn.prinodor.mob.DayDay.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.prinodor.mob.DayDay.R;

/**
 * The loading dialog: a spinner and a message.
 */
public class MMLoading extends Dialog {

    /**
     * The constructor is private, so dialogs can only come from Builder.create().
     */
    private MMLoading(Context context) {
        super(context, R.style.MMLoading);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Both flags start true. A builder that never sets them gives a dialog that back press and
         * outside taps can dismiss.
         */
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public MMLoading create() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            TextView tip = view.findViewById(R.id.tipTextView);
            tip.setText(message);
            // A null or empty message hides the tip, so only the spinner shows.
            tip.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
            MMLoading loading = new MMLoading(context);
            loading.setContentView(view);
            loading.setCancelable(cancelable);
            loading.setCanceledOnTouchOutside(cancelOutside);
            return loading;
        }
    }
}
