/*
 * Provides a reusable menu panel: a title, up to six icon buttons with captions on three rows, and
 * padding views that switch with orientation. Both constructors call init, which inflates menu_btn
 * and binds every child view, so every other method depends on init having run. The slots are
 * grouped into IconElement records in mIcons and the rows into mLayout. setIcon, setLine,
 * setOrientation, setCaption and adjustTextView then show, hide or resize those views. The focus
 * and touch listeners installed by setIcon share mIcons, so selecting one slot hides the other
 * slots' frame images.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.caltabex.virtualtenho_g.R;

/**
 * 汎用メニューボタンです。
 *
 */
public class MenuButton extends LinearLayout {

    /**
     * Bound by init from menu_btn. The numbered icon, frame, caption and slot-layout fields are
     * also reached by index through mIcons.
     */
    ImageView mMenuBtn_ClickableMenuIcon1;
    ImageView mMenuBtn_ClickableMenuIcon2;
    ImageView mMenuBtn_ClickableMenuIcon3;
    ImageView mMenuBtn_ClickableMenuIcon4;
    ImageView mMenuBtn_ClickableMenuIcon5;
    ImageView mMenuBtn_ClickableMenuIcon6;
    ImageView mMenuBtn_ClickableMenuFrameIcon1;
    ImageView mMenuBtn_ClickableMenuFrameIcon2;
    ImageView mMenuBtn_ClickableMenuFrameIcon3;
    ImageView mMenuBtn_ClickableMenuFrameIcon4;
    ImageView mMenuBtn_ClickableMenuFrameIcon5;
    ImageView mMenuBtn_ClickableMenuFrameIcon6;

    TextView mMenuBtn_txtTitle;

    TextView mMenuBtn_txtMenuCaption1;
    TextView mMenuBtn_txtMenuCaption2;
    TextView mMenuBtn_txtMenuCaption3;
    TextView mMenuBtn_txtMenuCaption4;
    TextView mMenuBtn_txtMenuCaption5;
    TextView mMenuBtn_txtMenuCaption6;

    /**
     * Spacer views that setOrientation switches between top/bottom and left/right.
     */
    View mMenuBtn_viewPaddingT;
    View mMenuBtn_viewPaddingB;
    View mMenuBtn_viewPaddingL;
    View mMenuBtn_viewPaddingR;

    RelativeLayout mMenuBtn_layoutBtnLayout1;
    RelativeLayout mMenuBtn_layoutBtnLayout2;
    RelativeLayout mMenuBtn_layoutBtnLayout3;
    RelativeLayout mMenuBtn_layoutBtnLayout4;
    RelativeLayout mMenuBtn_layoutBtnLayout5;
    RelativeLayout mMenuBtn_layoutBtnLayout6;

    LinearLayout mMenuBtn_layoutLine1;
    LinearLayout mMenuBtn_layoutLine2;
    LinearLayout mMenuBtn_layoutLine3;

    /**
     * Groups the four views of one slot so setIcon can address a slot by a single index. mIcons[0]
     * holds the views numbered 1, up to mIcons[5] for those numbered 6.
     */
    static class IconElement{
        RelativeLayout layout;
        ImageView btn;
        TextView caption;
        ImageView btnFrame;
        IconElement(RelativeLayout l, ImageView b, TextView c, ImageView f){
            layout = l;
            btn = b;
            caption = c;
            btnFrame = f;
        }
    }
    /**
     * Filled by init with six slots, indexed 0 to 5.
     */
    IconElement mIcons[];
    /**
     * Filled by init with three rows, indexed 0 to 2, and used by setLine.
     */
    LinearLayout mLayout[];

    /**
     * Caption heights scale by the full heightScale, but text sizes scale by heightScale capped at
     * code, so text never grows by more than code times. For example, heightScale 1.5 with code
     * 1.2 turns a 40 px caption into 60 px while 20 px text becomes 24 px; heightScale 0.8 applies
     * 0.8 to both. Each call multiplies the current values, so two calls compound.
     */
    public void adjustTextView(float heightScale, float code){
        mMenuBtn_txtMenuCaption1.getLayoutParams().height = (int) (mMenuBtn_txtMenuCaption1.getLayoutParams().height * heightScale);
        mMenuBtn_txtMenuCaption2.getLayoutParams().height = (int) (mMenuBtn_txtMenuCaption2.getLayoutParams().height * heightScale);
        mMenuBtn_txtMenuCaption3.getLayoutParams().height = (int) (mMenuBtn_txtMenuCaption3.getLayoutParams().height * heightScale);
        mMenuBtn_txtMenuCaption4.getLayoutParams().height = (int) (mMenuBtn_txtMenuCaption4.getLayoutParams().height * heightScale);
        mMenuBtn_txtMenuCaption5.getLayoutParams().height = (int) (mMenuBtn_txtMenuCaption5.getLayoutParams().height * heightScale);
        mMenuBtn_txtMenuCaption6.getLayoutParams().height = (int) (mMenuBtn_txtMenuCaption6.getLayoutParams().height * heightScale);
        // The cap is applied after the heights are set, so it limits only the text sizes below.
        if (heightScale> code)
            heightScale= code;
        // getTextSize returns pixels, so setting the product back in COMPLEX_UNIT_PX keeps the
        // scale exact instead of reading it as sp.
        mMenuBtn_txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMenuBtn_txtTitle.getTextSize() * heightScale);
        mMenuBtn_txtMenuCaption1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMenuBtn_txtMenuCaption1.getTextSize() * heightScale);
        mMenuBtn_txtMenuCaption2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMenuBtn_txtMenuCaption2.getTextSize() * heightScale);
        mMenuBtn_txtMenuCaption3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMenuBtn_txtMenuCaption3.getTextSize() * heightScale);
        mMenuBtn_txtMenuCaption4.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMenuBtn_txtMenuCaption4.getTextSize() * heightScale);
        mMenuBtn_txtMenuCaption5.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMenuBtn_txtMenuCaption5.getTextSize() * heightScale);
        mMenuBtn_txtMenuCaption6.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMenuBtn_txtMenuCaption6.getTextSize() * heightScale);
    }

    /**
     * Used when the view is created in code.
     */
    public MenuButton(Context context) {
        super(context);
        init();
    }

    /**
     * Used when the view is inflated from XML. attrs go only to LinearLayout.
     */
    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Must run before any other method, since every setter dereferences the fields bound here.
     * Calling it again would inflate a second copy of menu_btn into this layout.
     */
    public void init(){
             LayoutInflater.from(getContext()).inflate(R.layout.menu_btn, this);

        mMenuBtn_viewPaddingT = findViewById(R.id.MenuBtn_viewPaddingT);
        mMenuBtn_viewPaddingB = findViewById(R.id.MenuBtn_viewPaddingB);
        mMenuBtn_viewPaddingL = findViewById(R.id.MenuBtn_viewPaddingL);
        mMenuBtn_viewPaddingR = findViewById(R.id.MenuBtn_viewPaddingR);

        mMenuBtn_txtTitle = (TextView) findViewById(R.id.MenuBtn_txtTitle);
        mMenuBtn_layoutLine1 = (LinearLayout) findViewById(R.id.MenuBtn_layoutLine1);
        mMenuBtn_layoutLine2 = (LinearLayout) findViewById(R.id.MenuBtn_layoutLine2);
        mMenuBtn_layoutLine3 = (LinearLayout) findViewById(R.id.MenuBtn_layoutLine3);
        mMenuBtn_layoutBtnLayout1 = (RelativeLayout) findViewById(R.id.MenuBtn_layoutBtnLayout1);
        mMenuBtn_layoutBtnLayout2 = (RelativeLayout) findViewById(R.id.MenuBtn_layoutBtnLayout2);
        mMenuBtn_layoutBtnLayout3 = (RelativeLayout) findViewById(R.id.MenuBtn_layoutBtnLayout3);
        mMenuBtn_layoutBtnLayout4 = (RelativeLayout) findViewById(R.id.MenuBtn_layoutBtnLayout4);
        mMenuBtn_layoutBtnLayout5 = (RelativeLayout) findViewById(R.id.MenuBtn_layoutBtnLayout5);
        mMenuBtn_layoutBtnLayout6 = (RelativeLayout) findViewById(R.id.MenuBtn_layoutBtnLayout6);

        mMenuBtn_ClickableMenuIcon1 = (ImageView) findViewById(R.id.MenuBtn_ClickableMenuIcon1);
        mMenuBtn_ClickableMenuIcon2 = (ImageView) findViewById(R.id.MenuBtn_ClickableMenuIcon2);
        mMenuBtn_ClickableMenuIcon3 = (ImageView) findViewById(R.id.MenuBtn_ClickableMenuIcon3);
        mMenuBtn_ClickableMenuIcon4 = (ImageView) findViewById(R.id.MenuBtn_ClickableMenuIcon4);
        mMenuBtn_ClickableMenuIcon5 = (ImageView) findViewById(R.id.MenuBtn_ClickableMenuIcon5);
        mMenuBtn_ClickableMenuIcon6 = (ImageView) findViewById(R.id.MenuBtn_ClickableMenuIcon6);

        mMenuBtn_ClickableMenuFrameIcon1 = (ImageView) findViewById(R.id.MenuBtn_ClickableMenuFrameIcon1);
        mMenuBtn_ClickableMenuFrameIcon2 = (ImageView) findViewById(R.id.MenuBtn_ClickableMenuFrameIcon2);
        mMenuBtn_ClickableMenuFrameIcon3 = (ImageView) findViewById(R.id.MenuBtn_ClickableMenuFrameIcon3);
        mMenuBtn_ClickableMenuFrameIcon4 = (ImageView) findViewById(R.id.MenuBtn_ClickableMenuFrameIcon4);
        mMenuBtn_ClickableMenuFrameIcon5 = (ImageView) findViewById(R.id.MenuBtn_ClickableMenuFrameIcon5);
        mMenuBtn_ClickableMenuFrameIcon6 = (ImageView) findViewById(R.id.MenuBtn_ClickableMenuFrameIcon6);

        mMenuBtn_txtMenuCaption1 = (TextView) findViewById(R.id.MenuBtn_txtMenuCaption1);
        mMenuBtn_txtMenuCaption2 = (TextView) findViewById(R.id.MenuBtn_txtMenuCaption2);
        mMenuBtn_txtMenuCaption3 = (TextView) findViewById(R.id.MenuBtn_txtMenuCaption3);
        mMenuBtn_txtMenuCaption4 = (TextView) findViewById(R.id.MenuBtn_txtMenuCaption4);
        mMenuBtn_txtMenuCaption5 = (TextView) findViewById(R.id.MenuBtn_txtMenuCaption5);
        mMenuBtn_txtMenuCaption6 = (TextView) findViewById(R.id.MenuBtn_txtMenuCaption6);

        // Each slot's layout, icon, caption and frame share the same number. The listeners in
        // setIcon rely on this pairing to highlight the right frame.
        mIcons = new IconElement[]{
                new IconElement(mMenuBtn_layoutBtnLayout1,mMenuBtn_ClickableMenuIcon1,mMenuBtn_txtMenuCaption1,mMenuBtn_ClickableMenuFrameIcon1),
                new IconElement(mMenuBtn_layoutBtnLayout2,mMenuBtn_ClickableMenuIcon2,mMenuBtn_txtMenuCaption2,mMenuBtn_ClickableMenuFrameIcon2),
                new IconElement(mMenuBtn_layoutBtnLayout3,mMenuBtn_ClickableMenuIcon3,mMenuBtn_txtMenuCaption3,mMenuBtn_ClickableMenuFrameIcon3),
                new IconElement(mMenuBtn_layoutBtnLayout4,mMenuBtn_ClickableMenuIcon4,mMenuBtn_txtMenuCaption4,mMenuBtn_ClickableMenuFrameIcon4),
                new IconElement(mMenuBtn_layoutBtnLayout5,mMenuBtn_ClickableMenuIcon5,mMenuBtn_txtMenuCaption5,mMenuBtn_ClickableMenuFrameIcon5),
                new IconElement(mMenuBtn_layoutBtnLayout6,mMenuBtn_ClickableMenuIcon6,mMenuBtn_txtMenuCaption6,mMenuBtn_ClickableMenuFrameIcon6)
        };
        mLayout = new LinearLayout[]{
                mMenuBtn_layoutLine1,
                mMenuBtn_layoutLine2,
                mMenuBtn_layoutLine3,
        };
    }

    /**
     * Shows the first lineNum rows and hides the rest with GONE so they take no space. For
     * example, lineNum 2 shows rows 0 and 1 and hides row 2, lineNum 5 stops at the three rows
     * that exist, and 0 or a negative value hides all three.
     */
    public void setLine(int lineNum){

        int i=0;
        for (; i < lineNum; i++) {
            if (i < mLayout.length)
                mLayout[i].setVisibility(VISIBLE);
            else
                break;
        }
        // Continues from where the first loop stopped, so only the rows after the shown ones are
        // hidden.
        for (; i< mLayout.length; i++) {
            mLayout[i].setVisibility(GONE);
        }
    }
    /**
     * idx must be 0 to 5. A non-zero iconId fills the slot and installs click, focus and touch
     * handlers. iconId 0 hides the slot with INVISIBLE rather than GONE, so it keeps its space and
     * the other slots do not shift; in that case the caption and listener arguments are ignored.
     */
    public void setIcon(final int idx, int iconId, int captionResId, OnClickListener l){
        if (iconId != 0){
            mIcons[idx].layout.setVisibility(VISIBLE);
            mIcons[idx].btn.setImageResource(iconId);
            mIcons[idx].btn.setOnClickListener(l);
            // Hides every slot's frame, then shows this slot's frame only while it has focus, so
            // moving focus moves the highlight.
            mIcons[idx].btn.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    for (int i=0; i< mIcons.length; i++) {
                        mIcons[i].btnFrame.setVisibility(GONE);
                    }
                    if (hasFocus) {
                        mIcons[idx].btnFrame.setVisibility(VISIBLE);
                    }
                }
            });
            // Gives touch the same highlight as focus. A press shows only this slot's frame.
            // Dragging hides the frame when the pointer leaves the button's bounds and shows it
            // again on return, with the bounds measured in the view's own coordinates from 0 to
            // its width and height.
            mIcons[idx].btn.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        for (int i=0; i< mIcons.length; i++) {
                            mIcons[i].btnFrame.setVisibility(GONE);
                        }
                        mIcons[idx].btnFrame.setVisibility(VISIBLE);

                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                        if (event.getX() >= 0 && event.getX() <= v.getWidth()
                                && event.getY() >= 0 && event.getY() <= v.getHeight()) {

                            mIcons[idx].btnFrame.setVisibility(VISIBLE);

                        } else {

                            mIcons[idx].btnFrame.setVisibility(GONE);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the view's normal press
                    // handling still runs and the click listener can fire.
                    return false;
                }
            });
            // The int overload of setText treats the value as a string resource id.
            mIcons[idx].caption.setText(captionResId);
        } else {
            mIcons[idx].layout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Portrait shows the top and bottom padding views and removes the side ones with GONE.
     * Landscape does the reverse.
     */
    public void setOrientation(boolean portrait){
        if (portrait) {
            mMenuBtn_viewPaddingT.setVisibility(VISIBLE);
            mMenuBtn_viewPaddingB.setVisibility(VISIBLE);
            mMenuBtn_viewPaddingL.setVisibility(GONE);
            mMenuBtn_viewPaddingR.setVisibility(GONE);
        } else {
            mMenuBtn_viewPaddingT.setVisibility(GONE);
            mMenuBtn_viewPaddingB.setVisibility(GONE);
            mMenuBtn_viewPaddingL.setVisibility(VISIBLE);
            mMenuBtn_viewPaddingR.setVisibility(VISIBLE);
        }
    }

    /**
     * An empty string hides the title with GONE. Otherwise the text is set and the visibility is
     * left unchanged. A null string throws on length().
     */
    public void setCaption(String string){
        if( string.length()==0){
            mMenuBtn_txtTitle.setVisibility(GONE);
        } else {
            mMenuBtn_txtTitle.setText(string);
        }
    }
}
