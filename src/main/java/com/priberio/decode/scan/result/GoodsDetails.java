/*
 * Plain holder for a verification result: a score string, a message, a result code and the server
 * address used to query details. Its fields stay null until set, and none is validated.
 */
package com.priberio.decode.scan.result;

/**
 * @Description: 验证结果的实体类
 */

public class GoodsDetails {

	// 顺泰码换算的分数
	private String point;
	//结果描述
	private String msg;
	//结果编码
	private String code;
	//查询详情的服务器域名或ip
	private String erpip;

	public String getCode() {
		return code;
	}
	public String getErpip() {
		return erpip;
	}
	public String getMsg() {
		return msg;
	}
	public String getPoint() {
		return point;
	}
	public void setCode(String code) {
		this.code = code;
	}

	public void setErpip(String erpip) {
		this.erpip = erpip;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setPoint(String point) {
		this.point = point;
	}
}
