/*
 * Builds one MySong from an XML string with SAX: loadMySong attaches this handler to a parser,
 * characters collects element text, and endElement stores it in a field picked by the tag's local
 * name. The song lives in a shared field, so a name element must close before artist, duration or
 * path, which write into it.
 */
package com.ralmelor.parsers;

import android.content.Context;

import com.ralmelor.models.MySong;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class MySongParser extends DefaultHandler {
	
	Context context;
	/**
	 * Replaced at every opening tag, so it holds only the text read since the latest start tag.
	 */
	StringBuffer currentValue = null;
	
	MySong mySong;
	
	public MySongParser (Context context) {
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
	}
	
	@Override
	public void endElement(
			String uri,
			String localName,
			String qName)
			throws SAXException {
		
		// a "name" element starts a new song
		if (localName.equals("name")) {
			mySong = new MySong();
			mySong.name = currentValue.toString();
		}
		else if (localName.equalsIgnoreCase("artist")) {
			mySong.artist = currentValue.toString();
		}
		else if (localName.equalsIgnoreCase("duration")) {
			// Text such as 215000 becomes 215000L, while non-numeric or space-padded text makes
			// Long.valueOf throw NumberFormatException.
			mySong.duration = Long.valueOf(currentValue.toString());
		}
		else if (localName.equalsIgnoreCase("path")) {
			mySong.path = currentValue.toString();
		}
	}
	
	@Override
	public void characters(char []ch, int start, int length) throws SAXException {
		currentValue.append(ch, start, length);
	}
	
	public MySong loadMySong(String myXML) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		Parser xr = sp.getParser();
		ParserAdapter pa = new ParserAdapter(xr);
		pa.setContentHandler(this);
		
		// The string is encoded as UTF-8 bytes and the source declares that same encoding, so the
		// parser decodes the text back unchanged.
		ByteArrayInputStream bais = new ByteArrayInputStream(myXML.getBytes(Charset.forName("UTF-8")));
		InputSource is = new InputSource(bais);
		is.setEncoding("UTF-8");
		pa.parse(is);
		// Returns the song created by the last name element parsed.
		return mySong;
	}
}
