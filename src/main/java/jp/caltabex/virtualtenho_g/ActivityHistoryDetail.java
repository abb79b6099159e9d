/*
 * Shows one player's win history on a single screen, in one of two modes chosen by the intent.
 * Mode 0 lists winning hands; any other mode lists yaku and yakuman records. onCreate reads the
 * extras, sets up the tile image factory, labels and buttons, then opens the history database,
 * fills one adapter from the DAOs and closes the database again. When no rows come back, a
 * one-message adapter is shown instead. The switch button starts this activity again with the
 * other mode and finishes the current one.
 */
package jp.caltabex.virtualtenho_g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.caltabex.utility.ScreenSize;
import jp.caltabex.virtualtenho_g.database.HistoryDatabaseOpenHelper;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryAgari;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryYaku;
import jp.caltabex.virtualtenho_g.database.dao.DaoHistoryYakuman;
import jp.caltabex.virtualtenho_g.database.dto.DtoHistoryAgari;
import jp.caltabex.virtualtenho_g.database.dto.DtoHistoryYaku;
import jp.caltabex.virtualtenho_g.database.dto.DtoHistoryYakuman;
import jp.caltabex.virtualtenho_g.view.FooRouView;
import jp.caltabex.virtualtenho_g.view.HaiImgFactory;
import jp.caltabex.virtualtenho_g.view.HistoryRowAgari;
import jp.caltabex.virtualtenho_g.view.HistoryRowYaku;
import jp.caltabex.virtualtenho_g.view.Tehai;

public class ActivityHistoryDetail extends Activity {
	/**
	 * 0 selects the winning-hand list; every other value selects the yaku list, both here and in
	 * the switch button.
	 */
	int mMode;
	int mPlayerId, mPlayerIconRes, mPlayerNum;
	LinearLayout	ad_layout;
	float	screenSizeAdjust;

	ActivityProfile			mPreferencesActivity = null;
	ListView 	mList = null;
	ImageView 	mDetailIcon = null;
	TextView 	mDetailNameText = null;
	TextView 	mOverviewText = null;
	Button		mButtonBack = null;
	Button		mButtonSwitch = null;

	//リスト項目タップ時の処理（何もしない）
	AdapterView.OnItemClickListener mListClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	/**
	 * Packs the four values under the same keys that onCreate reads back, so a key renamed here
	 * must also be renamed there.
	 */
	static Intent createIntent(Activity caller, int mode, int playerId, int playerIconRes, int playerNum){
		Intent	ret = new Intent(caller, ActivityHistoryDetail.class);
		ret.putExtra("mode", mode);
		ret.putExtra("playerId", playerId);
		ret.putExtra("playerIconRes", playerIconRes);
		ret.putExtra("playerNum", playerNum);
		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//アクティビティの初期化設定
		Intent	i = getIntent();
		// Missing extras fall back to 0, which means hand mode and, for playerId, the branch below
		// that treats the player as the user.
		mMode = i.getIntExtra("mode", 0);
		mPlayerNum = i.getIntExtra("playerNum", 0);
		mPlayerId = i.getIntExtra("playerId", 0);
		mPlayerIconRes = i.getIntExtra("playerIconRes", 0);

		setContentView(R.layout.history_list);
		
		mPreferencesActivity = new ActivityProfile(this);
		mPreferencesActivity.load();
		// The avatar id has to be stored before the name lookups below, because they read it back
		// through MyPlayer.getAvatorId().
		MyPlayer.setAvatorId(mPreferencesActivity.mPlayerAvatar.mData);

		//牌画像種別を設定
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference is kept as a string and parsed here, so any value that is not an integer
		// string makes parseInt throw; the default "0" is used when the key is absent.
		HaiImgFactory factory = new HaiImgFactory(this, Integer.parseInt(sp.getString("g_pref_HaiResType", "0")));
		// The factory is set through static calls on Tehai and FooRouView, so it also applies to
		// every later use of those classes.
		Tehai.SetFactory(factory);
		FooRouView.SetFactory(factory);

		//レイアウトを結びつけ
		mDetailIcon = (ImageView)findViewById(R.id.History_DetailIcon);
		mDetailNameText = (TextView)findViewById(R.id.History_NameText);
		mOverviewText = (TextView)findViewById(R.id.History_OverviewText);
		mButtonBack = (Button)findViewById(R.id.History_BackButton);
		mButtonSwitch = (Button)findViewById(R.id.History_BtnSwitch);

		//名前とアイコンを設定
		mDetailIcon.setImageResource(mPlayerIconRes);
		// Player id 0 is the user, whose name comes from their own avatar id plus a marker; for
		// other players the avatar id is passed as the third argument instead.
		if( mPlayerId==0 ){
			mDetailNameText.setText(StringResource.getPlayerFullName(MyPlayer.getAvatorId(), 0, 0)+"(あなた)");
		}else{
			mDetailNameText.setText(StringResource.getPlayerFullName(mPlayerId, 0, MyPlayer.getAvatorId()));
		}

		//状況に応じて表示リストタイトルを設定
		if( mMode==0 ){
			mButtonSwitch.setText(R.string.History_Btn_GoYakuHistory);
			mOverviewText.setText("あがった手");
		}else{
			mButtonSwitch.setText(R.string.History_Btn_GoAgari);
			mOverviewText.setText("あがった役");
		}

		mButtonBack.requestFocus();
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mButtonSwitch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the mode, 0 to 1 and anything else to 0, then finishes this screen so
				// Back returns to the caller rather than to the previous mode.
				if( mMode==0 ){
					startActivity(ActivityHistoryDetail.createIntent(ActivityHistoryDetail.this, 1, mPlayerId, mPlayerIconRes, mPlayerNum));
				}else{
					startActivity(ActivityHistoryDetail.createIntent(ActivityHistoryDetail.this, 0, mPlayerId, mPlayerIconRes, mPlayerNum));
				}
				finish();
			}
		});

		mList = (ListView) findViewById(R.id.History_List);

		//画面サイズ調整比率
		screenSizeAdjust = ScreenSize.screenSizeAdjust(ScreenSize.getOrgSize(ScreenSize.SIZE.HVGA,
				getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT),this);
		ScreenSize.setTextAdjustLimit(this);
		//拡大縮小処理のオン
		ScreenSize.convertScreenSize(findViewById(R.id.History_Wrapper), screenSizeAdjust, false, true, true);


		//テーブルの読み込みと表示処理
        HistoryDatabaseOpenHelper   helper = new HistoryDatabaseOpenHelper(this);
    	SQLiteDatabase db = helper.getReadableDatabase();
    	if( mMode==0 ){
			AgariHistoryAdapter 	adapter = new AgariHistoryAdapter(this);
			DaoHistoryAgari	dao = new DaoHistoryAgari(db);
			DaoHistoryAgari.AgariSet	agariset;
			// Each stored row holds an encoded hand that is decoded into an AgariSet; the total
			// win count lives in a separate column and is copied onto the decoded set.
			for(DtoHistoryAgari dto : dao.get(mPlayerId, mPlayerNum)){
				agariset = DaoHistoryAgari.decodeAgariSet(dto.agari_set);
				agariset.agari_num_all = dto.agari_all_num;
				adapter.add(agariset);
			}

			//一つもデータが登録していない場合
			if(adapter.getCount() > 0){
				mList.setAdapter(adapter);
			}else{
				HistoryAdapterNothing	adapter_th = new HistoryAdapterNothing(this);
				adapter_th.add("履歴データがありません。\nVer1.0.1以降にあがった履歴が表示されます");
				mList.setAdapter(adapter_th);
			}
    	}else{
			YakuHistoryAdapter 	adapter = new YakuHistoryAdapter(this);
			DaoHistoryYaku	yakuDao = new DaoHistoryYaku(db);
			DaoHistoryYakuman	ymDao = new DaoHistoryYakuman(db);
			YakuElement	tmp_element;
			// Yaku rows are added first and yakuman rows after them, so the list always shows
			// every yaku before any yakuman; each element fills exactly one of its two fields.
			for(DtoHistoryYaku dto : yakuDao.get(mPlayerId, mPlayerNum)){
				tmp_element = new YakuElement();
				tmp_element.yaku = dto;
				adapter.add(tmp_element);
			}
			for(DtoHistoryYakuman dto : ymDao.get(mPlayerId, mPlayerNum)){
				tmp_element = new YakuElement();
				tmp_element.yakuman = dto;
				adapter.add(tmp_element);
			}

			//一つもデータが登録していない場合
			if(adapter.getCount() > 0){
				mList.setAdapter(adapter);
			}else{
				HistoryAdapterNothing	adapter_th = new HistoryAdapterNothing(this);
				adapter_th.add("履歴データがありません。\nVer1.0.1以降にあがった履歴が表示されます");
				mList.setAdapter(adapter_th);
			}
    	}


    	// Closing is possible here because the adapters already hold the DTOs and decoded sets
    	// that the DAOs returned.
    	db.close();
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
	
	
	/**
	 * Passing 0 as the layout resource is fine because getView is overridden and builds its own
	 * rows.
	 */
	class AgariHistoryAdapter extends ArrayAdapter<DaoHistoryAgari.AgariSet> {

		AgariHistoryAdapter(Context context) {
			super(context, 0);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			HistoryRowAgari row;
			// New rows are scaled once when created; recycled rows were scaled already and only
			// get their contents replaced.
			if(convertView == null)
			{
				row = new HistoryRowAgari(ActivityHistoryDetail.this);
				ScreenSize.convertScreenSize(row, screenSizeAdjust, false, true, true);
			}
			else
			{
				// The cast holds because this list is only ever given one adapter at a time, so
				// recycled views are rows of this same type.
				row = (HistoryRowAgari)convertView;
			}

			DaoHistoryAgari.AgariSet	set = getItem(position);
			row.setYaku(mPlayerNum, set);
			return row;
		}
	}
	class YakuHistoryAdapter extends ArrayAdapter<YakuElement> {

		YakuHistoryAdapter(Context context) {
			super(context, 0);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			HistoryRowYaku row;
			if(convertView == null)
			{
				row = new HistoryRowYaku(ActivityHistoryDetail.this);
				ScreenSize.convertScreenSize(row, screenSizeAdjust, false, true, true);
			}
			else
			{
				row = (HistoryRowYaku)convertView;
			}

			YakuElement	element = getItem(position);
			// A yaku record wins when both are set; an element with neither would leave the
			// recycled row's old contents in place, but onCreate never builds one.
			if( element.yaku!=null ){
				row.setYaku(element.yaku);
			}else if( element.yakuman!=null ){
				row.setYakuman(element.yakuman);
			}
			return row;
		}
	}
	class HistoryAdapterNothing extends ArrayAdapter<String> {

		HistoryAdapterNothing(Context context) {
			super(context, 0);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			TextView	row;
			if(convertView == null)
			{
				row = new TextView(ActivityHistoryDetail.this);
				ScreenSize.convertScreenSize(row, screenSizeAdjust, false, true, true);
			}
			else
			{
				row = (TextView)convertView;
			}

			row.setText(getItem(position));
			return row;
		}
	}
	/**
	 * Holds either a yaku record or a yakuman record, so both kinds can share one adapter and one
	 * row view.
	 */
	static class YakuElement {
		public DtoHistoryYaku		yaku = null;
		public DtoHistoryYakuman	yakuman = null;
	}
}
