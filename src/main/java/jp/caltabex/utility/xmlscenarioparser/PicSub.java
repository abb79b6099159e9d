/*
 * Holds one image, in pic or ico form chosen by its tag name, and builds an ImageView for it.
 * startElement looks up the resource id through the scenario's event or icon listener. It then
 * sets self-tag ignore mode, so the element's contents are skipped and its closing tag is handed
 * back here, where the element pops itself off the active stack.
 */
package jp.caltabex.utility.xmlscenarioparser;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.xml.sax.Attributes;

public class PicSub extends ElementBase {
	static final String SELF_TAG_PIC = "pic";
	static final String SELF_TAG_ICO = "ico";
	static final String OPT_SRC = "src";
	
	int mResId = 0;
	Bitmap mBmp = null;

	PicSub(Scenario scenario, String selfTag) {
		super(scenario, selfTag);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equals(mSelfTag)) {
			if (mSelfTag.equals(SELF_TAG_PIC)) {
				// With no listener the id stays 0 and isEmpty reports true.
				if (mScenario.mEventImgResource != null) mResId = mScenario.mEventImgResource.getImageResource(getAttribute(attributes,OPT_SRC));
			} else {
				if (mScenario.mIconImgResource != null) mResId = mScenario.mIconImgResource.getImageResource(getAttribute(attributes,OPT_SRC));
			}
			// On the matching end tag the scenario resets the mode and replays endElement to this
			// element.
			mScenario.setIgnoreSelfTag(localName);
		}
		else {
			mScenario.setIgnoreTargetTag(localName);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (mSelfTag.equals(localName)) {
			mScenario.mActiveElement.pop();
		}
	}

	@Override
	public boolean isEmpty() {
		return mResId == 0;
	}

	@Override
	public View getLayout() {
		ImageView imageView = new ImageView(mScenario.mContext);
		if (mSelfTag.equals(SELF_TAG_ICO)) {
			// Icons use the scaled size from setIconSize.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(mScenario.mIconWidthPx,mScenario.mIconHeightPx));
			imageView.setImageResource(mResId);
		}
		else if (mSelfTag.equals(SELF_TAG_PIC)) {
			// Size follows the current screen orientation, using the scaled sizes from setPicSize.
			if (mScenario.mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(mScenario.mPicLandWidthPx,mScenario.mPicLandHeightPx));
			} else {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(mScenario.mPicPortWidthPx,mScenario.mPicPortHeightPx));
			}
			// Decoded once and cached, so rebuilding the layout on each page change reuses the
			// bitmap.
			if (mBmp == null) mBmp = BitmapFactory.decodeResource(mScenario.mContext.getResources(), mResId);
			imageView.setImageBitmap(mBmp);
			// FIT_XY stretches the bitmap to the layout size without keeping its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		return imageView;
	}

}
