/*
 * Shows a message in a dialog with no buttons, with its text drawn upside down and nothing dimmed
 * behind it. Show and Hide post their work to the UI thread, where ShowBox_onUIThread and
 * HideBox_onUIThread do it. These two share mDlg and mTextView: the first show builds them, later
 * shows reuse them with new text, and a hide drops them so the next show builds fresh ones.
 * Colors, text size and position are set again after every show.
 */
package com.valreren.elektrasdkdemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class MessageBox_NoButtons
{
	Context mContext;
	AlertDialog mDlg;
	public MessageBox_NoButtons(Context ctx)
	{
		mContext = ctx;
	}

	UpsideDownText mTextView;
	public int mBackColor = Color.WHITE;
	public int mFontColor = Color.BLACK;

	public void Show(final Activity activity, final String msg, final int backColorPar, final int textColorPar)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MessageBox_NoButtons.this.ShowBox_onUIThread(activity, msg, backColorPar, textColorPar);
			}
		});
	}
	public void ShowBox_onUIThread(Activity activity, String msg, int backColor, int textColor)
	{
		if (activity == null || msg == null) return;
		// If either field is missing there is no live dialog, so both are built together;
		// otherwise only the text changes.
		if (mDlg == null || mTextView == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			mTextView =  new UpsideDownText(mContext);
			mTextView.setMsg(msg);
			builder.setView(mTextView);
			mDlg = builder.create();
			mDlg.show();
			UpdateGuiParams(backColor, textColor);
		}
		else
		{
			mTextView.setMsg(msg);
			mDlg.show();
			UpdateGuiParams(backColor, textColor);
		}
	}

	private void UpdateGuiParams(int backColor, int textColor)
	{
		//Updating vertical offset and dim amount.
		Window wnd = mDlg.getWindow();
		WindowManager.LayoutParams wlp = wnd.getAttributes();
		// Shifts the window 90 pixels along y from where its gravity places it.
		wlp.y = 90;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wlp.dimAmount = 0.0f;
		wnd.setAttributes(wlp);

		//Updating background color and font.
		if (mTextView != null)
		{
			mTextView.setGravity(Gravity.CENTER);
			mTextView.setBackgroundColor(backColor);
			mTextView.setTextColor(textColor);
			mTextView.setTextSize(30);
		}
	}

	/**
	 * Can be called from any thread. It always posts, since a Show posted just before may not have
	 * built the dialog yet; HideBox_onUIThread does nothing when there is none.
	 */
	public void Hide(Activity activity)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MessageBox_NoButtons.this.HideBox_onUIThread();
			}
		});
	}
	public void HideBox_onUIThread()
	{
		if (mDlg != null)
		{
			mDlg.cancel();
			// Clearing both fields makes the next show take the build branch.
			mTextView = null;
			mDlg = null;
		}
	}

	public class UpsideDownText extends TextView
	{
		public UpsideDownText(Context context)
		{
			super(context);
		}
		public UpsideDownText(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}
		public void setMsg(String msg)
		{
			this.setText(msg);
		}

		@Override
		public void onDraw(Canvas canvas)
		{
			canvas.save();
			// Rotating about the center keeps the text in place: a 200x60 view pivots at (100,30).
			float py = this.getHeight() / 2.f;
			float px = this.getWidth() / 2.f;
			canvas.rotate(180.f, px, py);
			super.onDraw(canvas);
			// Restoring undoes the rotation, so later drawing on this canvas is not flipped.
			canvas.restore();
		};
	}
}
