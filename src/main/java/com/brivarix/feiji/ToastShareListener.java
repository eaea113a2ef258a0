/*
 * Gives the player short toast feedback for share results, using the activity held by the owning
 * ShareHelper as context.
 */
package com.brivarix.feiji;

import android.widget.Toast;

import com.baidu.cloudsdk.ErrorInfo;
import com.baidu.cloudsdk.ShareListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a short toast: success for onComplete() and both JSON results, failure for onError;
 * onCancel() shows nothing.
 */
class ToastShareListener implements ShareListener
{
	/**
	 * Only its activity is read, as the toast context.
	 */
	final ShareHelper helper;
	ToastShareListener(ShareHelper helper) {
		super();
		this.helper = helper;
	}
	@Override
	public void onComplete()
	{
		Toast.makeText(helper.activity, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onError(ErrorInfo errorInfo)
	{
		Toast.makeText(helper.activity, "分享失败", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onComplete(JSONObject content)
	{
		Toast.makeText(helper.activity, "分享成功", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onComplete(JSONArray content)
	{
		Toast.makeText(helper.activity, "分享成功", Toast.LENGTH_SHORT).show();

	}
}
