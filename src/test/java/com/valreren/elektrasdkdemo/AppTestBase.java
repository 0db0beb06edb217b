package com.valreren.elektrasdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.InputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app as it starts, with the stand-in scanner, and what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	ActivityController<? extends Activity> controller;
	Activity activity;
	MainFragment fragment;
	byte[] finger;

	@Before
	public void launchApp() throws Exception
	{
		controller = AppStart.launch();
		activity = controller.get();
		// The container must hold a MainFragment once setup has run, or this cast throws. The
		// lookup goes through the platform fragment manager.
		fragment = (MainFragment) activity.getFragmentManager().findFragmentById(R.id.container);
		// Read from the test resources. If the file is missing, the stream is null and
		// readAllBytes throws.
		try (InputStream in = getClass().getResourceAsStream("/finger.bmp"))
		{
			finger = in.readAllBytes();
		}
	}

	void click(int id)
	{
		activity.findViewById(id).performClick();
	}

	/** Runs what was posted to the UI thread until done, while the acquisition thread works. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException
	{
		// 500 rounds with a 10 ms sleep each: about 5 seconds, plus idle time, before "timed out".
		for (int i = 0; i < 500; i++)
		{
			// Runs only what is due now on the main looper, so work posted later by the
			// acquisition thread is picked up on a later round.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
			{
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	void startAcquire() throws InterruptedException
	{
		click(R.id.btnStartAcquire);
		idleUntil(() -> "Acquisition started".equals(message()));
	}

	void startAcquireFailsWith(String error) throws InterruptedException
	{
		click(R.id.btnStartAcquire);
		idleUntil(() -> dialog() != null);
		// The error dialog's title is "Elektra error", and dialog() joins it to the message,
		// giving "Elektra error: <message>".
		assertEquals("Elektra error: " + error, dialog());
		// A failed start must also take down the wait box it showed.
		assertNull(box(fragment.mMessageBox_AllOther));
	}

	String message()
	{
		return ((TextView) activity.findViewById(R.id.textViewMsg)).getText().toString();
	}

	int messageColor()
	{
		return ((ColorDrawable) activity.findViewById(R.id.textViewMsg).getBackground()).getColor();
	}

	/** The text of an upside-down box, or null when it is hidden. */
	static String box(MessageBox_NoButtons box)
	{
		// mDlg stays null until the box is first shown.
		return box.mDlg != null && box.mDlg.isShowing() ? box.mTextView.getText().toString() : null;
	}

	static int boxColor(MessageBox_NoButtons box)
	{
		return ((ColorDrawable) box.mTextView.getBackground()).getColor();
	}

	/** The newest dialog showing that is not an upside-down box: "title: message". */
	static String dialog()
	{
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Newest first, so a dialog stacked over an older one is the one reported.
		for (int i = shown.size() - 1; i >= 0; i--)
		{
			if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing())
			{
				ShadowAlertDialog alert = shadowOf((AlertDialog) shown.get(i));
				// The boxes are built with their own view, so only alerts without one count here.
				if (alert.getView() == null)
				{
					// With an empty title, only the message is returned.
					return (android.text.TextUtils.isEmpty(alert.getTitle()) ? "" : alert.getTitle() + ": ") + alert.getMessage();
				}
			}
		}
		return null;
	}

	Bitmap picture()
	{
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView_Fingerprint)).getDrawable()).getBitmap();
	}

	/** The colour at the centre of the picture: the placeholders tell themselves apart by it. */
	int pictureColor()
	{
		// For the 20 by 30 finger picture this reads pixel (10, 15).
		return picture().getPixel(picture().getWidth() / 2, picture().getHeight() / 2);
	}

	boolean screenKeptOn()
	{
		return (activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	/** The options menu as the action bar builds it. */
	static Menu optionsMenu(Activity activity)
	{
		// The PopupMenu only supplies an empty Menu. Create and then prepare run in the same order
		// the action bar uses, so checked states from prepare show.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}
}
