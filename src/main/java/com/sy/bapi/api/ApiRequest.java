/*
 * Base class for annotated Volley requests. Subclasses declare their path and HTTP method with
 * RequestDescriptor, and the URL is built from the current server config. The JSON body is mapped
 * into the class given as the subclass's type argument. Callers create a request and pass a queue
 * to send.
 */
package com.sy.bapi.api;

import com.android.request.ReflectiveParamsRequest;
import com.android.request.RequestCallback;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sy.bapi.app.ServerConfig;
import com.sy.bapi.util.JsonMapper;
import com.sy.bapi.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;

public class ApiRequest<T> extends ReflectiveParamsRequest<T> {
    /** Request encoding */
    protected static final String PROTOCOL_CHARSET = "utf-8";
    
    public ApiRequest(RequestCallback<T> callBack) {
        // The method and URL passed here are superseded: getMethod and getOverWriteUrl read the
        // values from the subclass's RequestDescriptor.
        super(Request.Method.GET, null, callBack);
        this.setShouldCache(false);
    }
    
    @Override
    protected String getOverWriteUrl() {
        String url = null;
        // Every subclass must carry RequestDescriptor, since a missing one leaves descriptor null
        // here; an empty path returns a null URL.
        RequestDescriptor descriptor = this.getClass().getAnnotation(RequestDescriptor.class);
        String pathElement = descriptor.value();
        if (!StringUtils.isEmpty(pathElement)) {
            url = ServerConfig.getCurrentServer().buildUrl(pathElement);
        }
        return url;
    }
    
    @Override
    public int getMethod() {
        return this.getClass().getAnnotation(RequestDescriptor.class).method();
    }
    
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result = null;
        try {
            // Uses the charset from the response headers when present, else utf-8; both encoding
            // and JSON mapping failures become a ParseError.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            T obj = JsonMapper.fromJson(jsonString, this.getResponseType());
            result = Response.success(obj, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (IOException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
    
    /**
     * Reads the type argument of the direct superclass, so class Foo extends ApiRequest<Bar>
     * yields Bar.class; an indirect or still-generic subclass breaks the cast.
     */
    private Class<T> getResponseType() {
        //noinspection unchecked
        return (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
    
    /**
     * Add request entity into request queue.
     * @param requestQueue Request queue to be added;
     */
    public void send(RequestQueue requestQueue) {
        if (null != requestQueue) {
            requestQueue.add(this);
        }
    }
}
