/*
 * Push message body: text, jump link, and nullable start and end times.
 */
package com.sy.bapi.api.pojo;

public class PushContent {
    public String content;
    public String jumpUrl;
    public Long msgStartTime;
    public Long msgEndTime;
    

}
