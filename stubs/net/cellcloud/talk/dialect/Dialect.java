// Stand-in for the talk library's dialect base (net.cellcloud): a unit sent to or received from a cellet.
package net.cellcloud.talk.dialect;

public abstract class Dialect {
}
