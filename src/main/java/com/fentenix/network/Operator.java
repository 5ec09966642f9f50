/*
 * Maps a code string to one of three operators by exact string comparison. Null, empty or unlisted
 * codes all give UNKNOWN, since equals on a constant never throws.
 */
package com.fentenix.network;

/**
 * Mobile operator, found from the MCC+MNC code that TelephonyManager reports.
 */
enum Operator {
	CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM, UNKNOWN;

	static Operator fromCode(String mccMnc) {
		if ("46000".equals(mccMnc) || "46002".equals(mccMnc) || "46004".equals(mccMnc)
				|| "46007".equals(mccMnc) || "46008".equals(mccMnc)) {
			return CHINA_MOBILE;
		} else if ("46001".equals(mccMnc) || "46006".equals(mccMnc) || "46009".equals(mccMnc)) {
			return CHINA_UNICOM;
		} else if ("46003".equals(mccMnc) || "46005".equals(mccMnc) || "46011".equals(mccMnc)) {
			return CHINA_TELECOM;
		}
		return UNKNOWN;
	}
}
