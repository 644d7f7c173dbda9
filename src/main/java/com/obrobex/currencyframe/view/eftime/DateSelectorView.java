/*
 * Shows a bottom-anchored dialog with five wheels (year, month, day, hour, minute) for picking a
 * moment from now up to fifty years ahead, and posts the pick to a caller's Handler as a
 * "year-MM-dd HH:mm:ss" string. showDateDialog finds the wheels in the dialog layout and fills
 * them through the init methods. It then calls update to move them to the current time and attach
 * change listeners that push earlier picks forward, and finally restores the last confirmed pick.
 * The wheels and the last pick live in static fields, shared by the listeners and by the next
 * call. The confirm handler zero-pads the fields through TimeDates.
 */
package com.obrobex.currencyframe.view.eftime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obrobex.currencyframe.R;
import com.obrobex.currencyframe.view.eftime.adapter.NumericWheelAdapter;
import com.obrobex.currencyframe.view.eftime.widget.OnWheelChangedListener;
import com.obrobex.currencyframe.view.eftime.widget.OnWheelScrollListener;
import com.obrobex.currencyframe.view.eftime.widget.WheelView;

import java.util.Calendar;

public class DateSelectorView {
	@SuppressLint("InflateParams")
	public static LayoutInflater inflater = null;
	/**
	 * Popup created by showPopwindow; its dismiss listener sets this back to null, so a non-null
	 * value means a popup was shown and not yet dismissed.
	 */
	public static PopupWindow menuWindow = null;

	/**
	 * Read by the init methods and by every change listener, so showDateDialog must assign all
	 * five from its layout before any init method or update runs, or those calls dereference null.
	 */
	public static WheelView year;
	public static WheelView month;
	public static WheelView day;
	public static WheelView hour;
	public static WheelView mins;
	
	/**
	 * Last confirmed pick, written by the confirm handler and read back by the next showDateDialog
	 * to restore the wheels. years is the full year, curMonths and curDates are 1-based, and hours
	 * and minss equal their wheel indexes; none is zero-padded. They stay null until the first
	 * confirm.
	 */
	private static String years,curMonths,curDates,hours,minss,dates;
	/**
	 * Formatted result of the last confirm; showDateDialog resets it to an empty string on each
	 * call.
	 */
	private static String date;

	
	/**
	 * Wraps the given view in a full-width, focusable popup centred over that same view; the
	 * dismiss listener clears menuWindow so the static does not keep a closed popup.
	 */
	public static void showPopwindow(View view){
		menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); 
		menuWindow.setFocusable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.showAtLocation(view, Gravity.CENTER, 0, 0); 
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				menuWindow=null;
			}
		});
	}
	/**
	 * Returns the number of days in a 1-based month. Only year % 4 decides leap years, so
	 * getDay(2028, 2) is 29 and getDay(2027, 2) is 28. Months outside 1 to 12 fall to the default
	 * of 30.
	 */
	public static int getDay(int year, int month){ 
        int day = 30; 
        boolean leapYear = false; 
        switch(year % 4){ 
            case 0: 
                leapYear = true; 
                break; 
            default:
                leapYear = false; 
                break; 
        }
        switch(month){ 
            case 1: 
            case 3: 
            case 5: 
            case 7: 
            case 8: 
            case 10: 
            case 12: 
                day = 31; 
                break;
            case 2: 
                day = leapYear ? 29:28; 
                break;
            default:
                day = 30; 
                break;} 
        return day; 
    }  
	/**
	 * The year wheel runs from the current year to max inclusive, so index 0 is this year and a
	 * pick's year is index + current year. showDateDialog passes current year + 50, giving 51
	 * entries. It is not cyclic, so scrolling stops at both ends instead of wrapping.
	 */
	public static void initYear(int max,Context context){
		// year
		int cur_year = Calendar.getInstance().get(Calendar.YEAR);
		NumericWheelAdapter ladpter = new NumericWheelAdapter(context,cur_year,max);
		ladpter.setLabel(" 年");
		ladpter.setTextColor(context.getResources().getColor(R.color.black));
		year.setViewAdapter(ladpter);
		year.setCyclic(false);
	}
	/**
	 * Entries 01 to 12, so index = month - 1; being cyclic, December wraps to January.
	 */
	public static void initMonth(Context context){
		//month 
		NumericWheelAdapter ladpter = new NumericWheelAdapter(context, 1, 12,"%02d");
		ladpter.setLabel(" 月");
		ladpter.setTextColor(context.getResources().getColor(R.color.black));
		month.setViewAdapter(ladpter);
		month.setCyclic(true);
	}
	/**
	 * year is a full year and month a 1-based month. The day wheel is rebuilt whenever year or
	 * month changes, so its length follows getDay; February 2028 gives 29 entries. Index is day -
	 * 1.
	 */
	public static void initDay(int year, int month,Context context){
		NumericWheelAdapter ladpter = new NumericWheelAdapter(context, 1, getDay(year, month),"%02d");
		ladpter.setLabel(" 日");
		ladpter.setTextColor(context.getResources().getColor(R.color.black));
		day.setViewAdapter(ladpter);
		day.setCyclic(true);
	}
	/**
	 * Entries 00 to 23 with the index equal to the hour, so hours are stored and restored without
	 * an offset.
	 */
	public static void initHour(Context context){
		NumericWheelAdapter ladpter = new NumericWheelAdapter(context, 0, 23,"%02d");
		ladpter.setLabel(" 时");
		ladpter.setTextColor(context.getResources().getColor(R.color.black));
		hour.setViewAdapter(ladpter);
		hour.setCyclic(true);
	}
	/**
	 * Entries 00 to 59 with the index equal to the minute.
	 */
	public static void initMins(Context context){
		NumericWheelAdapter ladpter = new NumericWheelAdapter(context,0,59,"%02d");
		ladpter.setLabel(" 分");
		ladpter.setTextColor(context.getResources().getColor(R.color.black));
		mins.setViewAdapter(ladpter);
		mins.setCyclic(true);
	}
	/**
	 * Opens the picker at the bottom of the screen and, on confirm, sends handler a Message with
	 * what = msgWhat and obj = the formatted string.
	 */
	@SuppressLint("InflateParams")
	public static void showDateDialog(Activity act,final Context context,
			final Handler handler,final int msgWhat){
		date = "";
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		// AlertDialog builds its own content when first shown, so the custom layout is set on the
		// window only after show(); findViewById on the window then reaches the wheels.
		dialog.show();
		
		Window win = dialog.getWindow();
		win.setContentView(R.layout.layout_date_select);
		win.setGravity(Gravity.BOTTOM);
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		win.setBackgroundDrawableResource(android.R.color.transparent);
		LayoutParams lp = win.getAttributes();
		// Forcing the display width and a y offset of 0 keeps the sheet flush with the bottom
		// edge.
		lp.width = win.getWindowManager().getDefaultDisplay().getWidth();
		lp.gravity = Gravity.BOTTOM;
		if(lp.gravity == Gravity.BOTTOM){
			lp.y = 0;
		}
		win.setAttributes(lp);
		win.setWindowAnimations(R.style.AnimBottom);
		
		
		// Each value comes from a fresh Calendar; MONTH is 0-based, hence the + 1.
		int cur_year = Calendar.getInstance().get(Calendar.YEAR);
		int cur_month= Calendar.getInstance().get(Calendar.MONTH)+1;
		int cur_date = Calendar.getInstance().get(Calendar.DATE);
		int cur_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int cur_mins =Calendar.getInstance().get(Calendar.MINUTE);
		
		year = (WheelView)win.findViewById(R.id.year);
		month = (WheelView)win.findViewById(R.id.month);
		day = (WheelView)win.findViewById(R.id.day);
		DateSelectorView.hour = (WheelView)win.findViewById(R.id.new_hour);
		DateSelectorView.mins = (WheelView)win.findViewById(R.id.new_mins);
		
		// The year wheel spans the current year plus 50 more, and the day wheel starts with the
		// length of the current month.
		initYear(cur_year+50, context);
		initMonth(context);
		initDay(cur_year, cur_month, context);
		initHour(context);
		initMins(context);
		
		final Button dateSet = (Button) win.findViewById(R.id.set);
		final Button dateCancel = (Button) win.findViewById(R.id.cancel);
		
		year.setVisibleItems(5);
		month.setVisibleItems(5);
		day.setVisibleItems(5);
		hour.setVisibleItems(5);
		mins.setVisibleItems(5);
		
		// Must run after every adapter is set and before the previous picks are restored. It moves
		// all wheels to the current time and attaches the listeners that keep picks from falling
		// before now.
		update(context);
		
		// Restores the previous confirm. In 2025 a stored year "2027" becomes year index 2, month
		// "3" index 2 and day "15" index 14, while hours and minutes map one to one. Any field
		// with no stored value falls back to the current time. These calls run after update, so
		// the listeners it attached may react to them.
		if(date != null){
			if(years != null){
				year.setCurrentItem(Integer.valueOf(years) - cur_year);
			}else{
				year.setCurrentItem(cur_year);
			}
			if(curMonths != null){
				month.setCurrentItem(Integer.valueOf(curMonths)-1);
			}else{
				month.setCurrentItem(cur_month-1);
			}
			if(curDates != null){
				day.setCurrentItem(Integer.valueOf(curDates)-1);
				
			}else{
				day.setCurrentItem(cur_date-1);
			}
			if(hours != null){
				hour.setCurrentItem(Integer.valueOf(hours));
			}else{
				hour.setCurrentItem(cur_hour);
			}
			if(minss != null){
				mins.setCurrentItem(Integer.valueOf(minss));
			}else{
				mins.setCurrentItem(cur_mins);
			}
			
		}else{
			year.setCurrentItem(cur_year);
			month.setCurrentItem(cur_month-1);
			day.setCurrentItem(cur_date-1);
			DateSelectorView.hour.setCurrentItem(cur_hour);
			DateSelectorView.mins.setCurrentItem(cur_mins);
		}
	
		dateSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The year offset comes from the clock at confirm time, matching initYear's start.
				// No wheel holds seconds, so they are copied from the clock.
				Calendar ca = Calendar.getInstance();
				int year = ca.get(Calendar.YEAR);
				int seconds = ca.get(Calendar.SECOND);
				
				DateSelectorView.years = String.valueOf(DateSelectorView.year.getCurrentItem()+year);
				DateSelectorView.curMonths = String.valueOf(DateSelectorView.month.getCurrentItem()+1);
				DateSelectorView.curDates = String.valueOf(DateSelectorView.day.getCurrentItem()+1);
				DateSelectorView.hours = String.valueOf(DateSelectorView.hour.getCurrentItem());
				DateSelectorView.minss = String.valueOf(DateSelectorView.mins.getCurrentItem());
				Log.e("datess1=years", DateSelectorView.years);
				Log.e("datess2=curMonths", curMonths);
				Log.e("datess3=curDates", curDates);
				Log.e("datess4=hours", hours);
				Log.e("datess5=minss", minss);
				Log.e("datess5=second", String.valueOf(seconds));
				
				// TimeDates pads month, day, hour and minute to two digits, and seconds are padded
				// here by hand. Example: year index 0 in 2025, month index 2, day index 4, hour 9,
				// minute 5 and clock second 7 give "2025-03-05 09:05:07".
				TimeDates td = new TimeDates();
				td.setCurMonths(curMonths);
				td.setCurDates(curDates);
				td.setHours(hours);
				td.setMinss(minss);
				if(seconds >= 10){
					date = years+"-"+td.getCurMonths()+"-"+td.getCurDates()+" "+td.getHours()+":"+td.getMinss()+":"+String.valueOf(seconds);
				}else{
					date = years+"-"+td.getCurMonths()+"-"+td.getCurDates()+" "+td.getHours()+":"+td.getMinss()+":0"+String.valueOf(seconds);
				}
				// The handler gets the string before the dialog closes; the picks stay in the
				// static fields for the next call.
				Message msg = new Message();
				msg.what = msgWhat;
				msg.obj = date;
				handler.sendMessage(msg);
				
				dialog.cancel();
			}
		});
		dateCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Touching the view_none area cancels without sending anything. Returning false leaves the
		// touch unconsumed.
		View ly = win.findViewById(R.id.view_none);
		ly.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.cancel();
				return false;
			}
		});
	}
	
	//时间初始化
	public static void update(final Context context){
		// Moves every wheel to the current time, then attaches one changing listener per wheel.
		// Each listener rebuilds the adapters of the wheels to its right. When the pick lands at
		// or before the present, it snaps those wheels back to now.
		Calendar cd = Calendar.getInstance();
		int cur_year = cd.get(Calendar.YEAR);
		int cur_month= cd.get(Calendar.MONTH)+1;
		int cur_date = cd.get(Calendar.DATE);
		int cur_hour = cd.get(Calendar.HOUR_OF_DAY);
		int cur_mins =cd.get(Calendar.MINUTE);
		
		year.setCurrentItem(cur_year);
		month.setCurrentItem(cur_month -1);
		day.setCurrentItem(cur_date -1);
		DateSelectorView.hour.setCurrentItem(cur_hour);
		DateSelectorView.mins.setCurrentItem(cur_mins);
		
		// Rebuilds the day wheel for the chosen year and month, so February follows getDay, and
		// resets the hour and minute adapters. The year test holds only at index 0, the current
		// year. In that case every wheel returns to now, because the month and day could otherwise
		// sit in the past.
		year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar cd = Calendar.getInstance();
				int cur_year = cd.get(Calendar.YEAR);
				int cur_month= cd.get(Calendar.MONTH)+1;
				int cur_date = cd.get(Calendar.DATE);
				int hour = cd.get(Calendar.HOUR_OF_DAY);
				int mins =cd.get(Calendar.MINUTE);
				
				initDay(DateSelectorView.year.getCurrentItem()+cur_year, 
						DateSelectorView.month.getCurrentItem()+1,context); 
				initHour(context);
				initMins(context);
				
				if(cur_year == DateSelectorView.year.getCurrentItem()+cur_year){
					DateSelectorView.year.setCurrentItem(cur_year);
					DateSelectorView.month.setCurrentItem(cur_month-1);
					DateSelectorView.day.setCurrentItem(cur_date-1);
					DateSelectorView.hour.setCurrentItem(hour);
					DateSelectorView.mins.setCurrentItem(mins);
				}
			}
		});
		// Also rebuilds the day wheel, since month length changes. Example: in March with year
		// index 0, scrolling to January (month 1 ≤ 3) jumps back to March, with today's date and
		// the current hour and minute. Scrolling to April leaves the pick alone.
		month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar cd = Calendar.getInstance();
				int cur_year = cd.get(Calendar.YEAR);
				int cur_month= cd.get(Calendar.MONTH)+1;
				int cur_date = cd.get(Calendar.DATE);
				int hour = cd.get(Calendar.HOUR_OF_DAY);
				int mins =cd.get(Calendar.MINUTE);
				
				initDay(DateSelectorView.year.getCurrentItem()+cur_year, 
						DateSelectorView.month.getCurrentItem()+1,context); 
				initHour(context);
				initMins(context);
				
				if(cur_year == DateSelectorView.year.getCurrentItem()+cur_year &&
						DateSelectorView.month.getCurrentItem()+1 <= cur_month){
					DateSelectorView.month.setCurrentItem(cur_month-1);
					DateSelectorView.day.setCurrentItem(cur_date-1);
					DateSelectorView.mins.setCurrentItem(mins);
					DateSelectorView.hour.setCurrentItem(hour);
				}
			}
		});
		// Only the hour and minute adapters are rebuilt, because the day count depends on year and
		// month alone. In the current month, a day at or before today snaps back to today, with
		// hour and minute reset to now.
		day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar cd = Calendar.getInstance();
				int cur_year = cd.get(Calendar.YEAR);
				int cur_month= cd.get(Calendar.MONTH)+1;
				int cur_date = cd.get(Calendar.DATE);
				int hour = cd.get(Calendar.HOUR_OF_DAY);
				int mins =cd.get(Calendar.MINUTE);
				
				initHour(context);
				initMins(context);
				
				if(cur_year == DateSelectorView.year.getCurrentItem()+cur_year &&
						DateSelectorView.month.getCurrentItem()+1 == cur_month && 
						DateSelectorView.day.getCurrentItem()+1 <= cur_date){
					DateSelectorView.day.setCurrentItem(cur_date-1);
					DateSelectorView.mins.setCurrentItem(mins);
					DateSelectorView.hour.setCurrentItem(hour);
				}
			}
		});
		// On today's date, an hour at or before the current one snaps to the current hour. The
		// minute also snaps to now, so landing exactly on the current hour pulls the minute to the
		// present too.
		hour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar cd = Calendar.getInstance();
				int cur_year = cd.get(Calendar.YEAR);
				int cur_month= cd.get(Calendar.MONTH)+1;
				int cur_date = cd.get(Calendar.DATE);
				int hour = cd.get(Calendar.HOUR_OF_DAY);
				int mins =cd.get(Calendar.MINUTE);
				
				initMins(context);
				
				if(cur_year == DateSelectorView.year.getCurrentItem()+cur_year &&
						DateSelectorView.month.getCurrentItem()+1 == cur_month && 
						DateSelectorView.day.getCurrentItem()+1 == cur_date&&
						DateSelectorView.hour.getCurrentItem() <= hour){
					DateSelectorView.mins.setCurrentItem(mins);
					DateSelectorView.hour.setCurrentItem(hour);
				}
			}
		});
		// Last wheel in the chain: on today's date and the current hour, a minute at or before now
		// returns to now, and no other wheel needs resetting.
		mins.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar cd = Calendar.getInstance();
				int cur_year = cd.get(Calendar.YEAR);
				int cur_month= cd.get(Calendar.MONTH)+1;
				int cur_date = cd.get(Calendar.DATE);
				int hour = cd.get(Calendar.HOUR_OF_DAY);
				int mins =cd.get(Calendar.MINUTE);
				
				initMins(context);
				
				if(cur_year == DateSelectorView.year.getCurrentItem()+cur_year &&
						DateSelectorView.month.getCurrentItem()+1 == cur_month && 
						DateSelectorView.day.getCurrentItem()+1 == cur_date&&
						DateSelectorView.hour.getCurrentItem() == hour &&
						DateSelectorView.mins.getCurrentItem() <= mins){
					DateSelectorView.mins.setCurrentItem(mins);
				}
			}
		});
	}
	
	/**
	 * Instance field, unlike the static rest of the class; its finish callback reads the month
	 * index without using it.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}
		public void onScrollingFinished(WheelView wheel) {
			DateSelectorView.month.getCurrentItem();
		}
	};
}
