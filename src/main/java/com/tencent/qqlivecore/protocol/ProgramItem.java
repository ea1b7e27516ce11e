package com.tencent.qqlivecore.protocol;

/** One programme of a TV station's schedule: its name, start time and whether it is on now. */
public class ProgramItem {
	public boolean isPlaying;
	public String name;
	public String time;

	public void setName(String name) {
		this.name = name;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
