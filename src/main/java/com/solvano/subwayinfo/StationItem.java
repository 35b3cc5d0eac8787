package com.solvano.subwayinfo;

/**
 * Holds one station entry. mark starts as "n" and level as 0 until they are set; name, line and
 * code start as null.
 */
public class StationItem {

	private String name;
	private String line;
	private int level=0;
	private String code;
	private String mark = "n";

	/**
	 * @return the name
	 */
	public String getName() {

		return name;
	}

	public void setLevel(int aLevel) {
		this.level = aLevel;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {

		this.name = name;
	}

	/**
	 * @return the line
	 */
	public String getLine() {

		return line;
	}

	/**
	 * @param line
	 *            the line to set
	 */
	public void setLine(String line) {

		this.line = line;
	}

	/**
	 * @return the code
	 */
	public String getCode() {

		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {

		this.code = code;
	}

	/**
	 * @return the mark
	 */
	public String getMark() {

		return mark;
	}

	/**
	 * @param mark
	 *            the mark to set
	 */
	public void setMark(String mark) {

		this.mark = mark;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

}
