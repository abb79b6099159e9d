/*
 * Builds a random winning hand shaped toward one chosen yaku, then scores it. createYaku maps a
 * numeric yaku id to one createXxx method. Each method seeds groups and settings on the shared
 * TG_Util instance and may adjust the tile counts in mGround.mPeeHai.mDeHai, then calls
 * createMentuRnd, which hands off to mUtil.all_rnd. Flags set along the way (riichi, tsumo or ron,
 * rinshan, haitei) are read later by doKeisanAll, which passes them to Hantei with the winds and
 * dead wall. createWanpaiRnd counts kans in the finished hand's calls, so it only gives a correct
 * rinshan count after a createXxx method has run.
 */
package jp.caltabex.virtualtenhoengine;

public class TG_Yaku {
	//番外編設定用フラグ
	public boolean mFlgRch;
	/**
	 * These flags describe how the hand was won and are read only in doKeisanAll. That method may
	 * clear mFlgRch, mFlgDoubleRch and mFlgIppatsu before scoring.
	 */
	public boolean mFlgDoubleRch;
	public boolean mFlgIppatsu;
	public boolean mFlgRinshan;
	public boolean mFlgHaiteiHoutei;
	public boolean mFlgTsumoho;
	public boolean mFlgRonho;
	
	//他クラス
	GroundData mGround;
	/**
	 * The hand being built. doKeisanAll briefly removes its drawn tile for a ron check and puts it
	 * back afterwards.
	 */
	TehaiData mTehai;
	/**
	 * Holds all generation settings (mRndYao, mRndPTQ, mTriMin/Max, mFuurouMin/Max and others).
	 * Every createXxx method writes to it before createMentuRnd reads it through all_rnd.
	 */
	public TG_Util mUtil;
	
	//その他設定用変数用
	int mJikaze;
	int mSPKaze;
	/**
	 * Only doKeisanAll reads this and mFlgRenho; they decide which turn number is passed to
	 * Hantei.
	 */
	boolean mFlgTenho;
	boolean mFlgRenho;
	
	/**
	 * Defaults to a self-drawn win with riichi. The TG_Util instance gets the same ground, hand
	 * and wind values, so both objects share mGround and mTehai.
	 */
	public TG_Yaku(GroundData ground,TehaiData tehai,int jikaze,int sp_kaze) {
		mFlgRch=true;
		mFlgDoubleRch=false;
		mFlgIppatsu=false;
		mFlgRinshan=false;
		mFlgHaiteiHoutei=false;
		
		mFlgTsumoho=true;
		mFlgRonho=false;
		
		mFlgTenho=false;
		mFlgRenho=false;
		
		mGround=ground;
		mTehai=tehai;
		mUtil=new TG_Util(ground,tehai,jikaze,sp_kaze);
		mJikaze=jikaze;
		mSPKaze=sp_kaze;
		
	}
	
	//天和地和の設定
	public void setTenhoChiho() {
		// Forces a self-drawn win. doKeisanAll then sets the turn to mJikaze+1 instead of the
		// default 10.
		mFlgTenho=true;
		mFlgRenho=false;
		mFlgTsumoho=true;
	}
	
	//人和の設定
	public void setRenho() {
		// Forces a ron win without riichi. doKeisanAll turns this into turn 0.
		mFlgTenho=false;
		mFlgRenho=true;
		mFlgTsumoho=false;
		mFlgRonho=true;
		mFlgRch=false;
	}
	
	protected void setMenzen(){
		// Forbids calls by pinning both call limits to 0, alongside the NO_COMBINE setting.
		mUtil.mRndMenzen=TG_Util.COMBINE_SETTING.NO_COMBINE;
		mUtil.mFuurouMin=0;
		mUtil.mFuurouMax=0;
	}
	
	public void refreshPeeHai(){
		// Overwrites all 34 entries of mDeHai with the hand's own per-tile counts. Any temporary
		// counts a createXxx method set before generation are discarded here.
		for(int i2=0;i2<34;i2++) mGround.mPeeHai.mDeHai[i2]=mTehai.mHaiMaisuuAll[i2];
		return;
	}
	
	//ドラなど王牌用乱数作成
	public void createWanpaiRnd(){
		int i2;
		//まず王牌をリフレッシュ
		mGround.mWanpai.reset();
		//まず14枚予め牌山からドロー
		int j2_cnt=0;
		int j2_hai[]=new int[14];
		// Draws all 14 tiles first and assigns them afterwards. The order of get() calls fixes
		// which drawn tile lands in which slot.
		for(i2=0;i2<14;i2++){
			j2_hai[j2_cnt]=mGround.mPeeHai.get();
			j2_cnt++;
		}
		//嶺上牌設定
		j2_cnt=0;
		// The first four drawn tiles fill mRinshanHai[0..3] in order: j2_hai[0] and [1], then [2]
		// and [3].
		for(i2=0;i2<2;i2++){
			mGround.mWanpai.mRinshanHai[i2*2]=j2_hai[j2_cnt];
			j2_cnt++;
			mGround.mWanpai.mRinshanHai[i2*2+1]=j2_hai[j2_cnt];
			j2_cnt++;
		}
		//ドラ・裏ドラ設定
		for(i2=0;i2<5;i2++){
			mGround.mWanpai.mDora[i2]=j2_hai[j2_cnt];
			j2_cnt++;
			mGround.mWanpai.mUradora[i2]=j2_hai[j2_cnt];
			j2_cnt++;
		}
		mGround.mWanpai.mGetRinshanNum=0;
		// One rinshan draw is counted per closed or open kan already in the hand. Example: one
		// AN_KAN and one MIN_KAN give mGetRinshanNum = 2.
		for(i2=0;i2<mTehai.mFoorouNum;i2++){
			if(mTehai.mFuurouList[i2].mType==FoorouData.FOOROU_TYPE.AN_KAN||mTehai.mFuurouList[i2].mType==FoorouData.FOOROU_TYPE.MIN_KAN) mGround.mWanpai.mGetRinshanNum++;
		}
	}
	
	//面子と雀頭の作成
	protected void createMentuRnd(){
		mUtil.all_rnd();
		return;
	}
	
	protected void addAdditionalYakuRnd(){
	}
	
	protected void createMenzenYakuRnd(){
		createMentuRnd();
	}
	
	protected void createYakuRnd(){
		createMentuRnd();
	}

	public void doKeisanAll(Yaku yaku){
		// The open-hand flag passed to Hantei is simply the negation of mTehai.mMenzen.
		boolean tmp_flg_fuurou = true;
		if(mTehai.mMenzen==true) tmp_flg_fuurou=false;
		// Turn 10 is the default. Tenho uses mJikaze+1, so seat 0 gives turn 1. Renho uses turn 0.
		mGround.mZyun=10;
		if(mFlgTenho==true){
			mGround.mZyun=mJikaze+1;
		}else if(mFlgRenho==true){
			mGround.mZyun=0;
		}
		// Riichi is dropped for any open hand. With no riichi, double riichi and ippatsu are
		// cleared too, whatever the createXxx method set.
		if(mTehai.mMenzen==false){
			mFlgRch=false;
		}
		if(mFlgRch==false){
			mFlgDoubleRch=false;
			mFlgIppatsu=false;
		}
		
		if(mFlgTsumoho==true){
			Hantei.isTsumoAgari(mTehai,mFlgRch, mFlgDoubleRch, mFlgIppatsu, mFlgRinshan, tmp_flg_fuurou, mGround.mZyun, mFlgHaiteiHoutei, mJikaze,
					mGround.mBaKaze, mGround.mWanpai, false, yaku, 0,false,false);
		}else{
			// For ron, the drawn tile is taken out with cancelTsumo and passed as the winning
			// tile. tsumo(tmp_hai) then restores it, so the hand looks the same after scoring.
			// Rinshan is always passed as false on this path.
			int tmp_hai=mTehai.mTsumohai;
			mTehai.cancelTsumo();
			Hantei.isRonAgari(mTehai,tmp_hai, mFlgRch, mFlgDoubleRch, mFlgIppatsu, false, tmp_flg_fuurou, mGround.mZyun, mFlgHaiteiHoutei, mJikaze,
					mGround.mBaKaze, mGround.mWanpai, false, yaku, 0,false,false);
			mTehai.tsumo(tmp_hai);
		}
	}
	
	public void createReach(){
		// setMenzen runs before createMentuRnd, so the riichi hand is generated with no calls.
		setMenzen();
		createMentuRnd();
		mFlgRch=true;
	}
	
	public void createDoubleReach(){
		createReach();
		mFlgDoubleRch=true;
	}
	
	public void createTsumo(){
		setMenzen();
		// Calls are forbidden and the win is fixed as self-drawn, overriding any earlier ron
		// flags.
		addAdditionalYakuRnd();
		createMentuRnd();
		mFlgTsumoho=true;
		mFlgRonho=false;
	}
	
	public void createIppatsu(){
		createReach();
		mFlgIppatsu=true;
		return;
	}
	
	public void createTanyao(){
		addAdditionalYakuRnd();
		mUtil.mRndYao=TG_Util.YAO_SETTING.TANYAO;
		// Closed-only generation applies only when the static Yaku.mKuitan setting is off.
		if(Yaku.mKuitan==false){
			setMenzen();
		}
		createYakuRnd();
		return;
	}
	
	public void createPinfu(){
		addAdditionalYakuRnd();
		// No triplets, no calls unless Yaku.mKuipin allows them, the NOT_SP honor setting, and the
		// RYAN wait setting.
		mUtil.mTriMax = 0;
		mUtil.mTriMin = 0;
		if(Yaku.mKuipin==false){
			setMenzen();
		}
		mUtil.mRndChar=TG_Util.CH_SETTING.NOT_SP;
		mUtil.mRndWait = TG_Util.WAIT_SETTING.RYAN;
		createMentuRnd();
		return;
	}
	
	public void createIttuu(){
		addAdditionalYakuRnd();
		// tmp_suu times 9 picks the first index of a nine-tile suit block. Example: tmp_suu=1
		// gives seq calls at 9, 12 and 15, covering the whole block.
		int tmp_suu=TG_Util.rndInt(2);
		int tmp_i2=tmp_suu*9;
		mUtil.seq(tmp_i2,TG_Util.rndInt(30));
		mUtil.seq(tmp_i2+3,TG_Util.rndInt(30));
		mUtil.seq(tmp_i2+6,TG_Util.rndInt(30));
		createMentuRnd();
	}
	
	public void createUshintuu(){
		addAdditionalYakuRnd();
		int tmp_suu=TG_Util.rndInt(2);
		int tmp_i2=tmp_suu*9;
		mUtil.seq(tmp_i2+3,TG_Util.rndInt(30));
		// The wait tile id is set to base+4, the middle tile of the middle sequence seeded at
		// base+3.
		mUtil.mWaitHaiId=tmp_i2+4;
		mUtil.seq(tmp_i2,TG_Util.rndInt(30));
		mUtil.seq(tmp_i2+6,TG_Util.rndInt(30));
		createMentuRnd();
	}
	
	public void createIttuuChanta(){
		addAdditionalYakuRnd();
		
		int tmp_suu=TG_Util.rndInt(2);
		int tmp_i2=tmp_suu*9;
		mUtil.seq(tmp_i2,TG_Util.rndInt(30));
		mUtil.seq(tmp_i2+3,TG_Util.rndInt(30));
		mUtil.seq(tmp_i2+6,TG_Util.rndInt(30));
		
		// The extra honor group uses an index from 27 upward, as a pair or via tri_quad. The yao
		// and number-only settings then steer the remaining groups.
		tmp_i2=TG_Util.rndInt(6)+27;
		if(TG_Util.rndInt(1)==0){
			mUtil.pair(tmp_i2);
		}else{
			mUtil.tri_quad(tmp_i2, TG_Util.rndInt(30), TG_Util.rndInt(10));
		}
		mUtil.mRndYao=TG_Util.YAO_SETTING.CHANTA;
		mUtil.mRndPTQ=TG_Util.PTQ_TYPE.ONLY_NUM;
		createMentuRnd();
	}
	
	public void createIttuuZyunchan(){
		addAdditionalYakuRnd();
		
		int tmp_suu=TG_Util.rndInt(2);
		int tmp_i2=tmp_suu*9;
		mUtil.seq(tmp_i2,TG_Util.rndInt(30));
		mUtil.seq(tmp_i2+3,TG_Util.rndInt(30));
		mUtil.seq(tmp_i2+6,TG_Util.rndInt(30));
		
		// Same three sequences as createIttuu, but with no honor group. The remaining groups are
		// steered only by the CHANTA and ONLY_NUM settings.
		mUtil.mRndYao=TG_Util.YAO_SETTING.CHANTA;
		mUtil.mRndPTQ=TG_Util.PTQ_TYPE.ONLY_NUM;
		createMentuRnd();
	}
	
	public void createSansyokutuu(){
		addAdditionalYakuRnd();
		int flg_suu[]=new int[3];
		// createSansyokuTypeRnd fills flg_suu with block numbers. The three sequences start at
		// offsets 0, 3 and 6 in those blocks, e.g. flg_suu={2,0,1} gives 18, 3 and 15.
		TG_Util.createSansyokuTypeRnd(flg_suu,3);
		mUtil.seq(9*flg_suu[0], TG_Util.rndInt(30));
		mUtil.seq(9*flg_suu[1]+3, TG_Util.rndInt(30));
		mUtil.seq(9*flg_suu[2]+6, TG_Util.rndInt(30));
		createMentuRnd();
	}
	
	public void createTanron(){
		addAdditionalYakuRnd();
		// A closed hand with a random pair and three sequences at offsets 0, 3 and 6 in the blocks
		// chosen by createSansyokuTypeRnd, placed with seqNoCombine.
		setMenzen();
		mUtil.pair_rnd();
		
		int flg_suu[]=new int[3];
		TG_Util.createSansyokuTypeRnd(flg_suu,3);
		mUtil.seqNoCombine(9*flg_suu[0]);
		mUtil.seqNoCombine(9*flg_suu[1]+3);
		mUtil.seqNoCombine(9*flg_suu[2]+6);
		createMentuRnd();
	}
	
	public void createSanDouyun(){
		addAdditionalYakuRnd();
		
		mUtil.mRndMenzen=TG_Util.COMBINE_SETTING.NONE;
		
		// One base index gets a sequence at the same position in each of the three blocks
		// (tmp_seq, +9, +18). mRndMenzen is reset to NONE first.
		int tmp_seq = TG_Util.generateRndSeqBase(mUtil.mRndYao);
		mUtil.seq(tmp_seq, TG_Util.rndInt(30));
		mUtil.seq(tmp_seq+9, TG_Util.rndInt(30));
		mUtil.seq(tmp_seq+18, TG_Util.rndInt(30));
		
		createMentuRnd();
	}
	
	public void createSanrenko(){
		addAdditionalYakuRnd();
		mUtil.mRndMenzen=TG_Util.COMBINE_SETTING.NONE;
		
		int tmp_seq=TG_Util.generateRndSeqBase(mUtil.mRndYao);
		// Three tri_quad calls on consecutive indices inside one block. Example: tmp_seq=2 and
		// tmp_i2=9 gives 11, 12 and 13.
		int tmp_i2=TG_Util.rndInt(2)*9;
		mUtil.tri_quad(tmp_seq+tmp_i2, TG_Util.rndInt(30), TG_Util.rndInt(10));
		mUtil.tri_quad(tmp_seq+1+tmp_i2, TG_Util.rndInt(30), TG_Util.rndInt(10));
		mUtil.tri_quad(tmp_seq+2+tmp_i2, TG_Util.rndInt(30), TG_Util.rndInt(10));
		createMentuRnd();
	}
	
	public void createSansyokurenko(){
		addAdditionalYakuRnd();
		
		mUtil.mRndMenzen=TG_Util.COMBINE_SETTING.NONE;
		
		// Like createSanrenko, but each of the three consecutive numbers is placed in a different
		// block from createSansyokuTypeRnd.
		int tmp_seq=TG_Util.generateRndSeqBase(mUtil.mRndYao);
		int flg_suu[]=new int[3];
		TG_Util.createSansyokuTypeRnd(flg_suu,3);
		mUtil.tri_quad(tmp_seq+9*flg_suu[0],TG_Util.rndInt(30),TG_Util.rndInt(10));
		mUtil.tri_quad(tmp_seq+1+9*flg_suu[1],TG_Util.rndInt(30),TG_Util.rndInt(10));
		mUtil.tri_quad(tmp_seq+2+9*flg_suu[2],TG_Util.rndInt(30),TG_Util.rndInt(10));
		createMentuRnd();
	}
	
	public void createChousankou(){
		addAdditionalYakuRnd();
		int tmp_suu=TG_Util.rndInt(2);
		// Indices base, base+4 and base+8 are the first, fifth and ninth tiles of the chosen
		// block.
		mUtil.tri_quad(tmp_suu*9, TG_Util.rndInt(30), TG_Util.rndInt(10));
		mUtil.tri_quad(tmp_suu*9+4, TG_Util.rndInt(30), TG_Util.rndInt(10));
		mUtil.tri_quad(tmp_suu*9+8, TG_Util.rndInt(30), TG_Util.rndInt(10));
		createMentuRnd();
	}
	
	public void createChoupaikou(){
		addAdditionalYakuRnd();
		
		int tmp_suu = TG_Util.rndInt(2);
		int tmp_h1=TG_Util.rndInt(4);
		// Three tri_quad calls two apart, starting at offset tmp_h1. Example: tmp_h1=3 in block 0
		// gives 3, 5 and 7.
		mUtil.tri_quad(tmp_suu*9+tmp_h1, TG_Util.rndInt(30), TG_Util.rndInt(10));
		mUtil.tri_quad(tmp_suu*9+2+tmp_h1, TG_Util.rndInt(30), TG_Util.rndInt(10));
		mUtil.tri_quad(tmp_suu*9+4+tmp_h1, TG_Util.rndInt(30), TG_Util.rndInt(10));
		createMentuRnd();
	}
	
	public void createSuzipaikou(){
		addAdditionalYakuRnd();
		
		int tmp_suu=TG_Util.rndInt(2);
		int tmp_k1=TG_Util.rndInt(2);
		// Three tri_quad calls three apart. Example: tmp_k1=1 in block 9 gives 10, 13 and 16.
		mUtil.tri_quad(tmp_suu*9+tmp_k1, TG_Util.rndInt(30), TG_Util.rndInt(10));
		mUtil.tri_quad(tmp_suu*9+3+tmp_k1, TG_Util.rndInt(30), TG_Util.rndInt(10));
		mUtil.tri_quad(tmp_suu*9+6+tmp_k1, TG_Util.rndInt(30), TG_Util.rndInt(10));
		createMentuRnd();
	}
	
	public void createIssyokusanzyun(){
		addAdditionalYakuRnd();
		
		int tmp_suu=TG_Util.rndInt(2);
		int tmp_k1=TG_Util.rndInt(6);
		// In this branch all three identical sequences go in with seqNoCombine, and the hand is
		// forced closed with the CHANTA and ONLY_NUM settings. It is reached only when tmp_k1 is 0
		// or 6.
		if((tmp_k1==0||tmp_k1==6)&&TG_Util.rndInt(3)==0){//1/3の確率で1・9の全ごまかし
			mUtil.seqNoCombine(tmp_suu*9+tmp_k1);
			mUtil.seqNoCombine(tmp_suu*9+tmp_k1);
			mUtil.seqNoCombine(tmp_suu*9+tmp_k1);
			
			setMenzen();
			mUtil.mRndYao=TG_Util.YAO_SETTING.CHANTA;
			mUtil.mRndPTQ=TG_Util.PTQ_TYPE.ONLY_NUM;
		}else{
			// In the other branch one identical sequence is placed with seqCombine and two more
			// with seq.
			mUtil.seqCombine(tmp_suu*9+tmp_k1,TG_Util.rndInt(2));
			mUtil.seq(tmp_suu*9+tmp_k1, TG_Util.rndInt(30));
			mUtil.seq(tmp_suu*9+tmp_k1, TG_Util.rndInt(30));
		}
		createMentuRnd();
	}
	
	public void createSanDoukou(){
		addAdditionalYakuRnd();
		
		mUtil.mRndMenzen=TG_Util.COMBINE_SETTING.NONE;
		
		int tmp_seq = TG_Util.generateRndSeqBase(mUtil.mRndYao);
		// Triplets at the same position in all three blocks.
		mUtil.tri(tmp_seq, TG_Util.rndInt(10));
		mUtil.tri(tmp_seq+9, TG_Util.rndInt(10));
		mUtil.tri(tmp_seq+18, TG_Util.rndInt(10));
		
		// When rndInt(9) returns 0, four triplets and between one and four calls are required.
		// Otherwise exactly three triplets are required.
		if(TG_Util.rndInt(9)==0){
			mUtil.mTriMin=4;
			mUtil.mTriMax=mUtil.mTriMin;
			
			mUtil.mFuurouMin=1;
			mUtil.mFuurouMax=4;
			
			mUtil.mFuurouTMin=1;
			mUtil.mFuurouTMax=4;
		}else{
			mUtil.mTriMin=3;
			mUtil.mTriMax=mUtil.mTriMin;
		}
		
		createMentuRnd();
	}
	
	public void createIpeikou(){
		int tmp_flg[]={0};
		int tmp_rnd = 0;
		addAdditionalYakuRnd();
		setMenzen();
		tmp_rnd=TG_Util.generateRndSeq(mUtil.mRndYao,mUtil.mRndNum);
		mUtil.seqNoCombine(tmp_rnd);
		mUtil.seqNoCombine(tmp_rnd);
		mUtil.drawSeq(tmp_rnd);
		mUtil.drawSeq(tmp_rnd);
		
		tmp_rnd=TG_Util.rndInt(9);
		// The table maps the roll to a required triplet count of 0, 1 or 2. Index 0–4 gives 0,
		// index 5–7 gives 1, and index 8–9 gives 2.
		tmp_flg[0]=(new int[]{0,0,0,0,0,1,1,1,2,2})[tmp_rnd];
		mUtil.mTriMin=tmp_flg[0];
		mUtil.mTriMax=mUtil.mTriMin;
		
		if(mUtil.mTriMin==0){
			tmp_rnd=TG_Util.rndInt(2);
			// With no triplets required, every numbered index whose position modulo 3 equals
			// tmp_rnd and whose count is below 3 is raised to 3 for generation. refreshPeeHai
			// undoes this at the end.
			for(int i2=0;i2<27;i2++){
				if(i2 % 3 == tmp_rnd && mGround.mPeeHai.mDeHai[i2]<3 && mGround.mPeeHai.mDeHai[i2]<4 ) mGround.mPeeHai.mDeHai[i2]=3;
			}
		}
		
		createMentuRnd();
		this.refreshPeeHai();
	}
	
	public void createRyanpeikou(){
		int i2;
		int tmp_rnd=0;
		addAdditionalYakuRnd();
		setMenzen();
		tmp_rnd=TG_Util.generateRndSeq(mUtil.mRndYao,mUtil.mRndNum);
		mUtil.seqNoCombine(tmp_rnd);mUtil.seqNoCombine(tmp_rnd);
		int tmp_rnd2=0;
		// The second sequence base is rerolled until it differs from the first, so the two
		// identical pairs of sequences never coincide.
		do{
			tmp_rnd2=TG_Util.generateRndSeq(mUtil.mRndYao, mUtil.mRndNum);
		}while(tmp_rnd==tmp_rnd2);
		mUtil.seqNoCombine(tmp_rnd2);mUtil.seqNoCombine(tmp_rnd2);
		//若干のごまかし
		int tmp_flg=0;
		// If any numbered tile already has a count of 4, every numbered tile with a nonzero count
		// is raised to 4 while generating. refreshPeeHai then restores the real counts.
		for(i2=0;i2<27&&tmp_flg==0;i2++){
			if(mGround.mPeeHai.mDeHai[i2]==4) tmp_flg=1;
		}
		if(tmp_flg!=0){
			for(i2=0;i2<27;i2++){
				if(mGround.mPeeHai.mDeHai[i2]>0) mGround.mPeeHai.mDeHai[i2]=4;
			}
		}
		//メイン処理
		createMentuRnd();
		this.refreshPeeHai();
	}
	
	public void createChinpeikou(){
		addAdditionalYakuRnd();
		setMenzen();
		int tmp_flg[] = new int[3];
		int tmp_seq=TG_Util.generateRndSeqBase(mUtil.mRndYao);
		TG_Util.createSansyokuTypeRnd(tmp_flg,3);
		// Two identical sequences go into each of the first two blocks from createSansyokuTypeRnd,
		// all at offset tmp_seq. Calls are forbidden.
		mUtil.seqNoCombine(9*tmp_flg[0]+tmp_seq);
		mUtil.seqNoCombine(9*tmp_flg[0]+tmp_seq);
		mUtil.seqNoCombine(9*tmp_flg[1]+tmp_seq);
		mUtil.seqNoCombine(tmp_seq+9*tmp_flg[1]);
		createMentuRnd();
	}
	
	public void createKyandouhou(){
		int tmp_flg[] = new int[3];
		addAdditionalYakuRnd();
		TG_Util.createSansyokuTypeRnd(tmp_flg,3);
		int tmp_rnd1=TG_Util.rndInt(6);
		int tmp_rnd2=0;
		// Two distinct offsets are drawn, and both sequences are placed in two blocks.
		do{
			tmp_rnd2=TG_Util.rndInt(6);
		}while(tmp_rnd2==tmp_rnd1);
		int tmp_rnd3=0;
		do{
			tmp_rnd3=TG_Util.rndInt(33);
		}while(Math.abs(tmp_rnd2-tmp_rnd1)==3&&tmp_flg[0]!=1&&tmp_flg[1]!=1&&HanteiData.HAI_TYPE[tmp_rnd3]==1);
		mUtil.seq(9*tmp_flg[0]+tmp_rnd1, TG_Util.rndInt(30));
		mUtil.seq(9*tmp_flg[0]+tmp_rnd2, TG_Util.rndInt(30));
		mUtil.seq(9*tmp_flg[1]+tmp_rnd1, TG_Util.rndInt(30));
		mUtil.seq(9*tmp_flg[1]+tmp_rnd2, TG_Util.rndInt(30));
		mUtil.pair(tmp_rnd3);
		createMentuRnd();
	}
	
	public void createRyandou(){
		addAdditionalYakuRnd();
		// The first entry 5 and three random values are shuffled. They are then passed as the
		// second argument of the four tri_quad calls.
		int[] tmp_numkind={5,TG_Util.rndInt(15),TG_Util.rndInt(15),TG_Util.rndInt(15)};
		TG_Util.shuffleData(tmp_numkind,4,6);
		
		int[] tmp_flg=new int[3];
		TG_Util.createSansyokuTypeRnd(tmp_flg,3);
		
		int i2=TG_Util.rndInt(3);
		int i3=0;
		// i3 is rerolled until it differs from i2, so each block gets two triplets on different
		// numbers.
		do{
			i3=TG_Util.rndInt(8);
		}while(i3==i2);
		mUtil.tri_quad(9*tmp_flg[0]+i2, tmp_numkind[0], TG_Util.rndInt(10));
		mUtil.tri_quad(9*tmp_flg[0]+i3, tmp_numkind[1], TG_Util.rndInt(10));
		mUtil.tri_quad(9*tmp_flg[1]+i2, tmp_numkind[2], TG_Util.rndInt(10));
		mUtil.tri_quad(9*tmp_flg[1]+i3, tmp_numkind[3], TG_Util.rndInt(10));
		createMentuRnd();
	}
	
	public void createSyanron(){
		addAdditionalYakuRnd();
		
		int tmp_seq=TG_Util.rndInt(3);
		// tmp_seq2 is never less than tmp_seq, and tmp_seq3 is tmp_seq2+3. Example: tmp_seq=1 and
		// tmp_seq2=1 put sequences at 1 and 4 in block 0, and at 19 and 22 in block 2.
		int tmp_seq2=tmp_seq+TG_Util.rndInt(3-tmp_seq);
		int tmp_seq3=tmp_seq2+3;
		int tmp_pair=0;
		do{
			tmp_pair=TG_Util.rndInt(8);
		}while((tmp_seq3-tmp_seq)==3&&tmp_pair==5);
		mUtil.seqNoCombine(tmp_seq);
		mUtil.seqNoCombine(tmp_seq3);
		
		mUtil.seqNoCombine(18+tmp_seq);
		mUtil.seqNoCombine(21+tmp_seq2);
		
		mUtil.pair(9+tmp_pair);
		
		createMentuRnd();
	}
	
	public void createJifuu(){
		addAdditionalYakuRnd();
		// The seat wind triplet goes at index 27+mJikaze. createBafuu does the same with
		// mGround.mBaKaze.
		mUtil.tri(mJikaze+27, TG_Util.rndInt(20));
		createMentuRnd();
	}
	
	public void createBafuu(){
		addAdditionalYakuRnd();
		mUtil.tri(mGround.mBaKaze+27, TG_Util.rndInt(20));
		createMentuRnd();
	}
	
	public void createWhite(){
		addAdditionalYakuRnd();
		mUtil.tri(31, TG_Util.rndInt(20));
		createMentuRnd();
	}
	
	public void createGreen(){
		addAdditionalYakuRnd();
		mUtil.tri(32, TG_Util.rndInt(20));
		createMentuRnd();
	}
	
	public void createRed(){
		addAdditionalYakuRnd();
		mUtil.tri(33, TG_Util.rndInt(20));
		createMentuRnd();
	}
	
	public void createSyousangen(){
		addAdditionalYakuRnd();
		// The first pair and two triplets are drawn with honor-only settings (PRI_SAN, ONLY_CH).
		// Both settings are reset to NONE before the rest of the hand is generated.
		mUtil.mRndChar=TG_Util.CH_SETTING.PRI_SAN;
		mUtil.mRndPTQ=TG_Util.PTQ_TYPE.ONLY_CH;
		mUtil.mFuurouMax=4;
		mUtil.pair_rnd();
		mUtil.tri_rnd();mUtil.tri_rnd();
		mUtil.mRndChar=TG_Util.CH_SETTING.NONE;
		mUtil.mRndPTQ=TG_Util.PTQ_TYPE.NONE;
		createMentuRnd();
	}
	
	public void createChanta(){
		addAdditionalYakuRnd();
		mUtil.mRndPTQ=TG_Util.PTQ_TYPE.ONLY_CH;
		mUtil.mFuurouMax=4;
		// A pair or a triplet is drawn with ONLY_CH, and the rest of the hand is generated under
		// CHANTA with PTQ reset.
		if(TG_Util.rndInt(2)==0){
			mUtil.pair_rnd();
		}else{
			mUtil.tri_rnd();
		}
		mUtil.mRndYao=TG_Util.YAO_SETTING.CHANTA;
		mUtil.mRndPTQ=TG_Util.PTQ_TYPE.NONE;
		createMentuRnd();
	}
	
	public void createZyunchan(){
		addAdditionalYakuRnd();
		
		mUtil.mFuurouMax=4;
		mUtil.mRndYao=TG_Util.YAO_SETTING.CHANTA;
		mUtil.mRndPTQ=TG_Util.PTQ_TYPE.ONLY_NUM;
		
		createMentuRnd();
	}
	
	public void createSevenPairs(){
		addAdditionalYakuRnd();
		
		// Every count is set to 2 while seven-pair generation runs. refreshPeeHai then replaces
		// these with the hand's real counts.
		mUtil.mFlgSevenPair=true;
		for(int i2=0;i2<34;i2++){
			mGround.mPeeHai.mDeHai[i2]=2;
		}
		createMentuRnd();
		this.refreshPeeHai();
	}
	
	public void createSangenSevenPairs(){
		addAdditionalYakuRnd();
		
		mUtil.mFlgSevenPair=true;
		for(int i2=0;i2<34;i2++){
			mGround.mPeeHai.mDeHai[i2]=2;
		}
		// Pairs are forced on indices 31–33; createSushiSevenPairs forces them on 27–30 instead.
		mUtil.pair(31);mUtil.pair(32);mUtil.pair(33);
		createMentuRnd();
		this.refreshPeeHai();
	}
	
	public void createSushiSevenPairs(){
		addAdditionalYakuRnd();
		
		mUtil.mFlgSevenPair=true;
		for(int i2=0;i2<34;i2++){
			mGround.mPeeHai.mDeHai[i2]=2;
		}
		mUtil.pair(27);mUtil.pair(28);mUtil.pair(29);mUtil.pair(30);
		createMentuRnd();
		this.refreshPeeHai();
	}
	
	public void createSyousyarin(){
		addAdditionalYakuRnd();
		mUtil.mFlgSevenPair=true;
		for(int i2=0;i2<34;i2++){
			mGround.mPeeHai.mDeHai[i2]=2;
		}
		// Two different numbers in 0–8 are skipped, and every other number in block 1 gets a pair.
		// The two sibling methods below do the same for blocks 0 and 2.
		int tmp_rnd1=TG_Util.rndInt(6)+1;
		int tmp_rnd2=0;
		do{
			tmp_rnd2=TG_Util.rndInt(8);
		}while(tmp_rnd1==tmp_rnd2);
		for(int i2=0;i2<9;i2++){
			if(i2!=tmp_rnd1&&i2!=tmp_rnd2) mUtil.pair(9+i2);
		}
		createMentuRnd();
		this.refreshPeeHai();
	}
	
	public void createSyousuurin(){
		addAdditionalYakuRnd();
		mUtil.mFlgSevenPair=true;
		for(int i2=0;i2<34;i2++){
			mGround.mPeeHai.mDeHai[i2]=2;
		}
		int tmp_rnd1=TG_Util.rndInt(6)+1;
		int tmp_rnd2=0;
		do{
			tmp_rnd2=TG_Util.rndInt(8);
		}while(tmp_rnd1==tmp_rnd2);
		for(int i2=0;i2<9;i2++){
			if(i2!=tmp_rnd1&&i2!=tmp_rnd2) mUtil.pair(i2);
		}
		createMentuRnd();
		this.refreshPeeHai();
	}
	
	public void createSyouchikurin(){
		addAdditionalYakuRnd();
		mUtil.mFlgSevenPair=true;
		for(int i2=0;i2<34;i2++){
			mGround.mPeeHai.mDeHai[i2]=2;
		}
		int tmp_rnd1=TG_Util.rndInt(6)+1;
		int tmp_rnd2=0;
		do{
			tmp_rnd2=TG_Util.rndInt(8);
		}while(tmp_rnd1==tmp_rnd2);
		for(int i2=0;i2<9;i2++){
			if(i2!=tmp_rnd1&&i2!=tmp_rnd2) mUtil.pair(18+i2);
		}
		createMentuRnd();
		this.refreshPeeHai();
	}
	
	public void createSanan(){
		addAdditionalYakuRnd();
		// Three triplets are drawn with NO_COMBINE, then the setting is reset. With a 1-in-6 roll
		// at least one call is required; otherwise one random sequence is seeded.
		mUtil.mRndMenzen=TG_Util.COMBINE_SETTING.NO_COMBINE;
		mUtil.tri_rnd();mUtil.tri_rnd();mUtil.tri_rnd();
		
		mUtil.mRndMenzen=TG_Util.COMBINE_SETTING.NONE;
		if(TG_Util.rndInt(6)==0){
			mUtil.mFuurouMin=1;
		}else{
			mUtil.seq_rnd();
		}
		createMentuRnd();
	}
	
	public void createSankan(){
		addAdditionalYakuRnd();
		// Three quad_rnd calls. The 1-in-6 branch requires a call and caps quads at 3; the other
		// seeds a sequence.
		mUtil.quad_rnd();mUtil.quad_rnd();mUtil.quad_rnd();
		
		if(TG_Util.rndInt(6)==0){
			mUtil.mFuurouMin=1;
			mUtil.mQuadMax=3;
		}else{
			mUtil.seq_rnd();
		}
		createMentuRnd();
	}
	
	public void createOthsankou(){
		addAdditionalYakuRnd();
		// The winds are the honors at i2+27;
		// the wind at the seat position is capped at 4 instead of getting a triplet.
		for(int i2=0;i2<4;i2++){
			if(i2==mJikaze) mGround.mPeeHai.mDeHai[i2+27]=4;
			else mUtil.tri_quad(i2+27, TG_Util.rndInt(30), TG_Util.rndInt(10));
		}
		int tmp_rnd=TG_Util.rndInt(3);
		for(int i2=0;i2<3;i2++){
			if(i2!=tmp_rnd) mGround.mPeeHai.mDeHai[i2+31]=4;
		}
		createMentuRnd();
		this.refreshPeeHai();
	}
	
	public void createSanpuukou(){
		addAdditionalYakuRnd();
		int tmp_rnd=0;
		// The wind left without a triplet is rerolled until it differs from the seat wind. The
		// dragons are handled as in createOthsankou.
		do{
			tmp_rnd=TG_Util.rndInt(3);
		}while(tmp_rnd==mJikaze);
		for(int i2=0;i2<4;i2++){
			if(i2==tmp_rnd) mGround.mPeeHai.mDeHai[i2+27]=4;
			else mUtil.tri_quad(i2+27, TG_Util.rndInt(30), TG_Util.rndInt(10));
		}
		tmp_rnd=TG_Util.rndInt(3);
		for(int i2=0;i2<3;i2++){
			if(i2!=tmp_rnd) mGround.mPeeHai.mDeHai[i2+31]=4;
		}
		createMentuRnd();
		this.refreshPeeHai();
	}
	
	public void createSuutsuukou(){
		addAdditionalYakuRnd();
		int tmp_rnd1[]={27,28,29,30};
		int tmp_rnd2[]={31,32,33};
		TG_Util.shuffleData(tmp_rnd1,4,6);
		TG_Util.shuffleData(tmp_rnd2, 3, 5);
		// i3 winds and 4-i3 dragons get tri_quad, so four honor groups are always seeded. Example:
		// i3=2 gives two of each; i3=3 gives three winds and one dragon.
		int i3=TG_Util.rndInt(1)+2;
		for(int i2=0;i2<4;i2++){
			if(i2<i3) mUtil.tri_quad(tmp_rnd1[i2], TG_Util.rndInt(30), TG_Util.rndInt(10));
			else mGround.mPeeHai.mDeHai[tmp_rnd1[i2]]=4;
		}
		for(int i2=0;i2<3;i2++){
			if(i2<4-i3) mUtil.tri_quad(tmp_rnd2[i2], TG_Util.rndInt(30), TG_Util.rndInt(10));
			else mGround.mPeeHai.mDeHai[tmp_rnd2[i2]]=4;
		}
		createMentuRnd();
		this.refreshPeeHai();
	}
	
	public void createUmensai(){
		addAdditionalYakuRnd();
		
		int tmp_rnd=TG_Util.rndInt(10);
		// With a 1-in-10 roll, a seven-pairs shape is used, with one pair from each of the three
		// numbered blocks, the winds and the dragons.
		if(tmp_rnd==0){//七対子形
			mUtil.mFlgSevenPair=true;
			for(int i2=0;i2<34;i2++){
				mGround.mPeeHai.mDeHai[i2]=2;
			}
			mUtil.pair(TG_Util.rndInt(8));
			mUtil.pair(TG_Util.rndInt(8)+9);
			mUtil.pair(TG_Util.rndInt(8)+18);
			mUtil.pair(TG_Util.rndInt(3)+27);
			mUtil.pair(TG_Util.rndInt(2)+31);
		}else{//それ以外で順子・刻子それぞれ4面子+雀頭
			// Each row holds an index and a flag, for the three numbered blocks, the winds and the
			// dragons. Row tmp_num becomes the pair.
			int tmp_seq2[][]={{TG_Util.rndInt(8),TG_Util.rndInt(1)},{TG_Util.rndInt(8)+9,TG_Util.rndInt(1)},
					{TG_Util.rndInt(8)+18,TG_Util.rndInt(1)},{TG_Util.rndInt(3)+27,1},{TG_Util.rndInt(2)+31,1}};
			int tmp_num=TG_Util.rndInt(4);
			for(int i3=0;i3<5;i3++){
				if(i3==tmp_num) mUtil.pair(tmp_seq2[i3][0]);
				else{
					// A row becomes a sequence only if its flag is 0 and the index within the
					// block is at most 6, so the sequence stays inside one suit. Honor rows have
					// flag 1 and always take tri_quad.
					if(tmp_seq2[i3][1]==0&&tmp_seq2[i3][0] % 9<=6){
						mUtil.seq(tmp_seq2[i3][0],TG_Util.rndInt(30));
					}else{
						if(mUtil.mTSum==3) mUtil.tri_quad(tmp_seq2[i3][0], TG_Util.rndInt(10), TG_Util.rndInt(2));
						else mUtil.tri_quad(tmp_seq2[i3][0], TG_Util.rndInt(10), TG_Util.rndInt(10));
					}
				}
			}
		}
		

		createMentuRnd();
		this.refreshPeeHai();
	}
	
	public void createToitoi(){
		addAdditionalYakuRnd();
		// Exactly four triplets and at least one call.
		mUtil.mTriMin=4;
		mUtil.mTriMax=mUtil.mTriMin;
		mUtil.mFuurouMin=1;
		createMentuRnd();
	}
	
	public void createChinitu(){
		addAdditionalYakuRnd();
		mUtil.mRndPTQ=TG_Util.PTQ_TYPE.ONLY_NUM;
		mUtil.mFuurouMax=4;
		int tmp_suu=TG_Util.rndInt(2);
		// tmp_suu selects WAN, PIN or SOU for mRndNum. Calls are allowed up to 4.
		if(tmp_suu==0) mUtil.mRndNum=TG_Util.NUM_SETTING.WAN;
		else if(tmp_suu==1) mUtil.mRndNum=TG_Util.NUM_SETTING.PIN;
		else mUtil.mRndNum=TG_Util.NUM_SETTING.SOU;
		createMentuRnd();
	}
	
	public void createHonitu(){
		addAdditionalYakuRnd();
		// As in createChanta, one honor pair or triplet is drawn first. The rest is restricted to
		// the chosen suit through mRndNum.
		mUtil.mRndPTQ=TG_Util.PTQ_TYPE.ONLY_CH;
		mUtil.mFuurouMax=4;
		if(TG_Util.rndInt(2)==0){
			mUtil.pair_rnd();
		}else{
			mUtil.tri_rnd();
		}
		mUtil.mRndPTQ=TG_Util.PTQ_TYPE.NONE;
		int tmp_suu=TG_Util.rndInt(2);
		if(tmp_suu==0) mUtil.mRndNum=TG_Util.NUM_SETTING.WAN;
		else if(tmp_suu==1) mUtil.mRndNum=TG_Util.NUM_SETTING.PIN;
		else mUtil.mRndNum=TG_Util.NUM_SETTING.SOU;
		createMentuRnd();
	}
	
	public void createHonrou(){
		addAdditionalYakuRnd();
		mUtil.mRndPTQ=TG_Util.PTQ_TYPE.ONLY_CH;
		// Four triplets and at least one call, with the first group drawn honor-only and the rest
		// under CHANTA.
		mUtil.mFuurouMin=1;
		mUtil.mTriMin=4;
		mUtil.mTriMax=mUtil.mTriMin;
		if(TG_Util.rndInt(2)==0){
			mUtil.pair_rnd();
		}else{
			mUtil.tri_rnd();
		}
		mUtil.mRndPTQ=TG_Util.PTQ_TYPE.NONE;
		mUtil.mRndYao=TG_Util.YAO_SETTING.CHANTA;
		createMentuRnd();
	}
	
	public void createRinsyan(){
		addAdditionalYakuRnd();
		mFlgRch=false;
		mFlgTsumoho=true;
		// Riichi is off, the win is self-drawn, and at least one quad and one triplet are
		// required. mFlgRinshan reaches Hantei only on the tsumo path.
		mUtil.mQuadMin=1;mUtil.mTriMin=1;
		mFlgRinshan=true;
		createMentuRnd();
	}
	
	public void createHaitei(){
		addAdditionalYakuRnd();
		mFlgTsumoho=true;
		mFlgHaiteiHoutei=true;
		createMentuRnd();
	}
	
	public void createHoutei(){
		addAdditionalYakuRnd();
		// The ron path is taken in doKeisanAll with the haitei/houtei flag set.
		mFlgTsumoho=false;
		mFlgRonho=true;
		mFlgHaiteiHoutei=true;
		createMentuRnd();
	}
	
	public void createRenho(){
		addAdditionalYakuRnd();
		
		// setRenho runs after setMenzen, and quads are disallowed.
		setMenzen();
		setRenho();
		mUtil.mQuadMax=0;
		
		createMentuRnd();
	}
	
	public boolean createYaku(int i2){
		boolean ret_flg=true;
		//指定手役を作成
		if(i2==0) createReach();
		else if(i2==5) createTanyao();
		else if(i2==6) createPinfu();
		else if(i2==7) createIttuu();
		else if(i2==8) createUshintuu();
		else if(i2==9) createIttuuChanta();
		else if(i2==10) createIttuuZyunchan();
		else if(i2==11) createSansyokutuu();
		else if(i2==12) createTanron();
		else if(i2==13) createSanDouyun();
		else if(i2==15) createSanrenko();
		else if(i2==14) createSanDoukou();
		else if(i2==16) createSansyokurenko();
		else if(i2==17) createChousankou();
		else if(i2==18) createChoupaikou();
		else if(i2==19) createSuzipaikou();
		else if(i2==20) createIssyokusanzyun();
		else if(i2==21) createIpeikou();
		else if(i2==22) createRyanpeikou();
		else if(i2==23) createChinpeikou();
		else if(i2==24) createSyanron();
		else if(i2==25) createKyandouhou();
		else if(i2==26) createRyandou();
		else if(i2==27) createJifuu();
		else if(i2==28) createBafuu();
		else if(i2==30) createWhite();
		else if(i2==31) createGreen();
		else if(i2==32) createRed();
		else if(i2==33) createSyousangen();
		else if(i2==34) createChanta();
		else if(i2==35) createZyunchan();
		else if(i2==36) createSevenPairs();
		else if(i2==37) createSangenSevenPairs();
		else if(i2==38) createSushiSevenPairs();
		else if(i2==39) createSyousyarin();
		else if(i2==41) createSyousuurin();
		else if(i2==40) createSyouchikurin();
		else if(i2==42) createSanan();
		else if(i2==43) createSankan();
		else if(i2==44) createOthsankou();
		else if(i2==45) createSanpuukou();
		else if(i2==46) createSuutsuukou();
		else if(i2==47) createUmensai();
		else if(i2==48) createToitoi();
		else if(i2==49) createChinitu();
		else if(i2==50) createHonitu();
		else if(i2==51) createHonrou();
		else if(i2==54) createRinsyan();
		else if(i2==65) createHaitei();
		else if(i2==66) createHoutei();
		else if(i2==64) createRenho();
		else if(i2==2) createDoubleReach();
		else if(i2==4) createTsumo();
		else if(i2==3) createIppatsu();
		else{
			createReach();
			ret_flg=false;
		}
		return ret_flg;
	}
	
}
