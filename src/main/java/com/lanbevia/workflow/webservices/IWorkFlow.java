/*
 * Declares the remote calls the workflow client makes. They cover table lookups from a SQL string,
 * file audit and step data, detail and start data, leave and outing form headers, and the single
 * action call WorkFlowDeal. They also cover paged, dealt and searched lists, templates and
 * template types. Methods take plain string or int keys and return a result entity for each call.
 */
package com.lanbevia.workflow.webservices;

import com.lanbevia.common.entity.MessagesInfo;
import com.lanbevia.common.entity.WFTableInfos;
import com.lanbevia.common.exception.POAException;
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

/**
 * Every method declares POAException, so each call site must catch or propagate it.
 */
public interface IWorkFlow {

	
	/**
	 * Takes a raw SQL string with an app template id; implementations receive the query text
	 * exactly as the caller built it.
	 */
	public WFTableInfos getTableInfosBySql(String sql,String appTid) throws POAException;
	/**
	 * 获取工作联系单所有文件审核信息
	 */
	public WFFieldListResult getWFFileAuditInfo(String userid, String boid) throws POAException ;

	/**
	 * 获取流程文签信息
	 */
	public WFNextStepListResult GetWFStepInfo(String userid_boid, String boid, String taskid, String appid,
											  String apptid, String appuserid, String flowid) throws POAException ;
	/**
	 * 2J审批的流程开始时的获取流程的附文和文件
	 */
	public WorkFlowContent getWFContent(String userId, String boid, String appid) throws POAException ;
	/**
	 * 2J审批的流程审批操作user_workflow
	 */
	public WorkFlowDetailInfo getWFDetailInfo(String userId, String boid) throws POAException ;
			
	/**
	 * 2J审批的流程审批操作user_workflow
	 */
	public WorkFlowDetailInfoNew getWFDetailInfoNew(String userId, String boid) throws POAException ;

	/**
	 * 获取请假表单开头信息
	 */
	public WFAttendanceLeaveBegin getAttendanceLeaveBegin(String userId) throws POAException ;
	
	/**
	 * 获取外出表单开头信息
	 */
	public WorkFlowDetailInfo getAttendanceOutBegin(String userId) throws POAException ;
	/**
	 * 执行所有的流程操作
	 */
	public MessagesInfo WorkFlowDeal(String userId, WorkFlowButton UsersWorkFlow) throws POAException ;
	
	/**
	 * 工作流开始时的信息
	 */
	public WorkFlowDetailInfo getWokFlowStartInfo(String userId, String appType)
			throws POAException ;
	
	/**
	 * 工作联系单的批示意见的信息
	 */
	public InsideTransactIdeaList getInsideTransactIdea(String userId, String boid) throws POAException;
	
	/**
	 * 分页查询1J待审
	 */
	public WFListResult getWFList(String userId, String name, int pageStart, int pageEnd, String appType) throws POAException;
    /**
     * Takes the type group first and the user id second, unlike most methods here, which lead with
     * the user id.
     */
    public WFTemplateList GetTemplateList(String appTypeGroup, String userId) throws POAException;
    /**
     * Takes only the user id, unlike GetTemplateList, which also needs a type group.
     */
    public WFTemTypeList GetTemTypeList(String userId) throws POAException;
    /**
     * 查询1J已审（工作流审批记录中取）
     */
    public WFDealtListResult getWFDealtInfo(String Name, String userId) throws POAException;

	/**
	 * appType is an int here, while getWFList takes it as a String, so callers convert between the
	 * two forms. This is the only method that also takes a companyId.
	 */
	public WFSearchListResult getSearchWFList(String searchKey, int appType, String userId, String companyId) throws POAException;

}
