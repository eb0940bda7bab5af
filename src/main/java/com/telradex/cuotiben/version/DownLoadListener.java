package com.telradex.cuotiben.version;

public abstract class DownLoadListener<T> {
	/**
	 * 下载成功
	 * 
	 * @param object
	 * 			对象
	 * @param key   
	 * 			唯一标示
	 * 
	 */
	public void onSuccess(T object, String key) {
	}

	/**
	 * 下载失败
	 * 
	 * @param httpCode
	 *            httpCode
	 * @param key
	 *            唯一标示
	 */
	public void onFailure(int httpCode, String key) {
	}

	/**
	 * 下载进度
	 * 
	 * @param value
	 *            当前获取的文件总长度
	 * @param maxValue
	 *            文件总长度（downloadLenght的最大值）
	 * @param key
	 *            唯一表示
	 * 
	 */
	public void onProgress(long value, long maxValue, String key) {
	}
}
