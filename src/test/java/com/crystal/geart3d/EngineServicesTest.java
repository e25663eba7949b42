/*
 * Drives GTNativeInterface as the engine would, from another thread through fromEngine(), against
 * a started GameActivity whose bridge and handler are read by reflection. Each test checks what
 * the handler built on the main thread and what went back to the engine in the logged native
 * calls.
 */
package com.crystal.geart3d;

import static com.crystal.geart3d.EngineLog.await;
import static com.crystal.geart3d.EngineLog.calls;
import static com.crystal.geart3d.EngineLog.fromEngine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jalvalia.zs.uc.GameActivity;
import com.jalvalia.zs.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest {

	private GameActivity game;
	private GTNativeInterface engine;
	private GTActivityHandler handler;

	@Before
	public void start() {
		game = Robolectric.setupActivity(GameActivity.class);
		engine = ReflectionHelpers.getField(game, "mNativeInterface");
		handler = ReflectionHelpers.getField(game, "mHandler");
	}

	@Test
	public void theAlertReportsThePressedButton() throws Exception {
		// Neutral, then positive, each pressed on a fresh three-button alert.
		for (int button : new int[] { DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE }) {
			fromEngine(() -> { engine.popAlertView("标题", "正文", "否", "稍后", "是"); return null; });
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("正文", shadowOf(alert).getMessage());
			alert.getButton(button).performClick();
			EngineLog.idle();
		}
		// The positive button comes back as 2 and the neutral one as 1.
		await("nativeOnEvent EVENT_TYPE_ALERT_CALLBACK 2");
		assertTrue(calls().contains("nativeOnEvent EVENT_TYPE_ALERT_CALLBACK 1"));
	}

	@Test
	public void textFieldsAreMadeAtTheirRectAndAnswerEditingAndText() throws Exception {
		fromEngine(() -> {
			// Key 7 at 10,20, sized 200×40, with the number pad and centre alignment; these become
			// TYPE_CLASS_NUMBER input and Gravity.CENTER.
			engine.textFieldCreate(7, 10, 20, 200, 40, GTTextField.KEYBOARD_TYPE.KEYBOARD_TYPE_NUMBER_PAD.ordinal(),
					GTTextField.TYPE.TYPE_FIELD.ordinal(), GTTextField.ALIGNMENT.ALIGNMENT_CENTER.ordinal());
			engine.textFieldCreateOnly(8, true);
			// For key 8 the rect sets 30×40 at 1,2, and the position call then moves it to 5,6
			// while keeping the size, as checked below.
			engine.textFieldSetRect(8, 1, 2, 30, 40);
			engine.textFieldSetPosition(8, 5, 6);
			engine.textFieldSetText(7, "abc");
			return null;
		});
		GTTextField field = (GTTextField) handler.getUIObjectMap().get(7);
		assertRect(field, 10, 20, 200, 40);
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
		assertEquals(Gravity.CENTER, field.getGravity());
		assertEquals("abc", field.getText().toString());
		assertRect((EditText) handler.getUIObjectMap().get(8), 5, 6, 30, 40);

		// A new field is not editing; textFieldEdit(7, true) sets the flag and also gives the
		// field focus.
		assertFalse(fromEngine(() -> engine.textFieldIsEditing(7)));
		fromEngine(() -> { engine.textFieldEdit(7, true); return null; });
		assertTrue(field.hasFocus());
		assertTrue(fromEngine(() -> engine.textFieldIsEditing(7)));
		// Text set on the main thread is what textFieldGetText reads back through the blocking
		// path.
		field.setText("typed");
		assertEquals("typed", fromEngine(() -> engine.textFieldGetText(7)));

		fromEngine(() -> { engine.textFieldRelease(7); return null; });
		// Release removes the field from its parent and drops its key from the handler's map.
		assertNull(field.getParent());
		assertNull(handler.getUIObjectMap().get(7));
	}

	private static void assertRect(EditText field, int x, int y, int w, int h) {
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) field.getLayoutParams();
		// Compared as one string so a failure shows all four values at once.
		assertEquals(x + "," + y + " " + w + "x" + h, p.leftMargin + "," + p.topMargin + " " + p.width + "x" + p.height);
	}

	@Test
	public void thePickerSelectsARowAndItsButtonSendsPickerSelected() throws Exception {
		fromEngine(() -> {
			engine.pickerViewCreate(3, new String[][] { { "一服", "二服", "三服" } }, "进入");
			engine.pickerViewSelect(3, 2);
			return null;
		});
		assertEquals(2, (int) fromEngine(() -> engine.pickerViewSelected(3)));
		AlertDialog picker = (AlertDialog) handler.getUIObjectMap().get(3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The logged event ends in 3, the key the picker was made under, not the selected row 2.
		await("nativeOnEvent EVENT_TYPE_PICKER_SELECTED 3");
		fromEngine(() -> { engine.pickerViewHide(3, true); engine.pickerViewRelease(3); return null; });
		assertFalse(picker.isShowing());
		assertNull(handler.getUIObjectMap().get(3));
	}

	@Test
	public void theInputWindowHandsAtMost20TypedCharactersToTheEngine() throws Exception {
		fromEngine(() -> { engine.showInputWindow("名字", 20, false, 4321); return null; });
		EditText input = game.findViewById(R.id.editText1);
		assertEquals("名字", input.getText().toString());
		input.setText("0123456789abcdefghijKLMN");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The 24 typed characters are cut to the first 20; bMulLine false arrives as singleLine
		// true, and the pointer 4321 comes back unchanged.
		assertEquals("nativeInputCallback 0123456789abcdefghij true 4321", await("nativeInputCallback"));
		// After Done the input box is hidden again.
		assertEquals(View.INVISIBLE, input.getVisibility());
	}

	@Test
	public void theClipboardTextReachesTheEngine() throws Exception {
		fromEngine(() -> { engine.getCopycontent(); return null; });
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText("复制的");
		fromEngine(() -> { engine.getCopycontent(); return null; });
		await("nativeGetCopycontent 复制的");
		// The call before the last is the one made while the clipboard was empty, logged with no
		// text after the name.
		assertEquals("nativeGetCopycontent ", calls().get(calls().size() - 2));
	}
}
