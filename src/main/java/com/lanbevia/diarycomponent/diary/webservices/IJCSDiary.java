/*
 * Declares the diary web-service calls. Each takes the caller's sign as its first argument,
 * returns a parsed result entity and reports failure as POAException. JCSDiaryService implements
 * each method as one request to an endpoint named after the method.
 */
package com.lanbevia.diarycomponent.diary.webservices;

import com.lanbevia.common.entity.MessagesInfo;
import com.lanbevia.common.entity.UploadResut;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.diarycomponent.diary.entity.CommndInfo;
import com.lanbevia.diarycomponent.diary.entity.DiaryDetails;
import com.lanbevia.diarycomponent.diary.entity.DiaryReturn;
import com.lanbevia.diarycomponent.diary.entity.DiarySetIdea;
import com.lanbevia.diarycomponent.diary.entity.MyDiaryNew;
import com.lanbevia.diarycomponent.diary.entity.ReadPersonInfo;
import com.lanbevia.diarycomponent.diary.entity.TemplateResult;
import com.lanbevia.diarycomponent.diary.entity.TodayDiary;
import com.lanbevia.diarycomponent.diary.entity.UnWriteDiaryResult;
import com.lanbevia.diarycomponent.diary.entity.WriteDiary;

public interface IJCSDiary {

	/**
	 * Every filter, including count and diarySubTime, is passed as a string and sent unchanged as
	 * a request field.
	 */
	public MyDiaryNew getDiaryinfoListNew (String sign,String count,String diarySubTime,String getType,String diaryType) throws POAException;

	public DiaryDetails getDiaryDetails(String sign,String dId) throws POAException;

	public UploadResut UploadAttachment(String sign,String type,byte[] data) throws POAException ;

	public CommndInfo getLeadCommnd(String sign,String dId) throws POAException ;

	public ReadPersonInfo getReadPerson(String sign,String dId) throws POAException;

	/**
	 * The WriteDiary, TodayDiary and DiarySetIdea arguments of the write calls are turned into
	 * JSON by the implementation and sent as a single nested field each.
	 */
	public DiaryReturn WriteJcsDiary(String sign,WriteDiary writeDiary) throws POAException;

	public UnWriteDiaryResult getUnWriteDiaty(String sign,String dateTime) throws POAException;

	public TemplateResult getDiaryTemplate(String sign,String diaryTime,String writeType) throws POAException;

	public TodayDiary getTodayDiary(String sign) throws POAException;

	public MessagesInfo setDiaryIsRead(String sign,TodayDiary diaryList) throws POAException;

	/**
	 * JCSDiaryService narrows this return type to DiaryIdeaResult.
	 */
	public MessagesInfo setIdeaToDiary(String sign,DiarySetIdea diaryIdea) throws POAException;

	public MessagesInfo setDiarySaveOrNo(String sign,String diaryId,String type) throws POAException;

}
