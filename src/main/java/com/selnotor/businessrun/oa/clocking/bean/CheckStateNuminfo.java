/*
 * Carries twenty string counters as a plain holder: ten for the forenoon and ten for the
 * afternoon, each half split into a begin group and an end group that share the same five suffixes
 * zs, cd, wdk, cs and zt. Every setter stores its argument as given, with no check. Every getter
 * normalises on read, so a null field or the literal text "null" becomes "0", and that "0" is
 * written back into the field, meaning a get changes the object. The fields have no access
 * modifier, so code in the same package can read them raw and bypass that default.
 */
package com.selnotor.businessrun.oa.clocking.bean;

public class CheckStateNuminfo {

	/**
	 * Forenoon values start as null until a setter runs, so a direct field read before any getter
	 * call can see null even though the getter would report "0".
	 */
	String forenoon_beginzs;
	String forenoon_begincd;
	String forenoon_beginwdk;
	String forenoon_begincs;
	String forenoon_beginzt;
	String forenoon_endzs;
	String forenoon_endcd;
	String forenoon_endwdk;
	String forenoon_endcs;
	String forenoon_endzt;

	/**
	 * Returns "0" in place of a missing value, so callers can treat the result as a number string
	 * without a null check; the replacement persists, so after one call the field itself holds
	 * "0".
	 */
	public String getForenoon_beginzs() {
		
		// Both a real null and the four-character text "null" are caught; the comparison is
		// case-sensitive, so "NULL" passes through unchanged, and any other text, such as "3", is
		// returned as is.
		if (forenoon_beginzs == null || "null".equals(forenoon_beginzs)) {
			forenoon_beginzs = "0";
		}
		
		return forenoon_beginzs;
	}

	/**
	 * Stores the value without normalising it; passing null or "null" here resets the field, and
	 * the next getter call turns it into "0" again.
	 */
	public void setForenoon_beginzs(String forenoon_beginzs) {
		this.forenoon_beginzs = forenoon_beginzs;
	}

	public String getForenoon_begincd() {
		if (forenoon_begincd == null || "null".equals(forenoon_begincd)) {
			forenoon_begincd = "0";
		}
		return forenoon_begincd;
	}

	public void setForenoon_begincd(String forenoon_begincd) {
		this.forenoon_begincd = forenoon_begincd;
	}

	public String getForenoon_beginwdk() {
		if (forenoon_beginwdk == null || "null".equals(forenoon_beginwdk)) {
			forenoon_beginwdk = "0";
		}
		return forenoon_beginwdk;
	}

	public void setForenoon_beginwdk(String forenoon_beginwdk) {
		this.forenoon_beginwdk = forenoon_beginwdk;
	}

	public String getForenoon_begincs() {

		if (forenoon_begincs == null || "null".equals(forenoon_begincs)) {
			forenoon_begincs = "0";
		}

		return forenoon_begincs;
	}

	public void setForenoon_begincs(String forenoon_begincs) {
		this.forenoon_begincs = forenoon_begincs;
	}

	public String getForenoon_beginzt() {
		if (forenoon_beginzt == null || "null".equals(forenoon_beginzt)) {
			forenoon_beginzt = "0";
		}
		return forenoon_beginzt;
	}

	public void setForenoon_beginzt(String forenoon_beginzt) {
		this.forenoon_beginzt = forenoon_beginzt;
	}

	public String getForenoon_endzs() {
		if (forenoon_endzs == null || "null".equals(forenoon_endzs)) {
			forenoon_endzs = "0";
		}
		return forenoon_endzs;
	}

	public void setForenoon_endzs(String forenoon_endzs) {
		this.forenoon_endzs = forenoon_endzs;
	}

	public String getForenoon_endcd() {
		if (forenoon_endcd == null || "null".equals(forenoon_endcd)) {
			forenoon_endcd = "0";
		}
		return forenoon_endcd;
	}

	public void setForenoon_endcd(String forenoon_endcd) {
		this.forenoon_endcd = forenoon_endcd;
	}

	public String getForenoon_endwdk() {
		if (forenoon_endwdk == null || "null".equals(forenoon_endwdk)) {
			forenoon_endwdk = "0";
		}
		return forenoon_endwdk;
	}

	public void setForenoon_endwdk(String forenoon_endwdk) {
		this.forenoon_endwdk = forenoon_endwdk;
	}

	public String getForenoon_endcs() {
		if (forenoon_endcs == null || "null".equals(forenoon_endcs)) {
			forenoon_endcs = "0";
		}
		return forenoon_endcs;
	}

	public void setForenoon_endcs(String forenoon_endcs) {
		this.forenoon_endcs = forenoon_endcs;
	}

	public String getForenoon_endzt() {

		if (forenoon_endzt == null || "null".equals(forenoon_endzt)) {
			forenoon_endzt = "0";
		}

		return forenoon_endzt;
	}

	public void setForenoon_endzt(String forenoon_endzt) {
		this.forenoon_endzt = forenoon_endzt;
	}

	/**
	 * Afternoon values mirror the forenoon group one for one, with the same five suffixes for
	 * begin and end and the same null-to-"0" rule in their getters.
	 */
	String afternoon_beginzs;
	String afternoon_begincd;
	String afternoon_beginwdk;
	String afternoon_begincs;
	String afternoon_beginzt;
	String afternoon_endzs;
	String afternoon_endcd;
	String afternoon_endwdk;
	String afternoon_endcs;
	String afternoon_endzt;

	/**
	 * Worked trace: after setAfternoon_beginzs(null), this call sees null, assigns "0" and returns
	 * "0"; after setAfternoon_beginzs("2") it returns "2" and leaves the field alone.
	 */
	public String getAfternoon_beginzs() {
		if (afternoon_beginzs == null || "null".equals(afternoon_beginzs)) {
			afternoon_beginzs = "0";
		}
		return afternoon_beginzs;
	}

	public void setAfternoon_beginzs(String afternoon_beginzs) {
		this.afternoon_beginzs = afternoon_beginzs;
	}

	public String getAfternoon_begincd() {
		if (afternoon_begincd == null || "null".equals(afternoon_begincd)) {
			afternoon_begincd = "0";
		}
		return afternoon_begincd;
	}

	public void setAfternoon_begincd(String afternoon_begincd) {
		this.afternoon_begincd = afternoon_begincd;
	}

	public String getAfternoon_beginwdk() {
		if (afternoon_beginwdk == null || "null".equals(afternoon_beginwdk)) {
			afternoon_beginwdk = "0";
		}
		return afternoon_beginwdk;
	}

	public void setAfternoon_beginwdk(String afternoon_beginwdk) {
		this.afternoon_beginwdk = afternoon_beginwdk;
	}

	public String getAfternoon_begincs() {
		if (afternoon_begincs == null || "null".equals(afternoon_begincs)) {
			afternoon_begincs = "0";
		}
		return afternoon_begincs;
	}

	public void setAfternoon_begincs(String afternoon_begincs) {
		this.afternoon_begincs = afternoon_begincs;
	}

	public String getAfternoon_beginzt() {
		if (afternoon_beginzt == null || "null".equals(afternoon_beginzt)) {
			afternoon_beginzt = "0";
		}
		return afternoon_beginzt;
	}

	public void setAfternoon_beginzt(String afternoon_beginzt) {
		this.afternoon_beginzt = afternoon_beginzt;
	}

	public String getAfternoon_endzs() {
		if (afternoon_endzs == null || "null".equals(afternoon_endzs)) {
			afternoon_endzs = "0";
		}
		return afternoon_endzs;
	}

	public void setAfternoon_endzs(String afternoon_endzs) {
		this.afternoon_endzs = afternoon_endzs;
	}

	public String getAfternoon_endcd() {
		if (afternoon_endcd == null || "null".equals(afternoon_endcd)) {
			afternoon_endcd = "0";
		}
		return afternoon_endcd;
	}

	public void setAfternoon_endcd(String afternoon_endcd) {
		this.afternoon_endcd = afternoon_endcd;
	}

	public String getAfternoon_endwdk() {
		if (afternoon_endwdk == null || "null".equals(afternoon_endwdk)) {
			afternoon_endwdk = "0";
		}
		return afternoon_endwdk;
	}

	public void setAfternoon_endwdk(String afternoon_endwdk) {
		this.afternoon_endwdk = afternoon_endwdk;
	}

	public String getAfternoon_endcs() {
		if (afternoon_endcs == null || "null".equals(afternoon_endcs)) {
			afternoon_endcs = "0";
		}
		return afternoon_endcs;
	}

	public void setAfternoon_endcs(String afternoon_endcs) {
		this.afternoon_endcs = afternoon_endcs;
	}

	/**
	 * Last of the twenty getters; like the others it never returns null, since it returns either
	 * the stored text or the written-back "0".
	 */
	public String getAfternoon_endzt() {
		if (afternoon_endzt == null || "null".equals(afternoon_endzt)) {
			afternoon_endzt = "0";
		}
		return afternoon_endzt;
	}

	public void setAfternoon_endzt(String afternoon_endzt) {
		this.afternoon_endzt = afternoon_endzt;
	}

}
