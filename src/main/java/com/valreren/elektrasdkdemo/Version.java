/*
 * Holds the demo version string and a sensor's model and serial number.
 */
package com.valreren.elektrasdkdemo;

public class Version {
	public static String mSdkDemoVersion = "1.1.0.0";
	public String mSensorModel;
	public String mSensorSerialNo;
}
