/*
 * Plain holder for update information. It is Serializable so it can travel as an Intent extra,
 * which means every field added here must be serializable too. version_code is the only numeric
 * field, so it is the one that can be ordered. The name, features, size, time and download address
 * are kept as display strings with no parsing.
 */
package com.example.tiantiangoldservice.entity.my;

import java.io.Serializable;

/**
 * 服务器上的版本信息，放进 Intent 传给更新界面
 */
public class Version implements Serializable {
	private int version_code;
	private String version_name;
	private String version_features;
	private String apk_size;
	private String apk_time;
	private String apk_url;

	public int getVersion_code() {
		return version_code;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getVersion_features() {
		return version_features;
	}

	public void setVersion_features(String version_features) {
		this.version_features = version_features;
	}

	public String getApk_size() {
		return apk_size;
	}

	public void setApk_size(String apk_size) {
		this.apk_size = apk_size;
	}

	public String getApk_time() {
		return apk_time;
	}

	public void setApk_time(String apk_time) {
		this.apk_time = apk_time;
	}

	public String getApk_url() {
		return apk_url;
	}

	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}

}
