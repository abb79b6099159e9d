/*
 * Parses one page of the scenario XML and builds it as a vertical LinearLayout. The page's own
 * start tag gives its id and whether going back is allowed. img, txt, btn and tehai children are
 * created, pushed onto the scenario's active-element stack and handed their start tag; any other
 * tag goes to setIgnoreTargetTag. At the page's end tag, empty children are removed. Both
 * getLayout overloads then stack the remaining children's views and pass this page's back setting
 * to the scenario.
 */
package jp.caltabex.utility.xmlscenarioparser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;

public class ElementLayout extends ElementBase
{
	static final String OPT_PAGE_ID = "page_id";				// 画面ID
	static final String OPT_PREV_ENABLE = "prev_enable";		// 前ページへ移行できるか
	
	static final String VALUE_FALSE = "false";					// 前ページへ移行できない
	static final String VALUE_TRUE = "true";					// 前ページへ移行できる
	
	// 下位要素のタグ名
	static final String TAG_TEXT = "txt";		// 文字列表示
	static final String TAG_IMAGE = "img";		// 画像表示
	static final String TAG_BUTTON = "btn";		// ボタン配置
	static final String TAG_TEHAI = "tehai";	// 手牌表示
	
	ArrayList<ElementBase> mElement = new ArrayList<ElementBase>();
	
	String mPageId = "";						// 画面ID
	boolean mPrevEnable = true;					// 前ページへ移行可能か
	
	ElementLayout(final Scenario scenario, final String tag)
	{
		super(scenario, tag);
	}
	
	//	<!ELEMENT layout (img|txt|btn|tehai)* >
	//	<!ATTLIST layout
	//					page_id CDATA #REQUIRED										ページID
	//					prev_enable (true|false)												戻るボタン
	//	>
	@Override
	public void startElement(String uri, String lName, String qName, Attributes attr)
	{
		// XMLタグマッチング
		if( lName.equals(mSelfTag) )
		{
			mPageId = getAttribute(attr,OPT_PAGE_ID);
			String prevEnable = getAttribute(attr, OPT_PREV_ENABLE);
			// false以外（設定なしを含む）は許可
			if( prevEnable.equals(VALUE_FALSE) ) mPrevEnable = false;
			else mPrevEnable = true;
		}
		else
		{
			// 下位タグ共通項の生成
			ElementBase e = null;
			
			if( lName.equals(TAG_IMAGE) ) e = new ImageElement(mScenario, lName);
			else if( lName.equals(TAG_TEXT) ) e = new TextElement(mScenario, lName);
			else if( lName.equals(TAG_BUTTON) ) e = new BtnElement(mScenario, lName);
			else if( lName.equals(TAG_TEHAI) ) e = new TehaiElement(mScenario, lName);

			if( e != null )
			{
				mElement.add(e);
				mScenario.mActiveElement.push(e);
				e.startElement(uri, lName, qName, attr);
			}
			else mScenario.setIgnoreTargetTag(lName);
		}
	}

	@Override
	public void endElement(String uri, String lName, String qName)
	{
		// 自分の終了
		if( mSelfTag.equals(lName) )
		{
			mScenario.mActiveElement.pop();
			
			// 異常データチェック
			Iterator<ElementBase> it = mElement.iterator();
			while( it.hasNext() )
			{
				// A child is empty when it holds no usable data, for example a btn whose buttons
				// all failed, so it never reaches getLayout.
				if( it.next().isEmpty() ) it.remove();
			}
		}
	}

	@Override
	public boolean isEmpty()
	{
		return mElement.isEmpty();
	}

	@Override
	public View getLayout()
	{
		// 画面全体を構築
		LinearLayout llRoot = new LinearLayout(mScenario.mContext);
		llRoot.setOrientation(LinearLayout.VERTICAL);
		// システムのマージンは使用しない
		
		// 表示設定の反映
		mScenario.setPrevEnable(mPrevEnable);
		
		// 縦に並べる
		for(ElementBase e : mElement)
		{
			View v = e.getLayout();
			// Children whose getLayout returns null, as the ElementBase default does, add nothing.
			if( v != null ) llRoot.addView(v);
		}
		return llRoot;
	}
	
	@Override
	public View getLayout(ViewGroup v)
	{
		// 表示設定の反映
		mScenario.setPrevEnable(mPrevEnable);

		for(ElementBase e : mElement)
		{
			View vg = e.getLayout();
			if( vg != null ) v.addView(vg);
		}
		return v;
	}
}
