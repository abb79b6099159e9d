/*
 * Saves and restores a scenario's current screen page and value page as two integer preferences
 * whose keys are prefixed with mKey. suspend stores both pages and commits. resume(true) restores
 * the stored pages, while resume(false) starts again at page 0, 0.
 */
package jp.caltabex.virtualtenho_g;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;
import jp.caltabex.utility.xmlscenarioparser.Scenario;

public class ScenarioXMLBase {
	static final String PREF_KEY_mPrefPage = "ScenarioXMLBase_mPrefPage";
	static final String PREF_KEY_mPrefValPage = "ScenarioXMLBase_mPrefValPage";
	String mKey;
	int mRawId;
	Scenario mScenario;
	PreferenceFactory mPrefFactory;
	Preference.PrefInt mPrefPage;
	Preference.PrefInt mPrefValPage;
	
	public ScenarioXMLBase(PreferenceFactory pk, Scenario scenario, String key, int rawId){
		mPrefFactory = pk;
		mScenario = scenario;
		mKey = key;
		mRawId = rawId;
		mPrefPage = mPrefFactory.createIntPref(
				mKey + PREF_KEY_mPrefPage, 
				0);		
		mPrefValPage = mPrefFactory.createIntPref(
				mKey + PREF_KEY_mPrefValPage, 
				0);			
		// Reads the stored values now so that mData already holds them when resume(true) runs.
		mPrefPage.get();
		mPrefValPage.get();
	}
	public void init(){

	}
	public void resume(boolean saved){
		if(saved==false){
			mScenario.setCurrentPage(0, 0);
		}else{
			mScenario.setCurrentPage(mPrefPage.mData, mPrefValPage.mData);
		}
	}
	public void suspend(){
		mPrefPage.mData = mScenario.getCurrentScreenPage();
		mPrefValPage.mData = mScenario.getCurrentValPage();
		mPrefPage.put();
		mPrefValPage.put();
		// Without this commit the two values that were put are not written out.
		mPrefFactory.commit();		
	}
}
