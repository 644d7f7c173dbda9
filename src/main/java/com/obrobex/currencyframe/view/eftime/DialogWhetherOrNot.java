/*
 * Shows a bottom-anchored dialog with one wheel listing the caller's strings. On the complete
 * button, it posts the chosen string to a Handler as a Message carrying the caller's what code,
 * then cancels the dialog. The choice is also kept in the static data field, and the array in the
 * static items field read by the click handler, so a new call replaces both. Touching the
 * view_none area cancels without sending.
 */
package com.obrobex.currencyframe.view.eftime;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obrobex.currencyframe.R;
import com.obrobex.currencyframe.view.eftime.adapter.ArrayWheelAdapter;
import com.obrobex.currencyframe.view.eftime.widget.WheelView;

public class DialogWhetherOrNot extends PopupWindow{
	/**
	 * Last chosen string; set to "" at the start of each showDialog and filled only on confirm.
	 */
	public static String data;
	
	protected static String[] items;
	
	@SuppressLint("InflateParams")
	public static void showDialog(final Context context,String[] data,
			final Handler handler,final int what){
		// The parameter data shadows this static field, hence the class-qualified assignment.
		DialogWhetherOrNot.data = "";
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Window win = dialog.getWindow();
		win.setContentView(R.layout.whether);
		win.setGravity(Gravity.BOTTOM);
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		win.setBackgroundDrawableResource(android.R.color.transparent);
		LayoutParams lp = win.getAttributes();
		lp.width = win.getWindowManager().getDefaultDisplay().getWidth();
		lp.gravity = Gravity.BOTTOM;
		if(lp.gravity == Gravity.BOTTOM){
			lp.y = 0;
		}
		win.setAttributes(lp);
		win.setWindowAnimations(R.style.AnimBottom);

		// The wheel indexes straight into this array. It must hold at least one entry, since item
		// 0 is preselected and confirm reads items[item].
		items = data;

		final WheelView cycle = (WheelView) win.findViewById(R.id.cycle);
		cycle.setViewAdapter(new ArrayWheelAdapter<String>(context,items));
		Button cycle_complete = (Button) win.findViewById(R.id.cycle_complete);
		cycle.setCurrentItem(0); // 设置默认值
		// Seven rows are visible at once.
		cycle.setVisibleItems(7);

		cycle_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel index maps straight into items, so index 2 sends items[2]; the handler
				// receives it before the dialog is cancelled.
				int item = cycle.getCurrentItem();
				DialogWhetherOrNot.data = items[item];
				
				Message msg = new Message();
				msg.what = what;
				msg.obj = DialogWhetherOrNot.data;
				handler.sendMessage(msg);
				dialog.cancel();
			}
		});
		LinearLayout ly = (LinearLayout) win.findViewById(R.id.view_none);
		// Returning false leaves the touch unconsumed after cancelling.
		ly.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.cancel();
				return false;
			}
		});
	}
}
