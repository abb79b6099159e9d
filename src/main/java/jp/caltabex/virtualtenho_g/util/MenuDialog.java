/*
 * Shows a list dialog in the style of an options menu. A Menu collects MenuItem entries by title
 * and ID. MenuDialog.show turns the titles into the dialog's list. When a row is tapped, the
 * listener is passed the MenuItem at the same index.
 */
package jp.caltabex.virtualtenho_g.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * メニュー画面を実装するためのクラス
 *
 */
public class MenuDialog{
	AlertDialog.Builder dialog;
	Menu menu;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param menu メニュー
	 */
	public MenuDialog(Context context,Menu menu){
		this.menu = menu;
		dialog = new AlertDialog.Builder(context);
	}

	/**
	 * メニューを表示する。
	 * @param listener メニュー選択時に呼び出されるリスナ
	 */
	public void show(OnMenuDialogClickListener listener){
		// Copied to a final local so the anonymous OnClickListener below can capture it.
		final OnMenuDialogClickListener listener_val = listener;

		// The array is sized from the menu when show is called, so items added later only appear
		// on the next call to show.
		CharSequence[] names = new CharSequence[menu.size()];

		for(int i = 0; i < menu.size();i++){
			names[i] = menu.getItem(i).getTitle();
		}

		// which is the index of the tapped row in names. Because names was filled by index from
		// the same menu, it maps straight back to the matching MenuItem.
		dialog.setItems(names,	new DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int which)
    		{
    			listener_val.onMenuClick(menu.getItem(which));
    		}
    	}
    	).create().show();
	}

	/**
	 * メニュー選択時のリスナ Activityにある拡張メニューと同様
	 *
	 */
	public static interface OnMenuDialogClickListener{
		public void onMenuClick(MenuItem item);
	}

	public static class MenuItem{
		CharSequence title;
		int id;

		public CharSequence getTitle(){
			return title;
		}

		public int getItemId(){
			return id;
		}
	}

	/**
	 * メニューアイテムを格納しておくクラス
	 *
	 */
	public static class Menu{
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		Context context;

		public Menu(Context context){
			new MenuItem();
			this.context = context;
		}

		/**
		 * Items are kept in insertion order, and that is the order the dialog lists them in.
		 */
		public MenuItem add(int groupId, int itemId, int order, CharSequence title){
			MenuItem item = new MenuItem();
			item.title = title;
			item.id = itemId;

			items.add(item);
			return item;
		}

		/**
		 * The title is looked up from the context's resources once, at add time, and stored as
		 * text.
		 */
		public MenuItem add(int groupId, int itemId, int order, int titleRes){
			MenuItem item = new MenuItem();
			item.title = context.getResources().getText(titleRes);
			item.id = itemId;

			items.add(item);
			return item;
		}

		public int size(){
			return items.size();
		}

		public MenuItem getItem(int index){
			return items.get(index);
		}
	}
}
