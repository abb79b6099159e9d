/*
 * Turns the SAX events of a screen tag into an optional header, a list of variable pages and an
 * optional footer, all of them ElementLayout children. Each child is pushed onto the scenario's
 * active-element stack, so the nested events that follow reach it until it pops itself. When the
 * screen tag closes, empty parts are dropped. mCurrentPage indexes mVariable and drives the
 * navigation methods and getLayout. getLayout builds a RelativeLayout with the header, the
 * scrolling current page and the footer, arranged for landscape or portrait. When there is no
 * footer it can build a prev/next button row from scenario flags.
 */
package jp.caltabex.utility.xmlscenarioparser;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;

public class Screen extends ElementBase {
	static final String TAG_HEADER = "hdr";
	static final String TAG_HOOTER = "ftr";
	static final String TAG_VARIABLE = "val";
	static final String OPT_BTN_ENABLE = "btn_enable";
	static final String VALUE_TRUE = "true";
	static final String VALUE_FALSE = "false";
	
	/**
	 * Set from the btn_enable attribute in startElement. Only the exact value "false" clears it.
	 */
	boolean mBtnEnable = true;
	
	/**
	 * Index into mVariable. getLayout reads this one entry only, so it must stay below
	 * mVariable.size() whenever the list is non-empty.
	 */
	protected int mCurrentPage = 0;
	
	ElementLayout mHeader = null;
	ArrayList<ElementLayout> mVariable = new ArrayList<ElementLayout>();
	ElementLayout mFooter = null;

	Screen(Scenario scenario, String tag) {
		super(scenario, tag);
	}
	
	/**
	 * A position at or beyond the page count is ignored and the current page stays as it was. For
	 * example, pos 3 with three pages changes nothing.
	 */
	void setCurrentPage(int pos) {
		if (pos < mVariable.size())
			mCurrentPage = pos;
	}
	
	boolean isFirstPage() {
		if (mCurrentPage == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * True when no page follows the current one. With three pages and mCurrentPage 2, 3 <= 3 gives
	 * true. An empty list also counts as the end page.
	 */
	boolean isEndPage() {
		if (mVariable.size() <= mCurrentPage + 1)
			return true;
		else
			return false;
	}
	
	/**
	 * Zero or one page both count as single.
	 */
	boolean isSinglePage() {
		if (mVariable.size() <= 1)
			return true;
		else
			return false;
	}
	
	/**
	 * Advances only when another page exists, and reports whether it moved. With three pages it
	 * moves from 1 to 2, then returns false at 2.
	 */
	boolean goNextPage() {
		if (mVariable.size() <= mCurrentPage + 1) {
			return false;
		} else {
			mCurrentPage++;
			return true;
		}
	}
	
	boolean goPrevPage() {
		if (mCurrentPage <= 0) {
			return false;
		} else {
			mCurrentPage--;
			return true;
		}
	}

	/**
	 * On an empty page list, size minus one gives -1. It is clamped back to 0 and false is
	 * returned.
	 */
	boolean goEndPage() {
		mCurrentPage = mVariable.size() - 1;
		if (mCurrentPage < 0) {
			mCurrentPage = 0;
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * The search order is header, then pages, then footer, and the first match wins. A header or
	 * footer match selects page 0, because they show on every page. Among pages the lowest
	 * matching index is kept, since rc blocks later matches.
	 */
	boolean goPage(String id) {
		boolean rc = false;
		if (mHeader != null) {
			if (mHeader.mPageId.equals(id)) {
				mCurrentPage = 0;
				rc = true;
			}
		}
		if (mVariable.size() > 0) {
			if (rc == false) {
				for (int i = 0; i < mVariable.size(); i++) {
					if (rc == false && mVariable.get(i).mPageId.equals(id)) {
						mCurrentPage = i;
						rc = true;
					}
				}
			}
		}
		if (mFooter != null) {
			if (rc == false && mFooter.mPageId.equals(id)) {
				mCurrentPage = 0;
				rc = true;
			}
		}
		return rc;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// The screen's own tag only reads options. Child tags create an element, push it onto the
		// stack, then forward this same start event so the child handles its own opening tag.
		if (localName.equals(mSelfTag)) {
			// screen タグ開始
			String option = getAttribute(attributes, OPT_BTN_ENABLE);
			if (option.equals(VALUE_FALSE)) {
				mBtnEnable = false;
			} else {
				mBtnEnable = true;
			}
		} else if (localName.equals(TAG_VARIABLE)) {
			// val タグ開始
			ElementLayout val = new ElementLayout(mScenario, localName);
			mVariable.add(val);
			mScenario.mActiveElement.push(val);
			val.startElement(uri, localName, qName, attributes);
		} else if (localName.equals(TAG_HEADER) && mHeader == null) {
			// hdr タグ開始
			mHeader = new ElementLayout(mScenario, localName);
			mScenario.mActiveElement.push(mHeader);
			mHeader.startElement(uri, localName, qName, attributes);
		} else if (localName.equals(TAG_HOOTER) && mFooter == null) {
			// ftr タグ開始
			mFooter = new ElementLayout(mScenario, localName);
			mScenario.mActiveElement.push(mFooter);
			mFooter.startElement(uri, localName, qName, attributes);
		} else {
			mScenario.setIgnoreTargetTag(localName);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (mSelfTag.equals(localName)) {
			// Pops this screen off the active-element stack so the parent receives the following
			// events.
			mScenario.mActiveElement.pop();
			
			if (mHeader != null) {
				// 空で生成されている事があり、削除
				if (mHeader.isEmpty())
					mHeader = null;
			}
			if (mFooter != null) {
				// 空で生成されている事があり、削除
				if (mFooter.isEmpty())
					mFooter = null;
			}
			// 空のものを削除
			if (mVariable.size() > 0) {
				ElementLayout val = null;
				// The iterator's remove is used so entries can be deleted while walking the list.
				for (Iterator i = mVariable.iterator(); i.hasNext();) {
					val = (ElementLayout) i.next();
					if (val.isEmpty())
						i.remove();
				}
			}
		}
	}

	/**
	 * True only if the header, the footer and every page are empty; absent parts count as empty.
	 * The checks stop at the first non-empty part.
	 */
	@Override
	public boolean isEmpty() {
		boolean rc = true;
		Iterator i = mVariable.iterator();
		if (mHeader != null)
			rc = mHeader.isEmpty();
		if (mFooter != null && rc == true)
			rc = mFooter.isEmpty();
		for (; i.hasNext() && rc == true;) {
			rc = ((ElementLayout) i.next()).isEmpty();
		}
		return rc;
	}

	@Override
	public View getLayout() {
		RelativeLayout.LayoutParams params;
		RelativeLayout layout = new RelativeLayout(mScenario.mContext);
		LinearLayout hdr_layout = new LinearLayout(mScenario.mContext);
		LinearLayout ftr_layout = new LinearLayout(mScenario.mContext);
		ScrollView scrl_layout = new ScrollView(mScenario.mContext);
		LinearLayout page_layout = new LinearLayout(mScenario.mContext);

		// 各レイアウトにID設定
		hdr_layout.setId(1);
		ftr_layout.setId(2);
		scrl_layout.setId(3);

		hdr_layout.setGravity(Gravity.CENTER);
		
		if (mScenario.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横画面
			params = new RelativeLayout.LayoutParams(mScenario.mHdrareaLandWidth,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layout.addView(hdr_layout, params);

			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.RIGHT_OF, hdr_layout.getId());
			layout.addView(ftr_layout, params);

			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ABOVE, ftr_layout.getId());
			params.addRule(RelativeLayout.RIGHT_OF, hdr_layout.getId());
			layout.addView(scrl_layout, params);
			
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			scrl_layout.addView(page_layout, params);			
		} else {
			// 縦画面
			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					mScenario.mHdrareaPortHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			hdr_layout.setLayoutParams(params);
			layout.addView(hdr_layout);

			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ftr_layout.setLayoutParams(params);
			layout.addView(ftr_layout);

			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ABOVE, ftr_layout.getId());
			params.addRule(RelativeLayout.BELOW, hdr_layout.getId());
			scrl_layout.setLayoutParams(params);
			layout.addView(scrl_layout);

			params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			scrl_layout.addView(page_layout, params);
		}

		// ヘッダーの生成
		mScenario.setIconTextLandscape(false);
		if (mHeader != null) {
			View hdr_view = mHeader.getLayout();
			if (hdr_view != null)
				hdr_layout.addView(hdr_view);
			
			if (mScenario.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mScenario.setIconTextLandscape(true);
			}
		} else {
			// ヘッダーを作らないときは非表示とする
			hdr_layout.setVisibility(View.GONE);
		}

		// ページの生成
		if (!mVariable.isEmpty()) {
			// Only the current page is rendered.
			View val_view = mVariable.get(mCurrentPage).getLayout();
			if (val_view != null)
				page_layout.addView(val_view);
		} else {
			scrl_layout.setVisibility(View.GONE);
		}

		// フッターの生成
		if (mFooter != null) {
			// The footer gets ftr_layout through the getLayout overload rather than returning a
			// view to add.
			mFooter.getLayout(ftr_layout);
		} else {
			// Uses the scenario's page state, not this screen's. The row is hidden when the
			// scenario has one page, or when neither prev nor tap-next is enabled.
			if (mScenario.isSinglePage() || !(mScenario.mPrevEnable || mScenario.mLayaoutTapNextEnable)) {
				ftr_layout.setVisibility(View.GONE);
			} else {
				BtnElement btn = new BtnElement(mScenario, "btn");
				btn.setPrevNext();
				// Button 0 is disabled on the prev conditions (prev off, or first page) and button
				// 1 on the next conditions (tap-next off, or end page).
				if (mScenario.mPrevEnable == false || mScenario.isFirstPage() == true)
					btn.mButton.get(0).mEnable = false;
				if (mScenario.mLayaoutTapNextEnable == false || mScenario.isEndPage() == true)
					btn.mButton.get(1).mEnable = false;
				View btn_view = btn.getLayout();
				if (btn_view != null)
					ftr_layout.addView(btn_view);
			}
		}
		
		return (View) layout;
	}
}
