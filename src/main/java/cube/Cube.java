/*
 * Uninstantiable holder that returns the version description from Version.
 */
package cube;

import cube.core.Version;

/**
 * Cube 系统入口。
 */
public final class Cube {

	/** 构造函数。*/
	private Cube() {
	}

	/** 版本描述 */
	public static final String getVersionDescription() {
		return Version.getDescription();
	}
}
