/*
 * Entity is an abstract base for a tree of entities: each one holds a map of named attribute
 * values and an optional ordered list of child entities, and each subclass supplies its own JSON
 * form through toJSON.
 */
package cube.message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

import org.json.JSONObject;

/**
 * 实体抽象基类。
 * 
 */
abstract public class Entity extends Observable implements Serializable {

	private static final long serialVersionUID = -8777983730935485566L;

	/** 本 Entity 的属性集合。 */
	private HashMap<String, Object> attributes;

	/** 本 Entity 的子实体列表。 */
	private LinkedList<Entity> children;

	/**
	 * Only the attribute map is created here; the child list stays null until the first addChild,
	 * so getChildren returns null and getChildByIndex throws NullPointerException before then.
	 */
	public Entity() {
		this.attributes = new HashMap<String, Object>();
	}

	public abstract JSONObject toJSON();

	/**
	 * 增加属性。
	 */
	public void addAttribute(String name, Object value) {
		this.attributes.put(name, value);
	}

	/**
	 * 增加子实体。
	 */
	public void addChild(Entity entity) {
		if (null == this.children) {
			this.children = new LinkedList<Entity>();
		}

		this.children.add(entity);
	}

	/**
	 * 获取指定属性。
	 */
	public String getAttributeAsString(String name) {
		// Returns null when the name is absent, and throws ClassCastException when the stored
		// value is not a String.
		return (String) this.attributes.get(name);
	}

	/**
	 * 获取属性集。
	 */
	protected HashMap<String, Object> getAttributes() {
		return this.attributes;
	}

	/**
	 * 获取子实体。
	 */
	public Entity getChildByIndex(int index) {
		return this.children.get(index);
	}

	/**
	 * 获取子实体列表。
	 */
	public List<Entity> getChildren() {
		return this.children;
	}

	/**
	 * 判断是否存在指定属性。
	 */
	public boolean hasAttribute(String name) {
		return this.attributes.containsKey(name);
	}

	/**
	 * 移除属性。
	 */
	public void removeAttribute(String name) {
		this.attributes.remove(name);
	}

	/**
	 * 移除子实体。
	 */
	public void removeChild(Entity entity) {
		// Does nothing when no child has ever been added, because the list was never created.
		if (null != this.children) {
			this.children.remove(entity);
		}
	}
}
