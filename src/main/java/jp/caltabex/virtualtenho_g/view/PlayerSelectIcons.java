/*
 * Builds a player-selection panel: the constructors inflate a title and an icon container into
 * this layout, addPlayer queues players, and createList turns the queue into rows of icon views
 * that fit a given width. Focus and click listeners are attached as each icon is created, so they
 * must be set before createList; each icon's view id is its player's id, which lets one shared
 * listener tell players apart.
 */
package jp.caltabex.virtualtenho_g.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.caltabex.virtualtenho_g.PlayerBase;
import jp.caltabex.virtualtenho_g.R;

/**
 * 選択画面に並べるアイコン一覧
 */
public class PlayerSelectIcons extends LinearLayout
{
	
	/**
	 * 選択画面に登録されるプレイヤ
	 */
	ArrayList<PlayerBase> mPlayerList = new ArrayList<PlayerBase>();

	/**
	 *  リスト用のリニアレイアウト
	 */
	LinearLayout mIconListLayout  = null;
	
	/**
	 * タイトル
	 */
	TextView mTitleText  = null;

	/**
	 * アイコンのフォーカス・クリックリスナ
	 */
	View.OnFocusChangeListener mFocusListener = null;
	View.OnClickListener mClickListenr     = null;

	public PlayerSelectIcons(Context context) 
	{
		super(context);


		//一律登録
		this.removeAllViews();
		// Inflating with this as root attaches the layout here and returns this, so the lookups
		// search the newly added children.
		View vlist = LayoutInflater.from(this.getContext()).inflate(R.layout.player_select_list, this);
		if(vlist != null)
		{
			mTitleText  = (TextView)vlist.findViewById(R.id.Element_PlayerSelect_TitleText);
			mIconListLayout = (LinearLayout)vlist.findViewById(R.id.Element_PlayerSelect_LayoutIcons);
		}		
	}

	
	public PlayerSelectIcons(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		//一律登録
		this.removeAllViews();
		View vlist = LayoutInflater.from(this.getContext()).inflate(R.layout.player_select_list, this);
		if(vlist != null)
		{
			mTitleText  = (TextView)vlist.findViewById(R.id.Element_PlayerSelect_TitleText);
			mIconListLayout = (LinearLayout)vlist.findViewById(R.id.Element_PlayerSelect_LayoutIcons);
		}
	}

	/**
	 * プレイヤ登録
	 */
	public void addPlayer(PlayerBase player)
	{
		mPlayerList.add(player);
	}
	
	public void setIconFocusListener(View.OnFocusChangeListener listener)
	{
		mFocusListener = listener;
	}

	public void setIconClickListener(View.OnClickListener listener)
	{
		mClickListenr = listener;
	}

	/**
	 * 表示幅に収まるようにアイコンを行ごとに並べたリストを作成
	 */
	public void createList(int target_disp_width, int cell_width)
	{
		//ITEMリスト作成
		LinearLayout ll = null;
		
		//アイコンのサイズ(絶対)で複数列 or 1列に制御(とりあえず)
		int width = 0;	
		int column = 0;
		LayoutInflater inf = LayoutInflater.from(this.getContext());
		// Each call appends rows to the container without removing earlier ones.
		for(PlayerBase ply : mPlayerList)
		{
			//最初または幅を超えるときは新しい行
			if(column == 0 || target_disp_width < (width + cell_width))
			{
				// A new row starts for the first icon and whenever another cell would pass the
				// target width: with width 300 and 100-pixel cells a row holds three icons, as the
				// fourth would need 400, and a cell wider than the target gets a row to itself.
				ll = new LinearLayout(this.getContext());
				ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				mIconListLayout.addView(ll);
				width = 0;
				column = 0;
			}
			
			if(ll != null)
			{
				View v = inf.inflate(R.layout.selecticon, null);
				if(v != null)
				{
					ImageView iv = (ImageView)v.findViewById(R.id.Element_PlayerSelect_Icon);
					iv.setImageResource(ply.getProfileIconId());
					iv.setBackgroundResource(R.drawable.character_base);
					iv.setId(ply.mPlayerId);
					
					iv.setOnFocusChangeListener(mFocusListener);
					iv.setOnClickListener(mClickListenr);
				}
				ll.addView(v);
			}				                   
			
			//幅と列数を計算
			width += cell_width;
			++column;
		}
	}
	
	/**
	 * タイトルの文字列とサイズ(px)設定
	 */
	public void setTitleText(String text, int size_of_pixel)
	{
		mTitleText.setText(text);
		// The size is taken in raw pixels, not scaled units.
		mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_of_pixel);
	}
}
