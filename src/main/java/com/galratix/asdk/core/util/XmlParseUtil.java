/*
 * Reads and writes a flat key/value list as XML nested as elements, element, key and value. save
 * serializes XmlElement items in that layout, and getElements parses the same layout back into a
 * map from key to value.
 */
package com.galratix.asdk.core.util;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XmlParseUtil {

    static class XmlElement {
		
		private String key;
		private String value;
		
		public String getKey() {
			return key;
		}
		public String getValue() {
			return value;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public void setValue(String value) {
			this.value = value;
		}
		
	}
	
    public static Map<String, String> getElements(InputStream inputStream) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		
		List<XmlElement> list = null;
		XmlElement element = null;

		// The first event after setInput is START_DOCUMENT, which creates the list before any tag
		// is handled.
		int eventType = parser.getEventType();
		
		while(eventType != XmlPullParser.END_DOCUMENT) {
			
			switch(eventType) {
			
				case XmlPullParser.START_DOCUMENT : {
					list = new ArrayList<XmlElement>();
					break;
				}
				case XmlPullParser.START_TAG : {
					// Tags match by name at any depth. nextText reads the text and leaves the
					// parser on the matching end tag, so the next() below moves past it.
					if("element".equals(parser.getName())) {
						element = new XmlElement();
					}if("key".equals(parser.getName())) {
						element.setKey(parser.nextText());
					}if("value".equals(parser.getName())) {
						element.setValue(parser.nextText());
					}
					break;
				}
				case XmlPullParser.END_TAG : {
					if("element".equals(parser.getName())) {
						list.add(element);
						element = null;
					}
					break;
				}
			
			}
			
			eventType = parser.next();
		}

		Map<String, String> map = new HashMap<String, String>();
		
		// Keys go into a HashMap, so a key that appears twice keeps the value of its last element.
		for(XmlElement e : list) {
			map.put(e.getKey(), e.getValue());
		}
		
		return map;
	}
	
	/**
	 * Flushes and then closes out, so the caller cannot write to the stream afterwards.
	 */
	public static void save(List<XmlElement> list, OutputStream out) throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "UTF-8");//設置文件輸出流和編碼
		
		serializer.startDocument("UTF-8", true);//設置XML文檔開頭標記，參數1是編碼，參數2 是 standalone 
		//的值。可以爲null。
		serializer.startTag(null, "elements"); //寫元素的開頭標記
		
		for(XmlElement element:list){
			serializer.startTag(null, "element");
			
			serializer.startTag(null, "key");serializer.text(element.getKey());serializer.endTag(null, "key");
			
			serializer.startTag(null, "value");serializer.text(element.getValue());serializer.endTag(null, "value");
			
			serializer.endTag(null, "element");
		}
		
		serializer.endTag(null, "elements");
		serializer.endDocument(); 
		out.flush();
		out.close();
	}
}
