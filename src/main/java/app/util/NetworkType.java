/*
 * Lists network kinds, each with a fixed integer code from 0 (unknown) through 4 (4G).
 */
package app.util;

public enum NetworkType {

	NET_UNKNOWN(0), NET_WIFI(1), NET_2G(2), NET_3G(3), NET_4G(4);
	
	private int code;
	
	NetworkType(int code){
		this.code = code;
	}
	
	public int getCode(){
		return code;
	}
}
