/*
 * Empty serializable type with no fields or behavior of its own.
 */
package cube.ware.shixin.bean;

import java.io.Serializable;

public class Group implements Serializable {
}
