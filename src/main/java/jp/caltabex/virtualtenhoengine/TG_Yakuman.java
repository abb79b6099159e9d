/*
 * Builds a random winning hand for one yakuman into the inherited mTehai. Most methods do this by
 * setting generation options on the shared helper mUtil and then calling createMentuRnd to fill
 * the rest. createYakuman maps a numeric id to one create method. Each method first places its
 * fixed tiles or narrows the tile pool, then sets the counts the random fill must meet, so the
 * fill works around what is already held.
 */
package jp.caltabex.virtualtenhoengine;

//役満の手牌を生成するクラス
public class TG_Yakuman extends TG_Yaku
{
	//コンストラクタ
	public TG_Yakuman(GroundData _ground, TehaiData _tehai, int oya, int bakaze){
		super(_ground,	 _tehai, oya,  bakaze);  
		mFlgRch = false;
	}

	//国士無双の作成
	public void createKokusi(){
		//么九牌の雀頭を作る
		mUtil.mRndYao = TG_Util.YAO_SETTING.CHANTA ;
		// The pair is placed first, so the loop below skips its kind, because it adds only kinds
		// whose count is still zero.
		mUtil.pair_rnd();
		for(int i=0; i< 34; i++){	//持っていない么九牌を1枚ずつ加える
			if( ((HanteiData.HAI_YAO[i] & 1) == 1) && 
			    (mTehai.mHaiMaisuuAll[i] == 0) )
			{
				mUtil.single(i);
			}
		}
		boolean fRet = false;
		if(0 == TG_Util.rndInt(4) ){
			// Calling sutehai then tsumo keeps the per-kind counts but moves the tile into the
			// drawn slot. sutehai clears mTsumohaiNum, so tsumo adds the tile back instead of
			// taking its held-tile branch. Neither call touches mInnerHaiNum, so it is lowered
			// here.
			mTehai.mInnerHaiNum -= 1;
			//雀頭の牌をツモ牌にする
			mTehai.sutehai(mUtil.mPairId);
			mTehai.tsumo(mUtil.mPairId);
		}
		else{
			do{	//ランダムな么九牌をツモ牌にする
				// Draws repeat until an index with HAI_YAO bit 0 set comes up.
				int idx = TG_Util.rndInt(33);
				if((HanteiData.HAI_YAO[idx] & 1) == 1){
					mTehai.mInnerHaiNum -= 1;
					mTehai.sutehai(idx);
					mTehai.tsumo(idx);
					fRet = true;
				}
			}while(fRet == false);
		}
	}
	
	//大四喜の作成
	public void createDaisuu(){
		//雀頭を先に作る
		if(0 == TG_Util.rndInt(15)) {
			//1/15で三元牌の雀頭
			mUtil.mRndChar = TG_Util.CH_SETTING.SAN ;
			mUtil.mRndPTQ = TG_Util.PTQ_TYPE.ONLY_CH;// 字牌のみ
			mUtil.pair_rnd();
		}
		else{	//数牌の雀頭
			mUtil.mRndChar = TG_Util.CH_SETTING.NONE ;
			mUtil.mRndPTQ = TG_Util.PTQ_TYPE.ONLY_NUM; //数牌のみ
			mUtil.pair_rnd();
		}

		// The pair is already held, so the fill below draws its triplets from winds only.
		mUtil.mRndChar = TG_Util.CH_SETTING.KAZE ;
		mUtil.mRndPTQ = TG_Util.PTQ_TYPE.ONLY_CH; //残りは風牌で作る
		mUtil.setmTriNum(4);
		mUtil.mQuadMax = 4;
		
		createMentuRnd();
	}

	//小四喜の作成
	public void createSyousuu(){
		//風牌以外の面子を先に1つ作る
		if(0 == TG_Util.rndInt(15)) {
			//1/15で三元牌の刻子
			mUtil.mRndChar = TG_Util.CH_SETTING.SAN ;
			mUtil.mRndPTQ = TG_Util.PTQ_TYPE.ONLY_CH;// 字牌のみ
			mUtil.tri_rnd();
		}
		else{	//数牌の面子
			mUtil.mRndChar = TG_Util.CH_SETTING.NONE ;
			mUtil.mRndPTQ = TG_Util.PTQ_TYPE.ONLY_NUM;//数牌のみ
			if(0 == TG_Util.rndInt(4)) {
				mUtil.tri_rnd();//1/4で刻子
			}else{
				mUtil.seq_rnd();//それ以外は順子
			}
		}
		mUtil.mRndChar = TG_Util.CH_SETTING.KAZE;
		mUtil.mRndPTQ = TG_Util.PTQ_TYPE.ONLY_CH; //残りは風牌で作る
		mUtil.setmTriNum(4);
		mUtil.mQuadMax = 4;
		
		createMentuRnd();
	}

	//緑一色の作成		
	public void createRyuiso(){
		int i;

		//緑の牌以外を使用不可にする
		for(i=0; i<34; i++){
			// All kinds are set to 4 and the six allowed kinds are set back to 0. Per the comment
			// above, this leaves only those six for the fill.
			mGround.mPeeHai.mDeHai[i] = 4;
		}
		mGround.mPeeHai.mDeHai[19]= 0;
		mGround.mPeeHai.mDeHai[20]= 0;
		mGround.mPeeHai.mDeHai[21]= 0;
		mGround.mPeeHai.mDeHai[23]= 0;
		mGround.mPeeHai.mDeHai[25]= 0;
		mGround.mPeeHai.mDeHai[32]= 0;
		for( i = 0 ; i < 4 ; i++ ){
			// Each of the four passes adds a sequence only when rndInt(5) returns 0, so zero to
			// four sequences are placed before the fill.
			if( 0 == TG_Util.rndInt(5) ){
				mUtil.seq(19, TG_Util.rndInt(6) );  //順子を追加
			}
		}
		mUtil.setmTriNum(4);
		mUtil.mFuurouMin = TG_Util.rndInt(2);
		createMentuRnd();
		refreshPeeHai();
	}

	//字一色の作成
	public void createTsuiso(){
		mUtil.mRndPTQ = TG_Util.PTQ_TYPE.ONLY_CH; //字牌のみで作成
		mUtil.setmTriNum(4);
		mUtil.mQuadMax = 4;
		createMentuRnd();
	}

	//大三元の作成
	public void createDaisan(){
		mUtil.mRndChar = TG_Util.CH_SETTING.PRI_SAN; //三元牌の刻子を3つ作る
		mUtil.mRndPTQ = TG_Util.PTQ_TYPE.ONLY_CH;
		mUtil.mFuurouMax = 4;
		mUtil.tri_rnd();
		mUtil.tri_rnd();
		mUtil.tri_rnd();
		// The options return to NONE after the three dragon triplets, so the remaining blocks are
		// not limited to honours.
		mUtil.mRndChar = TG_Util.CH_SETTING.NONE;
		mUtil.mRndPTQ = TG_Util.PTQ_TYPE.NONE;
		createMentuRnd();
	}

	//清老頭の作成
	public void createCnroutou(){
		//么九牌の数牌のみで作成
		mUtil.mRndYao = TG_Util.YAO_SETTING.CHANTA;
		mUtil.mRndPTQ = TG_Util.PTQ_TYPE.ONLY_NUM;
		mUtil.setmTriNum(4);
		mUtil.mQuadMax = 4;
		mUtil.mFuurouMin = TG_Util.rndInt(3);
		createMentuRnd();
	}

	//四暗刻の作成
	public void createSuan(){
		mUtil.setFuurouNum(0);
		mUtil.setmTriNum(4);
		mUtil.mQuadMax = 4;
		createMentuRnd();
	}

	//四槓子の作成
	public void createSukan(){
		mUtil.setmTriNum(4);
		mUtil.mFuurouMin = TG_Util.rndInt(3);         //鳴きの最小数（0-2）
		mUtil.setmQuadNum(4);                                 //槓子の数
		createMentuRnd();
	}

	//九蓮宝燈の作成
	public void createChuren(){
		int i;
		int pos;
		int last;
		
		// pos is a multiple of 9. When rndInt(2) gives 1, triplets go on kinds 9 and 17 and
		// singles on 10 to 16, making thirteen tiles before the extra one.
		pos = TG_Util.rndInt(2) * 9;
		mUtil.triNoCombine(pos);//1の刻子
		mUtil.triNoCombine(pos + 8);  //9の刻子
		for( i = 1; i <= 7; i++){
			mUtil.single(i+pos); //2～8を1枚ずつ
		}
		last = TG_Util.rndInt(8) + pos;
		mUtil.single(last);  //追加の1枚
		// Usually a fresh kind in the same range is chosen as the drawn tile. That kind is already
		// held, so sutehai and tsumo only move one copy into the drawn slot.
		if(TG_Util.rndInt(5) > 0 ){
			last = TG_Util.rndInt(8) + pos;
		}
		mTehai.mInnerHaiNum -= 1;  
		mTehai.sutehai(last);
		mTehai.tsumo(last);  //ツモ牌にする
	}

	public void createWanryuu(){
		int i;

		//使用可能な牌を限定する
		for(i=0; i<34; i++){
			mGround.mPeeHai.mDeHai[i] = 4;
		}
		// The narrowing is the same as in createRyuiso, except that kind 33 is allowed instead of
		// 32. Kind 33 is then placed before anything else.
		mGround.mPeeHai.mDeHai[19]= 0;
		mGround.mPeeHai.mDeHai[20]= 0;
		mGround.mPeeHai.mDeHai[21]= 0;
		mGround.mPeeHai.mDeHai[23]= 0;
		mGround.mPeeHai.mDeHai[25]= 0;
		mGround.mPeeHai.mDeHai[33]= 0;

		if(TG_Util.rndInt(1) == 0 ){
			mUtil.pair(33);
		}else{
			mUtil.tri(33,TG_Util.rndInt(20));
		}
		for( i = 0; i < 3; i++ ){
			if(TG_Util.rndInt(6) == 0) {
				mUtil.seq(19, TG_Util.rndInt(5) );   //順子を追加
			}
		}
		mUtil.setmTriNum(4);
		mUtil.mFuurouMin = TG_Util.rndInt(3);         //鳴きの最小数（0-2）
		createMentuRnd();
		refreshPeeHai();

		createMentuRnd();
		refreshPeeHai();
	}

	//同じ順子を4つ作成する
	public void createYonzyun(){
		int idx;
		int pos;

		// One idx is drawn from the current options and reused, so all four sequences share it,
		// each with its own rndInt(15) position.
		idx = TG_Util.generateRndSeq(mUtil.mRndYao,mUtil.mRndNum);
		for(int i = 0; i < 4; i++) {
			pos = TG_Util.rndInt(15);
			mUtil.seq(idx, pos);
		}
		createMentuRnd();
	}

	//天和作成
	public void createTenho(){
		// Seat 0 is forced, and mQuadMax 0 keeps quads out of the fill.
		mJikaze = 0;
		setTenhoChiho();
		setMenzen();
		mUtil.mQuadMax = 0;
		createMentuRnd();
	}
	//地和作成
	public void createChiho(){
		if(mJikaze == 0){   //親以外にする
			mJikaze = 1;
		}
		setTenhoChiho();
		setMenzen();
		mUtil.mQuadMax = 0;
		createMentuRnd();
	}

	//生成処理のまとめ
	public boolean createYakuman(int iYaku){
		// Ids without a branch leave the hand as it was and return true. Id 13 builds its hand but
		// returns false.
		boolean flgOK = true;
		if(iYaku==0){				//国士無双
			createKokusi();
		}
		else if(iYaku==1){			//大四喜
			createDaisuu();
		}
		else if(iYaku==2){			//小四喜
			createSyousuu();
		}
		else if(iYaku==6){			//緑一色
			createRyuiso();
		}
		else if(iYaku==7){			//字一色
			createTsuiso();
		}
		else if(iYaku==8){			//大三元
			createDaisan();
		}
		else if(iYaku==9){			//清老頭
			createCnroutou();
		}
		else if(iYaku==10){         //四暗刻
			createSuan();
		}
		else if(iYaku==11) {        //四槓子
			createSukan();
		}
		else if(iYaku==17) {
			createWanryuu();
		}
		else if(iYaku==18) {
			createYonzyun();
		}
		else if(iYaku==14) {        //九蓮宝燈
			createChuren();
		}
		else if(iYaku==12) {         //天和
			createTenho();
		}
		else if(iYaku==13) {         //地和
			createChiho();
			flgOK = false;
		}
		return flgOK;
	}
}
