/*
 * Parses one fuurou tag, whose text is a tile id and whose attributes give type, rotated-tile
 * index and left padding, and draws it as a FooRouView. Character collection is on only between
 * the element's own start and end tags. getLayout parses the stored strings and adds a view only
 * when the id is in 0..33.
 */
package jp.caltabex.utility.xmlscenarioparser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.caltabex.virtualtenho_g.view.FooRouView;

import org.xml.sax.Attributes;

public class FuurouSub extends ElementBase
{
	static final String OPT_PADDING = "padding";				// 左側に隙間を開けるか？
	static final String OPT_TYPE = "type";						// 副露の種類
	static final String OPT_INDEX = "index";					// 横向き牌の位置
	static final String VALUE_FALSE = "false";
	static final String VALUE_TRUE = "true";

	boolean mPadding = false;
	String mHaiId = null;
	String mType = null;
	String mRotateIndex = null;							// 横向き牌の位置
	
	FuurouSub(final Scenario scenario, final String tag)
	{
		super(scenario, tag);
	}
	
	// <fuurou type="..." index="..." padding="(false|true)">[0-33]</fuurou>
	@Override
	public void startElement(String uri, String lName, String qName, Attributes attr)
	{
		// データ内容パースの共通項を設定
		setCharEnable(false);

		// XMLタグマッチング
		if( lName.equals(mSelfTag) )
		{
			// 前マージンの設定有無（デフォルト=true）
			String temp = getAttribute(attr, OPT_PADDING);
			// Padding is on unless the attribute is exactly false, so a missing attribute means
			// padding.
			mPadding = (temp.equals(VALUE_FALSE)) ? false : true;
			mType = getAttribute(attr, OPT_TYPE);
			mRotateIndex = getAttribute(attr, OPT_INDEX);
			setCharEnable(true);
		}
		else
		{
			// 下位タグ無視
			mScenario.setIgnoreTargetTag(lName);
		}
	}

	@Override
	public void characters(char ch[], int start, int length)
	{
		if( mHaiId == null )
		{
			// SAX may deliver the text in several chunks, so later chunks are appended to the
			// first.
			mHaiId = new String(ch, start, length);
		}
		else
		{
			String temp = new String(ch, start, length);
			mHaiId += temp;
		}
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String lName, String qName)
	{
		setCharEnable(false);
		
		// 自分の終了
		if( mSelfTag.equals(lName) )
		{
			mScenario.mActiveElement.pop();
		}
	}


	@Override
	public boolean isEmpty()
	{
		// No text between the tags means there is nothing to draw.
		return (mHaiId == null) ? true : false;
	}
	
	@Override
	public View getLayout()
	{
		LinearLayout ll = new LinearLayout(mScenario.mContext);
		return getLayout(ll);
	}

	@Override
	public View getLayout(ViewGroup v)
	{
		if( mHaiId != null )
		{
			int haiId = 0;
			int haiType = 0;
			int rotateIndex = 0;
			try
			{
				// The values are parsed in order, and a failure skips the rest. Id 5 with a
				// missing type keeps haiId 5, while haiType and rotateIndex stay 0. A non-numeric
				// id leaves haiId at 0, which still passes the range check.
				haiId = Integer.valueOf(mHaiId);
				haiType = Integer.valueOf(mType);
				if( mRotateIndex != null )
				{
					rotateIndex = Integer.valueOf(mRotateIndex);
				}
			}
			catch(NumberFormatException e){ }
	
			if( haiId >=0 && haiId < 34)
			{
				FooRouView fooRou = new FooRouView(mScenario.mContext);
				// Three tile widths wide and one tile high. With padding, the left margin is 7.5%
				// of a tile width, truncated: 3 px for a 40 px tile.
				LinearLayout.LayoutParams  layoutParams  = new LinearLayout.LayoutParams(mScenario.mHaiWidthPx*3, mScenario.mHaiHeightPx);
				// 自分の前に隙間を開けるか
				if( mPadding ) layoutParams.leftMargin = (int)((float)mScenario.mHaiWidthPx * 0.075f);
				fooRou.setLayoutParams(layoutParams);
				fooRou.setHai(haiId, rotateIndex, haiType, true, false);
			 	v.addView(fooRou);
			}
		}
		return v;
	}

}
