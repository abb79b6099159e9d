/*
 * Base for parsed scenario XML elements. Each element keeps its scenario and its own tag name,
 * receives SAX start, end and character callbacks, and reports through isEmpty whether it holds
 * usable data. The default layout methods return null, or return the container unchanged.
 */
package jp.caltabex.utility.xmlscenarioparser;

import android.view.View;
import android.view.ViewGroup;

import org.xml.sax.Attributes;

public abstract class ElementBase
{
	Scenario mScenario;
	String mSelfTag;
	boolean mCharEnable = false;
	
	ElementBase(final Scenario scenario, final String tag)
	{
		mScenario = scenario;
		mSelfTag = tag;
	}
	
	void setCharEnable(boolean enable)
	{
		mCharEnable = enable;
	}
	boolean isCharEnable()
	{
		return mCharEnable;
	}
	
	String getAttribute(Attributes attr, String key)
	{
		String temp  = attr.getValue(key);
		// A missing attribute becomes an empty string, so callers can call equals on it without a
		// null check.
		return (temp != null) ? temp : new String(); 
	}
	
	// 自タグ内の始まり
	public abstract void startElement(String uri, String lName, String qName, Attributes attr);
	
	// 自タグ内のタグ終わり
	public abstract void endElement(String uri, String lName, String qName);
	
	// 自タグ内のタグ間の文字列コールバック
	public void characters(char ch[], int start, int length)
	{
	}

	public abstract boolean isEmpty();

	View getLayout()
	{
		return null;
	}
	View getLayout(ViewGroup v)
	{
		return v;
	}

}
