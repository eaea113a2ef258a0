package com.brivarix.feiji;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every callback is empty, so all share results are dropped silently.
 */
class NoOpShareListener implements com.baidu.cloudsdk.e
{
	final ShareHelper helper;
	NoOpShareListener(ShareHelper helper) {
		super();
		this.helper = helper;
	}
	@Override
	public void a()
	{
	}

	@Override
	public void b()
	{
	}

	@Override
	public void a(com.baidu.cloudsdk.b_2 errorInfo)
	{
	}

	@Override
	public void a(JSONObject content)
	{
	}

	@Override
	public void a(JSONArray content)
	{
	}

}
