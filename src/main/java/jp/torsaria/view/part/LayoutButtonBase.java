/*
 * Base for buttons drawn from a subclass-chosen layout that holds left, center and right border
 * images plus an image or text caption. Each lookup is null when the layout lacks that view.
 * Caption attributes are applied only to views that exist, and the setters check again before use.
 */
package jp.torsaria.view.part;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import jp.caltabex.virtualtenho_g.R;

public abstract class LayoutButtonBase extends CustomButtonBase {

	protected ImageView img_border_l;
	protected ImageView img_border_c;
	protected ImageView img_border_r;
	protected ImageView img_text;
	protected TextView txt_text;
	
	int textRes = 0;
	int stringRes = 0;

	public LayoutButtonBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LayoutButtonBase(Context context) {
		super(context);
	}

	@Override
	protected void init(TypedArray typedArray) {
		// onGetLayoutResId is called while the base constructor runs, so its result cannot depend
		// on state a subclass sets in its own constructor.
		LayoutInflater.from(getContext()).inflate(this.onGetLayoutResId(), this);
		
		
		this.img_border_l = (ImageView)findViewById(R.id.img_part_layout_button_title_border_l);
		this.img_border_c = (ImageView)findViewById(R.id.img_part_layout_button_title_border_c);
		this.img_border_r = (ImageView)findViewById(R.id.img_part_layout_button_title_border_r);
		this.img_text = (ImageView)findViewById(R.id.img_part_layout_button_title_text);
		this.txt_text = (TextView)findViewById(R.id.txt_part_layout_button_title_text);
		
		if(typedArray != null) {
			if(this.img_text != null) {
				// TextResourceId
				this.setTextRes(typedArray.getResourceId(2, 0));
			}
			if(this.txt_text != null) {
				// String
				this.setStringRes(typedArray.getResourceId(1, 0));
			}
		}
	}
	
	/**
	 * Returns the layout resource to inflate; it must contain whichever of the ids above the
	 * subclass relies on.
	 */
	protected abstract int onGetLayoutResId();

	public void setTextRes(int rawId) {
		this.textRes = rawId;
		if(this.img_text != null) {
			this.img_text.setImageResource(rawId);
		}
	}

	public void setStringRes(int stringRes) {
		this.stringRes = stringRes;
		// A zero id keeps the current text, whereas setTextRes forwards zero to the image.
		if(this.txt_text != null && stringRes != 0) {
			this.txt_text.setText(stringRes);
		}
	}
	
	
}
