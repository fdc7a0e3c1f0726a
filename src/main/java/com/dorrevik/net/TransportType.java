/*
 * Names three transports, each carrying a label string equal to its constant name.
 */
package com.dorrevik.net;

public enum TransportType {
	CC_HTTPS("CC_HTTPS"),
	CC_HTTP("CC_HTTP"),
	CC_CRASH("CC_CRASH");

	private String label;

	TransportType(String label){
		this.label = label;
	}

	public final String getLabel(){
		return label;
	}
}
