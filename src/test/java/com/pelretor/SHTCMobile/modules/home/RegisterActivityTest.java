/*
 * Registers a phone number through the register screen opened from login, checking each refusal
 * toast on the way. The get-code button starts a countdown that disables it. The code the screen
 * stored is typed back and is accepted only with the number it was sent for, and a second register
 * of that number is refused.
 */
package com.pelretor.SHTCMobile.modules.home;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends ServerTestBase {

	/**
	 * Set by the test before type and clickAndWaitToast are used.
	 */
	private RegisterActivity screen;

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private String clickAndWaitToast(int id) throws Exception {
		// Clears earlier toasts so waitFor returns only the one this click produces.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		return waitFor(ShadowToast::getTextOfLatestToast);
	}

	@Test
	public void registerWithCodeThenSameNumberAgain() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.button_login_register).performClick();
		screen = Robolectric.buildActivity(RegisterActivity.class, nextStartedActivity()).setup().get();
		Button getCode = (Button) screen.findViewById(R.id.button_register_getcode);

		type(R.id.et_register_input_number, "1390000123");
		// A 10-digit number is refused before any request.
		assertEquals(screen.getString(R.string.text_input_correct_number), clickAndWaitToast(R.id.button_register_getcode));
		type(R.id.et_register_input_number, "13900001234");
		assertEquals(screen.getString(R.string.text_wait_code), clickAndWaitToast(R.id.button_register_getcode));
		// One second of the fake clock ticks the countdown, so the button shows a remaining time
		// in the fifties.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(getCode.getText().toString().matches("重新获取\\(5\\d秒\\)"));
		assertFalse(getCode.isClickable());

		type(R.id.et_register_input_password, "pw1234");
		type(R.id.et_register_input_password_again, "pw1235");
		type(R.id.et_register_input_code, "x");
		assertEquals(screen.getString(R.string.text_password_not_same), clickAndWaitToast(R.id.button_register_register));
		type(R.id.et_register_input_password_again, "pw1234");
		assertEquals(screen.getString(R.string.text_code_notright), clickAndWaitToast(R.id.button_register_register));

		// the code the server sent (the user reads it from the SMS), but for another number
		type(R.id.et_register_input_code, (String) ReflectionHelpers.getField(screen, "m_verificationCode"));
		type(R.id.et_register_input_number, "13900001235");
		assertEquals(screen.getString(R.string.text_code_notright), clickAndWaitToast(R.id.button_register_register));
		type(R.id.et_register_input_number, "13900001234");
		assertEquals(screen.getString(R.string.text_register_success), clickAndWaitToast(R.id.button_register_register));
		assertTrue(screen.isFinishing());
		// The finishing screen still handles the click, and the server now knows the number.
		assertEquals(screen.getString(R.string.text_number_exist), clickAndWaitToast(R.id.button_register_register));

		// After the full minute, the button's text and clickability come back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(screen.getString(R.string.activity_register_get_security_code), getCode.getText().toString());
		assertTrue(getCode.isClickable());
	}
}
