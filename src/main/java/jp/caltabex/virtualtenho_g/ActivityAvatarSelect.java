/*
 * Lets the user pick an avatar from a horizontal Gallery of sixteen CPU players and saves the
 * choice. onCreate loads the profile, shows the current avatar and name, binds ImageAdapter to the
 * Gallery and wires the listeners. Each selection change uses its position in both mPlayerAll and
 * mPlayerIcons to show that player's name, profile text, main icon and up to four extra icons. The
 * Select button writes the chosen player id to MyPlayer and to the profile, then closes; Cancel
 * closes without saving.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.caltabex.utility.ScreenSize;

public class ActivityAvatarSelect extends Activity
{

	LinearLayout layout;
	/**
	 * Scale factor from the HVGA reference size to this screen, set in onCreate before the adapter
	 * is attached; ImageAdapter.getView reads it for every cell it builds.
	 */
	float screenSizeAdjust;

	/**
	 * Profile store, created and loaded in onCreate; the Select button writes the avatar into it
	 * and commits.
	 */
	ActivityProfile mPreferencesActivity = null;

	/**
	 * Gallery order: position n in the Gallery is mPlayerAll[n], and row n of mPlayerIcons must
	 * describe the same player, so the two arrays have to be reordered together.
	 */
	PlayerBase[] mPlayerAll = new PlayerBase[]{
		new CPUPlayer_15_Yurie(),
		new CPUPlayer_14_Yukihiro(),
		new CPUPlayer_3_Syouko(),
		new CPUPlayer_5_Neko(),
		new CPUPlayer_4_Usagi(),
		new CPUPlayer_10_Harumi(),
		new CPUPlayer_7_Mifuyu(),
		new CPUPlayer_6_Tori(),
		new CPUPlayer_8_Miki(),
		new CPUPlayer_1_Maiko(),
		new CPUPlayer_12_Saeko(),
		new CPUPlayer_13_ryo(),
		new CPUPlayer_2_Eiko(),
		new CPUPlayer_16_Asako(),
		new CPUPlayer_11_Ayane(),
		new CPUPlayer_9_Sasaki(),
	};
	/**
	 * One row per player: column 0 is the large icon for the selection, columns 1 to 4 feed the
	 * four small views in mPlyaerOtherIcons, and 0 hides that small view. For example row 0 shows
	 * icon_g and icon_g_w in the first two small views and hides the last two.
	 */
	int[][] mPlayerIcons = new int[][]{
		{ R.drawable.icon_g, R.drawable.icon_g, R.drawable.icon_g_w, 0, 0 },
		{ R.drawable.icon_14_yukihiro, R.drawable.icon_14_yukihiro_a, R.drawable.icon_14_yukihiro_w, R.drawable.icon_14_yukihiro_r, R.drawable.icon_14_yukihiro_h },
		{ R.drawable.icon_m_h, R.drawable.icon_m, R.drawable.icon_m_w, R.drawable.icon_m_n, R.drawable.icon_m_a },
		{ R.drawable.icon_5_neko_select, R.drawable.icon_5_neko, R.drawable.icon_5_neko_w, R.drawable.icon_5_neko, R.drawable.icon_5_neko_w },
		{ R.drawable.icon_4_usagi, R.drawable.icon_4_usagi, R.drawable.icon_4_usagi_w, 0, 0 },
		{ R.drawable.icon_10_harumi_p, R.drawable.icon_10_harumi_r, R.drawable.icon_10_harumi_w, R.drawable.icon_10_harumi_a, R.drawable.icon_10_harumi_alb },
		{ R.drawable.icon_7_mifuyu_p, R.drawable.icon_7_mifuyu_a, R.drawable.icon_7_mifuyu_w, R.drawable.icon_7_mifuyu_ws, R.drawable.icon_7_mifuyu_h },
		{ R.drawable.icon_6_tori, R.drawable.icon_6_tori_i, R.drawable.icon_6_tori_a, R.drawable.icon_6_tori_h, R.drawable.icon_6_tori_b },
		{ R.drawable.icon_8_miki_rch, R.drawable.icon_8_miki_p, R.drawable.icon_8_miki_a, R.drawable.icon_8_miki_w, R.drawable.icon_8_miki_a },
		{ R.drawable.icon_a, R.drawable.icon_a, R.drawable.icon_a_w, 0, 0 },
		{ R.drawable.icon_12_saeko_t, R.drawable.icon_12_saeko_p, R.drawable.icon_12_saeko_h, R.drawable.icon_12_saeko_a, 0 },
		{ R.drawable.icon_13_ryo_r, R.drawable.icon_13_ryo_act, R.drawable.icon_13_ryo_w, R.drawable.icon_13_ryo_wl, R.drawable.icon_13_ryo_wh },
		{ R.drawable.icon_b, R.drawable.icon_b, R.drawable.icon_b_n, R.drawable.icon_b_w, R.drawable.icon_b },
		{ R.drawable.icon_16_asako, R.drawable.icon_16_asako, 0, 0, 0 },
		{ R.drawable.icon_11_ayane, R.drawable.icon_11_ayane_h, R.drawable.icon_11_ayane_a, R.drawable.icon_11_ayane_r, R.drawable.icon_11_ayane_w },
		{ R.drawable.icon_9_sasaki_a, R.drawable.icon_9_sasaki_p, R.drawable.icon_9_sasaki_w, R.drawable.icon_9_sasaki_r, R.drawable.icon_9_sasaki_a },
	};
	/**
	 * Four small-icon views, filled in onCreate; their count caps how many extra columns of a row
	 * are shown.
	 */
	ImageView[] mPlyaerOtherIcons = new ImageView[] {
		null,null,null,null
	};
	ImageView mSelectedIcon = null;
	TextView mSelectedPlayerName = null;
	TextView mSelectedPlayerProf = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 画面サイズ調整
		setContentView( R.layout.avatar_select );

		// The HVGA reference size is taken as portrait or landscape to match the current
		// orientation, so the factor changes when the screen is rotated.
		screenSizeAdjust = ScreenSize.screenSizeAdjust( ScreenSize.getOrgSize( ScreenSize.SIZE.HVGA, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ), this);
		ScreenSize.setTextAdjustLimit(this);

		// 座標調整
		ScreenSize.convertScreenSize( findViewById(R.id.AvatorSelect_Wrapper), screenSizeAdjust, false, true, false );

		mPreferencesActivity = new ActivityProfile(this);
		// Loaded before any button can commit, so the profile values already stored are written
		// back along with the new avatar.
		mPreferencesActivity.load();

		mGallery = (Gallery)findViewById(R.id.AvatorSelect_Gallery);

		mPlyaerOtherIcons[0] = (ImageView)findViewById(R.id.AvatorSelect_AvatarOtherIcon1);
		mPlyaerOtherIcons[1] = (ImageView)findViewById(R.id.AvatorSelect_AvatarOtherIcon2);
		mPlyaerOtherIcons[2] = (ImageView)findViewById(R.id.AvatorSelect_AvatarOtherIcon3);
		mPlyaerOtherIcons[3] = (ImageView)findViewById(R.id.AvatorSelect_AvatarOtherIcon4);
		mSelectedIcon = (ImageView)findViewById(R.id.AvatorSelect_SelectedAvatarIcon);
		mSelectedPlayerName = (TextView)findViewById(R.id.AvatorSelect_SelectedAvatarName);
		mSelectedPlayerProf = (TextView)findViewById(R.id.AvatorSelect_SelectedAvatarProf);

		MyPlayer myplayer = new MyPlayer();
		// StringResource needs its context before the getPlayerFullName calls here and in the
		// selection listener.
		StringResource.setContext( this );
		final ImageView mMyAvatar = (ImageView)findViewById(R.id.AvatorSelect_MyAvatarIcon);
		mMyAvatar.setImageResource( myplayer.getProfileIconId() );

		TextView myPlayerName = (TextView) findViewById(R.id.AvatorSelect_MyAvatarName);
		myPlayerName.setText(StringResource.getPlayerFullName(MyPlayer.getAvatorId(), 0, 0));

		// GalleryにAdapterを設定
		mGallery.setAdapter(new ImageAdapter(this));

		// Left D-pad and right Alt key presses make both buttons focusable again; returning false
		// lets the Gallery still handle the key, so it keeps scrolling.
		mGallery.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {

		        switch (keyCode) {

		        case KeyEvent.KEYCODE_DPAD_LEFT:
		            if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
		            	ActivityAvatarSelect.this.findViewById(R.id.AvatorSelect_SelectButton).setFocusable(true);
		            	ActivityAvatarSelect.this.findViewById(R.id.AvatorSelect_CancelButton).setFocusable(true);
		            }
		            break;

		        case KeyEvent.KEYCODE_ALT_RIGHT:
		            if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
		            	ActivityAvatarSelect.this.findViewById(R.id.AvatorSelect_SelectButton).setFocusable(true);
		            	ActivityAvatarSelect.this.findViewById(R.id.AvatorSelect_CancelButton).setFocusable(true);
		            }
		            break;

		        default:
		            break;
		        }

		        return false;
		    }
		});

		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			//　アイテム選択時のイベントです。
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the buttons reachable after each selection, then posts requestFocus so it
				// runs after the current selection event is done and focus returns to the Gallery.
				ActivityAvatarSelect.this.findViewById(R.id.AvatorSelect_SelectButton).setFocusable(true);
				ActivityAvatarSelect.this.findViewById(R.id.AvatorSelect_CancelButton).setFocusable(true);
				mGallery.post(new Runnable() {
				    @Override
				    public void run() {
				        mGallery.requestFocus();
				    }
				});

				// Guards positions beyond the icon table.
				if(position < mPlayerIcons.length ){
					mSelectedPlayerName.setText(StringResource.getPlayerFullName(mPlayerAll[position].mPlayerId, 0, 0));
					mSelectedPlayerProf.setText(StringResource.getPlayerProfileDetailText(mPlayerAll[position].mPlayerId, 0));
					mSelectedIcon.setImageResource(mPlayerIcons[position][0]);
					// The break on mPlyaerOtherIcons.length limits this to four passes; small view
					// i takes column i+1 of the selected row.
					for(int i = 0; i < mPlayerIcons.length-1; ++i){
						if(i >= mPlyaerOtherIcons.length){ break; }
						if(mPlyaerOtherIcons[i] == null){ continue; }
						// A zero resource id means no extra icon: the view is set GONE so it takes
						// no space, rather than left blank.
						if(mPlayerIcons[position][i+1] == 0 ){
							mPlyaerOtherIcons[i].setVisibility(View.GONE);
							
						}
						else{
							mPlyaerOtherIcons[i].setVisibility(View.VISIBLE);
							mPlyaerOtherIcons[i].setImageResource(mPlayerIcons[position][i+1]);
						}
					}
				}

				return;
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// 何も選択されなかった場合の処理
			}

			});

		// Clicks do nothing; selection alone drives the preview, and the Select button reads the
		// Gallery's current position.
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// アイテムクリック時のイベントです。
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				return;
			}
		});

		View selectButton = findViewById(R.id.AvatorSelect_SelectButton);
		selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Gallery's selected position indexes mPlayerAll directly, matching the
                // adapter's order.
                int selectedId = mPlayerAll[mGallery.getSelectedItemPosition()].mPlayerId;
                MyPlayer.setAvatorId( selectedId );
                // The id goes both to MyPlayer's static state and to the profile; commit persists
                // it before the activity closes.
                mPreferencesActivity.setPlayerAvatar( selectedId );
            	mPreferencesActivity.commit();
                finish();
            }
        });

		View cancelButton = findViewById(R.id.AvatorSelect_CancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// GalleryにセットするImageAdapter
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		/**
		 * The context is used only to build new cell views.
		 */
		public ImageAdapter(Context context) {
			mContext = context;
		}

		// アイテム数を返す
		public int getCount() {
				// One cell per entry in mPlayerAll.
				return mPlayerAll.length;
		}

		// アイテムを返す
		public Object getItem(int position) {
			// Returns the player id boxed as an Integer, not the player object.
			return mPlayerAll[position].mPlayerId;
		}

		// アイテムのIDを返す
		public long getItemId(int position) {
			// The item id is just the position.
			return position;
		}


		// Viewを生成して返す
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// A cell is built only when no view is offered for reuse; a reused convertView is
			// returned as it is.
			if(view == null) {

				// The container is 1.3 times as wide as it is tall, and both sides are scaled:
				// with a 100-pixel dimension and a factor of 1.0 the cell is 130 by 100 and the
				// image inside is 100 by 100.
				Gallery.LayoutParams params_linear =
						new Gallery.LayoutParams((int)(ActivityAvatarSelect.this.getResources().getDimensionPixelSize(R.dimen.AvatarSelect_GalleryIcon)*1.3f * screenSizeAdjust), (int)(ActivityAvatarSelect.this.getResources().getDimensionPixelSize(R.dimen.AvatarSelect_GalleryIcon) * screenSizeAdjust));
				LinearLayout linearLayout = new LinearLayout(mContext);
				linearLayout.setLayoutParams(params_linear);
				

				// ImageView生成
				ImageView imageView = new ImageView(mContext);

				// レイアウトの設定。
				Gallery.LayoutParams params =
						new Gallery.LayoutParams((int)(ActivityAvatarSelect.this.getResources().getDimensionPixelSize(R.dimen.AvatarSelect_GalleryIcon)* screenSizeAdjust), (int)(ActivityAvatarSelect.this.getResources().getDimensionPixelSize(R.dimen.AvatarSelect_GalleryIcon)* screenSizeAdjust));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);

				imageView.setLayoutParams(params);

				// 背景を設定
				imageView.setBackgroundResource(mPlayerAll[position].getIconResourceIdNormal() );
				// The player's normal icon is applied as the image's background, and the image is
				// the only child of the cell.
				linearLayout.addView(imageView);

				view = linearLayout;
			}

			return view;
		}
	}
	/**
	 * Assigned in onCreate before the adapter or any listener uses it; the listeners reach it
	 * through the enclosing activity.
	 */
	private Gallery mGallery;

}
