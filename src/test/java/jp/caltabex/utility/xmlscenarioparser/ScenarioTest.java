/*
 * Checks that the scenario parser turns small XML pages into Android views the way the help
 * screens use them, under Robolectric. Each test calls show(), which runs a namespace-aware SAX
 * parse with the Scenario as handler and then lays the result out into a fresh LinearLayout held
 * in screen. The helpers all(), collect() and text() look only at visible views on that screen, so
 * a page the scenario hides drops out of every lookup, and click() presses a button found by its
 * label. setUp runs first because it installs the tile image factory that the tile and meld views
 * draw from.
 */
package jp.caltabex.utility.xmlscenarioparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import jp.caltabex.virtualtenho_g.R;
import jp.caltabex.virtualtenho_g.VTGImageResource;
import jp.caltabex.virtualtenho_g.view.FooRouView;
import jp.caltabex.virtualtenho_g.view.HaiImgFactory;
import jp.caltabex.virtualtenho_g.view.Tehai;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

/** The scenario parser on each kind of element that the app's pages use. */
@RunWith(RobolectricTestRunner.class)
public class ScenarioTest {

	Activity activity;
	/**
	 * Replaced by every show() call; the button test reads its return code after the close button
	 * is pressed.
	 */
	Scenario scenario;
	/**
	 * The layout that show() fills; every lookup starts its walk here.
	 */
	LinearLayout screen;

	@Before
	public void setUp() {
		// A fully set-up plain Activity is the context for every view, and the one whose
		// isFinishing() the close button test reads.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The factory is held statically by both Tehai and FooRouView, so it is installed on both
		// before any scenario builds tiles or melds.
		HaiImgFactory factory = new HaiImgFactory(activity, 0);
		Tehai.SetFactory(factory);
		FooRouView.SetFactory(factory);
	}

	/** Parses {@code xml} as the help screens do and shows it. */
	void show(String xml) throws Exception {
		// Each call builds a new Scenario and a new screen, replacing those of any earlier call in
		// the same test.
		scenario = new Scenario(activity, new VTGImageResource(), null);
		// Six sizes are configured; stringSizes shows which size names in the XML map to which of
		// them.
		scenario.setTextSize(30, 25, 20, 15, 12, 10);
		scenario.setHaiSize(20, 30);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		spf.newSAXParser().parse(new InputSource(new StringReader(xml)), scenario);
		screen = new LinearLayout(activity);
		// The drawing view is set before updateLayout, whose output the lookups then find inside
		// screen.
		scenario.setDrawingView(screen);
		scenario.updateLayout();
	}

	/** The visible views of type {@code cls} on screen, in order. */
	<T extends View> List<T> all(Class<T> cls) {
		List<T> found = new ArrayList<T>();
		collect(screen, cls, found);
		return found;
	}

	static <T extends View> void collect(View view, Class<T> cls, List<T> found) {
		// An invisible view is skipped together with all its children, so views of a hidden page
		// are never collected even when they are themselves marked visible.
		if (view.getVisibility() != View.VISIBLE) return;
		if (cls.isInstance(view)) found.add(cls.cast(view));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), cls, found);
		}
	}

	TextView text(String text) {
		for (TextView view : all(TextView.class)) {
			// contentEquals compares the characters of any CharSequence, so styled text still
			// matches a plain string; the first match in tree order wins, and null means no
			// visible view shows that text.
			if (text.contentEquals(view.getText())) return view;
		}
		return null;
	}

	void click(String label) {
		// If no visible view has this label, the cast or the isEnabled call fails the test with an
		// exception; a disabled button fails the assert, which names the label.
		Button button = (Button) text(label);
		assertTrue(label, button.isEnabled());
		button.performClick();
	}

	@Test
	public void stringSizes() throws Exception {
		show("<scenario><scr><val><txt><str size=\"XXX\">a</str><str size=\"XX\">b</str><str size=\"X\">c</str>"
				+ "<str size=\"N\">d</str><str>e</str><str size=\"S\">f</str><str size=\"SS\">g</str></txt></val></scr></scenario>");
		// Expected sizes in tag order a to g: XXX, XX and X give 30, 25 and 20, both N and a
		// string with no size give 15, and S and SS give 12 and 10, so six configured sizes cover
		// seven tags.
		float[] sizes = { 30, 25, 20, 15, 15, 12, 10 };
		for (int i = 0; i < sizes.length; i++) {
			// Each string is the single letter 'a' + i, so for i = 2 the view showing "c" must
			// have size 20.
			assertEquals(sizes[i], text(String.valueOf((char) ('a' + i))).getTextSize(), 0);
		}
	}

	@Test
	public void iconsLeftAndRightOfText() throws Exception {
		show("<scenario><scr><val><txt><ico src=\"staff_dao\"/><str>name</str><ico src=\"help_yurie\" align=\"right\"/>"
				+ "<ico src=\"unknown\"/></txt></val></scr></scenario>");
		List<View> row = new ArrayList<View>();
		// Each item of the text line sits in a wrapper of its own, which is why the line is two
		// parents above the text and each row entry is its wrapper's first child.
		ViewGroup line = (ViewGroup) text("name").getParent().getParent();
		for (int i = 0; i < line.getChildCount(); i++) row.add(((ViewGroup) line.getChildAt(i)).getChildAt(0));
		// Four elements give three entries: the icon with an unknown source adds nothing, which
		// the count of two ImageViews on the whole screen confirms.
		assertEquals(3, row.size());
		assertEquals(R.drawable.staff_dao, shadowOf(((ImageView) row.get(0)).getDrawable()).getCreatedFromResId());
		assertEquals("name", ((TextView) row.get(1)).getText().toString());
		// The right-aligned icon ends the line, after the text.
		assertEquals(R.drawable.help_yurie, shadowOf(((ImageView) row.get(2)).getDrawable()).getCreatedFromResId());
		assertEquals(2, all(ImageView.class).size());
	}

	@Test
	public void buttonsPageThroughScreensAndClose() throws Exception {
		show("<scenario><scr><hdr><txt><str>head</str></txt></hdr>"
				+ "<val page_id=\"p1\"><txt><str>one</str></txt></val><val page_id=\"p2\"><txt><str>two</str></txt></val></scr>"
				+ "<scr><val><txt><str>three</str></txt><btn><btn_goto text=\"top\" page_id=\"p1\"/>"
				+ "<btn_close text=\"close\" rtn_code=\"3\"/><btn_close text=\"no code\"/></btn></val>"
				+ "<ftr><btn><btn_back text=\"prev\"/><btn_next/></btn></ftr></scr></scenario>");
		// btn_next has no text attribute, so the Next button carries the app's string resource.
		String next = activity.getString(R.string.Scenario_btn_Next);
		assertTrue(text("head") != null && text("one") != null);
		// The first page already shows a Back button with the resource label, but disabled since
		// no page comes before it.
		assertFalse(text(activity.getString(R.string.Scenario_btn_Back)).isEnabled());
		click(next);
		// Pages p1 and p2 share the header of their scr, and moving to p2 hides p1's content.
		assertTrue(text("head") != null && text("two") != null && text("one") == null);
		click(next);
		// Page three belongs to the second scr, which has no header.
		assertTrue(text("three") != null && text("head") == null);
		// The close button without an rtn_code is not shown at all.
		assertNull(text("no code"));
		// The footer's Back button is labelled by its text attribute and moves back one page; the
		// next click returns to page three.
		click("prev");
		assertTrue(text("two") != null);
		click(next);
		// btn_goto jumps straight to the page whose page_id is p1.
		click("top");
		assertTrue(text("one") != null);
		click(next);
		click(next);
		// Two clicks on Next from p1 reach page three again; its close button stores its rtn_code
		// of 3 and finishes the activity.
		click("close");
		assertEquals(3, scenario.getRtnCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tileListsThenMelds() throws Exception {
		show("<scenario><scr><val><tehai><fuurou type=\"2\" index=\"1\">31</fuurou><hai>0,9,33,40</hai>"
				+ "<hai padding=\"true\">21</hai></tehai></val></scr></scenario>");
		List<Tehai> tiles = all(Tehai.class);
		// Expected indexes in screen order: the XML's 40 shows as -2, and the meld, first in the
		// XML, does not appear among the tiles.
		int[] ids = { 0, 9, 33, -2, 21 };
		assertEquals(ids.length, tiles.size());
		for (int i = 0; i < ids.length; i++) assertEquals(ids[i], tiles.get(i).mHaiIndex);
		// Only the tile from the hai element marked padding gets a left margin, of 4.
		assertEquals(0, ((LinearLayout.LayoutParams) tiles.get(0).getLayoutParams()).leftMargin);
		assertEquals(4, ((LinearLayout.LayoutParams) tiles.get(4).getLayoutParams()).leftMargin);
		FooRouView meld = all(FooRouView.class).get(0);
		assertEquals(tiles.get(4).getParent(), meld.getParent());
		// The meld shares the tiles' parent and sits at child index 5, after tiles 0 to 4.
		assertEquals(5, ((ViewGroup) meld.getParent()).indexOfChild(meld));
		// The fuurou element's text becomes the base tile, its type attribute the type and its
		// index attribute the rotate index.
		assertEquals(31, meld.mData.mBaseHai);
		assertEquals(2, meld.mData.mType);
		assertEquals(1, meld.mData.mRotateIndex);
		assertEquals(60, meld.getLayoutParams().width);
	}
}
