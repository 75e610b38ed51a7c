/*
 * Holds one update record (newest version, download url and description) with getters and setters.
 * Equality and hashing cover all three fields, and two null fields count as equal.
 */
package com.lee.sign.entity;

import java.io.Serializable;

/**
 * 
 * 更新信息实体
 */
public class VersionInfo implements BaseEntity , Serializable{

	private static final long serialVersionUID = 1L;
	private String newestVersion;//最新版本号
	private String url;//下载的url
	private String versionDescript;//版本号描述
	
	public String getNewestVersion() {
		return newestVersion;
	}
	public void setNewestVersion(String newestVersion) {
		this.newestVersion = newestVersion;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getVersionDescript() {
		return versionDescript;
	}
	public void setVersionDescript(String versionDescript) {
		this.versionDescript = versionDescript;
	}
	@Override
	public int hashCode() {
		// The fields are folded in with multiplier 31, and a null field adds 0. For example, all
		// three null gives ((1*31+0)*31+0)*31+0 = 29791.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((newestVersion == null) ? 0 : newestVersion.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		result = prime * result + ((versionDescript == null) ? 0 : versionDescript.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Classes are compared exactly, so an instance of a subclass never equals a VersionInfo,
		// even with the same field values.
		if (getClass() != obj.getClass())
			return false;
		VersionInfo other = (VersionInfo) obj;
		// Each field is compared null-safely: null matches only null, otherwise String.equals
		// decides.
		if (newestVersion == null) {
			if (other.newestVersion != null)
				return false;
		} else if (!newestVersion.equals(other.newestVersion))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		if (versionDescript == null) {
			if (other.versionDescript != null)
				return false;
		} else if (!versionDescript.equals(other.versionDescript))
			return false;
		return true;
	}
	@Override
	public String toString() {
		// The label printed here is "Version", not the class name.
		return "Version [newestVersion=" + newestVersion + ", url=" + url + ", versionDescript=" + versionDescript
				+ "]";
	}
	
	
	
}
