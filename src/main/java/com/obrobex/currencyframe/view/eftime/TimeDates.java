/*
 * Holds month, day, hour and minute as strings. Each setter parses its input as an int and
 * left-pads values below 10 with one zero, so "3" is stored as "03" and "12" unchanged. The date
 * dialog uses it to format the confirmed pick.
 */
package com.obrobex.currencyframe.view.eftime;

public class TimeDates {
	/**
	 * Null until the matching setter runs.
	 */
	private String curMonths,curDates,hours,minss;
	
	public TimeDates(){}

	public String getCurMonths() {
		return curMonths;
	}
	/**
	 * Input must parse as an int, or parseInt throws NumberFormatException and nothing is stored.
	 */
	public void setCurMonths(String curMonths) {
		int value = Integer.parseInt(curMonths);
		if(value < 10){
			curMonths = "0"+curMonths;
			this.curMonths = curMonths;
		}else{
			this.curMonths = curMonths;
		}
	}
	public String getCurDates() {
		return curDates;
	}
	public void setCurDates(String curDates) {
		int value = Integer.parseInt(curDates);
		if(value < 10){
			curDates = "0"+curDates;
			this.curDates = curDates;
		}else{
			this.curDates = curDates;
		}
	}
	public String getHours() {
		return hours;
	}
	public void setHours(String hours) {
		int value = Integer.parseInt(hours);
		if(value < 10){
			hours = "0"+hours;
			this.hours = hours;
		}else{
			this.hours = hours;
		}
	}
	public String getMinss() {
		return minss;
	}
	public void setMinss(String minss) {
		int value = Integer.parseInt(minss);
		if(value < 10){
			minss = "0"+minss;
			this.minss = minss;
		}else{
			this.minss = minss;
		}
	}
}
