/*
 * Checks three public helpers of the game package without the engine: the TpTopFrameMgr overlay
 * window, TpEditText's key handling, and the BPMiniInterface wrappers, whose calls are read back
 * from the BPMiniPlatformEntry log. The overlay test runs once per orientation on the shared
 * TpTopFrameMgr instance, so each pass must close its overlay and leave the window manager empty
 * for the next.
 */
package com.jalvalia.zs.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.crystal.geart3d.EngineLog;
import com.jalvalia.ju.BPMiniInterface;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PublicPartsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theOverlayHoldsOneViewWithACloseButtonByTheScreensOrientation() {
		// GetInstance returns one shared instance, so its context and any view it holds carry over
		// between the loop's passes.
		TpTopFrameMgr frames = TpTopFrameMgr.GetInstance();
		frames.SetContext(app);
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		for (String qualifiers : new String[] { "port", "land" }) {
			// The new qualifiers change the configuration, so the display width read next differs
			// between the two passes.
			RuntimeEnvironment.setQualifiers(qualifiers);
			int width = frames.GetDisplayMetrics().widthPixels;
			View view = new View(app);
			frames.AddView(view);
			frames.AddCloseButton();
			RelativeLayout overlay = (RelativeLayout) view.getParent();
			// Exactly one window view: the overlay made by AddView, with the close button added
			// inside it and not as a window of its own.
			assertEquals(Arrays.asList(overlay), windows.getViews());
			assertEquals(width, frames.GetDisplayMetrics(app).widthPixels);
			// Child 1 is the close button because AddView put the content view first.
			View close = overlay.getChildAt(1);
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) close.getLayoutParams();
			// Integer division, so any remainder of the width is dropped.
			assertEquals(width / GameGlobalVar.SCALE_BUTTON_CLOSE, p.width);
			int side = qualifiers.equals("port") ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT;
			// The close button sits at the top right in portrait and at the top left in landscape.
			assertEquals(RelativeLayout.TRUE, p.getRules()[side]);
			assertEquals(RelativeLayout.TRUE, p.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
			close.performClick();
			assertTrue(windows.getViews().isEmpty());
		}
	}

	@Test
	public void tpEditTextSwallowsEveryKeyDown() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		TpEditText edit = new TpEditText(activity);
		activity.setContentView(edit);
		edit.setText("abc");
		edit.setSelection(3);
		edit.requestFocus();
		// The text stays abc although DEL and X are dispatched with the cursor at the end, so key
		// downs never reach the editor.
		assertTrue(edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
		assertTrue(edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X)));
		assertEquals("abc", edit.getText().toString());
	}

	@Test
	public void theSdkWrappersReachThePlatformEntry() {
		BPMiniInterface.initSDK(app);
		BPMiniInterface.postUserInfo(app, 3, 45, "r9", "剑客", "三服");
		BPMiniInterface.openOnLineService(app);
		BPMiniInterface.openStrategy(app);
		BPMiniInterface.openForum(app);
		// The log fixes the argument order of postUserInfo: 3 is serverId, 45 roleLevel, r9
		// roleId, then roleName and serverName. Names such as BPAccesssOnlineService are matched
		// exactly as logged.
		assertEquals(Arrays.asList("BPSDKInit channelId=10046 languageId=1",
				"BPPostGameRoleInfo roleId=r9 roleLevel=45 roleName=剑客 serverId=3 serverName=三服",
				"BPAccesssOnlineService", "BPAccessStrategy", "BPAccessForum"), EngineLog.calls("BPMiniPlatformEntry"));
	}
}
