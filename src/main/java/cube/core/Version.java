/*
 * Library version constants; getDescription joins major, minor and revision with dots, giving
 * 1.4.23.
 */
package cube.core;

/**
 * 版本号。
 */
public final class Version {

	public final static int MAJOR = 1;
	public final static int MINOR = 4;
	public final static int REVISION = 23;

	public final static int WB_V = 156;

	private Version() {
	}

	public static String getDescription() {
		return MAJOR + "." + MINOR + "." + REVISION;
	}
}
