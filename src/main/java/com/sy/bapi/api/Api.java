/*
 * Static entry point for the push endpoints. initialize builds one shared Volley request queue.
 * Each call method creates a request, fills its fields and queues it, and the result reaches the
 * caller's callback. initialize must run first, because send drops requests while the queue is
 * null.
 */
package com.sy.bapi.api;

import android.content.Context;

import com.android.request.RequestCallback;
import com.android.request.RequestQueueFactory;
import com.android.volley.RequestQueue;
import com.sy.bapi.api.support.PushApiSupport;

/**
 * Application Programming Interface (API) defination.
 *<p/>
 * API 定义类
 */
public class Api {
    
    private static RequestQueue sQueue;
    
    public static void initialize(Context context) {
        sQueue = RequestQueueFactory.newRequestQueue(context);
    }
    
    /**
     * 获取push推送消息时间
     * @param callBack
     */
    public static final void getPushTime(RequestCallback<PushApiSupport.GetPushTimeResponse> callBack) {
        new PushApiSupport.GetPushTimeRequest(callBack).send(sQueue);
    }
    
    /**
     * 获取push推送消息内容
     * @param callBack
     */
    public static final void getPushContent(long id,RequestCallback<PushApiSupport.GetPushContentResponse> callBack) {
        PushApiSupport.GetPushContentRequest request = new PushApiSupport.GetPushContentRequest(callBack);
        request.id= id;
        request.send(sQueue);
    }
    
}
