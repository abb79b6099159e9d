/*
 * Collects the hai and fuurou children of a tehai tag as sub-elements, each pushed onto the
 * scenario's active-element stack while its own events arrive. When tehai closes, it pops itself
 * and removes empty children. getLayout puts every hai and then every fuurou into one horizontal
 * row with scenario margins. The two lists are kept apart, so the rendered order ignores how the
 * two tag kinds were interleaved in the XML.
 */
package jp.caltabex.utility.xmlscenarioparser;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;

public class TehaiElement extends ElementBase {
	static final String TAG_HAI = "hai";
	static final String TAG_FUUROU = "fuurou";

	ArrayList<HaiSub> mHai = new ArrayList<HaiSub>();
	ArrayList<FuurouSub> mFuurou = new ArrayList<FuurouSub>();

	TehaiElement(Scenario scenario, String tag) {
		super(scenario, tag);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// The tehai tag carries no attributes that are read, so its start needs no action.
		if (localName.equals(mSelfTag)) {
			// <tehai> タグを処理
		} else if (localName.equals(TAG_HAI)) {
			// <hai> タグを処理
			HaiSub hai = new HaiSub(mScenario, localName);
			mHai.add(hai);
			mScenario.mActiveElement.push(hai);
			// The child is pushed before the start event is forwarded so that it also receives the
			// events nested inside it.
			hai.startElement(uri, localName, qName, attributes);
		} else if (localName.equals(TAG_FUUROU)) {
			// <fuurou> タグを処理
			FuurouSub fuurou = new FuurouSub(mScenario, localName);
			mFuurou.add(fuurou);
			mScenario.mActiveElement.push(fuurou);
			fuurou.startElement(uri, localName, qName, attributes);
		} else {
			// 対象外のタグ発見時は開始、終了タグの対を無視する
			mScenario.setIgnoreTargetTag(localName);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (mSelfTag.equals(localName)) {
			// <tehai> タグを処理
			mScenario.mActiveElement.pop();
			
			// 空のものを削除
			HaiSub hai;
			for (Iterator i = mHai.iterator(); i.hasNext();) {
				hai = (HaiSub) i.next();
				if (hai.isEmpty())
					i.remove();
			}
			FuurouSub fuurou;
			for (Iterator i = mFuurou.iterator(); i.hasNext();) {
				fuurou = (FuurouSub) i.next();
				if (fuurou.isEmpty())
					i.remove();
			}
		}
	}

	@Override
	public boolean isEmpty() {
		// True when neither list has entries. Because endElement has already removed empty
		// children, this means the hand produced nothing.
		return (mHai.isEmpty() && mFuurou.isEmpty());
	}

	@Override
	public View getLayout() {
		LinearLayout tehai_layout = new LinearLayout(mScenario.mContext);
		tehai_layout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, mScenario.mElementMarginTop, 0,
				mScenario.mElementMarginBottom);
		tehai_layout.setLayoutParams(params);

		if (!mHai.isEmpty()) {
			ElementBase hai;
			for (Iterator i = mHai.iterator(); i.hasNext();) {
				hai = (ElementBase) i.next();
				// Each child adds itself to the row through the getLayout overload instead of
				// returning a view.
				hai.getLayout(tehai_layout);
			}
		}

		if (!mFuurou.isEmpty()) {
			ElementBase fuurou;
			for (Iterator i = mFuurou.iterator(); i.hasNext();) {
				fuurou = (ElementBase) i.next();
				fuurou.getLayout(tehai_layout);
			}
		}

		return (View) tehai_layout;
	}

}
