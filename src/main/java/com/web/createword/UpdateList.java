package com.web.createword;

/**
 * Told by DownloadFileAsync when the download of a conversion ends.
 */
public interface UpdateList {

	/**
	 * uniid is the urldb row's uniid, parsed as an int.
	 */
	void UpdateMyList(int uniid);
}
