/*
 * Adds the integer similarity score that JunyuCompareApi fills on a successful reply to the common
 * result fields.
 */
package com.garlator.entity.idp.resources.junyu;

/**
 * 骏誉人像比对结果
 */
public class JunyuCompareResponse extends JunyuCheckResponse {

	/**
	 * Stays 0 when the reply code was not 0, because read is not called then.
	 */
	private int similarity;

	public int getSimilarity() {
		return similarity;
	}

	public void setSimilarity(int similarity) {
		this.similarity = similarity;
	}
}
