/*
 * Checks the fragment's rules directly: the finger order, plus device-list parsing through
 * reflection on the private extractDeviceId. Error paths are set up by changing the stub's statics
 * before a start, or by calling endWithError or unplug while acquiring. Each expected dialog text
 * shows how the app turns a stub failure into its "Elektra error" alert. Every test begins from a
 * fresh launch with the stub reset.
 */
package com.valreren.elektrasdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.valreren.elektrasdkdemo.MainFragment.SelectedFinger;

/**
 * The rules and error paths that the jobs rest on.
 */
public class RulesTest extends AppTestBase
{
	/**
	 * After ClearFingerMarkers, the order runs left thumb, left index, right thumb, right index,
	 * then NO_FINGER_SELECTED. A further setNextFingerToScan leaves it there, and that state has
	 * no instruction.
	 */
	@Test
	public void fingerOrderEndsAfterFour()
	{
		fragment.ClearFingerMarkers();
		String[] instructions = { "Place left thumb on platen", "Place left index on platen", "Place right thumb on platen",
				"Place right index on platen" };
		SelectedFinger[] order = { SelectedFinger.LEFT_THUMB, SelectedFinger.LEFT_INDEX, SelectedFinger.RIGHT_THUMB,
				SelectedFinger.RIGHT_INDEX };
		for (int i = 0; i < 4; i++)
		{
			assertEquals(order[i], fragment.getCurrentFingerToScan());
			assertEquals(instructions[i], fragment.getFingerInstruction(order[i]));
			fragment.setNextFingerToScan();
		}
		assertEquals(SelectedFinger.NO_FINGER_SELECTED, fragment.getCurrentFingerToScan());
		assertNull(fragment.getFingerInstruction(SelectedFinger.NO_FINGER_SELECTED));
		fragment.setNextFingerToScan();
		assertEquals(SelectedFinger.NO_FINGER_SELECTED, fragment.getCurrentFingerToScan());
	}

	/**
	 * Builds the same wrapper that the stub's biobGetDevicesInfo returns, here with any number of
	 * devices.
	 */
	static String devices(String... devices)
	{
		return "<BioBase><DeviceIdentifierList>" + String.join("", devices) + "</DeviceIdentifierList></BioBase>";
	}

	/**
	 * Calls the private method by reflection and rethrows its own exception, so callers can catch
	 * BiobException directly.
	 */
	String extractDeviceId(String devicesInfo) throws Exception
	{
		Method extract = MainFragment.class.getDeclaredMethod("extractDeviceId", String.class);
		extract.setAccessible(true);
		try
		{
			return (String) extract.invoke(fragment, devicesInfo);
		}
		catch (InvocationTargetException ex)
		{
			throw (Exception) ex.getCause();
		}
	}

	@Test
	public void extractDeviceIdFromDeviceLists() throws Exception
	{
		// Empty ModelName and SerNum still yield the id, and the fragment stores model and serial
		// as empty strings.
		assertEquals("A", extractDeviceId(devices("<Device><DeviceId>A</DeviceId><ModelName/><SerNum/></Device>")));
		assertEquals("", fragment.mDeviceModel);
		assertEquals("", fragment.mDeviceSerialNo);
		try
		{
			// An empty DeviceId fails even with model and serial present.
			extractDeviceId(devices("<Device><DeviceId/><ModelName>M</ModelName><SerNum>S</SerNum></Device>"));
			fail();
		}
		catch (BiobException ex)
		{
			assertEquals("Invalid device serial number", ex.getMessage());
		}
		// The first device with all three fields is taken
		String a = "<Device><DeviceId>A</DeviceId><ModelName>MA</ModelName><SerNum>SA</SerNum></Device>";
		String b = "<Device><DeviceId>B</DeviceId><ModelName>MB</ModelName><SerNum>SB</SerNum></Device>";
		assertEquals("A", extractDeviceId(devices(a, b)));
		// Device A lacks SerNum, so B is taken and its serial is stored.
		assertEquals("B", extractDeviceId(devices("<Device><DeviceId>A</DeviceId><ModelName>MA</ModelName></Device>", b)));
		assertEquals("SB", fragment.mDeviceSerialNo);
	}

	@Test
	public void scannerNotCalibrated() throws Exception
	{
		// The stub's biobIsDeviceReady then returns false.
		ShadowBiobGateway.calibrated = false;
		startAcquireFailsWith("Elektra scanner is not calibrated");
	}

	@Test
	public void emptyDeviceId() throws Exception
	{
		// The empty id is rejected while parsing the device list, and the start reports that error
		// inside its failure message.
		ShadowBiobGateway.deviceId = "";
		startAcquireFailsWith("Acquisition start failed with message 'Invalid device serial number'");
	}

	@Test
	public void inactivityTimeout() throws Exception
	{
		startAcquire();
		// Status -210 gives a fixed inactivity text, not the LAST_ERROR the stub stored.
		ShadowBiobGateway.endWithError(-210, "Timeout");
		assertNull(box(fragment.mMessageBox_AllOther));
		assertFalse(screenKeptOn());
		assertEquals("Elektra error: Inactivity timeout", dialog());
	}

	@Test
	public void otherErrorStatusShowsLastError() throws Exception
	{
		startAcquire();
		// For another negative status, the dialog quotes the LAST_ERROR property that endWithError
		// set.
		ShadowBiobGateway.endWithError(-5, "Platen too dirty");
		assertEquals("Elektra error: 'DataAvailable' callback signalled error: Platen too dirty", dialog());
	}

	@Test
	public void previewThatIsNotBmpCancels() throws Exception
	{
		// Only the preview carries this format; the stub's data callback always sends BMP. The
		// unchanged message shows that no capture followed the preview.
		ShadowBiobGateway.imageFormat = BiobGateway.BiobImageFormatType.BIOB_JPG.fromEnum();
		startAcquire();
		ShadowBiobGateway.placeFinger(finger);
		assertEquals("Elektra error: Invalid image format", dialog());
		assertEquals("Acquisition started", message());
	}

	@Test
	public void libraryErrorUnderAButton() throws Exception
	{
		// After unplug, every device call in the stub fails in checkDevice with "Device 'EK-0001'
		// is not connected", here raised by the cancel button's library call.
		startAcquire();
		ShadowBiobGateway.unplug();
		click(R.id.btnCancelAcquire);
		assertEquals("Elektra error", message());
		assertEquals(Color.RED, messageColor());
		assertEquals("Elektra error: Device 'EK-0001' is not connected", dialog());
	}

	@Test
	public void captureAndCancelWithNoDeviceOpen()
	{
		// With no device open, neither button changes the message or shows a dialog.
		click(R.id.btnManualCapture);
		click(R.id.btnCancelAcquire);
		assertEquals("Press <StartAcquire>", message());
		assertNull(dialog());
	}

	@Test
	public void displayVersionsWithoutScanner() throws Exception
	{
		// Without a scanner, the versions dialog has no sensor lines. The first dialog shown is a
		// separate "not available" error, which dialog() skips because it reads the newest.
		ShadowBiobGateway.unplug();
		shadowOf(activity).clickMenuItem(R.id.display_versions);
		assertEquals("Elektra biobase file version: 4.0.0.1\nElektra biobase product version: 4.0\nSDK Demo version: 1.1.0.0",
				dialog());
		assertEquals("Elektra scanner is not available",
				shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getMessage().toString());
	}
}
