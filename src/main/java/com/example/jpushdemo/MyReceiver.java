/*
 * Handles broadcasts from the JPush service. onReceive picks a branch from the intent action:
 * registration, connection and rich-push events are only logged, and three kinds go to helpers. A
 * received notification goes to printBundle, which, while the app is in the foreground, turns the
 * extra JSON's type field into local refresh broadcasts. An opened notification goes to Jump,
 * which calls getDatas to fetch the consultation record; when that record's dread is "0",
 * getInquiryStatus runs before ConsultationDetailsActivity opens. Every network callback ends by
 * calling BaseActivity.dismiss().
 */
package com.example.jpushdemo;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.calvilio.service.activity.BaseActivity;
import com.calvilio.service.activity.ConsultationDetailsActivity;
import com.calvilio.service.activity.MainActivity;
import com.calvilio.service.bean.InquisitionBean;
import com.calvilio.service.bean.InquisitionUIBean;
import com.calvilio.service.db.PreferenceMap;
import com.calvilio.service.http.ICallBack;
import com.calvilio.service.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";
	/**
	 * Refresh actions sent by printBundle: types "1" and "2" send this one, then news1, then
	 * news2; type "4" sends news2, then news3; type "10" sends only the jg action.
	 */
	private static String ACTION_RECEIVE_MESSAGE = "com.xcmg.mes.broadcast.news";
	private static String ACTION_RECEIVE_MESSAGE1 = "com.xcmg.mes.broadcast.news1";
	private static String ACTION_RECEIVE_MESSAGE2 = "com.xcmg.mes.broadcast.news2";
	private static String ACTION_RECEIVE_MESSAGE3 = "com.xcmg.mes.broadcast.news3";
	private static String ACTION_RECEIVE_MESSAGE4 = "com.xcmg.mes.broadcast.jg";


	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception thrown while handling is caught here and the receiver returns without
		// logging it. That includes a null bundle when getExtras has no extras and the branch
		// reads from it.
		try {
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
//			处理自定义消息事件(MainActivity.isForeground == true 应用在前台运行)
			processCustomMessage(context, bundle);
			
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
			// The ID is only logged; the notification itself is handled from the bundle's extras
			// in printBundle.
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			
//			处理JPush服务器通知事件
			printBundle(bundle, context, intent);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 用户点击打开了通知ssssssssssssssssssssssssssss");
//			处理用户点击通知事件
			Jump(bundle, context);
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
			
		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// Defaults to false when the intent carries no connection-change extra.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
		}catch (Exception e){}
	}
	
	private void Jump(Bundle bundle, Context context) {
		try {
			Log.e(TAG, "[MyReceiver] 用户点击打开了通知ssssssssssssssssssssssssssss");
			// The extra must be a JSON object with string fields jumpid and type. Bad JSON or a
			// missing field throws JSONException, which the catch below logs, and nothing opens.
			JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
			Log.e("jsoneeee", String.valueOf(json));
			Log.e("json1", json.getString("jumpid"));
			Log.e("json2", json.getString("type"));
			String jumpId = json.getString("jumpid");
			// Types "1" and "2" lead to the same lookup with jumpId; any other type opens nothing.
			if("1".equals(json.getString("type"))){
				getDatas(context, jumpId);
			}if("2".equals(json.getString("type"))){
				getDatas(context, jumpId);
			}
		} catch (Exception e) {
			Log.e(TAG, "Get message extra JSON error!");
		}
	
	}
	public void getDatas(final Context context, String id) {
		// Without a stored login no request is made, and only the progress UI is dismissed.
		if (!new PreferenceMap(context).getHasLogin()) {
			BaseActivity.dismiss();
		} else {
			InquisitionBean mInquisitionBean1 = new InquisitionBean();
			// The pushed id is passed in one of many filter slots, alongside the stored user id
			// and empty strings. The reply arrives later through the callback below.
			mInquisitionBean1.getData("", new PreferenceMap(context).getId(), "", "", id, "", "", "", "", "", "", new ICallBack() {
				public void onSuccess(String backMsg) {
					Gson gson = new Gson();
					InquisitionBean mInquisitionBean = gson.fromJson(backMsg , InquisitionBean.class);
					// Only the first record of the returned list is used. If its dread is "0",
					// getInquiryStatus is called with dread "1", and the screen opens only when
					// that request succeeds; otherwise the screen opens at once.
					if("0".equals(mInquisitionBean.getInfo().getList().get(0).getDread()) ) {
						getInquiryStatus(context, mInquisitionBean.getInfo().getList().get(0).getId(), "", "1",mInquisitionBean.getInfo().getList().get(0));
					}else{
						Intent intent = new Intent(context, ConsultationDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("Value", mInquisitionBean.getInfo().getList().get(0));
						intent.putExtras(bundle);
						intent.putExtra("num","1");
						// NEW_TASK is needed because a receiver context is not an activity.
						// CLEAR_TOP removes activities above an existing
						// ConsultationDetailsActivity in the task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
					// This runs after both branches, so it also runs while a getInquiryStatus
					// request is still pending.
					BaseActivity.dismiss();
				}

				public void onError(String backMsg) {
					Utils.toast(backMsg);
					BaseActivity.dismiss();
				}

				public void onDropline(String backMsg) {
					Utils.toast(backMsg);
					BaseActivity.dismiss();
				}
			});
		}

	}
	/**
	 * Sends the status update for one record. On success it opens ConsultationDetailsActivity with
	 * the record getDatas already fetched, passed as the Serializable "Value" extra with num "1".
	 * Both failure callbacks show the message as a toast.
	 */
	private void getInquiryStatus(final Context context , String id, String doctor, String dread, final InquisitionBean bean) {
		new InquisitionUIBean().getInquiryStatus(id , doctor, dread, new ICallBack() {
			public void onSuccess(String backMsg) {
				Intent intent = new Intent(context, ConsultationDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Value", bean);
				intent.putExtras(bundle);
				intent.putExtra("num","1");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				BaseActivity.dismiss();
			}

			@Override
			public void onError(String msg) {
				Utils.toast(msg);
				BaseActivity.dismiss();
			}

			@Override
			public void onDropline(String msg) {
				Utils.toast(msg);
				BaseActivity.dismiss();
			}
		});
	}
	// 打印所有的 intent extra 数据，并在前台时按消息类型发送刷新广播
	private static String printBundle(Bundle bundle , Context context , Intent intent) {
		// Collects a key/value text of the bundle. Typed getters are used for the int notification
		// ID and the boolean connection flag, and every other key except the extra goes through
		// the generic get.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// A missing or empty extra skips JSON handling for this key only; the loop goes on
				// with the remaining keys.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.e(TAG, "This message has no Extra data");
					continue;
				}
				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Log.e("json" , json.toString());
					// Refresh broadcasts go out only when Utils.isAppOnForeground reports the app
					// in front; in the background a notification sends nothing.
					if(Utils.isAppOnForeground(context)){
						// getString throws if type is absent, and the catch below logs that. A
						// type other than "1", "2", "4" or "10" sends no broadcast.
						if("10".equals(json.getString("type"))) {
							Intent messageIntent = new Intent();
							messageIntent.setAction(ACTION_RECEIVE_MESSAGE4);
							context.sendBroadcast(messageIntent);
						}else if("1".equals(json.getString("type"))) {
							Intent messageIntent = new Intent();
							messageIntent.setAction(ACTION_RECEIVE_MESSAGE);
							context.sendBroadcast(messageIntent);
							messageIntent = new Intent();
							messageIntent.setAction(ACTION_RECEIVE_MESSAGE1);
							context.sendBroadcast(messageIntent);
							messageIntent = new Intent();
							messageIntent.setAction(ACTION_RECEIVE_MESSAGE2);
							context.sendBroadcast(messageIntent);
						}else if("2".equals(json.getString("type"))) {
							Intent messageIntent = new Intent();
							messageIntent.setAction(ACTION_RECEIVE_MESSAGE);
							context.sendBroadcast(messageIntent);
							messageIntent = new Intent();
							messageIntent.setAction(ACTION_RECEIVE_MESSAGE1);
							context.sendBroadcast(messageIntent);
							messageIntent = new Intent();
							messageIntent.setAction(ACTION_RECEIVE_MESSAGE2);
							context.sendBroadcast(messageIntent);
						}else if("4".equals(json.getString("type"))) {
							Intent messageIntent = new Intent();
							messageIntent.setAction(ACTION_RECEIVE_MESSAGE2);
							context.sendBroadcast(messageIntent);
							messageIntent = new Intent();
							messageIntent.setAction(ACTION_RECEIVE_MESSAGE3);
							context.sendBroadcast(messageIntent);
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.get(key));
			}
		}
		return sb.toString();
	}
	//判断应用是否在前台
	private static boolean isAppOnForeground(Context context) {
		// Compares this app's package name, ignoring case, with the package of the top activity in
		// the most recent running task.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager
				.getRunningTasks(1);
		boolean isActivityFound = false;
		// An empty task list leaves the result false.
		if (runningTaskInfo.size() > 0) {
			if (context.getPackageName().equalsIgnoreCase(
					runningTaskInfo.get(0).topActivity.getPackageName())) {
				isActivityFound = true;
			}
		}
		return isActivityFound;
	}
	private void processCustomMessage(Context context, Bundle bundle) {
		// Acts only while MainActivity.isForeground is set. It parses a non-empty extra as JSON,
		// and a malformed extra is ignored.
		if (MainActivity.isForeground) {
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			String extras = bundle.getString("cn.jpush.android.EXTRA");
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					extraJson.length();
				} catch (JSONException e) {
	
				}
				
			}
		}
	}
}
