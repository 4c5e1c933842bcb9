/*
 * Gives one shared access point to a private SharedPreferences file, named from the package name
 * plus ".PREF_NAME", with typed getters and setters for string, boolean, int and long values. Each
 * setter commits a single value with apply, which updates memory at once and writes to disk in the
 * background. Lists of strings are spread over several keys: the count is stored under the key
 * itself, and each item under the key followed by its position. The public constants are the key
 * names used with these methods.
 */
package com.ralmelor.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class PreferencesManager {
    public static final String MY_SONGS="mySongsValue";
    public static final String PALETTE="paletteValue";
    public static final String COLOR="colorValue";
    public static final String SHUFFLE="shuffleValue";
    public static final String LAST_SONG_INDEX="lastSongIndexValue";
    public static final String IS_MUSIC_PLAYED="isMusicPlayedValue";
    public static final String PLAY_MUSIC_ON_RESUME="playMusicOnResumeValue";

    private static PreferencesManager instance;
    private final SharedPreferences pref;


    public SharedPreferences getPref() {
        return pref;
    }

    private PreferencesManager(Context context){
        this.pref = context.getSharedPreferences(context.getPackageName() + ".PREF_NAME", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call at the same time still get one
     * instance; only the first Context passed is used, and later arguments are ignored.
     */
    public static synchronized PreferencesManager getInstance(Context context){
        if(instance==null){
            instance=new PreferencesManager(context);
        }

        return instance;
    }

    /**
     * Check the key is contains in pref or not.
     * @param KEY
     */
    public boolean isContain(String KEY){
        return this.pref.contains(KEY);
    }

    public void setStringValue(String KEY,String VALUE){
        this.pref.edit().putString(KEY,VALUE).apply();
    }

    public String getStringValue(String KEY,String DEFAULT_VALUE){
        return this.pref.getString(KEY,DEFAULT_VALUE);
    }

    public void setBooleanValue(String KEY,boolean VALUE){
        this.pref.edit().putBoolean(KEY,VALUE).apply();
    }

    public boolean getBooleanValue(String KEY,boolean DEFAULT_VALUE){
        return this.pref.getBoolean(KEY,DEFAULT_VALUE);
    }

    public void setIntValue(String KEY,int VALUE){
        this.pref.edit().putInt(KEY,VALUE).apply();
    }

    public void setLongValue(String KEY,long VALUE){
        this.pref.edit().putLong(KEY,VALUE).apply();
    }

    public int getIntValue(String KEY,int DEFAULT_VALUE){
        return this.pref.getInt(KEY,DEFAULT_VALUE);
    }

    public long getLongValue(String KEY,long DEFAULT_VALUE){
        return this.pref.getLong(KEY,DEFAULT_VALUE);
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
        this.pref.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
        this.pref.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Stores ["a","b"] under "x" as x=2, x0="a" and x1="b", so "x" itself holds an int and cannot
     * also hold another type.
     */
    public void setStringList (String key, ArrayList<String> valuesList){
        SharedPreferences.Editor editor = pref.edit();

        // Get the previous size of the list
        int previousSize = pref.getInt(key, 0);

        // Remove old values
        for(int i = 0 ; i < previousSize ; i++){
            // Removing every old entry stops items left over from a longer earlier list from
            // staying in the file; going from 3 items to 2 deletes x2.
            editor.remove(key + String.valueOf(i));
        }

        if(previousSize == valuesList.size()){
            editor.putInt(key, 0);
        }

        // Apply previous changes to the editor
        editor.apply();

        //Save current size to the editor
        editor.putInt(key, valuesList.size());

        // Save the values of the list to the editor
        for(int i = 0 ; i < valuesList.size() ; i++){
            editor.putString(key + String.valueOf(i), valuesList.get(i));
        }

        // Apply current values
        editor.apply();
    }

    /**
     * Call this method to return the saved list
     *
     * @param key
     * @return
     */
    public ArrayList<String> getStringList (String key){
        // Returns an empty list when the key holds no count.
        ArrayList<String> tmpVector = new ArrayList<String>();

        // Get the size ot the saved list
        int valuesListSize = pref.getInt(key, 0);

        // Retreive every single value of that list
        for(int i = 0 ; i < valuesListSize ; i++){
            // An item whose entry is missing comes back as an empty string, so the result always
            // holds as many items as the stored count.
            tmpVector.add(pref.getString(key + String.valueOf(i), ""));
        }

        return tmpVector;
    }
}
