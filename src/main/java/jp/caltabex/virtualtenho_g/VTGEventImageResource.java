/*
 * Maps image resource names to integer ids via mList, returning 0 for any name it does not hold.
 */
package jp.caltabex.virtualtenho_g;

import java.util.HashMap;

import jp.caltabex.utility.xmlscenarioparser.ImageResourceListener;

//リソース
public class VTGEventImageResource extends ImageResourceListener
{
	//リソースマップ
	protected HashMap<String,Integer> mList = new HashMap<String,Integer>();
	@Override
	public int getImageResource(String resourceName) {
		// Checking the key first avoids unboxing a null for unknown names.
		if( mList.containsKey(resourceName) ){
			return mList.get(resourceName);
		}
		return 0;
	}
}
