/*
 * Parses one tile-list element and draws it as a row of Tehai views. startElement reads the
 * padding attribute and turns text capture on, characters collects the element's text, and
 * endElement pops the element off the scenario's active stack. getLayout then turns the text into
 * tiles sized by the scenario's tile dimensions.
 */
package jp.caltabex.utility.xmlscenarioparser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.caltabex.utility.CSVData;
import jp.caltabex.virtualtenho_g.view.Tehai;

import org.xml.sax.Attributes;

public class HaiSub extends ElementBase {
	static final String OPT_PADDING =	"padding";
	static final String VALUE_TRUE =	"true";
	static final String VALUE_FALSE =	"false";
	
	boolean mPadding = false;
	/**
	 * Text joined across characters calls; stays null until text arrives, which isEmpty reports as
	 * empty.
	 */
	String mHaiIdList = null;
	
	HaiSub(Scenario scenario, String selfTag) {
		super(scenario, selfTag);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		setCharEnable(false);
		
		if (localName.equals(mSelfTag)) {
			String param = getAttribute(attributes, OPT_PADDING);
			if (param.equals(VALUE_TRUE)) mPadding = true;
			else mPadding = false;
			
			setCharEnable(true);
		}
		else {
			// A nested child tag is skipped: the scenario drops its events until that tag closes.
			mScenario.setIgnoreTargetTag(localName);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one text node into several chunks, so chunks are appended.
		if (mHaiIdList == null) mHaiIdList = new String(ch, start, length);
		else mHaiIdList += new String(ch,start,length);
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		setCharEnable(false);
		if (mSelfTag.equals(localName)) {
			mScenario.mActiveElement.pop();
		}
	}

	@Override
	public boolean isEmpty() {
		return mHaiIdList == null;
	}

	@Override
	public View getLayout() {
        // A fresh LinearLayout, horizontal by default, holds the row.
        return getLayout(new LinearLayout(mScenario.mContext));
	}

	@Override
	public View getLayout(ViewGroup viewGroup) {
		if (mHaiIdList != null) {
			int[] hai = new int[13];
			// Fills a 13-slot array; the returned count sets how many tiles are drawn.
			int num = CSVData.convertStringToIntArray(mHaiIdList, hai, 13);
			for (int i=0; i<num; i++) {
				Tehai tehai = new Tehai(mScenario.mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScenario.mHaiWidthPx,mScenario.mHaiHeightPx);
    			// Only the first tile gets a left gap of a fifth of a tile width, e.g. width 22
    			// gives (int)4.4 = 4 px.
    			if (i == 0 && mPadding) layoutParams.leftMargin = (int) ((float)mScenario.mHaiWidthPx * 0.2f);
    			tehai.setLayoutParams(layoutParams);
				// Values 0 to 33 go to setHai; any other value is shown as -2.
				if (hai[i] >= 0 && hai[i] < 34) tehai.setHai(hai[i], false);
				else tehai.setHai(-2, false);
				viewGroup.addView(tehai);
			}
		}
		return viewGroup;
	}
}
