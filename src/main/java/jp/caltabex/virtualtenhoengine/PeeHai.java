/*
 * Models a 136-tile wall of 34 tile kinds, using a draw cursor `mZyun` and per-kind dealt counts
 * `mDeHai` capped at four. `get()` returns the tile planted in `mTsumikomi` at the cursor, or a
 * random kind that still has copies left if nothing is planted. `swap` and `cancelHai` step the
 * cursor back to take a dealt tile back. `setTsumikomi` and `setTsumikomiWanpai` plant tiles
 * relative to the start that `reset()` sets, so they are called after `reset()`. `initPreference`
 * must run before `loadPref` and `savePref`, which persist the cursor, the counts and the plants.
 */
package jp.caltabex.virtualtenhoengine;

import android.widget.TextView;

import java.util.Random;

import jp.caltabex.utility.Preference;
import jp.caltabex.utility.PreferenceFactory;

public class PeeHai {
    Preference.PrefIntArray mPrefTsumikomi;
    Preference.PrefIntArray mPrefDeHai;
    Preference.PrefInt mPrefZyun;
    
    static final String PREF_KEY_ZYUN = "PeeHai_Pref_mZyun";
    static final String PREF_KEY_DEHAI = "PeeHai_Pref_mDeHai";
    static final String PREF_KEY_TSUMIKOMI = "PeeHai_Pref_mTsumikomi";
    
    /**
     * Four copies each of kinds 1 to 7, and in the next two arrays kinds 10 to 16 and 19 to 25;
     * when a flag is set, `reset()` counts these 28 tiles as dealt and moves the cursor past them.
     */
    static final int[] REMOVE_WAN_NAKA = {0,4,4,4,4,4,4,4,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    public boolean mRemoveWanNaka = false;
    static final int[] REMOVE_PIN_NAKA = {0,0,0,0,0,0,0,0,0,0,4,4,4,4,4,4,4,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    public boolean mRemovePinNaka = false;
    static final int[] REMOVE_SOU_NAKA = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,4,4,4,4,4,4,4,0,0,0,0,0,0,0,0};
    public boolean mRemoveSouNaka = false;
    
    /**
     * Planned tile for each wall position, stored as kind+1 so that 0 marks a slot `get()` fills
     * at random; `get()` clears a slot once it reads it.
     */
    int[] mTsumikomi = new int[136];
    static final int DUO_HALF_ZYUN = 58;
    public boolean mDuoHalf = false;
    
    PreferenceFactory mPrefFactory;
    
    Random mRnd = new Random();

    public int[] mDeHai = new int[34];

    public int mZyun = 0;
    public TextView mNokoriHai = null;
    
    /**
     * The four rinshan tiles go into the first four draws after the start, then dora and uradora
     * alternate over the next ten; dora i lands at start+4+2i and uradora i at start+5+2i, so
     * fourteen `get()` calls, as in `createWanpai`, return them in order.
     */
    public void setTsumikomiWanpai(Wanpai wanpai) {
    	int zyun = getTsumikomiStart();
    	for (int i=0; i<4; i++) {
    		mTsumikomi[zyun + i] = wanpai.mRinshanHai[i]+1;
    	}
    	for (int i=0; i<5; i++) {
    		mTsumikomi[zyun + i * 2 + 4] = wanpai.mDora[i]+1;
    		mTsumikomi[zyun + i * 2 + 5] = wanpai.mUradora[i]+1;
    	}
    }

    /**
     * Plants a copy of the hand's tiles so the draws for this seat return them. Example: not
     * dealer, start 0, no kandora, kamiFurouKazu 1, hoririTehaiKazu 4. Blocks of four then fill
     * slots 4-7, 20-23 and 36-39, tile 13 goes to 52 and tile 14 to 56.
     */
    public void setTsumikomi(TehaiData tehaiData, int hoririTehaiKazu, boolean isOya, boolean isKandora, int kamiFurouKazu, int shimoFurouKazu) {
    	TehaiData tehai = new TehaiData();
    	tehai.copy(tehaiData);
    	
    	int[] haipai = new int[14];
    	
    	// 副露種別 3 と 4 は基準牌を一枚減らす
    	for (int i=0; i<tehai.mFoorouNum; i++) {
    		if (tehai.mFuurouList[i].mType == FoorouData.FOOROU_TYPE.AN_KAN || tehai.mFuurouList[i].mType == FoorouData.FOOROU_TYPE.MIN_KAN) {
    			tehai.mHaiMaisuuAll[tehai.mFuurouList[i].mBaseHai]--;
    		}
    	}

    	int hai = 0;
    	
    	// Expands per-kind counts into tile values kind+1; any slots left over stay 0 and draw at
    	// random.
    	for (int i=0; i<tehai.mHaiMaisuuAll.length; i++) {
    		for (int j=0; j<tehai.mHaiMaisuuAll[i]; j++) {
        		haipai[hai] = i + 1;
        		hai++;
    		}
    	}
    	
    	shuffleData(haipai, 30);
    	// Zeroing the first shimoFurouKazu entries between the two shuffles turns that many
    	// randomly chosen hand tiles into random draws.
    	for (int i=0; i<shimoFurouKazu && i<14; i++) {
    		haipai[i] = 0;
    	}
    	shuffleData(haipai, 30);
    	
    	int zyun = getTsumikomiStart();
    	if (isKandora) {
    		// Skips the fourteen dead-wall slots that `setTsumikomiWanpai` fills.
    		zyun += 14;
    	}
    	if (isOya == false) {
    		zyun += kamiFurouKazu * 4;
    	}
    	for (int i=0; i<3; i++) {
    		for (int j=0; j<4; j++) {
    	    	mTsumikomi[zyun] = haipai[i*4 + j];
    	    	zyun++;
    		}
    		if (isOya == false) {
    			zyun += (hoririTehaiKazu-1) * 4;
    		}
    	}
    	// For the dealer with kamiFurouKazu 0, the twelve tiles are contiguous, tile 13 sits
    	// hoririTehaiKazu further on and tile 14 directly after it. Otherwise tile 14 sits
    	// hoririTehaiKazu after tile 13.
    	if (isOya && (kamiFurouKazu == 0)) {
        	zyun += hoririTehaiKazu;
    	}
    	mTsumikomi[zyun] = haipai[12];
		if (isOya && (kamiFurouKazu == 0)) {
        	zyun++;
		}
		else {
        	zyun += hoririTehaiKazu;
    	}
    	mTsumikomi[zyun] = haipai[13];
    }

    /**
     * Where drawing starts after reset(): DUO_HALF_ZYUN in the half mode, else past the tiles that
     * reset() counts as drawn for the removed suits.
     */
    private int getTsumikomiStart() {
    	if (mDuoHalf) {
    		return DUO_HALF_ZYUN;
    	}
    	int count = 0;
    	for (int i=0; i<mDeHai.length; i++) {
    		if (mRemoveWanNaka) {
    			count += REMOVE_WAN_NAKA[i];
    		}
    		if (mRemovePinNaka) {
    			count += REMOVE_PIN_NAKA[i];
    		}
    		if (mRemoveSouNaka) {
    			count += REMOVE_SOU_NAKA[i];
    		}
    	}
    	return count;
    }

    /**
     * Swaps shuffleCount pairs of random indices; an index may be paired with itself.
     */
    public void shuffleData(int[] data, int shuffleCount) {
      int i=0, i1, i2;
      int temp;
      for (i=0; i<shuffleCount; i++) {
        i1 = mRnd.nextInt(data.length);
        i2 = mRnd.nextInt(data.length);
        temp = data[i1];
        data[i1] = data[i2];
        data[i2] = temp;
      }
    }


    /**
     * Takes back an already dealt tile and redraws at the same cursor position; if the kind was
     * never dealt, the tile is returned unchanged.
     */
    public int swap(int hai) {
    	if (mDeHai[hai] > 0) {
    		mDeHai[hai]--;
    		mZyun--;
        	hai = get();
    	}
    	return hai;
    }
    
    /**
     * Like `swap(int)`, but `get(tuika)` asks for kind tuika and falls back to a random draw if
     * none of that kind is left.
     */
    public int swap(int hai, int tuika) {
    	if (mDeHai[hai] > 0) {
    		mDeHai[hai]--;
    		mZyun--;
        	hai = get(tuika);
    	}
    	return hai;
    }
    
    /**
     * Takes the tile back and plants it at the freed position, so the next `get()` returns it.
     */
    public void cancelHai(int hai) {
    	if (mDeHai[hai] > 0) {
    		mDeHai[hai]--;
    		mZyun--;
        	mTsumikomi[mZyun] = hai+1;
    	}
    }
    
    public TextView setNokoriHaiText(TextView textView) {
        mNokoriHai = textView;
        return mNokoriHai;
    }
    
    public void updateNokoriHai() {
    	if (mNokoriHai != null) {
    		mNokoriHai.setText(String.valueOf(136 - mZyun));
    	}
    }
    public int getNokoriHai() {
    	return 136 - mZyun;
    }
    
    public boolean isEnd() {
    	return (mZyun >= 136);
    }
    
    /**
     * True when one tile or none is left to draw.
     */
    public boolean isNextEnd() {
    	return (mZyun >= 135);
    }

    public void reset() {
      for (int i=0; i<mDeHai.length; i++) {
        mDeHai[i] = 0;
      }
      for (int i=0; i<mTsumikomi.length; i++) {
          mTsumikomi[i] = 0;
        }
      
      // The cursor counts removed tiles as drawn, so `getNokoriHai` excludes them, e.g. 136-28=108
      // with one suit removed.
      mZyun = 0;
      if (mDuoHalf) {
      	mZyun = DUO_HALF_ZYUN;	
      }
      else {
    	  if (mRemoveWanNaka) {
    		  remove(REMOVE_WAN_NAKA);
    	  }
    	  if (mRemovePinNaka) {
    		  remove(REMOVE_PIN_NAKA);
    	  }
    	  if (mRemoveSouNaka) {
    		  remove(REMOVE_SOU_NAKA);
    	  }
      }
      updateNokoriHai();
    }
    
    protected void remove(int[] haiArray) {
  	  for (int i=0; i<haiArray.length; i++) {
    		mDeHai[i] += haiArray[i];
    		mZyun += haiArray[i];
  	  }
    }

    /**
     * Returns -1 once all 136 positions are drawn. A planted slot is cleared before validation, so
     * an exhausted kind falls through `get(int)` to a random draw. The random loop retries until
     * it hits a kind with fewer than four dealt.
     */
    public int get() {
        int hai = -1;

        if (mZyun < 136) {
        	if (mTsumikomi[mZyun] > 0) {
        		hai = mTsumikomi[mZyun] - 1;
        		mTsumikomi[mZyun] = 0;
        		hai = get(hai);
        	}
        	else {
        		while (hai  == -1) {
        			hai = (int) (mRnd.nextFloat() * 34);
        			if (mDeHai[hai] < 4) {
        				mDeHai[hai]++;
        			}
        			else {
        				hai = -1;
        			}
        		}
        		mZyun++;
        	}
        }
        
        updateNokoriHai();
        return hai;
    }

    /**
     * Counts kind hai as drawn if it is in range and still has a copy left; otherwise it clears
     * the current slot and draws through `get()`.
     */
    public int get(int hai) {
        if ((hai >= 0) && (hai < 34) && (mDeHai[hai] < 4)) {
        	mDeHai[hai]++;
            mZyun++;
        }
        else {
        	mTsumikomi[mZyun] = 0;
        	hai = get();
        }
    	updateNokoriHai();
        return hai;
    }
    
    public int[] createWanpai() {
    	int[] hai = new int[14];
        
        hai[0] = this.get();
        hai[1] = this.get();
        hai[2] = this.get();
        hai[3] = this.get();
        hai[4] = this.get();
        hai[5] = this.get();
        hai[6] = this.get();
        hai[7] = this.get();
        hai[8] = this.get();
        hai[9] = this.get();
        hai[10] = this.get();
        hai[11] = this.get();
        hai[12] = this.get();
        hai[13] = this.get();
        
        return hai;
    }
    
    public int[] createHaipai(int haiNum) {
    	int[] hai = new int[haiNum];
        
      for (int i=0; i<hai.length; i++) {
        hai[i] = this.get();
      }
      
      return hai;
    }
    
    public boolean isRemaining(int hai) {
    	return isRemaining(hai, 1);
    }
    /**
     * True only for a valid kind where the dealt count plus nakihaiKazu stays within four; e.g. 3
     * dealt allows 1 but not 2.
     */
    public boolean isRemaining(int hai, int nakihaiKazu) {
      if ((hai >= mDeHai.length) || (hai < 0)) {
        return false;
      }
      if ((hai >= 0) && (mDeHai[hai] + nakihaiKazu > 4)) {
        return false;
      }
      return true;
    }

    public void initPreference(PreferenceFactory factory) {
    	mPrefFactory = factory;
    	mPrefZyun = mPrefFactory.createIntPref(PREF_KEY_ZYUN, 0);
    	
        mPrefDeHai = mPrefFactory.createIntArrayPref(PREF_KEY_DEHAI, "");
        mPrefTsumikomi = mPrefFactory.createIntArrayPref(PREF_KEY_TSUMIKOMI, "");
    }
    
    /**
     * Restores the cursor, counts and plants in place, overwriting the current arrays.
     */
    public void loadPref() {
    	mPrefZyun.get();
    	mZyun = mPrefZyun.mData;

    	mPrefDeHai.get();
    	mPrefDeHai.analyzeData(mDeHai, mDeHai.length);
    	
    	mPrefTsumikomi.get();
    	mPrefTsumikomi.analyzeData(mTsumikomi, mTsumikomi.length);
    }
    
    public void savePref() {
    	mPrefZyun.mData = mZyun;
    	mPrefZyun.put();
    	
    	mPrefDeHai.setData(mDeHai, mDeHai.length);
    	mPrefDeHai.put();
    	
    	mPrefTsumikomi.setData(mTsumikomi, mTsumikomi.length);
    	mPrefTsumikomi.put();
    }
}
