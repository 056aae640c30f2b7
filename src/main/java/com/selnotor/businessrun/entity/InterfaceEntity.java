/*
 * Request envelope for the server: an interface number selecting the service, a client type
 * defaulting to android, and a PostContentEntity payload; Company_name fills one and turns it into
 * JSON with Gson.
 */
package com.selnotor.businessrun.entity;

public class InterfaceEntity {
	
	/*当前的服务标示*/
	public String interface_number;

	/*发送请求时，必须在此节点下填写客户端的类型*/
	public String client_type ="android";

	/*发送请求所发送的内容，在 post_content 下填写*/
	public PostContentEntity post_content;

	/**
	 * Only the interface number is set here; post_content stays null until setPost_content is
	 * called.
	 */
	public InterfaceEntity(String interface_number){
		this.interface_number=interface_number;
	}

	public String getInterface_number() {
		return interface_number;
	}

	public void setInterface_number(String interface_number) {
		this.interface_number = interface_number;
	}

	public String getClient_type() {
		return client_type;
	}

	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}

	public PostContentEntity getPost_content() {
		return post_content;
	}

	public void setPost_content(PostContentEntity post_content) {
		this.post_content = post_content;
	}
	
	
}
