/*
 * Holds one advertisement as decoded by Gson in Ads.getAds. Its private field names are the JSON
 * keys Gson matches, so renaming a field stops that key from being filled. All values, including
 * IsBlockingAdd, are strings.
 */
package com.lorvitro.ads;

public class Advertisement {

	private String AD_Id;
	private String AD_ImageLink;
	private String AD_Link;
	private String Country_Id;
	private String IsBlockingAdd;

	public Advertisement() {

	}

	public String getAD_Id() {
		return AD_Id;
	}

	public void setAD_Id(String aD_Id) {
		AD_Id = aD_Id;
	}

	public String getAD_ImageLink() {
		return AD_ImageLink;
	}

	public void setAD_ImageLink(String aD_ImageLink) {
		AD_ImageLink = aD_ImageLink;
	}

	public String getAD_Link() {
		return AD_Link;
	}

	public void setAD_Link(String aD_Link) {
		AD_Link = aD_Link;
	}

	public String getCountry_Id() {
		return Country_Id;
	}

	public void setCountry_Id(String country_Id) {
		Country_Id = country_Id;
	}

	public String getIsBlockingAdd() {
		return IsBlockingAdd;
	}

	public void setIsBlockingAdd(String isBlockingAdd) {
		IsBlockingAdd = isBlockingAdd;
	}

}
