// Stand-in for the talk library's version (net.cellcloud), written for this project.
package net.cellcloud;

public final class Version {

	private Version() {
	}

	public static String getNumbers() {
		return "1.0.0";
	}
}
