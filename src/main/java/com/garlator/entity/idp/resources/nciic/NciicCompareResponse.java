/*
 * Adds an integer similarity to the shared check result; it is 0 unless the reply supplied one.
 */
package com.garlator.entity.idp.resources.nciic;

/**
 * 公安部人像比对结果
 */
public class NciicCompareResponse extends NciicCheckResponse {

	private int similarity;

	public int getSimilarity() {
		return similarity;
	}

	public void setSimilarity(int similarity) {
		this.similarity = similarity;
	}
}
