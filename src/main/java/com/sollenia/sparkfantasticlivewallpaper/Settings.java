/*
 * Reads and writes the wallpaper's configuration. Fixed values come from app resources through
 * AppContext, and user-tunable values live in one private SharedPreferences store named by a
 * resource string, with a resource or literal default when a key is absent. Getters query the
 * store on every call rather than caching, and setters write one key each through a fresh editor
 * with apply(), so the next getter call already sees the new value.
 */
package com.sollenia.sparkfantasticlivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.AppContext;

public class Settings {

    /**
     * These constants are resolved when the class is first loaded, so AppContext must already hold
     * a context by then or class initialisation fails.
     */
    public final static String multiSpriteImage = AppContext.getContext().getResources().getString(
            R.string.multi_sprite_img);
    public final static String spriteSheet = AppContext.getContext().getResources().getString(
            R.string.sprite_sheet);
    public final static String defaultBackground = AppContext.getContext().getResources().getString(
            R.string.default_background);
    public final static String preferenceName = AppContext.getContext().getResources().getString(
            R.string.preference_name);

    static {
        AppContext.getContext().getResources().getInteger(R.integer.actor_angle_origin);
        AppContext.getContext().getResources().getBoolean(R.bool.inside_box);
        AppContext.getContext().getResources().getBoolean(R.bool.mode_speed_up);
        AppContext.getContext().getResources().getBoolean(R.bool.is_random_color);
        AppContext.getContext().getResources().getBoolean(R.bool.mode_change_sprite);
    }
    
    /**
     * Stored under "number_actor", which differs from the method name; the setter below must keep
     * using the same key.
     */
    public static int getNumberOfActors() {
        return getPreferences().getInt("number_actor",
                AppContext.getContext().getResources().getInteger(R.integer.number_of_actors));
    }

    public static int getStates() {
        return AppContext.getContext().getResources().getInteger(R.integer.states);
    }

    public static int getWidth() {
        return AppContext.getContext().getResources().getInteger(R.integer.width);
    }

    /**
     * -1 is the "no choice" marker: DriftSwarm then picks a random sprite-sheet row for each actor
     * instead of one fixed row.
     */
    public static int getActorState() {
        return getPreferences().getInt("actor_state", -1);
    }

    public static String getBackgroundState() {
        return getPreferences().getString("background_state",
                defaultBackground);
    }

    /**
     * The chosen background as its asset path.
     */
    public static String getBackgroundAsset() {
        // For example, a stored background_state of "night" gives "data/images/night.jpg".
        return "data/images/" + getBackgroundState() + ".jpg";
    }

    /**
     * Every preference getter and setter goes through here, so all of them share the store named
     * by preferenceName.
     */
    public static SharedPreferences getPreferences() {
        return AppContext.getContext().getSharedPreferences(preferenceName,
                Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new editor, so each setter below applies exactly one key on its own.
     */
    public static SharedPreferences.Editor getPreferencesEditor() {
        return getPreferences().edit();
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public static boolean isRandomTouch() {
        return getPreferences().getBoolean("random_touch", true);
    }

    public static int getActorSize() {
        return getPreferences().getInt("actor_size",
                AppContext.getContext().getResources().getInteger(R.integer.actor_size));
    }

    /**
     * The stored integer is divided by 100 in Drifter, so 150 means 1.5 units per frame.
     */
    public static int getActorSpeed() {
        return getPreferences().getInt("actor_speed",
                AppContext.getContext().getResources().getInteger(R.integer.actor_speed));
    }

    public static void setActorState(int actorState) {
        getPreferencesEditor().putInt("actor_state", actorState).apply();
    }

    public static void setBackgroundState(String backgroundState) {
        getPreferencesEditor().putString("background_state", backgroundState).apply();
    }

    public static void setNumberOfActors(int numberOfActors) {
        getPreferencesEditor().putInt("number_actor", numberOfActors).apply();
    }

    public static void setRandomTouch(boolean isRandomTouch) {
        getPreferencesEditor().putBoolean("random_touch", isRandomTouch).apply();
    }

    public static void setActorSize(int actorSize) {
        getPreferencesEditor().putInt("actor_size", actorSize).apply();
    }

    public static void setActorSpeed(int actorSpeed) {
        getPreferencesEditor().putInt("actor_speed", actorSpeed).apply();
    }
    
}
