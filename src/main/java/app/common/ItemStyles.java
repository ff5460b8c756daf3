/*
 * Styles RecyclerView image items as selected or normal. It sets the view's selected state, a
 * square size and equal margins from dimension resources, then requests layout. It also caches one
 * typeface loaded from assets.
 */
package app.common;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollenia.sparkfantasticlivewallpaper.R;

public class ItemStyles {

    /**
     * Created on the first call and reused after that; the context passed to later calls is
     * ignored.
     */
    private static Typeface typeface;

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "custom_font_roboto.ttf");
        }
        return typeface;
    }

    public static void applyNormalStyle(ImageView imageView) {
        imageView.setSelected(false);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // getDimension returns pixels as a float, and the cast truncates them.
        layoutParams.width = (int) imageView.getContext().getResources().getDimension(R.dimen.item_normal);
        layoutParams.height = (int) imageView.getContext().getResources().getDimension(R.dimen.item_normal);
        // The cast requires the view's layout params to be RecyclerView.LayoutParams; any other
        // kind throws ClassCastException.
        ViewGroup.MarginLayoutParams marginParams = (RecyclerView.LayoutParams) layoutParams;

        int margin = (int) imageView.getContext().getResources().getDimension(R.dimen.item_margin_normal);
        marginParams.setMargins(margin, margin, margin, margin);
        // Start and end margins exist only from API 17. There they are set to the same value so
        // that layouts using relative margins get it too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            marginParams.setMarginStart(margin);
            marginParams.setMarginEnd(margin);
        }
        // The changed params take effect only after a new layout pass.
        imageView.requestLayout();
    }

    /**
     * Mirrors applyNormalStyle with the selected dimensions. Both must set the same properties so
     * that switching styles on a recycled view fully overwrites the other.
     */
    public static void applySelectedStyle(ImageView imageView) {
        imageView.setSelected(true);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = (int) imageView.getContext().getResources().getDimension(R.dimen.item_selected);
        layoutParams.height = (int) imageView.getContext().getResources().getDimension(R.dimen.item_selected);
        ViewGroup.MarginLayoutParams marginParams = (RecyclerView.LayoutParams) layoutParams;
        int margin = (int) imageView.getContext().getResources().getDimension(R.dimen.item_margin_selected);
        marginParams.setMargins(margin, margin, margin, margin);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            marginParams.setMarginStart(margin);
            marginParams.setMarginEnd(margin);
        }
        imageView.requestLayout();

    }


}
