/*
 * Finds the single MAIN/LAUNCHER activity that the package manifest resolves to, builds it through
 * Robolectric's lifecycle, and returns it once the main looper is idle. closeNotice and showsText
 * are helpers that Play also calls. The test draws the window's decor view into a bitmap, saves it
 * as a PNG, then taps Start and checks that the menu switcher shows the Versus and Help captions.
 * NATIVE graphics mode lets the draw produce real pixels.
 */
package jp.caltabex.virtualtenho_g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the program as Android would: the launcher activity that the manifest names. Writes a
 * picture of the title screen to target/title.png, then opens the top menu with Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

	/** Launches the manifest's MAIN/LAUNCHER activity. */
	public static Activity launch() throws Exception {
		// Limiting the query to this package keeps launcher activities of other installed packages
		// out of the result.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Finding no launcher entry, or more than one, fails here instead of silently taking the
		// first.
		assertEquals(1, found.size());
		String name = found.get(0).activityInfo.name;
		// The intent gets the resolved component, so the activity receives an explicit intent as
		// Android would deliver it.
		main.setClassName(found.get(0).activityInfo.packageName, name);
		// The class comes from the manifest entry, so renaming the launcher activity needs no
		// change here; setup() runs the lifecycle up to a resumed, visible activity.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
		// Runs tasks posted during startup before the caller inspects views or dialogs.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Closes the one-time release notice that the title shows on its first start. */
	public static void closeNotice() {
		// Only the newest dialog is checked; if none was shown or it is already closed, nothing is
		// clicked.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		if (notice != null && notice.isShowing()) {
			// Idling after the click lets any work posted by the dismissal finish.
			notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Depth-first search in which a view that is not VISIBLE hides its whole subtree, so text
	 * inside a gone or invisible container never counts. contentEquals compares characters, so
	 * styled text still matches a plain string.
	 */
	public static boolean showsText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return false;
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (showsText(group.getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	@Test
	public void titleStartsFromLauncherAndStartOpensTopMenu() throws Exception {
		Activity title = launch();
		assertTrue(title instanceof VirtualTENHO_G);
		closeNotice();

		View decor = title.getWindow().getDecorView();
		// The bitmap takes the decor's laid-out size; createBitmap rejects a zero width or height,
		// so this relies on setup having measured the window.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		File out = new File("target/title.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		// A non-empty file shows that compress wrote the picture.
		assertTrue(out.length() > 0);

		// Idling after the tap lets the switcher finish changing to the top menu before its
		// captions are searched.
		title.findViewById(R.id.Title_clickableStart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View menu = title.findViewById(R.id.Title_switcherMainView);
		assertTrue(showsText(menu, title.getString(R.string.Title_btn_Versus)));
		assertTrue(showsText(menu, title.getString(R.string.Title_btn_Help)));
	}
}
