package com.ralmelor.models;

import java.util.ArrayList;

/**
 * A named palette from assets/colors.xml. Colours are hex strings without '#', e.g. "FF0000".
 */
public class Palette {
    public String name;
    /** Position in assets/colors.xml, the index a new start reads back under PreferencesManager.PALETTE. */
    public int index;
    public ArrayList<String> colors = new ArrayList<String>();
}
