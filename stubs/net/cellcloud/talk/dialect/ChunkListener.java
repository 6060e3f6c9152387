// Stand-in for the talk library's chunk listener (net.cellcloud): told when each outbound chunk has been sent.
package net.cellcloud.talk.dialect;

public interface ChunkListener {

	void onProgress(String cellet, ChunkDialect dialect);
}
