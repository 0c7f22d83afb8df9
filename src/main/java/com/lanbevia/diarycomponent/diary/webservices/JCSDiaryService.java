/*
 * Sends each diary operation to a remote service as a JSON request and turns the JSON reply into
 * an entity. Every method takes the same path: fill a JSONObject with the sign and the call's
 * arguments, create a new HttpClient, and send the body to the services URL from the C6InfoManger
 * singleton followed by "/" and the endpoint name. The reply string then goes to JSONUtil.parse
 * with the target class. No state is kept between calls, and the base URL is read again on each
 * call, so a changed setting applies to the next request.
 */
package com.lanbevia.diarycomponent.diary.webservices;

import com.lanbevia.common.entity.MessagesInfo;
import com.lanbevia.common.entity.UploadResut;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.net.HttpClient;
import com.lanbevia.common.net.IClient;
import com.lanbevia.common.util.JSONUtil;
import com.lanbevia.diarycomponent.diary.entity.CommndInfo;
import com.lanbevia.diarycomponent.diary.entity.DiaryDetails;
import com.lanbevia.diarycomponent.diary.entity.DiaryIdeaResult;
import com.lanbevia.diarycomponent.diary.entity.DiaryReturn;
import com.lanbevia.diarycomponent.diary.entity.DiarySetIdea;
import com.lanbevia.diarycomponent.diary.entity.MyDiaryNew;
import com.lanbevia.diarycomponent.diary.entity.ReadPersonInfo;
import com.lanbevia.diarycomponent.diary.entity.TemplateResult;
import com.lanbevia.diarycomponent.diary.entity.TodayDiary;
import com.lanbevia.diarycomponent.diary.entity.UnWriteDiaryResult;
import com.lanbevia.diarycomponent.diary.entity.WriteDiary;

import org.json.JSONException;
import org.json.JSONObject;

public class JCSDiaryService implements IJCSDiary {

	@Override
	public MyDiaryNew getDiaryinfoListNew (String sign,String count,String diarySubTime,String getType,String diaryType) throws POAException{
		// Putting a null value into an org.json JSONObject removes the key, so a null argument is
		// simply left out of the request body.
		JSONObject req = new JSONObject();

		try {
			req.put("sign", sign);
			req.put("count", count);
			req.put("diarySubTime", diarySubTime);
			req.put("getType", getType);
			req.put("diaryType", diaryType);
			IClient client = new HttpClient();
			// The request body is the whole JSONObject as one string, for example
			// {"sign":…,"count":…} with the five fields set above.
			String res = client.request(C6InfoManger.getInstance().getServicesUrl() + "/getDiaryinfoListNew" ,
					req.toString());
			MyDiaryNew myDiary = JSONUtil
					.parse(res,MyDiaryNew.class);
			return myDiary;

		} catch (JSONException e) {
			// Any JSONException in the try block, whether from building the request or from
			// parsing the reply, becomes POAException(24). The code alone therefore does not say
			// which step failed; other exceptions pass through unchanged.
			throw new POAException(24);
		}

	}

	@Override
	public DiaryDetails getDiaryDetails(String sign,String dId) throws POAException{
		// Sends only dId and sign, and gets the whole detail entity back from one request.
		JSONObject req = new JSONObject();

		try {
			req.put("dId", dId);
			req.put("sign", sign);
			IClient client = new HttpClient();
			String res = client.request(C6InfoManger.getInstance().getServicesUrl() + "/getDiaryDetails" ,
					req.toString());
			DiaryDetails diaryDetails = JSONUtil
					.parse(res,DiaryDetails.class);
			return diaryDetails;

		} catch (JSONException e) {
			throw new POAException(24);
		}

	}

	@Override
	public UploadResut UploadAttachment(String sign,String type,byte[] data) throws POAException {
		// The attachment bytes travel inside the JSON body next to its type and the sign, so the
		// full payload is held in memory as one string.
		JSONObject req = new JSONObject();

		try {
			req.put("type", type);
			req.put("data", data);
			req.put("sign", sign);
			IClient client = new HttpClient();
			String res = client.request(C6InfoManger.getInstance().getServicesUrl() + "/UploadAttachment" ,
					req.toString());
			UploadResut uploadResut = JSONUtil
					.parse(res,UploadResut.class);
			return uploadResut;

		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public CommndInfo getLeadCommnd(String sign, String dId) throws POAException {
		// Same request shape as getDiaryDetails; only the endpoint and the result class differ.
		JSONObject req = new JSONObject();

		try {
			req.put("dId", dId);
			req.put("sign", sign);
			IClient client = new HttpClient();
			String res = client.request(C6InfoManger.getInstance().getServicesUrl() + "/getLeadCommnd" ,
					req.toString());
			CommndInfo commndInfo = JSONUtil
					.parse(res,CommndInfo.class);
			return commndInfo;

		} catch (JSONException e) {
			throw new POAException(24);
		}
	}



	@Override
	public ReadPersonInfo getReadPerson (String sign, String dId) throws POAException {
		// Also sends just dId and sign, this time to the getReadPerson endpoint.
		JSONObject req = new JSONObject();

		try {
			req.put("dId", dId);
			req.put("sign", sign);
			IClient client = new HttpClient();
			String res = client.request(C6InfoManger.getInstance().getServicesUrl() + "/getReadPerson" ,
					req.toString());
			ReadPersonInfo readPersonInfo = JSONUtil
					.parse(res,ReadPersonInfo.class);
			return readPersonInfo;

		} catch (JSONException e) {
			throw new POAException(24);
		}
	}


	@Override
	public DiaryReturn WriteJcsDiary(String sign, WriteDiary writeDiary)
			throws POAException {
		JSONObject req = new JSONObject();

		try {
			req.put("sign", sign);
			// JSONUtil.format converts the entity first, and the result is nested under
			// writeDiary, so its fields are not top-level keys of the request.
			req.put("writeDiary", JSONUtil.format(writeDiary));
			IClient client = new HttpClient();
			String res = client.request(C6InfoManger.getInstance().getServicesUrl() + "/WriteJcsDiary" ,
					req.toString());
			DiaryReturn messagesInfo = JSONUtil
					.parse(res,DiaryReturn.class);
			return messagesInfo;

		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public UnWriteDiaryResult getUnWriteDiaty(String sign, String dateTime)
			throws POAException {
		JSONObject req = new JSONObject();

		try {
			// dateTime is sent under the key dId.
			req.put("dId", dateTime);
			req.put("sign", sign);
			IClient client = new HttpClient();
			String res = client.request(C6InfoManger.getInstance().getServicesUrl() + "/getUnWriteDiaty" ,
					req.toString());
			UnWriteDiaryResult unWriteDiary = JSONUtil
					.parse(res,UnWriteDiaryResult.class);
			return unWriteDiary;

		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public TemplateResult getDiaryTemplate(String sign, String diaryTime,
			String writeType) throws POAException {
		JSONObject req = new JSONObject();

		try {
			req.put("sign", sign);
			req.put("diaryTime", diaryTime);
			req.put("writeType", writeType);
			IClient client = new HttpClient();
			String res = client.request(C6InfoManger.getInstance().getServicesUrl() + "/getDiaryTemplate" ,
					req.toString());
			TemplateResult templateResult = JSONUtil
					.parse(res,TemplateResult.class);
			return templateResult;

		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public TodayDiary getTodayDiary(String sign) throws POAException {
		// Sends only the sign. The reply is parsed into TodayDiary, the same type setDiaryIsRead
		// accepts, so a fetched object can be passed back to that call.
		JSONObject req = new JSONObject();

		try {
			req.put("sign", sign);
			IClient client = new HttpClient();
			String res = client.request(C6InfoManger.getInstance().getServicesUrl() + "/getTodayDiary" ,
					req.toString());
			TodayDiary unWriteDiary = JSONUtil
					.parse(res,TodayDiary.class);
			return unWriteDiary;

		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo setDiaryIsRead(String sign,TodayDiary diaryList)
			throws POAException {
		JSONObject req = new JSONObject();

		try {
			req.put("sign", sign);
			// As in WriteJcsDiary, the entity is formatted by JSONUtil and nested under a single
			// key, here diaryList.
			req.put("diaryList", JSONUtil.format(diaryList));
			IClient client = new HttpClient();
			String res = client.request(C6InfoManger.getInstance().getServicesUrl() + "/setDiaryIsRead" ,
					req.toString());
			MessagesInfo messagesInfo = JSONUtil
					.parse(res,MessagesInfo.class);
			return messagesInfo;

		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public DiaryIdeaResult setIdeaToDiary(String sign, DiarySetIdea diaryIdea) throws POAException {
		// Returns DiaryIdeaResult rather than the interface's MessagesInfo, so callers holding a
		// JCSDiaryService get the narrower type without a cast.
		JSONObject req = new JSONObject();

		try {
			req.put("sign", sign);
			req.put("diaryIdea", JSONUtil.format(diaryIdea));
			IClient client = new HttpClient();
			String res = client.request(C6InfoManger.getInstance().getServicesUrl() + "/setIdeaToDiary" ,
					req.toString());
			DiaryIdeaResult diaryIdeaResult = JSONUtil
					.parse(res,DiaryIdeaResult.class);
			return diaryIdeaResult;

		} catch (JSONException e) {
			throw new POAException(24);
		}
	}

	@Override
	public MessagesInfo setDiarySaveOrNo (String sign, String diaryId, String type) throws POAException {
		JSONObject req = new JSONObject();

		try {
			req.put("sign", sign);
			req.put("diaryId", diaryId);
			// type is passed through as given; this class does not restrict its values.
			req.put("type", type);
			IClient client = new HttpClient();
			String res = client.request(C6InfoManger.getInstance().getServicesUrl() + "/setDiarySaveOrNo" ,
					req.toString());
			MessagesInfo messagesInfo = JSONUtil
					.parse(res,MessagesInfo.class);
			return messagesInfo;

		} catch (JSONException e) {
			throw new POAException(24);
		}
	}
}
