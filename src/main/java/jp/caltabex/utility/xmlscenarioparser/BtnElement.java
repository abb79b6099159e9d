/*
 * Parses a button row from the scenario XML and builds it as a horizontal LinearLayout. Each
 * recognised child tag becomes a BtnSub, which is pushed onto the scenario's active-element stack
 * while its tag is open. When the row's own end tag arrives, entries whose isEmpty is true are
 * dropped, and getLayout then lets each remaining BtnSub add its Button to the row. setPrevNext
 * and setNext replace whatever was parsed with default buttons.
 */
package jp.caltabex.utility.xmlscenarioparser;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;

public class BtnElement extends ElementBase
{
	static final String OPT_GRAVITY = "gravity";				// ボタンの配置（モード別）
	static final String OPT_HORIZON = "horizontal";			// ボタンの個数等で横に並べるか（モード別）
	
	static final String VALUE_LEFT = "left";				// ボタンの配置左固定
	static final String VALUE_RIGHT = "right";				// ボタンの配置右固定
	static final String VALUE_CENTER = "center";			// ボタンの配置中央固定
	static final String VALUE_FALSE = "false";				// 縦表示固定
	static final String VALUE_TRUE = "true";				// 横表示固定
	
	ArrayList<BtnSub>	mButton = new ArrayList<BtnSub>();

	BtnElement(final Scenario scenario, final String tag)
	{
		super(scenario, tag);
	}
	
	void setPrevNext()
	{
		mButton.clear();
		mButton.add( BtnSub.createPrevButton(mScenario) );
		mButton.add( BtnSub.createNextButton(mScenario) );
	}

	void setNext()
	{
		mButton.clear();
		mButton.add( BtnSub.createNextButton(mScenario) );
	}
	
	@Override
	public void startElement(String uri, String lName, String qName, Attributes attr)
	{
		// XMLタグマッチング（自タグ以外を処理）
		if( !lName.equals(mSelfTag) )
		{
			if( BtnSub.enableTag(lName) )
			{
				BtnSub sub = new BtnSub(mScenario, lName);
				mButton.add(sub);
				// The sub is pushed and then handed this same start event, because it reads its
				// type and attributes from the tag that created it.
				mScenario.mActiveElement.push(sub);
				sub.startElement(uri, lName, qName, attr);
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
			// Buttons that failed to set up (type -1) are removed here, so getLayout never builds
			// them.
			mScenario.mActiveElement.pop();
			
			// 異常データチェック
			Iterator<BtnSub> it = mButton.iterator();
			while( it.hasNext() )
			{
				if( it.next().isEmpty() ) it.remove();
			}
		}
	}


	@Override
	public boolean isEmpty()
	{
		return mButton.isEmpty();
	}
	
	@Override
	public View getLayout()
	{
		// 横配置
		LinearLayout llBtn = new LinearLayout(mScenario.mContext);
		llBtn.setOrientation(LinearLayout.HORIZONTAL);
		llBtn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// システムのマージンを持つ
		params.rightMargin = mScenario.mElementMarginLeft;
		params.leftMargin = mScenario.mElementMarginRight;
		params.topMargin = mScenario.mElementMarginTop;
		params.bottomMargin = mScenario.mElementMarginBottom;
		llBtn.setLayoutParams(params);
		
		// Button配置
		if( !mButton.isEmpty() )
		{
			for(ElementBase e : mButton)
			{
				// getLayout(ViewGroup) adds each Button straight into llBtn; every button has
				// weight 1, so the row's width is shared evenly.
				e.getLayout(llBtn);
			}
		}
		return llBtn;
	}

}
