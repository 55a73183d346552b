/*
 * Shows the current time and date in two text views and refreshes them about once a second. A
 * java.util.Timer fires on its own thread, and its task hands the update to a Handler. That
 * Handler was created on the thread that built the view, so the text views are changed on that
 * thread. After each refresh the registered INClockListener, if any, is notified. startTimeTicking
 * must be called to begin ticking, and stopClock cancels the timer.
 */
package com.raldato.gm.launcher.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.raldato.gm.launcher.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import viewcomponents.FontTextView;

public class NClockWidget extends LinearLayout {

	private Context mContext;
	
	// UI Widgets
	private FontTextView tvDate;
	private FontTextView tvTime;
	
	// Timer for taking ticking time
	private Timer timer;
	
	private INClockListener listener;

	private Handler handler;
	
	public NClockWidget(Context context) {
		super(context);
		this.init(context);
	}
	
	public NClockWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }
	
	private void init(Context context) {
		this.mContext = context;
		
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.view_clock_widget, this, true);
		
		// A Handler built with no Looper argument binds to the current thread's Looper, so updates
		// later posted from the timer thread run back on this thread.
		this.handler = new Handler();
		
		this.tvDate = (FontTextView) this.findViewById(R.id.date);
		this.tvTime = (FontTextView) this.findViewById(R.id.hour);
	}
	
	public void setClockListener(INClockListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Cancels any timer left from an earlier call before making a new one, so only one timer keeps
	 * posting updates.
	 */
	public void startTimeTicking() {
		
		// Stop the clock if have been previously ran.
		if (this.timer != null) {
			this.stopClock();
		}
		
		// Start ticking clock.
		this.timer = new Timer();
		
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {					
					public void run() {
						try {
							handler.post(new Runnable() {
								public void run() {
									
									Calendar c = Calendar.getInstance();
									
									int mins = c.get(Calendar.MINUTE);
									
									int hour; 
									
									// In 12-hour mode Calendar.HOUR gives 0 to 11, so noon would
									// read 0; using HOUR_OF_DAY when it is 12 keeps noon as 12.
									// For example, 13:05 in 12-hour mode gives HOUR 1, which
									// becomes "1:05 PM".
									if (DateFormat.is24HourFormat(mContext) || c.get(Calendar.HOUR_OF_DAY) == 12) {
										hour = c.get(Calendar.HOUR_OF_DAY);
									} else {
										hour = c.get(Calendar.HOUR);
									}
									
									// Midnight reads as 12 in the 12-hour format
									if (!DateFormat.is24HourFormat(mContext) && hour == 0) {
										hour = 12;
									}
									
									String minsS;
									
									// Pads minutes to two digits, so 7 becomes "07".
									if (mins < 10) {
										minsS = "0" + mins; 
									} else {
										minsS = mins + "";
									}
					
									String hourS = hour + "";
									
									String actualTime = hourS + ":" + minsS;
									
									if (!DateFormat.is24HourFormat(mContext)) {
										actualTime += " " + (c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
									}
									tvTime.setText(actualTime);
									
									// Date Part
									
									int day = c.get(Calendar.DAY_OF_MONTH);
									// Calendar.MONTH is zero-based (January is 0) and is used
									// directly as an index into the months array.
									int month = c.get(Calendar.MONTH);
									String dayS;
									if (day < 10) {
										dayS = "0" + day;
									} else {
										dayS = day + "";
									}
									
									String monS;
									if (month < 10) {
										monS = "0" + month;
									} else {
										monS = month + "";
									}	
									
									String[] months = getResources().getStringArray(R.array.months_array); 
									
									String actualDate;
									// With a full months array, day 5 and month index 2 give "05",
									// then the R.string.of text, then months[2]. The padded number
									// is used only when the array is too short.
									if (months != null && month < months.length) {
										monS = months[month];
										actualDate = dayS + mContext.getString(R.string.of) + monS;
									} else {
										actualDate = dayS + "-" + monS;	
									}	
									
									tvDate.setText(actualDate);
									
									// The listener runs only after both the time text and the date
									// text have been set.
									if (listener != null) {
										listener.clockTickedSignal();
									}
									
								}
							});
							
							
						} catch (final Exception e) {
						
						} 
		
					}  
				});  
					
			}
		}; 

		// The first run has no delay, and later runs follow every 1000 ms.
		this.timer.schedule(doAsynchronousTask, 0, 1000);
		
	}
	
	public void stopClock() {
		try {
			// If startTimeTicking was never called, timer is null; the resulting exception is
			// caught and printed.
			this.timer.cancel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
		
		
}
