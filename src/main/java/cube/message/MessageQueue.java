/*
 * MessageQueue is a first-in, first-out queue of message entities backed by a Vector. Each
 * operation locks the vector, so poll's emptiness check and removal happen as one step.
 */
package cube.message;

import cube.MessageEntity;

import java.util.Vector;

/**
 * 消息队列。
 *
 */
public class MessageQueue {

	private Vector<MessageEntity> list;

	public MessageQueue() {
		super();

		this.list = new Vector<MessageEntity>();
	}

	public void clear() {
		synchronized (this.list) {
			this.list.clear();
		}
	}

	public boolean isEmpty() {
		synchronized (this.list) {
			return this.list.isEmpty();
		}
	}

	public void offer(MessageEntity entity) {
		synchronized (this.list) {
			this.list.add(entity);
		}
	}

	/**
	 * Removes index 0, so the oldest entity comes out first; returns null instead of throwing when
	 * empty.
	 */
	public MessageEntity poll() {
		synchronized (this.list) {
			if (this.list.isEmpty()) {
				return null;
			} else {
				return this.list.remove(0);
			}
		}
	}
}
