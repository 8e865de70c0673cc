/*
 * Push schedule entry: an id and its task time as text.
 */
package com.sy.bapi.api.pojo;

public class PushTime {
    public long id;
    public String taskTime;
    
}
