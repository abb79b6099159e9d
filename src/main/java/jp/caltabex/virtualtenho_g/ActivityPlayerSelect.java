/*
 * Runs the screen where the user picks the opponents for a game, with seat 0 always holding the
 * user's own player. CPU players are sorted into four level rows; clicking one appends it to the
 * next free seat, and clicking a filled seat removes it and shifts later seats down. Seat state
 * lives in two places that must stay aligned: mSelectedPlayer and mIcon here, and mPlayerIdList
 * with the count mPlayerSelectedNum.mData in the ActivityProfile, which is loaded in onCreate and
 * onResume and committed in onPause. The start button fills any empty seats at random and then
 * launches ActivityTaikyoku.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import jp.caltabex.utility.ScreenSize;
import jp.caltabex.virtualtenho_g.view.PlayerSelectIcons;

public class ActivityPlayerSelect extends Activity {

	static Activity mRootActivity = null;

	LinearLayout layout;
	LinearLayout mScrollLayout;
	

	/**
	 * Level rows in the order onCreate adds them, so a player's level category is used directly as
	 * an index into this list.
	 */
	ArrayList<PlayerSelectIcons> mIconList = new ArrayList<PlayerSelectIcons>();
	
	/**
	 * Four seat slots, matched by index with mSelectedPlayer and the profile's mPlayerIdList; slot
	 * 0 is the user's own player.
	 */
	ImageView[] mIcon = new ImageView[4];
	PlayerBase[] mSelectedPlayer = new PlayerBase[4];
	
	// All selectable players; index 0 is the user's own player.
	PlayerBase[] mPlayerAll = {	new MyPlayer(),
			   		new CPUPlayer_15_Yurie(),
			   		new CPUPlayer_14_Yukihiro(),
			   		new CPUPlayer_1_Maiko(),
			   		new CPUPlayer_3_Syouko(),
			   		new CPUPlayer_13_ryo(),
			   		new CPUPlayer_2_Eiko(),
			   		new CPUPlayer_16_Asako(),
			   		new CPUPlayer_12_Saeko(),
			   		new CPUPlayer_10_Harumi(),
			   		new CPUPlayer_11_Ayane(),
			   		 new CPUPlayer_4_Usagi(),
			   		new CPUPlayer_5_Neko(),
			   		new CPUPlayer_6_Tori(),
			   		new CPUPlayer_7_Mifuyu(),
			   		new CPUPlayer_8_Miki(),
			   		new CPUPlayer_9_Sasaki() };
	 					
	
	/**
	 * Holds the persisted selection: mPlayerSelectedNum.mData is the number of filled seats,
	 * mPlayerNum.mData the number to fill, and mPlayerIdList the player id for each seat.
	 */
	ActivityProfile mPreferencesActivity = null;
	
	ImageView mDetailIcon = null;
	TextView mDetailNameText = null;
	TextView mDetailText = null;
	TextView mPlayerLevelStar = null;
	Button mButton = null;
	Button mHelpButton = null;
	
	// Scale factor between the display and the reference screen size.
	float screenSizeAdjust;
	
	InfoDialog mInfoDialog = null;
	
	
	View.OnFocusChangeListener mFocus = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Find the player whose id matches the focused view.
			PlayerBase tmpPlayer = null;
			// Relies on the row icon's view id being equal to the player's mPlayerId; setting i to
			// the array length ends the search at the first match.
			for(int i=0; i < mPlayerAll.length; i++){
				if(v.getId() == mPlayerAll[i].mPlayerId){
					tmpPlayer = mPlayerAll[i];
					i = mPlayerAll.length;
				}
			}
			
			// Views whose id matches no player are ignored, so only the row icons get the
			// highlight.
			if(tmpPlayer != null){
				
				if(hasFocus){
					setDetailProfile(tmpPlayer);
					v.setBackgroundResource(R.drawable.character_base_h);
				} else {
					v.setBackgroundResource(R.drawable.character_base);
				}
			}
		}
	};
	
	View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Find the player whose id matches the clicked view.
			PlayerBase tmpPlayer = null;
			for(int i=0; i < mPlayerAll.length; i++){
				if(v.getId() == mPlayerAll[i].mPlayerId){
					tmpPlayer = mPlayerAll[i];
					i = mPlayerAll.length;
				}
			}
			
			if(tmpPlayer != null){
				
				setDetailProfile(tmpPlayer);
				
				// Stays true unless the clicked player already sits in one of the filled seats, so
				// no player can take two seats.
				boolean sameFlg = true;
				for(int i=0; i<mPreferencesActivity.mPlayerSelectedNum.mData; i++){
					// Clears the highlight on every filled seat while it checks for a duplicate.
					mIcon[i].setBackgroundResource(R.drawable.character_base);
					

					// Already selected players are not added twice.
					if(tmpPlayer != null){
						if(mSelectedPlayer[i].mPlayerId == tmpPlayer.mPlayerId){
							sameFlg = false;
						}
					} 
					
				}
				
				if(sameFlg){
					// Nothing is added once every seat is filled. For example, with 2 of 4 seats
					// filled, the player goes into slot 2 and the count becomes 3.
					if(mPreferencesActivity.mPlayerSelectedNum.mData < mPreferencesActivity.mPlayerNum.mData){
						mSelectedPlayer[mPreferencesActivity.mPlayerSelectedNum.mData] = tmpPlayer;
						// Also writes the id into the profile list, so the selection survives
						// onPause.
						mPreferencesActivity.mPlayerIdList[mPreferencesActivity.mPlayerSelectedNum.mData] = tmpPlayer.mPlayerId;
						mIcon[mPreferencesActivity.mPlayerSelectedNum.mData].setVisibility(View.VISIBLE);
						mIcon[mPreferencesActivity.mPlayerSelectedNum.mData].setImageResource(mSelectedPlayer[mPreferencesActivity.mPlayerSelectedNum.mData].getIconResourceIdNormal());
						mPreferencesActivity.mPlayerSelectedNum.mData++;
						if(mPreferencesActivity.mPlayerSelectedNum.mData == mPreferencesActivity.mPlayerNum.mData){
							// All seats filled: move focus to the start button.
							mButton.requestFocus();
						}
					}
				}
				
			}
		}
	};
	
	
	// Shows the profile details of the given player.
	void setDetailProfile(PlayerBase selectedPlayer){
		// Player id 0 is the user's own player, whose name and profile text come from the current
		// avatar id rather than from its own id.
		if(selectedPlayer != null){
			mDetailIcon.setImageResource(selectedPlayer.getProfileIconId());
			if(selectedPlayer.mPlayerId == 0){
				mDetailNameText.setText(StringResource.getPlayerFullName(MyPlayer.getAvatorId(), 0, 0));
				mDetailText.setText(StringResource.getPlayerProfileDetailText(MyPlayer.getAvatorId(), 0));
			} else {
				// The avatar id is passed as well, so a CPU player's text can vary with the avatar
				// the user has chosen.
				mDetailNameText.setText(StringResource.getPlayerFullName(selectedPlayer.mPlayerId, 0, MyPlayer.getAvatorId()));
				mDetailText.setText(StringResource.getPlayerProfileDetailText(selectedPlayer.mPlayerId, MyPlayer.getAvatorId()));			
			}
			
			
			StringBuffer starBuff = new StringBuffer();
			// Any player with a nonzero id is cast to CPUPlayer, so every such entry in mPlayerAll
			// must be a CPUPlayer.
			if(selectedPlayer.mPlayerId != 0){
				CPUPlayer tmpPlayer = (CPUPlayer)selectedPlayer;
				// Strength level.
				for(int i=0; i < tmpPlayer.getStar(); i++){
					starBuff.append("\u2605");
					
				}
				
				// The separator splits the strength marks from the defense marks. For example, a
				// star of 3 and a defense star of 2 gives three strength characters, the
				// separator, then two defense characters.
				starBuff.append("/");
				
				// Defense level.
				if(tmpPlayer.getDfStar() == 0){
					starBuff.append(getResources().getString(R.string.Player_Profile_DFLevelZero_Label));
				} else {
					for(int i=0; i < tmpPlayer.getDfStar(); i++){
						starBuff.append("\u2606");
						
					}
				}

			} else {
				// The user's own player has no level, so it shows a single placeholder.
				starBuff.append("?");
			}
			
			mPlayerLevelStar.setText(starBuff);
			
			
		}
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Set before any StringResource call, including the setDetailProfile calls further down.
		StringResource.mContext = this;
		
		setContentView(R.layout.player_select);
		
		int orientation = getResources().getConfiguration().orientation;
		// Scale factor of this display against the HVGA reference size for the current
		// orientation; every pixel size below is multiplied by it.
		screenSizeAdjust = ScreenSize.screenSizeAdjust(ScreenSize.getOrgSize(ScreenSize.SIZE.HVGA, (orientation == Configuration.ORIENTATION_PORTRAIT)), this);
		
		
		


		// Load the stored profile data.
		mPreferencesActivity = new ActivityProfile(this);
		// Must run before the avatar id and the seat count are read below.
		mPreferencesActivity.load();
		
		// Set before the rows are filled and the texts are built, because both read MyPlayer's
		// avatar id.
		MyPlayer.setAvatorId(mPreferencesActivity.mPlayerAvatar.mData);

		mScrollLayout = (LinearLayout)findViewById(R.id.PlayerSelect_SelectLayout);
		
		PlayerSelectIcons playerSelectIcons = new PlayerSelectIcons(this);
		playerSelectIcons.setTitleText("\u7d20\u4eba", 14);
		playerSelectIcons.setIconFocusListener(mFocus);
		playerSelectIcons.setIconClickListener(mClick);
		mScrollLayout.addView(playerSelectIcons);
		mIconList.add(playerSelectIcons);
		
		playerSelectIcons = new PlayerSelectIcons(this);
		playerSelectIcons.setTitleText("\u51e1\u4eba", 14);
		playerSelectIcons.setIconFocusListener(mFocus);
		playerSelectIcons.setIconClickListener(mClick);
		mScrollLayout.addView(playerSelectIcons);
		mIconList.add(playerSelectIcons);
		
		playerSelectIcons = new PlayerSelectIcons(this);
		playerSelectIcons.setTitleText("\u4e0a\u7d1a\u8005", 14);
		playerSelectIcons.setIconFocusListener(mFocus);
		playerSelectIcons.setIconClickListener(mClick);
		mScrollLayout.addView(playerSelectIcons);
		mIconList.add(playerSelectIcons);
		
		playerSelectIcons = new PlayerSelectIcons(this);
		playerSelectIcons.setTitleText("\u8d85\u4eba(\u7363\u542b\u3080)", 14);
		playerSelectIcons.setIconFocusListener(mFocus);
		playerSelectIcons.setIconClickListener(mClick);
		mScrollLayout.addView(playerSelectIcons);
		mIconList.add(playerSelectIcons);
		
		

		// Selected player icons.
		mIcon[0] = (ImageView)  findViewById(R.id.PlayerSelect_SelectedIcon1);
		mIcon[1] = (ImageView)  findViewById(R.id.PlayerSelect_SelectedIcon2);
		mIcon[2] = (ImageView)  findViewById(R.id.PlayerSelect_SelectedIcon3);
		mIcon[3] = (ImageView)  findViewById(R.id.PlayerSelect_SelectedIcon4);
		

		
		mIcon[0].setImageResource(mPlayerAll[0].getProfileIconId());
		
		
		
		
		mDetailIcon = (ImageView) findViewById(R.id.PlayerSelect_DetailIcon);
		mDetailNameText = (TextView) findViewById(R.id.PlayerSelect_NameText);
		mDetailText = (TextView) findViewById(R.id.PlayerSelect_DetailText);
		mPlayerLevelStar = (TextView) findViewById(R.id.PlayerSelect_LevelStar);
		
		mInfoDialog = new InfoDialog(this, 256,null);
		mInfoDialog.mInfoCurrent = 26;
		mHelpButton = (Button) findViewById(R.id.PlayerSelect_HelpButton);
		mHelpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the help text for this screen.
				mInfoDialog.createDialogNormal();
			}
		});
		
		
		
		
		// Start button.
		mButton  = (Button) findViewById(R.id.PlayerSelect_StartButton);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Fill the remaining seats with random players.
				if(mPreferencesActivity.mPlayerSelectedNum.mData != mPreferencesActivity.mPlayerNum.mData){
					
					// When this preference is true, the user's own avatar may also be picked as an
					// opponent.
					boolean confMirror = PreferenceManager.getDefaultSharedPreferences(ActivityPlayerSelect.this).getBoolean("g_pref_VSMirror", false);
					
					// Each pass adds exactly one player: the do-while retries until a pick is
					// accepted, and the count increments inside it.
					for(int i=mPreferencesActivity.mPlayerSelectedNum.mData; i < mPreferencesActivity.mPlayerNum.mData; i++){
						Random rnd = new Random();
						int tmp;
						boolean exchangeFlag = false;
						do {
						  // The draw plus one gives an index from 1 to length-1, so index 0, the
						  // user's own player, is never drawn. With 17 entries, nextInt(16) gives
						  // 0..15, which maps to 1..16.
						  tmp = rnd.nextInt(mPlayerAll.length - 1);
							if(tmp + 1 >= mPlayerAll.length){
								tmp = 0;
							}
							// Without the mirror setting, the user's own avatar is not picked.
							if((!confMirror) && (mPlayerAll[tmp + 1].mPlayerId ==  MyPlayer.mAvatorId))
							{
								exchangeFlag = false;
							} else {
								exchangeFlag = true;
							}
							
							// Skip players that are already selected.
							for(int j=0; j < mPreferencesActivity.mPlayerSelectedNum.mData; j++){
								if(exchangeFlag){
									if(mPreferencesActivity.mPlayerIdList[j] == mPlayerAll[tmp + 1].mPlayerId){
										exchangeFlag = false;
									}
								}
							}
							if(exchangeFlag){
								// Random picks are written only to the profile's id list, which
								// onPause commits as this screen leaves the foreground.
								mPreferencesActivity.mPlayerIdList[mPreferencesActivity.mPlayerSelectedNum.mData] = mPlayerAll[tmp + 1].mPlayerId;
								mPreferencesActivity.mPlayerSelectedNum.mData++;
							}
						} while(!exchangeFlag);
					}
				}
				
				Intent intent = new Intent(mRootActivity, ActivityTaikyoku.class);
				startActivity(intent);
				// Removes this screen, so going back does not return to the selection.
				ActivityPlayerSelect.this.finish();
			}
		});
		
		
		
		// Sort the CPU players into their level categories.
		for(int i=1; i<mPlayerAll.length; i++){
			// The category value indexes mIconList, so it must be a valid row index.
			int tmpCategory = mPlayerAll[i].getPlayerLevelCategory();
			if(tmpCategory <= mIconList.size()){
				// The user's own avatar is not listed.
				if(mPlayerAll[i].mPlayerId != MyPlayer.getAvatorId()){
					mIconList.get(tmpCategory).addPlayer(mPlayerAll[i]);
				}
			}
		}
		
		// Width available for the icon lists.
		int listSize;
		if (orientation == Configuration.ORIENTATION_PORTRAIT){
			// Portrait width: the short screen side minus scaled grid spacing on both sides, then
			// minus the scaled margins and spacing again. For example, with 480 px, a spacing of
			// 5, a margin of 10 and a scale of 1.0, that gives 470, then 440.
			int shortSize = (int)(ScreenSize.getShortPx(this) - getResources().getDimensionPixelSize(R.dimen.PlayerSelect_Grid_HSpace) * 2 * screenSizeAdjust);
			
			listSize = (int)((int)(shortSize - getResources().getDimensionPixelSize(R.dimen.PlayerSelect_LM_Common) * 2 * screenSizeAdjust)
					- (getResources().getDimensionPixelSize(R.dimen.PlayerSelect_Grid_HSpace) * 2)* screenSizeAdjust);
			
		} else {

			// In landscape, the scroll panel width and both margins are subtracted from the long
			// side first.
			int longSize = (int)(ScreenSize.getLongPx(this) - (int)((getResources().getDimensionPixelSize(R.dimen.PlayerSelect_Scroll_Width_LS))* screenSizeAdjust)
					- getResources().getDimensionPixelSize(R.dimen.PlayerSelect_LM_Common) * 2 * screenSizeAdjust);
			listSize = (int)(longSize - (getResources().getDimensionPixelSize(R.dimen.PlayerSelect_Grid_HSpace) * 2)* screenSizeAdjust);
		}
		

		// Each icon cell is the scaled icon size plus scaled spacing on both sides, for example 48
		// + 10 = 58, and createList lays icons out within listSize.
		int iconSize = (int)(getResources().getDimensionPixelSize(R.dimen.PlayerSelect_Sel_Icon) * screenSizeAdjust);
		iconSize += (int)((getResources().getDimensionPixelSize(R.dimen.PlayerSelect_Grid_HSpace) * 2)* screenSizeAdjust);
		for(PlayerSelectIcons tmpList : mIconList){
			tmpList.createList(listSize, iconSize);
		}
		
		mButton.setEnabled(true);
		// Seat 0 always starts as a fresh user player, and its profile is shown first.
		mSelectedPlayer[0] = new MyPlayer();
		setDetailProfile(mSelectedPlayer[0]);
		mIcon[0].setVisibility(View.VISIBLE);
		
		mIcon[0].setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				for(int i=0; i < mIcon.length; i++){
					mIcon[i].setBackgroundResource(R.drawable.character_base);
				}
				if(hasFocus){
					setDetailProfile(mSelectedPlayer[0]);
					v.setBackgroundResource(R.drawable.character_base_h);
				} else {
					v.setBackgroundResource(R.drawable.character_base);
				}
			}
		});
		
		// Gives each of the four seat icons its focus and click handlers; seats 1 to 3 stay hidden
		// until they are filled.
		for(int i=0; i < 4; i++){
			mIcon[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					int selected = 0;
					// Find which selected icon has focus.
					for(int i=0; i < mIcon.length; i++){
						// Clears the highlight on all four seats before the focused one is
						// highlighted.
						mIcon[i].setBackgroundResource(R.drawable.character_base);
						if(v.getId() == mIcon[i].getId()){
							selected = i;
						}
					}
					if(hasFocus){
						setDetailProfile(mSelectedPlayer[selected]);
						v.setBackgroundResource(R.drawable.character_base_h);
					}
					
				}
			});
			
			mIcon[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int selected = 0;
					// Find which selected icon was clicked.

					for(int i=0; i < mIcon.length; i++){
						if(v.getId() == mIcon[i].getId()){
							selected = i;
						}
					}
					setDetailProfile(mSelectedPlayer[selected]);
					
					// Clicking a selected CPU player removes it from the list.
					if(selected >0 ){
						// When the last icon is removed, move focus to the one before it.
						if(selected == mPreferencesActivity.mPlayerSelectedNum.mData - 1){
							mIcon[mPreferencesActivity.mPlayerSelectedNum.mData - 2].requestFocus();
						}
						// Shifts later seats down by one in all three arrays. For example, with 4
						// seats filled, clicking seat 1 moves 2 to 1 and 3 to 2, then hides icon 3
						// and sets the count to 3.
						for(int i=selected; i < mPreferencesActivity.mPlayerSelectedNum.mData - 1; i++){
							mSelectedPlayer[i] = mSelectedPlayer[i+1];
							mPreferencesActivity.mPlayerIdList[i] = mPreferencesActivity.mPlayerIdList[i+1];
							mIcon[i].setImageResource(mSelectedPlayer[i].getIconResourceIdNormal());
						}
						
						mIcon[mPreferencesActivity.mPlayerSelectedNum.mData - 1].setVisibility(View.INVISIBLE);
						mPreferencesActivity.mPlayerSelectedNum.mData--;

						
						mButton.isEnabled();
						
					}
					
					
				}
			});
			
			if(i > 0){
				mIcon[i].setVisibility(View.INVISIBLE);
			}
			
			
		}
		
		// Restore the previously selected players.
		if(mPreferencesActivity.mPlayerSelectedNum.mData > 1){
			int i;
			for(i=0; i<mPreferencesActivity.mPlayerSelectedNum.mData; i++){
				for(int j=0;j<mPlayerAll.length; j++){
					// Maps each stored id back to its player; the inner loop stops at the first
					// match.
					if(mPreferencesActivity.mPlayerIdList[i] == mPlayerAll[j].mPlayerId){
						mSelectedPlayer[i] = mPlayerAll[j];
						mIcon[i].setVisibility(View.VISIBLE);
						mIcon[i].setImageResource(mPlayerAll[j].getIconResourceIdNormal());
						j = mPlayerAll.length;
					}
				}
			}
			// Hides the seats after the restored count.
			for(; i<mIcon.length; i++){
				mIcon[i].setVisibility(View.INVISIBLE);
			}
			// A full table sends focus straight to the start button.
			if(mPreferencesActivity.mPlayerSelectedNum.mData >= mPreferencesActivity.mPlayerNum.mData){
				mButton.requestFocus();
			}
		}
		
		ScreenSize.setTextAdjustLimit(this);
		// Scales the whole layout tree by the same factor used for the sizes above.
		ScreenSize.convertScreenSize(findViewById(R.id.PlayerSelect_Wrapper), screenSizeAdjust, false, true, false);
		
	}
	

	
	@Override
	protected void onResume() {
		super.onResume();

		// Re-reads the stored profile, which holds what onPause committed.
		mPreferencesActivity.load();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Stores the current seat selection into the profile before it is committed.
		mPreferencesActivity.setPlayerSelect();
		mPreferencesActivity.commit();
		
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();

	}

}
