/*
 * SAX handler that turns a scenario XML document into a list of Screen elements, then pages
 * through them and draws the current one into a host view group. While parsing, each event goes to
 * the element on top of mActiveElement; elements push their children and pop themselves on their
 * end tag, and the ignore mode skips unwanted subtrees. Size setters multiply by mScreenSizeAdjust
 * at call time, so setScreenSizeAdjust and setTextAdjustLimit must come before them. Navigation
 * moves within a screen first, then across screens, and redraws through updateLayout.
 */
package jp.caltabex.utility.xmlscenarioparser;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Scenario extends DefaultHandler {

	/**
	 * Button listener that closes the scenario with a fixed return code.
	 */
	static class OnBtnCloseListener implements View.OnClickListener {
		Scenario mScenario;
		int mRtnCode;
		
		public OnBtnCloseListener(Scenario scenario, int rtnCode) {
			mScenario = scenario;
			mRtnCode = rtnCode;
		}

		public void onClick(View view) {
			mScenario.onClose(mRtnCode);
		}
		
	}
	/**
	 * Button listener that jumps through goPage to the page matching mId.
	 */
	static class OnBtnGotoIdPageListener implements View.OnClickListener {
		Scenario mScenario;
		String mId;
		
		public OnBtnGotoIdPageListener(Scenario scenario, String id) {
			mScenario = scenario;
			mId = id;
		}

		public void onClick(View view) {
			mScenario.goPage(mId);
		}
		
	}

    public interface CloseEventHandler {
    	void onClose();
    }
	
	/**
	 * How events are skipped after a tag is rejected: TO_TARGET_TAG swallows everything through
	 * the named end tag, TO_SELF_TAG does the same but replays that end tag to the active element
	 * so it can pop itself.
	 */
	enum IGNORE_MODE {
		NONE,
		TO_SELF_TAG,
		TO_TARGET_TAG,
	};
	
	/**
	 * Text size classes; getTextSize maps each to its own field.
	 */
	enum TEXT_SIZE {
		N,
		XXX,
		XX,
		X,
		S,
		SS,
	}
	
	static final String TAG_ACTIVITY = "activity";
	static final String TAG_SCENARIO = "scenario";
	static final String TAG_SCREEN = "scr";
	
	
	/**
	 * Screens in document order; mCurrentPage indexes this list.
	 */
	ArrayList<Screen> mElement = new ArrayList<Screen>();
	
	/**
	 * Button listeners by event tag; a tag mapped to null counts as absent in isEvent.
	 */
	protected HashMap<String,View.OnClickListener> mBtnEvent = new HashMap<String,View.OnClickListener>();
    protected View.OnClickListener mBtnEvent_Next = new View.OnClickListener() {
		public void onClick(View v) {
			goNextPage();
		}
	};
    protected View.OnClickListener mBtnEvent_Back = new View.OnClickListener() {
		public void onClick(View v) {
			goPrevPage();
		}
	};
	protected int mRtnCode = 0;
	
	CloseEventHandler mCloseEventHandler = null;
	boolean mLayaoutTapNextEnable = true;
	boolean mPrevEnable = true;
	
	/**
	 * Index of the shown screen; each Screen keeps its own inner page index.
	 */
	int mCurrentPage = 0;
	boolean mIconTextLandscape = false;
	IGNORE_MODE mIgnoreMode = IGNORE_MODE.NONE;
	/**
	 * End tag that finishes the current ignore run, matched by name only.
	 */
	String mIgnoreTargetEndTag = "";
	
	
	Activity mContext;
	/**
	 * Elements open in the parse; the top one receives every event.
	 */
	Stack<ElementBase> mActiveElement = new Stack<ElementBase>();
	ImageResourceListener mIconImgResource;
	ImageResourceListener mEventImgResource;
	int mTextColor = 0xffffffff;
	float mScreenSizeAdjust = 1;
	float mTextAdjustLimit = 2;
	
	int mTextSizeXXX = 0;
	int mTextSizeXX = 0;
	int mTextSizeX = 0;
	int mTextSize = 0;
	int mTextSizeS = 0;
	int mTextSizeSS = 0;
	int mIconWidthPx = ViewGroup.LayoutParams.WRAP_CONTENT;
	int mIconHeightPx = ViewGroup.LayoutParams.WRAP_CONTENT;
	int mPicPortWidthPx = ViewGroup.LayoutParams.WRAP_CONTENT;
	int mPicPortHeightPx = ViewGroup.LayoutParams.WRAP_CONTENT;
	int mPicLandWidthPx = ViewGroup.LayoutParams.WRAP_CONTENT;
	int mPicLandHeightPx = ViewGroup.LayoutParams.WRAP_CONTENT;
	int mHdrareaPortHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	int mHdrareaLandWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	int mElementMarginTop = 6;
	int mElementMarginBottom = 6;
	int mElementMarginLeft = 6;
	int mElementMarginRight = 6;
	/**
	 * Default tile size in pixels, used unscaled unless setHaiSize is called.
	 */
	int mHaiWidthPx = 22;
	int mHaiHeightPx = 36;
	ViewGroup mViewGroup = null;
	
	
	/**
	 * Either listener may be null; PicSub then leaves its resource id at 0 and the image is
	 * dropped.
	 */
	public Scenario(Activity context, ImageResourceListener iconImgResource, ImageResourceListener eventImgResource) {
		mContext = context;
		mIconImgResource = iconImgResource;
		mEventImgResource = eventImgResource;
	}
	
	public void addEvent(String eventTag, View.OnClickListener event) { mBtnEvent.put(eventTag, event); }
	public boolean isEvent(String eventTag) { return mBtnEvent.get(eventTag) != null; }
	public View.OnClickListener getBtnEvent(String eventTag) { return mBtnEvent.get(eventTag); }
	public int getRtnCode() { return mRtnCode; }
	public void setCloseEventHandler(CloseEventHandler handler) { mCloseEventHandler = handler; }

	/**
	 * Stores the code for getRtnCode, notifies the handler if one is set, then finishes the
	 * activity.
	 */
	public void onClose(int rtnCode) {
 		mRtnCode = rtnCode;
        if (mCloseEventHandler != null) mCloseEventHandler.onClose();
        mContext.finish();
	}
	void setLayoutTapNextEnable(boolean enable) { mLayaoutTapNextEnable = enable; }
	void setPrevEnable(boolean enable) { mPrevEnable = enable; }
	
	public int getCurrentScreenPage() { return mCurrentPage; }
	public int getCurrentValPage() { return mElement.get(mCurrentPage).mCurrentPage; }
	/**
	 * A screen index past the end is ignored and the page stays as it was.
	 */
	public void setCurrentPage(int screenId, int valId) { 
		if (screenId < mElement.size()) {
			mCurrentPage = screenId;
			mElement.get(mCurrentPage).setCurrentPage(valId);
		}	
	}

	/**
	 * An empty scenario counts as first, last and single page; && binds tighter than ||, so
	 * otherwise screen 0 must be current and report its own first page.
	 */
	boolean isFirstPage() { return mElement.size() == 0 || mCurrentPage == 0 && mElement.get(0).isFirstPage(); }
	boolean isEndPage() { return mElement.size() == 0 || mElement.size() <= mCurrentPage+1 && mElement.get(mCurrentPage).isEndPage();}
	boolean isSinglePage() { return mElement.size() == 0 || mElement.size() == 1 && mElement.get(0).isSinglePage();}
	/**
	 * Advances within the current screen first; only when that screen is at its end and another
	 * follows does it move on, resetting the new screen's inner page to 0. Example: two screens,
	 * screen 0 on its last page: screen 0 refuses, mCurrentPage becomes 1 with inner page 0, and
	 * true is returned. Redraws only when something moved.
	 */
	boolean goNextPage() {
		boolean rtn = false;
		if (mCurrentPage < mElement.size()) {
			rtn = mElement.get(mCurrentPage).goNextPage();
			if (!rtn && mElement.size() > mCurrentPage+1) {
				mCurrentPage++;
				mElement.get(mCurrentPage).mCurrentPage = 0;
				rtn = true;
			}
		}
		if (rtn) updateLayout();
		return rtn;
	}
	/**
	 * Mirror of goNextPage; stepping back to an earlier screen opens it at its last inner page
	 * through goEndPage.
	 */
	boolean goPrevPage() {
		boolean rtn = false;
		if (mElement.size() != 0 && mCurrentPage >= 0) {
			rtn = mElement.get(mCurrentPage).goPrevPage();
			if (!rtn && mCurrentPage > 0) {
				mCurrentPage--;
				mElement.get(mCurrentPage).goEndPage();
				rtn = true;
			}
		}
		if (rtn) updateLayout();
		return rtn;
	}
	/**
	 * The first screen in order that accepts the id becomes current; later screens are not asked.
	 */
	boolean goPage(String id) {
		boolean rtn = false;
		for (int i=0; i<mElement.size() && !rtn; i++) {
			rtn = mElement.get(i).goPage(id);
			if (rtn) mCurrentPage = i;
		}
		if (rtn) updateLayout();
		return rtn;
	}
	
	void setIconTextLandscape(boolean iconTextLandscape) {
		mIconTextLandscape = iconTextLandscape;
	}
	boolean isIconTextLandscape() { return mIconTextLandscape; }

	void setIgnoreSelfTag(String tag) {
		mIgnoreMode = IGNORE_MODE.TO_SELF_TAG; 
		mIgnoreTargetEndTag = tag;
	}
	void setIgnoreTargetTag(String tag) {
		mIgnoreMode = IGNORE_MODE.TO_TARGET_TAG;
		mIgnoreTargetEndTag = tag;
	}
	void resetIgnore() { mIgnoreMode = IGNORE_MODE.NONE; }
	
	public void setDefaultTextColor(int color) { mTextColor = color; }
	
	public void setScreenSizeAdjust(float screenSizeAdjust) {
		mScreenSizeAdjust = screenSizeAdjust;
	}
	public void setTextAdjustLimit(float textAdjustLimit) {
		mTextAdjustLimit = textAdjustLimit;
	}
	public void setTextSize(int xxx, int xx, int x, int n, int s, int ss) {
		// Text scales with the screen adjustment but no further than mTextAdjustLimit; e.g. adjust
		// 3, limit 2 and xxx 20 give 40.
		float scale = mScreenSizeAdjust>mTextAdjustLimit?mTextAdjustLimit:mScreenSizeAdjust;
		mTextSizeXXX = (int) ((float) xxx * scale);
		mTextSizeXX = (int) ((float) xx * scale);
		mTextSizeX = (int) ((float) x * scale);
		mTextSize = (int) ((float) n * scale);
		mTextSizeS = (int) ((float) s * scale);
		mTextSizeSS = (int) ((float) ss * scale);
	}
	public void setTextSize(int textSize) {
		// Sets only the normal size, without scaling.
		mTextSize = textSize;
	}
	public int getTextSize(TEXT_SIZE textSize) {
		// All sizes stay 0 until a setTextSize method runs.
		int size = mTextSize;
		if (textSize == TEXT_SIZE.N) size = mTextSize;
		else if (textSize == TEXT_SIZE.X) size = mTextSizeX;
		else if (textSize == TEXT_SIZE.S) size = mTextSizeS;
		else if (textSize == TEXT_SIZE.XX) size = mTextSizeXX;
		else if (textSize == TEXT_SIZE.XXX) size = mTextSizeXXX;
		else if (textSize == TEXT_SIZE.SS) size = mTextSizeSS;
		return size;
	}
	public void setIconSize(int width, int height) {
		// e.g. adjust 1.5 and width 32 give 48 px; the cast truncates fractions.
		mIconWidthPx = (int) ((float) width * mScreenSizeAdjust);
		mIconHeightPx = (int) ((float) height * mScreenSizeAdjust);
	}
	public void setPicSize(int widthPort, int heightPort, int widthLand, int heightLand) {
		mPicPortWidthPx = (int) ((float) widthPort * mScreenSizeAdjust);
		mPicPortHeightPx = (int) ((float) heightPort * mScreenSizeAdjust);
		mPicLandWidthPx = (int) ((float) widthLand * mScreenSizeAdjust);
		mPicLandHeightPx = (int) ((float) heightLand * mScreenSizeAdjust);
	}
	public void setHdrareaSize(int heightPort, int widthLand) {
		mHdrareaPortHeight = (int)((float) heightPort * mScreenSizeAdjust);
		mHdrareaLandWidth = (int)((float) widthLand * mScreenSizeAdjust);
	}
	public void setElementMargin(int topPx, int bottomPx, int leftPx, int rightPx) {
		mElementMarginTop = (int) ((float) topPx * mScreenSizeAdjust);
		mElementMarginBottom = (int) ((float) bottomPx * mScreenSizeAdjust);
		mElementMarginLeft = (int) ((float) leftPx * mScreenSizeAdjust);
		mElementMarginRight = (int) ((float) rightPx * mScreenSizeAdjust);
	}
	public void setHaiSize(int hai_width, int hai_height) {
		mHaiWidthPx = (int) ((float) hai_width * mScreenSizeAdjust);
		mHaiHeightPx = (int) ((float) hai_height * mScreenSizeAdjust);
	}

	
    public void characters(char[] ch, int start, int length) throws SAXException {
    	
    	// Text reaches only an open element that turned capture on, and never while a subtree is
    	// skipped.
    	if (!mActiveElement.isEmpty() && mActiveElement.peek().isCharEnable() && mIgnoreMode == IGNORE_MODE.NONE) {
    		mActiveElement.peek().characters(ch, start, length);
    	}

		super.characters(ch, start, length);
    }

    public void endDocument() throws SAXException {
    
	    super.endDocument();
    }

    public void endElement(String uri, String localName, String name)
            throws SAXException {
    	
    	if (mIgnoreMode == IGNORE_MODE.NONE) {
    		if (!mActiveElement.isEmpty()) mActiveElement.peek().endElement(uri, localName, name);
    	}
    	else if (mIgnoreTargetEndTag.equals(localName)){
    		if (mIgnoreMode == IGNORE_MODE.TO_SELF_TAG) {
    			resetIgnore();
    			// With the mode reset this call takes the first branch and delivers the end tag to
    			// the active element, e.g. a PicSub that then pops itself.
    			endElement(uri, localName, name);
    		}
    		else {
    			resetIgnore();
    		}
    	}
	    super.endElement(uri, localName, name);
    }

    public void startDocument() throws SAXException {

	    super.startDocument();
    }

    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {

    	if (mIgnoreMode == IGNORE_MODE.NONE) {
    		// Once an element is open, it decides what to do with each nested start tag.
    		if (!mActiveElement.isEmpty()) mActiveElement.peek().startElement(uri, localName, name, attributes);
    		else {
    			// scenario and activity wrappers are accepted without action, so their children
    			// are read as top-level tags.
    			if (localName.equals(TAG_SCENARIO)) {
    			}
    			else if (localName.equals(TAG_SCREEN)) {
    				Screen screen = new Screen(this,localName);
    				mElement.add(screen);
    				mActiveElement.push(screen);
    				screen.startElement(uri, localName, name, attributes);
    			}
    			else if (localName.equals(TAG_ACTIVITY)) {
    			}
    			else {
    				// Any other top-level tag is skipped along with its contents.
    				setIgnoreTargetTag(localName);
    			}
    		}
    	}

    	super.startElement(uri, localName, name, attributes);
    }
	public void setDrawingView(ViewGroup viewGroup) { mViewGroup = viewGroup; }
	public View getLayout() {
		LinearLayout layout = new LinearLayout(mContext);
		// FILL_PARENT makes the layout fill the host view group.
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		
		View screenLayout = mElement.get(mCurrentPage).getLayout();
		// Both flags are reset to true after each screen layout is built.
		setLayoutTapNextEnable(true);
		setPrevEnable(true);
		if (screenLayout != null) {
			layout.addView(screenLayout);
		}

		return layout;
	}
	public void updateLayout() {
		// Does nothing until setDrawingView gives a host; the host's old views are replaced by a
		// fresh build.
		if (mViewGroup != null) {
			mViewGroup.removeAllViews();
			mViewGroup.addView(getLayout());
		}
		
	}

}
