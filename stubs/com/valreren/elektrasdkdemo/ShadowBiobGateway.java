package com.valreren.elektrasdkdemo;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import com.valreren.elektrasdkdemo.BiobGateway.BiobData;
import com.valreren.elektrasdkdemo.BiobGateway.BiobImageFormatType;

/**
 * Stand-in for the Elektra library (libelektra_jni) and one Elektra scanner plugged in, which
 * can't be had here: a Robolectric shadow of BiobGateway, named in robolectric.properties.
 * It answers the natives the app calls; the static platen calls act as the person at the
 * scanner. Callbacks come on the thread of the call that causes them. Robolectric calls the
 * resetters of its own shadow providers only, so the app's start (AppStart.launch) calls reset().
 */
@Implements(BiobGateway.class)
public class ShadowBiobGateway
{
	// Event numbers, as in BiobGateway.BiobEvents
	static final int PREVIEW = 1, OBJECT_QUALITY = 2, OBJECT_COUNT = 3, ACQUISITION_STARTED = 6,
			ACQUISITION_COMPLETED = 7, DATA_AVAILABLE = 8, SCANNER_DISCONNECTED = 9,
			OBJECT_DETECTED = 11, DEVICE_COUNT_CHANGED = 12;

	// The scanner; settable
	public static String deviceId, model, serial, fileVersion, productVersion;
	public static boolean calibrated;
	public static int imageFormat;

	static boolean libraryOpen, plugged, acquiring;
	static Map<Integer, Object> handlers = new HashMap<Integer, Object>();
	static Map<String, String> properties = new HashMap<String, String>();
	static int fingersOnPlaten;
	static byte[] platenImage;

	@Resetter
	public static void reset()
	{
		deviceId = "EK-0001";
		model = "Elektra";
		serial = "SN-0001";
		fileVersion = "4.0.0.1";
		productVersion = "4.0";
		calibrated = true;
		imageFormat = BiobImageFormatType.BIOB_BMP.fromEnum();
		libraryOpen = false;
		plugged = true;
		acquiring = false;
		handlers.clear();
		properties.clear();
		fingersOnPlaten = 0;
		platenImage = null;
	}

	//==================
	// The library's API
	//==================

	@Implementation
	protected static void __staticInitializer__()
	{
		// Loads nothing
	}

	@Implementation
	protected static void nativeInit()
	{
	}

	@Implementation
	protected static BiobGateway.InterfaceVersion biobGetInterfaceVersion()
	{
		return new BiobGateway.InterfaceVersion(4, 0);
	}

	@Implementation
	protected static void biobOpen()
	{
		libraryOpen = true;
	}

	@Implementation
	protected static void biobClose()
	{
		libraryOpen = false;
	}

	@Implementation
	protected static int biobGetDeviceCount()
	{
		return plugged ? 1 : 0;
	}

	@Implementation
	protected static String biobGetDevicesInfo()
	{
		String devices = plugged ? "<Device><DeviceId>" + deviceId + "</DeviceId><ModelName>" + model
				+ "</ModelName><SerNum>" + serial + "</SerNum></Device>" : "";
		return "<BioBase><DeviceIdentifierList>" + devices + "</DeviceIdentifierList></BioBase>";
	}

	@Implementation
	protected static String biobGetApiProperties()
	{
		return "<BioBase><Version><File>" + fileVersion + "</File><Product>" + productVersion
				+ "</Product></Version></BioBase>";
	}

	@Implementation
	protected static void biobRegisterDeviceCallback(String deviceID, int event, Object handler)
	{
		handlers.put(event, handler);
	}

	@Implementation
	protected void biobOpenDevice(String deviceID, int forceOpen) throws BiobException
	{
		checkDevice(deviceID);
	}

	@Implementation
	protected void biobCloseDevice(String deviceID, int forceClose) throws BiobException
	{
		checkDevice(deviceID);
		acquiring = false;
	}

	@Implementation
	protected boolean biobIsDeviceReady(String deviceID) throws BiobException
	{
		checkDevice(deviceID);
		return calibrated;
	}

	@Implementation
	protected boolean biobIsDeviceAcquiring(String deviceID) throws BiobException
	{
		checkDevice(deviceID);
		return acquiring;
	}

	@Implementation
	protected void biobSetProperty(String deviceID, String name, String value) throws BiobException
	{
		checkDevice(deviceID);
		properties.put(name, value);
	}

	@Implementation
	protected String biobGetProperty(String deviceID, String name) throws BiobException
	{
		checkDevice(deviceID);
		return properties.get(name);
	}

	@Implementation
	protected void biobBeginAcquisitionProcess(String deviceID, String processName, String acquisitionOptions)
			throws BiobException
	{
		checkDevice(deviceID);
		acquiring = true;
		((BiobGateway.OnBiobAcquisitionStartedListener) handler(ACQUISITION_STARTED)).OnAcquisitionStarted(deviceId);
		if (fingersOnPlaten > 0)
		{
			objectDetected(BiobGateway.BioBDeviceDectionAreaState.BIOB_CLEAR_OBJECT_FROM_DETECTION_AREA);
		}
	}

	@Implementation
	protected void biobCancelAcquisition(String deviceID) throws BiobException
	{
		checkDevice(deviceID);
		acquiring = false;
	}

	@Implementation
	protected void biobRequestAcquisitionOverride(String deviceID) throws BiobException
	{
		checkDevice(deviceID);
		if (acquiring)
		{
			capture();
		}
	}

	//===========================
	// The platen: the person's acts
	//===========================

	/** A finger on the platen, as BMP bytes. */
	public static void placeFinger(byte[] image)
	{
		fingersOnPlaten++;
		platenImage = image;
		if (!acquiring)
		{
			return;
		}
		boolean enough = fingersOnPlaten >= Integer.parseInt(properties.get("AUTOCAPTURE_NUM_RQD_OBJECTS"));
		((BiobGateway.OnBiobObjectCountStateListener) handler(OBJECT_COUNT)).OnObjectCountState(deviceId,
				(enough ? BiobGateway.BioBObjectCountState.BIOB_OBJECT_COUNT_OK
						: BiobGateway.BioBObjectCountState.BIOB_TOO_FEW_OBJECTS).ordinal());
		((BiobGateway.OnBiobPreviewListener) handler(PREVIEW)).OnPreview(deviceId,
				new BiobData(image, image.length, imageFormat, 0));
		((BiobGateway.OnBiobObjectQualityListener) handler(OBJECT_QUALITY)).OnObjectQuality(deviceId,
				new int[] { BiobGateway.BioBObjectQualityState.BIOB_OBJECT_GOOD.fromEnum() });
		// A listener may have cancelled the acquisition meanwhile
		if (acquiring && enough)
		{
			capture();
		}
	}

	/** All fingers off the platen. */
	public static void liftFinger()
	{
		fingersOnPlaten = 0;
		platenImage = null;
		objectDetected(BiobGateway.BioBDeviceDectionAreaState.BIOB_DETECTION_AREA_CLEAR);
	}

	/** Ends the acquisition with a negative status (-210: inactivity timeout). */
	public static void endWithError(int status, String lastError)
	{
		properties.put("LAST_ERROR", lastError);
		acquiring = false;
		dataAvailable(new byte[0], status);
	}

	/** The scanner's cable pulled. */
	public static void unplug()
	{
		plugged = false;
		acquiring = false;
		// Before the app registers its callbacks there is nobody to tell
		Object disconnected = handler(SCANNER_DISCONNECTED), countChanged = handler(DEVICE_COUNT_CHANGED);
		if (disconnected != null)
		{
			((BiobGateway.OnBiobScannerDisconnectedListener) disconnected).OnScannerDisconnected(deviceId);
		}
		if (countChanged != null)
		{
			((BiobGateway.OnBiobDeviceCountChangedListener) countChanged).OnDeviceCountChanged(0);
		}
	}

	//=========
	// Helpers
	//=========

	private static void capture()
	{
		acquiring = false;
		((BiobGateway.OnBiobAcqusitionCompletedListener) handler(ACQUISITION_COMPLETED)).OnAcqusitionCompleted(deviceId);
		dataAvailable(platenImage != null ? platenImage : new byte[0], 0);
	}

	private static void dataAvailable(byte[] image, int status)
	{
		((BiobGateway.OnBiobDataAvailableListener) handler(DATA_AVAILABLE)).OnDataAvailable(deviceId,
				new BiobData(image, image.length, BiobImageFormatType.BIOB_BMP.fromEnum(), 1), status, fingersOnPlaten);
	}

	private static void objectDetected(BiobGateway.BioBDeviceDectionAreaState state)
	{
		BiobGateway.OnBiobObjectDetectedListener listener = (BiobGateway.OnBiobObjectDetectedListener) handler(OBJECT_DETECTED);
		if (listener != null)
		{
			listener.OnObjectDetected(deviceId, state.ordinal());
		}
	}

	private static Object handler(int event)
	{
		return handlers.get(event);
	}

	private static void checkDevice(String deviceID) throws BiobException
	{
		String error = null;
		if (!libraryOpen)
		{
			error = "Elektra library is not open";
		}
		else if (!plugged || !deviceId.equals(deviceID))
		{
			error = "Device '" + deviceID + "' is not connected";
		}
		if (error != null)
		{
			properties.put("LAST_ERROR", error);
			throw new BiobException(-1, error);
		}
	}
}
