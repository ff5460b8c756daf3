package ui.toast.custom.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast, made the way Toast.makeText makes one.
 */
public class CustomToast {

    /**
     * This takes the same arguments and gives the same result as Toast.makeText; the caller must
     * still call show().
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
