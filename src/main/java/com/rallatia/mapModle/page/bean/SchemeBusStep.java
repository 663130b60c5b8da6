package com.rallatia.mapModle.page.bean;

import com.amap.api.services.route.BusStep;

/**
 * A row of a plan's step list: a copy of a step (none for the start and end rows) with what the row
 * shows (start, walk, bus, railway, taxi or end) and whether its stations are expanded.
 */
public class SchemeBusStep extends BusStep {
	private boolean isStart, isWalk, isBus, isRailway, isTaxi, isEnd;
	private boolean shifouzhankai;

	public SchemeBusStep(BusStep step) {
		if (step != null) {
			setWalk(step.getWalk());
			setBusLines(step.getBusLines());
			setRailway(step.getRailway());
			setTaxi(step.getTaxi());
		}
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean start) {
		isStart = start;
	}

	public boolean isWalk() {
		return isWalk;
	}

	public void setWalk(boolean walk) {
		isWalk = walk;
	}

	public boolean isBus() {
		return isBus;
	}

	public void setBus(boolean bus) {
		isBus = bus;
	}

	public boolean isRailway() {
		return isRailway;
	}

	public void setRailway(boolean railway) {
		isRailway = railway;
	}

	public boolean isTaxi() {
		return isTaxi;
	}

	public void setTaxi(boolean taxi) {
		isTaxi = taxi;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean end) {
		isEnd = end;
	}

	public boolean isShifouzhankai() {
		return shifouzhankai;
	}

	public void setShifouzhankai(boolean shifouzhankai) {
		this.shifouzhankai = shifouzhankai;
	}
}
