// Stand-in for the talk library's nucleus (net.cellcloud): the one node object that owns the talk service.
package net.cellcloud.core;

import android.content.Context;

import net.cellcloud.exception.SingletonException;
import net.cellcloud.talk.TalkService;

public final class Nucleus {

	private static Nucleus instance = null;

	private final NucleusConfig config;
	private final Context context;

	private Nucleus(NucleusConfig config, Context context) {
		this.config = config;
		this.context = context;
	}

	/** Returns null until createInstance has been called. */
	public static synchronized Nucleus getInstance() {
		return instance;
	}

	public static synchronized Nucleus createInstance(NucleusConfig config, Context context) throws SingletonException {
		if (null != instance) {
			throw new SingletonException("Nucleus has already been created");
		}
		instance = new Nucleus(config, context);
		return instance;
	}

	public Context getContext() {
		return this.context;
	}

	/** Readies the talk service; true when it can call. */
	public boolean startup() {
		return null != TalkService.getInstance();
	}

	/** Hangs up every talk of the talk service. */
	public void shutdown() {
		TalkService.getInstance().shutdown();
	}
}
