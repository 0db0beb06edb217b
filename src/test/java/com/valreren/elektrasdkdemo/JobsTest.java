/*
 * Each test starts from the launched app that AppTestBase supplies and drives it through its
 * buttons, options menu and activity lifecycle, while ShadowBiobGateway's static calls
 * (placeFinger, liftFinger, unplug) play the person at the scanner. The checks read the message
 * line and its colour, the two upside-down boxes, the newest alert dialog, the colour at the
 * centre of the fingerprint picture and the keep-screen-on flag. After a button press, tests wait
 * with idleUntil, which alternates running the main looper and sleeping, before acting at the
 * platen. The stub's statics hold the scanner's state, and each launch resets them.
 */
package com.valreren.elektrasdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * One test a job of shared/JOBS.md, from the app as it starts.
 */
public class JobsTest extends AppTestBase
{
	/**
	 * Centre colours of the two picture placeholders: dark at start and after a cancel, bright
	 * once an acquisition has started.
	 */
	static final int OFF_BRIGHT = 0xFFE6E6E6, OFF_DARK = 0xFF404040;

	@Test
	public void start()
	{
		assertEquals("Press <StartAcquire>", message());
		assertEquals(Color.DKGRAY, messageColor());
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.textViewMsg)).getCurrentTextColor());
		assertEquals("Start Acquire", ((TextView) activity.findViewById(R.id.btnStartAcquire)).getText());
		assertEquals("Cancel", ((TextView) activity.findViewById(R.id.btnCancelAcquire)).getText());
		assertEquals("Capture", ((TextView) activity.findViewById(R.id.btnManualCapture)).getText());
		CheckBox continuous = activity.findViewById(R.id.checkBoxContinuousCapture);
		assertEquals("Continuous capture", continuous.getText());
		// Continuous capture is on at start, which continuousCaptureOfFourFingers needs;
		// snapshotCapture clicks the box once to turn it off.
		assertTrue(continuous.isChecked());
		assertEquals(OFF_DARK, pictureColor());
		Menu menu = optionsMenu(activity);
		assertEquals("Display versions", menu.findItem(R.id.display_versions).getTitle());
		assertEquals("Elektra message logging", menu.findItem(R.id.enable_msg_logging).getTitle());
		assertEquals("Elektra image logging", menu.findItem(R.id.enable_img_logging).getTitle());
		// messageLogging and imageLogging expect both logging items to start unchecked.
		assertFalse(menu.findItem(R.id.enable_msg_logging).isChecked());
		assertFalse(menu.findItem(R.id.enable_img_logging).isChecked());
	}

	@Test
	public void continuousCaptureOfFourFingers() throws Exception
	{
		click(R.id.btnStartAcquire);
		// This check comes before any idling, so the click itself has already put the wait box up.
		assertEquals("Please,  Wait...", box(fragment.mMessageBox_AllOther));
		idleUntil(() -> "Acquisition started".equals(message()));
		assertEquals(Color.YELLOW, messageColor());
		// The screen stays on only while acquiring; cancel, scannerUnplugged and snapshotCapture
		// expect the flag cleared again.
		assertTrue(screenKeptOn());
		assertEquals(OFF_BRIGHT, pictureColor());
		String[] prompts = { "Place left thumb on platen", "Place left index on platen", "Place right thumb on platen",
				"Place right index on platen" };
		for (int i = 0; i < 4; i++)
		{
			assertEquals(prompts[i], box(fragment.mMessageBox_AllOther));
			// With an acquisition running, the stub reports object count, preview and quality,
			// then captures once fingersOnPlaten reaches the AUTOCAPTURE_NUM_RQD_OBJECTS property,
			// all on this thread before placeFinger returns.
			ShadowBiobGateway.placeFinger(finger);
			assertEquals(20, picture().getWidth());
			assertEquals(30, picture().getHeight());
			assertEquals("Fingerprint captured", message());
			assertEquals(Color.GREEN, messageColor());
			// After the fourth finger no removal prompt is checked; lastCapture checks the closing
			// box instead.
			if (i < 3)
			{
				assertEquals("Remove finger from platen", box(fragment.mMessageBox_AllOther));
				assertEquals(Color.GREEN, boxColor(fragment.mMessageBox_AllOther));
				// The next acquisition finds the finger still on the platen
				idleUntil(() -> box(fragment.mMessageBox_RemoveObject) != null && "Acquisition started".equals(message()));
				// The stub keeps fingersOnPlaten after a capture, so the next
				// biobBeginAcquisitionProcess finds it above zero and reports
				// BIOB_CLEAR_OBJECT_FROM_DETECTION_AREA, which shows this red box.
				assertEquals("Remove finger from platen", box(fragment.mMessageBox_RemoveObject));
				assertEquals(Color.RED, boxColor(fragment.mMessageBox_RemoveObject));
				// liftFinger sets the count to zero and reports BIOB_DETECTION_AREA_CLEAR, which
				// must hide the red box.
				ShadowBiobGateway.liftFinger();
				assertNull(box(fragment.mMessageBox_RemoveObject));
			}
		}
		// In continuous mode the final box stays three seconds.
		lastCapture("All Fingerprints Captured", 3);
	}

	/** The box stays for the given seconds, and no new acquisition starts. */
	void lastCapture(String boxText, int seconds) throws InterruptedException
	{
		// With seconds = 3, the box must still show after 2 s of looper time and be gone after 3
		// s. The message staying "Fingerprint captured" shows that no new acquisition started.
		assertEquals(boxText, box(fragment.mMessageBox_AllOther));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds - 1));
		assertEquals(boxText, box(fragment.mMessageBox_AllOther));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(box(fragment.mMessageBox_AllOther));
		assertEquals("Fingerprint captured", message());
	}

	@Test
	public void snapshotCapture() throws Exception
	{
		// The box starts checked, so one click turns continuous capture off.
		click(R.id.checkBoxContinuousCapture);
		startAcquire();
		ShadowBiobGateway.placeFinger(finger);
		assertFalse(screenKeptOn());
		// A single capture ends snapshot mode, with a two-second box.
		lastCapture("Fingerprint Captured", 2);
	}

	@Test
	public void manualCapture() throws Exception
	{
		startAcquire();
		// The stub's biobRequestAcquisitionOverride captures at once while acquiring. No finger is
		// placed, so platenImage is null and the data is an empty byte array.
		click(R.id.btnManualCapture);
		assertEquals("Fingerpirnt captured", message());
		// The capture's result: the sequence goes on to the next finger
		assertEquals("Remove finger from platen", box(fragment.mMessageBox_AllOther));
		// The next finger's prompt needs the looper to run.
		idleUntil(() -> "Place left index on platen".equals(box(fragment.mMessageBox_AllOther)));
	}

	@Test
	public void cancel() throws Exception
	{
		startAcquire();
		click(R.id.btnCancelAcquire);
		assertNull(box(fragment.mMessageBox_AllOther));
		assertFalse(screenKeptOn());
		assertEquals("Acquisition cancelled", message());
		assertEquals(Color.DKGRAY, messageColor());
		assertEquals(OFF_DARK, pictureColor());
		// The device ID is cleared on cancel.
		assertNull(fragment.mDeviceID);
		// The stub's acquiring is false after a cancel or close, so placeFinger returns right
		// after counting the finger, and the message must not change.
		ShadowBiobGateway.placeFinger(finger);
		assertEquals("Acquisition cancelled", message());
	}

	@Test
	public void pauseWhileAcquiring() throws Exception
	{
		startAcquire();
		controller.pause();
		// Pausing gives the plain cancel message; the resume then replaces it with the 'pause'
		// one.
		assertEquals("Acquisition cancelled", message());
		controller.resume();
		assertEquals("Acquisition cancelled on 'pause'", message());
		ShadowBiobGateway.placeFinger(finger);
		assertEquals("Acquisition cancelled on 'pause'", message());
	}

	@Test
	public void acquisitionWithoutScanner() throws Exception
	{
		// The cable is pulled before the start, so the device count is 0 and the device list is
		// empty. No handlers are registered yet, so no callback fires.
		ShadowBiobGateway.unplug();
		startAcquireFailsWith("Elektra scanner is not available");
	}

	@Test
	public void scannerUnplugged() throws Exception
	{
		startAcquire();
		// The app's handlers are registered by now, so unplug calls both the disconnect and the
		// device-count callbacks here, synchronously.
		ShadowBiobGateway.unplug();
		assertEquals("Elektra scanner disconnected", message());
		assertEquals(Color.RED, messageColor());
		assertEquals("Elektra error: Elektra scanner disconnected", dialog());
		assertNull(box(fragment.mMessageBox_AllOther));
		assertFalse(screenKeptOn());
	}

	@Test
	public void displayVersions()
	{
		// These values feed biobGetApiProperties and biobGetDevicesInfo; the dialog joins them
		// with the demo's own version and a blank line between library and sensor parts.
		ShadowBiobGateway.fileVersion = "4.2.0.7";
		ShadowBiobGateway.productVersion = "4.2";
		ShadowBiobGateway.model = "Elektra 1000";
		ShadowBiobGateway.serial = "0042";
		String versions = "Elektra biobase file version: 4.2.0.7\nElektra biobase product version: 4.2\n"
				+ "SDK Demo version: 1.1.0.0\n\nSensor model: Elektra 1000\nSensor serial No: 0042";
		shadowOf(activity).clickMenuItem(R.id.display_versions);
		assertEquals(versions, dialog());
		// Also after a rotation, which recreates the activity around the restored fragment
		ShadowDialog.getLatestDialog().dismiss();
		// recreate gives a new activity, so the menu click goes to it rather than to the old one.
		shadowOf(controller.recreate().get()).clickMenuItem(R.id.display_versions);
		assertEquals(versions, dialog());
	}

	@Test
	public void messageLogging() throws Exception
	{
		// The logging switch is a file in the app's private "biob" folder holding "1\n", removed
		// again when switched off.
		File flag = new File(activity.getDir("biob", Context.MODE_PRIVATE), "elektra_debug.txt");
		shadowOf(activity).clickMenuItem(R.id.enable_msg_logging);
		assertEquals("1\n", new String(Files.readAllBytes(flag.toPath())));
		assertTrue(optionsMenu(activity).findItem(R.id.enable_msg_logging).isChecked());
		// A second launch resets the stub but not the files, so its menu item is checked from the
		// flag file alone.
		assertTrue(optionsMenu(AppStart.launch().get()).findItem(R.id.enable_msg_logging).isChecked());
		shadowOf(activity).clickMenuItem(R.id.enable_msg_logging);
		assertFalse(flag.exists());
		assertFalse(optionsMenu(activity).findItem(R.id.enable_msg_logging).isChecked());
	}

	@Test
	public void imageLogging() throws Exception
	{
		File flag = new File(activity.getDir("biob", Context.MODE_PRIVATE), "elektra_img_logging.txt");
		File folder = new File(activity.getDir("biob", Context.MODE_PRIVATE), "logged_imgs");
		shadowOf(activity).clickMenuItem(R.id.enable_img_logging);
		assertEquals("1\n", new String(Files.readAllBytes(flag.toPath())));
		assertTrue(folder.isDirectory());
		// Once chmod has run, no other app may write in the folder
		ProcessHandle.current().children().forEach(chmod -> chmod.onExit().join());
		assertFalse(Files.getPosixFilePermissions(folder.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		assertTrue(optionsMenu(AppStart.launch().get()).findItem(R.id.enable_img_logging).isChecked());
		// A file inside the folder checks that switching off removes the folder together with its
		// content.
		assertTrue(new File(folder, "img_0001.bmp").createNewFile());
		shadowOf(activity).clickMenuItem(R.id.enable_img_logging);
		assertFalse(flag.exists());
		assertFalse(folder.exists());
		assertFalse(optionsMenu(activity).findItem(R.id.enable_img_logging).isChecked());
	}

	@Test
	public void messageBoxFromAnyThread() throws Exception
	{
		// Show and Hide run on a plain thread that ends before any idling, so both reach the UI
		// thread only once the looper runs.
		MessageBox_NoButtons wait = fragment.mMessageBox_AllOther;
		Thread thread = new Thread(() ->
		{
			// An upside-down box hidden before the UI thread has shown it stays hidden
			wait.Show(activity, "Please,  Wait...", Color.WHITE, Color.BLACK);
			wait.Hide(activity);
			MessageBox.Show(activity, "Platen not found");
		});
		thread.start();
		thread.join();
		idleUntil(() -> dialog() != null);
		assertEquals("Elektra error: Platen not found", dialog());
		assertEquals("OK", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// The box shown and hidden off the UI thread must stay hidden.
		assertNull(box(wait));
	}
}
