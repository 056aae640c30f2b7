/*
 * Groups clocking values as thirty plain strings: four tp_ fields for the forenoon and afternoon
 * begin and end slots plus tp_point, then six fact_ attributes (status, time, point, address,
 * excuse, uuid) for each of those same four slots, and a single offset. Each getter returns the
 * stored field and each setter overwrites it, with no defaults, parsing or checks, so unset fields
 * read as null. Unlike CheckStateNuminfo, whose getters replace null with "0", callers of this
 * class must handle null themselves. Fields have no access modifier, so classes in the same
 * package can also read and write them directly.
 */
package com.selnotor.businessrun.oa.clocking.bean;

public class Clocking_Template {

	/**
	 * The four tp_ slot fields follow the same forenoon/afternoon and begin/end layout as the
	 * fact_ groups below, so each tp_ field lines up with one fact_ group of six.
	 */
	String tp_forenoon_begin;
	String tp_forenoon_end;
	String tp_afternoon_begin;
	String tp_afternoon_end;

	/**
	 * Returns null until the setter has run; no conversion happens on read.
	 */
	public String getTp_forenoon_begin() {
		return tp_forenoon_begin;
	}

	public void setTp_forenoon_begin(String tp_forenoon_begin) {
		this.tp_forenoon_begin = tp_forenoon_begin;
	}

	public String getTp_forenoon_end() {
		return tp_forenoon_end;
	}

	public void setTp_forenoon_end(String tp_forenoon_end) {
		this.tp_forenoon_end = tp_forenoon_end;
	}

	public String getTp_afternoon_begin() {
		return tp_afternoon_begin;
	}

	public void setTp_afternoon_begin(String tp_afternoon_begin) {
		this.tp_afternoon_begin = tp_afternoon_begin;
	}

	public String getTp_afternoon_end() {
		return tp_afternoon_end;
	}

	public void setTp_afternoon_end(String tp_afternoon_end) {
		this.tp_afternoon_end = tp_afternoon_end;
	}

	/**
	 * tp_point is a single value for the whole object, not one per slot like the fact_ point
	 * fields.
	 */
	String tp_point;

	public String getTp_point() {
		return tp_point;
	}

	public void setTp_point(String tp_point) {
		this.tp_point = tp_point;
	}

	
	/**
	 * Forenoon begin slot: the six attributes are separate fields, so updating one, for example
	 * the time, does not touch the status, point, address, excuse or uuid of the same slot.
	 */
	String fact_forenoon_begin_status;
	String fact_forenoon_begin_time;
	String fact_forenoon_begin_point;
	String fact_forenoon_begin_address;
	String fact_forenoon_begin_excuse;
	String fact_forenoon_begin_uuid;

	/**
	 * Forenoon end slot, with the same six attributes; each slot's fields are independent, so the
	 * class allows a half-filled slot, such as one with status set and uuid still null.
	 */
	String fact_forenoon_end_status;
	String fact_forenoon_end_time;
	String fact_forenoon_end_point;
	String fact_forenoon_end_address;
	String fact_forenoon_end_excuse;
	String fact_forenoon_end_uuid;

	/**
	 * The 24 fact_ getter and setter pairs all follow one pattern: the getter returns the field,
	 * and the setter replaces it and accepts null.
	 */
	public String getFact_forenoon_begin_status() {
		return fact_forenoon_begin_status;
	}

	public void setFact_forenoon_begin_status(String fact_forenoon_begin_status) {
		this.fact_forenoon_begin_status = fact_forenoon_begin_status;
	}

	public String getFact_forenoon_begin_time() {
		return fact_forenoon_begin_time;
	}

	public void setFact_forenoon_begin_time(String fact_forenoon_begin_time) {
		this.fact_forenoon_begin_time = fact_forenoon_begin_time;
	}

	public String getFact_forenoon_begin_point() {
		return fact_forenoon_begin_point;
	}

	public void setFact_forenoon_begin_point(String fact_forenoon_begin_point) {
		this.fact_forenoon_begin_point = fact_forenoon_begin_point;
	}

	public String getFact_forenoon_begin_address() {
		return fact_forenoon_begin_address;
	}

	public void setFact_forenoon_begin_address(String fact_forenoon_begin_address) {
		this.fact_forenoon_begin_address = fact_forenoon_begin_address;
	}

	public String getFact_forenoon_begin_excuse() {
		return fact_forenoon_begin_excuse;
	}

	public void setFact_forenoon_begin_excuse(String fact_forenoon_begin_excuse) {
		this.fact_forenoon_begin_excuse = fact_forenoon_begin_excuse;
	}

	public String getFact_forenoon_begin_uuid() {
		return fact_forenoon_begin_uuid;
	}

	public void setFact_forenoon_begin_uuid(String fact_forenoon_begin_uuid) {
		this.fact_forenoon_begin_uuid = fact_forenoon_begin_uuid;
	}

	public String getFact_forenoon_end_status() {
		return fact_forenoon_end_status;
	}

	public void setFact_forenoon_end_status(String fact_forenoon_end_status) {
		this.fact_forenoon_end_status = fact_forenoon_end_status;
	}

	public String getFact_forenoon_end_time() {
		return fact_forenoon_end_time;
	}

	public void setFact_forenoon_end_time(String fact_forenoon_end_time) {
		this.fact_forenoon_end_time = fact_forenoon_end_time;
	}

	public String getFact_forenoon_end_point() {
		return fact_forenoon_end_point;
	}

	public void setFact_forenoon_end_point(String fact_forenoon_end_point) {
		this.fact_forenoon_end_point = fact_forenoon_end_point;
	}

	public String getFact_forenoon_end_address() {
		return fact_forenoon_end_address;
	}

	public void setFact_forenoon_end_address(String fact_forenoon_end_address) {
		this.fact_forenoon_end_address = fact_forenoon_end_address;
	}

	public String getFact_forenoon_end_excuse() {
		return fact_forenoon_end_excuse;
	}

	public void setFact_forenoon_end_excuse(String fact_forenoon_end_excuse) {
		this.fact_forenoon_end_excuse = fact_forenoon_end_excuse;
	}

	public String getFact_forenoon_end_uuid() {
		return fact_forenoon_end_uuid;
	}

	public void setFact_forenoon_end_uuid(String fact_forenoon_end_uuid) {
		this.fact_forenoon_end_uuid = fact_forenoon_end_uuid;
	}

	/**
	 * Afternoon begin slot, laid out exactly like the forenoon begin group.
	 */
	String fact_afternoon_begin_status;
	String fact_afternoon_begin_time;
	String fact_afternoon_begin_point;
	String fact_afternoon_begin_address;
	String fact_afternoon_begin_excuse;
	String fact_afternoon_begin_uuid;

	/**
	 * Afternoon end slot, the last of the four fact_ groups.
	 */
	String fact_afternoon_end_status;
	String fact_afternoon_end_time;
	String fact_afternoon_end_point;
	String fact_afternoon_end_address;
	String fact_afternoon_end_excuse;
	String fact_afternoon_end_uuid;

	/**
	 * Setters keep the String reference passed in; since String is immutable, the caller cannot
	 * change the stored text afterwards.
	 */
	public String getFact_afternoon_begin_status() {
		return fact_afternoon_begin_status;
	}

	public void setFact_afternoon_begin_status(String fact_afternoon_begin_status) {
		this.fact_afternoon_begin_status = fact_afternoon_begin_status;
	}

	public String getFact_afternoon_begin_time() {
		return fact_afternoon_begin_time;
	}

	public void setFact_afternoon_begin_time(String fact_afternoon_begin_time) {
		this.fact_afternoon_begin_time = fact_afternoon_begin_time;
	}

	public String getFact_afternoon_begin_point() {
		return fact_afternoon_begin_point;
	}

	public void setFact_afternoon_begin_point(String fact_afternoon_begin_point) {
		this.fact_afternoon_begin_point = fact_afternoon_begin_point;
	}

	public String getFact_afternoon_begin_address() {
		return fact_afternoon_begin_address;
	}

	public void setFact_afternoon_begin_address(String fact_afternoon_begin_address) {
		this.fact_afternoon_begin_address = fact_afternoon_begin_address;
	}

	public String getFact_afternoon_begin_excuse() {
		return fact_afternoon_begin_excuse;
	}

	public void setFact_afternoon_begin_excuse(String fact_afternoon_begin_excuse) {
		this.fact_afternoon_begin_excuse = fact_afternoon_begin_excuse;
	}

	public String getFact_afternoon_begin_uuid() {
		return fact_afternoon_begin_uuid;
	}

	public void setFact_afternoon_begin_uuid(String fact_afternoon_begin_uuid) {
		this.fact_afternoon_begin_uuid = fact_afternoon_begin_uuid;
	}

	public String getFact_afternoon_end_status() {
		return fact_afternoon_end_status;
	}

	public void setFact_afternoon_end_status(String fact_afternoon_end_status) {
		this.fact_afternoon_end_status = fact_afternoon_end_status;
	}

	public String getFact_afternoon_end_time() {
		return fact_afternoon_end_time;
	}

	public void setFact_afternoon_end_time(String fact_afternoon_end_time) {
		this.fact_afternoon_end_time = fact_afternoon_end_time;
	}

	public String getFact_afternoon_end_point() {
		return fact_afternoon_end_point;
	}

	public void setFact_afternoon_end_point(String fact_afternoon_end_point) {
		this.fact_afternoon_end_point = fact_afternoon_end_point;
	}

	public String getFact_afternoon_end_address() {
		return fact_afternoon_end_address;
	}

	public void setFact_afternoon_end_address(String fact_afternoon_end_address) {
		this.fact_afternoon_end_address = fact_afternoon_end_address;
	}

	public String getFact_afternoon_end_excuse() {
		return fact_afternoon_end_excuse;
	}

	public void setFact_afternoon_end_excuse(String fact_afternoon_end_excuse) {
		this.fact_afternoon_end_excuse = fact_afternoon_end_excuse;
	}

	public String getFact_afternoon_end_uuid() {
		return fact_afternoon_end_uuid;
	}

	public void setFact_afternoon_end_uuid(String fact_afternoon_end_uuid) {
		this.fact_afternoon_end_uuid = fact_afternoon_end_uuid;
	}

	
	/**
	 * offset is one string for the whole object, stored and returned as given with no numeric
	 * parsing here.
	 */
	String offset;

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

}
