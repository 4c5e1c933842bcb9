/*
 * Holds app-wide state in one lazily created instance: the current palette, colour and colour
 * book, the drawing activity reference, and lists built from drawable resources.
 * getColorBooksAndCategories scans the generated drawable class by reflection to count the puzzles
 * in each group, reusing the shared resources and names lists, which each scan clears. saveMySongs
 * and loadMySongs move the MusicController song list to and from preferences as one XML string per
 * song.
 */
package com.ralmelor.helpers;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralmelor.DrawActivity;
import com.ralmelor.R;
import com.ralmelor.models.MySong;
import com.ralmelor.models.Palette;
import com.ralmelor.parsers.MySongParser;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class Constants {

    public static final int CATEGORIES = 1;
    public static final int COLORBOOKS = 2;
    public int currentCategory = 0;
    public ArrayList<Palette> palettes = new ArrayList<Palette>();
    public ArrayList<Integer> colorBooks = new ArrayList<Integer>();
    public ArrayList<String> categories = new ArrayList<String>();

    public Palette currentPalette;
    public int currentColor;
    public int currentColorBook;
    private ArrayList<String> names;
    public ArrayList<Integer> resources;
    public Bitmap COLOR_BOOK;


    public static boolean isDrawActivityOpen= false;
    public DrawActivity instanceOfDrawActivity;

    private static Constants ourInstance;

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static Constants getInstance() {
        if (ourInstance == null) {
            ourInstance = new Constants();
        }
        return ourInstance;
    }

    private Constants() {
    }

    /**
     * Clears and refills the shared resources and names lists with every drawable field whose name
     * starts with prefix, in the order reflection returns them; each id is looked up by name
     * through Resources.getIdentifier.
     */
    private void listAllDrawableByPrefix(String prefix, Context context) {
        Field[] fields = R.drawable.class.getFields();
        if (resources != null)
            resources.clear();
        else
            resources = new ArrayList<Integer>();
        if (names != null)
            names.clear();
        else
            names = new ArrayList<String>();

        for (Field field : fields) {
            if (field.getName().startsWith(prefix)) {
                Integer resourceId = context.getResources().getIdentifier(field.getName(), "drawable", context.getPackageName());
                names.add(field.getName());
                resources.add(resourceId);
            }

        }
    }

    /**
     * Same as the prefix scan but matches names by suffix; it too discards whatever a previous
     * scan left in resources and names.
     */
    private void listAllDrawableBySufix(String sufix, Context context) {
        Field[] fields = R.drawable.class.getFields();
        if (resources != null)
            resources.clear();
        else
            resources = new ArrayList<Integer>();
        if (names != null)
            names.clear();
        else
            names = new ArrayList<String>();

        for (Field field : fields) {
            if (field.getName().endsWith(sufix)) {
                Integer resourceId = context.getResources().getIdentifier(field.getName(), "drawable", context.getPackageName());
                names.add(field.getName());
                resources.add(resourceId);
            }

        }
    }

    public void getColorBooksAndCategories(Context context) {
        colorBooks.clear();
        listAllDrawableBySufix("_puzzle_1_icon",context);
        // The count is taken before the loop because each prefix scan below clears names. Example:
        // three drawables ending in "_puzzle_1_icon" give n = 3, and groups 1 to 3 are then
        // scanned in turn.
        int n = names.size();
        for (int i = 1; i <= n; i++)   {
            listAllDrawableByPrefix("group_"+i+"_puzzle_",context);
            // Adds half the number of drawables matching the group's prefix; eight matches for
            // group 2 record 4, and an odd count such as 7 rounds down to 3.
            colorBooks.add(names.size()/2);
        }
    }

    public void saveMySongs(Context context) {
        ArrayList<String> mySongs = new ArrayList<String>();
        for (MySong song: MusicController.getInstance().getSongsList()) {
            String notes = song.parseMeToXML();
            // "&" is escaped only when the XML holds "'" or "&". An existing "&amp;" becomes
            // "&amp;amp;".
            if (notes.contains("'") || notes.contains("&")) {
                mySongs.add(notes.replaceAll("&","&amp;"));
            } else
                mySongs.add(notes);
        }
        PreferencesManager.getInstance(context).setStringList(PreferencesManager.MY_SONGS,mySongs);
    }

    public void loadMySongs(Context context) {
        // The list is cleared first, so loading replaces songs rather than appending; a stored
        // string that fails to parse is skipped after its stack trace is printed.
        MusicController.getInstance().getSongsList().clear();

        ArrayList<String> mySongsString = PreferencesManager.getInstance(context).getStringList(PreferencesManager.MY_SONGS);
        MySongParser parser = new MySongParser(context);
        for (String songString: mySongsString) {
            try {
                MusicController.getInstance().getSongsList().add(parser.loadMySong(songString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
