/*
 * Public-field holder wrapping one list of User records from a search.
 */
package cube.ware.shixin.bean;

import java.util.List;

/**
 * 搜索用户的结果
 */
public class NewTenantBean {

    public List<User> tenants;

    public NewTenantBean() {
    }
}
