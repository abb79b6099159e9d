/*
 * Maps fixed image names to Android drawable resource IDs, so that names read from scenario data
 * can be turned into images. The constructor fills one name-to-ID map once, and getImageResource
 * then only reads it. The class overrides getImageResource from ImageResourceListener, which is
 * how the parser's callers reach it. A name the map does not hold resolves to 0 instead of an
 * exception.
 */
package jp.caltabex.virtualtenho_g;

import java.util.HashMap;

import jp.caltabex.utility.xmlscenarioparser.ImageResourceListener;

/**
 * イメージリソースリスナー.
 *
 */
public class VTGImageResource extends ImageResourceListener {
	/**
	 * Lookup table from image name to drawable ID. It is filled only in the constructor and read
	 * only by getImageResource. Keys are matched exactly and case-sensitively, so "Icon_a" does
	 * not find "icon_a".
	 */
	protected HashMap< String, Integer > mList = new HashMap< String, Integer >( );	///< イメージリソースマップ．

	/**
	 * Constructor
	 */
	public VTGImageResource( ) {
		// Each key is spelled the same as the R.drawable field it maps to, and all keys are
		// distinct, so no put overwrites an earlier one. Insertion order has no effect on a
		// HashMap. A new drawable cannot be looked up by name until a matching put is added here.
		mList.put( "icon_10_harumi", R.drawable.icon_10_harumi );
		mList.put( "icon_10_harumi_a", R.drawable.icon_10_harumi_a );
		mList.put( "icon_10_harumi_alb", R.drawable.icon_10_harumi_alb );
		mList.put( "icon_10_harumi_h", R.drawable.icon_10_harumi_h );
		mList.put( "icon_10_harumi_p", R.drawable.icon_10_harumi_p );
		mList.put( "icon_10_harumi_r", R.drawable.icon_10_harumi_r );
		mList.put( "icon_10_harumi_w", R.drawable.icon_10_harumi_w );
		mList.put( "icon_11_ayane", R.drawable.icon_11_ayane );
		mList.put( "icon_11_ayane_a", R.drawable.icon_11_ayane_a );
		mList.put( "icon_11_ayane_h", R.drawable.icon_11_ayane_h );
		mList.put( "icon_11_ayane_r", R.drawable.icon_11_ayane_r );
		mList.put( "icon_11_ayane_w", R.drawable.icon_11_ayane_w );
		mList.put( "icon_12_saeko_p", R.drawable.icon_12_saeko_p );
		mList.put( "icon_12_saeko_t", R.drawable.icon_12_saeko_t );
		mList.put( "icon_12_saeko_h", R.drawable.icon_12_saeko_h );
		mList.put( "icon_12_saeko_a", R.drawable.icon_12_saeko_a );
		mList.put( "icon_13_ryo", R.drawable.icon_13_ryo );
		mList.put( "icon_4_usagi", R.drawable.icon_4_usagi );
		mList.put( "icon_4_usagi_w", R.drawable.icon_4_usagi_w );
		mList.put( "icon_5_neko", R.drawable.icon_5_neko );
		mList.put( "icon_5_neko_select", R.drawable.icon_5_neko_select );
		mList.put( "icon_5_neko_w", R.drawable.icon_5_neko_w );
		mList.put( "icon_6_tori", R.drawable.icon_6_tori );
		mList.put( "icon_7_mifuyu", R.drawable.icon_7_mifuyu );
		mList.put( "icon_7_mifuyu_a", R.drawable.icon_7_mifuyu_a );
		mList.put( "icon_7_mifuyu_h", R.drawable.icon_7_mifuyu_h );
		mList.put( "icon_7_mifuyu_p", R.drawable.icon_7_mifuyu_p );
		mList.put( "icon_7_mifuyu_w", R.drawable.icon_7_mifuyu_w );
		mList.put( "icon_7_mifuyu_ws", R.drawable.icon_7_mifuyu_ws );
		mList.put( "icon_8_miki", R.drawable.icon_8_miki );
		mList.put( "icon_8_miki_a", R.drawable.icon_8_miki_a );
		mList.put( "icon_8_miki_p", R.drawable.icon_8_miki_p );
		mList.put( "icon_8_miki_s", R.drawable.icon_8_miki_s );
		mList.put( "icon_8_miki_t", R.drawable.icon_8_miki_t );
		mList.put( "icon_8_miki_w", R.drawable.icon_8_miki_w );
		mList.put( "icon_9_sasaki", R.drawable.icon_9_sasaki );
		mList.put( "icon_9_sasaki_a", R.drawable.icon_9_sasaki_a );
		mList.put( "icon_9_sasaki_p", R.drawable.icon_9_sasaki_p );
		mList.put( "icon_9_sasaki_r", R.drawable.icon_9_sasaki_r );
		mList.put( "icon_9_sasaki_w", R.drawable.icon_9_sasaki_w );
		mList.put( "icon_a", R.drawable.icon_a );
		mList.put( "icon_a_w", R.drawable.icon_a_w );
		mList.put( "icon_b", R.drawable.icon_b );
		mList.put( "icon_b_w", R.drawable.icon_b_w );
		mList.put( "icon_g", R.drawable.icon_g );
		mList.put( "icon_g_w", R.drawable.icon_g_w );
		mList.put( "icon_m", R.drawable.icon_m );
		mList.put( "icon_m_a", R.drawable.icon_m_a );
		mList.put( "icon_m_h", R.drawable.icon_m_h );
		mList.put( "icon_m_n", R.drawable.icon_m_n );
		mList.put( "icon_m_w", R.drawable.icon_m_w );
		mList.put( "icon_13_ryo_n", R.drawable.icon_13_ryo_n );
		mList.put( "icon_12_saeko", R.drawable.icon_12_saeko );
		mList.put( "icon_b_n", R.drawable.icon_b_n );
		mList.put( "staff_kyoka", R.drawable.staff_kyoka );
		mList.put( "staff_dao", R.drawable.staff_dao );
		mList.put( "staff_yurie", R.drawable.staff_yurie );
		mList.put( "staff_unakiyo", R.drawable.staff_unakiyo );
		mList.put( "staff_isaco", R.drawable.staff_isaco );
		mList.put( "staff_nemu", R.drawable.staff_nemu );
		mList.put( "staff_gedan", R.drawable.staff_gedan );
		mList.put( "staff_yamana", R.drawable.staff_yamana );
		mList.put( "icon_6_tori_a", R.drawable.icon_6_tori_a );
		mList.put( "icon_6_tori_b", R.drawable.icon_6_tori_b );
		mList.put( "icon_6_tori_h", R.drawable.icon_6_tori_h );
		mList.put( "icon_6_tori_i", R.drawable.icon_6_tori_i );
		mList.put( "icon_13_ryo_r", R.drawable.icon_13_ryo_r );
		mList.put( "icon_13_ryo_w", R.drawable.icon_13_ryo_w );
		mList.put( "icon_14_yukihiro", R.drawable.icon_14_yukihiro );
		mList.put( "icon_14_yukihiro_a", R.drawable.icon_14_yukihiro_a );
		mList.put( "icon_14_yukihiro_h", R.drawable.icon_14_yukihiro_h );
		mList.put( "icon_14_yukihiro_r", R.drawable.icon_14_yukihiro_r );
		mList.put( "icon_14_yukihiro_w", R.drawable.icon_14_yukihiro_w );
		mList.put( "icon_13_ryo_wl", R.drawable.icon_13_ryo_wl );
		mList.put( "icon_13_ryo_wh", R.drawable.icon_13_ryo_wh );
		mList.put( "icon_13_ryo_act", R.drawable.icon_13_ryo_act );
		mList.put( "icon_8_miki_rch", R.drawable.icon_8_miki_rch );
		mList.put( "icon_8_miki_ex", R.drawable.icon_8_miki_ex );
		mList.put( "icon_16_asako", R.drawable.icon_16_asako );
		mList.put( "help_shouko", R.drawable.help_shouko );
		mList.put( "help_shouko2", R.drawable.help_shouko2 );
		mList.put( "help_yurie", R.drawable.help_yurie );
		mList.put( "help_harumi", R.drawable.help_harumi );
		mList.put( "help_maiko_a", R.drawable.help_maiko_a );
		mList.put( "help_maiko_b", R.drawable.help_maiko_b );
	}

	/* (非 Javadoc)
	 * @see jp.caltabex.utility.xmlscenarioparser.ImageResourceListener#getImageResource(java.lang.String)
	 */
	@Override
	public int getImageResource( String name ) {
		// The containsKey test is needed because get returns a null Integer for a missing key.
		// Returning that null as an int would unbox it and throw NullPointerException. A null name
		// also fails this test unless null was stored as a key, and the constructor never stores
		// one.
		if ( mList.containsKey( name ) ) {
			// Auto-unboxes the stored Integer. For example, "icon_a" returns the value of
			// R.drawable.icon_a.
			return mList.get( name );
		}

		// Unknown names such as "icon_z" end up here. Generated resource IDs are nonzero, so
		// callers can read 0 as "no such image".
		return 0;
	}
}
