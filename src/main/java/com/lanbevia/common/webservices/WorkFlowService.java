/*
 * Sends a sign and an SQL string as JSON to the services URL's "/getTableInfosBySql" path and
 * parses the reply into WFTableInfos.
 */
package com.lanbevia.common.webservices;

import com.lanbevia.common.entity.WFTableInfos;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.net.HttpClient;
import com.lanbevia.common.net.IClient;
import com.lanbevia.common.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 工作流_表单exchange
 */
public class WorkFlowService
{

	/**
	 * Uses a 30-second timeout. Only JSONException is converted to POAException(24) here; anything
	 * else thrown by the client passes through unchanged.
	 */
	public WFTableInfos getTableInfosBySql(String sign, String strSql) throws POAException
	{
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("strSql", strSql);
			IClient client = new HttpClient();
			client.setTimeout(30000);
			String res = client.request(C6InfoManger.getInstance().getServicesUrl() + "/getTableInfosBySql", req.toString());
			WFTableInfos result = JSONUtil.parse(res, WFTableInfos.class);
			return result;
		}
		catch (JSONException e)
		{
			throw new POAException(24);
		}
	}
}
