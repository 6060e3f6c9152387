// Stand-in for the talk library's primitive (net.cellcloud): what a listener receives, here always a dialect.
package net.cellcloud.talk;

import net.cellcloud.talk.dialect.Dialect;

public class Primitive {

	private final Dialect dialect;

	public Primitive(Dialect dialect) {
		this.dialect = dialect;
	}

	public boolean isDialectal() {
		return null != this.dialect;
	}

	public Dialect getDialect() {
		return this.dialect;
	}
}
