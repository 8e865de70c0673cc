// Stand-in for the Umeng share SDK: the entity a post reports back, naming the service it came from.
package com.umeng.socialize.bean;

public class SocializeEntity {
	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
