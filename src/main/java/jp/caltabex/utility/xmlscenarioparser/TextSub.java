/*
 * Holds the character data of a str tag and its size option, and renders them as one TextView. The
 * size is either a named step mapped to one of the scenario's pixel sizes, or a number that scales
 * the scenario's normal size.
 */
package jp.caltabex.utility.xmlscenarioparser;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.xml.sax.Attributes;

public class TextSub extends ElementBase {
	static final String OPT_SIZE = "size";

	String mText = null;
	String mSize = null;

	TextSub(Scenario scenario, String tag) {
		super(scenario, tag);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// Character capture is turned off on every start event and turned back on only for this
		// element's own tag, so text from ignored nested tags is not captured.
		setCharEnable(false);
		if (localName.equals(mSelfTag)) {
			// <str> タグを処理
			mSize = getAttribute(attributes, OPT_SIZE);
			setCharEnable(true);
		} else {
			// 対象外のタグ発見時は開始、終了タグの対を無視する
			mScenario.setIgnoreTargetTag(localName);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (mText == null)
			mText = new String(ch, start, length);
		else
			mText = mText + new String(ch, start, length);

		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Capture stops at any end tag, so text after a nested end tag is not appended.
		setCharEnable(false);
		if (mSelfTag.equals(localName)) {
			// <str> タグを処理
			mScenario.mActiveElement.pop();
		}
	}

	@Override
	public boolean isEmpty() {
		// Emptiness means no characters arrived at all; whitespace-only text still counts as
		// content.
		if (mText == null)
			return true;
		else
			return false;
	}

	@Override
	public View getLayout() {
		TextView txtview = new TextView(mScenario.mContext);

		// Without text, a blank TextView with default settings is returned. If the size attribute
		// is null, the text keeps the TextView's default size.
		if (mText != null) {
			txtview.setText(mText);
			txtview.setTextColor(mScenario.mTextColor);

			if (mSize != null) {
				// サイズ設定あり
				if (mSize.equals("X"))
					txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mScenario.mTextSizeX);
				else if (mSize.equals("XX"))
					txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mScenario.mTextSizeXX);
				else if (mSize.equals("XXX"))
					txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mScenario.mTextSizeXXX);
				else if (mSize.equals("S"))
					txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mScenario.mTextSizeS);
				else if (mSize.equals("SS"))
					txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mScenario.mTextSizeSS);
				else if (mSize.equals("N"))
					txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mScenario.mTextSize);
				else if (mSize.equals("")) // 設定なし
					txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mScenario.mTextSize);
				else {
					// Any other value is read as a multiplier of the normal size. For example,
					// "1.5" with mTextSize 20 gives 30px. A non-numeric value is swallowed and the
					// default size remains.
					try {
						float factor = Float.valueOf(mSize);
						txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								mScenario.mTextSize * factor);
					} catch (NumberFormatException nfe) {
					}
				}
			}
		}

		return (View) txtview;
	}
}
