package jp.caltabex.virtualtenho_g.database.dao;

public class DBUtil {

    /**
     * 各DB用のPlayer IDを取得
     * 求め方は、playerIndex + groupNo * 10000
     *
     * @param playerIndex
     * @param groupNo
     * @return
     */
    public static int getPlayerId (final int playerIndex, final int groupNo) {
        // Groups are spaced 10000 apart, so playerIndex 2 in group 3 gives 30002; indexes of 10000
        // or more would collide with the next group.
        return playerIndex + groupNo * 10000;
    }

}
