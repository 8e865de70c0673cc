// Stand-in for the Umeng share SDK: the entity a post reports back.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
