/*
 * Icon-and-title button that inflates the part_title_focused_icon layout into itself and paints
 * its background with the focus color while highlighted, transparent otherwise. Styled attributes
 * supply the icon and title resources, and the setters can change them later from code.
 */
package jp.torsaria.view.part;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.caltabex.virtualtenho_g.R;

public class FocusableIconText extends CustomButtonBase {
	
	protected RelativeLayout layout_background;
	protected ImageView img_icon;
	protected TextView txt_title;
	
	int iconRes = 0;
	int textRes = 0;

	public FocusableIconText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusableIconText(Context context) {
		super(context);
	}

	@Override
	protected void init(TypedArray typedArray) {
		// Inflating with this as root places the layout's views inside this LinearLayout, so the
		// findViewById lookups below can reach them.
		LayoutInflater.from(getContext()).inflate(R.layout.part_title_focused_icon, this);
		
		this.layout_background = (RelativeLayout)findViewById(R.id.layout_part_focused_icon_background);
		this.img_icon = (ImageView)findViewById(R.id.img_part_focused_icon_icon);
		this.txt_title = (TextView)findViewById(R.id.txt_part_focused_icon_title);
		
		// Attribute indices are positions within the LayoutButton styleable; a missing attribute
		// yields 0.
		if(typedArray != null) {
			// IconResourceId
			this.setIconRes(typedArray.getResourceId(0, 0));
			
			// TextResourceId
			this.setTextRes(typedArray.getResourceId(3, 0));
		}
	}

	@Override
	protected void focusIn() {
		this.layout_background.setBackgroundColor(getResources().getColor(R.color.focus_color));
	}

	@Override
	protected void focusOut() {
		this.layout_background.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Stores the id even when the title view is absent; an id of 0 leaves the current text
	 * unchanged.
	 */
	public void setTextRes(int rawId) {
		this.textRes = rawId;
		if(rawId != 0 && this.txt_title != null) {
			this.txt_title.setText(rawId);
		}
	}

	/**
	 * Unlike setTextRes, this passes the id to the ImageView even when it is 0.
	 */
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
		if(this.img_icon != null) {
			this.img_icon.setImageResource(iconRes);
		}
	}
	
	
}
