// Stand-in for the talk library's talk service (net.cellcloud): a TCP client that calls several cellets of a server
// at one address over one connection, sends dialects to them and reports what comes back to its listeners, on a
// thread of its own. The wire format is described in net.cellcloud.talk.dialect.Wire.
package net.cellcloud.talk;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.cellcloud.common.Logger;
import net.cellcloud.core.Nucleus;
import net.cellcloud.talk.dialect.ChunkDialect;
import net.cellcloud.talk.dialect.Dialect;
import net.cellcloud.talk.dialect.Wire;
import net.cellcloud.util.Utils;

public final class TalkService {

	private static final TalkService instance = new TalkService();

	private static final int CONNECT_TIMEOUT = 5000;
	private static final long HEARTBEAT = 15000L;
	private static final long HEARTBEAT_SLEEPING = 120000L;

	private final List<TalkListener> listeners = new CopyOnWriteArrayList<TalkListener>();
	private final List<Speaker> speakers = new CopyOnWriteArrayList<Speaker>();
	/** Every listener call runs here, in order. */
	private final ExecutorService events = Executors.newSingleThreadExecutor(daemon("talk-events"));

	private volatile long speakerInterval = 20;
	private volatile boolean sleeping = false;

	/** The application's talk service is {@link #getInstance()}; another instance is a client of its own (a second peer). */
	public TalkService() {
	}

	public static TalkService getInstance() {
		return instance;
	}

	public void addListener(TalkListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(TalkListener listener) {
		this.listeners.remove(listener);
	}

	public boolean hasListener(TalkListener listener) {
		return this.listeners.contains(listener);
	}

	/**
	 * Calls the cellets at the address over one connection, trying as often and as far apart as the capacity says.
	 * Returns false when nothing is called (no cellet, a cellet already called or being called, no network);
	 * otherwise the outcome comes to the listeners: contacted for each cellet, or failed with CALL_FAILED.
	 */
	public boolean call(String[] identifiers, InetSocketAddress address, TalkCapacity capacity) {
		if (null == identifiers || identifiers.length == 0 || null == address) {
			return false;
		}
		for (String identifier : identifiers) {
			if (null != speakerOf(identifier)) {
				return false;
			}
		}
		List<String> cellets = new ArrayList<String>(Arrays.asList(identifiers));
		Nucleus nucleus = Nucleus.getInstance();
		if (null != nucleus && !Utils.isNetworkConnected(nucleus.getContext())) {
			fireFailed(address.toString(), TalkFailureCode.NO_NETWORK, "No network", cellets);
			return false;
		}
		Speaker speaker = new Speaker(cellets, address, (null == capacity) ? new TalkCapacity(1, 0) : capacity);
		this.speakers.add(speaker);
		speaker.start();
		return true;
	}

	/** Ends the talk with the cellets; each one that was called is reported as quitted. */
	public void hangUp(List<String> identifiers) {
		for (Speaker speaker : this.speakers) {
			speaker.hangUp(identifiers);
		}
	}

	/** Ends every talk. */
	public void shutdown() {
		for (Speaker speaker : this.speakers) {
			speaker.hangUp(new ArrayList<String>(speaker.cellets));
		}
	}

	public boolean isCalled(String identifier) {
		Speaker speaker = speakerOf(identifier);
		return null != speaker && speaker.called;
	}

	/** Queues the dialect for the cellet; false when the cellet is not called. */
	public boolean talk(String identifier, Dialect dialect) {
		Speaker speaker = speakerOf(identifier);
		if (null == speaker || !speaker.called) {
			return false;
		}
		return speaker.queue.offer(new Object[] { Wire.encode(identifier, dialect), identifier, dialect });
	}

	/** The application went to the background: keep-alives become rare. */
	public void sleep() {
		this.sleeping = true;
	}

	public void wakeup() {
		this.sleeping = false;
		for (Speaker speaker : this.speakers) {
			speaker.queue.offer(new Object[0]);
		}
	}

	/** Pause in milliseconds after each chunk sent, so that file transfers leave room for other dialects. */
	public void resetSpeakerInterval(long interval) {
		this.speakerInterval = interval;
	}

	private Speaker speakerOf(String identifier) {
		for (Speaker speaker : this.speakers) {
			if (speaker.cellets.contains(identifier)) {
				return speaker;
			}
		}
		return null;
	}

	private void fireFailed(final String tag, TalkFailureCode code, String description, List<String> cellets) {
		final TalkServiceFailure failure = new TalkServiceFailure(code, description, cellets);
		this.events.execute(new Runnable() {
			@Override
			public void run() {
				for (TalkListener listener : listeners) {
					listener.failed(tag, failure);
				}
			}
		});
	}

	private void fire(final int what, final String cellet, final String tag, final Primitive primitive) {
		this.events.execute(new Runnable() {
			@Override
			public void run() {
				for (TalkListener listener : listeners) {
					if (what == 0) {
						listener.contacted(cellet, tag);
					}
					else if (what == 1) {
						listener.quitted(cellet, tag);
					}
					else {
						listener.dialogue(cellet, primitive);
					}
				}
			}
		});
	}

	private static ThreadFactory daemon(final String name) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, name);
				thread.setDaemon(true);
				return thread;
			}
		};
	}

	/** One connection to one server, for the cellets called there. */
	private final class Speaker extends Thread {
		final List<String> cellets;
		final InetSocketAddress address;
		final TalkCapacity capacity;
		final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
		volatile boolean called = false;
		volatile boolean closed = false;
		private volatile Socket socket = null;
		private String tag;

		Speaker(List<String> cellets, InetSocketAddress address, TalkCapacity capacity) {
			super("talk-" + address);
			setDaemon(true);
			this.cellets = new CopyOnWriteArrayList<String>(cellets);
			this.address = address;
			this.capacity = capacity;
			this.tag = address.toString();
		}

		@Override
		public void run() {
			while (!this.closed) {
				Wire wire = null;
				String error = null;
				for (int i = 0; i < this.capacity.retryAttempts && !this.closed && null == wire; ++i) {
					if (i > 0 && !pause(this.capacity.retryDelay)) {
						break;
					}
					try {
						wire = connect();
					} catch (IOException e) {
						error = e.toString();
						close();
					}
				}
				if (this.closed) {
					break;
				}
				if (null == wire) {
					this.closed = true;
					speakers.remove(this);
					Logger.w(TalkService.class, "Call " + this.address + " failed: " + error);
					fireFailed(this.tag, TalkFailureCode.CALL_FAILED, "Call " + this.address + " failed: " + error, this.cellets);
					break;
				}

				this.queue.clear();
				this.called = true;
				for (String cellet : this.cellets) {
					fire(0, cellet, this.tag, null);
				}
				Thread writer = writer(wire);
				writer.start();
				try {
					while (true) {
						Wire.Frame frame = wire.read();
						if (null != frame.dialect && this.cellets.contains(frame.cellet)) {
							fire(2, frame.cellet, this.tag, new Primitive(frame.dialect));
						}
					}
				} catch (IOException e) {
					// the connection ended
				}
				synchronized (this) {
					boolean lost = this.called;
					this.called = false;
					close();
					writer.interrupt();
					if (!lost || this.closed) {
						break;
					}
					Logger.w(TalkService.class, "Talk lost: " + this.address);
					fireFailed(this.tag, TalkFailureCode.TALK_LOST, "Talk lost: " + this.address, this.cellets);
					for (String cellet : this.cellets) {
						fire(1, cellet, this.tag, null);
					}
				}
				// then call again, as the capacity allows
			}
		}

		private Wire connect() throws IOException {
			Socket socket = new Socket();
			this.socket = socket;
			socket.connect(this.address, CONNECT_TIMEOUT);
			socket.setTcpNoDelay(true);
			socket.setKeepAlive(true);
			Wire wire = new Wire(socket.getInputStream(), socket.getOutputStream());
			wire.write(Wire.control("call", fields("cellets", this.cellets)));
			socket.setSoTimeout(CONNECT_TIMEOUT * 2);
			Wire.Frame reply = wire.read();
			if (!"called".equals(reply.kind)) {
				throw new IOException("Call refused: " + reply.head);
			}
			this.tag = reply.head.optString("tag", this.tag);
			socket.setSoTimeout(0);
			return wire;
		}

		private Thread writer(final Wire wire) {
			Thread thread = new Thread("talk-writer-" + this.address) {
				@Override
				public void run() {
					try {
						while (!isInterrupted()) {
							Object[] item = queue.poll(sleeping ? HEARTBEAT_SLEEPING : HEARTBEAT, TimeUnit.MILLISECONDS);
							if (null == item) {
								wire.write(Wire.control("hb", null));
							}
							else if (item.length > 0) {
								wire.write((byte[]) item[0]);
								if (item[2] instanceof ChunkDialect) {
									Wire.sent((String) item[1], (Dialect) item[2]);
									if (speakerInterval > 0) {
										Thread.sleep(speakerInterval);
									}
								}
							}
						}
					} catch (InterruptedException e) {
						// hung up or lost
					} catch (IOException e) {
						close();
					}
				}
			};
			thread.setDaemon(true);
			return thread;
		}

		synchronized void hangUp(List<String> identifiers) {
			List<String> removed = new ArrayList<String>();
			for (String cellet : identifiers) {
				if (this.cellets.remove(cellet)) {
					removed.add(cellet);
				}
			}
			if (removed.isEmpty()) {
				return;
			}
			if (this.called) {
				for (String cellet : removed) {
					fire(1, cellet, this.tag, null);
				}
			}
			if (this.cellets.isEmpty()) {
				this.closed = true;
				this.called = false;
				speakers.remove(this);
				close();
				interrupt();
			}
			else if (this.called) {
				this.queue.offer(new Object[] { Wire.control("quit", fields("cellets", removed)), null, null });
			}
		}

		/** Sleeps between two attempts; false when hung up meanwhile. */
		private boolean pause(long delay) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				// hung up
			}
			return !this.closed;
		}

		private void close() {
			Socket socket = this.socket;
			if (null != socket) {
				try {
					socket.close();
				} catch (IOException e) {
					// already closed
				}
			}
		}
	}

	private static JSONObject fields(String name, List<String> values) {
		try {
			return new JSONObject().put(name, new JSONArray(values));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
