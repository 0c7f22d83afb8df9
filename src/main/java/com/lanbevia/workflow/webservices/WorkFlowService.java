/*
 * Client side of a remote workflow and message service. Each public method builds a JSON request
 * holding the login sign and its own fields, then creates a new HttpClient with a 30 * 1000
 * timeout. It posts the request text to the base URL from the C6InfoManger singleton plus a fixed
 * endpoint path, and turns the response text into a typed entity with JSONUtil.parse. The class
 * has no fields, so no state is shared between calls and calls can come in any order. getWFList
 * and getSearchWFList pick one of two endpoints from a string argument. A JSONException caught in
 * any method becomes POAException(24).
 */
package com.lanbevia.workflow.webservices;

import com.lanbevia.common.entity.MessagesInfo;
import com.lanbevia.common.entity.WFTableInfos;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.net.HttpClient;
import com.lanbevia.common.net.IClient;
import com.lanbevia.common.util.JSONUtil;
import com.lanbevia.workflow.entity.GovInfoList;
import com.lanbevia.workflow.entity.InsideTransactIdeaList;
import com.lanbevia.workflow.entity.WFAttendanceLeaveBegin;
import com.lanbevia.workflow.entity.WFDealtListResult;
import com.lanbevia.workflow.entity.WFFieldListResult;
import com.lanbevia.workflow.entity.WFListResult;
import com.lanbevia.workflow.entity.WFNextStepListResult;
import com.lanbevia.workflow.entity.WFSearchListResult;
import com.lanbevia.workflow.entity.WFTemTypeList;
import com.lanbevia.workflow.entity.WFTemplateList;
import com.lanbevia.workflow.entity.WorkFlowButton;
import com.lanbevia.workflow.entity.WorkFlowContent;
import com.lanbevia.workflow.entity.WorkFlowDetailInfo;
import com.lanbevia.workflow.entity.WorkFlowDetailInfoNew;
import com.lanbevia.workflow.entity.WorkMesDetailInfo;

import org.json.JSONObject;

/**
 * Has no fields and an empty constructor, so one instance carries nothing from one request to the
 * next.
 */
public class WorkFlowService implements IWorkFlow
{

	/**
	 * Nothing is configured here; the service base URL is looked up from C6InfoManger on every
	 * call, so a changed URL takes effect on the next request.
	 */
	public WorkFlowService()
	{

	}

	/**
	 * 获取工作流列表信息
	 * 
	 * @param sign
	 *            登录批复
	 * @param lastTime
	 *            最后更新时间，一般为第一次进入工作流模块传值为空
	 * @param count
	 *            获取列表最多返回记录数
	 * @return WFListResult 工作流列表返回信息对象
	 */
	@Override
	public WFListResult getWFList(String sign, String lastTime, int count,
			int flag, String templateId) throws POAException
	{

		// Created before the try because the JSONObject constructor throws no checked exception;
		// the put calls inside the try can throw JSONException, which the catch below maps to code
		// 24.
		JSONObject req = new JSONObject();
		try
		{

			IClient client = new HttpClient();
			// 30 * 1000 evaluates to 30000; every method in this class sets this same value on its
			// own new client.
			client.setTimeout(30 * 1000);
			req.put("sign", sign);
			// With org.json, putting a null value removes the key, so a null lastTime is left out
			// of the request rather than sent as null.
			req.put("lastTime", lastTime);
			req.put("count", count);
			req.put("flag", flag);
			// 判断是查询模板还是待办
			System.out.print(templateId);
			String res;
			// The literal "wfToDo" selects the to-do list; any other value is taken as a template
			// ID. For example, "wfToDo" posts {sign,lastTime,count,flag} to /getWFList, while
			// "123" posts the same keys plus templateId "123" to /getWFListCustom. A null
			// templateId throws NullPointerException here, which the catch does not handle.
			if (templateId.equals("wfToDo"))
			{
				// 待办
				res = client
						.request(
								C6InfoManger.getInstance().getServicesUrl()
										+ "/getWFList", req.toString());
			} else
			{
				// templateId is added only in this branch, so the to-do request never carries it.
				req.put("templateId", templateId);
				// 模板高级查询或者正常的模板查询
				res = client
						.request(
								C6InfoManger.getInstance().getServicesUrl()
										+ "/getWFListCustom", req.toString());
			}
			// The raw response text is mapped onto WFListResult; every method here ends with this
			// same parse step into its own result type.
			WFListResult result = JSONUtil.parse(res, WFListResult.class);
			return result;

		} catch (org.json.JSONException e)
		{
			// Only JSONException is caught. Every method throws the same code 24, and the original
			// exception is not passed into the POAException, so the code alone does not show which
			// call or step failed.
			throw new POAException(24);
		}
	}

	/**
	 * 工作流信息获取
	 * 
	 * @param sign
	 * @param iCount
	 * @param strWhere
	 * @param wfType
	 * @return
	 * @throws POAException
	 */
	@Override
	public WFSearchListResult getSearchWFList(String sign, int iCount,
			String strWhere, String wfType) throws POAException
	{

		// Only sign, count and strWhere are always sent; templateId is added only on the custom
		// branch below.
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("count", iCount);
			// The condition string is sent unchanged; this class neither builds nor checks it.
			req.put("strWhere", strWhere);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res;
			// "wfDealt" selects the done-items search on /getSearchWFList; any other wfType is
			// sent as templateId to /getSearchWFListCustom. A null wfType throws
			// NullPointerException before any request is made.
			if (wfType.equals("wfDealt"))
			{
				// 已办查询语句
				res = client.request(C6InfoManger.getInstance().getServicesUrl()
						+ "/getSearchWFList", req.toString());
			} else
			{
				// 模板高级查询
				req.put("templateId", wfType);
				res = client.request(C6InfoManger.getInstance().getServicesUrl()
						+ "/getSearchWFListCustom", req.toString());
			}
			// Both branches parse into WFSearchListResult, so callers get one type whichever
			// endpoint answered.
			WFSearchListResult result = JSONUtil.parse(res,
					WFSearchListResult.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	/**
	 * getWFDetailInfo and getWFDetailInfoNew send the same {sign, appID} request and differ only
	 * in endpoint path and result type.
	 */
	@Override
	public WorkFlowDetailInfo getWFDetailInfo(String sign, String appID)
			throws POAException
	{

		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("appID", appID);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/getWFDetailInfo", req.toString());
			WorkFlowDetailInfo result = JSONUtil.parse(res,
					WorkFlowDetailInfo.class);
			return result;
		} catch (org.json.JSONException e)
		{
			// Only this method and getWFDetailInfoNew print the stack trace before rethrowing; the
			// other methods rethrow without logging.
			e.printStackTrace();
			throw new POAException(24);
		}
	}

	@Override
	public WorkFlowDetailInfoNew getWFDetailInfoNew(String sign, String appID)
			throws POAException
	{

		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("appID", appID);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/getWFDetailInfoNew", req.toString());
			WorkFlowDetailInfoNew result = JSONUtil.parse(res,
					WorkFlowDetailInfoNew.class);
			return result;
		} catch (org.json.JSONException e)
		{
			e.printStackTrace();
			throw new POAException(24);
		}
	}

	/**
	 * 获取发文拟办信息
	 * 
	 * @param sign
	 * @param appID
	 * @return
	 * @throws POAException
	 */
	@Override
	public WFFieldListResult getWFFileAuditInfo(String sign, String appID)
			throws POAException
	{

		// Key spelling matters: this call and the detail calls use "appID", while
		// getInsideTransactIdea uses "appId".
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("appID", appID);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/getWFFileAuditInfo", req.toString());
			WFFieldListResult result = JSONUtil.parse(res,
					WFFieldListResult.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	@Override
	public WFDealtListResult getWFDealtInfo(String sign, String appID)
			throws POAException
	{

		// Same request shape as the detail calls; only the endpoint /getWFDealtInfo and the
		// WFDealtListResult type differ.
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("appID", appID);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/getWFDealtInfo", req.toString());
			WFDealtListResult result = JSONUtil.parse(res,
					WFDealtListResult.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	/**
	 * 获得工作流详细信息
	 * 
	 * @param sign
	 *            登录批复
	 * @param apptId
	 *            流程ID
	 * @param appOid
	 *            流程OID
	 * @return
	 * @throws POAException
	 */
	@Override
	public WorkFlowContent getWFContent(String sign, String apptId,
			String appOid) throws POAException
	{
		// This request uses the keys "apptId" and "appOid", not the "appID" key used by the detail
		// calls.
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("apptId", apptId);
			req.put("appOid", appOid);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/getWFContent", req.toString());
			WorkFlowContent result = JSONUtil.parse(res, WorkFlowContent.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	/**
	 * 获得工作流详细信息(带常用语传参数文件名称)
	 * 
	 * @param sign
	 *            登录批复
	 * @param apptId
	 *            流程ID
	 * @param appOid
	 *            流程OID
	 * @return
	 * @throws POAException
	 */
	public WorkFlowContent getWFContentNew(String sign, String apptId,
			String appOid, String appId) throws POAException
	{
		// getWFContentNew is not marked @Override. It sends getWFContent's keys plus appId, and
		// parses into the same WorkFlowContent type.
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("apptId", apptId);
			req.put("appOid", appOid);
			req.put("appId", appId);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/getWFContentNew", req.toString());
			WorkFlowContent result = JSONUtil.parse(res, WorkFlowContent.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	/**
	 * 获取办理后流程信息
	 * 
	 * @param sign
	 * @param appID
	 * @param appTID
	 * @param appVersion
	 * @param ButtonType
	 * @param condition
	 *            whereTRs
	 * @param isNewFlag
	 * @return
	 * @throws POAException
	 */
	@Override
	public WFNextStepListResult GetWFStepInfo(String sign, String appID,
			String appTID, String appVersion, String ButtonType,
			String condition, String isNewFlag) throws POAException
	{

		JSONObject req = new JSONObject();
		try
		{
			// All seven arguments are strings and are put under exactly these keys, including the
			// capitalised "ButtonType"; isNewFlag is sent as text, not as a boolean.
			req.put("sign", sign);
			req.put("appID", appID);
			req.put("appTID", appTID);
			req.put("appVersion", appVersion);
			req.put("ButtonType", ButtonType);
			req.put("condition", condition);
			req.put("isNewFlag", isNewFlag);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/GetWFStepInfo", req.toString());
			WFNextStepListResult result = JSONUtil.parse(res,
					WFNextStepListResult.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	/**
	 * 工作流办理
	 * 
	 * @param sign
	 *            登录批复
	 * @param button
	 *            工作流办理对象
	 * @return
	 * @throws POAException
	 */
	@Override
	public MessagesInfo WorkFlowDeal(String sign, WorkFlowButton button)
			throws POAException
	{
		JSONObject req = new JSONObject();
		// Replaced by the parsed response on success; if any step throws, the method exits through
		// the exception, so this initial object is not returned.
		MessagesInfo result = new MessagesInfo();
		try
		{
			req.put("sign", sign);
			// The button is converted with JSONUtil.format and placed under the single "button"
			// key, so its fields travel inside that value rather than at the top level of the
			// request.
			req.put("button", JSONUtil.format(button));
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/WorkFlowDeal", req.toString());
			result = JSONUtil.parse(res, MessagesInfo.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	/**
	 * 获取内部流转意见
	 * 
	 * @param sign
	 *            登录批复
	 * @param appId
	 *            平台文件ID
	 * @return
	 * @throws POAException
	 */
	@Override
	public InsideTransactIdeaList getInsideTransactIdea(String sign,
			String appId) throws POAException
	{
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			// Uses the lowercase-d key "appId", unlike the "appID" key of the detail calls.
			req.put("appId", appId);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/getInsideTransactIdea", req.toString());
			InsideTransactIdeaList result = JSONUtil.parse(res,
					InsideTransactIdeaList.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	/**
	 * 获取请假流程历史信息
	 * 
	 * @param sign
	 *            登录批复
	 * @return
	 * @throws POAException
	 */
	@Override
	public WFAttendanceLeaveBegin getAttendanceLeaveBegin(String sign)
			throws POAException
	{
		JSONObject req = new JSONObject();
		try
		{
			// The request carries only the sign; no other arguments are sent.
			req.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/getAttendanceLeaveBegin", req.toString());
			WFAttendanceLeaveBegin result = JSONUtil.parse(res,
					WFAttendanceLeaveBegin.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	/**
	 * 获取外出流程历史信息
	 * 
	 * @param sign
	 *            登录批复
	 * @return
	 * @throws POAException
	 */
	@Override
	public WorkFlowDetailInfo getAttendanceOutBegin(String sign)
			throws POAException
	{
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/getAttendanceOutBegin", req.toString());
			// The result type is WorkFlowDetailInfo, the same type returned by getWFDetailInfo and
			// getWokFlowStartInfo, not a type of its own.
			WorkFlowDetailInfo result = JSONUtil.parse(res,
					WorkFlowDetailInfo.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	/**
	 * 获取工作流类型
	 * 
	 * @param sign
	 *            登录批复
	 * @return 工作流类型列表
	 * @throws POAException
	 */
	@Override
	public WFTemTypeList GetTemTypeList(String sign) throws POAException
	{
		JSONObject req = new JSONObject();
		try
		{
			// Sends only the sign; the returned WFTemTypeList supplies values that can be passed
			// as typeid to GetTemplateList.
			req.put("sign", sign);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/GetTemTypeList", req.toString());
			WFTemTypeList result = JSONUtil.parse(res, WFTemTypeList.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	/**
	 * 获得工作流模板信息列表
	 * 
	 * @param sign
	 *            登录批复
	 * @param typeid
	 *            工作流种类
	 * @return 工作流模板列表
	 * @throws POAException
	 */
	@Override
	public WFTemplateList GetTemplateList(String sign, String typeid)
			throws POAException
	{
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			// The key is the all-lowercase "typeid".
			req.put("typeid", typeid);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/GetTemplateList", req.toString());
			WFTemplateList result = JSONUtil.parse(res, WFTemplateList.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	/**
	 * 获得新的工作流模板起始信息
	 * 
	 * @param sign
	 *            登录批复
	 * @param appTid
	 *            工作流模板ID
	 * @return 工作流开始信息
	 * @throws POAException
	 */
	@Override
	public WorkFlowDetailInfo getWokFlowStartInfo(String sign, String appTid)
			throws POAException
	{
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			// The key is "appTid", spelled differently from the "appTID" key sent by
			// GetWFStepInfo.
			req.put("appTid", appTid);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/getWokFlowStartInfo", req.toString());
			WorkFlowDetailInfo result = JSONUtil.parse(res,
					WorkFlowDetailInfo.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	/**
	 * 获取模板下拉数据接口
	 * 
	 * @param sign
	 *            登录批复
	 * @param strSql
	 *            查询语句
	 * @return
	 * @throws POAException
	 */
	@Override
	public WFTableInfos getTableInfosBySql(String sign, String strSql)
			throws POAException
	{
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			// The query text is passed unchanged to /getTableInfosBySql, and the reply is parsed
			// into WFTableInfos.
			req.put("strSql", strSql);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/getTableInfosBySql", req.toString());
			WFTableInfos result = JSONUtil
					.parse(res, WFTableInfos.class);
			return result;
		} catch (org.json.JSONException e)
		{
			// Same code 24 as every other JSON failure in this class.
			throw new POAException(
					24);
		}
	}

	/**
	 * 设置消息已读
	 * 
	 * @param sign
	 * @param objid
	 *            该消息ID
	 * @return
	 * @throws POAException
	 */
	public MessagesInfo SetMessagesRead(String sign, String objid)
			throws POAException
	{
		JSONObject req = new JSONObject();
		// Like WorkFlowDeal, this method starts from a new MessagesInfo that the parsed response
		// replaces. Creating the client before filling req makes no difference, since nothing is
		// sent until request is called.
		MessagesInfo result = new MessagesInfo();
		try
		{
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			req.put("sign", sign);
			req.put("objid", objid);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/SetMessagesRead", req.toString());
			result = JSONUtil.parse(res, MessagesInfo.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	/**
	 * 获取消息详情
	 * 
	 * @param sign
	 * @param objid
	 *            文件ID
	 * @param appoid
	 *            收文Id、发文ID
	 * @return
	 * @throws POAException
	 */
	public WorkMesDetailInfo getWFmessagesInfo(String sign, String objid,
			String appoid) throws POAException
	{
		JSONObject req = new JSONObject();
		try
		{
			req.put("sign", sign);
			req.put("objid", objid);
			// "objid" and "appoid" are both all lowercase, unlike the mixed-case keys of the
			// workflow calls.
			req.put("appoid", appoid);
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/getWFmessagesInfo", req.toString());
			WorkMesDetailInfo result = JSONUtil.parse(res,
					WorkMesDetailInfo.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}

	/**
	 * 通知消息
	 * 
	 * @param sign
	 *            登录批复
	 * @param infotype
	 *            消息表示
	 * @param count
	 *            获取消息条数信息
	 * @param time
	 *            更新时间
	 * @return
	 * @throws POAException
	 */
	public GovInfoList getWFmessages(String sign, String infotype, int count,
			String time) throws POAException
	{
		JSONObject req = new JSONObject();
		try
		{
			IClient client = new HttpClient();
			client.setTimeout(30 * 1000);
			req.put("sign", sign);
			req.put("infotype", infotype);
			// count goes out as a JSON number and time as a string; with org.json, a null time
			// drops the key, as with lastTime in getWFList.
			req.put("count", count);
			req.put("time", time);
			String res = client.request(C6InfoManger.getInstance()
					.getServicesUrl()
					+ "/getWFmessages", req.toString());
			// The notification list is parsed into GovInfoList; as everywhere in this class, the
			// result is returned as parsed, with no further check here.
			GovInfoList result = JSONUtil.parse(res, GovInfoList.class);
			return result;
		} catch (org.json.JSONException e)
		{
			throw new POAException(24);
		}
	}
}
