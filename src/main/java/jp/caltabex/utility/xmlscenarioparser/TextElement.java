/*
 * Parses a text tag into a text column plus left and right icon groups, each child pushed onto the
 * scenario's active-element stack while it parses. When the tag closes, it pops itself and drops
 * empty children. getLayout builds a row of left icons, then the strings stacked vertically, then
 * right icons. When the scenario's icon-text landscape flag is set, the three groups stack
 * vertically instead.
 */
package jp.caltabex.utility.xmlscenarioparser;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;

public class TextElement extends ElementBase {
	static final String TAG_STRING = "str";
	static final String TAG_ICO = "ico";
	static final String OPT_GRAVITY = "gravity";
	static final String OPT_ALIGN = "align";
	static final String VALUE_RIGHT = "right";
	static final String VALUE_CENTER = "center";

	ArrayList<TextSub> mText = new ArrayList<TextSub>();
	ArrayList<PicSub> mLeftIcon = new ArrayList<PicSub>();
	ArrayList<PicSub> mRightIcon = new ArrayList<PicSub>();
	/**
	 * Only "center" has an effect in getLayout; any other gravity value leaves the default.
	 */
	String mGravity = "";

	TextElement(Scenario scenario, String tag) {
		super(scenario, tag);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equals(mSelfTag)) {
			// <text> タグを処理
			mGravity = getAttribute(attributes, OPT_GRAVITY);
		} else if (localName.equals(TAG_ICO)) {
			// <ico> タグを処理
			PicSub ico = new PicSub(mScenario, localName);
			// Only align="right" puts an icon on the right. Any other value, including none, puts
			// it on the left.
			if (getAttribute(attributes, OPT_ALIGN).equals(VALUE_RIGHT)) {
				mRightIcon.add(ico);
			} else {
				mLeftIcon.add(ico);
			}
			// Pushing the icon before forwarding the start event lets it handle its own tag and
			// whatever is nested inside.
			mScenario.mActiveElement.push(ico);
			ico.startElement(uri, localName, qName, attributes);
		} else if (localName.equals(TAG_STRING)) {
			// <str> タグを処理
			TextSub text = new TextSub(mScenario, localName);
			mText.add(text);
			mScenario.mActiveElement.push(text);
			text.startElement(uri, localName, qName, attributes);
		} else {
			// 対象外のタグ発見時は開始、終了タグの対を無視する
			mScenario.setIgnoreTargetTag(localName);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Pops this element, then filters each of the three lists with the iterator so removal is
		// allowed during the walk.
		if (mSelfTag.equals(localName)) {
			// <text> タグを処理
			mScenario.mActiveElement.pop();
			
			// 空のものを削除
			TextSub text;
			for (Iterator i = mText.iterator(); i.hasNext();) {
				text = (TextSub) i.next();
				if (text.isEmpty())
					i.remove();
			}
			PicSub pic;
			for (Iterator i = mLeftIcon.iterator(); i.hasNext();) {
				pic = (PicSub) i.next();
				if (pic.isEmpty())
					i.remove();
			}
			for (Iterator i = mRightIcon.iterator(); i.hasNext();) {
				pic = (PicSub) i.next();
				if (pic.isEmpty())
					i.remove();
			}
		}
	}

	@Override
	public boolean isEmpty() {
		return (mText.isEmpty() && mLeftIcon.isEmpty() && mRightIcon.isEmpty());
	}

	@Override
	public View getLayout() {
		LinearLayout text_layout = new LinearLayout(mScenario.mContext);
		if (mGravity.equals(VALUE_CENTER)) {
			text_layout.setGravity(Gravity.CENTER);
		}
		// The scenario's Screen sets this flag in landscape only after its header is built, so the
		// vertical stacking applies to page and footer text.
		if (mScenario.isIconTextLandscape())
			text_layout.setOrientation(LinearLayout.VERTICAL);
		else
			text_layout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(mScenario.mElementMarginRight,
				mScenario.mElementMarginTop, mScenario.mElementMarginLeft,
				mScenario.mElementMarginBottom);
		text_layout.setLayoutParams(params);

		// Each group gets its own sub-layout. Icons stay side by side and strings stay stacked,
		// whatever the outer orientation.
		if (!mLeftIcon.isEmpty()) {
			LinearLayout icon_layout = new LinearLayout(mScenario.mContext);
			icon_layout.setOrientation(LinearLayout.HORIZONTAL);

			View icon_view;
			PicSub ico;
			for (Iterator i = mLeftIcon.iterator(); i.hasNext();) {
				ico = (PicSub) i.next();
				icon_view = ico.getLayout();
				// Child views that come back null are skipped, not added.
				if (icon_view != null)
					icon_layout.addView(icon_view);
			}
			text_layout.addView(icon_layout);
		}

		if (!mText.isEmpty()) {
			LinearLayout text_str_layout = new LinearLayout(mScenario.mContext);
			text_str_layout.setOrientation(LinearLayout.VERTICAL);

			View str_view;
			TextSub text;
			for (Iterator i = mText.iterator(); i.hasNext();) {
				text = (TextSub) i.next();
				str_view = text.getLayout();
				if (str_view != null)
					text_str_layout.addView(str_view);
			}
			text_layout.addView(text_str_layout);
		}

		if (!mRightIcon.isEmpty()) {
			LinearLayout icon_layout = new LinearLayout(mScenario.mContext);
			icon_layout.setOrientation(LinearLayout.HORIZONTAL);

			View icon_view;
			PicSub ico;
			for (Iterator i = mRightIcon.iterator(); i.hasNext();) {
				ico = (PicSub) i.next();
				icon_view = ico.getLayout();
				if (icon_view != null)
					icon_layout.addView(icon_view);
			}
			text_layout.addView(icon_layout);
		}

		return (View) text_layout;
	}
}
