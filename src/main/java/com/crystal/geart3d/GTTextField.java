/*
 * An EditText plus an editing flag; the enums are numbers, by ordinal, that the engine passes when
 * it creates a field.
 */
package com.crystal.geart3d;

import android.content.Context;
import android.widget.EditText;

/**
 * A text field that the engine creates by key; it remembers whether the player is editing it.
 * The enums' ordinals are the engine's numbers.
 */
public class GTTextField extends EditText {

	public enum KEYBOARD_TYPE {
		KEYBOARD_TYPE_DEFAULT,
		KEYBOARD_TYPE_NUMBER_PAD,
		KEYBOARD_TYPE_PHONE_PAD
	}

	public enum TYPE {
		TYPE_DEFAULT,
		TYPE_FIELD
	}

	public enum ALIGNMENT {
		ALIGNMENT_DEFAULT,
		ALIGNMENT_CENTER
	}

	/**
	 * Changed only through edit(), not by focus or typing.
	 */
	private boolean mEditing = false;

	public GTTextField(Context context) {
		super(context);
	}

	public void edit(boolean editing) {
		mEditing = editing;
	}

	public boolean isEditing() {
		return mEditing;
	}
}
