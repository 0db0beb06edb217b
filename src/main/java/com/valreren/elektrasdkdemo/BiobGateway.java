package com.valreren.elektrasdkdemo;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * BiometricObase Gateway
 *
 */
public class BiobGateway {
		
	/**
	 * Initialize the Elektra jni library.  You must call this method
	 * before calling Biobase.
	 */
    static {
        // The library must be loaded before nativeInit, because nativeInit is a native method
        // resolved from it. This block runs once, on first use of the class; if the load fails,
        // the class cannot be initialized at all.
        Log.v(MainActivity.mLogSource, "about to load libelektra_jni.so");
        System.loadLibrary("elektra_jni");
        nativeInit();
    }
        
	/**
	 * BiometricObase Interface Version
	 *
	 */
	public static class InterfaceVersion {
		/**
		 * Major Version number
		 */
		public int mMajor;
		/**
		 * Minor Version number
		 */
		public int mMinor;

		/**
		 * Returned by biobGetInterfaceVersion; openBiob checks only mMajor.
		 */
		public InterfaceVersion(int major, int minor) {
			mMajor = major;
			mMinor = minor;
		}
	}
	
	//List of all the events that Biometric object supports
    private enum BiobEvents {
		/**
		 * Initialization progress event.
		 */
		BIOB_INIT_PROGRESS(0),
		/**
		 * Preview image event
		 */
		BIOB_PREVIEW(1),
		/**
		 * Quality event
		 */
		BIOB_OBJECT_QUALITY(2),
		/**
		 * Object count event
		 */
		BIOB_OBJECT_COUNT(3),
		/**
		 * Possible user input event
		 */
		BIOB_SCANNER_USERINPUT(4),
		/**
		 * Possible user output event
		 */
		BIOB_SCANNER_USEROUTPUT(5),
		/**
		 * Acquisition started event
		 */
		BIOB_ACQUISITION_STARTED(6),
		/**
		 * Acquisition completed event
		 */
		BIOB_ACQUISITION_COMPLETED(7),
		/**
		 * Image available event
		 */
		BIOB_DATA_AVAILABLE(8),
		/**
		 * Disconnected device event
		 */
		BIOB_SCANNER_DISCONNECTED(9),
		BIOB_DEPRECATED_1(10),
        /**
         * Object detected event
         */
        BIOB_OBJECT_DETECTED(11),
        		/**
		 * Device count changed 
		 */
        BIOB_DEVICE_COUNT_CHANGED(12);

		/**
		 * This explicit number, not the ordinal, is what biobRegisterDeviceCallback receives.
		 * Reordering or inserting constants keeps event numbers unchanged, but editing a number
		 * changes which event a handler is registered for.
		 */
		private final int mValue;

		private BiobEvents(int value) {
			mValue = value;
		}

		/**
		 *  Returns the integer value of the enum.  
		 * @return - the enum's integer value.
		 */
		public int fromEnum() {
			return mValue;
		}

		
	}

	/**
	 * Opens The biometric object library.
	 * 
	 * Call this method prior to calling any other methods in this class.
	 * 
	 * @throws BiobException
	 */
	public static void openBiob() throws BiobException {
		// The version check comes first, so an unsupported interface is rejected before biobOpen
		// runs. For example, 3.9 throws code -1 while 4.0 opens; the minor number is ignored. If
		// the version query itself throws, biobOpen is never called.
		InterfaceVersion ver = biobGetInterfaceVersion();
		if (ver.mMajor < 4) {
			throw new BiobException(-1, "Biobase interface version not supported");
		}
		biobOpen();
	}

	/**
	 * Closes The biometric object library.
	 * 
	 * Call this method to de-initialize the Biometric object library gracefully
	 * 
	 * @throws BiobException
	 */
	public static void closeBiob() throws BiobException {
		biobClose();
	}

	/**
	 * Device-level calls are instance natives and need a BiobGateway object, while library-level
	 * calls such as openBiob are static.
	 */
	public native void biobOpenDevice(String deviceID, int forceOpen)
			throws BiobException;

	public native void biobCloseDevice(String deviceID, int forceClose)
			throws BiobException;

	
	/**
	 * Returns the number of connected devices
	 * @return
	 * @throws BiobException
	 */
	public static native int biobGetDeviceCount() throws BiobException;

	public native boolean biobIsDeviceOpened(String deviceID)
			throws BiobException;

	public native boolean biobIsDeviceAcquiring(String deviceID)
			throws BiobException;

	
	/**
	 * Returnd the interface version
	 * @return
	 * @throws BiobException
	 */
	public static native InterfaceVersion biobGetInterfaceVersion()
			throws BiobException;

	/**
	 * Gets the elektra APIs properties
	 * @return
	 * @throws BiobException
	 */
    public static native String biobGetApiProperties()
			throws BiobException;

	/**
	 * Returns a list of connected devices
	 * @return
	 * @throws BiobException
	 */
	public static native String biobGetDevicesInfo() throws BiobException;

	/**
	 * Returns a Bioboject state given a connected device
	 * @param deviceID
	 * @return
	 * @throws BiobException
	 */
	public native boolean biobIsDeviceReady(String deviceID)
			throws BiobException;

	/**
	 * Requests to override an ongoing acquisition on a given device
	 * @param deviceID
	 * @throws BiobException
	 */
	public native void biobRequestAcquisitionOverride(String deviceID)
			throws BiobException;

	/**
	 * Get all properties for a device
	 * @param deviceID
	 * @return
	 * @throws BiobException
	 */
    public native String biobGetProperties(String deviceID)
			throws BiobException;

	/**
	 * Set device properties
	 * @param deviceID
	 * @param properties
	 * @throws BiobException
	 */
	public native void biobSetProperties(String deviceID, String properties)
			throws BiobException;

	/**
	 * Cancels the current acquisition on a connected device
	 * @param deviceID
	 * @throws BiobException
	 */
	public native void biobCancelAcquisition(String deviceID)
			throws BiobException;

	/**
	 * Initiates an acquisition process
	 * @param deviceID
	 * @param processName
	 * @param acquisitionOptions
	 * @throws BiobException
	 */
	public native void biobBeginAcquisitionProcess(String deviceID,
			String processName, String acquisitionOptions) throws BiobException;

	/**
	 * Adjust an ongoing acquisition
	 * @param deviceID
	 * @param processName
	 * @param adjustmentData
	 * @throws BiobException
	 */
	public native void biobAdjustAcquisitionProcess(String deviceID,
			String processName, String adjustmentData) throws BiobException;

	/**
	 * Set the device acquisition output data
	 * @param deviceID
	 * @param outputData
	 * @throws BiobException
	 */
	public native void biobSetOutputData(String deviceID, String outputData)
			throws BiobException;

	/**
	 * Get a device property
	 * @param deviceID
	 * @param name
	 * @return
	 * @throws BiobException
	 */
	public native String biobGetProperty(String deviceID, String name)
			throws BiobException;

	/**
	 * Set device property
	 * @param deviceID
	 * @param name
	 * @param value
	 * @throws BiobException
	 */
	public native void biobSetProperty(String deviceID, String name,
			String value) throws BiobException;

	/**
	 * Register for "Initialization Progress" events
	 * @param handler
	 * @throws BiobException
	 */
	public void registerDeviceCallback_InitProgress(String deviceID, OnBiobInitProgressListener handler) throws BiobException {
	 	// Each wrapper pairs one event number with its matching listener type. The native side
	 	// receives the handler only as Object, so this pairing is the only type check.
	 	biobRegisterDeviceCallback(deviceID, BiobEvents.BIOB_INIT_PROGRESS.fromEnum(), handler);
	}

	/**
	 * Register for "Preview" events
	 * @param handler
	 * @throws BiobException
	 */
	public void registerDeviceCallback_Preview(String deviceID, OnBiobPreviewListener handler) throws BiobException {
		 biobRegisterDeviceCallback(deviceID, BiobEvents.BIOB_PREVIEW.fromEnum(), handler);
	}
	
	/**
	 * Register for "object quality" events
	 * @param handler
	 * @throws BiobException
	 */
	public void registerDeviceCallback_ObjectQuality(String deviceID, OnBiobObjectQualityListener handler)
			throws BiobException {
		 biobRegisterDeviceCallback(deviceID, BiobEvents.BIOB_OBJECT_QUALITY.fromEnum(), handler);
	}

	/**
	 * Register for "object count state" events
	 * @param handler
	 * @throws BiobException
	 */
	public void registerDeviceCallback_objectCountState(String deviceID, OnBiobObjectCountStateListener handler)
			throws BiobException {
		 biobRegisterDeviceCallback(deviceID, BiobEvents.BIOB_OBJECT_COUNT.fromEnum(), handler);
	}

	/**
	 * Register for "biometric object user input" events
	 * @param handler
	 * @throws BiobException
	 */
	public void registerDeviceCallback_ScannerUserInput(String deviceID, OnBiobScannerUserInputListener handler)
			throws BiobException {
		 biobRegisterDeviceCallback(deviceID, BiobEvents.BIOB_SCANNER_USERINPUT.fromEnum(), handler);
	}

	/**
	 * Register for "biometric object user output" events
	 * @param handler
	 * @throws BiobException
	 */
	public void registerDeviceCallback_ScannerUserOutput(String deviceID, OnBiobScannerUserOutputListener handler)
			throws BiobException {
		 biobRegisterDeviceCallback(deviceID, BiobEvents.BIOB_SCANNER_USEROUTPUT.fromEnum(), handler);
	}

	/**
	 * Register for "acquisition started" events
	 * @param handler
	 * @throws BiobException
	 */
	public void registerDeviceCallback_AcquisitionStarted(String deviceID, OnBiobAcquisitionStartedListener handler)
			throws BiobException {
		 biobRegisterDeviceCallback(deviceID, BiobEvents.BIOB_ACQUISITION_STARTED.fromEnum(), handler);
	}

	/**
	 * Register for "acquisition completed" events
	 * @param handler
	 * @throws BiobException
	 */
	public void registerDeviceCallback_AcquisitionCompleted(String deviceID, OnBiobAcqusitionCompletedListener handler)
			throws BiobException {
		 biobRegisterDeviceCallback(deviceID, BiobEvents.BIOB_ACQUISITION_COMPLETED.fromEnum(), handler);
	}

	/**
	 * Register for "data available" events
	 * @param handler
	 * @throws BiobException
	 */
	public void registerDeviceCallback_DataAvailable(String deviceID, OnBiobDataAvailableListener handler)
			throws BiobException {
		 biobRegisterDeviceCallback(deviceID, BiobEvents.BIOB_DATA_AVAILABLE.fromEnum(), handler);
	}

	/**
	 * Register for "bescanner disconnected" events
	 * @param handler
	 * @throws BiobException
	 */
	public void registerDeviceCallback_ScannerDisconnected(String deviceID, OnBiobScannerDisconnectedListener handler)
			throws BiobException {
		 biobRegisterDeviceCallback(deviceID, BiobEvents.BIOB_SCANNER_DISCONNECTED.fromEnum(), handler);
	}

	/**
	 * Register for "biometric object detected" events
	 * @param handler
	 * @throws BiobException
	 */
	public void registerDeviceCallback_ObjectDetected(String deviceID, OnBiobObjectDetectedListener handler) throws BiobException {
		 biobRegisterDeviceCallback(deviceID, BiobEvents.BIOB_OBJECT_DETECTED.fromEnum(), handler);
	}
	
	/**
	 * Register for device count changed events
	 * @param handler
	 * @throws BiobException
	 */
	public static void registerDeviceCallback_DeviceCountChanged(
			OnBiobDeviceCountChangedListener handler) throws BiobException {
		 // Device count is not tied to one device, so an empty device ID is passed. The method is
		 // static, so it can be registered before any device is opened.
		 biobRegisterDeviceCallback("", BiobEvents.BIOB_DEVICE_COUNT_CHANGED.fromEnum(), handler);
	}

	/**
	 * Private, so only the typed wrappers above can pair an event number with a handler.
	 */
	private static native void biobRegisterDeviceCallback(String deviceID, int event,
			Object handler) throws BiobException;
	
	private static native void nativeInit();	
	private static native void biobOpen() throws BiobException;
    private static native void biobClose() throws BiobException;
	
	//////Begin Supporting Classes and Enumerations
	/**
	 * Biometric object image data
	 * 
	 */
	public static class BiobData {
		/// <summary>
		/// Image data
		/// </summary>
		public byte[] mData;

		/**
		 * Image data size
		 */
		public int mDataSize;

		/**
		 * Image format type
		 */
		public int mFormatType;

		/**
		 * Finalization. Indicates if there are more entries in the user data
		 * queue
		 */
		public int mIsFinal;		
				

		/**
		 * Extended data. This is a null object, which is only used to
		 * pass extended information if necessary.
		 */
		public Object mExtendedData;
		
		/**
		 * mExtendedDataName is Name of the mExtendedData object.
		 */
		public String mExtendedDataName;


		/**
		 * dataSize is stored as given and is not compared with data.length. Extended data starts
		 * as null with an empty name.
		 */
		public BiobData(byte[] data, int dataSize, int formatType, int isFinal) {
			this.mData = data;
			this.mDataSize = dataSize;
			this.mFormatType = formatType;
			this.mIsFinal = isFinal;	
			this.mExtendedData = null;
			this.mExtendedDataName = "";
		}
	}
	
	/**
	 * Biometric object image format type
	 */
	public enum BiobImageFormatType {
		IOB_IIR(0),
		BIOB_FIR(1),
		BIOB_FACE_IR(2),
		BIOB_BMP(3),
		BIOB_JPG(4),
		BIOB_FORMAT_NULL(999);
		
		//Define a mapping so that int-to-BiobImageFormatType conversion can be done without using switch:
		private static final Map<Integer, BiobImageFormatType> intToTypeMap =
				new HashMap<Integer, BiobImageFormatType>();
		static {
		        // Enum constants are constructed before other static fields, so the constructor
		        // cannot fill the map. It is filled here instead, once values() holds every
		        // constant.
		        for (BiobImageFormatType type : BiobImageFormatType.values()) {
		            intToTypeMap.put(type.mValue, type);
		        }
		}
		
		private final int mValue;
		private BiobImageFormatType(int value) {mValue = value;}
				
		/**
		 * Converts to this enum from an integer
		 * @param i the integer to convert to this enum
		 * @return The matching format type, or null if none matches.
		 */
		public static BiobImageFormatType fromInt(int i) {
			// Looks up by the explicit number, not the ordinal. For example, fromInt(3) gives
			// BIOB_BMP, fromInt(999) gives BIOB_FORMAT_NULL, and fromInt(5) gives null.
			return intToTypeMap.get(Integer.valueOf(i));
		}
		
		/**
		 * Converts from this enum to an integer if necessary
		 * @return the integer representation of this item
		 */
		public int fromEnum() {return mValue;}
	}
	
	/**
	 * BiometricObject initialization type
	 * 
	 */
	public enum BioBInitializationType {
		/**
		 * Undefined
		 */
		BIOB_INIT_UNDEFINED, /* Invalid */
		/**
		 * Hardware initialization
		 */
		BIOB_INIT_HARDWARE_INIT,
		/**
		 * Infield test
		 */
		BIOB_INIT_INFIELD_TEST;
		
		/**
		 * values() returns a new array on each call, so the first one is cached here. Two threads
		 * calling fromInt at the same time may each store an array, but both arrays hold the same
		 * constants.
		 */
		private static BioBInitializationType[] values = null;
	    public static BioBInitializationType fromInt(int i) {
	        if (BioBInitializationType.values == null) {
	        	BioBInitializationType.values = BioBInitializationType.values();
	        }
	        // The integer is an ordinal, so declaration order is the mapping. For example, 1 gives
	        // BIOB_INIT_HARDWARE_INIT. Any value outside 0..2, including a negative one, throws
	        // ArrayIndexOutOfBoundsException.
	        return BioBInitializationType.values[i];
	    }

	}
	
	/**
	 * Biometric object quality state
	 * BIOB_OBJECT_NOT_PRESENT       - The finger is not present
	 *	BIOB_OBJECT_GOOD              - No errors were detected
	 *	BIOB_OBJECT_TOO_LIGHT         - Too light
	 *	BIOB_OBJECT_TOO_DARK          - Too dark
	 *	BIOB_OBJECT_BAD_SHAPE         - Bad shape
	 *	BIOB_OBJECT_POSITION_NOT_OK   - Location not ok
	 *	BIOB_OBJECT_CORE_NOT_PRESENT  - Core not present
	 *	BIOB_OBJECT_TRACKING_NOT_OK   - Tracking not ok
	 *	BIOB_OBJECT_POSITION_TOO_HIGH - The location is too high, i.e. too close
	 *                                              ot the top of scanner
	 *	BIOB_OBJECT_POSITION_TOO_LEFT - The location is too far left, i.e. too
	 *                                              close to the left edge of scanner
	 *	BIOB_OBJECT_POSITION_TOO_RIGHT - The location is too far right, i.e. too
	 *                                              close to the right edge of scanner
	 *	BIOB_OBJECT_POSITION_TOO_LOW  - The location is too low, i.e. too close
	 *                                              to the bottom edge of scanner
	 *	BIOB_OBJECT_FLEX_POSITION_TOO_HIGH - The flex location is too high, i.e. 
	 *                                                      too close to the top of scanner
	 *	BIOB_OBJECT_FLEX_POSITION_TOO_LEFT - The flex location is too far left, i.e. 
	 *                                                      too close to the left edge of scanner
	 *	BIOB_OBJECT_FLEX_POSITION_TOO_RIGHT - The flex location is too far right, 
	 *                                                      i.e. too close to the right edge of scanner
	 *	BIOB_OBJECT_FLEX_POSITION_TOO_LOW - The flex location is too low, i.e. 
	 *                                                      too close to the bottom edge of scanner
	 *	BIOB_OBJECT_TOO_CLOSE         - Flex position is too close
	 *	BIOB_OBJECT_TOO_FAR	          - Flex position is too far
	 *	BIOB_OBJECT_NOT_FOCUSED       - The object is not in focus
	 *	BIOB_OBJECT_NOT_STILL         - The object is moving
	 *	BIOB_OBJECT_NOT_ALIGNED       - The object is not properly aligned
	 *	BIOB_OBJECT_OCCLUSION         - The object is occluded by another object
	 */
	public enum BioBObjectQualityState {
		/**
		 * The numbers run contiguously from 0 to 21, but lookup still goes through the map, so a
		 * new constant can take any unused number.
		 */
		BIOB_OBJECT_NOT_PRESENT(0),
		BIOB_OBJECT_GOOD(1),
		BIOB_OBJECT_TOO_LIGHT(2),
		BIOB_OBJECT_TOO_DARK(3),
		BIOB_OBJECT_BAD_SHAPE(4),
		BIOB_OBJECT_POSITION_NOT_OK(5),
		BIOB_OBJECT_CORE_NOT_PRESENT(6),
		BIOB_OBJECT_TRACKING_NOT_OK(7),
		BIOB_OBJECT_POSITION_TOO_HIGH(8),
		BIOB_OBJECT_POSITION_TOO_LEFT(9),
		BIOB_OBJECT_POSITION_TOO_RIGHT(10),
		BIOB_OBJECT_POSITION_TOO_LOW(11),
		BIOB_OBJECT_FLEX_POSITION_TOO_HIGH(12),
		BIOB_OBJECT_FLEX_POSITION_TOO_LEFT(13),
		BIOB_OBJECT_FLEX_POSITION_TOO_RIGHT(14),
		BIOB_OBJECT_FLEX_POSITION_TOO_LOW(15),
		BIOB_OBJECT_TOO_CLOSE(16),
		BIOB_OBJECT_TOO_FAR(17),
		BIOB_OBJECT_NOT_FOCUSED(18),
		BIOB_OBJECT_NOT_STILL(19),
		BIOB_OBJECT_NOT_ALIGNED(20),
		BIOB_OBJECT_OCCLUSION(21);
		
		//Define a mapping so that int-to-BioBObjectQualityState conversion can be done without using switch:
		private static final Map<Integer, BioBObjectQualityState> intToTypeMap =
				new HashMap<Integer, BioBObjectQualityState>();
		static {
		        for (BioBObjectQualityState type : BioBObjectQualityState.values()) {
		            intToTypeMap.put(type.mValue, type);
		        }
		}
		
		private final int mValue;
		private BioBObjectQualityState(int value) {mValue = value;}
				
		/**
		 * Converts to this enum from an integer
		 * @param i the integer to convert to this enum
		 * @return The matching quality state, or null if none matches.
		 */
		public static BioBObjectQualityState fromInt(int i) {
			// Any number outside 0..21 returns null rather than throwing, so callers must check
			// for null.
			return intToTypeMap.get(Integer.valueOf(i));
		}
		
		/**
		 * Converts from this enum to an integer if necessary
		 * @return the integer representation of this item
		 */
		public int fromEnum() {return mValue;}
	}

	/**
	 * Biometric object count state
	 * 
	 */
	public enum BioBObjectCountState {
		/**
		 * Correct number of objects present
		 */
		BIOB_OBJECT_COUNT_OK, /* 0 */
		/**
		 * Too many objects
		 */
		BIOB_TOO_MANY_OBJECTS, /* 1 */
		/**
		 * Too few objects
		 */
		BIOB_TOO_FEW_OBJECTS; /* 2 */
		
		private static BioBObjectCountState[] mValues = null;
	    /**
	     * Ordinal mapping: 0 gives COUNT_OK, 1 gives TOO_MANY, 2 gives TOO_FEW. Reordering the
	     * constants changes this meaning, and other values throw ArrayIndexOutOfBoundsException.
	     */
	    public static BioBObjectCountState fromInt(int i) {
	    	if (BioBObjectCountState.mValues == null) {
	    		BioBObjectCountState.mValues = BioBObjectCountState.values();
	    	}
	        return BioBObjectCountState.mValues[i];
	    }
	}

	/**
	 * Biometric object detection ares state
	 * 
	 */
	public enum BioBDeviceDectionAreaState {
		/**
		 * This event is fired when an object is detected in the detection area
		 * of the scanner
		 */
		BIOB_CLEAR_OBJECT_FROM_DETECTION_AREA, // 0
		/**
		 * This event is fired when the detection area of the biometric object
		 * is clear
		 */
		BIOB_DETECTION_AREA_CLEAR; // 1
		
		private static BioBDeviceDectionAreaState[] values = null;
	    /**
	     * Ordinal mapping: 0 gives BIOB_CLEAR_OBJECT_FROM_DETECTION_AREA and 1 gives
	     * BIOB_DETECTION_AREA_CLEAR. Any other value throws ArrayIndexOutOfBoundsException.
	     */
	    public static BioBDeviceDectionAreaState fromInt(int i) {
	        if (BioBDeviceDectionAreaState.values == null) {
	        	BioBDeviceDectionAreaState.values = BioBDeviceDectionAreaState.values();
	        }
	        return BioBDeviceDectionAreaState.values[i];
	    }
	}
	
	//////End Supporting Classes and Enumerations
	
	//////Begin Event handler interface definitions
	/**
	 *  Initialization events handler
	 */
	public interface OnBiobInitProgressListener {
		public void OnInitProgress(String deviceID, int stage, float progress);
	}

	/**
	 * Preview events  handler
	 */
	public interface OnBiobPreviewListener {
		public void OnPreview(String deviceID, BiobData previewImage);
	}

	/**
	 * Quality event handler
	 */
	public interface OnBiobObjectQualityListener {
		public void OnObjectQuality(String deviceID, int[] qualities);
	}

	/**
	 * Object count event handler
	 */
	public interface OnBiobObjectCountStateListener {
		public void OnObjectCountState(String deviceID, int countState);
	}

	/**
	 * Biometric object user input event handler
	 */
	public interface OnBiobScannerUserInputListener {
		public void OnScannerUserInput(String szDeviceID);
	}

	/**
	 * Biometric object user output event handler
	 */
	public interface OnBiobScannerUserOutputListener {
		public void OnScannerUserOutput(String szDeviceID);
	}

	/**
	 * Acquisition started event handler
	 */
	public interface OnBiobAcquisitionStartedListener {
		public void OnAcquisitionStarted(String deviceID);
	}

	/**
	 * Acquisition completed event handler
	 */
	public interface OnBiobAcqusitionCompletedListener {
		public void OnAcqusitionCompleted(String deviceID);
	}

	/**
	 * Bioboject disconnected event handler. Thsi handler can be used to trigger the application if the Biometric object is disconnected.
	 */
	public interface OnBiobScannerDisconnectedListener {
		public void OnScannerDisconnected(String deviceID);
	}

	/**
	 * Data available event handler
	 */
	public interface OnBiobDataAvailableListener {
		public void OnDataAvailable(String deviceID, BiobData data, int isPrimaryData, int isFinalData);
	}

	/**
	 * Biometric object detected event handler. This handler can be used to detect when the Biometric object is available
	 * after disconnection (i.e. when the USB is plugged back in).
	 */
    public interface OnBiobObjectDetectedListener {
    	public void OnObjectDetected(String deviceID, int state);
    }
    
	/**
	 * Device count changed event handler. This handler can be used to detect if a device has been plugged or
	 * unplugged and the total number of connected devices.
	 */
	public interface OnBiobDeviceCountChangedListener {
    	public void OnDeviceCountChanged(int count);
    }
    
	
	//////End Event handler interface definitions

}
