package com.valreren.elektrasdkdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start under Robolectric, its host here: the manifest's launcher activity is taken
 * through create, start and resume, as a launcher does, with the stand-in scanner of stubs/.
 * `mvn -B -q test -Dtest=AppStart` prints the message line's text.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException
	{
		// Stub state is static and Robolectric does not reset this shadow, so every launch clears
		// it first; otherwise an unplugged scanner or a changed format would carry into the next
		// test.
		ShadowBiobGateway.reset();
		Context context = RuntimeEnvironment.getApplication();
		// Follows whatever activity the manifest marks as launcher. With none, this intent is null
		// and the next line throws.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, postCreate, resume and visible, as a
		// launcher would.
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	@Test
	public void start() throws ClassNotFoundException
	{
		TextView message = launch().get().findViewById(R.id.textViewMsg);
		System.out.println(message.getText());
	}
}
