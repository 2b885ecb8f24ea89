/*
 * Nothing here is asserted; the output is meant to be read. Each dialog's title comes from its
 * shadow, and a message is printed only for AlertDialog, whose shadow exposes one. Tick counts are
 * read after destroy, so they are totals for the whole run.
 */
package com.garrivo.ron;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garrivo.ron.dorrevik.DorreVik;

import libgame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (see README): DorreVik launched as a device does, run for about a second, then paused
 * and destroyed, printing what it shows and what reaches the native game.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		ActivityController<DorreVik> game = Robolectric.buildActivity(DorreVik.class).setup();
		// The real sleep gives the timers time to tick, and idle then runs what they posted to the
		// main looper.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		print(game.get().findViewById(android.R.id.content), "");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle()
					+ (dialog instanceof AlertDialog ? " / " + shadowOf((AlertDialog) dialog).getMessage() : ""));
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		game.pause().stop().destroy();
		System.out.println("ticks: " + NativeGame.secondTicks + " second, " + NativeGame.milsecondTicks + " millisecond");
	}

	/**
	 * Depth-first dump with one class name per line, each level indented two spaces more than its
	 * parent.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
