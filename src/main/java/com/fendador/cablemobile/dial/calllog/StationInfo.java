package com.fendador.cablemobile.dial.calllog;

/**
 * StationInfo is CATV Station Info class
 */
public class StationInfo {
	//CATV Station Info ivar
	private String id = "";
	/**
	 * Also copied into StationLoader's name list at the same index as this station.
	 */
	private String name = "";
	private String prefix = "";
	/**
	 * The first pair comes from entry 0 of the station's url array and the second pair from entry
	 * 1. All fields default to "", so a station with fewer links keeps empty strings.
	 */
	private String firstTitle = "";
	private String firstUrl = "";
	private String secondTitle = "";
	private String secondUrl = "";
    
	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the prefix.
	 */
	public String getPrefix() {
		return prefix;
	}
	/**
	 * @param prefix The prefix to set.
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	/**
	 * @return Returns the firstTitle.
	 */
	public String getFirstTitle() {
		return firstTitle;
	}
	/**
	 * @param firstTitle The firstTitle to set.
	 */
	public void setFirstTitle(String firstTitle) {
		this.firstTitle = firstTitle;
	}
	/**
	 * @return Returns the firstUrl.
	 */
	public String getFirstUrl() {
		return firstUrl;
	}
	/**
	 * @param firstUrl The firstUrl to set.
	 */
	public void setFirstUrl(String firstUrl) {
		this.firstUrl = firstUrl;
	}
	/**
	 * @return Returns the secondTitle.
	 */
	public String getSecondTitle() {
		return secondTitle;
	}
	/**
	 * @param secondTitle The secondTitle to set.
	 */
	public void setSecondTitle(String secondTitle) {
		this.secondTitle = secondTitle;
	}
	/**
	 * @return Returns the secondUrl.
	 */
	public String getSecondUrl() {
		return secondUrl;
	}
	/**
	 * @param secondUrl The secondUrl to set.
	 */
	public void setSecondUrl(String secondUrl) {
		this.secondUrl = secondUrl;
	}
}
