/*
 * Records one fragment's blocked stretch as a pair of station indexes.
 */
package com.garvatro.tubemap.data.engine;

class ForbidenFramentsInfo {
	public String fragmentName;
	int fromForbidenStationInd;
	int toForbidenStationInd;
	ForbidenFramentsInfo() {
		fromForbidenStationInd = 0;
		toForbidenStationInd = 0;
	}
}
