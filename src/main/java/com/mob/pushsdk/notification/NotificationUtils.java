/*
 * Judges whether the system notification background is dark by inflating the platform's default
 * notification content layout and reading its title text color, falling back to a breadth-first
 * search for any other text color, then testing that color's RGB distance from black. It also
 * downloads a message's style picture from an http or https URL and replaces the style content
 * with the local path; one variant reports success as a boolean, the other throws on each failure.
 */
package com.mob.pushsdk.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.base.log.ErrorLog;
import com.mob.pushsdk.base.log.PushLog;
import com.mob.tools.utils.BitmapHelper;

import java.util.LinkedList;

public class NotificationUtils {

    /**
     * Dark means the text color is far from black: white text is about 442 from black, so this
     * returns true, while the black fallback from a failed lookup returns false.
     */
    public static boolean isDarkBackground(Context context) {
        return !isColorSimilar(Color.BLACK, getNotificationTextColor(context));
    }

    public static int getNotificationTextColor(Context context) {
        try {
            int layoutId;
            if (Build.VERSION.SDK_INT >= 26) {
                // From API 26 the builder takes a channel id; here it only serves to produce a
                // template view, and no notification is posted.
                Notification.Builder builder = new Notification.Builder(context, "MobPush");
                layoutId = builder.createContentView().getLayoutId();
            } else {
                Notification.Builder builder = new Notification.Builder(context);
                // From API 24 a built notification has no content view; the builder makes one.
                layoutId = (Build.VERSION.SDK_INT >= 24 ? builder.createContentView() : builder.build().contentView).getLayoutId();
            }
            // Inflating the template with no parent gives the default views with the text colors
            // they get in this context.
            ViewGroup inflater = (ViewGroup) LayoutInflater.from(context)
                    .inflate(layoutId, null, false);
            if (inflater.findViewById(android.R.id.title) != null) {
                TextView textView = inflater.findViewById(android.R.id.title);
                return textView.getCurrentTextColor();
            } else {
                return findTextColor(inflater);
            }
        } catch (Throwable t) {
            ErrorLog.getInstance().d(t);
        }
        // Black is the fallback when any step above throws.
        return Color.BLACK;
    }

    private static boolean isColorSimilar(int color1, int color2) {
        // Alpha is forced to opaque so only RGB counts; a 0 returned by findTextColor thus
        // compares as black.
        color1 = color1 | 0xFF000000;
        color2 = color2 | 0xFF000000;

        try {
            // Euclidean distance in RGB space
            int diffRed = Color.red(color1) - Color.red(color2);
            int diffGreen = Color.green(color1) - Color.green(color2);
            int diffBlue = Color.blue(color1) - Color.blue(color2);
            double distance = Math.sqrt(diffRed * diffRed + diffGreen * diffGreen + diffBlue * diffBlue);
            // With threshold 180, black against 0x555555 gives sqrt(3·85²) ≈ 147, similar, while
            // against 0x808080 it gives about 222, not similar.
            return distance < 180;
        } catch (Throwable t) {
            ErrorLog.getInstance().d(t);
        }
        return false;
    }

    // Breadth-first walk over the views; the last non-white TextView color found wins
    private static int findTextColor(ViewGroup viewGroup) {
        LinkedList<ViewGroup> queue = new LinkedList<ViewGroup>();
        // Stays 0 when no TextView with a color other than opaque white is found.
        int textColor = 0;
        queue.add(viewGroup);
        while(queue.size() > 0) {
            ViewGroup group = queue.getFirst();
            for(int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof ViewGroup) {
                    queue.add((ViewGroup) group.getChildAt(i));
                } else if (group.getChildAt(i) instanceof TextView){
                    if(((TextView) group.getChildAt(i)).getCurrentTextColor() != 0xFFFFFFFF){
                        textColor = ((TextView) group.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            // Removing the processed head after queuing its child groups visits each group once
            // and ends the loop when the tree is exhausted.
            queue.remove(group);
        }
        return textColor;
    }

    /**
     * 尝试将网络图片下载到本地，替换掉MobPushNotifyMessage中的urlContent
     * @param msg MobPushNotifyMessage
     * @return 下载是否成功
     */
    public static boolean tryDownloadStylePicture(MobPushNotifyMessage msg){
        String urlContent = msg.getStyleContent();
        // Null or non-URL content returns false without touching the message; a download that
        // throws or yields an empty path also returns false.
        if(urlContent != null && (urlContent.startsWith("http://") || urlContent.startsWith("https://"))) {
            try {
                String localPath = BitmapHelper.downloadBitmap(MobSDK.getContext(), urlContent);
                if (!TextUtils.isEmpty(localPath)) {
                    msg.setStyleContent(localPath);
                    return true;
                }
            } catch (Throwable t) {
                PushLog.getInstance().d("uploadPic download picture failed:" + t);
                ErrorLog.getInstance().d(t);
            }
        }
        return false;
    }

    /**
     * 尝试将网络图片下载到本地，替换掉MobPushNotifyMessage中的urlContent
     * @param msg MobPushNotifyMessage
     * @throws Throwable
     */

    public static void downloadStylePicture(MobPushNotifyMessage msg) throws Throwable{
        String urlContent = msg.getStyleContent();
        // Each precondition failure throws a plain Throwable with its own message, and the style
        // content changes only after a non-empty local path comes back.
        if(TextUtils.isEmpty(urlContent)){
            throw new Throwable("Content empty");
        }
        if(!urlContent.startsWith("http://") && !urlContent.startsWith("https://")){
            throw new Throwable("Content is not url");
        }
        // Unlike tryDownloadStylePicture, exceptions from the download reach the caller unchanged.
        String localPath = BitmapHelper.downloadBitmap(MobSDK.getContext(), urlContent);
        if (TextUtils.isEmpty(localPath)) {
            throw new Throwable("downloadBitmap empty");
        }
        msg.setStyleContent(localPath);
    }
}
