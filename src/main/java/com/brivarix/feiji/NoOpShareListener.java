/*
 * Share listener that ignores every result callback; ShareHelper builds one beside its toast
 * listener.
 */
package com.brivarix.feiji;

import com.baidu.cloudsdk.ErrorInfo;
import com.baidu.cloudsdk.ShareListener;

import org.json.JSONArray;
import org.json.JSONObject;

class NoOpShareListener implements ShareListener
{
	final ShareHelper helper;
	NoOpShareListener(ShareHelper helper) {
		super();
		this.helper = helper;
	}
	@Override
	public void onComplete()
	{
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onError(ErrorInfo errorInfo)
	{
	}

	@Override
	public void onComplete(JSONObject content)
	{
	}

	@Override
	public void onComplete(JSONArray content)
	{
	}

}
