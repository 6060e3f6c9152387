// Stand-in for the talk library's nucleus settings (net.cellcloud): the role and device kind of this node.
package net.cellcloud.core;

public class NucleusConfig {

	/** Role flags of this node (the engine sets 8, a consumer). */
	public int role = 8;

	/** Device kind (the engine sets 1, a phone). */
	public int device = 1;

	public NucleusConfig() {
	}
}
