/*
 * Checks whether a newer build of the app exists and offers it in an upgrade dialog.
 * checkForUpdate first asks ApiRequests to resolve a shortcut into an app key, using the slug and
 * API key from AppFlavor. Only a response with code "0" and a non-empty key leads to
 * showUpdateIfNeeded, which fetches the app detail for that key. The dialog appears only when the
 * remote version name differs from the local one, the remote version number is higher, the
 * activity is still alive and AppUtil.shouldShowUpdate allows it for the flavor key. Both requests
 * are asynchronous, and errors are only logged.
 */
package com.teltedor.measure.crypto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.AppFlavor;
import com.teltedor.measure.model.AppDetailInfo;
import com.teltedor.measure.model.Shortcut;
import com.teltedor.measure.service.member.ApiRequests;
import com.teltedor.measure.util.AppUtil;
import com.teltedor.measure.widget.UpgradeDialogFragment;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class UpdateChecker {
	/**
	 * The context must be an Activity, because it is later cast to Activity to reach its fragment
	 * manager.
	 */
	public static void checkForUpdate(final Context context,final String flavorKey){
		ApiRequests.getAppKeyByShortcut(AppFlavor.getPgyerSlug(),AppFlavor.getPgyerApiKey(),new Response.Listener() {
			@Override
			public void onResponse(Object o) {
				handleShortcut((Shortcut) o);
			}

			public void handleShortcut(Shortcut shortcut){
				// A code of "0" marks success. A null response or any other code ends the check
				// without feedback.
				if(shortcut!=null && "0".equals(shortcut.code)) {
					String appKey = shortcut.data.appKey;
					if(!TextUtils.isEmpty(appKey)){
						showUpdateIfNeeded(context,appKey,flavorKey);
					}
				}
			}
		},new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError volleyError){
				// Failures are logged only, with no retry and no message to the user.
				Log.d("tag",volleyError.toString());
			}
		});
	}

	private static void showUpdateIfNeeded(final Context context,String appKey,final String flavorKey){
		final String apiKey = AppFlavor.getPgyerApiKey();
		final String downloadUrl = AppFlavor.getDownloadUrl();
		ApiRequests.getAppDetail(appKey,"API_KEY_PLACEHOLDER",apiKey,new Response.Listener() {
			@Override
			@SuppressLint("NewApi")
			public void onResponse(Object o) {
				handleAppDetail((AppDetailInfo) o);
			}

			@SuppressLint("NewApi")
			public void handleAppDetail(AppDetailInfo appDetail){
				if(appDetail!=null && "0".equals(appDetail.code)) {
					String newVersionName = appDetail.data.appVersion;
					String localVersionName = AppUtil.getVersionName(context.getApplicationContext());
					String desc = appDetail.data.appUpdateDescription;
					int localNo = AppUtil.getVersionCode(context.getApplicationContext());
					int newNo = appDetail.data.appVersionNo;
					
					// Both tests must pass. For example, local "1.2"/12 against remote "1.3"/13
					// shows the dialog, but remote "1.3"/12 does not, because the number is not
					// higher.
					if(!localVersionName.equals(newVersionName)&&newNo>localNo) {
						// The response can arrive after the activity has closed, so a destroyed
						// activity is skipped rather than given a dialog.
						if(context!=null&&!((Activity) context).isDestroyed()) {
							if(AppUtil.shouldShowUpdate(flavorKey, FWApplication.getInstance())) {
								final UpgradeDialogFragment upgradeDialog = UpgradeDialogFragment.newInstance(downloadUrl, desc, newVersionName, 0);
								upgradeDialog.show(((Activity) context).getFragmentManager(), "upgrade");
								upgradeDialog.setCallback(new UpgradeDialogFragment.UpgradeCallback() {
									@Override
									public void onUpdate() {
										// Update opens downloadUrl in whatever app handles
										// ACTION_VIEW; no download happens inside this app.
										Uri uri = Uri.parse(downloadUrl);
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										context.startActivity(intent);
									}

									@Override
									public void onLater() {

									}
								});
							}
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.d("tag",volleyError.toString());
			}
		});
	}
}
