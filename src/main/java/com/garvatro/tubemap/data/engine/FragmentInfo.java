/*
 * Holds one directed fragment of a line: its ordered stations, the time for each hop between
 * neighbours, headings and service frequency per day type. Other classes read the package-private
 * fields directly, finding stations by index in stations and summing timeBetweenStations over
 * index ranges.
 */
package com.garvatro.tubemap.data.engine;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class FragmentInfo {

	String name;
	String nameOppositeDirection;// we copy this from the original fragment to
									// get both directions
	@JsonIgnore
	String content;
	String lineName;
	/**
	 * PossibleRoute copies the headings of each leg's last fragment into its output, so this must
	 * be non-null for any fragment that ends a leg.
	 */
	List<String> headingTo;
	
	public List<String> getHeadingTo() {
		return headingTo;
	}

	public void setHeadingTo(List<String> headingTo) {
		this.headingTo = headingTo;
	}

	List<String> stations; 
	/**
	 * Entry k is the time from station k to station k+1, so it needs stations.size()-1 entries;
	 * for [A,B,C] with [2,3], a ride from A to C costs 5.
	 */
	List<Integer> timeBetweenStations; 
	List<String> noStopFragmentsNames;
	/**
	 * NoStopLineRoute.setScore multiplies whichever of the three frequency fields matches its
	 * static every_key by 30 to get the waiting time, so 4 gives 120; null keeps the default wait.
	 */
	@JsonIgnore
	Integer weak_times_every;
	@JsonIgnore
	Integer weak_end_times_every;
	@JsonIgnore
	Integer weak_holidays_times_every;
	@JsonIgnore
	String weak_times;
	@JsonIgnore
	String weak_end_times;
	@JsonIgnore
	String weak_holidays_times;
	/**
	 * When true and a target station sits at index 0, callers use the last index instead, so a
	 * loop that ends at its starting station covers the whole list.
	 */
	@JsonIgnore
	boolean circle;

	public Integer getWeak_times_every() {
		return weak_times_every;
	}

	public Integer getWeak_end_times_every() {
		return weak_end_times_every;
	}

	public Integer getWeak_holidays_times_every() {
		return weak_holidays_times_every;
	}
	
	public void setWeak_times_every(Integer weak_times_every) {
		this.weak_times_every = weak_times_every;
	}

	public void setWeak_end_times_every(Integer weak_end_times_every) {
		this.weak_end_times_every = weak_end_times_every;
	}

	public void setWeak_holidays_times_every(Integer weak_holidays_times_every) {
		this.weak_holidays_times_every = weak_holidays_times_every;
	}
	
	public void setName(String name) 
	{
		this.name = name; 
	}

	public void setNameOppositeDirection(String nameOppositeDirection) 
	{
		this.nameOppositeDirection = nameOppositeDirection;
	 }

	public void setStations(List<String> stations) 
	{
		this.stations = stations;
	}

	public void setNoStopFragmentsNames(List<String> noStopFragmentsNames) 
	{
		this.noStopFragmentsNames = noStopFragmentsNames;
	}

	public void setContent(String content) 
	{
		this.content = content;
	}

	public void setWeak_times(String weak_times) 
	{
		this.weak_times = weak_times;
	}

	public void setWeak_end_times(String weak_end_times) 
	{
		this.weak_end_times = weak_end_times;
	}

	public void setWeak_holidays_times(String weak_holidays_times)
	{
		this.weak_holidays_times = weak_holidays_times; 
	}

	public String getNameOppositeDirection() {
		return nameOppositeDirection;
	}

	public String getContent() {
		return content;
	}

	public String getWeak_times() {
		return weak_times;
	}

	public String getWeak_end_times() {
		return weak_end_times;
	}

	public String getWeak_holidays_times() {
		return weak_holidays_times;
	}

	public List<Integer> getTimeBetweenStations() {
		return timeBetweenStations;
	}

	public void setTimeBetweenStations(List<Integer> timeBetweenStations) {
		this.timeBetweenStations = timeBetweenStations;
	}
	
	public String getName() {
		return name;
	}
	
	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	
	public List<String> getStations() {
		return stations;
	}

	public List<String> getNoStopFragmentsNames() {
		return noStopFragmentsNames;
	}
	
	/**
	 * Returning just the name makes a printed fragment list, as in NoStopLineRoute content, a
	 * bracketed list of names.
	 */
	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Throws IndexOutOfBoundsException when stations is empty.
	 */
	public String fetchLastStation() {
		return stations.get(stations.size()-1);
	}
	}
