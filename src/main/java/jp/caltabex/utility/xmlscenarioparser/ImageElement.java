/*
 * Collects the pic children of an image element and stacks their views vertically. Each pic child
 * becomes a PicSub pushed on the scenario's active stack so the following events reach it. When
 * the element closes it pops itself and drops children whose image was not found.
 */
package jp.caltabex.utility.xmlscenarioparser;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.Attributes;

public class ImageElement extends ElementBase {
	static final String TAG_PIC = "pic";
	
	ArrayList<ElementBase> mImage = new ArrayList<ElementBase>();

	ImageElement(Scenario scenario, String selfTag) {
		super(scenario, selfTag);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		// The element's own opening tag needs no work; only children are handled.
		if (!localName.equals(mSelfTag)) {
			if (localName.equals(TAG_PIC)) {
				PicSub picSub = new PicSub(mScenario, localName);
				mImage.add(picSub);
				mScenario.mActiveElement.push(picSub);
				picSub.startElement(uri, localName, qName, attributes);
			}
			else {
				mScenario.setIgnoreTargetTag(localName);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (mSelfTag.equals(localName)) {
			mScenario.mActiveElement.pop();
			for (Iterator<ElementBase> image = mImage.iterator(); image.hasNext();) {
				// A PicSub reports empty when its resource id stayed 0, so such images never reach
				// getLayout.
				if (image.next().isEmpty()) image.remove();
			}
		}
	}

	@Override
	public boolean isEmpty() {
		return mImage.isEmpty();
	}

	@Override
	public View getLayout() {
		LinearLayout layout = new LinearLayout(mScenario.mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		for (ElementBase image : mImage) {
			View view = image.getLayout();
			if (view != null) layout.addView(view);
		}
		return layout;
	}
}
