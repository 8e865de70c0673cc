/*
 * Declares the two push endpoints as request/response pairs. Each request class carries its
 * endpoint path through @RequestDescriptor, passes its callback to ApiRequest, and is typed by its
 * paired response class. The push-time request sends no fields, while the content request sends an
 * id.
 */
package com.sy.bapi.api.support;

import com.android.request.RequestCallback;
import com.sy.bapi.api.ApiRequest;
import com.sy.bapi.api.RequestDescriptor;
import com.sy.bapi.api.pojo.PushContent;
import com.sy.bapi.api.pojo.PushTime;

import java.util.ArrayList;

public class PushApiSupport {
	/**
	 * With no leading slash, these paths join directly onto a ServerConfig base URL, which ends in
	 * "/".
	 */
	public static final String URL_GET_PUSH_TIME = "pushAppController/pushTaskMsg.do";
	public static final String URL_GET_PUSH_CONTENT = "pushAppController/pushMsg.do";

	/**
	 * /pushAppController/pushTaskMsg.do
	 */
	@RequestDescriptor(URL_GET_PUSH_TIME)
	public static class GetPushTimeRequest extends ApiRequest<GetPushTimeResponse> {
		public GetPushTimeRequest(RequestCallback<GetPushTimeResponse> callback) {
        	super(callback);
        }
	}
	@SuppressWarnings("unused")
	public static class GetPushTimeResponse {
		public ArrayList<PushTime> taskTimerList;
	}

	/**
	 * /pushAppController/pushMsg.do
	 */
	@RequestDescriptor(URL_GET_PUSH_CONTENT)
	public static class GetPushContentRequest extends ApiRequest<GetPushContentResponse> {
		/**
		 * This is the only field the content request carries, and the caller sets it before the
		 * request is sent.
		 */
		public long id;

		public GetPushContentRequest(RequestCallback<GetPushContentResponse> callback) {
        	super(callback);
        }
	}
	@SuppressWarnings("unused")
	public static class GetPushContentResponse {
		public ArrayList<PushContent> pushMsgList;
	}
}
