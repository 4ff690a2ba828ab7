/*
 * Holds the details for one login and defines identity by username and service host only, compared
 * without regard to case. The port, data directory, database basename and default flag show up in
 * toString but play no part in equals or hashCode. Two instances that differ only in port are
 * therefore equal.
 */
package com.evernote.client.login;

/**
 * A small class for managing the three pieces of info needed to log into a user account
 */
public final class LoginInfo {
	private String username;
	private String serviceHost;
	private Integer servicePort;
	private String dataDir;
	private String dbBasename;
	private String cachedValue;
	private boolean isDefault;
	
	public LoginInfo(String username, String serviceHost, Integer servicePort) {
		this.username = username;
		this.cachedValue = null;
		this.serviceHost = serviceHost;
		this.dataDir = null;
		this.dbBasename = null;
		this.servicePort = servicePort;
	}
	
	public final String getUsername() {
		return this.username;
	}
	
	public final String getServiceHost() {
		return this.serviceHost;
	}
	
	/**
	 * Lowercases both parts so that logins differing only in case share a hash. For example,
	 * "Bob"/"Host" and "bob"/"HOST" give the same value, and sums past the int range wrap. Returns
	 * 0 if either part is null.
	 */
	public final int hashCode() {

		if(username == null || serviceHost == null) {
			return 0;
		}
		
		return (username.toLowerCase().hashCode() + (serviceHost.toLowerCase().hashCode() * 3));
	}
	
	public final boolean equals(Object o) {
		boolean isEqual = true;
		
		if(o == this) {
			return true;
		}
		
		if(o == null) {
			return false;
		}
		
		// Requires an exact class match, and since the class is final, only LoginInfo passes.
		if(!o.getClass().equals(this.getClass())) {
			return false;
		}
		
		LoginInfo other = (LoginInfo) o;
		// A null username or host on either side makes the instances unequal, unless they are the
		// same object, which the check above catches first.
		if(username == null || other.username == null || 
				serviceHost == null || other.serviceHost == null) {
			return false;
		}
		
		if(!username.toLowerCase().equals(other.username.toLowerCase())) {
			isEqual = false;
		} else if(!serviceHost.toLowerCase().equals(other.serviceHost.toLowerCase())) {
			isEqual = false;
		}
		
		return isEqual;
	}
	
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder("LoginInfo ");
		
		sb.append("{ username=").append(username)
			.append(" serviceHost=").append(serviceHost)
			.append(" servicePort=").append(servicePort)
			.append(" dataDir=").append(dataDir)
			.append(" dbBasename=").append(dbBasename)
			.append(" isDefault=").append(isDefault)
			.append('}');
		
		return sb.toString();
	}
}
