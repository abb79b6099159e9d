/*
 * Holds one button from the scenario XML. Its kind, label and click listener are fixed from the
 * start tag, and getLayout turns them into a Button. A type of -1 marks a button that could not be
 * set up; isEmpty reports it, and the owning BtnElement then discards it. createNextButton and
 * createPrevButton build ready buttons without any XML, setting the type directly so they never
 * count as empty.
 */
package jp.caltabex.utility.xmlscenarioparser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.caltabex.virtualtenho_g.R;

import org.xml.sax.Attributes;

public class BtnSub extends ElementBase
{
	// 設定情報共通
	static final String SELF_TAG_BTN_NEXT = "btn_next";		// 次ページへ表示タグ
	static final String SELF_TAG_BTN_BAKC = "btn_back";		// 前ページへ表示タグ
	static final String SELF_TAG_BTN_EVENT = "btn_event";	// イベント対応タグ
	static final String SELF_TAG_BTN_CLOSE = "btn_close";	// 画面を閉じる
	static final String SELF_TAG_BTN_GOTO = "btn_goto";		// 指定画面へ遷移する

	// オプション情報共通
	static final String OPT_LABEL = "text";					// ボタン表示タイトル
	static final String OPT_EVENT = "event";				// イベントボタン用のイベント指定
	static final String OPT_RTN_CODE = "rtn_code";			// 画面が閉じられた際に設定するキー値
	static final String OPT_PAGE_ID = "page_id";			// 指定画面へ移動するための画面ID
	
	static final int BTN_TYPE_NEXT = 0;							// 次ボタン
	static final int BTN_TYPE_BACK = 1;							// 前ボタン
	static final int BTN_TYPE_EVENT = 2;						// イベントボタン
	static final int BTN_TYPE_CLOSE = 3;						// 画面を閉じる
	static final int BTN_TYPE_GOTO = 4;							// 指定画面へ遷移する

	/**
	 * Stays -1 until a start tag sets a type, and is put back to -1 when an event or close button
	 * has bad attributes.
	 */
	int mType = -1;
	String mLabel = "";
	int mRtnCode = 0;
	String mPageId = "";
	
	View.OnClickListener mClickEvent = null;
	/**
	 * Read only in getLayout, so setEnable affects only buttons built after it is called.
	 */
	boolean mEnable = true;
	
	BtnSub(final Scenario scenario, final String tag)
	{
		super(scenario, tag);
	}
	static boolean enableTag(String tag)
	{
		if( tag.equals(SELF_TAG_BTN_NEXT)
			|| tag.equals(SELF_TAG_BTN_BAKC)
			|| tag.equals(SELF_TAG_BTN_EVENT)
			|| tag.equals(SELF_TAG_BTN_CLOSE)
			|| tag.equals(SELF_TAG_BTN_GOTO)
			) return true;
		return false;
	}
	
	static BtnSub createNextButton(final Scenario scenario)
	{
		BtnSub sub = new BtnSub(scenario, SELF_TAG_BTN_NEXT);
		sub.mType = BTN_TYPE_NEXT;
		sub.mLabel = scenario.mContext.getString(R.string.Scenario_btn_Next);
		sub.mClickEvent = scenario.mBtnEvent_Next;
		return sub;
	}
	static BtnSub createPrevButton(final Scenario scenario)
	{
		BtnSub sub = new BtnSub(scenario, SELF_TAG_BTN_BAKC);
		sub.mType = BTN_TYPE_BACK;
		sub.mLabel = scenario.mContext.getString(R.string.Scenario_btn_Back);
		sub.mClickEvent = scenario.mBtnEvent_Back;
		return sub;
	}

	@Override
	public void startElement(String uri, String lName, String qName, Attributes attr)
	{
		// XMLタグマッチング
		if( lName.equals(SELF_TAG_BTN_NEXT) )
		{
			mType = BTN_TYPE_NEXT;
			mLabel = getAttribute(attr, OPT_LABEL);
			// getAttribute gives an empty string when text is missing, so next and back buttons
			// fall back to the localized default label.
			if( mLabel.equals("") ) mLabel = mScenario.mContext.getString(R.string.Scenario_btn_Next);
			mClickEvent = mScenario.mBtnEvent_Next;
		}
		else if( lName.equals(SELF_TAG_BTN_BAKC) )
		{
			mType = BTN_TYPE_BACK;
			mLabel = getAttribute(attr, OPT_LABEL);
			if( mLabel.equals("") ) mLabel = mScenario.mContext.getString(R.string.Scenario_btn_Back);
			mClickEvent = mScenario.mBtnEvent_Back;
		}
		else if( lName.equals(SELF_TAG_BTN_EVENT) )
		{
			mType = BTN_TYPE_EVENT;
			mLabel = getAttribute(attr, OPT_LABEL);
			mClickEvent = mScenario.getBtnEvent(getAttribute(attr, OPT_EVENT));
			// An unknown or missing event name gives no listener, and the button is marked empty.
			if( mClickEvent == null ) mType = -1;	// イベントがないのエラー
		}
		else if( lName.equals(SELF_TAG_BTN_CLOSE) )
		{
			mType = BTN_TYPE_CLOSE;
			mLabel = getAttribute(attr, OPT_LABEL);
			try
			{
				// A missing rtn_code arrives as an empty string, which Integer.valueOf rejects, so
				// the button is marked empty and later dropped.
				mRtnCode = Integer.valueOf(getAttribute(attr, OPT_RTN_CODE));
				mClickEvent = new Scenario.OnBtnCloseListener(mScenario, mRtnCode);
			}
			catch(NumberFormatException e){ mType = -1; }
		}
		else if( lName.equals(SELF_TAG_BTN_GOTO) )
		{
			mType = BTN_TYPE_GOTO;
			mLabel = getAttribute(attr, OPT_LABEL);
			mPageId = getAttribute(attr, OPT_PAGE_ID);
			// page_id is not checked; a missing attribute passes an empty id to the listener.
			mClickEvent = new Scenario.OnBtnGotoIdPageListener(mScenario, mPageId);
		}
		else
		{
			// 想定外タグ
			mScenario.setIgnoreTargetTag(lName);
		}
	}

	@Override
	public void endElement(String uri, String lName, String qName)
	{
		// 自分の終了
		if( mSelfTag.equals(lName) )
		{
			mScenario.mActiveElement.pop();
		}
	}


	@Override
	public boolean isEmpty()
	{
		return (mType == -1) ? true : false;
	}
	
	@Override
	public View getLayout()
	{
		// このボタンがある画面ではタップでのページ移行を無効にしておく
		if( mType == BTN_TYPE_EVENT || mType == BTN_TYPE_CLOSE || mType == BTN_TYPE_GOTO)
		{
			// Event, close and goto buttons switch off tap-to-advance for the page being built;
			// next and back buttons leave it as it is.
			mScenario.setLayoutTapNextEnable(false);
		}
		
		// Fill width with weight 1 makes the buttons in one row share its width equally.
		LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		Button button = new Button(mScenario.mContext);
		button.setLayoutParams(layoutParams);
		button.setOnClickListener(mClickEvent);
		button.setText(mLabel);
		button.setEnabled(mEnable);

		return button;
	}

	@Override
	public View getLayout(ViewGroup v)
	{
		v.addView(getLayout());
		return v;
	}
	
	public void setEnable(boolean enable)
	{
		mEnable = enable;
	}
}
