/*
 * Opens store pages through ACTION_VIEW intents and shares the app's store page as plain text
 * through a chooser. The pages are the developer's page, a paid variant and this app. Every link
 * starts from the same store prefix.
 */
package app.common.color;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Store and share links for this app.
 */
public class AppLinks {

    private static final String STORE = "https://play.google.com/store/apps/";

    public static void moreApps(Activity activity) {
        open(activity, STORE + "developer?id=Sollenia");
    }

    public static void proVersion(Activity activity) {
        // The paid variant's id is this app's package name with ".pro" appended, so a package a.b
        // gives id a.b.pro.
        open(activity, STORE + "details?id=" + activity.getPackageName() + ".pro");
    }

    public static void rateApp(Activity activity) {
        open(activity, STORE + "details?id=" + activity.getPackageName());
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE + "details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    private static void open(Activity activity, String link) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
