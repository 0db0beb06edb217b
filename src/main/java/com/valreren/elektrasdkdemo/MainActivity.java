/*
 * Hosts MainFragment and an options menu that shows version information and turns two logging
 * modes on and off. Each mode is on exactly when marker files exist in the app's private "biob"
 * directory: message logging needs the config file, and image logging needs both a flag file and a
 * log folder. onCreate reads that disk state into two booleans, onOptionsItemSelected changes the
 * files and refreshes the booleans, and onPrepareOptionsMenu copies the booleans to the menu
 * checkmarks, so the files stay the source of truth across restarts.
 */
package com.valreren.elektrasdkdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends Activity {
	//Log Message Source for Elektra library
	public static String mLogSource = "elektra_sdk";

	/**
	 * Cached result of isElektraMsgLoggingEnabled; the menu checkmark reads it, so it must be
	 * updated after every change to the config file.
	 */
	private boolean mElektraMsgLoggingEnabled;
	private boolean mElektraImageLoggingEnabled;

	private final String mElektraConfigFileName = "elektra_debug.txt";
	private final String mImageLoggingFlagFileName = "elektra_img_logging.txt";
	private final String mImageLoggingFolder = "logged_imgs";
	
	/**
	 * Used by DisplayVersions for the version string and sensor details; when it is null, that
	 * method shows nothing.
	 */
	private MainFragment mMainFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// A null bundle means first creation, so the fragment is added. On recreation the fragment
		// manager restores it, so it is looked up by container id instead of adding a second copy.
		if (savedInstanceState == null) {
			mMainFragment = new MainFragment();
			getFragmentManager().beginTransaction()
					.add(R.id.container, mMainFragment).commit();
		} else {
			mMainFragment = (MainFragment) getFragmentManager().findFragmentById(R.id.container);
		}

		// State is rebuilt from disk rather than from the bundle, so a mode turned on in an
		// earlier run still shows as checked.
		if (this.isElektraMsgLoggingEnabled()) {
			mElektraMsgLoggingEnabled = true;
		} else {
			mElektraMsgLoggingEnabled = false;
		}
		
		if (this.isImageLoggingEnabled()) {
			mElektraImageLoggingEnabled = true;
		}else{
			mElektraImageLoggingEnabled = false;
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	 public boolean onPrepareOptionsMenu(Menu menu) {
		//Change the checked state of the ElektraMessageLoggingItem to match the current enable status
		MenuItem enableElektraLoggingMenu =  menu.findItem(R.id.enable_msg_logging);
		enableElektraLoggingMenu.setChecked(mElektraMsgLoggingEnabled);
		
		//Change the checked state of the ElektraGrabImageLogging to match the current enable status
		MenuItem enableElektraImageLoggingMenu = menu.findItem(R.id.enable_img_logging);
		enableElektraImageLoggingMenu.setChecked(mElektraImageLoggingEnabled);
		
		return true;
	 }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean retVal = false;
		int id = item.getItemId();
		switch (id) {
		case R.id.display_versions:
			DisplayVersions();
			retVal = true;
			break;
		case R.id.enable_msg_logging:
			// Disabling sets the flag to false directly, while enabling rereads the file, because
			// EnableElektraMessageLogging swallows I/O errors and a failed create must leave the
			// item unchecked.
			if (mElektraMsgLoggingEnabled) {
				disableElektraMsgLogging();
				mElektraMsgLoggingEnabled = false;
			} else {
				EnableElektraMessageLogging();
				mElektraMsgLoggingEnabled = isElektraMsgLoggingEnabled();
			}
			retVal = true;
			break;
		case R.id.enable_img_logging:
			// Same pattern, but isImageLoggingEnabled also requires the folder, so a missing
			// folder leaves the item unchecked.
			if (mElektraImageLoggingEnabled){
				disableImageLogging();
				mElektraImageLoggingEnabled = false;
			}else{
				enableImageLogging();
				mElektraImageLoggingEnabled = isImageLoggingEnabled();
			}
			retVal = true;
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	/**
	 * Shows the library file and product versions parsed from the fragment's XML version string,
	 * the demo version, and the sensor model and serial number when they can be read. Nothing is
	 * shown if the fragment or the version string is null.
	 */
	private void DisplayVersions() {
		// Displays biobase version info
		try {
			if (mMainFragment != null) {

				String strVers = mMainFragment.getBiobVersion();
				if (strVers != null) {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					XmlPullParser parser = factory.newPullParser();

					parser.setInput(new StringReader(strVers));
					int eventType = parser.getEventType();
					String szProductVers = "";
					String szFileVers = "";
					while (eventType != XmlPullParser.END_DOCUMENT) {
						String name = null;
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							name = parser.getName();
							// Tag names match case-insensitively, and a later element overwrites
							// an earlier one; for example <Product>1.2</Product> sets
							// szProductVers to "1.2", and a missing tag leaves an empty string.
							if (name.equalsIgnoreCase("File")) {
								szFileVers = parser.nextText();
							} else if (name.equalsIgnoreCase("Product")) {
								szProductVers = parser.nextText();
							}
							break;
						case XmlPullParser.END_TAG:
							name = parser.getName();
							break;
						}
						eventType = parser.next();
					}

					// Only a BiobException from the sensor lookup is absorbed here, which drops
					// the two sensor lines; any other failure reaches the outer catch and replaces
					// the whole dialog.
					Version ver = null;
					try {
						ver = mMainFragment.getSensorModelSerialNo();
					} catch (BiobException e) {
						//When fails, just don't display Sensor model & serial No.
						ver = null;
					}
					String szMsg = null;
					if (ver != null) {
						szMsg = "Elektra biobase file version: "
								+ szFileVers
								+ "\nElektra biobase product version: "
								+ szProductVers + "\n"
								+ "SDK Demo version: " + Version.mSdkDemoVersion
								+ "\n\n"
								+ "Sensor model: " + ver.mSensorModel + "\n"
								+ "Sensor serial No: " + ver.mSensorSerialNo;

					}else{
						szMsg = "Elektra biobase file version: "
								+ szFileVers
								+ "\nElektra biobase product version: "
								+ szProductVers + "\n"
								+ "SDK Demo version: " + Version.mSdkDemoVersion;						
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(szMsg);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		} catch (Exception ex) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("Elektra error");
			dlg.setMessage(ex.getMessage());
			dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
				}
			});

			dlg.create().show();
		}
	}
    
    private File getElektraConfigFilePath() {
    	// All three paths share this directory; getDir creates it if it is absent, so callers
    	// never create it themselves.
    	File filesDir = this.getDir("biob", MODE_MULTI_PROCESS);
    	return new File(filesDir.getAbsolutePath() + File.separator + mElektraConfigFileName);
   }   

    private File getImageLoggingFlagFilePath(){
    	File filesDir = this.getDir("biob", MODE_MULTI_PROCESS);
    	return new File(filesDir.getAbsolutePath() + File.separator + mImageLoggingFlagFileName);
    }

    private File getImageLoggingFolder(){
    	File filesDir = this.getDir("biob", MODE_MULTI_PROCESS);
    	return new File(filesDir.getAbsolutePath() + File.separator + mImageLoggingFolder);
    }
       
    /**
     * Creates the config file, makes it world-readable with chmod 644 and writes "1\n"; an
     * existing file is left as it is. I/O errors are caught and ignored, so callers must recheck
     * the file to learn whether this worked.
     */
    private void EnableElektraMessageLogging() {
    	try {
    		File newFile = getElektraConfigFilePath();
    		if (!newFile.isFile()) { //If the file exists already, return
    			
    			//Create the file
    			newFile.createNewFile();
    			
    			//Make the file readable by all users
    			Runtime.getRuntime().exec("chmod 644 " + newFile.getAbsolutePath());
    			
    			FileOutputStream outStream = new FileOutputStream(newFile);
    			outStream.write("1\n".getBytes());
    			outStream.close();
    			
    		} //file exists
    	}  catch (FileNotFoundException e) {
    		
    	}   catch (IOException e){
    		
    		}
    	
    	} // end EnableElektraMessageLogging
    	
    private void disableElektraMsgLogging(){
    	File configFile = getElektraConfigFilePath();
    	configFile.delete();
    	if (configFile.isFile()){
    	}
    	
    }
    
    private boolean isElektraMsgLoggingEnabled(){
    	File configFile = getElektraConfigFilePath();
    	return configFile.isFile();
    }
    
    /**
     * The folder step runs even when the flag file already exists, so enabling again recreates a
     * missing folder, which then gets chmod 755.
     */
    private void enableImageLogging(){
    	try{
    		File newFile = getImageLoggingFlagFilePath();
    		if(!newFile.isFile()){ //if the file does not exist
    			newFile.createNewFile();
    			
    			Runtime.getRuntime().exec("chmod 644 " + newFile.getAbsolutePath());
    			
    			FileOutputStream outStream = new FileOutputStream(newFile);
    			outStream.write("1\n".getBytes());
    			outStream.close();
    		}
    		//now create the logging directory
    		File logDirectory = getImageLoggingFolder();
    		if (!logDirectory.isDirectory()){
    			logDirectory.mkdir();
    			
    			String logDir = logDirectory.getAbsolutePath();
    			
    			Runtime.getRuntime().exec("chmod 755 " + logDir);
    		}    		
    	} 	catch (FileNotFoundException e) {
    		
    	}   catch (IOException e){
    		
    	}
    }
    	
    private void disableImageLogging(){
    	File imageLogFlag = getImageLoggingFlagFilePath();
    	imageLogFlag.delete();
    	File logDirectory = getImageLoggingFolder();
    	deleteDirectory(logDirectory);
    }
    
    /**
     * Deletes depth first, because File.delete removes only empty directories. The returned value
     * reports only whether path itself was removed, and it is false when path did not exist.
     */
    private boolean deleteDirectory(File path){
    	    	
    	if (path.exists() ){
    		File[] files = path.listFiles();
    		for(int i = 0; i < files.length; i++){
    			if (files[i].isDirectory()){
    				deleteDirectory(files[i]);
    			}else{
    				files[i].delete();
    			}
    		}
    	}
    	return (path.delete());
    }
    
    /**
     * Both parts are required, so a flag file with no folder reads as disabled.
     */
    private boolean isImageLoggingEnabled(){
    	File flagFile = getImageLoggingFlagFilePath();
    	boolean retval = flagFile.isFile();
    	if (retval){
    		File logFolder = getImageLoggingFolder();
    		retval = logFolder.isDirectory();
    	}
    	return (retval);
    
    }
	
}
