/*
 * Settings screen of the live wallpaper. Seek bars and a switch write their values to Settings,
 * and two horizontal recyclers choose the background and the actor state. A gallery pick or camera
 * shot is saved as the background file, then applyWallpaper opens the system wallpaper screen and
 * may show an interstitial. adShown spaces out ads across user actions, permissionGranted carries
 * the last storage-permission result to the next tap, and captureUri links the camera launch to
 * its result. A preference listener refreshes the recyclers when the background or actor keys
 * change, and it is unregistered in onDestroy.
 */
package com.sollenia.sparkfantasticlivewallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppContext;
import app.common.AssetImages;
import app.common.ItemStyles;
import app.cache.BackgroundImages;
import app.cache.adapter.BitmapAdapter;
import app.cache.adapter.ImageAdapter;
import app.common.color.AppLinks;
import app.image.BitmapUtils;
import app.wallpaper.sprite.Sprite;
import app.wallpaper.sprite.SpriteFactory;

import code.apps.ripple.logic.Wallpaper;
import code.apps.ripple.logic.WallpaperState;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.sollenia.customui.ItemLayoutSeekBar;
import com.sollenia.customui.ItemLayoutSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Request codes that onActivityResult matches; the two must stay distinct.
     */
    public static int REQUEST_PICK_IMAGE = 11;
    public static int REQUEST_CAPTURE = 12;
    /**
     * Set in launchCamera and kept in the saved instance state; the camera result carries no data,
     * so this is where the captured file is read from.
     */
    public Uri captureUri = null;

    private Context context;
    private InterstitialAd interstitialAd;
    /**
     * Set in onCreate. Both pick paths save under this one name, so each new image replaces the
     * previous saved file.
     */
    public String backgroundFileName;

    /**
     * True right after applyWallpaper shows an interstitial. The next apply with nothing in
     * between clears it instead of showing another ad. A seek bar drag or a recycler item click
     * also clears it.
     */
    public boolean adShown = false;
    /**
     * Result of the last storage permission request, false until a result arrives.
     * createCaptureFile and openGallery read it only while the permission is not granted.
     */
    private boolean permissionGranted = false;

    // Listener
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    // seek bar
    private ItemLayoutSeekBar numberSeekBar, sizeSeekBar, speedSeekBar;

    // switch
    private ItemLayoutSwitch randomTouchItem;

    /**
     * Finds the source by comparing against each item's inner seek bar, then updates that item's
     * text and stores min+progress in Settings. fromUser is ignored, so the programmatic changes
     * made by syncSettingsToViews also write back to Settings.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar == numberSeekBar.getSeekBar()) {
                numberSeekBar.updateDescription(progress);
                Settings.setNumberOfActors(numberSeekBar.getCurrentValue());
            }
            else if (seekBar == sizeSeekBar.getSeekBar()) {
                sizeSeekBar.updateDescription(progress);
                Settings.setActorSize(sizeSeekBar.getCurrentValue());
            }
            else if (seekBar == speedSeekBar.getSeekBar()) {
                speedSeekBar.updateDescription(progress);
                Settings.setActorSpeed(speedSeekBar.getCurrentValue());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Starting a drag clears adShown, so the next apply may show an ad.
            adShown = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private ImageButton cameraButton;
    private ImageButton galleryButton;

    RecyclerView animalRecycler = null;
    RecyclerView backgroundRecycler = null;

    protected Button applyButton;


    /**
     * Shared by the camera and gallery buttons and dispatched by view id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.button_camera:
                    launchCamera();
                    break;
                case R.id.button_gallery:
                    openGallery();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Needs the content view set first. Listeners are attached here, but the values are set later
     * in onResume through syncSettingsToViews.
     */
    private void initSeekBars() {
        this.numberSeekBar = findViewById(R.id.itemNumberPet);
        this.sizeSeekBar = findViewById(R.id.itemPetSize);
        this.speedSeekBar = findViewById(R.id.itemPetSpeed);
        this.randomTouchItem = findViewById(R.id.itemRandomTouch);

        this.numberSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.speedSeekBar.setOnSeekBarChangeListener(seekBarListener);

        initRecyclers();
    }

    private void initButtons() {
        // Button
        cameraButton = findViewById(R.id.button_camera);
        galleryButton = findViewById(R.id.button_gallery);
        galleryButton.setOnClickListener(buttonClickListener);
        cameraButton.setOnClickListener(buttonClickListener);
    }

    private void initBannerAd() {
        AdView adView = findViewById(R.id.bannerAds);
        AdRequest adRequest =  new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Sets the global request configuration before creating the interstitial, then loads the first
     * ad. Touches no views, so onCreate can call it before setContentView.
     */
    private void initAds() {
        List<String> testDevices = new ArrayList<>();
        testDevices.add("YOUR_TEST_DEVICE_ID");
        RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build();
        MobileAds.setRequestConfiguration(configuration);

        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource.
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id_apply));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Requests a new ad after one is shown, so that isLoaded can become true again for a later
     * apply.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private Intent createWallpaperIntent() {
        Intent intent = new Intent();

        try {
            // Without an activity for the preview the chooser is used; when that is missing too,
            // startActivity in applyWallpaper reports it.
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(SettingsActivity.this, Wallpaper.class));
            // A missing preview activity is turned into an exception to reach the chooser branch.
            // The chooser intent is returned without checking that it resolves.
            if (intent.resolveActivity(getPackageManager()) == null)
                throw new ActivityNotFoundException();
        } catch (ActivityNotFoundException e) {
            try {
                intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                Toast.makeText(this, "Preview not support. Please select LiveWallpaper", Toast.LENGTH_LONG).show();
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "Live wallpaper not support for this device!", Toast.LENGTH_LONG).show();
            }
        }

        return intent;
    }

    /**
     * Runs in onResume so values changed elsewhere show on return. setSbValue converts each stored
     * value to bar progress, and the seek bar listener then writes the same value back.
     */
    private void syncSettingsToViews(){
        int number = Settings.getNumberOfActors();
        this.numberSeekBar.setSbValue(number);

        int size = Settings.getActorSize();
        this.sizeSeekBar.setSbValue(size);

        int speed = Settings.getActorSpeed();
        this.speedSeekBar.setSbValue(speed);

        boolean isRandomTouch = Settings.isRandomTouch();
        this.randomTouchItem.getSwitchCompat().setChecked(isRandomTouch);
    }

    /**
     * Both adapters are inner classes that read Settings for their selection and write the user's
     * pick back to it.
     */
    private void initRecyclers() {
        // animal type recycler
        this.animalRecycler = findViewById(R.id.recycleAnimalType);
        this.animalRecycler.setHasFixedSize(true);
        this.animalRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        this.animalRecycler.setAdapter(new ActorAdapter());
        this.animalRecycler.getAdapter().notifyDataSetChanged();

        // background recycle
        this.backgroundRecycler = findViewById(R.id.recycleBackground);
        this.backgroundRecycler.setHasFixedSize(true);
        this.backgroundRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        this.backgroundRecycler.setAdapter(new SettingsActivity.BackgroundAdapter());
        this.backgroundRecycler.getAdapter().notifyDataSetChanged();
    }

    private void refreshAdapter(RecyclerView recyclerView) {
        // Ignores a recycler or adapter that is not set yet.
        if (recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void launchCamera() {
        //First to create a File object to store the captured File
        //This local will be used to get returned Uri after capturing photo
        File capturedFile = createCaptureFile();

        // Null means the permission request is still pending or was denied. The user taps again
        // after granting, as the toast in onRequestPermissionsResult asks.
        if (capturedFile == null) {
            // permission not granted yet
            return;
        }

        // create intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // create the Uri of provider

        Uri photoURI = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", capturedFile);

        // save the capture Uri for later
        captureUri = Uri.fromFile(capturedFile);

        // putExtra Uri of file
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

        // The camera writes into photoURI. The result intent is ignored, and the captured file is
        // read back through captureUri.
        startActivityForResult(cameraIntent, REQUEST_CAPTURE);
    }

    /**
     * On API 23+ without WRITE_EXTERNAL_STORAGE, it starts an asynchronous request with code 31
     * and returns null unless an earlier result already set permissionGranted. Otherwise it
     * ensures the saved directory exists and returns the fixed path capture.jpg, so every capture
     * overwrites the last one. Only the File object is made; the camera app writes the file
     * itself.
     */
    public File createCaptureFile() {
        // permission checking
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int state = ContextCompat.checkSelfPermission(context, permissions[0]);

            if (state != PackageManager.PERMISSION_GRANTED) {
                // request permission
                requestPermissions(new String[]{permissions[0]}, 31);

                // permission denied
                if (!permissionGranted) {
                    return null;
                }
            }
        }

        File dir = BitmapUtils.getSavedDir(getApplicationContext());

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(dir.getAbsolutePath(), "capture.jpg");
    }

    protected void initApplyButton() {
        this.applyButton = findViewById(R.id.button_apply);
        this.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyWallpaper();
            }
        });

        // The button uses the typeface from ItemStyles, which matches the other styled items.
        this.applyButton.setTypeface(ItemStyles.getTypeface(getApplicationContext()));
    }


    /**
     * Uses the same permission gate and request code 31 as createCaptureFile, so one result
     * handler serves both. The picked image comes back in onActivityResult under
     * REQUEST_PICK_IMAGE.
     */
    public void openGallery() {
        // permission checking
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int state = ContextCompat.checkSelfPermission(context, permissions[0]);

            if (state != PackageManager.PERMISSION_GRANTED) {
                // request permission
                requestPermissions(new String[]{permissions[0]}, 31);
                if (!permissionGranted)
                    return;
            }
        }

        //The function openGallery() is used to allow user to select image from Phone Gallery
        //The request code passed REQUEST_PICK_IMAGE will be used in method onActivityResult
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_PICK_IMAGE);
    }

    /**
     * The listener is kept in a field because SharedPreferences holds registered listeners only
     * weakly, and onDestroy needs the same instance to unregister it.
     */
    public void registerPreferenceListener() {
        preferenceListener = new SettingsActivity.PreferenceChangeListener();
        Settings.getPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Starts the wallpaper intent, then may show an interstitial whether or not that start
     * succeeded.
     */
    public void applyWallpaper() {
        Intent intent = createWallpaperIntent();

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Live wallpaper not support for this device!", Toast.LENGTH_LONG).show();
        }

        // show ads randomly
        int adsConfig = AppContext.getContext().getResources().getInteger(R.integer.action_per_ads);
        Random random = new Random();
        // rn is uniform in 0..adsConfig, and rn % adsConfig is 0 for both 0 and adsConfig.
        // Example: with adsConfig 4, rn in 0..4 shows an ad for 0 or 4, a chance of 2 in 5.
        int rn = random.nextInt(adsConfig + 1);


        if (!adShown && interstitialAd.isLoaded() && rn % adsConfig == 0) {
            interstitialAd.show();
            adShown = true;
            loadInterstitialAd();
        }
        else {
            adShown = false;
        }
    }

    public void refreshBackgroundRecycler() {
        refreshAdapter(backgroundRecycler);
    }

    public void refreshAnimalRecycler() {
        refreshAdapter(animalRecycler);
    }

    public void itemLayout_OnClick(View view) {
        switch (view.getId()) {
            case R.id.itemMore:
                AppLinks.moreApps(this);
                break;
            case R.id.proVersion:
                AppLinks.proVersion(this);
                break;
            case R.id.itemShare:
                AppLinks.shareApp(this);
                break;
            case R.id.itemRate:
                AppLinks.rateApp(this);
                break;
            case R.id.itemRandomTouch:
                // Tapping anywhere on the item flips the switch and stores the flipped value.
                boolean isRandomTouch = randomTouchItem.getSwitchCompat().isChecked();
                randomTouchItem.getSwitchCompat().setChecked(!isRandomTouch);
                Settings.setRandomTouch(!isRandomTouch);
                randomTouchItem.getSwitchCompat().invalidate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: it needs a data Uri. The image is loaded scaled, saved under
        // backgroundFileName and stored as the background state, with the background marked
        // changed. The bitmap is recycled once saved, and the wallpaper is applied again.
        // Cancelled results fall through both branches.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && null != data && data.getData() != null) {
            Uri imageUri = data.getData();

            Bitmap userBitmap = BitmapUtils.loadScaledBitmap(imageUri, context);
            // save new background bitmap
            String path = BitmapUtils.saveToFile(context, userBitmap, backgroundFileName);

            WallpaperState.setBackgroundChanged(true);

            Settings.setBackgroundState(path);
            BitmapUtils.recycleBitmap(userBitmap);
            applyWallpaper();
        }
        else if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK){
            // After a recreation while the camera ran, this Uri comes from the saved state
            // restored in onCreate, which runs before this callback.
            Uri imageUri = captureUri;
            Log.d("Animal", "" + imageUri);

            Bitmap userBitmap = BitmapUtils.loadScaledBitmap(imageUri, context);
            // save new background bitmap
            String path = BitmapUtils.saveToFile(context, userBitmap, backgroundFileName);

            WallpaperState.setBackgroundChanged(true);
            Settings.setBackgroundState(path);
            BitmapUtils.recycleBitmap(userBitmap);
            applyWallpaper();
        }

    }

    /**
     * Order matters here. The ads setup touches no views, so it comes before setContentView.
     * setContentView must run before any findViewById in the init methods. context is set before
     * anything that may check permissions, and backgroundFileName is set before any activity
     * result can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the ads SDK with an empty completion callback; ad requests follow without
        // waiting for it.
        MobileAds.initialize(this, status -> {});
        this.initAds();
        setContentView(R.layout.layout_settings);

        this.context = this;
        if (savedInstanceState != null)
            captureUri = savedInstanceState.getParcelable("captureUri");
        this.initButtons();
        this.backgroundFileName = "my_animal_background.jpg";
        initSeekBars();
        initBannerAd();
        initApplyButton();

        registerPreferenceListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Cleared first, so any other request code or an empty result leaves it false.
        permissionGranted = false;

        if (requestCode == 31){
            // An empty grantResults array means the request was interrupted and counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(context, "Permission granted, click again to capture photo", Toast.LENGTH_SHORT).show();
                permissionGranted = true;
            }else {
                Toast.makeText(context, "You must allow permission write external storage to your mobile device to use this function!", Toast.LENGTH_SHORT).show();
                permissionGranted = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores all item values from Settings each time the screen returns.
        syncSettingsToViews();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so the camera result can still find its file if the activity is recreated in
        // between.
        outState.putParcelable("captureUri", captureUri);
    }

    @Override
    protected void onDestroy() {
        // Must use the same listener instance that registerPreferenceListener registered.
        Settings.getPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onDestroy();
    }

    /**
     * Refreshes only the recycler whose key changed; other keys are ignored.
     */
    class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("background_state")) {
                refreshBackgroundRecycler();
            }
            else if (key.equals("actor_state")) {
                refreshAnimalRecycler();
            }
        }
    }



    /**
     * Background list built from a string array resource of asset names. The constructor fills
     * names, so a click works before createBitmaps runs. A click stores the chosen name in
     * Settings and clears adShown.
     */
    private class BackgroundAdapter extends BitmapAdapter {
        @Override
        public void onItemClick(int position) {
            // fall back to the first background when out of range
            if (position < 0 || position >= this.names.length)
                position = 0;

            Settings.setBackgroundState(names[position]);
            adShown = false;
        }

        @Override
        public Bitmap[] createBitmaps() {
            // Reloads names so the bitmaps and names stay index-aligned, one asset bitmap per
            // name.
            names = this.createNames();
            int len = names.length;
            Bitmap[] bitmaps = new Bitmap[len];

            for (int i = 0; i < len; i++) {
                bitmaps[i] = AssetImages.loadAssetBitmap(names[i]);
            }

            return bitmaps;
        }

        @Override
        public String[] createNames() {
            Resources resources = AppContext.getContext().getResources();
            return resources.getStringArray(R.array.backgrounds);
        }

        @Override
        public String getSelectedName() {
            // The highlight follows the stored background state.
            return Settings.getBackgroundState();
        }

        private BackgroundAdapter() {
            names = this.createNames();
        }
    }

    /**
     * Actor state list with a header showing the background thumbnail. Positions are offset by
     * getColumnCount: position p stands for state p - getColumnCount(), and getSelectedPosition
     * applies the inverse. Example: with 2 columns and 5 states there are 7 slots with states
     * -2..4, clicking position 4 stores state 2, and stored state 2 selects position 4.
     */
    private class ActorAdapter extends ImageAdapter {
        @Override
        public void onItemClick(int position) {
            Log.d("GDXTEST", "Actor state: " + (position - getColumnCount()));
            Settings.setActorState(position - getColumnCount());

            adShown = false;
        }

        @Override
        public ActorSlot[] createItems() {
            int stateNumber = AppContext.getContext().getResources().getInteger(R.integer.states);
            int len = getColumnCount() + stateNumber;
            // Each slot gets its own sprite fixed to its state; the first getColumnCount slots get
            // negative states.
            ActorSlot[] slots = new ActorSlotImpl[len];
            for (int i = 0; i < len; i++) {
                ActorSlotImpl slot = new ActorSlotImpl(SpriteFactory.create());
                slot.setState(i - getColumnCount());
                slots[i] = slot;
            }
            return slots;
        }

        @Override
        public Bitmap createHeaderBitmap() {
            return BackgroundImages.getThumbnail();
        }

        @Override
        public boolean hasHeader() {
            return true;
        }

        @Override
        public int getSelectedPosition() {
            return Settings.getActorState() + getColumnCount();
        }

        /**
         * Adapts a Sprite to ActorSlot: setState picks frame s, and getBitmap returns the sprite's
         * current frame.
         */
        class ActorSlotImpl implements ActorSlot {
            private Sprite sprite;

            @Override
            public void setState(int s) {
                sprite.setFrame(s);
            }

            @Override
            public Bitmap getBitmap() {
                return sprite.currentFrame();
            }


            public ActorSlotImpl(Sprite sprite) {
                this.sprite = sprite;
            }
        }
    }
}
