/*
 * Holds the scoring tables for a mahjong hand and one mutable result record. Two separate code
 * spaces, 0 to 71 for ordinary yaku and 0 to 36 for yakuman, index parallel static arrays of han
 * pairs, support flags, difficulty values and local-rule levels. A Yaku instance records per-code
 * results plus fu, han, dora, yakuman count and point fields, which reset clears and copy
 * duplicates. The static setKuiYaku rewrites two entries of the shared han table, so it changes
 * scoring for every instance in the process. isLocalEnable and isLocalYakumanEnable compare a
 * code's local level with Hantei.mYakuLocalLv.
 */
package jp.caltabex.virtualtenhoengine;

public class Yaku {

    /**
     * Ordinary yaku codes. Each value is the index of that yaku in YAKU_PTN, SUPPORT_YAKU,
     * YAKU_DIFFICULTY, YAKU_LOCAL and mSeirituYaku, so the codes must stay dense from 0 to 71 in
     * the same order as those arrays.
     */
    public static final int REACH = 0;
    public static final int OPENREACH = 1;
    public static final int DOUBLEREACH = 2;
    public static final int IPPATSU = 3;
    public static final int MENZENCHIN = 4;
    public static final int TANYAO = 5;
    public static final int PINFU = 6;
    public static final int ITTSUU = 7;
    public static final int USHINTSUU = 8;
    public static final int ITTSUUCHANTA = 9;
    public static final int ITTSUUZYUNCHAN = 10;
    public static final int SANTSUU = 11;
    public static final int TANRON = 12;
    public static final int SANSYOKUZUN = 13;
    public static final int SANSYOKUKOU = 14;
    public static final int SANRENKO = 15;
    public static final int SANSYOKURENKO = 16;
    public static final int CHOUSANKO = 17;
    public static final int CHOUPAIKO = 18;
    public static final int SUZIPAIKO = 19;
    public static final int ISSYOKUSANZYUN = 20;
    public static final int IPEIKOU = 21;
    public static final int RYANPEIKOU = 22;
    public static final int CHINPEIKO = 23;
    public static final int SYANRON = 24;
    public static final int KYANDOU = 25;
    public static final int RYANDOU = 26;
    public static final int JIFUU = 27;
    public static final int BAFUU = 28;
    public static final int KYOUTUUFUU = 29;
    public static final int HAKU = 30;
    public static final int HATSU = 31;
    public static final int CHUN = 32;
    public static final int SYOUSAN = 33;
    public static final int CHANTA = 34;
    public static final int ZYUNCHAN = 35;
    public static final int CHITOI = 36;
    public static final int SANGENCHITOI = 37;
    public static final int SUSHICHITOI = 38;
    public static final int SYOUSYARIN = 39;
    public static final int SYOUCHIKURIN = 40;
    public static final int SYOUSUURIN = 41;
    public static final int SANAN = 42;
    public static final int SANKAN = 43;
    public static final int OTASANKOU = 44;
    public static final int SANPUUKOU = 45;
    public static final int SUUTSUUKOU = 46;
    public static final int UMENSAI = 47;
    public static final int TOITOI = 48;
    public static final int CHINITSU = 49;
    public static final int HONITSU = 50;
    public static final int HONROU = 51;
    public static final int TANFON = 52;
    public static final int ZYUNTAN = 53;
    public static final int RINSHAN = 54;
    public static final int UUPINKAIHOU = 55;
    public static final int RENKAIHOU = 56;
    public static final int CHANKONG = 57;
    public static final int RYANSOUCHANKONG = 58;
    public static final int KONGFURI = 59;
    public static final int TSUBAME = 60;
    public static final int ZENKYUUZIN = 61;
    public static final int KINKEI = 62;
    public static final int TOUCHAO = 63;
    public static final int RENHOU = 64;
    public static final int HAITEI = 65;
    public static final int MOUTEI = 66;
    public static final int IIPINMOYUE = 67;
    public static final int CHUPINRAOYUI = 68;
    public static final int DORA = 69;
    public static final int NAGAREMANGAN = 70;
    public static final int ZYUUMANGOKU = 71;

    /**
     * Yakuman codes restart at 0 and reuse the same numbers as the ordinary codes. They index only
     * the *_YAKUMAN arrays and mSeirituYakuman, so passing KOKUSI where an ordinary code is
     * expected silently reads REACH.
     */
    public static final int KOKUSI = 0;
    public static final int DAISUU = 1;
    public static final int SYOUSUU = 2;
    public static final int DAISYARIN = 3;
    public static final int DAICHIKURIN = 4;
    public static final int DAISUURIN = 5;
    public static final int RYUUIISOU = 6;
    public static final int TUIISOU = 7;
    public static final int DAISASN = 8;
    public static final int CHINROU = 9;
    public static final int SUUAN = 10;
    public static final int SUKAN = 11;
    public static final int TENHO = 12;
    public static final int CHIHOU = 13;
    public static final int CHUUREN = 14;
    public static final int KOKUSI13 = 15;
    public static final int ZYUNCHUUREN = 16;
    public static final int WANRYUU = 17;
    public static final int YONZYUN = 18;
    public static final int SUURENKO = 19;
    public static final int BENIKUZYAKU = 20;
    public static final int RYUUIISOURIN = 21;
    public static final int KOKUIISOU = 22;
    public static final int HYAKUMANGOKU = 23;
    public static final int SHISANPUTOU = 24;
    public static final int PARENCHAN = 25;
    public static final int POHOIPARENCHAN = 26;
    public static final int FUUKASETUGETU = 27;
    public static final int KACHOUFUUGETSU = 28;
    public static final int TOUHOKUSINKANSEN = 29;
    public static final int TOUHOKUZIDOUSYA = 30;
    public static final int KINMONKYOU = 31;
    public static final int AODOUMON = 32;
    public static final int TOUKONGHOU = 33;
    public static final int DAISHICHISEI = 34;
    public static final int DAISYANRON = 35;
    public static final int SUANTANKI = 36;

    /**
     * Fu amounts for hand parts. Each step up doubles the previous one: an anko (4) is twice a
     * minko (2), a minkan (8) is twice an anko, and an ankan (16) is twice a minkan.
     */
    static final int FU_BASE = 20;
    static final int FU_MENZEN_RON = 10;
    static final int FU_TSUMO = 2;
    static final int FU_TOITSU = 2;
    static final int FU_MINKO = 2;
    static final int FU_MINKAN = 8;
    static final int FU_ANKO = 4;
    static final int FU_ANKAN = 16;
    static final int FU_W_TANKI = 2;
    static final int FU_W_KAN = 2;
    static final int FU_W_PEN = 2;
    /**
     * A single fixed fu value for chitoi, unlike the other constants, which are summed per part.
     */
    static final int FU_CHITOI = 25;

    /**
     * Each pair holds two han values for one code. The second element is the one setKuiYaku
     * switches between 1 and 0 for TANYAO and PINFU; REACH, for example, has 1 in the first slot
     * and 0 in the second.
     */
    static final int[] HAN_REACH = {1, 0};
    static final int[] HAN_OPENREACH = {1, 0};
    static final int[] HAN_DOUBLEREACH = {1, 0};
    static final int[] HAN_IPPATSU = {1, 0};
    static final int[] HAN_MENZENCHIN = {1, 0};
    static final int[] HAN_TANYAO = {1, 1};
    static final int[] HAN_PINFU = {1, 0};
    static final int[] HAN_ITTSUU = {2, 1};
    static final int[] HAN_USHINTSUU = {1, 1};
    static final int[] HAN_ITTSUUCHANTA = {1, 1};
    static final int[] HAN_ITTSUUZYUNCHAN = {2, 2};
    static final int[] HAN_SANTSUU = {2, 1};
    static final int[] HAN_TANRON = {1, 0};
    static final int[] HAN_SANSYOKUZUN = {2, 1};
    static final int[] HAN_SANSYOKUKOU = {2, 2};
    static final int[] HAN_SANRENKO = {2, 2};
    static final int[] HAN_SANSYOKURENKO = {2, 2};
    static final int[] HAN_CHOUSANKO = {2, 2};
    static final int[] HAN_CHOUPAIKO = {2, 2};
    static final int[] HAN_SUZIPAIKO = {2, 2};
    static final int[] HAN_ISSYOKUSANZYUN = {2, 2};
    static final int[] HAN_IPEIKOU = {1, 0};
    static final int[] HAN_RYANPEIKOU = {3, 0};
    static final int[] HAN_CHINPEIKO = {3, 0};
    static final int[] HAN_SYANRON = {4, 0};
    static final int[] HAN_KYANDOU = {2, 1};
    static final int[] HAN_RYANDOU = {2, 2};
    static final int[] HAN_JIFUU = {1, 1};
    static final int[] HAN_BAFUU = {1, 1};
    static final int[] HAN_KYOUTUUFUU = {1, 1};
    static final int[] HAN_HAKU = {1, 1};
    static final int[] HAN_HATSU = {1, 1};
    static final int[] HAN_CHUN = {1, 1};
    static final int[] HAN_SYOUSAN = {2, 2};
    static final int[] HAN_CHANTA = {2, 1};
    static final int[] HAN_ZYUNCHAN = {3, 2};
    static final int[] HAN_CHITOI = {2, 0};
    static final int[] HAN_SANGENCHITOI = {1, 0};
    static final int[] HAN_SUSHICHITOI = {1, 0};
    static final int[] HAN_SYOUSYARIN = {6, 0};
    static final int[] HAN_SYOUCHIKURIN = {6, 0};
    static final int[] HAN_SYOUSUURIN = {6, 0};
    static final int[] HAN_SANAN = {2, 2};
    static final int[] HAN_SANKAN = {2, 2};
    static final int[] HAN_OTASANKOU = {2, 2};
    static final int[] HAN_SANPUUKOU = {1, 1};
    static final int[] HAN_SUUTSUUKOU = {2, 2};
    static final int[] HAN_UMENSAI = {2, 1};
    static final int[] HAN_TOITOI = {2, 2};
    static final int[] HAN_CHINITSU = {6, 5};
    static final int[] HAN_HONITSU = {3, 2};
    static final int[] HAN_HONROU = {3, 2};
    static final int[] HAN_TANFON = {3, 2};
    static final int[] HAN_ZYUNTAN = {6, 5};
    static final int[] HAN_RINSHAN = {1, 1};
    static final int[] HAN_UUPINKAIHOU = {1, 1};
    static final int[] HAN_RENKAIHOU = {1, 1};
    static final int[] HAN_CHANKONG = {1, 1};
    static final int[] HAN_RYANSOUCHANKONG = {3, 3};
    static final int[] HAN_KONGFURI = {1, 1};
    static final int[] HAN_TSUBAME = {1, 1};
    static final int[] HAN_ZENKYUUZIN = {1, 1};
    static final int[] HAN_KINKEI = {1, 1};
    static final int[] HAN_TOUCHAO = {1, 1};
    static final int[] HAN_RENHOU = {4, 4};
    static final int[] HAN_HAITEI = {1, 1};
    static final int[] HAN_MOUTEI = {1, 1};
    static final int[] HAN_IIPINMOYUE = {1, 1};
    static final int[] HAN_CHUPINRAOYUI = {1, 1};
    static final int[] HAN_DORA = {1, 1};
    static final int[] HAN_NAGAREMANGAN = {4, 4};
    static final int[] HAN_ZYUUMANGOKU = {1, 1};
    static final int[] HAN_KOKUSI = {1, 0};
    static final int[] HAN_DAISUU = {1, 1};
    static final int[] HAN_SYOUSUU = {1, 1};
    static final int[] HAN_DAISYARIN = {1, 0};
    static final int[] HAN_DAICHIKURIN = {1, 0};
    static final int[] HAN_DAISUURIN = {1, 0};
    static final int[] HAN_RYUUIISOU = {1, 1};
    static final int[] HAN_TUIISOU = {1, 1};
    static final int[] HAN_DAISASN = {1, 1};
    static final int[] HAN_CHINROU = {1, 1};
    static final int[] HAN_SUUAN = {1, 0};
    static final int[] HAN_SUKAN = {1, 1};
    static final int[] HAN_TENHO = {1, 0};
    static final int[] HAN_CHIHOU = {1, 0};
    static final int[] HAN_CHUUREN = {1, 0};
    static final int[] HAN_KOKUSI13 = {1, 0};
    static final int[] HAN_ZYUNCHUUREN = {1, 0};
    static final int[] HAN_WANRYUU = {1, 1};
    static final int[] HAN_YONZYUN = {1, 1};
    static final int[] HAN_SUURENKO = {1, 1};
    static final int[] HAN_BENIKUZYAKU = {1, 1};
    static final int[] HAN_RYUUIISOURIN = {1, 1};
    static final int[] HAN_KOKUIISOU = {1, 1};
    static final int[] HAN_HYAKUMANGOKU = {1, 1};
    static final int[] HAN_SHISANPUTOU = {1, 1};
    static final int[] HAN_PARENCHAN = {1, 1};
    static final int[] HAN_POHOIPARENCHAN = {1, 1};
    static final int[] HAN_FUUKASETUGETU = {1, 1};
    static final int[] HAN_KACHOUFUUGETSU = {1, 1};
    static final int[] HAN_TOUHOKUSINKANSEN = {1, 1};
    static final int[] HAN_TOUHOKUZIDOUSYA = {1, 1};
    static final int[] HAN_KINMONKYOU = {1, 1};
    static final int[] HAN_AODOUMON = {1, 1};
    static final int[] HAN_TOUKONGHOU = {1, 1};
    static final int[] HAN_DAISHICHISEI = {1, 1};
    static final int[] HAN_DAISYANRON = {1, 0};
    static final int[] HAN_SUANTANKI = {1, 0};

    /**
     * Rows follow the ordinary code order exactly, so YAKU_PTN[TANYAO] is HAN_TANYAO. The rows are
     * the same array objects as the HAN_ constants, not copies. Writing through YAKU_PTN therefore
     * also changes the constant seen under its own name. The outer array is not final, though no
     * shown code reassigns it.
     */
    public static int[][] YAKU_PTN = {HAN_REACH, HAN_OPENREACH, HAN_DOUBLEREACH, HAN_IPPATSU, HAN_MENZENCHIN, HAN_TANYAO, HAN_PINFU, HAN_ITTSUU, HAN_USHINTSUU, HAN_ITTSUUCHANTA, HAN_ITTSUUZYUNCHAN, HAN_SANTSUU, HAN_TANRON, HAN_SANSYOKUZUN,
            HAN_SANSYOKUKOU, HAN_SANRENKO, HAN_SANSYOKURENKO, HAN_CHOUSANKO, HAN_CHOUPAIKO, HAN_SUZIPAIKO, HAN_ISSYOKUSANZYUN, HAN_IPEIKOU, HAN_RYANPEIKOU, HAN_CHINPEIKO, HAN_SYANRON, HAN_KYANDOU, HAN_RYANDOU, HAN_JIFUU, HAN_BAFUU, HAN_KYOUTUUFUU, HAN_HAKU,
            HAN_HATSU, HAN_CHUN, HAN_SYOUSAN, HAN_CHANTA, HAN_ZYUNCHAN, HAN_CHITOI, HAN_SANGENCHITOI, HAN_SUSHICHITOI, HAN_SYOUSYARIN, HAN_SYOUCHIKURIN, HAN_SYOUSUURIN, HAN_SANAN, HAN_SANKAN, HAN_OTASANKOU, HAN_SANPUUKOU, HAN_SUUTSUUKOU, HAN_UMENSAI,
            HAN_TOITOI, HAN_CHINITSU, HAN_HONITSU, HAN_HONROU, HAN_TANFON, HAN_ZYUNTAN, HAN_RINSHAN, HAN_UUPINKAIHOU, HAN_RENKAIHOU, HAN_CHANKONG, HAN_RYANSOUCHANKONG, HAN_KONGFURI, HAN_TSUBAME, HAN_ZENKYUUZIN, HAN_KINKEI, HAN_TOUCHAO, HAN_RENHOU, HAN_HAITEI, HAN_MOUTEI,
            HAN_IIPINMOYUE, HAN_CHUPINRAOYUI, HAN_DORA, HAN_NAGAREMANGAN, HAN_ZYUUMANGOKU};

    /**
     * Rows follow the yakuman code order, 37 entries from HAN_KOKUSI to HAN_SUANTANKI. Its length
     * sizes mSeirituYakuman.
     */
    public static final int[][] YAKU_PTN_YAKUMAN = {HAN_KOKUSI, HAN_DAISUU, HAN_SYOUSUU, HAN_DAISYARIN, HAN_DAICHIKURIN, HAN_DAISUURIN, HAN_RYUUIISOU, HAN_TUIISOU, HAN_DAISASN, HAN_CHINROU, HAN_SUUAN,
            HAN_SUKAN, HAN_TENHO, HAN_CHIHOU, HAN_CHUUREN, HAN_KOKUSI13, HAN_ZYUNCHUUREN, HAN_WANRYUU, HAN_YONZYUN, HAN_SUURENKO, HAN_BENIKUZYAKU, HAN_RYUUIISOURIN, HAN_KOKUIISOU, HAN_HYAKUMANGOKU,
            HAN_SHISANPUTOU, HAN_PARENCHAN, HAN_POHOIPARENCHAN, HAN_FUUKASETUGETU, HAN_KACHOUFUUGETSU, HAN_TOUHOKUSINKANSEN, HAN_TOUHOKUZIDOUSYA, HAN_KINMONKYOU, HAN_AODOUMON, HAN_TOUKONGHOU, HAN_DAISHICHISEI,
            HAN_DAISYANRON, HAN_SUANTANKI};

    /**
     * One flag per ordinary code, 72 entries in code order. For example, index 1 (OPENREACH) is
     * false while index 0 (REACH) is true.
     */
    public static final boolean[] SUPPORT_YAKU = {true, false, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, false, false, false, false, false, true, true, true,
            false, true, true, true, true, true, true, true};

    /**
     * One flag per yakuman code, 37 entries in yakuman code order.
     */
    public static final boolean[] SUPPORT_YAKUMAN = {true, true, true, true, true, true, true, true, true, true, true,
            true, true, true, true, true, true, true, true, true, true, true, true, true, true, false, false, true,
            true, false, false, false, false, false, true, true, true};

    /**
     * Per-code values in ordinary code order, 72 entries. They range from -1 to 6, and some codes,
     * such as OPENREACH at index 1, hold -1.
     */
    public static final int YAKU_DIFFICULTY[] = {1, -1, -1, -1, 1, 1, 1, 2, 2, 3, 3, 3, 3, 2, 2, 4, 4, 2, 2, 2, 4, 2, 5, 5, 4, 4, 4, 1, 1, -1, 1, 1, 1, 5, 3, 3, 2, 2, 2, 5, 5, 5, 3, 5, 3, 3,
            3, 3, 2, 4, 2, 5, 4, 5, 3, 4, 6, -1, -1, -1, -1, 3, 4, 4, -1, -1, -1, -1, -1, -1, -1, 2};

    /**
     * Per-code values in yakuman code order, 37 entries. They range from -1 to 5.
     */
    public static final int YAKUMAN_DIFFICULTY[] = {1, 2, 1, 1, 1, 1, 2, 2, 1, 2, 1, 4, -1, -1, 3, -1, -1, 2, 3, 1, 2, 2, 2, 1, -1,
            -1, -1, 2, 2, 1, 2, 1, 1, 5, 1, 2, -1};

    /**
     * Local-rule level per ordinary code, from 0 to 3, read by isLocalEnable. REACH is 0,
     * OPENREACH is 1, and ZYUUMANGOKU, the last entry, is 3.
     */
    public static final int YAKU_LOCAL[] = {0, 1, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 0, 0, 1, 1, 2, 2, 2, 2, 0, 0, 2, 2,
            2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 0, 0, 2, 2, 2, 1, 0, 0, 0, 0, 2, 2, 0, 1, 0, 0, 1, 2, 2,
            2, 2, 2, 0, 0, 0, 1, 1, 0, 0, 3};

    /**
     * Local-rule level per yakuman code, from 0 to 2, read by isLocalYakumanEnable. SUURENKO
     * (index 19) is 1 and HYAKUMANGOKU (index 23) is 2.
     */
    public static final int YAKUMAN_LOCAL[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2,
            0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 2, 0};

    /**
     * Process-wide flags written only by setKuiYaku in this class. The defaults agree with the
     * initial table: mKuitan true matches HAN_TANYAO {1, 1}, and mKuipin false matches HAN_PINFU
     * {1, 0}.
     */
    static boolean mKuitan = true;
    static boolean mKuipin = false;

    public Yaku() {
    }

    /**
     * Copies element by element into this object's own arrays rather than sharing src's arrays, so
     * later changes to either object do not leak into the other. Both arrays have the same lengths
     * in every instance because they are sized from the same static tables.
     */
    public void copy(Yaku src) {
        for (int i = 0; i < mSeirituYaku.length; i++) {
            mSeirituYaku[i] = src.mSeirituYaku[i];
        }
        for (int i = 0; i < mSeirituYakuman.length; i++) {
            mSeirituYakuman[i] = src.mSeirituYakuman[i];
        }
        // Copies all scalar fields, including mTsumohou, mTensuu, mOya and mKo, which reset leaves
        // untouched.
        mFu = src.mFu;
        mFuOrg = src.mFuOrg;
        mHan = src.mHan;
        mDora = src.mDora;
        mYakuman = src.mYakuman;
        mTsumohou = src.mTsumohou;
        mTensuu = src.mTensuu;
        mOya = src.mOya;
        mKo = src.mKo;
    }

    /**
     * One int slot per ordinary yaku code (72 slots), indexed by the constants above. Java runs
     * these initializers before the constructor body even though they appear after copy.
     */
    public int[] mSeirituYaku = new int[YAKU_PTN.length];
    /**
     * One int slot per yakuman code (37 slots).
     */
    public int[] mSeirituYakuman = new int[YAKU_PTN_YAKUMAN.length];
    public int mFu = 0;
    public int mFuOrg = 0;
    public int mHan = 0;
    public int mDora = 0;
    public int mYakuman = 0;
    /**
     * This field and the three after it survive reset and change only through direct assignment or
     * copy.
     */
    public boolean mTsumohou = false;
    public int mTensuu = 0;
    public int mOya = 0;
    public int mKo = 0;

    /**
     * Returns true when the code's level is at or below the current global level. For example,
     * with Hantei.mYakuLocalLv at 1, REACH (0) and OPENREACH (1) pass and ZYUUMANGOKU (3) fails. A
     * code outside 0 to 71 throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isLocalEnable(int pYakuCode) {
        return (YAKU_LOCAL[pYakuCode] <= Hantei.mYakuLocalLv);
    }

    /**
     * Works the same as isLocalEnable over YAKUMAN_LOCAL. With level 1, SUURENKO (1) passes and
     * HYAKUMANGOKU (2) fails; a code outside 0 to 36 throws.
     */
    public static boolean isLocalYakumanEnable(int pYakumanCode) {
        return (YAKUMAN_LOCAL[pYakumanCode] <= Hantei.mYakuLocalLv);
    }

    /**
     * Stores both flags and rewrites the second han value of TANYAO and PINFU in the shared table.
     * Because those rows are HAN_TANYAO and HAN_PINFU themselves, the new values are seen by every
     * reader of either name. For example, setKuiYaku(false, true) turns HAN_TANYAO into {1, 0} and
     * HAN_PINFU into {1, 1}.
     */
    public static void setKuiYaku(boolean pKuitan, boolean pKuipin) {
        mKuitan = pKuitan;
        mKuipin = pKuipin;

        // Only the second element is written; the first stays at 1 whatever flags are passed.
        if (pKuitan) {
            YAKU_PTN[TANYAO][1] = 1;
        } else {
            YAKU_PTN[TANYAO][1] = 0;
        }
        if (pKuipin) {
            YAKU_PTN[PINFU][1] = 1;
        } else {
            YAKU_PTN[PINFU][1] = 0;
        }
    }

    /**
     * Clears the per-code results and the fu, han, dora and yakuman totals so the instance can be
     * reused for another hand. mTsumohou, mTensuu, mOya and mKo keep their previous values.
     */
    public void reset() {
        for (int i = 0; i < mSeirituYaku.length; i++) {
            mSeirituYaku[i] = 0;
        }
        for (int i = 0; i < mSeirituYakuman.length; i++) {
            mSeirituYakuman[i] = 0;
        }
        mFu = 0;
        mFuOrg = 0;
        mHan = 0;
        mDora = 0;
        mYakuman = 0;
    }
}
