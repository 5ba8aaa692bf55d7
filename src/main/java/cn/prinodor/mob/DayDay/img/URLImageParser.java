/*
 * Supplies images for Html.fromHtml text: each image source gets an empty placeholder drawable at
 * once, while Glide loads the bitmap in the background. When the bitmap arrives, it is scaled to a
 * square whose side is the TextView's line height and stored in the placeholder. The TextView then
 * sets its own text again, so the image gets laid out and appears.
 */
package cn.prinodor.mob.DayDay.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class URLImageParser implements Html.ImageGetter {

    Context context;

    TextView mTextView;

    public URLImageParser(TextView t, Context c) {

        this.mTextView = t;

        this.context = c;

    }



    @Override
    public Drawable getDrawable(String source) {

        // Returned before loading finishes; it has no bitmap and empty bounds, so it takes no
        // space until the callback fills it.
        URLDrawable urlDrawable = new URLDrawable();



        // Download image using Glide

        Glide.with(context)

                .asBitmap()

                .load(source)

                .into(new SimpleTarget<Bitmap>() {



                    @Override

                    public void onResourceReady(Bitmap bitmap,

                                                Transition<? super Bitmap> transition) {

                        // scale the image to the text line height



                        urlDrawable.bitmap = ImageUtils.scale(bitmap,mTextView.getLineHeight(),mTextView.getLineHeight());



                        // The bounds match the scaled bitmap: a 48 px line height gives a 48×48
                        // image and bounds of 0,0,48,48.
                        urlDrawable.setBounds(0, 0, mTextView.getLineHeight(), mTextView.getLineHeight());



                        mTextView.invalidate();

                        // force update textView to display images

                        mTextView.setText(mTextView.getText());

                    }

                });



        return urlDrawable;

    }



    @SuppressWarnings("deprecation")



    public class URLDrawable extends BitmapDrawable {

        // the loaded image; nothing is drawn until it is set

        private Bitmap bitmap;



        @Override

        public void draw(Canvas canvas) {

            if (bitmap != null) {

                canvas.drawBitmap(bitmap, 0, 0, getPaint());

            }

        }

    }
}
