/*
 * Holds the server endpoint URLs as string constants, each formed by appending a relative path to
 * one base URL read from a system property. The API classes pass these constants straight into
 * their request objects.
 */
package cube.ware.shixin.api;

public class ApiInterface {

	/**
	 * Url属性.
	 */
	public static final String BASE_URL = System.getProperty("shixin.api.url", "https://203.0.113.10/");
	/**
	 * Each path is BASE_URL plus a relative path, joined when the class is initialised, so the
	 * property must be set before any constant is first used, and later changes have no effect.
	 * The base must end with a slash because nothing is inserted between the two: a base ending in
	 * "api" would give "...apiauth/signup".
	 */
	public static final String PATH_SIGN_UP = BASE_URL + "auth/signup";
	public static final String PATH_SEARCH_NEW_TENANT = BASE_URL + "tenant/search";
	public static final String PATH_SIGN_IN = BASE_URL + "auth/signin";
	public static final String PATH_REFRESH_TOKEN = BASE_URL + "auth/refreshtoken";
	public static final String PATH_SIGN_OUT = BASE_URL + "auth/signout";
	public static final String PATH_TENANT_INFO = BASE_URL + "tenant";
	public static final String PATH_UPDATE = BASE_URL + "tenant/update";

	public static final String PATH_CONTACTS = BASE_URL + "contacts";
	public static final String PATH_CONTACTS_BATCH = BASE_URL + "contacts/batch";
	public static final String PATH_CONTACTS_SEARCH = BASE_URL + "contacts/search";
	public static final String PATH_CONTACTS_APPLY = BASE_URL + "contacts/apply";
	public static final String PATH_CONTACTS_APPLY_DEAL = BASE_URL + "contacts/apply_deal";
	public static final String PATH_CONTACTS_APPLY_HISTORY = BASE_URL + "contacts/apply_history";
	public static final String PATH_CONTACTS_APPLYDEAL_NUM = BASE_URL + "contacts/apply_ndeal/num";
	public static final String PATH_CONTACTS_GROUP_LIST = BASE_URL + "contacts/group/list";

	public static final String PATH_CONTACTS_GROUP_DETAIL = BASE_URL + "contacts/group/detail";
	public static final String PATH_GROUP_CREATE = BASE_URL + "group/create";
	public static final String PATH_GROUP_ADD_MEMBERS = BASE_URL + "group/add_members";
	public static final String PATH_GROUP_REMOVE_MEMBERS = BASE_URL + "group/remove_members";
	public static final String PATH_GROUP_DELETE = BASE_URL + "group/delete";
	public static final String PATH_GROUP_UPDATE = BASE_URL + "group/update";

}
