/*
 * Drives the settings screen through Robolectric, building SettingsActivity afresh in each test
 * and acting on its views as a user would: seek bars, the random-touch switch, the actor and
 * background lists, the gallery and camera buttons, apply, the link rows and the banner. Each test
 * then checks the values stored through Settings, the intents the activity started as recorded by
 * its shadow, and the WallpaperState flag. The setup registers a fake live-wallpaper preview
 * activity before every test so the apply intent resolves, and one test removes it again to reach
 * the unsupported-device path. Preferences written inside a test are read by the next start in
 * that same test.
 */
package com.sollenia.sparkfantasticlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AssetImages;
import app.image.BitmapUtils;
import app.util.AppUtils;

import code.apps.ripple.logic.Wallpaper;
import code.apps.ripple.logic.WallpaperState;

import com.google.android.gms.ads.AdView;
import com.sollenia.customui.ItemLayoutSeekBar;
import com.sollenia.customui.ItemLayoutSwitch;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * What the settings screen does, through the activity as the manifest starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

    /**
     * Component name of the fake preview activity; only the shadow package manager knows it, and
     * the apply test removes it again by this same name.
     */
    private final ComponentName preview = new ComponentName("android.wallpaper", "Preview");

    /** The device has the system's live wallpaper preview. */
    @Before
    public void addPreview() throws Exception {
        // Matches the intent apply starts; CATEGORY_DEFAULT is needed because implicit
        // startActivity resolution only considers filters that carry the default category.
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity is registered first and its filter second, so the shadow package manager
        // resolves the change-live-wallpaper intent to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(preview);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(preview, filter);
    }

    private SettingsActivity start() {
        // setup runs create, start, post-create, resume and visible, so the views are laid out and
        // their listeners attached before the test acts on them.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private ItemLayoutSeekBar seekBar(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void idle() {
        // Runs the pending main-looper tasks, such as work a list posts after a click, before the
        // test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openShowsDefaultsThenStoredSettings() {
        // The defaults shown before anything is stored are 8 actors, size 100, speed 10 and random
        // touch on; after the four keys are committed, the next start shows the stored values, so
        // the screen reads preferences when it is built.
        SettingsActivity activity = start();
        assertEquals(8, seekBar(activity, R.id.itemNumberPet).getCurrentValue());
        assertEquals(100, seekBar(activity, R.id.itemPetSize).getCurrentValue());
        assertEquals(10, seekBar(activity, R.id.itemPetSpeed).getCurrentValue());
        assertTrue(((ItemLayoutSwitch) activity.findViewById(R.id.itemRandomTouch)).getSwitchCompat().isChecked());

        Settings.getPreferencesEditor().putInt("number_actor", 3).putInt("actor_size", 40)
                .putInt("actor_speed", 25).putBoolean("random_touch", false).commit();
        activity = start();
        assertEquals(3, seekBar(activity, R.id.itemNumberPet).getCurrentValue());
        assertEquals(40, seekBar(activity, R.id.itemPetSize).getCurrentValue());
        assertEquals(25, seekBar(activity, R.id.itemPetSpeed).getCurrentValue());
        assertFalse(((ItemLayoutSwitch) activity.findViewById(R.id.itemRandomTouch)).getSwitchCompat().isChecked());
    }

    @Test
    public void seekBarsShowAndStoreTheirValues() {
        SettingsActivity activity = start();
        // Setting progress fires the bars' change listeners, which store progress plus an offset:
        // 4 becomes 5 actors, 30 becomes size 50 and 6 becomes speed 7. The speed row's text shows
        // the stored 7, not the raw progress.
        seekBar(activity, R.id.itemNumberPet).getSeekBar().setProgress(4);
        seekBar(activity, R.id.itemPetSize).getSeekBar().setProgress(30);
        seekBar(activity, R.id.itemPetSpeed).getSeekBar().setProgress(6);

        assertEquals(5, Settings.getNumberOfActors());
        assertEquals(50, Settings.getActorSize());
        assertEquals(7, Settings.getActorSpeed());
        TextView speedText = activity.findViewById(R.id.itemPetSpeed).findViewById(R.id.item_progress);
        assertEquals("7", speedText.getText().toString());
    }

    @Test
    public void randomTouchRowFlipsTheSwitchAndStoresIt() {
        SettingsActivity activity = start();
        // A click on the whole row, not only on the switch, toggles it; starting from the default
        // on, the first click stores false and the second stores true again.
        ItemLayoutSwitch row = activity.findViewById(R.id.itemRandomTouch);
        row.performClick();
        assertFalse(row.getSwitchCompat().isChecked());
        assertFalse(Settings.isRandomTouch());
        row.performClick();
        assertTrue(row.getSwitchCompat().isChecked());
        assertTrue(Settings.isRandomTouch());
    }

    private static Bitmap imageAt(RecyclerView list, int position) {
        // Assumes the row at that position is bound and its view is an ImageView holding a
        // BitmapDrawable; if that position has not been laid out, the holder is null.
        ImageView view = (ImageView) list.findViewHolderForAdapterPosition(position).itemView;
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertSelected(RecyclerView list, int selected) {
        // Checks only the attached children: the selected row's width is the item_selected
        // dimension, every other row's width is item_normal, and only the selected row reports
        // isSelected.
        int selectedSize = list.getResources().getDimensionPixelSize(R.dimen.item_selected);
        int normalSize = list.getResources().getDimensionPixelSize(R.dimen.item_normal);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            int expected = holder.getAdapterPosition() == selected ? selectedSize : normalSize;
            assertEquals(expected, holder.itemView.getLayoutParams().width);
            assertEquals(holder.getAdapterPosition() == selected, holder.itemView.isSelected());
        }
    }

    @Test
    public void actorListShowsTheRowsAndStoresTheClickedState() {
        SettingsActivity activity = start();
        // Five entries. Position 0 is the multi-sprite image; positions 1 to 3 are 64-pixel tiles
        // cut down the left column of the particle sheet at y 0, 64 and 128; the last entry's
        // image is not checked. Clicking position 2 stores actor state 1 and moves the selection
        // there.
        RecyclerView list = activity.animalRecycler;
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(imageAt(list, 0).sameAs(AppUtils.loadBitmap(Settings.multiSpriteImage)));
        Bitmap sheet = AppUtils.loadBitmap("data/particle_sheet.png");
        for (int row = 0; row < 3; row++) {
            assertTrue(imageAt(list, row + 1).sameAs(Bitmap.createBitmap(sheet, 0, row * 64, 64, 64)));
        }
        assertSelected(list, 0);

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertEquals(1, Settings.getActorState());
        assertSelected(list, 2);
    }

    @Test
    public void backgroundListShowsTheImagesAndStoresTheClickedName() {
        SettingsActivity activity = start();
        RecyclerView list = activity.backgroundRecycler;
        // Three backgrounds, loaded as the assets named "1" to "3"; clicking position 1 stores the
        // name "2", the position plus one as text.
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(imageAt(list, i).sameAs(AssetImages.loadAssetBitmap(String.valueOf(i + 1))));
        }
        assertSelected(list, 0);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals("2", Settings.getBackgroundState());
        assertSelected(list, 1);
    }

    /** A 2000x1000 JPEG whose EXIF orientation turns it by 90 degrees. */
    private static File landscapePhoto(File file) throws Exception {
        Bitmap photo = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Creates the parent folder so the stream can open: the cache dir for the gallery test, or
        // the capture folder for the camera test.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation tag is added after compressing, because Bitmap.compress sets no
        // orientation; saveAttributes rewrites the file in place with the tag.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    private static void assertSavedAndApplied(SettingsActivity activity) {
        // Shared check for both image sources. The photo is saved under the fixed name in
        // BitmapUtils' saved folder, its path becomes the background state, the changed flag is
        // raised, and the live-wallpaper screen is started next. Only the bounds are decoded, so
        // the check reads the JPEG's type and size without loading pixels.
        File saved = new File(BitmapUtils.getSavedDir(activity), "my_animal_background.jpg");
        assertEquals(saved.getAbsolutePath(), Settings.getBackgroundState());
        assertTrue(WallpaperState.isBackgroundChanged());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getAbsolutePath(), bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // sampled by 2 to 1000x500, within 1080, then turned upright
        assertEquals(500, bounds.outWidth);
        assertEquals(1000, bounds.outHeight);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Clicks the button without the storage permission: only the permission is asked for, with
     * code 31. Then grants it, clicks again and returns what the button started.
     */
    private static ShadowActivity.IntentForResult clickWithoutThenWithPermission(SettingsActivity activity, int button) {
        // Cleared first, so the later isBackgroundChanged check proves that this save raised it.
        WallpaperState.setBackgroundChanged(false);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(button).performClick();
        assertEquals(31, shadow.getLastRequestedPermission().requestCode);
        // Drains every started activity; each must be the permission request, which shows the
        // button started no picker before permission was granted.
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
        }
        // Once the permission is granted, the same click passes the permission check and starts
        // the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(button).performClick();
        return shadow.getNextStartedActivityForResult();
    }

    @Test
    public void galleryAsksForPermissionThenSavesThePickedImage() throws Exception {
        SettingsActivity activity = start();
        ShadowActivity.IntentForResult chooser = clickWithoutThenWithPermission(activity, R.id.button_gallery);
        assertEquals(SettingsActivity.REQUEST_PICK_IMAGE, chooser.requestCode);
        // The button starts a chooser whose EXTRA_INTENT holds the real GET_CONTENT request for
        // any image type.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        File photo = landscapePhoto(new File(activity.getCacheDir(), "picked.jpg"));
        // Answers the chooser intent with RESULT_OK and the photo's file URI, which runs the
        // activity's result handling.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertSavedAndApplied(activity);
    }

    @Test
    public void cameraAsksForPermissionThenSavesTheCapturedImage() throws Exception {
        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        ShadowActivity.IntentForResult capture = clickWithoutThenWithPermission(activity, R.id.button_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera is given a content URI from the app's own provider, whose authority is the
        // package plus ".provider", pointing at capture.jpg.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals(activity.getPackageName() + ".provider", output.getAuthority());
        assertTrue(output.getPath().endsWith("/capture.jpg"));

        // Writes the photo where the camera would, at the path of the activity's captureUri.
        landscapePhoto(new File(activity.captureUri.getPath()));
        // the screen is rebuilt while the camera is open
        activity = controller.recreate().get();
        // The result data is null, so the recreated activity must find the capture from state
        // carried across recreation.
        activity.onActivityResult(SettingsActivity.REQUEST_CAPTURE, Activity.RESULT_OK, null);
        assertSavedAndApplied(activity);
    }

    @Test
    public void applyOpensTheLiveWallpaperAndShowsAnAdNeverTwiceInARow() {
        SettingsActivity activity = start();
        // The first click must start the system's change-live-wallpaper screen, pointed at this
        // app's Wallpaper service component.
        activity.applyButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, Wallpaper.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Sixty clicks sample the ad behaviour; whenever a click shows an ad, the click after it
        // must not.
        int shown = 0;
        boolean shownBefore = activity.adShown;
        for (int i = 0; i < 60; i++) {
            activity.applyButton.performClick();
            if (shownBefore) {
                assertFalse(activity.adShown);
            }
            shownBefore = activity.adShown;
            shown += activity.adShown ? 1 : 0;
        }
        // Each show needs a loaded ad, so a second show means the next one was loaded.
        assertTrue(shown >= 2);

        // Removing the preview and turning on activity checking makes starting an unresolved
        // intent fail, as on a device without the live-wallpaper screen; the activity reports this
        // with the toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(preview);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.applyButton.performClick();
        assertEquals("Live wallpaper not support for this device!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkRowsStartTheirIntents() {
        SettingsActivity activity = start();
        // details is this app's store page. The pro row adds ".pro" to the package, share sends
        // the page as text through a chooser, and rate opens the page itself.
        String details = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        // The more row opens the developer page; only the prefix of that address is checked.
        activity.findViewById(R.id.itemMore).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        activity.findViewById(R.id.proVersion).performClick();
        assertEquals(details + ".pro", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.itemShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(details, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.itemRate).performClick();
        assertEquals(details, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerGetsARequest() {
        SettingsActivity activity = start();
        // A non-null request means setup called the banner's load with a request.
        assertNotNull(((AdView) activity.findViewById(R.id.bannerAds)).getRequest());
    }
}
