/*
 * Fills the palette list held by the Constants singleton from the colors.xml asset. loadPalettes
 * runs a SAX parse with this handler. Each palette start tag appends a Palette named by its name
 * attribute, and each closing color tag adds its text to the last palette in the list, so color
 * elements must come after a palette tag.
 */
package com.ralmelor.parsers;

import android.content.Context;

import com.ralmelor.helpers.Constants;
import com.ralmelor.models.Palette;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class PalettesParser extends DefaultHandler {
	
	Context context;
	StringBuffer currentValue = null;
	boolean isAspectIn = false;
	boolean isTrashAlredyHere = false;
	
	
	public PalettesParser (Context context) {
		this.context = context;
	}
	
	@Override
	public void startElement(
			String uri,
			String localName,
			String qName,
			Attributes attributes)
			 throws SAXException {
		currentValue = new StringBuffer();
		int alength = attributes.getLength();

		if (localName.equals("palette")) {
			Constants.getInstance().palettes.add(new Palette());
			// The index equals the palette's list position: after the third add the size is 3, so
			// the index is 2.
			Constants.getInstance().palettes.get(Constants.getInstance().palettes.size()-1).index = Constants.getInstance().palettes.size()-1;
			for (int i=0;i<alength;i++) {
				if(attributes.getQName(i).equals("name")) {
					Constants.getInstance().palettes.get(Constants.getInstance().palettes.size()-1).name = attributes.getValue(i);
				}
			}
		}
		
		
	}
	
	@Override
	public void endElement(
			String uri,
			String localName,
			String qName)
			throws SAXException {
		
		if (localName.equals("settings")) {
		}
		
		// each color is added to the most recently started palette
		else if (localName.equals("color")) {
			// Colors are stored as the raw text between the tags, including any whitespace around
			// it.
			Constants.getInstance().palettes.get(Constants.getInstance().palettes.size()-1).colors.add(currentValue.toString());
			
		}
	}
	
	@Override
	public void characters(char []ch, int start, int length) throws SAXException {
		currentValue.append(ch, start, length);
	}
	
	/**
	 * Appends to the existing list without clearing it, so each call adds another copy of every
	 * palette.
	 */
	public void loadPalettes() throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		Parser xr = sp.getParser();
		ParserAdapter pa = new ParserAdapter(xr);
		pa.setContentHandler(this);
		
		InputSource is;
		is=new InputSource(context.getResources().getAssets().open("colors.xml"));
		is.setEncoding("UTF-8");
		pa.parse(is);
	}
}
