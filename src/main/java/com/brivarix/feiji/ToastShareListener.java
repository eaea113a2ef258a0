package com.brivarix.feiji;

import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a short toast: success for a() and both JSON results, failure for the error callback; b()
 * shows nothing.
 */
class ToastShareListener implements com.baidu.cloudsdk.e
{
	final ShareHelper helper;
	ToastShareListener(ShareHelper helper) {
		super();
		this.helper = helper;
	}
	@Override
	public void a()
	{
		Toast.makeText(helper.activity, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void b()
	{
	}

	@Override
	public void a(com.baidu.cloudsdk.b_2 errorInfo)
	{
		Toast.makeText(helper.activity, "分享失败", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void a(JSONObject content)
	{
		Toast.makeText(helper.activity, "分享成功", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void a(JSONArray content)
	{
		Toast.makeText(helper.activity, "分享成功", Toast.LENGTH_SHORT).show();

	}
}
