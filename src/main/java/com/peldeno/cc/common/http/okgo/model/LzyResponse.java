/*
 * Serializable API response wrapper holding a status code, message and typed data payload.
 */
package com.peldeno.cc.common.http.okgo.model;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {
	private static final long serialVersionUID = 5213230387175987834L;
	public int code;
	public String msg;
	public T data;

	@Override
	public String toString() {
		// Prints each field on its own tab-indented line.
		return "LzyResponse{" +
				"\n" +
				"\tcode=" + code +
				"\n" +
				"\tmsg='" + msg + '\'' +
                "\n" +
				"\tdata=" + data +
                "\n" +
                '}';
	}
}
