/*
 * Holds one row of the local record table as strings, any of which may be null; DBHelper.getRecord
 * fills it and the request builders read it.
 */
package com.jalvinor.utils;

public class QueryData {
	public String channelId;
	public String prodID;
	public String cpID;
	public String planId;
	public String adTypeId;
	public String firstActivTime;

	public QueryData(String _channelId, String _prodID, String _cpID,
			String _planId, String _firstActivTime, String _adTypeId) {
		channelId = _channelId;
		prodID = _prodID;
		cpID = _cpID;
		planId = _planId;
		firstActivTime = _firstActivTime;
		adTypeId = _adTypeId;
	}
}
