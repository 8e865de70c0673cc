package com.sy.bapi.api;

import com.android.volley.Request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Request description holder.
 *<p/>
 * 请求描述持有类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface RequestDescriptor {
    /**
     * API Call Method:<br/>
     * API 调用方式
     * @return
     */
    int method() default Request.Method.GET;
    
    /**
     * Path element to descript a request url;<br/>
     * 描述一个请求到路径元素
     * @return
     */
    String value();
}
