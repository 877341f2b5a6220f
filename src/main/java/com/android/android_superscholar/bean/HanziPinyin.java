package com.android.android_superscholar.bean;

/**
 * The pinyin API's answer: result.ret holds the pinyin of the text sent.
 */
public class HanziPinyin {

	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result {

		private String ret;

		public String getRet() {
			return ret;
		}
	}
}
