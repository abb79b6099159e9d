/*
 * Scores one mahjong hand. The constructor's initialize pass turns the TehaiData counts and the
 * Wanpai indicators into flag fields, dora counts and per-category tile totals. The overridden
 * doAgari hooks from HanteiContext then fill mYaku. doAgari scores the split held in the inherited
 * mSyuntsuPtn, mKoutsuPtn and mJongtouHaiIndex, and keeps it only when it beats the best so far;
 * the doAgariChitoi, doAgariKokusi and doAgariShisanputou hooks write straight into mYaku and
 * throw Hantei.AgariException. The public isXxx checks add whole-hand yakuman to mYaku, and
 * doKeisanAll reads everything left in mYaku to add situational yaku, dora and payments, so it
 * belongs last.
 */
package jp.caltabex.virtualtenhoengine;

class Tensuu extends HanteiContext {
    /**
     * Totals for a win when mJikaze is not 0, indexed by han minus one (han 1 to 12). doKeisanAll
     * reads them only once four times the base reaches 8000, so the low-han entries serve high-fu
     * hands. Example: 6 han reads index 5, 12000; when mJikaze is 0 it is multiplied by 1.5 to
     * 18000.
     */
    static final int[] MANGAN_TENSUU = {8000, 8000, 8000, 8000, 8000, 12000, 12000, 16000, 16000, 16000, 24000, 24000};
    /**
     * Per-payer companion to MANGAN_TENSUU at the same index: mKo gets this value and mOya twice
     * it. When mJikaze is 0, each payer pays twice it, e.g. 6 han gives 3000 and 6000.
     */
    static final int[] MANGAN_TENSUU_TSUMO = {2000, 2000, 2000, 2000, 2000, 3000, 3000, 4000, 4000, 4000, 6000, 6000};
    /**
     * Count of called runs (CHI) per lowest-tile index over the 34 tile kinds, filled by
     * initialize. doAgari checks it beside the non-called mSyuntsuPtn so that patterns count open
     * and closed runs alike.
     */
    protected int[] mSyuntsuPtnFoorou = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Count of every non-CHI meld (PON, AN_KAN, MIN_KAN) per base tile index, filled by
     * initialize; doAgari moves the AN_KAN ones back to the concealed total when it sums triplets.
     */
    protected int[] mKoutsuPtnFoorou = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    boolean mShisan = false;
    boolean mReach = false;
    boolean mDoubleReach = false;
    boolean mIppatsu = false;
    boolean mRinshan = false;
    boolean mUpin = false;
    boolean mZenkyuuren = false;
    boolean mKinkei = false;
    boolean mTouchao = false;
    boolean mHaiteiHoutei = false;
    boolean mIpinMou = false;
    boolean mKyupinRao = false;
    /**
     * Offsets from index 27, used as tile indexes 27+mJikaze and 27+mBakaze; doKeisanAll treats
     * mJikaze 0 as the 1.5-times case with mOya set to 0.
     */
    int mJikaze = 0;
    int mBakaze = 0;
    Wanpai mWanpai = null;
    boolean mOnceNaki = false;
    /**
     * Turn number that initialize compares against 1 and mJikaze+1 for mTenho, mChiho and mRenho.
     */
    int mZyun = 0;
    boolean mTsumohou = false;
    boolean mTenho = false;
    boolean mChiho = false;
    boolean mRenho = false;
    boolean mTanyao = false;
    boolean mJifuu = false;
    boolean mBafuu = false;
    boolean mCmnfuu = false;
    boolean mHaku = false;
    boolean mHatsu = false;
    boolean mChun = false;
    boolean mChinitsu = false;
    boolean mHonitsu = false;
    boolean mHonrou = false;
    boolean mHontan = false;
    boolean mZyuntan = false;
    boolean mUmensai = false;
    boolean mHyakumangoku = false;
    boolean mZyuumangoku = false;
    /**
     * Dora totals from initialize; they reach mYaku's han only in doKeisanAll, and only when some
     * yaku or yakuman is already present.
     */
    int mDora = 0;
    int mUradora = 0;
    int mKandora = 0;
    int mKanUra = 0;
    boolean mAgari = false;
    /**
     * Tile totals per HanteiData.HAI_TYPE category. Categories 0 to 2 are the 9-index blocks
     * starting at 0, 9 and 18, which the code addresses as block*9+position; categories 3 and 4
     * are the remaining indices and are often summed together. A total of 14 means a one-category
     * hand, because initialize cuts each kan to three tiles first.
     */
    int[] mTypenum = {0, 0, 0, 0, 0};
    /**
     * Tiles whose HAI_YAO is 0; the next three count tiles with HAI_YAO bit 1, bit 2 and bit 4, so
     * one tile can add to several of them.
     */
    int mTypeChunchanNum = 0;
    int mTypeYao13Num = 0;
    int mTypeRotoNum = 0;
    int mTypeJihaiNum = 0;
    /**
     * Best result so far. doAgari swaps in a better buffer, while the other hooks, the isXxx
     * checks and doKeisanAll write into it directly.
     */
    Yaku mYaku = new Yaku();
    /**
     * Scratch result for the split doAgari is scoring; it is null outside a doAgari call.
     */
    Yaku mYakuBuffer = null;

    @Override
    protected void judge() {
    }

    /**
     * Ron form: initialize receives bTsumohou false. super must run first because initialize reads
     * the mTehaiData it holds.
     */
    public Tensuu(TehaiData col, int iQtype, boolean bReach, boolean bDoubleReach, boolean bIppatsu, boolean bRinshan, boolean bOnceNaki, int zyun, boolean bHaiteiHoutei, int jikaze, int bakaze, Wanpai wanpai, boolean bShisan, int secondDora) {
        super(col, HanteiContext.SORT_NON);
        initialize(false, bReach, bDoubleReach, bIppatsu, bRinshan, bOnceNaki, zyun, bHaiteiHoutei, jikaze, bakaze, wanpai, bShisan, secondDora);
    }

    /**
     * Tsumo form: same arguments as the ron constructor without iQtype, and bTsumohou is passed as
     * true.
     */
    public Tensuu(TehaiData col, boolean bReach, boolean bDoubleReach, boolean bIppatsu, boolean bRinshan, boolean bOnceNaki, int zyun, boolean bHaiteiHoutei, int jikaze, int bakaze, Wanpai wanpai, boolean bShisan, int secondDora) {
        super(col, HanteiContext.SORT_NON);
        initialize(true, bReach, bDoubleReach, bIppatsu, bRinshan, bOnceNaki, zyun, bHaiteiHoutei, jikaze, bakaze, wanpai, bShisan, secondDora);
    }

    /**
     * Derives every flag and count that does not depend on how the hand is split. It must run once
     * on a fresh object: the dora fields grow with +=, and kan tiles are removed from
     * mTehaiData.mHaiMaisuuAll in place, so a second run would add and subtract again.
     */
    public void initialize(boolean bTsumohou, boolean bReach, boolean bDoubleReach, boolean bIppatsu, boolean bRinshan, boolean bOnceNaki, int zyun, boolean bHaiteiHoutei, int jikaze, int bakaze, Wanpai wanpai, boolean bShisan, int secondDora) {
        this.mShisan = bShisan;
        this.mTsumohou = bTsumohou;
        this.mZyun = zyun;
        this.mJikaze = jikaze;
        this.mBakaze = bakaze;
        this.mRinshan = bRinshan;
        this.mUpin = false;
        // Set only when local rule 55 is on, the win is marked bRinshan, and the winning tile
        // (mTsumohai) is index 13; doKeisanAll then adds 55 beside rinshan's 54.
        if (bRinshan && Yaku.isLocalEnable(55) && this.mTehaiData.mTsumohai == 13) {
            this.mUpin = true;
        }
        this.mOnceNaki = bOnceNaki;
        this.mWanpai = wanpai;
        // CHI melds count as runs, and everything else counts as triplets, keyed by mBaseHai.
        for (int fuCnt = 0; fuCnt < this.mTehaiData.mFoorouNum; fuCnt++) {
            if (this.mTehaiData.mFuurouList[fuCnt].mType == FoorouData.FOOROU_TYPE.CHI) {
                this.mSyuntsuPtnFoorou[this.mTehaiData.mFuurouList[fuCnt].mBaseHai]++;
            } else {
                this.mKoutsuPtnFoorou[this.mTehaiData.mFuurouList[fuCnt].mBaseHai]++;
            }
        }
        // Any tsumo on turn 0 or 1 sets mTenho, whatever mJikaze is. Otherwise, with no call in
        // the round and no own melds, a win by turn mJikaze+1 sets mChiho on tsumo and mRenho on
        // ron. Example: mJikaze 2 allows turns up to 3.
        if (this.mZyun <= 1 && this.mTsumohou) {
            this.mTenho = true;
        } else if (!this.mOnceNaki && this.mZyun <= this.mJikaze + 1 && this.mTehaiData.mFoorouNum == 0) {
            if (this.mTsumohou) {
                this.mChiho = true;
            } else {
                this.mRenho = true;
            }
        }
        this.mReach = bReach;
        this.mDoubleReach = bDoubleReach;
        this.mIppatsu = bIppatsu;
        this.mHaiteiHoutei = bHaiteiHoutei;
        this.mIpinMou = false;
        this.mKyupinRao = false;
        // Local 67 needs winning tile 9 on a tsumo with mHaiteiHoutei; local 68 below needs tile
        // 17 on a ron with mHaiteiHoutei.
        if (Yaku.isLocalEnable(67) && this.mTehaiData.mTsumohai == 9 && this.mTsumohou && this.mHaiteiHoutei) {
            this.mIpinMou = true;
        }
        if (Yaku.isLocalEnable(68) && this.mTehaiData.mTsumohai == 17 && !this.mTsumohou && this.mHaiteiHoutei) {
            this.mKyupinRao = true;
        }
        // Dora are counted before the kan trimming below, so a kan of a dora tile counts all four
        // copies. mDora[0] maps through Hantei.getDora to the tile whose held count is added. Each
        // rinshan draw adds the next indicator to mKandora. Ura indicators count only with mReach
        // and without mShisan, and secondDora is added as given.
        if (this.mWanpai.mEnable) {
            this.mDora += this.mTehaiData.mHaiMaisuuAll[Hantei.getDora(this.mWanpai.mDora[0])];
            for (int doraCnt = 0; doraCnt < this.mWanpai.getRinshanNum(); doraCnt++) {
                this.mKandora += this.mTehaiData.mHaiMaisuuAll[Hantei.getDora(this.mWanpai.mDora[doraCnt + 1])];
            }
            if (this.mReach && !this.mShisan) {
                this.mUradora += this.mTehaiData.mHaiMaisuuAll[Hantei.getDora(this.mWanpai.mUradora[0])];
                for (int doraCnt2 = 0; doraCnt2 < this.mWanpai.getRinshanNum(); doraCnt2++) {
                    this.mKanUra += this.mTehaiData.mHaiMaisuuAll[Hantei.getDora(this.mWanpai.mUradora[doraCnt2 + 1])];
                }
            }
            this.mDora += secondDora;
        }
        // Each kan goes from four copies to three, so that later totals come to 14 for mTypenum,
        // the == 14 tests and judgeEnableHai. This must stay after the dora counting above.
        for (int fuCnt2 = 0; fuCnt2 < this.mTehaiData.mFoorouNum; fuCnt2++) {
            if (this.mTehaiData.mFuurouList[fuCnt2].mType == FoorouData.FOOROU_TYPE.AN_KAN || this.mTehaiData.mFuurouList[fuCnt2].mType == FoorouData.FOOROU_TYPE.MIN_KAN) {
                this.mTehaiData.mHaiMaisuuAll[this.mTehaiData.mFuurouList[fuCnt2].mBaseHai]--;
            }
        }
        // Sorts the held tiles into per-category counts and HAI_YAO-bit counts. A HAI_YAO of 0
        // counts only as chunchan; otherwise each set bit adds to its own total.
        for (int hCont = 0; hCont < 34; hCont++) {
            if (this.mTehaiData.mHaiMaisuuAll[hCont] > 0) {
                this.mTypenum[HanteiData.HAI_TYPE[hCont]] += this.mTehaiData.mHaiMaisuuAll[hCont];
                if (HanteiData.HAI_YAO[hCont] == 0) {
                    this.mTypeChunchanNum += this.mTehaiData.mHaiMaisuuAll[hCont];
                } else {
                    if ((HanteiData.HAI_YAO[hCont] & 1) == 1) {
                        this.mTypeYao13Num += this.mTehaiData.mHaiMaisuuAll[hCont];
                    }
                    if ((HanteiData.HAI_YAO[hCont] & 2) == 2) {
                        this.mTypeRotoNum += this.mTehaiData.mHaiMaisuuAll[hCont];
                    }
                    if ((HanteiData.HAI_YAO[hCont] & 4) == 4) {
                        this.mTypeJihaiNum += this.mTehaiData.mHaiMaisuuAll[hCont];
                    }
                }
            }
        }
        this.mZenkyuuren = false;
        this.mKinkei = false;
        this.mTouchao = false;
        // These three need four melds with no AN_KAN among them: 61 on any ron, 62 when the
        // winning tile is 18, and 63 when it is 31.
        if ((Yaku.isLocalEnable(61) || Yaku.isLocalEnable(62) || Yaku.isLocalEnable(63)) && this.mTehaiData.mFoorouNum == 4) {
            boolean bFourPon = true;
            for (int fuCnt3 = 0; fuCnt3 < this.mTehaiData.mFoorouNum && bFourPon; fuCnt3++) {
                if (this.mTehaiData.mFuurouList[fuCnt3].mType == FoorouData.FOOROU_TYPE.AN_KAN) {
                    bFourPon = false;
                }
            }
            if (bFourPon) {
                if (Yaku.isLocalEnable(61) && !this.mTsumohou) {
                    this.mZenkyuuren = true;
                }
                if (Yaku.isLocalEnable(62) && this.mTehaiData.mTsumohai == 18) {
                    this.mKinkei = true;
                }
                if (Yaku.isLocalEnable(63) && this.mTehaiData.mTsumohai == 31) {
                    this.mTouchao = true;
                }
            }
        }
        // A 14-tile total in one block sets mChinitsu. Otherwise, one block plus categories 3 and
        // 4 totalling 14 sets mHonitsu; a hand with no block tiles at all also meets the first sum
        // (0 + 14).
        if (this.mTypenum[0] == 14 || this.mTypenum[1] == 14 || this.mTypenum[2] == 14) {
            this.mChinitsu = true;
        } else if (this.mTypenum[0] + this.mTypenum[3] + this.mTypenum[4] == 14 || this.mTypenum[1] + this.mTypenum[3] + this.mTypenum[4] == 14 || this.mTypenum[2] + this.mTypenum[3] + this.mTypenum[4] == 14) {
            this.mHonitsu = true;
        }
        this.mHontan = false;
        this.mZyuntan = false;
        // Under local 52, every held tile must be flagged true in ableHai, which has one entry per
        // tile index. Any category 3 or 4 tile then gives mHontan, and none gives mZyuntan.
        if (Yaku.isLocalEnable(52)) {
            boolean[] ableHai = {false, false, false, false, false, false, false, false, false, false, true, false, true, false, false, false, true, false, false, true, true, true, false, true, false, true, false, true, true, true, true, true, true, false};
            boolean b13Yao = true;
            for (int hCont = 0; hCont < this.mTehaiData.mHaiMaisuuAll.length && b13Yao; hCont++) {
                if (!ableHai[hCont] && this.mTehaiData.mHaiMaisuuAll[hCont] > 0) {
                    b13Yao = false;
                }
            }
            if (b13Yao) {
                if (this.mTypenum[3] + this.mTypenum[4] > 0) {
                    this.mHontan = true;
                } else {
                    this.mZyuntan = true;
                }
            }
        }
        this.mUmensai = false;
        // Needs at least one tile in each of the five categories.
        if (Yaku.isLocalEnable(47) && this.mTypenum[0] > 0 && this.mTypenum[1] > 0 && this.mTypenum[2] > 0 && this.mTypenum[3] > 0 && this.mTypenum[4] > 0) {
            this.mUmensai = true;
        }
        this.mHyakumangoku = false;
        this.mZyuumangoku = false;
        // zikanLevel weights each block-0 tile by its position plus one. Example: one tile each at
        // positions 0 to 3 gives 1+2+3+4 = 10 and sets mZyuumangoku; mHyakumangoku needs 100 or
        // more.
        if (Yaku.isLocalYakumanEnable(23) || Yaku.isLocalEnable(71)) {
            int zikanLevel = 0;
            for (int hCont = 0; hCont < 9; hCont++) {
                zikanLevel += this.mTehaiData.mHaiMaisuuAll[hCont] * (hCont + 1);
            }
            if (Yaku.isLocalYakumanEnable(23) && zikanLevel >= 100) {
                this.mHyakumangoku = true;
            }
            if (Yaku.isLocalEnable(71) && zikanLevel == 10) {
                this.mZyuumangoku = true;
            }
        }
        // Any three or more copies set the flag here, whatever the split later does with them.
        // 27+mJikaze and 27+mBakaze may be the same index, which sets both flags. Index 30 counts
        // only with Hantei.mPeiCommonYaku.
        if (this.mTypenum[3] + this.mTypenum[4] > 0) {
            if (this.mTehaiData.mHaiMaisuuAll[27 + this.mJikaze] >= 3) {
                this.mJifuu = true;
            }
            if (this.mTehaiData.mHaiMaisuuAll[27 + this.mBakaze] >= 3) {
                this.mBafuu = true;
            }
            if (Hantei.mPeiCommonYaku && this.mTehaiData.mHaiMaisuuAll[27 + 3] >= 3) {
                this.mCmnfuu = true;
            }
            if (this.mTehaiData.mHaiMaisuuAll[27 + 4] >= 3) {
                this.mHaku = true;
            }
            if (this.mTehaiData.mHaiMaisuuAll[27 + 5] >= 3) {
                this.mHatsu = true;
            }
            if (this.mTehaiData.mHaiMaisuuAll[27 + 6] >= 3) {
                this.mChun = true;
            }
        }
        // All 14 tiles must have HAI_YAO 0, and the hand must be closed or Yaku.mKuitan must be
        // set.
        if (this.mTypeChunchanNum == 14 && (this.mTehaiData.mMenzen || Yaku.mKuitan)) {
            this.mTanyao = true;
        }
        if (this.mTypeYao13Num == 14) {
            this.mHonrou = true;
        }
    }

    /**
     * Builds a fresh mYakuBuffer for the current split in three steps: pattern yaku first, then fu
     * (which depends on the buffer's yaku 6 flag), then the comparison that may make it mYaku. The
     * pattern checks read the non-called mSyuntsuPtn and mKoutsuPtn together with the Foorou
     * arrays, so called and concealed sets count alike.
     */
    @Override
    protected void doAgari() {
        this.mAgari = true;
        int iSyuntsuSum = 0;
        int iKoutsuSum = 0;
        int iSyuntsuFoorouSum = 0;
        int iKoutsuFoorouSum = 0;
        this.mYakuBuffer = new Yaku();
        // Sums the non-called and called runs and triplets for this split.
        for (int hCont = 0; hCont < 34; hCont++) {
            iSyuntsuSum += this.mSyuntsuPtn[hCont];
            iKoutsuSum += this.mKoutsuPtn[hCont];
            iSyuntsuFoorouSum += this.mSyuntsuPtnFoorou[hCont];
            iKoutsuFoorouSum += this.mKoutsuPtnFoorou[hCont];
        }
        // initialize counted each AN_KAN as a called triplet; this moves it to the concealed
        // total, so iKoutsuSum == 4 later means four concealed sets.
        for (int fCont = 0; fCont < this.mTehaiData.mFoorouNum; fCont++) {
            if (this.mTehaiData.mFuurouList[fCont].mType == FoorouData.FOOROU_TYPE.AN_KAN) {
                iKoutsuSum++;
                iKoutsuFoorouSum--;
            }
        }
        int iSyuntsuYakuSum = iSyuntsuSum + iSyuntsuFoorouSum;
        // Yaku 6 needs four runs, a closed hand or Yaku.mKuipin, and Hantei.mPinfuEnable. The pair
        // must be below 31 and must not be 27+mJikaze, 27+mBakaze, or index 30 with
        // mPeiCommonYaku. The wait test accepts a winning tile at the low end of a run unless it
        // sits at position 6. It also accepts one at the high end of a run that does not start at
        // position 0 (position at least 3). Example: position 5 with a run from 3 passes; position
        // 2 with a run from 0 fails.
        if (iSyuntsuYakuSum == 4 && (this.mTehaiData.mMenzen || Yaku.mKuipin) && Hantei.mPinfuEnable && this.mJongtouHaiIndex < 31 && this.mJongtouHaiIndex != this.mJikaze + 27 && this.mJongtouHaiIndex != this.mBakaze + 27 && (this.mJongtouHaiIndex != 28 + 2 || !Hantei.mPeiCommonYaku)) {
            boolean bTsumoKan = this.mSyuntsuPtn[this.mTehaiData.mTsumohai] > 0 && this.mTehaiData.mTsumohai % 9 != 6;
            if ((this.mTehaiData.mTsumohai % 9 >= 3 && !bTsumoKan && this.mSyuntsuPtn[this.mTehaiData.mTsumohai - 2] > 0) || bTsumoKan) {
                addYaku(this.mYakuBuffer, 6);
            }
        }
        // Counts run starts holding two or more identical non-called runs. With 14 tiles at most
        // two such starts fit, since three would need 18 tiles, and the two-slot iMentsuX relies
        // on this. One start gives 21, two give 22, and local 23 also needs both starts at the
        // same block position.
        if (this.mTehaiData.mMenzen) {
            int[] iMentsuX = {-1, -1};
            int iMentsuNum = 0;
            for (int mCont = 0; mCont < 27; mCont++) {
                if (this.mSyuntsuPtn[mCont] >= 2) {
                    iMentsuX[iMentsuNum] = mCont;
                    iMentsuNum++;
                }
            }
            if (iMentsuNum > 0) {
                if (iMentsuNum == 1) {
                    addYaku(this.mYakuBuffer, 21);
                } else {
                    addYaku(this.mYakuBuffer, 22);
                    if (Yaku.isLocalEnable(23) && iMentsuX[0] % 9 == iMentsuX[1] % 9) {
                        addYaku(this.mYakuBuffer, 23);
                    }
                }
            }
        }
        // Needs four runs, and each block must hold at most 2 tiles or 6 to 8 tiles; the blocks
        // with 6 or more go into kindSync in order. Every pair of run starts present exactly once
        // in both blocks adds again. The choice is 35 (pair index 13, neither block 1, starts
        // exactly 3 apart, closed hand), else 24 (pair in category 1, neither block 1, starts at
        // least 3 apart, closed hand), else 25.
        if (iSyuntsuYakuSum == 4 && (Yaku.isLocalEnable(24) || Yaku.isLocalEnable(25) || Yaku.isLocalYakumanEnable(35))) {
            int[] kindSync = {0, 0};
            if ((this.mTypenum[0] <= 2 || (this.mTypenum[0] >= 6 && this.mTypenum[0] <= 8)) && (this.mTypenum[1] <= 2 || (this.mTypenum[1] >= 6 && this.mTypenum[1] <= 8)) && (this.mTypenum[2] <= 2 || (this.mTypenum[2] >= 6 && this.mTypenum[2] <= 8))) {
                int kindSyncCont = 0;
                if (this.mTypenum[0] >= 6) {
                    kindSync[0] = 0;
                    kindSyncCont = 0 + 1;
                }
                if (this.mTypenum[1] >= 6) {
                    kindSync[kindSyncCont] = 1;
                    kindSyncCont++;
                }
                if (this.mTypenum[2] >= 6) {
                    kindSync[kindSyncCont] = 2;
                }
                for (int hCont2 = 0; hCont2 < 6; hCont2++) {
                    if ((this.mSyuntsuPtn[(kindSync[0] * 9) + hCont2] == 1 || this.mSyuntsuPtnFoorou[(kindSync[0] * 9) + hCont2] == 1) && (this.mSyuntsuPtn[(kindSync[1] * 9) + hCont2] == 1 || this.mSyuntsuPtnFoorou[(kindSync[1] * 9) + hCont2] == 1)) {
                        for (int hCont3 = hCont2 + 1; hCont3 < 7; hCont3++) {
                            if ((this.mSyuntsuPtn[(kindSync[0] * 9) + hCont3] == 1 || this.mSyuntsuPtnFoorou[(kindSync[0] * 9) + hCont3] == 1) && (this.mSyuntsuPtn[(kindSync[1] * 9) + hCont3] == 1 || this.mSyuntsuPtnFoorou[(kindSync[1] * 9) + hCont3] == 1)) {
                                if (this.mJongtouHaiIndex == 13 && kindSync[0] != 1 && kindSync[1] != 1 && (hCont3 - hCont2) - 3 == 0 && Yaku.isLocalYakumanEnable(35) && this.mTehaiData.mMenzen) {
                                    addYakuman(this.mYakuBuffer, 35);
                                } else if (HanteiData.HAI_TYPE[this.mJongtouHaiIndex] == 1 && kindSync[0] != 1 && kindSync[1] != 1 && hCont3 - hCont2 >= 3 && Yaku.isLocalEnable(24) && this.mTehaiData.mMenzen) {
                                    addYaku(this.mYakuBuffer, 24);
                                } else if (Yaku.isLocalEnable(25)) {
                                    addYaku(this.mYakuBuffer, 25);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Uses the same block selection as above, with categories 3 and 4 also limited to 2 and
        // four triplets in total. Each pair of triplet positions shared by both chosen blocks adds
        // 26.
        if (iKoutsuFoorouSum + iKoutsuSum == 4 && Yaku.isLocalEnable(26)) {
            int[] kindSync2 = {0, 0};
            if ((this.mTypenum[0] <= 2 || (this.mTypenum[0] >= 6 && this.mTypenum[0] <= 8)) && (this.mTypenum[1] <= 2 || (this.mTypenum[1] >= 6 && this.mTypenum[1] <= 8)) && (this.mTypenum[2] <= 2 || (this.mTypenum[2] >= 6 && this.mTypenum[2] <= 8)) && this.mTypenum[3] <= 2 && this.mTypenum[4] <= 2) {
                int kindSyncCont2 = 0;
                if (this.mTypenum[0] >= 6) {
                    kindSync2[0] = 0;
                    kindSyncCont2 = 0 + 1;
                }
                if (this.mTypenum[1] >= 6) {
                    kindSync2[kindSyncCont2] = 1;
                    kindSyncCont2++;
                }
                if (this.mTypenum[2] >= 6) {
                    kindSync2[kindSyncCont2] = 2;
                }
                for (int hCont4 = 0; hCont4 < 8; hCont4++) {
                    if ((this.mKoutsuPtn[(kindSync2[0] * 9) + hCont4] == 1 || this.mKoutsuPtnFoorou[(kindSync2[0] * 9) + hCont4] == 1) && (this.mKoutsuPtn[(kindSync2[1] * 9) + hCont4] == 1 || this.mKoutsuPtnFoorou[(kindSync2[1] * 9) + hCont4] == 1)) {
                        for (int hCont5 = hCont4 + 1; hCont5 < 9; hCont5++) {
                            if ((this.mKoutsuPtn[(kindSync2[0] * 9) + hCont5] == 1 || this.mKoutsuPtnFoorou[(kindSync2[0] * 9) + hCont5] == 1) && (this.mKoutsuPtn[(kindSync2[1] * 9) + hCont5] == 1 || this.mKoutsuPtnFoorou[(kindSync2[1] * 9) + hCont5] == 1)) {
                                addYaku(this.mYakuBuffer, 26);
                            }
                        }
                    }
                }
            }
        }
        // Starts true only when mHonrou is false and the pair tile has HAI_YAO bit 1. It turns
        // false for a non-called run starting at positions 1 to 5, a non-called triplet at
        // positions 1 to 7, a CHI with base position 1 to 5, or any other meld on a HAI_YAO 0
        // tile. Category 3 or 4 tiles then choose 34 over 35.
        boolean bJun13Yao = (this.mHonrou || (HanteiData.HAI_YAO[this.mJongtouHaiIndex] & 1) != 1) ? false : true;
        for (int hCont6 = 0; hCont6 < 27 && bJun13Yao; hCont6++) {
            int hKind = hCont6 % 9;
            if (hKind >= 1 && hKind <= 5 && this.mSyuntsuPtn[hCont6] > 0) {
                bJun13Yao = false;
            }
            if (hKind >= 1 && hKind <= 7 && this.mKoutsuPtn[hCont6] > 0) {
                bJun13Yao = false;
            }
        }
        for (int fCont2 = 0; fCont2 < this.mTehaiData.mFoorouNum; fCont2++) {
            if (this.mTehaiData.mFuurouList[fCont2].mType == FoorouData.FOOROU_TYPE.CHI) {
                if (this.mTehaiData.mFuurouList[fCont2].mBaseHai % 9 >= 1 && this.mTehaiData.mFuurouList[fCont2].mBaseHai % 9 <= 5) {
                    bJun13Yao = false;
                }
            } else if (HanteiData.HAI_YAO[this.mTehaiData.mFuurouList[fCont2].mBaseHai] == 0) {
                bJun13Yao = false;
            }
        }
        if (bJun13Yao) {
            if (this.mTypenum[3] + this.mTypenum[4] > 0) {
                addYaku(this.mYakuBuffer, 34);
            } else {
                addYaku(this.mYakuBuffer, 35);
            }
        }
        // Eight or more category-4 tiles.
        if (this.mTypenum[4] >= 8) {
            addYaku(this.mYakuBuffer, 33);
        }
        // iKoutsuKind counts every triplet and kan, iAnkouSum only concealed ones, and
        // iKantsuFoorouSum the kans. Example: three non-called triplets, one finished by ron with
        // three copies held, give iAnkouSum 2, so 42 is not added.
        int iKoutsuKind = 0;
        int iAnkouSum = 0;
        for (int kCont = 0; kCont < 34; kCont++) {
            if (this.mTehaiData.mTsumohai == kCont && !this.mTsumohou && this.mTehaiData.mHaiMaisuuAll[kCont] == 3) {
                // a triplet completed by ron does not count as concealed
                iKoutsuKind += this.mKoutsuPtn[kCont];
            } else {
                iKoutsuKind += this.mKoutsuPtn[kCont];
                iAnkouSum += this.mKoutsuPtn[kCont];
            }
        }
        int iKantsuFoorouSum = 0;
        for (int fCont3 = 0; fCont3 < this.mTehaiData.mFoorouNum; fCont3++) {
            if (this.mTehaiData.mFuurouList[fCont3].mType == FoorouData.FOOROU_TYPE.PON) {
                iKoutsuKind++;
            } else if (this.mTehaiData.mFuurouList[fCont3].mType == FoorouData.FOOROU_TYPE.AN_KAN) {
                iAnkouSum++;
                iKoutsuKind++;
                iKantsuFoorouSum++;
            } else if (this.mTehaiData.mFuurouList[fCont3].mType == FoorouData.FOOROU_TYPE.MIN_KAN) {
                iKoutsuKind++;
                iKantsuFoorouSum++;
            }
        }
        // Thresholds: 3 concealed triplets give 42, 4 triplets of any kind give 48, and 3 kans
        // give 43.
        if (iAnkouSum >= 3) {
            addYaku(this.mYakuBuffer, 42);
        }
        if (iKoutsuKind >= 4) {
            addYaku(this.mYakuBuffer, 48);
        }
        if (iKantsuFoorouSum >= 3) {
            addYaku(this.mYakuBuffer, 43);
        }
        // Nine or more category-3 tiles give 45 when 27+mJikaze has three or more copies,
        // otherwise 44. Twelve or more tiles of categories 3 and 4 give 46.
        if (Yaku.isLocalEnable(44) || Yaku.isLocalEnable(45) || Yaku.isLocalEnable(46)) {
            if (this.mTypenum[3] >= 9) {
                if (this.mTehaiData.mHaiMaisuuAll[27 + this.mJikaze] >= 3) {
                    if (Yaku.isLocalEnable(45)) {
                        addYaku(this.mYakuBuffer, 45);
                    }
                } else if (Yaku.isLocalEnable(44)) {
                    addYaku(this.mYakuBuffer, 44);
                }
            }
            if (Yaku.isLocalEnable(46) && this.mTypenum[3] + this.mTypenum[4] >= 12) {
                addYaku(this.mYakuBuffer, 46);
            }
        }
        // A run at the same position in blocks 0, 1 and 2 adds 13, once for each matching
        // position.
        for (int nCont = 0; nCont < 9; nCont++) {
            if ((this.mSyuntsuPtn[nCont] > 0 || this.mSyuntsuPtnFoorou[nCont] > 0) && ((this.mSyuntsuPtn[nCont + 9] > 0 || this.mSyuntsuPtnFoorou[nCont + 9] > 0) && (this.mSyuntsuPtn[nCont + 18] > 0 || this.mSyuntsuPtnFoorou[nCont + 18] > 0))) {
                addYaku(this.mYakuBuffer, 13);
            }
        }
        // Triplets at the same position in all three blocks add 14, once per position.
        for (int nCont2 = 0; nCont2 < 9; nCont2++) {
            if ((this.mKoutsuPtn[nCont2] > 0 || this.mKoutsuPtnFoorou[nCont2] > 0) && (this.mKoutsuPtn[nCont2 + 9] > 0 || this.mKoutsuPtnFoorou[nCont2 + 9] > 0)) {
                if (this.mKoutsuPtn[nCont2 + 9 + 9] > 0 || this.mKoutsuPtnFoorou[nCont2 + 9 + 9] > 0) {
                    addYaku(this.mYakuBuffer, 14);
                }
            }
        }
        // Walks indices whose HanteiData.HAI_PTN_TYPE is 0. Three triplets at consecutive indices
        // add 15. A fourth at +3 (start position below 6, so it stays in the block) adds yakuman
        // 19, then 10 for four concealed sets, 36 when the winning tile has two copies, and 11 for
        // four kans. Three or more identical runs at one start add 20 and remove 21 if this buffer
        // had it.
        if (Yaku.isLocalEnable(15) || Yaku.isLocalEnable(20) || Yaku.isLocalYakumanEnable(19)) {
            for (int nCont3 = 0; nCont3 < 27; nCont3++) {
                if (HanteiData.HAI_PTN_TYPE[nCont3] == 0) {
                    if (((this.mKoutsuPtn[nCont3] > 0 || this.mKoutsuPtnFoorou[nCont3] > 0) && (this.mKoutsuPtn[nCont3 + 1] > 0 || this.mKoutsuPtnFoorou[nCont3 + 1] > 0)) && (this.mKoutsuPtn[nCont3 + 2] > 0 || this.mKoutsuPtnFoorou[nCont3 + 2] > 0)) {
                        addYaku(this.mYakuBuffer, 15);
                        if (nCont3 % 9 < 6 && (this.mKoutsuPtn[nCont3 + 3] > 0 || this.mKoutsuPtnFoorou[nCont3 + 3] > 0)) {
                            addYakuman(this.mYakuBuffer, 19);
                            if (iKoutsuSum == 4) {
                                addYakuman(this.mYakuBuffer, 10);
                                if (this.mTehaiData.mHaiMaisuuAll[this.mTehaiData.mTsumohai] == 2) {
                                    // This goes into mYakuBuffer, so it is kept together with
                                    // this split when it is the best one. The same holds for the
                                    // other addYakuman(mYakuBuffer, 36) calls in this method.
                                    addYakuman(this.mYakuBuffer, 36);
                                }
                            }
                            if (iKantsuFoorouSum == 4) {
                                addYakuman(this.mYakuBuffer, 11);
                            }
                        }
                    }
                    if (this.mSyuntsuPtn[nCont3] + this.mSyuntsuPtnFoorou[nCont3] >= 3) {
                        addYaku(this.mYakuBuffer, 20);
                        if (this.mYakuBuffer.mSeirituYaku[21] > 0) {
                            cancelYaku(this.mYakuBuffer, 21);
                        }
                    }
                }
            }
        }
        // For each start position 0 to 5, marks triplets at offsets 0, 1 and 2 in every block. 16
        // needs the three blocks to take three different offsets, in any order. Example: start 2
        // with triplets at block 0 position 2, block 1 position 4 and block 2 position 3.
        if (Yaku.isLocalEnable(16)) {
            for (int cCont = 0; cCont < 6; cCont++) {
                boolean[][] wCoutZumen = {new boolean[]{false, false, false}, new boolean[]{false, false, false}, new boolean[]{false, false, false}};
                for (int tCont = 0; tCont < 3; tCont++) {
                    wCoutZumen[tCont][0] = this.mKoutsuPtn[(tCont * 9) + cCont] > 0 || this.mKoutsuPtnFoorou[(tCont * 9) + cCont] > 0;
                    wCoutZumen[tCont][1] = this.mKoutsuPtn[(tCont * 9) + cCont + 1] > 0 || this.mKoutsuPtnFoorou[(tCont * 9) + cCont + 1] > 0;
                    wCoutZumen[tCont][2] = this.mKoutsuPtn[(tCont * 9) + cCont + 2] > 0 || this.mKoutsuPtnFoorou[(tCont * 9) + cCont + 2] > 0;
                }
                if ((wCoutZumen[0][0] && wCoutZumen[1][1] && wCoutZumen[2][2]) || ((wCoutZumen[0][0] && wCoutZumen[1][2] && wCoutZumen[2][1]) || ((wCoutZumen[0][1] && wCoutZumen[1][0] && wCoutZumen[2][2]) || ((wCoutZumen[0][2] && wCoutZumen[1][0] && wCoutZumen[2][1]) || ((wCoutZumen[0][1] && wCoutZumen[1][2] && wCoutZumen[2][0]) || (wCoutZumen[0][2] && wCoutZumen[1][1] && wCoutZumen[2][0])))))) {
                    addYaku(this.mYakuBuffer, 16);
                }
            }
        }
        // Triplets at positions 0, 4 and 8 of one block.
        if (Yaku.isLocalEnable(17)) {
            for (int kCont2 = 0; kCont2 < 3; kCont2++) {
                if ((this.mKoutsuPtn[kCont2 * 9] > 0 || this.mKoutsuPtnFoorou[kCont2 * 9] > 0) && (this.mKoutsuPtn[(kCont2 * 9) + 4] > 0 || this.mKoutsuPtnFoorou[(kCont2 * 9) + 4] > 0)) {
                    if (this.mKoutsuPtn[(kCont2 * 9) + 8] > 0 || this.mKoutsuPtnFoorou[(kCont2 * 9) + 8] > 0) {
                        addYaku(this.mYakuBuffer, 17);
                    }
                }
            }
        }
        // Triplets at k, k+2 and k+4 inside one block; k%9 below 5 keeps k+4 in the block.
        // Example: k = 9 checks 9, 11 and 13.
        if (Yaku.isLocalEnable(18)) {
            for (int kCont3 = 0; kCont3 < 23; kCont3++) {
                if (kCont3 % 9 < 5 && ((this.mKoutsuPtn[kCont3] > 0 || this.mKoutsuPtnFoorou[kCont3] > 0) && ((this.mKoutsuPtn[kCont3 + 2] > 0 || this.mKoutsuPtnFoorou[kCont3 + 2] > 0) && (this.mKoutsuPtn[kCont3 + 4] > 0 || this.mKoutsuPtnFoorou[kCont3 + 4] > 0)))) {
                    addYaku(this.mYakuBuffer, 18);
                }
            }
        }
        // Triplets at k, k+3 and k+6 with k%9 below 3, for example 18, 21 and 24.
        if (Yaku.isLocalEnable(19)) {
            for (int kCont4 = 0; kCont4 < 21; kCont4++) {
                if (kCont4 % 9 < 3 && ((this.mKoutsuPtn[kCont4] > 0 || this.mKoutsuPtnFoorou[kCont4] > 0) && ((this.mKoutsuPtn[kCont4 + 3] > 0 || this.mKoutsuPtnFoorou[kCont4 + 3] > 0) && (this.mKoutsuPtn[kCont4 + 6] > 0 || this.mKoutsuPtnFoorou[kCont4 + 6] > 0)))) {
                    addYaku(this.mYakuBuffer, 19);
                }
            }
        }
        // Yakuman 27 needs a triplet at 27+mJikaze or 27+mBakaze plus triplets at 13, 9 and 31,
        // and brings the same 10, 36 and 11 follow-ups as the 19 check. Yakuman 28 below uses 18
        // in place of 31.
        if (Yaku.isLocalEnable(27) && ((this.mKoutsuPtn[27 + this.mJikaze] > 0 || this.mKoutsuPtnFoorou[27 + this.mJikaze] > 0 || this.mKoutsuPtn[27 + this.mBakaze] > 0 || this.mKoutsuPtnFoorou[27 + this.mBakaze] > 0) && ((this.mKoutsuPtn[13] > 0 || this.mKoutsuPtnFoorou[13] > 0) && ((this.mKoutsuPtn[9] > 0 || this.mKoutsuPtnFoorou[9] > 0) && (this.mKoutsuPtn[31] > 0 || this.mKoutsuPtnFoorou[31] > 0))))) {
            addYakuman(this.mYakuBuffer, 27);
            if (iKoutsuSum == 4) {
                addYakuman(this.mYakuBuffer, 10);
                if (this.mTehaiData.mHaiMaisuuAll[this.mTehaiData.mTsumohai] == 2) {
                    addYakuman(this.mYakuBuffer, 36);
                }
            }
            if (iKantsuFoorouSum == 4) {
                addYakuman(this.mYakuBuffer, 11);
            }
        }
        if (Yaku.isLocalEnable(28) && ((this.mKoutsuPtn[27 + this.mJikaze] > 0 || this.mKoutsuPtnFoorou[27 + this.mJikaze] > 0 || this.mKoutsuPtn[27 + this.mBakaze] > 0 || this.mKoutsuPtnFoorou[27 + this.mBakaze] > 0) && ((this.mKoutsuPtn[13] > 0 || this.mKoutsuPtnFoorou[13] > 0) && ((this.mKoutsuPtn[9] > 0 || this.mKoutsuPtnFoorou[9] > 0) && (this.mKoutsuPtn[18] > 0 || this.mKoutsuPtnFoorou[18] > 0))))) {
            addYakuman(this.mYakuBuffer, 28);
            if (iKoutsuSum == 4) {
                addYakuman(this.mYakuBuffer, 10);
                if (this.mTehaiData.mHaiMaisuuAll[this.mTehaiData.mTsumohai] == 2) {
                    addYakuman(this.mYakuBuffer, 36);
                }
            }
            if (iKantsuFoorouSum == 4) {
                addYakuman(this.mYakuBuffer, 11);
            }
        }
        // Runs starting at positions 0, 3 and 6 of one block add 7, and iSanshokuTsu keeps that
        // block's middle start for the next check. Under local 8, when the middle run is
        // non-called and the winning tile is position 4 (its centre), yaku 6 is cancelled and 8 is
        // added.
        int iSanshokuTsu = 4;
        for (int sCont = 0; sCont < 3; sCont++) {
            if ((this.mSyuntsuPtn[sCont * 9] > 0 || this.mSyuntsuPtnFoorou[sCont * 9] > 0) && ((this.mSyuntsuPtn[(sCont * 9) + 3] > 0 || this.mSyuntsuPtnFoorou[(sCont * 9) + 3] > 0) && (this.mSyuntsuPtn[(sCont * 9) + 6] > 0 || this.mSyuntsuPtnFoorou[(sCont * 9) + 6] > 0))) {
                addYaku(this.mYakuBuffer, 7);
                if (Yaku.isLocalEnable(8) && this.mSyuntsuPtn[(sCont * 9) + 3] > 0 && this.mTehaiData.mTsumohai == (sCont * 9) + 4) {
                    if (this.mYakuBuffer.mSeirituYaku[6] > 0) {
                        cancelYaku(this.mYakuBuffer, 6);
                    }
                    addYaku(this.mYakuBuffer, 8);
                }
                iSanshokuTsu = (sCont * 9) + 3;
            }
        }
        // Needs 7 plus local 9 or 10. If category 3 or 4 tiles are held, no single block may total
        // 14 with them, and the middle run must not be doubled. The pair needs a nonzero HAI_YAO,
        // every other run must start at position 0 or 6 to 8, and every triplet needs a nonzero
        // HAI_YAO. Then 9 applies with category 3 or 4 tiles, and 10 without.
        if (this.mYakuBuffer.mSeirituYaku[7] > 0 && (Yaku.isLocalEnable(9) || Yaku.isLocalEnable(10))) {
            if ((this.mTypenum[3] + this.mTypenum[4] <= 0 || (this.mTypenum[0] + this.mTypenum[3] + this.mTypenum[4] != 14 && this.mTypenum[1] + this.mTypenum[3] + this.mTypenum[4] != 14 && this.mTypenum[2] + this.mTypenum[3] + this.mTypenum[4] != 14)) && this.mSyuntsuPtn[iSanshokuTsu] + this.mSyuntsuPtnFoorou[iSanshokuTsu] <= 1) {
                if (HanteiData.HAI_YAO[this.mJongtouHaiIndex] != 0) {
                    boolean bHonrou = true;
                    for (int sCont2 = 0; sCont2 < this.mSyuntsuPtn.length && bHonrou; sCont2++) {
                        int iKind = sCont2 % 9;
                        if (iKind > 0 && iKind <= 5 && iSanshokuTsu != sCont2 && this.mSyuntsuPtn[sCont2] + this.mSyuntsuPtnFoorou[sCont2] > 0) {
                            bHonrou = false;
                        }
                    }
                    for (int kCont5 = 0; kCont5 < this.mKoutsuPtn.length && bHonrou; kCont5++) {
                        if (HanteiData.HAI_YAO[kCont5] == 0 && this.mKoutsuPtn[kCont5] + this.mKoutsuPtnFoorou[kCont5] > 0) {
                            bHonrou = false;
                        }
                    }
                    if (bHonrou) {
                        if (this.mTypenum[4] + this.mTypenum[3] > 0) {
                            if (Yaku.isLocalEnable(9)) {
                                addYaku(this.mYakuBuffer, 9);
                            }
                        } else if (Yaku.isLocalEnable(10)) {
                            addYaku(this.mYakuBuffer, 10);
                        }
                    }
                }
            }
        }
        // Runs at positions 0, 3 and 6 spread over the three blocks, each block at a different
        // position in any order, give 11. 12 also needs a closed hand whose winning tile is the
        // pair tile.
        if (Yaku.isLocalEnable(11) || Yaku.isLocalEnable(12)) {
            boolean[][] wSyuntsuZumen = {new boolean[]{false, false, false}, new boolean[]{false, false, false}, new boolean[]{false, false, false}};
            for (int tCont2 = 0; tCont2 < 3; tCont2++) {
                wSyuntsuZumen[tCont2][0] = this.mSyuntsuPtn[tCont2 * 9] > 0 || this.mSyuntsuPtnFoorou[tCont2 * 9] > 0;
                wSyuntsuZumen[tCont2][1] = this.mSyuntsuPtn[(tCont2 * 9) + 3] > 0 || this.mSyuntsuPtnFoorou[(tCont2 * 9) + 3] > 0;
                wSyuntsuZumen[tCont2][2] = this.mSyuntsuPtn[(tCont2 * 9) + 6] > 0 || this.mSyuntsuPtnFoorou[(tCont2 * 9) + 6] > 0;
            }
            if ((wSyuntsuZumen[0][0] && wSyuntsuZumen[1][1] && wSyuntsuZumen[2][2]) || ((wSyuntsuZumen[0][0] && wSyuntsuZumen[1][2] && wSyuntsuZumen[2][1]) || ((wSyuntsuZumen[0][1] && wSyuntsuZumen[1][0] && wSyuntsuZumen[2][2]) || ((wSyuntsuZumen[0][2] && wSyuntsuZumen[1][0] && wSyuntsuZumen[2][1]) || ((wSyuntsuZumen[0][1] && wSyuntsuZumen[1][2] && wSyuntsuZumen[2][0]) || (wSyuntsuZumen[0][2] && wSyuntsuZumen[1][1] && wSyuntsuZumen[2][0])))))) {
                if (Yaku.isLocalEnable(11)) {
                    addYaku(this.mYakuBuffer, 11);
                }
                if (Yaku.isLocalEnable(12) && this.mJongtouHaiIndex == this.mTehaiData.mTsumohai && this.mTehaiData.mMenzen) {
                    addYaku(this.mYakuBuffer, 12);
                }
            }
        }
        // Needs mHonitsu, a block-2 tile, all 14 tiles among the listed indices, exactly two
        // copies of index 22, and the pair at 22. Yakuman 21 then brings the same 10, 36 and 11
        // follow-ups.
        if (this.mHonitsu && Yaku.isLocalYakumanEnable(21)) {
            if (this.mTypenum[2] > 0 && judgeEnableHai(new int[]{19, 20, 21, 22, 23, 25, 32}, 7) == 14 && this.mTehaiData.mHaiMaisuuAll[22] == 2 && this.mJongtouHaiIndex == 22) {
                addYakuman(this.mYakuBuffer, 21);
                if (iKoutsuSum == 4) {
                    addYakuman(this.mYakuBuffer, 10);
                    if (this.mTehaiData.mHaiMaisuuAll[this.mTehaiData.mTsumohai] == 2) {
                        addYakuman(this.mYakuBuffer, 36);
                    }
                }
                if (iKantsuFoorouSum == 4) {
                    addYakuman(this.mYakuBuffer, 11);
                }
            }
        }
        // Fu starts at 20. Without yaku 6, a closed ron adds 10 and any tsumo adds 2. Each
        // non-called triplet adds 4, or 2 when ron completed it with fewer than four copies held,
        // doubled for HAI_YAO bit 1. Melds add 2 for PON, 8 for MIN_KAN and 16 for AN_KAN, doubled
        // the same way.
        this.mYakuBuffer.mFu = 20;
        if (this.mYakuBuffer.mSeirituYaku[6] == 0) {
            if (!this.mTsumohou) {
                if (this.mTehaiData.mMenzen) {
                    this.mYakuBuffer.mFu += 10;
                }
            } else {
                this.mYakuBuffer.mFu += 2;
            }
            for (int fCont5 = 0; fCont5 < 34; fCont5++) {
                if (this.mKoutsuPtn[fCont5] == 1) {
                    int addFu = 2;
                    if (this.mTehaiData.mTsumohai != fCont5 || this.mTsumohou || this.mTehaiData.mHaiMaisuuAll[fCont5] == 4) {
                        addFu = 2 * 2;
                    }
                    if ((HanteiData.HAI_YAO[fCont5] & 1) == 1) {
                        addFu *= 2;
                    }
                    this.mYakuBuffer.mFu += addFu;
                }
            }
            for (int fCont6 = 0; fCont6 < this.mTehaiData.mFoorouNum; fCont6++) {
                int addFu2 = 0;
                if (this.mTehaiData.mFuurouList[fCont6].mType == FoorouData.FOOROU_TYPE.PON) {
                    addFu2 = 0 + 2;
                } else if (this.mTehaiData.mFuurouList[fCont6].mType == FoorouData.FOOROU_TYPE.AN_KAN) {
                    addFu2 = 0 + 16;
                } else if (this.mTehaiData.mFuurouList[fCont6].mType == FoorouData.FOOROU_TYPE.MIN_KAN) {
                    addFu2 = 0 + 8;
                }
                if ((HanteiData.HAI_YAO[this.mTehaiData.mFuurouList[fCont6].mBaseHai] & 1) == 1) {
                    addFu2 *= 2;
                }
                this.mYakuBuffer.mFu += addFu2;
            }
            // Pair fu is 2 for index 31 or above. Below that, it is 2 each for matching
            // 27+mJikaze, 27+mBakaze, and index 30 with mPeiCommonYaku, so a pair that is both
            // seat and round index gets 4.
            if (this.mJongtouHaiIndex >= 31) {
                this.mYakuBuffer.mFu += 2;
            } else {
                if (this.mJongtouHaiIndex == this.mJikaze + 27) {
                    this.mYakuBuffer.mFu += 2;
                }
                if (this.mJongtouHaiIndex == this.mBakaze + 27) {
                    this.mYakuBuffer.mFu += 2;
                }
                if (this.mJongtouHaiIndex == 28 + 2 && Hantei.mPeiCommonYaku) {
                    this.mYakuBuffer.mFu += 2;
                }
            }
            // Wait fu is 2 when the winning tile is the pair tile. Otherwise, for block positions
            // 1 to 7, it is 2 for position 2 with a run from position 0, position 6 with a run
            // starting on it, or any run whose middle is the winning tile. Example: index 11
            // (position 2) with a run at 9 adds 2.
            if (this.mTehaiData.mTsumohai == this.mJongtouHaiIndex) {
                this.mYakuBuffer.mFu += 2;
            } else if (this.mTehaiData.mTsumohai < 27 && this.mTehaiData.mTsumohai % 9 >= 1 && this.mTehaiData.mTsumohai % 9 <= 7) {
                if (this.mTehaiData.mTsumohai % 9 == 2 && this.mSyuntsuPtn[this.mTehaiData.mTsumohai - 2] > 0) {
                    this.mYakuBuffer.mFu += 2;
                } else if (this.mTehaiData.mTsumohai % 9 == 6 && this.mSyuntsuPtn[this.mTehaiData.mTsumohai] > 0) {
                    this.mYakuBuffer.mFu += 2;
                } else if (this.mSyuntsuPtn[this.mTehaiData.mTsumohai - 1] > 0) {
                    this.mYakuBuffer.mFu += 2;
                }
            }
        } else if (!this.mTsumohou) {
            // In the yaku 6 branch, ron adds a flat 10 to make 30. The tsumo branch below adds 2
            // only with Hantei.mPinfuFuutei or an open hand.
            this.mYakuBuffer.mFu += 10;
        } else if (Hantei.mPinfuFuutei || !this.mTehaiData.mMenzen) {
            this.mYakuBuffer.mFu += 2;
        }
        // mFuOrg keeps the unrounded fu, and mFu rounds up to the next 10: 32 becomes 40, and 40
        // stays. Exactly 20 without yaku 6 is raised to 30 in both fields.
        this.mYakuBuffer.mFuOrg = this.mYakuBuffer.mFu;
        this.mYakuBuffer.mFu = this.mYakuBuffer.mFu % 10 > 0 ? ((this.mYakuBuffer.mFu / 10) * 10) + 10 : this.mYakuBuffer.mFu;
        if (this.mYakuBuffer.mFu == 20 && this.mYakuBuffer.mSeirituYaku[6] == 0) {
            this.mYakuBuffer.mFu = 30;
            this.mYakuBuffer.mFuOrg = 30;
        }
        // If either side has yakuman, the buffer wins only with more yakuman, so a han-only split
        // never replaces a yakuman mYaku. Otherwise the buffer wins with more han, or with a
        // larger doKeisanBase value even at fewer han, or at equal han and base with higher fu.
        // Example: 2 han 40 fu (base 640) beats 2 han 30 fu (base 480).
        if (this.mYakuBuffer.mYakuman > 0 || this.mYaku.mYakuman > 0) {
            if (this.mYakuBuffer.mYakuman > this.mYaku.mYakuman) {
                this.mYaku = this.mYakuBuffer;
            }
        } else {
            this.mYakuBuffer.mTensuu = doKeisanBase(this.mYakuBuffer.mFu, this.mYakuBuffer.mHan);
            if (this.mYakuBuffer.mHan > this.mYaku.mHan) {
                this.mYaku = this.mYakuBuffer;
            } else if (this.mYakuBuffer.mTensuu > this.mYaku.mTensuu) {
                this.mYaku = this.mYakuBuffer;
            } else if (this.mYakuBuffer.mHan == this.mYaku.mHan && this.mYakuBuffer.mTensuu == this.mYaku.mTensuu && this.mYakuBuffer.mFu > this.mYaku.mFu) {
                this.mYaku = this.mYakuBuffer;
            }
        }
        // mYaku may now be this very object; clearing the field keeps mYakuBuffer null between
        // calls.
        this.mYakuBuffer = null;
    }

    /**
     * Adds straight into mYaku with a fixed 25 fu. Under local 39 it picks 41, 39 or 40 for a
     * one-block hand of block 0, 1 or 2, and otherwise 36. The yakuman and yaku below stack on
     * top, and mTensuu gets the doKeisanBase value before the prepared AgariException is thrown.
     * Example: 25 fu at 2 han gives base 400.
     */
    @Override
    protected void doAgariChitoi() throws Hantei.AgariException {
        this.mAgari = true;
        Hantei.AgariException eope = new Hantei.AgariException();
        if (Yaku.isLocalEnable(39)) {
            if (this.mTypenum[0] == 14) {
                addYaku(this.mYaku, 41);
            } else if (this.mTypenum[1] == 14) {
                addYaku(this.mYaku, 39);
            } else if (this.mTypenum[2] == 14) {
                addYaku(this.mYaku, 40);
            } else {
                addYaku(this.mYaku, 36);
            }
        } else {
            addYaku(this.mYaku, 36);
        }
        this.mYaku.mFu = 25;
        this.mYaku.mFuOrg = 25;
        if (Yaku.isLocalYakumanEnable(21) && judgeEnableHai(new int[]{19, 20, 21, 22, 23, 25, 32}, 7) == 14) {
            addYakuman(this.mYaku, 21);
        }
        if (Yaku.isLocalEnable(37) && this.mTypenum[4] == 6) {
            addYaku(this.mYaku, 37);
        }
        if (Yaku.isLocalEnable(38) && this.mTypenum[3] == 8) {
            addYaku(this.mYaku, 38);
        }
        if (Yaku.isLocalYakumanEnable(34) && this.mTypenum[3] + this.mTypenum[4] == 14) {
            addYakuman(this.mYaku, 34);
            addYakuman(this.mYaku, 7);
        }
        this.mYaku.mTensuu = doKeisanBase(this.mYaku.mFu, this.mYaku.mHan);
        throw eope;
    }

    /**
     * Adds yakuman 0 to mYaku, plus 15 when mHaiMaisuuInner holds two of the winning tile, then
     * throws the AgariException.
     */
    @Override
    protected void doAgariKokusi() throws Hantei.AgariException {
        this.mAgari = true;
        Hantei.AgariException eope = new Hantei.AgariException();
        addYakuman(this.mYaku, 0);
        if (this.mTehaiData.mHaiMaisuuInner[this.mTehaiData.mTsumohai] == 2) {
            addYakuman(this.mYaku, 15);
        }
        throw eope;
    }

    /**
     * Marks the exception with mShisanputou and adds yakuman 24; doKeisanAll reads 24 to withhold
     * 12 and 13.
     */
    @Override
    protected void doAgariShisanputou() throws Hantei.AgariException {
        this.mAgari = true;
        Hantei.AgariException eope = new Hantei.AgariException();
        eope.mShisanputou = true;
        addYakuman(this.mYaku, 24);
        throw eope;
    }

    /**
     * Needs a closed hand with all 14 tiles in one block, and mHaiMaisuuInner counts of at least
     * 3,1,1,1,1,1,1,1,3 over the nine positions. iMinVal marks the first shortfall, and only its
     * sign is used. Success adds 14, plus 16 when the winning tile's count is 4 or 2.
     */
    public boolean isChuuren() {
        if (!this.mTehaiData.mMenzen) {
            return false;
        }
        boolean bRet = false;
        int iMinVal = -1;
        int[] kindPtn = {3, 1, 1, 1, 1, 1, 1, 1, 3};
        if (this.mTypenum[0] == 14 || this.mTypenum[1] == 14 || this.mTypenum[2] == 14) {
            int iAgatiKind = 0;
            if (this.mTypenum[0] == 14) {
                iAgatiKind = 0;
            } else if (this.mTypenum[1] == 14) {
                iAgatiKind = 1;
            } else if (this.mTypenum[2] == 14) {
                iAgatiKind = 2;
            }
            int i = 0;
            while (true) {
                if (i >= 9) {
                    break;
                } else if (this.mTehaiData.mHaiMaisuuInner[(iAgatiKind * 9) + i] < kindPtn[i]) {
                    iMinVal = i + 1;
                    break;
                } else {
                    i++;
                }
            }
            if (iMinVal < 0) {
                bRet = true;
                addYakuman(this.mYaku, 14);
                if (this.mTehaiData.mHaiMaisuuInner[this.mTehaiData.mTsumohai] == 4 || this.mTehaiData.mHaiMaisuuInner[this.mTehaiData.mTsumohai] == 2) {
                    addYakuman(this.mYaku, 16);
                }
            }
        }
        return bRet;
    }

    /**
     * The first index with exactly 2 in mHaiMaisuuInner becomes the pair. Every other held index
     * must have 3 and must not be the winning tile on ron, so a second pair ends the check. The
     * meld loop adds a set per AN_KAN, counts kans for AN_KAN and MIN_KAN, and stops on PON or CHI
     * or once the flag is false, so iKantsu counts only melds read before that.
     */
    public boolean isSuanSukan() {
        boolean bRet = false;
        boolean bSuanSukan = true;
        int iMentsu = 0;
        int iToitsu = 0;
        for (int kCont = 0; kCont < 34 && bSuanSukan; kCont++) {
            if (this.mTehaiData.mHaiMaisuuInner[kCont] == 2 && iToitsu == 0) {
                iToitsu = 1;
            } else if (this.mTehaiData.mHaiMaisuuInner[kCont] > 0) {
                if (this.mTehaiData.mHaiMaisuuInner[kCont] != 3 || (this.mTehaiData.mTsumohai == kCont && !this.mTsumohou)) {
                    bSuanSukan = false;
                } else {
                    iMentsu++;
                }
            }
        }
        int iKantsu = 0;
        for (int fCont = 0; fCont < this.mTehaiData.mFoorouNum && bSuanSukan; fCont++) {
            if (this.mTehaiData.mFuurouList[fCont].mType == FoorouData.FOOROU_TYPE.AN_KAN) {
                iMentsu++;
                iKantsu++;
            } else if (this.mTehaiData.mFuurouList[fCont].mType == FoorouData.FOOROU_TYPE.MIN_KAN) {
                iKantsu++;
            } else {
                bSuanSukan = false;
            }
        }
        // Four concealed sets and a pair give 10, plus 36 when the winning tile has two copies.
        // Four kans give 11 on their own test, so both can be added.
        if (iToitsu == 1 && iMentsu == 4) {
            bRet = true;
            addYakuman(this.mYaku, 10);
            if (this.mTehaiData.mHaiMaisuuAll[this.mTehaiData.mTsumohai] == 2) {
                addYakuman(this.mYaku, 36);
            }
        }
        if (iKantsu == 4) {
            bRet = true;
            addYakuman(this.mYaku, 11);
        }
        return bRet;
    }

    /**
     * All 14 tiles among the six listed indices give yakuman 6.
     */
    public boolean isRyuuiisou() {
        boolean bRet = false;
        if (judgeEnableHai(new int[]{19, 20, 21, 23, 25, 32}, 6) == 14) {
            bRet = true;
            addYakuman(this.mYaku, 6);
        }
        return bRet;
    }

    /**
     * Local yakuman 17 uses its own six-index list with the same 14-tile test as isRyuuiisou.
     */
    public boolean isWanryuu() {
        if (!Yaku.isLocalYakumanEnable(17)) {
            return false;
        }
        boolean bRet = false;
        if (judgeEnableHai(new int[]{19, 20, 21, 23, 25, 33}, 6) == 14) {
            bRet = true;
            addYakuman(this.mYaku, 17);
        }
        return bRet;
    }

    /**
     * Nine or more category-4 tiles give yakuman 8.
     */
    public boolean isDaisangen() {
        boolean bRet = false;
        if (this.mTypenum[4] >= 9) {
            bRet = true;
            addYakuman(this.mYaku, 8);
        }
        return bRet;
    }

    /**
     * All 14 tiles in categories 3 and 4 give yakuman 7.
     */
    public boolean isTuuiisou() {
        boolean bRet = false;
        if (this.mTypenum[3] + this.mTypenum[4] == 14) {
            bRet = true;
            addYakuman(this.mYaku, 7);
        }
        return bRet;
    }

    /**
     * Every tile has HAI_YAO bit 2.
     */
    public boolean isChinrou() {
        boolean bRet = false;
        if (this.mTypeRotoNum == 14) {
            bRet = true;
            addYakuman(this.mYaku, 9);
        }
        return bRet;
    }

    /**
     * Twelve or more category-3 tiles give 1, and exactly eleven give 2; anything else returns
     * false without adding.
     */
    public boolean isSusihou() {
        boolean bRet = true;
        if (this.mTypenum[3] >= 12) {
            addYakuman(this.mYaku, 1);
        } else if (this.mTypenum[3] == 11) {
            addYakuman(this.mYaku, 2);
        } else {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Needs local yakuman 18 and every meld a CHI. Then looks for k, k+1 and k+2 with k below 25,
     * each holding four copies in mHaiMaisuuAll, and stops at the first match.
     */
    public boolean isYonzyun() {
        if (!Yaku.isLocalYakumanEnable(18)) {
            return false;
        }
        for (int fCont = 0; fCont < this.mTehaiData.mFoorouNum; fCont++) {
            if (this.mTehaiData.mFuurouList[fCont].mType != FoorouData.FOOROU_TYPE.CHI) {
                return false;
            }
        }
        boolean bRet = false;
        int kCont = 0;
        while (true) {
            if (kCont >= 25 || bRet) {
                break;
            }
            if (this.mTehaiData.mHaiMaisuuAll[kCont] == 4 && this.mTehaiData.mHaiMaisuuAll[kCont + 1] == 4 && this.mTehaiData.mHaiMaisuuAll[kCont + 2] == 4) {
                bRet = true;
                addYakuman(this.mYaku, 18);
            }
            kCont++;
        }
        return bRet;
    }

    /**
     * Needs a closed hand, local yakuman 3, and all 14 tiles in one block with mHaiMaisuuInner
     * counts exactly 0,2,2,2,2,2,2,2,0. Any mismatch sets iMaxVal and fails. Success adds 5, 3 or
     * 4 for block 0, 1 or 2.
     */
    public boolean isDaisyarin() {
        if (!this.mTehaiData.mMenzen) {
            return false;
        }
        if (!Yaku.isLocalYakumanEnable(3)) {
            return false;
        }
        boolean bRet = false;
        int iMaxVal = -1;
        int[] kindPtn = {0, 2, 2, 2, 2, 2, 2, 2, 0};
        if (this.mTypenum[0] == 14 || this.mTypenum[1] == 14 || this.mTypenum[2] == 14) {
            int iTypeKind = 0;
            if (this.mTypenum[0] == 14) {
                iTypeKind = 0;
            } else if (this.mTypenum[1] == 14) {
                iTypeKind = 1;
            } else if (this.mTypenum[2] == 14) {
                iTypeKind = 2;
            }
            int i = 0;
            while (true) {
                if (i >= 9) {
                    break;
                } else if (this.mTehaiData.mHaiMaisuuInner[(iTypeKind * 9) + i] != kindPtn[i]) {
                    iMaxVal = i + 1;
                    break;
                } else {
                    i++;
                }
            }
            if (iMaxVal < 0) {
                bRet = true;
                if (this.mTypenum[0] == 14) {
                    addYakuman(this.mYaku, 5);
                } else if (this.mTypenum[1] == 14) {
                    addYakuman(this.mYaku, 3);
                } else if (this.mTypenum[2] == 14) {
                    addYakuman(this.mYaku, 4);
                }
            }
        }
        return bRet;
    }

    /**
     * Local yakuman 20: all 14 tiles among the five listed indices.
     */
    public boolean isBenikuzyaku() {
        if (!Yaku.isLocalYakumanEnable(20)) {
            return false;
        }
        boolean bRet = false;
        if (judgeEnableHai(new int[]{18, 22, 24, 26, 33}, 5) == 14) {
            bRet = true;
            addYakuman(this.mYaku, 20);
        }
        return bRet;
    }

    /**
     * Local yakuman 22: all 14 tiles among the seven listed indices.
     */
    public boolean isKokuisou() {
        if (!Yaku.isLocalYakumanEnable(22)) {
            return false;
        }
        boolean bRet = false;
        if (judgeEnableHai(new int[]{10, 12, 16, 27, 28, 29, 30}, 7) == 14) {
            bRet = true;
            addYakuman(this.mYaku, 22);
        }
        return bRet;
    }

    /**
     * Sums mHaiMaisuuAll over the first length entries of haiKindArray. Callers compare the sum
     * with 14 to ask whether the whole hand lies in that set, which depends on initialize trimming
     * kans to three tiles. A repeated index is counted twice.
     */
    public int judgeEnableHai(int[] haiKindArray, int length) {
        int iCount = 0;
        for (int i = 0; i < length; i++) {
            iCount += this.mTehaiData.mHaiMaisuuAll[haiKindArray[i]];
        }
        return iCount;
    }

    /**
     * Sets the flag and adds the table value. The column is 0 for a closed hand and 1 for an open
     * one. Repeated calls add the value again while the flag stays 1.
     */
    public void addYakuman(Yaku yaku, int iType) {
        yaku.mSeirituYakuman[iType] = 1;
        yaku.mYakuman += Yaku.YAKU_PTN_YAKUMAN[iType][1 ^ (this.mTehaiData.mMenzen ? 1 : 0)];
    }

    /**
     * Same column rule as addYakuman, and the same column cancelYaku subtracts; each call adds han
     * again, so one pattern found twice scores twice.
     */
    public void addYaku(Yaku yaku, int iType) {
        yaku.mSeirituYaku[iType] = 1;
        yaku.mHan += Yaku.YAKU_PTN[iType][1 ^ (this.mTehaiData.mMenzen ? 1 : 0)];
    }

    /**
     * Only acts when the flag is set, so cancelling an absent yaku leaves mHan unchanged.
     */
    public void cancelYaku(Yaku yaku, int iType) {
        if (yaku.mSeirituYaku[iType] > 0) {
            yaku.mSeirituYaku[iType] = 0;
            yaku.mHan -= Yaku.YAKU_PTN[iType][!this.mTehaiData.mMenzen ? 1 : 0];
        }
    }

    /**
     * Final step on mYaku: adds the situational yaku from initialize, then dora, then fills
     * mTensuu (the total) and the per-payer shares mOya and mKo. 12 and 13 are withheld when
     * yakuman 24 is present. Dora count only if some han or yakuman exists, and the ura and
     * kan-ura counts also need mReach. No han and no yakuman leave all three amounts at 0.
     */
    protected void doKeisanAll() {
        if (this.mTenho && this.mYaku.mSeirituYakuman[24] == 0) {
            addYakuman(this.mYaku, 12);
        }
        if (this.mChiho && this.mYaku.mSeirituYakuman[24] == 0) {
            addYakuman(this.mYaku, 13);
        }
        if (this.mRenho) {
            addYaku(this.mYaku, 64);
        }
        if (this.mReach) {
            addYaku(this.mYaku, 0);
        }
        if (this.mDoubleReach) {
            addYaku(this.mYaku, 2);
        }
        if (this.mIppatsu) {
            addYaku(this.mYaku, 3);
        }
        if (this.mRinshan) {
            addYaku(this.mYaku, 54);
        }
        if (this.mUpin) {
            addYaku(this.mYaku, 55);
        }
        if (this.mZenkyuuren) {
            addYaku(this.mYaku, 61);
        }
        if (this.mKinkei) {
            addYaku(this.mYaku, 62);
        }
        if (this.mTouchao) {
            addYaku(this.mYaku, 63);
        }
        if (this.mHaiteiHoutei) {
            if (this.mTsumohou) {
                addYaku(this.mYaku, 65);
            } else {
                addYaku(this.mYaku, 66);
            }
        }
        if (this.mIpinMou) {
            addYaku(this.mYaku, 67);
        }
        if (this.mKyupinRao) {
            addYaku(this.mYaku, 68);
        }
        if (this.mTanyao) {
            addYaku(this.mYaku, 5);
        }
        // A closed tsumo adds yaku 4.
        if (this.mTehaiData.mMenzen && this.mTsumohou) {
            addYaku(this.mYaku, 4);
        }
        if (this.mJifuu) {
            addYaku(this.mYaku, 27);
        }
        if (this.mBafuu) {
            addYaku(this.mYaku, 28);
        }
        if (this.mCmnfuu) {
            addYaku(this.mYaku, 29);
        }
        if (this.mHaku) {
            addYaku(this.mYaku, 30);
        }
        if (this.mHatsu) {
            addYaku(this.mYaku, 31);
        }
        if (this.mChun) {
            addYaku(this.mYaku, 32);
        }
        if (this.mChinitsu) {
            addYaku(this.mYaku, 49);
        }
        if (this.mHonitsu) {
            addYaku(this.mYaku, 50);
        }
        if (this.mHonrou) {
            addYaku(this.mYaku, 51);
        }
        if (this.mHontan) {
            addYaku(this.mYaku, 52);
        }
        if (this.mZyuntan) {
            addYaku(this.mYaku, 53);
        }
        if (this.mUmensai) {
            addYaku(this.mYaku, 47);
        }
        if (this.mHyakumangoku) {
            addYakuman(this.mYaku, 23);
        }
        if (this.mZyuumangoku) {
            addYaku(this.mYaku, 71);
        }
        if (this.mYaku.mHan != 0 || this.mYaku.mYakuman != 0) {
            if (this.mDora > 0) {
                this.mYaku.mSeirituYaku[69] = 1;
                this.mYaku.mHan += this.mDora;
                this.mYaku.mDora += this.mDora;
            }
            if (this.mUradora > 0 && this.mReach) {
                this.mYaku.mSeirituYaku[69] = 1;
                this.mYaku.mHan += this.mUradora;
                this.mYaku.mDora += this.mUradora;
            }
            if (this.mKandora > 0) {
                this.mYaku.mSeirituYaku[69] = 1;
                this.mYaku.mHan += this.mKandora;
                this.mYaku.mDora += this.mKandora;
            }
            if (this.mKanUra > 0 && this.mReach) {
                this.mYaku.mSeirituYaku[69] = 1;
                this.mYaku.mHan += this.mKanUra;
                this.mYaku.mDora += this.mKanUra;
            }
            this.mYaku.mTsumohou = this.mTsumohou;
            // Each yakuman pays 32000. With mJikaze 0 the total is 1.5 times that, mOya is 0 and
            // mKo is 16000 per yakuman; otherwise mOya is 16000 and mKo 8000 per yakuman. Example:
            // 2 yakuman at mJikaze 0 gives 96000 and mKo 32000. Thirteen or more han without
            // yakuman pays as one.
            if (this.mYaku.mYakuman > 0) {
                this.mYaku.mTensuu = this.mYaku.mYakuman * 32000;
                if (this.mJikaze == 0) {
                    this.mYaku.mTensuu = (int) (((double) this.mYaku.mTensuu) * 1.5d);
                    this.mYaku.mOya = 0;
                    this.mYaku.mKo = this.mYaku.mYakuman * 16000;
                    return;
                }
                this.mYaku.mOya = this.mYaku.mYakuman * 16000;
                this.mYaku.mKo = this.mYaku.mYakuman * 8000;
            } else if (this.mYaku.mHan >= 13) {
                this.mYaku.mTensuu = 32000;
                if (this.mJikaze == 0) {
                    this.mYaku.mTensuu = (int) (((float) this.mYaku.mTensuu) * 1.5f);
                    this.mYaku.mOya = 0;
                    this.mYaku.mKo = 16000;
                    return;
                }
                this.mYaku.mOya = 16000;
                this.mYaku.mKo = 8000;
            } else {
                // Below 13 han the base is doKeisanBase(fu, han). If four times the base rounds to
                // 8000 or more, the MANGAN tables are read by han. Otherwise mJikaze 0 gets 6
                // times the base with 2 times per payer, and others get 4 times with 2 times from
                // mOya and 1 times from mKo, each rounded up to 100. Example: 30 fu 3 han gives
                // base 960, so 3900/2000/1000, or 5800/2000 at mJikaze 0.
                int iKeisan1Fu = doKeisanBase(this.mYaku.mFu, this.mYaku.mHan);
                int iKeisan2Fu = iKeisan1Fu * 2;
                int iKeisan4Fu = iKeisan1Fu * 4;
                if (doTensuuRoundUp(iKeisan4Fu) >= 8000) {
                    if (this.mJikaze == 0) {
                        this.mYaku.mTensuu = (int) (((float) MANGAN_TENSUU[this.mYaku.mHan - 1]) * 1.5f);
                        this.mYaku.mOya = 0;
                        this.mYaku.mKo = MANGAN_TENSUU_TSUMO[this.mYaku.mHan - 1] * 2;
                        return;
                    }
                    this.mYaku.mTensuu = MANGAN_TENSUU[this.mYaku.mHan - 1];
                    this.mYaku.mOya = MANGAN_TENSUU_TSUMO[this.mYaku.mHan - 1] * 2;
                    this.mYaku.mKo = MANGAN_TENSUU_TSUMO[this.mYaku.mHan - 1];
                } else if (this.mJikaze == 0) {
                    this.mYaku.mTensuu = doTensuuRoundUp(iKeisan1Fu * 6);
                    this.mYaku.mOya = 0;
                    this.mYaku.mKo = doTensuuRoundUp(iKeisan2Fu);
                } else {
                    this.mYaku.mTensuu = doTensuuRoundUp(iKeisan4Fu);
                    this.mYaku.mOya = doTensuuRoundUp(iKeisan2Fu);
                    this.mYaku.mKo = doTensuuRoundUp(iKeisan1Fu);
                }
            }
        } else {
            this.mYaku.mTensuu = 0;
            this.mYaku.mOya = 0;
            this.mYaku.mKo = 0;
        }
    }

    /**
     * Rounds up to the next multiple of 100: 3840 gives 3900, and 3800 stays.
     */
    static int doTensuuRoundUp(int iVal) {
        if (iVal % 100 == 0) {
            return iVal;
        }
        return ((iVal / 100) + 1) * 100;
    }

    /**
     * Computes fu times 4, doubled once per han. Example: 30 fu 3 han gives 120 doubled three
     * times, 960.
     */
    static int doKeisanBase(int iFu, int iHan) {
        int iRet = iFu * 4;
        for (int i = 0; i < iHan; i++) {
            iRet *= 2;
        }
        return iRet;
    }
}
