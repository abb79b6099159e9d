/*
 * Shows and edits the match settings before a networked game and collects players' short status
 * messages. The owner (mServerServiceFlg true) taps a row to edit it, and each change is redrawn
 * and sent to the server. A client only mirrors settings pushed by the server and confirms a
 * commit through a dialog. Service callbacks reach the screen through the handlers registered in
 * onBindServiceClient, and UI work is posted through mHandler. onNextActivity closes this screen
 * and opens ActivityNetTaikyoku with the same role flag.
 */
package jp.caltabex.virtualtenho_g.imperial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagClientStateMsgElement;
import jp.caltabex.virtualtenho_g.imperial.message.SubTagVSSettingElement;

public class ActivityVSSettings extends ActivityNetAfterLoginBase
{
	ListView  mSettingsList = null;
	/**
	 * Its adapter is replaced on every updateListElement call rather than updated in place.
	 */
	ListView  mMessageList = null;
	SettingsListAdapter mSettingsListAdapter = null;
	Button mBtnStart = null;
	Button mBtnMessage = null;
	/**
	 * Filled with the owner's instructions only; a client keeps the layout's own text.
	 */
	TextView mTextInfo;

	/**
	 * 設定項目リストの表示アダプタークラス
	 */
    class SettingsListAdapter extends BaseAdapter
    {
    	/**
    	 * Null until setVSPreferences runs at service binding; getCount returns 0 meanwhile, so
    	 * the list stays empty and no row can be tapped before then.
    	 */
    	VSPreferencesBase mPreferences;

		@Override
		/*
		 * リストの項目数を返す
		 */
	    public int getCount()
	    {
    	    if (mPreferences == null) return 0;
    	    return mPreferences.mPrefElementList.size();
    	}

    	@Override
    	/**
    	 * リストの項目を返す。ここでは位置をそのまま返す。
    	 */
	    public Object getItem(int position)
    	{
    	    // The boxed position is returned; the click handler looks elements up by position
    	    // itself instead of using this value.
    	    return position;
    	}

    	@Override
    	/**
    	 * リストの項目IDを返す。ここでは位置をそのまま返す。
    	 */
    	public long getItemId(int position)
    	{
    	   return position;
    	}

    	@Override
    	/**
    	 * リストの表示時に呼ばれる項目描画を実施する
    	 */
    	public View getView(int position, View convertView, ViewGroup parent)
    	{
    	     	// Each call inflates a new row and does not reuse convertView, so every redraw
    	     	// takes its state straight from the current element.
    	     	LayoutInflater inflater = LayoutInflater.from(ActivityVSSettings.this);

    	        View view;
    	        VSPreferencesBase.PrefElement pe = mPreferences.mPrefElementList.get(position);

    	        // Boolean elements get a checkbox row, and every other type falls to the array
    	        // layout.
    	        if ( pe.getType() == VSPreferencesBase.PrefElement.TYPE_BOOLEAN )
    	        {
    	        	//チェックボックス型項目
       	            view = inflater.inflate(R.layout.element_setting_check, null);

       	            //チェックボックスの表示更新
       	        	CheckBox checkbox = (CheckBox)view.findViewById(R.id.Element_CheckBox);
       	        	checkbox.setChecked(pe.getBoolean());

       	        	//文字列の表示更新
     	        	TextView text = (TextView)view.findViewById(R.id.Element_Title_Text);
       	        	text.setText(pe.getTitleString(ActivityVSSettings.this));

    	        }
    	        else
    	        {
    	        	//選択型項目
       	            view = inflater.inflate(R.layout.element_setting_array, null);

       	            //文字列（タイトルおよび選択肢）の表示更新
     	        	TextView text = (TextView)view.findViewById(R.id.Element_Title_Text);
       	        	// Title and current choice go on two lines, e.g. a title "A" with selection
       	        	// "B" becomes "A\nB".
       	        	text.setText(pe.getTitleString(ActivityVSSettings.this)+"\n"+pe.getSelectedItemString(ActivityVSSettings.this));
    	        }

    	        return(view);
    	}

		/**
		 * Switches the data source and redraws; onBindServiceClient calls it with the service's
		 * shared preferences object.
		 */
		void setVSPreferences(VSPreferencesBase pref)
		{
			mPreferences = pref;
			notifyDataSetChanged();
		}
	}

	/**
	 * 設定のオプション項目変更時に呼ばれるコールバッククラス
	 */
	VSPreferencesBase.OnPreferencesChangeListener mPrefChangeListener = new VSPreferencesBase.OnPreferencesChangeListener() {
		// Reached only from the owner's row-tap editor. The list is redrawn first, so the new
		// value shows even if sending then fails with an IOException that is only printed.
		@Override
		public void onChange(VSPreferencesBase.PrefElement changedElement)
		{
			// 変更された項目に応じた画面更新
			mSettingsListAdapter.notifyDataSetChanged();

			try
			{
				//サーバーに変更を送信する
				client().sendOwnerUpdateVSSetting(changedElement);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Rebuilds the message list on the thread behind mHandler instead of the caller's thread.
	 */
	NetTaikyokuClient.OnClientStateMsgChangeHandler mOnClientStateMsgChangeHandler = new NetTaikyokuClient.OnClientStateMsgChangeHandler() {

		@Override
		public void onStateChange(ArrayList<SubTagClientStateMsgElement> msg)
		{
			// 状態メッセージが更新された場合、メッセージ一覧を更新する
			mHandler.post(new Runnable() {
				@Override
				public void run()
				{
					// false puts messages with a set update flag at the top.
					updateListElement(false);
				}
			});
		}
	};

	NetTaikyokuClient.OnVSSettingsChangeHandler mOnVSSettingsChangeHandler = new NetTaikyokuClient.OnVSSettingsChangeHandler() {

		@Override
		public void onSettingsChange(ArrayList<SubTagVSSettingElement> msg)
		{
			// The owner ignores these pushes. A client copies the received elements into
			// client().mVSPreferences, which is the object the adapter already shows, so a redraw
			// is enough.
			if (!mServerServiceFlg)
			{
				// クライアントの場合、サーバーから来た設定情報を項目リストに反映する
				client().mVSPreferences.setNetElement(msg);
				mHandler.post(new Runnable() {
					@Override
					public void run()
					{
						mSettingsListAdapter.notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void onCommitSettings(ArrayList<SubTagVSSettingElement> msg)
		{
			// The dialog reuses mSettingsListAdapter, so the client sees the same settings as the
			// main list. It has only an OK button, which sends the acceptance.
			if (!mServerServiceFlg)
			{
				// サーバーから設定の一括承認が要求された場合の処理
				mHandler.post(new Runnable() {
					@Override
					public void run()
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(ActivityVSSettings.this);
						ListView listView = new ListView(ActivityVSSettings.this);
						listView.setAdapter(mSettingsListAdapter);
						builder.setTitle("設定を確認してOKを押してください");
						builder.setView(listView);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								//サーバーに承認したことを通知する
								showProgressDialogHandler("設定受け入れの送信",false,mDefaultProgressBackKeyListener,false);
								try
								{
									client().sendAcceptVSSetting();
								}
								catch (IOException e)
								{
									e.printStackTrace();
								}
								//アラートダイアログの終了
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
			}
		}

		// Replaces the text of the progress dialog opened by the start button or the commit OK
		// button.
		@Override
		public void onSettingsPending()
		{
			// 他プレイヤーの確認待ちである旨をダイアログに表示する
			changeDlgMsgHandler("他プレイヤーの確認中",false);
		}

		// The progress dialog is closed and this screen finished before the game screen starts.
		// The role flag is passed on so that screen knows whether it is the owner.
		@Override
		public void onNextActivity()
		{
			//サーバーから通信対戦への移行の通知が来た場合の処理
			mHandler.post(new Runnable() {
				@Override
				public void run()
				{
					// 進行ダイアログの終了
					closeProgressDialogHandler(true);
					//設定用アクティビティを終了し、対戦用アクティビティに移行する
					finish();
					startActivity(ActivityNetTaikyoku.createIntent(ActivityVSSettings.this, mServerServiceFlg));
					mClientService.makeToast("対局開始", Toast.LENGTH_SHORT);
				}
			});
		}
	};
	/**
	 * Clearing the connection-state handler means this screen receives no connection-state events.
	 * The settings and message lists are filled only here, because they read from client().
	 */
	@Override
	void onBindServiceClient()
	{
		//サービスのバインド完了時の処理。コールバッククラスをサービスに設定する
		client().mOnVSSettingsChangeHandler = mOnVSSettingsChangeHandler;
		client().mOnClientConnectionStateChangeHandler = null;
		client().mOnClientStateMsgChangeHandler = mOnClientStateMsgChangeHandler;

		// 設定情報をリストに設定する。
		mSettingsListAdapter.setVSPreferences(client().mVSPreferences);

		// メッセージの表示項目を更新する。
		updateListElement(true);
	}

    /**
     * The role rides in the "SERVER_SERVICE" extra; true means the owner.
     */
    public static Intent createIntent(Context context, boolean serverServiceFlg)
	{
		Intent intent = new Intent(context, ActivityVSSettings.class);
		intent.putExtra("SERVER_SERVICE", serverServiceFlg);
		return(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// レイアウトのロード
		setContentView(R.layout.vssettings);

		// ビューリソースの取得
		mSettingsList = (ListView)findViewById(R.id.VSSettings_List);
		// The adapter exists before binding but has no preferences until onBindServiceClient.
		mSettingsListAdapter = new SettingsListAdapter();
		mSettingsList.setAdapter(mSettingsListAdapter);
		mMessageList = (ListView)findViewById(R.id.VSSettings_MsgList);
		mBtnStart = (Button)findViewById(R.id.VSSettings_BtnStart);
		mBtnMessage = (Button)findViewById(R.id.VSSettings_BtnMessage);
		mTextInfo = (TextView)findViewById(R.id.VSSettings_TextInfo);

		// A client gets no start button and no row-click listener, so its settings list is
		// read-only.
		if (!mServerServiceFlg)
		{
			//クライアントの場合は、開始ボタンを表示しない。
			mBtnStart.setVisibility(View.GONE);
		}
		else
		{
			//オーナーの場合はビューの表示を設定する。
			mTextInfo.setText("設定を変更してください。\n(※設定を変更できるのはオーナー(あなた)のみです)");

			//リスト項目をタップ時の処理
			mSettingsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id)
				{
					//タップ位置の項目を取得する
					if (position < mSettingsListAdapter.mPreferences.mPrefElementList.size())
					{
						VSPreferencesBase.PrefElement pe = mSettingsListAdapter.mPreferences.mPrefElementList.get(position);
						//設定変更のダイアログを表示する
						pe.change(ActivityVSSettings.this, mPrefChangeListener);
					}
				}
			});

			mBtnStart.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					// The progress dialog is shown before the commit is sent, so it stays up while
					// the other players confirm.
					showProgressDialogHandler("他プレイヤーの確認中",false,mDefaultProgressBackKeyListener,true);
					try
					{
						client().sendOwnerCommitVSSetting();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			});
		}

		// Available to both owner and client.
		mBtnMessage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// メッセージ送信ダイアログの作成
				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityVSSettings.this);
				builder.setTitle("メッセージを入力してください");

				final EditText edt = new EditText(ActivityVSSettings.this);
				edt.setSingleLine(true);
				builder.setView(edt);
				builder.setPositiveButton("送る", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// 入力フォームのテキストを送信する。
								client().sendStateMsg(edt.getEditableText().toString());
								// アラートダイアログの終了
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface diag, int which)
						{
							// キャンセルした場合はダイアログの中断だけ行う
							diag.cancel();
						}
					});
				builder.create().show();
			}
		});
	}

	/**
	 * The array is sized to the message count and each message is placed exactly once. With false,
	 * the first loop takes messages whose update flag is non-zero and the second loop takes the
	 * rest. For flags 0,1,0 on messages A,B,C the order becomes B,A,C. With true the first loop is
	 * skipped and the second loop takes all messages in their stored order.
	 */
	void updateListElement(boolean suspendedMsgShow)
	{
		String[] msgTextList = new String[client().mClientStateMsgInfo.size()];

		int index = 0;
		// 全件をそのまま表示しない場合
		if (!suspendedMsgShow)
		{
			// 更新されたメッセージを先に表示する
			for (int i=0;i<client().mClientStateMsgInfo.size();i++)
			{
				if (client().mClientStateMsgInfo.get(i).mUpdateFlg.mValue != 0)
				{
					msgTextList[index] = client().mClientStateMsgInfo.get(i).mUserName.mStrValue + " : " + client().mClientStateMsgInfo.get(i).mMessage.mStrValue;
					index ++;
				}
			}
		}

		// 残りのメッセージを表示する
		for (int i=0;i<client().mClientStateMsgInfo.size();i++)
		{
			if ((client().mClientStateMsgInfo.get(i).mUpdateFlg.mValue == 0) || suspendedMsgShow)
			{
				msgTextList[index] = client().mClientStateMsgInfo.get(i).mUserName.mStrValue + " : " + client().mClientStateMsgInfo.get(i).mMessage.mStrValue;
				index ++;
			}
		}

		// A new adapter replaces the old one, so the list always shows the freshly built array.
		ArrayAdapter<String> userListAdapter = new ArrayAdapter<String>(this, R.layout.list_plaintext, msgTextList);
		mMessageList.setAdapter(userListAdapter);

	}
}
