package jp.caltabex.virtualtenho_g;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator (the title's ViewSwitcher) run Android's own code; named in
 * robolectric.properties. Robolectric's default ViewAnimator shadow keeps the shown child in a
 * field of its own that removeView never moves, so after forwardMenu replaces a menu, its
 * showNext lands on the title instead of the new menu, which a device never does.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
