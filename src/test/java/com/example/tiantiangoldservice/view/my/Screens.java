/*
 * Helpers shared by the account-screen tests in this package: type and text set and read TextViews
 * by id, toast and opens click a view and return what the click produced, and logIn writes a user
 * through IndexController. toast counts the toasts shown before its click, so a toast left by an
 * earlier step is never taken for the new one.
 */
package com.example.tiantiangoldservice.view.my;

import static com.example.tiantiangoldservice.view.information.Screens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.tiantiangoldservice.controller.my.IndexController;
import com.example.tiantiangoldservice.util.my.JsonUtils;

import org.robolectric.shadows.ShadowToast;

/**
 * What the account screens' tests share: typing, clicking and reading the screen.
 */
final class Screens {
	private Screens() {
	}

	/** Clicks and returns the text of the next toast, waiting for it when a reply brings it. */
	static String toast(Activity a, int id) throws Exception {
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		// Waiting on the count instead of the text means the same message twice in a row is still
		// seen as new.
		waitUntil(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks and returns the class name of the screen that the click opened. */
	static String opens(Activity a, View root, int id) {
		root.findViewById(id).performClick();
		// getNextStartedActivity consumes the intent, so each call sees only its own click; if the
		// click starts nothing, next is null and getComponent throws.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	/** Stores a logged-in user the way the login screen does. */
	static void logIn(Context a, String userJson) {
		// The user info is stored before the login flag is set, and the tests read both back
		// through IndexController.
		IndexController.setUserInfo(a, JsonUtils.getUserInfo(userJson));
		IndexController.setUserLogin(a, true);
	}
}
