package com.valreren.elektrasdkdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.valreren.elektrasdkdemo.BiobGateway.BioBDeviceDectionAreaState;
import com.valreren.elektrasdkdemo.BiobGateway.BioBInitializationType;
import com.valreren.elektrasdkdemo.BiobGateway.BioBObjectCountState;
import com.valreren.elektrasdkdemo.BiobGateway.BioBObjectQualityState;
import com.valreren.elektrasdkdemo.BiobGateway.BiobData;
import com.valreren.elektrasdkdemo.BiobGateway.BiobImageFormatType;
import com.valreren.elektrasdkdemo.BiobGateway.OnBiobAcquisitionStartedListener;
import com.valreren.elektrasdkdemo.BiobGateway.OnBiobAcqusitionCompletedListener;
import com.valreren.elektrasdkdemo.BiobGateway.OnBiobDataAvailableListener;
import com.valreren.elektrasdkdemo.BiobGateway.OnBiobDeviceCountChangedListener;
import com.valreren.elektrasdkdemo.BiobGateway.OnBiobInitProgressListener;
import com.valreren.elektrasdkdemo.BiobGateway.OnBiobObjectCountStateListener;
import com.valreren.elektrasdkdemo.BiobGateway.OnBiobObjectDetectedListener;
import com.valreren.elektrasdkdemo.BiobGateway.OnBiobObjectQualityListener;
import com.valreren.elektrasdkdemo.BiobGateway.OnBiobPreviewListener;
import com.valreren.elektrasdkdemo.BiobGateway.OnBiobScannerDisconnectedListener;

// The fragment supplies the UI that drives the biometric device.
// It also provides a number of other functions like pausing/resuming 
// Elektra etc.

public class MainFragment extends Fragment implements View.OnClickListener
{
	//=============
	// Inner types
	//=============
	
	// Message view states
	enum MessageViewState
	{
		acquiring,
		captured,
		cancelled,
		error
	}
	
	enum SelectedFinger
	{
		NO_FINGER_SELECTED,
		LEFT_THUMB,
		LEFT_INDEX,
		RIGHT_THUMB,
		RIGHT_INDEX
	}
	
	//===========================
	// Event notification classes
	//===========================
	
	// Handles 'Device Count Changed' callback
	public class DeviceCountChangedListener implements OnBiobDeviceCountChangedListener, Runnable
	{
		int mDeviceCount;
		
		@Override
		public void OnDeviceCountChanged(int deviceCount) 
		{
			Log.v(MainActivity.mLogSource, "Received 'Device Count Changed' callback");
			
			mDeviceCount = deviceCount;
			
			// Post Parallel UI processor				
			Activity activity = getActivity();			
			// getActivity() returns null once the fragment is detached. The notification is then
			// dropped instead of being posted.
			if(activity != null)
			{				
				getActivity().runOnUiThread(this);			
			}
		}
		
		
		@Override
		public void run() 
		{
			// NOP				
		}
	}
		
	// Hands 'Object Detected' callback
	public class ObjectDetectedListener implements OnBiobObjectDetectedListener, Runnable
	{
		BioBDeviceDectionAreaState mObjectDetectionState;
		
		public void OnObjectDetected(String deviceId, int objectDetectionState)
		{
			Log.v(MainActivity.mLogSource, "Received 'Object Detected' callback");
			
			// The state is stored unsynchronized and read on the UI thread in run().
			mObjectDetectionState = BioBDeviceDectionAreaState.fromInt(objectDetectionState);
			
			// Post parallel UI processor
			Activity activity = getActivity();
			if(activity != null)
			{				
				getActivity().runOnUiThread(this);			
			}
		}

		@Override
		public void run() 
		{
			// States other than clear or "remove object" leave the prompt as it is.
			switch(mObjectDetectionState)
			{
				case BIOB_DETECTION_AREA_CLEAR:
					mMessageBox_RemoveObject.HideBox_onUIThread();
					break;
					
				case BIOB_CLEAR_OBJECT_FROM_DETECTION_AREA:
					mMessageBox_RemoveObject.ShowBox_onUIThread(getActivity(), "Remove finger from platen", Color.RED, Color.WHITE);
					break;
					
				default:
			}				
		}
	}

	// Handles 'Scanner Disconnected' callback
	public class ScannerDisconnectedListener implements OnBiobScannerDisconnectedListener, Runnable
	{
		public void OnScannerDisconnected(String deviceId) 
		{
			Log.v(MainActivity.mLogSource, "Received 'Scanner Disconnected' callback");
			
			// Post parallel UI processor				
			Activity activity = getActivity();			
			if(activity != null)
			{				
				getActivity().runOnUiThread(this);			
			}
		}
		
		// Callback method
		public void run()
		{
			// Screen lock ends when acquisition stops
			getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			// Dispose of message boxes
			mMessageBox_AllOther.HideBox_onUIThread();
			mMessageBox_RemoveObject.HideBox_onUIThread();
			
			UpdateMessageView(MessageViewState.error, "Elektra scanner disconnected");
			DisplayError("Elektra scanner disconnected");
		}
	}
		
	// Handles 'Acquisition Completed' callback	
	public class AcqusitionCompletedListener implements OnBiobAcqusitionCompletedListener, Runnable
	{
		public void OnAcqusitionCompleted(String deviceId)
		{
			Log.v(MainActivity.mLogSource, "Received 'Acquisition Completed' callback");
						
			// Post parallel UI processor
			Activity activity = getActivity();
			if(activity != null)
			{				
				getActivity().runOnUiThread(this);
			}
		}

		@Override
		public void run() 
		{	
			/// Remove 'Remove Object' message box 
			mMessageBox_RemoveObject.HideBox_onUIThread();
			
			// If we are in continuous capture mode
			if(mContinuousCapture)
			{
				// Advance path to the next finger to scan 
				setNextFingerToScan();
					
				// Determine what comes next in the sequence
				SelectedFinger currentFinger = getCurrentFingerToScan();
					
				// If there is more to be done
				if(currentFinger != SelectedFinger.NO_FINGER_SELECTED)
				{								
					mMessageBox_AllOther.ShowBox_onUIThread(getActivity(), "Remove finger from platen", Color.GREEN, Color.BLACK);
				}				
				else
				{	
					// All fingers processed. Quit acquisition
					mMessageBox_AllOther.ShowBox_onUIThread(getActivity(), "All Fingerprints Captured", Color.GREEN, Color.BLACK);
					// This runs on the UI thread through runOnUiThread, so the Handler is bound to
					// the main looper and the delayed hide also runs there.
					Handler handler = new Handler();
					
					Runnable proc = new Runnable()
					{
						@Override
						public void run() 
						{
							mMessageBox_AllOther.HideBox_onUIThread();			
						}
					};
					
					// The closing message stays up for 3 seconds at the end of a four-finger
					// sequence.
					handler.postDelayed(proc, 3000);									
				}				
			}
			else
			{
				mMessageBox_AllOther.ShowBox_onUIThread(getActivity(), "Fingerprint Captured", Color.GREEN, Color.BLACK);
				Handler handler = new Handler();
				
				Runnable proc = new Runnable()
				{
					@Override
					public void run() 
					{
						mMessageBox_AllOther.HideBox_onUIThread();			
					}
				};
				
				// In snapshot mode the message is hidden after 2 seconds, which is shorter than
				// the closing message of a full sequence.
				handler.postDelayed(proc, 2000);					
			}						
		}
	}	
		
	// Handles 'Acquisition Started' callback
	public class AcquisitionStartedListener implements OnBiobAcquisitionStartedListener, Runnable
	{
		@Override
		public void OnAcquisitionStarted(String deviceId)
		{
			Log.v(MainActivity.mLogSource, "Received 'Acquisition Started' callback");
						
			// Post parallel UI processor
			Activity activity = getActivity();
			if(activity != null)
			{				
				getActivity().runOnUiThread(this);
			}
		}

		public void run()
		{	
			// Determine what - if anything comes next in the sequence
			SelectedFinger currentFinger = getCurrentFingerToScan();
				
			// If there is more to be done
			if(currentFinger != SelectedFinger.NO_FINGER_SELECTED)
			{								
				String msg = getFingerInstruction(currentFinger);
				if(msg != null)
				{	
					mMessageBox_AllOther.ShowBox_onUIThread(getActivity(), msg, Color.WHITE, Color.BLACK);
				}				
			}						
		}		
	}	
		
	// Handles 'Scanner Object State' callback	
	public class ObjectCountStateListener implements OnBiobObjectCountStateListener, Runnable
	{
		BioBObjectCountState mObjectCountState;
		
		public void OnObjectCountState(String deviceId, int objectCountState)
		{
			try
			{
				// fromInt may throw for an unknown value. Any exception goes to
				// processSomeKindOfError, which cancels acquisition on the device.
				mObjectCountState = BioBObjectCountState.fromInt(objectCountState);
				switch(mObjectCountState)
				{
					case BIOB_OBJECT_COUNT_OK:
						Log.v(MainActivity.mLogSource, "Received 'Object Count State' of callback. Count OK");
						break;
					
					case BIOB_TOO_MANY_OBJECTS:
						Log.v(MainActivity.mLogSource, "Received 'Object Count State' callback. Too many objects");
						break;
						
					case BIOB_TOO_FEW_OBJECTS:
						Log.v(MainActivity.mLogSource, "Received 'Object Count State' callback. Too few objects");
						break;
				}
								
				// Post parallel UI processor
				Activity activity = getActivity();
				if(activity != null)
				{				
					getActivity().runOnUiThread(this);
				}
			}
			catch(Exception ex)
			{
				processSomeKindOfError(deviceId, ex.getMessage()); 
			}
		}
		
		@Override
		public void run()
		{
			// Once the count is OK the placement instruction is removed. Too many or too few
			// objects shows the instruction for the current finger again.
			if(mObjectCountState == BioBObjectCountState.BIOB_OBJECT_COUNT_OK)
			{
				mMessageBox_AllOther.HideBox_onUIThread();
			}
			else
			{
				SelectedFinger currentFinger = getCurrentFingerToScan();
				
				// If there is more to be done
				if(currentFinger != SelectedFinger.NO_FINGER_SELECTED)
				{								
					String msg = getFingerInstruction(currentFinger);
					if(msg != null)
					{
						mMessageBox_AllOther.ShowBox_onUIThread(getActivity(), msg, Color.WHITE, Color.BLACK);								
					}				
				}			
			}				
		}
	}	
		
	// Handles 'Scanner Object Quality' callback	
	public class ObjectQualityListener implements OnBiobObjectQualityListener, Runnable
	{
		/**
		 * Written on the Biobase callback thread and read on the UI thread, always inside
		 * synchronized(this) on this listener.
		 */
		BioBObjectQualityState[] mObjectQualityState;
		
		@Override
		public void OnObjectQuality(String deviceId, int[] objectQuality)
		{
			try
			{
				Log.v(MainActivity.mLogSource, "Received 'Object Quality' callback");
			
				// Thread safety and errors 
				synchronized(this)
				{				
					// Manufacture an array of 'Object Quality' state
					// A fresh array is allocated on every callback, so a UI runnable that already
					// holds the previous reference never sees a half-filled array.
					mObjectQualityState = new BioBObjectQualityState[objectQuality.length];
					for(int i = 0; i < objectQuality.length; i++)
					{	
						mObjectQualityState[i] = BioBObjectQualityState.fromInt(objectQuality[i]);
					}				
				}
					
				// Post a call back to the UI thread
				Activity activity = getActivity();
				if(activity != null)
				{				
					getActivity().runOnUiThread(this);
				}			
			}
			catch(Exception ex)
			{
				processSomeKindOfError(deviceId, ex.getMessage()); 
			}
		}

		public void run()
		{
			BioBObjectQualityState[] qualityArray;

			synchronized(this)
			{
				qualityArray = mObjectQualityState;
			}
			
			// The array reference is copied under the same lock the callback uses to write it.
			// Each callback builds a new array instead of changing the old one, so this copy stays
			// whole while the next callback runs.
			switch(qualityArray[0])
			{
				default:
					break;
			}
		}
	}
		
	// Handles 'Video Feed' callback
	public class PreviewListener implements OnBiobPreviewListener, Runnable
	{
		Bitmap mBitmap = null;
		String mDeviceId = null;
		
		@Override
		public void OnPreview(String deviceId, BiobData biobData) 
		{
			try
			{
				// Critical section
				synchronized(this)
				{
					// Retrieve image format type and sanity test
					BiobImageFormatType formatType = BiobImageFormatType.fromInt(biobData.mFormatType);
					if(formatType == BiobImageFormatType.BIOB_BMP)
					{
						// Setup bitmap in order to eventually set up to image view
						mBitmap = BitmapFactory.decodeByteArray(biobData.mData, 0, biobData.mData.length);
						mDeviceId = deviceId;				
					}	
					else
					{
						// Any format other than BMP ends up in processSomeKindOfError, which also
						// cancels the acquisition on that device.
						throw new Exception("Invalid image format");
					}								
				}
				
				// Post a call back to the UI thread
				Activity activity = getActivity();
				if(activity != null)
				{				
					getActivity().runOnUiThread(this);
				}				
			}
			catch(Exception ex)
			{
				processSomeKindOfError(deviceId, ex.getMessage());
			}
		}

		public void run() 
		{	
			ImageView imageView = mFragmentRootView.findViewById(R.id.imageView_Fingerprint);
			Bitmap b;
			
			// Critical section
			synchronized(this)
			{
				b = mBitmap;
			}
			
			// decodeByteArray returns null when the bytes cannot be decoded. The view then keeps
			// its last image instead of being cleared.
			if(b != null)
			{
				imageView.setImageBitmap(b);   
			}
		}
	}
	
	// Handles 'Data Available' callback
	public class DataAvailableListener implements OnBiobDataAvailableListener, Runnable
	{
		/**
		 * This status value is shown to the user as an inactivity timeout. Any other negative
		 * status is reported through the LAST_ERROR property.
		 */
		final int BIOB_CAPTURETIMEOUT = -210;
		
		/**
		 * These four fields are a snapshot of the latest callback. They are only read and written
		 * inside synchronized(this).
		 */
		private BiobData mBiobData= null;
		private int mStatus = -1;
		private  int mDetectedObjects = 0;
		private String mDeviceId = "";
		
		@Override
		public void OnDataAvailable(String deviceId, BiobData biobData, int status, int detectedObjectsCount) 
		{
			Log.v(MainActivity.mLogSource, "Received 'dataAvailable' callback");
			
			// Synchronize
			synchronized(this)
			{
				// Establish internal parameters representing the state of the callback
				mBiobData = biobData;
				mStatus = status;
				mDetectedObjects = detectedObjectsCount;
				mDeviceId = deviceId;
			}
			
			// Parallel process to UI thread
			Activity activity = getActivity();
			if(activity != null)
			{				
				getActivity().runOnUiThread(this);
			}						
		}

		@Override
		public void run() 
		{
			BiobData biobData;
			int status;
			String deviceId;
			
			// Synchronize
			synchronized(this)
			{
				// Establish internal parameters representing the state of the callback
				biobData = mBiobData;
				status = mStatus;
				deviceId = mDeviceId;
			}
							
			// If 'data available' event signals an error
			if(status < 0)
			{				
				// Screen lock ends when acquisition stops
				getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
				// Dispose of message box
				mMessageBox_AllOther.HideBox_onUIThread();
				mMessageBox_RemoveObject.HideBox_onUIThread();
				
				// If we have an inactivity timeout
				if (status == BIOB_CAPTURETIMEOUT)
				{
					DisplayError("Inactivity timeout");		
				}
				
				// All other error
				else
				{
					// Retrieve the error property from the Biometric API
					String errorMsg;
					try 
					{
						// The LAST_ERROR property is queried for the device id of the snapshot
						// taken above. A failure while reading it is shown in place of the error
						// text.
						errorMsg = mBiobGateway.biobGetProperty(deviceId, "LAST_ERROR");						
						DisplayError("'DataAvailable' callback signalled error: " + errorMsg);
					} 
					catch (BiobException ex) 
					{
						DisplayError("'DataAvailable' callback signalled error. Reading property 'LAST ERROR' returned error: " + ex.getMessage());		
					}					
				}
			}
			
			// Else capture has succeeded
			else
			{			
				// Display the fingerprint image
				ImageView imageView = mFragmentRootView.findViewById(R.id.imageView_Fingerprint);	
				// The image bytes are decoded again here. The preview bitmap is not reused.
				Bitmap bitmap = BitmapFactory.decodeByteArray(biobData.mData, 0, biobData.mData.length);
				if(bitmap != null)
				{
					imageView.setImageBitmap(bitmap);						
				}
				UpdateMessageView(MessageViewState.captured, "Fingerprint captured");
				
				// If we are running in continuous capture mode
				if(mContinuousCapture)
				{
					// Determine what - if any - finger comes next in the sequence 
					SelectedFinger currentFinger = getCurrentFingerToScan();
					
					// If there is more to be done
					if(currentFinger != SelectedFinger.NO_FINGER_SELECTED)
					{
						// User must do something. Meanwhile, continue to monitor callbacks
						startAcquire_FromDataAvailable();
					}				
					else
					{
						// Screen lock ends when acquisition stops
						getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}
				}
				
				// Else not in continuous mode. Must have been snapshot
				else
				{	
					// Screen lock ends when acquisition stops
					getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}				
			}
		}
	}

	// Synchronizes operations with init progress callbacks	
	public class InitProgressListener implements OnBiobInitProgressListener
	{	
		@Override
		public void OnInitProgress(String deviceId, int initType, float progressValue)
		{
			Log.v(MainActivity.mLogSource, "Received 'InitProgress1' callback");
			
			BioBInitializationType objInitType = BioBInitializationType.fromInt(initType);
		}
	}
	
	//========================
	// Private inner functions
	//========================
	
	private class Acquire implements Runnable
	{
		public void startAcquire()
		{
			// Runnable.
			// Semantically equivalent to an anonymous delegate
			// in C#.
			Runnable helperRunnable = new Runnable()
			{
				@Override
				public void run() 
				{
					startAcquireHelper();
				}
			};
			
			// Thread
			Thread thread = new Thread(helperRunnable);
			thread.start();							
		}
		
		private void startAcquireHelper()
		{	
			try 
			{
				// Isolate Riggers that involve the Biobase API.
				if(InitializeScanner())
				{
					// From the API:
					// One (1) object must be detected in the detection area before 
					// automatically opening the device for a finger capture event.					
					mBiobGateway.biobSetProperty(mDeviceID, "AUTOCAPTURE_NUM_RQD_OBJECTS", "1");
					
					// From the API:
					// Begins the acquisition process with the specified position and acquisition mode. 
					// Calling biobBeginAcquisitionProcess() will open the acquisition event process. 
					// Note: In order to receive callbacks for this device, this method must be called. 
					mBiobGateway.biobBeginAcquisitionProcess(mDeviceID, "RightIndex", "FingerprintFlat");
					
					// Complete in UI thread
					getActivity().runOnUiThread(this);	
				}
			}  
			catch(BiobException ex) 
			{	
				DisplayError("Acquisition start failed with message '" + ex.getMessage() + "'");
			} 
			catch (NoSuchMethodError ex) 
			{
				DisplayError("Acquisition start failed with message '" + ex.getMessage() + "'");
			}
			catch(Exception ex)
			{
				DisplayError("Acquisition start failed with message '" + ex.getMessage() + "'");
			}
		}
		
		public void run()
		{
			// Screen lock starts when acquisition begins
			getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
			
			// Remove the default fingerprint image before the first successful capture
			if(mCapturingFirstFingerprint)
			{
				ImageView imageView = mFragmentRootView.findViewById(R.id.imageView_Fingerprint);
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.elektra_off_bright));
							
			}	
			   			
			// Record that the first fingerprint image capture has started (it may not have completed yet)
			mCapturingFirstFingerprint = false;
			
			// Indicate that acquisition is in progress
			UpdateMessageView(MessageViewState.acquiring, "Acquisition started");
		}
	}
	
	//================
	// Private members
	//================
	
	// Tools
	private BiobGateway mBiobGateway = new BiobGateway();
	MessageBox_NoButtons mMessageBox_AllOther;
	MessageBox_NoButtons mMessageBox_RemoveObject;
	
	// State
	String mDeviceID;
	String mDeviceModel;
	String mDeviceSerialNo;
	boolean mPausedWhenLive = false;
	boolean mErrorFlag;
	long mMainThreadId;
	View mFragmentRootView;
	boolean mContinuousCapture;
	boolean mCapturingFirstFingerprint;
	
	// Supplies the context for UI processing
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Supply the layout file to the inflater. The container argument is
		// a ViewGroup where the returned view must be attached. The false
		// argument with regard to Attach must be false. 
		View rootView = inflater.inflate(R.layout.fragment_main, container, false); 

		// Retain a reference to the fragment's root view for client.
		mFragmentRootView = rootView;
				
		// Start acquire click
		Button btnStartAcquire = rootView.findViewById(R.id.btnStartAcquire);
		btnStartAcquire.setOnClickListener(this); 
		
		// Manual capture click
		Button btnManualCapture = rootView.findViewById(R.id.btnManualCapture);
		btnManualCapture.setOnClickListener(this); 
		
		// Cancel acquire click
		Button btnCancelAcquire = rootView.findViewById(R.id.btnCancelAcquire);
		btnCancelAcquire.setOnClickListener(this); 
		
		// Clear error flag
		mErrorFlag = false;
		
		// Remember the UI thread so that callers on other threads
		// can be detected later.
		mMainThreadId = Thread.currentThread().getId();
		// This needs mFragmentRootView, so it must come after the assignment above.
		UpdateMessageView(MessageViewState.cancelled, "Press <StartAcquire>");
				
		// Construct the wait pop up.
		mMessageBox_AllOther = new MessageBox_NoButtons(getActivity());
		// The two boxes are separate so that the red remove-finger prompt and the other messages
		// can be shown and hidden on their own.
		mMessageBox_RemoveObject = new MessageBox_NoButtons(getActivity());
		
		// Default to a continuous capture session
		mContinuousCapture = true;
				
		// Return the root view
		return rootView;
	}
	
	public void onPause()
	{
		super.onPause();

		try 
		{
			Log.v(MainActivity.mLogSource, "'onPause' called");
			
			// Only an open device that is still acquiring is stopped. A paused idle fragment
			// leaves mPausedWhenLive false.
			if (mDeviceID != null)
			{
				if (mBiobGateway.biobIsDeviceAcquiring(mDeviceID))
				{
					Log.v(MainActivity.mLogSource, "stopping Elektra scanner");
					// The flag is set before cancelling so that onResume can report that
					// acquisition was stopped by the pause.
					mPausedWhenLive = true;
					// Cancelling also closes the device and sets mDeviceID to null, so acquisition
					// does not resume by itself after onResume.
					cancelAcquire();
				}
			}
		} 
		catch (BiobException ex) 
		{
			// Exceptions must not be thrown in 'onPause'.
			DisplayError_onUIThread(ex.getMessage());			
		}
	}	
	
	public void onResume()
	{
		super.onResume();

		try 
		{
			Log.v(MainActivity.mLogSource, "'onResume' called");
			
			// Resume processing
			if (mPausedWhenLive)
			{
				// Turn off pause state
				mPausedWhenLive = false;
				
				// The pause's cancel closed the device and cleared mDeviceID. A device still open
				// (the cancel failed) counts only when it is no longer acquiring after resume.
				if(mDeviceID == null || !mBiobGateway.biobIsDeviceAcquiring(mDeviceID))
				{
					UpdateMessageView(MessageViewState.cancelled, "Acquisition cancelled on 'pause'");
				}									
			}
		} 
		catch (BiobException ex) 
		{	
			// UI error call
			UpdateMessageView(MessageViewState.error, "Acquisition error");			
			DisplayError(ex.getMessage());			
		}
	}
		
	// Manages click on various views
	@Override
	public void onClick(View v) 
	{
		try
		{
			switch(v.getId()) 
			{						
				case R.id.btnStartAcquire:
					startAcquire_FromBtnClick();
					break;
					
				case R.id.btnCancelAcquire:
					cancelAcquire();
					break;
					
				case R.id.btnManualCapture:
					manualCapture();
					break;
					
				default:			
			}	
		}
		catch(BiobException ex)
		{
			UpdateMessageView(MessageViewState.error, "Elektra error");
			DisplayError(ex.getMessage());
		}
	}		

	//===============
	// Sequence Logic
	//===============
	
	// We are going to simulate the user taking 
	// the following staps: left thup, left index
	// right thup, right index.	
	boolean mCapturedLeftIndex;
	boolean mCapturedRightIndex;
	boolean mCapturedLeftThumb;
	boolean mCapturedRightThumb;
	
	void ClearFingerMarkers()
	{
		mCapturedLeftIndex = false;
		mCapturedRightIndex = false;
		mCapturedLeftThumb = false;
		mCapturedRightThumb = false;
	}
	
	/**
	 * The fixed order is left thumb, left index, right thumb, right index. NO_FINGER_SELECTED is
	 * returned only when all four markers are set.
	 */
	SelectedFinger getCurrentFingerToScan()
	{
		SelectedFinger retval = SelectedFinger.NO_FINGER_SELECTED;
				
		// Given what when captured/not captured, this solution can be 
		// expressed as a truth table. Hence, it is naturally expressed as 
		// a set if if/else statements
		
		// Left thumb
		if(!mCapturedLeftThumb)
		{
			retval = SelectedFinger.LEFT_THUMB;
		}
				
		// Left index
		else if(!mCapturedLeftIndex)
		{
			retval = SelectedFinger.LEFT_INDEX;
		}
				
		// Right thumb
		else if(!mCapturedRightThumb)
		{
			retval = SelectedFinger.RIGHT_THUMB;
		}
				
		// Right index
		else if(!mCapturedRightIndex)
		{
			retval = SelectedFinger.RIGHT_INDEX;
		}
		
		// All fingers captured
		else
		{
			// NOP
		}
		
		// Return 'what's next' result
		return retval;
		
	}
	
	/**
	 * Sets exactly one marker per call, in the same order as getCurrentFingerToScan. After all
	 * four are set, further calls change nothing.
	 */
	void setNextFingerToScan()
	{
		// Given what when captured/not captured, this solution can be 
		// expressed as a truth table. Hence, it is naturally expressed as 
		// a set if if/else statements
		
		// Left thumb
		if(!mCapturedLeftThumb)
		{
			mCapturedLeftThumb = true;
		}
				
		// Left index
		else if(!mCapturedLeftIndex)
		{
			mCapturedLeftIndex = true;
		}
				
		// Right thumb
		else if(!mCapturedRightThumb)
		{
			mCapturedRightThumb = true;
		}
				
		// Right index
		else if(!mCapturedRightIndex)
		{
			mCapturedRightIndex = true;
		}
		
		// All fingers captured
		else
		{
			// NOP
		}		
	}	
	
	String getFingerInstruction(SelectedFinger selectedFinger)
	{
		// Returns null for NO_FINGER_SELECTED, and callers check for null before showing a box.
		String retval = null;
		
		switch(selectedFinger)
		{
			case LEFT_THUMB:
				retval = "Place left thumb on platen";
				break;
				
			case LEFT_INDEX:
				retval = "Place left index on platen";
				break;
				
			case RIGHT_THUMB:
				retval = "Place right thumb on platen";
				break;
				
			case RIGHT_INDEX:
				retval = "Place right index on platen";
				break;	
				
			default:
				// Programmer error
		}
		
		// Return
		return retval;
	}
	
	//=============
	// UI Functions
	//=============
	
	// Updates the message view. May be called from
	// main thread only
	void UpdateMessageView(MessageViewState state, String message)
	{
		// Must run on the UI thread after onCreateView, because it touches views under
		// mFragmentRootView.
		TextView textView = mFragmentRootView.findViewById(R.id.textViewMsg);
				
		switch(state)
		{
			case acquiring:
				textView.setText(message);
				textView.setBackgroundColor(Color.YELLOW);
				textView.setTextColor(Color.BLACK);
				break;	
				
			case captured:
				textView.setText(message);
				textView.setBackgroundColor(Color.GREEN);
				textView.setTextColor(Color.BLACK);
				break;
				
			case cancelled:
				textView.setText(message);
				textView.setBackgroundColor(Color.DKGRAY);
				textView.setTextColor(Color.WHITE);
				break;
				
			case error:
				textView.setText(message);
				textView.setBackgroundColor(Color.RED);
				textView.setTextColor(Color.BLACK);
				break;
				
			default:
		}
	}
	
	private void manualCapture() throws BiobException 
	{
		if(mDeviceID != null)
		{
			// From the API:
			// The biobRequestAcquisitionOverride() method can be called to manually trigger an image capture.
			mBiobGateway.biobRequestAcquisitionOverride(mDeviceID);
			// The captured message is shown as soon as the override request returns, before any
			// data-available callback arrives.
			UpdateMessageView(MessageViewState.captured, "Fingerpirnt captured");
		}	
	}

	/**
	 * Nothing happens when mDeviceID is null. That covers a device that never opened and a device
	 * already closed.
	 */
	private void cancelAcquire() throws BiobException 
	{
		// Did Elektra get set up properly?
		if(mDeviceID != null)
		{
			// Dispose of message boxes
			mMessageBox_AllOther.HideBox_onUIThread();
			mMessageBox_RemoveObject.HideBox_onUIThread();
			
			// Screen lock ends when acquisition stops
			getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
			   		
			// Cancel acquisition
			mBiobGateway.biobCancelAcquisition(mDeviceID);
			UpdateMessageView(MessageViewState.cancelled, "Acquisition cancelled");
			// After closing, mDeviceID is null, so later cancel and manual capture clicks do
			// nothing until acquisition starts again.
			CloseDevice();
			
			// Erase the image
			ImageView imageView = mFragmentRootView.findViewById(R.id.imageView_Fingerprint);			
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.elektra_off_dark));
		}	
	}
		
	//==========================
	// Utility methods and logic
	//==========================

	private void CloseDevice() throws BiobException 
	{
		// Close
		mBiobGateway.biobCloseDevice(mDeviceID, 1);
		// Closing also shuts Biobase down globally, so the next start reopens it through
		// InitializeBiobase_Global.
		BiobGateway.closeBiob();
		mDeviceID = null;			
	}

	// Manages start acquire behavior triggered from click
	private void startAcquire_FromBtnClick()
	{	
		// Screen lock starts when acquisition begins
		getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		   	
		// Remove the default fingerprint image before the first successful capture
		mCapturingFirstFingerprint = true;
		
		// Determine continuous vs snapshot capture mode
		CheckBox continuousMode = mFragmentRootView.findViewById(R.id.checkBoxContinuousCapture);
		// The checkbox is read on every start, so a change takes effect at the next button press
		// and not in the middle of a sequence.
		if(!continuousMode.isChecked())
		{
			mContinuousCapture = false;					
		}
		else
		{
			mContinuousCapture = true;
		}	
		
		// Initialize
		ClearFingerMarkers();
			
		// Make sure that there is no pending instruction - for the next step - on the screen
		mMessageBox_RemoveObject.HideBox_onUIThread();
		
		// Set up initial message box
		mMessageBox_AllOther.ShowBox_onUIThread(getActivity(), "Please,  Wait...", Color.WHITE, Color.BLACK);
				
		// Create a helper object and asynchronously call 'startAcquire'
		Acquire acquire = new Acquire();
		acquire.startAcquire();
	}

	// Manages start acquire behavior triggered from 'data available'
	private void startAcquire_FromDataAvailable()
	{
		// Create a helper object and asynchronously call 'startAcquire'
		Acquire acquire = new Acquire();
		acquire.startAcquire();			
	}
	
	// Initialize Elektra. Opens Biobase, selects the device
	// and registers the device callbacks.
	private boolean InitializeScanner()
			throws BiobException
	{
		boolean retval = false;
		
		// Reset ID prior to init
		mDeviceID = null;
		
		// Initialize Biobase
		retval =  InitializeBiobase_Global();
		
		// Initialize device
		if(retval)
		{
			// Per-device setup runs only when global setup found a device id.
			retval = InitializeBiobase_PerDevice();
		}		
		
		return retval;
	}

	// Helper. Performs initialization that are
	// common to all devices managed by Biobase
	private boolean InitializeBiobase_Global() 
			throws BiobException 
	{
		boolean retval = false;
		
		// Open Biobase with support for all available scanner types 
		// (although in practice, this sample should have n == 1)
		BiobGateway.openBiob();
		
		// Determine the number of available devices
		int deviceCount = BiobGateway.biobGetDeviceCount();
		// With no devices the user is shown an error and false is returned, so the caller skips
		// acquisition.
		if(deviceCount == 0)
		{
			// There are no devices available. 
			DisplayError("Elektra scanner is not available");					
		}
		
		// At least one device
		else 
		{
			// Return information about all of the available devices 
			// that are supported by the Biometric API 
			String deviceInfo = BiobGateway.biobGetDevicesInfo();
			
			// Obtain device id parsing XML
			mDeviceID = extractDeviceId(deviceInfo);
			// extractDeviceId returns null when the XML cannot be parsed or contains no DeviceId,
			// so both cases show the same error.
			if(mDeviceID == null)
			{
				// No devices found
				DisplayError("Elektra scanner is not available");					
			}
			
			// Select device
			else
			{
				// Create and register for the 'Device Count Changed' callback
				DeviceCountChangedListener deviceCountChangedListener = new DeviceCountChangedListener();
				BiobGateway.registerDeviceCallback_DeviceCountChanged(deviceCountChangedListener);
				
				// Now we are good to go
				retval = true;
			}			
		}
		
		return retval;
	}

	// Helper. Performs initialization that are 
	// common to only the current device
	private boolean InitializeBiobase_PerDevice() 
			throws BiobException
	{
		boolean retval =  false;
		
		// Create and register for the 'Init Progress' callback
		InitProgressListener initProgressListener = new InitProgressListener();
		// Registered before biobOpenDevice so that progress reported while the device opens is
		// delivered.
		mBiobGateway.registerDeviceCallback_InitProgress(mDeviceID, initProgressListener);
						
		// Open the device
		mBiobGateway.biobOpenDevice(mDeviceID, 0);
		
		// Create and register for the 'Preview' callback
		PreviewListener previewListener = new PreviewListener();
		mBiobGateway.registerDeviceCallback_Preview(mDeviceID, previewListener);	
				
		// Create and register for the 'Data Available' callback
		DataAvailableListener dataAvailableListener = new DataAvailableListener();
		mBiobGateway.registerDeviceCallback_DataAvailable(mDeviceID, dataAvailableListener);

		// Create and register for the 'Object Quality' callback
		ObjectQualityListener objectQualityListener = new ObjectQualityListener();
		mBiobGateway.registerDeviceCallback_ObjectQuality(mDeviceID, objectQualityListener);
							                
		// Create and register for the 'Object Count State' callback
		ObjectCountStateListener objectCountStateListener = new ObjectCountStateListener();
		mBiobGateway.registerDeviceCallback_objectCountState(mDeviceID, objectCountStateListener);
		
		// Create and register for the 'Acquisition Started' callback
		AcquisitionStartedListener acquisitionStartedListener = new AcquisitionStartedListener();
		mBiobGateway.registerDeviceCallback_AcquisitionStarted(mDeviceID, acquisitionStartedListener);
				
		// Create and register for the 'Acquisition Completed' callback
		AcqusitionCompletedListener acqusitionCompletedListener = new AcqusitionCompletedListener();
		mBiobGateway.registerDeviceCallback_AcquisitionCompleted(mDeviceID, acqusitionCompletedListener);
		
		// Create and register for the 'Scanner Disconnected' callback
		ScannerDisconnectedListener scannerDisconnectedListener = new ScannerDisconnectedListener();
		mBiobGateway.registerDeviceCallback_ScannerDisconnected(mDeviceID, scannerDisconnectedListener);
		
		// Create and register for the 'Object Detected' callback
		ObjectDetectedListener objectDetectedListener = new ObjectDetectedListener();
		mBiobGateway.registerDeviceCallback_ObjectDetected(mDeviceID, objectDetectedListener);
		
		// Check to see if device has been calibrated
		boolean deviceReady = mBiobGateway.biobIsDeviceReady(mDeviceID);
		if(!deviceReady)
		{
			// The device was not calibrated
			DisplayError("Elektra scanner is not calibrated");
		}
		else 
		{
			// Elektra open
			retval = true;
		}
		
		return retval;
	}
		
	// Centralized 'in-error' processing. Called on Biobase's process
	// thread. Do not throw unchecked exceptions.
	private void processSomeKindOfError(String deviceId, String msg) 
	{
		// Pseudo Try-catch
		try 
		{	
			// Immediately stop repeated acquisition
			mErrorFlag = true;			
			mBiobGateway.biobCancelAcquisition(deviceId);
			
			// Post the message to the UI thread
			DisplayError(msg);
		} 
		catch (BiobException e) 
		{
			// The cancel failed; the original error is still shown
			DisplayError(msg);
		}		
	}
	
	// Parser helper method
	private String extractDeviceId(String devicesInfo)  
			throws BiobException
	{
		String deviceId = null;
				
		try
		{
			String deviceModel = null;
			String deviceSerialNo = null;
			
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			// getBytes uses the platform default charset to encode the XML.
			Document xmlDocument = builder.parse(new ByteArrayInputStream(devicesInfo.getBytes()));
			XPath xPath = XPathFactory.newInstance().newXPath();
			
			// Only handling one scanner. Root path matcher is OK
		    String expression = "/BioBase/DeviceIdentifierList/Device";
		    // Only the first Device node that has all three fields is used.
		    NodeList deviceNodeList = (NodeList) xPath.compile(expression).evaluate(xmlDocument, XPathConstants.NODESET); 
			
		    // If we have at least one device
			if(deviceNodeList != null && deviceNodeList.getLength() >= 1)
			{			
				// For all desired nodes
				for(int index = 0;index < deviceNodeList.getLength(); index++) 
				{
					Node deviceNode = deviceNodeList.item(index);
					
					// Get an array of child nodes
					NodeList deviceInfoNodes = deviceNode.getChildNodes();
					for (int i = 0; i < deviceInfoNodes.getLength(); i++) 
					{
						Node deviceInfoNode = deviceInfoNodes.item(i);
						String nodeName = deviceInfoNode.getNodeName();
					    // Child nodes include whitespace text nodes. Those nodes match none of the
					    // names and are skipped.
					    if(nodeName.equals("ModelName")) 
					    {
					    	Node tempNode = deviceInfoNode.getFirstChild();
					    	if(tempNode != null)
					    	{
					    		deviceModel = tempNode.getNodeValue();					    		
					    	}
					    	else
					    	{
					    		deviceModel = "";
					    	}
					    } 
					    else if(nodeName.equals("DeviceId")) 
					    {
					    	Node tempNode = deviceInfoNode.getFirstChild();
					    	if(tempNode != null)
					    	{
					    		deviceId = tempNode.getNodeValue();					    		
					    	}
					    	else
					    	{
					    		// A DeviceId element without text aborts the parse with an
					    		// exception. Empty ModelName and SerNum elements become "".
					    		throw new BiobException(-1, "Invalid device serial number");
					    	}
					    } 
					    else if(nodeName.equals("SerNum")) 
					    {
					    	Node tempNode = deviceInfoNode.getFirstChild();
					    	if(tempNode != null)
					    	{
					    		deviceSerialNo = tempNode.getNodeValue();					    		
					    	}
					    	else
					    	{
					    		deviceSerialNo = "";
					    	}
					    }
					}
					
					// If we have store what we needed, complete
					if(deviceModel != null && deviceId != null && deviceSerialNo != null)
					{
						break;
					}
				}
			}	
			
			// Store from allocated string buffer
			mDeviceModel = deviceModel;
			mDeviceSerialNo = deviceSerialNo;
		}		
		catch (ParserConfigurationException e) 
		{
			// Parser failures are only logged, so the method returns null and the caller reports
			// that the scanner is not available.
			Log.e(MainActivity.mLogSource, e.getMessage()); 
		} 
		catch (SAXException e) 
		{
			Log.e(MainActivity.mLogSource, e.getMessage()); 
		} 
		catch (IOException e) 
		{
			Log.e(MainActivity.mLogSource, e.getMessage()); 
		} 
		catch (XPathExpressionException e) 
		{
			Log.e(MainActivity.mLogSource, e.getMessage()); 
		}
		
		return deviceId;
	}
	
	// Helper requiring activity to be active
	private void DisplayError(String msg)
	{
		// If we are not executing on the UI Thread make sure 
		// execution takes place on the UI thread and return
		if(mMainThreadId != Thread.currentThread().getId())
		{
			// Post the message to the UI thread if an activity exists
			// Note that the activity may go out of scope while this block is being entered
			Activity activity = getActivity();
			if(activity != null)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run() 
					{
						// Both message boxes are hidden before the dialog is shown, so it is not
						// covered by a stale prompt.
						mMessageBox_AllOther.HideBox_onUIThread();
						mMessageBox_RemoveObject.HideBox_onUIThread();
						DisplayError_onUIThread(msg);
					}
				});
			}
		}		
		
		// Else already on main thread
		else
		{
			DisplayError_onUIThread(msg);
		}
	}
	
	// Helper
	private void DisplayError_onUIThread(String msg)
	{
		// getActivity() must not be null here. Callers reach this from the UI thread or through
		// the activity check in DisplayError.
		AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
		dlg.setTitle("Elektra error");
		dlg.setMessage(msg);
		dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// NOP
			}
		});
		
		dlg.create().show();
	}

	//========================
	// Biometric API utilities
	//========================

	// Retrieves the Biometric API version
	// information from Biobase
	public String getBiobVersion()
	{
		String retval = null;
		
		try
		{
			retval = BiobGateway.biobGetApiProperties();
		} 
		catch (BiobException ex) 
		{
			DisplayError(ex.getMessage());
		}
		
		return retval;
	}
	
	// Gets the model and the serial number of the biometric
	// sensor.
	public Version getSensorModelSerialNo()
			throws BiobException
	{
		Version version = null;
		
		// This opens the device and registers all callbacks just to read the model and serial,
		// then closes it again.
		if(InitializeScanner())
		{
			version = new Version();
			version.mSensorModel = mDeviceModel;
			version.mSensorSerialNo = mDeviceSerialNo;
		}
		
		// Close runs whether or not initialization succeeded.
		CloseDevice();
		
		// Return the result
		return version;
	}
}
